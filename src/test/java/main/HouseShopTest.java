/*
 * Tests the house shop, DressUpActivity, opened by the farm's button with id 3. In the shop, 1 is
 * cancel, 2 to 5 are houses 1 to 4, 6 is the focus frame and 26 is the owned badge. Buying house N
 * takes its price from the saved money, sets HouseOwnN to 1 and houseType to N - 1, and returns to
 * the farm, whose house button, view 4, shows the new house. House 1 and houses already owned are
 * chosen without charge. Too little money keeps the shop open and saves nothing. openShop saves
 * the given pairs, launches and opens the shop.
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

import utils.AddViewTools;
import utils.AnimationTools;
import utils.SharedPreferencesTools;

@RunWith(RobolectricTestRunner.class)
public class HouseShopTest {

	private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, OK = KeyEvent.KEYCODE_DPAD_CENTER;

	/** Seeds "key", value pairs, launches and opens the shop with the farm's Shop button. */
	private static Device openShop(Object... saved) {
		for (int i = 0; i < saved.length; i += 2) {
			SharedPreferencesTools.saveObjectWithInt(RuntimeEnvironment.getApplication(), (String) saved[i], (Integer) saved[i + 1]);
		}
		Device device = new Device().launch();
		device.waitMillis(800);
		device.click(3);
		assertTrue(device.front() instanceof DressUpActivity);
		return device;
	}

	private static int saved(String key) {
		return SharedPreferencesTools.getObjectWithInt(RuntimeEnvironment.getApplication(), key);
	}

	@Test
	public void buyingHouse2From250CoinsLeaves150AndTheFarmShowsIt() {
		SharedPreferencesTools.saveObjectWithInt(RuntimeEnvironment.getApplication(), "money", 250);
		Device device = new Device().launch();
		device.waitMillis(800);
		Activity farm = device.front();
		device.press(UP, UP, OK); // chicken game, shop, open
		// The shop's music is read straight from its field and must be playing on opening.
		assertTrue(((DressUpActivity) device.front()).myBackgroundMusic.isPlaying());
		// House 2 costs 100, so 250 - 100 = 150. The farm shows 1 as the leading money digit and
		// the house_bt4 picture on its house button.
		device.press(RIGHT, OK);
		assertSame(farm, device.front());
		assertEquals(150, saved("money"));
		assertEquals(1, saved("HouseOwn2"));
		assertEquals(1, saved("houseType"));
		assertSame(AnimationTools.loadBitmap(farm, R.raw.house_bt4), ((BitmapDrawable) farm.findViewById(4).getBackground()).getBitmap());
		assertSame(AnimationTools.loadBitmap(farm, R.raw.num1), ((BitmapDrawable) farm.findViewById(37).getBackground()).getBitmap());
		device.end();
	}

	@Test
	public void housesCost100_1000_10000AndTooLittleMoneySavesNothing() {
		// from house 1 to house 2, 3 and 4
		int[][] paths = { { RIGHT }, { DOWN }, { DOWN, RIGHT } };
		int[] price = { 100, 1000, 10000 };
		// Each house is tried once with one coin too few and once with its exact price. House 4
		// with 9999 keeps the shop open and saves nothing; with 10000 it leaves 0 money, sets
		// HouseOwn4 to 1 and sets houseType to 3.
		for (int h = 0; h < 3; h++) {
			String own = "HouseOwn" + (h + 2);
			Device device = openShop("money", price[h] - 1, "houseType", 0);
			device.press(paths[h]);
			device.press(OK);
			assertTrue(own, device.front() instanceof DressUpActivity);
			assertEquals(own, price[h] - 1, saved("money"));
			// Both values must still be 0, so the sum checks them together.
			assertEquals(own, 0, saved(own) + saved("houseType"));
			device.end();

			device = openShop("money", price[h], "houseType", 0);
			device.press(paths[h]);
			device.press(OK);
			assertTrue(own, device.front() instanceof HomeActivity);
			assertEquals(own, 0, saved("money"));
			assertEquals(own, 1, saved(own));
			assertEquals(own, h + 1, saved("houseType"));
			device.end();
		}
	}

	@Test
	public void anOwnedHouseAndHouse1AreChosenWithoutCharge() {
		// With house 4 already owned and only 5 coins, choosing it keeps the 5 coins and sets
		// houseType to 3.
		Device device = openShop("money", 5, "HouseOwn4", 1, "houseType", 0);
		assertEquals(View.VISIBLE, device.front().findViewById(26).getVisibility()); // the owned badge
		device.press(DOWN, RIGHT, OK);
		assertEquals(5, saved("money"));
		assertEquals(3, saved("houseType"));
		Activity farm = device.front();
		assertSame(AnimationTools.loadBitmap(farm, R.raw.house_bt10), ((BitmapDrawable) farm.findViewById(4).getBackground()).getBitmap());
		// Reopening the shop and choosing house 1 is free too, and sets houseType back to 0.
		device.click(3);
		device.press(OK); // house 1, focused on opening
		assertEquals(5, saved("money"));
		assertEquals(0, saved("houseType"));
		device.end();
	}

	@Test
	public void dpadMovesAmongCancelAndTheHouseGridAndCancelOrBackClose() {
		Device device = openShop();
		Activity shop = device.front();
		// key, focused id (1 cancel, 2-5 houses), frame x (0: hidden)
		int[][] moves = { { RIGHT, 3, 645 }, { DOWN, 5, 645 }, { LEFT, 4, 336 }, { DOWN, 4, 336 }, { UP, 2, 336 },
				{ LEFT, 1, 0 }, { LEFT, 5, 645 }, { RIGHT, 1, 0 }, { DOWN, 2, 336 }, { RIGHT, 3, 645 }, { RIGHT, 4, 336 },
				{ RIGHT, 5, 645 }, { UP, 3, 645 }, { UP, 1, 0 } };
		// The houses form a 2 by 2 grid: 2 and 3 on top, 4 and 5 below. The frame sits at x 336
		// for the left column and 645 for the right, and is hidden on cancel. Right runs 2, 3, 4,
		// 5 across the rows, and left from 2 reaches cancel. Cancel sends left to 5 and right or
		// down to 2. Up leaves the top row for cancel, and down from the bottom row stays put.
		for (int[] move : moves) {
			device.press(move[0]);
			assertEquals(move[1], device.focusedId());
			View frame = shop.findViewById(6);
			assertEquals(move[2] == 0 ? View.GONE : View.VISIBLE, frame.getVisibility());
			if (move[2] != 0) {
				assertEquals(AddViewTools.setX(move[2]), frame.getX(), 1f);
			}
		}
		// OK on cancel closes the shop, and back from a reopened shop does the same.
		device.press(OK);
		assertTrue(device.front() instanceof HomeActivity);
		device.click(3);
		device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(device.front() instanceof HomeActivity);
		device.end();
	}
}
