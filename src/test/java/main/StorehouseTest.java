/*
 * Checks the storehouse screen, a FrameActivity that shows five saved totals as digit images,
 * three slots to a total. launchWithStock saves the totals under their preference keys before the
 * farm launches. assertShows then checks each slot's visibility and bitmap against the expected
 * digits. One test reaches the screen with the D-pad and closes it by Cancel and by Back; the
 * other shows that any total above 999 is drawn as 999.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;

import cz.lanbedor.farmerharry.R;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.AnimationTools;
import utils.SharedPreferencesTools;

@RunWith(RobolectricTestRunner.class)
public class StorehouseTest {

	/**
	 * Index 0 holds dress_num10, which the tests use as the zero image; every other index d holds
	 * digit d.
	 */
	private static final int[] DIGIT = { R.raw.dress_num10, R.raw.dress_num1, R.raw.dress_num2, R.raw.dress_num3,
			R.raw.dress_num4, R.raw.dress_num5, R.raw.dress_num6, R.raw.dress_num7, R.raw.dress_num8, R.raw.dress_num9 };
	/** The totals as laid out (egg, milk, wheat, corn, carrot) and the first of each one's three slots. */
	private static final String[] STOCK = { "chickenAllNum", "milkAllNum", "wheatAllNum", "cornAllNum", "carrotAllNum" };
	/**
	 * Total k uses ids SLOT[k] to SLOT[k]+2; wheat, for example, uses 13, 14 and 15.
	 */
	private static final int[] SLOT = { 7, 10, 13, 16, 19 };

	private static Device launchWithStock(int... totals) {
		for (int i = 0; i < totals.length; i++) {
			SharedPreferencesTools.saveObjectWithInt(RuntimeEnvironment.getApplication(), STOCK[i], totals[i]);
		}
		Device device = new Device().launch();
		device.waitMillis(800);
		return device;
	}

	/** The total's slots show these digits, left aligned, and the rest are hidden. */
	private static void assertShows(Activity store, int stock, int... digits) {
		for (int i = 0; i < 3; i++) {
			View slot = store.findViewById(SLOT[stock] + i);
			// Unused slots must be GONE, not merely INVISIBLE.
			assertEquals(STOCK[stock] + " slot " + i, i < digits.length ? View.VISIBLE : View.GONE, slot.getVisibility());
			if (i < digits.length) {
				assertSame(STOCK[stock] + " slot " + i, AnimationTools.loadBitmap(store, DIGIT[digits[i]]),
						((BitmapDrawable) slot.getBackground()).getBitmap());
			}
		}
	}

	@Test
	public void theStoreButtonShowsTheFiveTotalsAndOkOnCancelClosesIt() {
		// As traced: 45 fills two slots with 4 and 5, 120 fills three with 1, 2 and 0, and 0 fills
		// one slot with the zero image.
		Device device = launchWithStock(7, 45, 120, 999, 0);
		// From the farm's starting focus, this path reaches the store button.
		device.press(KeyEvent.KEYCODE_DPAD_UP); // chicken game
		device.press(KeyEvent.KEYCODE_DPAD_UP); // shop
		device.press(KeyEvent.KEYCODE_DPAD_LEFT); // store
		device.press(KeyEvent.KEYCODE_DPAD_CENTER);
		Activity store = device.front();
		assertTrue(store instanceof FrameActivity);
		assertShows(store, 0, 7);
		assertShows(store, 1, 4, 5);
		assertShows(store, 2, 1, 2, 0);
		assertShows(store, 3, 9, 9, 9);
		assertShows(store, 4, 0);
		// Focus opens on id 1, the cancel button, so pressing center closes the screen.
		assertEquals(1, device.focusedId()); // cancel
		device.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(device.front() instanceof HomeActivity);
		// The store opens again, and Back closes it just as cancel did.
		device.click(2);
		device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(device.front() instanceof HomeActivity);
		device.end();
	}

	@Test
	public void everyTotalIsCappedAt999() {
		// Every value here is above 999; 100000 and 5432 check that the cap holds for more than
		// four digits.
		Device device = launchWithStock(1000, 2500, 1001, 100000, 5432);
		device.click(2);
		for (int stock = 0; stock < 5; stock++) {
			assertShows(device.front(), stock, 9, 9, 9);
		}
		device.end();
	}
}
