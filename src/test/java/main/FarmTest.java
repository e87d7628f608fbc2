/*
 * Tests the farm home screen: the visitor's order and its sale, the D-pad focus map with its
 * marker and bubbles, the money digits, back-to-exit and the background music. The launch helper
 * saves preference pairs before the Device starts, so the farm reads them when it is created, and
 * the saved helper reads the results back. The idle helper advances the main looper's clock
 * directly, and the field helper returns a private field's value. View 35 is the visitor, 36 the
 * focus marker, 37 to 41 the money digits, 100 to 105 the bubbles and 106 the order's goods icon.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import cz.lanbedor.farmerharry.R;

import host.Device;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import utils.AddViewTools;
import utils.AnimationTools;
import utils.SharedPreferencesTools;

@RunWith(RobolectricTestRunner.class)
public class FarmTest {

	/** Seeds "key", value pairs, launches, and lets the visitor's 300 ms focus hold pass. */
	private static Device launch(Object... saved) {
		// The arguments alternate a key and its value; an odd count throws
		// ArrayIndexOutOfBoundsException, and a value that is not an Integer throws
		// ClassCastException.
		for (int i = 0; i < saved.length; i += 2) {
			SharedPreferencesTools.saveObjectWithInt(RuntimeEnvironment.getApplication(), (String) saved[i], (Integer) saved[i + 1]);
		}
		Device device = new Device().launch();
		device.waitMillis(800);
		return device;
	}

	private static int saved(String key) {
		return SharedPreferencesTools.getObjectWithInt(RuntimeEnvironment.getApplication(), key);
	}

	/**
	 * Runs the main-looper tasks that fall due within the given virtual time, outside the Device's
	 * own waits.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Unlike the helpers in the other tests, this returns the field's current value rather than
	 * the Field itself.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void okOnTheVisitorSellsTheOrderAndANewVisitorComesFiveMinutesLater() {
		// Visitor 1 orders 12 of type 3, whose stock is milk at 10 coins each: 250 + 12 * 10 = 370
		// money and 30 - 12 = 18 milk. The whole order is then cleared to zeros.
		Device device = launch("money", 250, "milkAllNum", 30, "character", 1, "needGoodsType", 3, "needGoodsNum", 12);
		HomeActivity farm = (HomeActivity) device.front();
		assertEquals(35, device.focusedId());
		device.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(370, saved("money"));
		assertEquals(18, saved("milkAllNum"));
		assertEquals(0, saved("character") + saved("needGoodsType") + saved("needGoodsNum"));
		assertTrue(shadowOf(WelcomeActivity.soundPool).wasResourcePlayed(R.raw.money));
		// The first money digit must now show 3, the leading digit of 370, and focus moves to view
		// 5.
		assertSame(AnimationTools.loadBitmap(farm, R.raw.num3), ((BitmapDrawable) farm.findViewById(37).getBackground()).getBitmap());
		assertEquals(5, device.focusedId());
		// Tapping the visitor again while it leaves must not sell a second time, so money and
		// stock stay as they were.
		device.click(35); // the leaving visitor is tapped again
		assertEquals(370, saved("money"));
		assertEquals(18, saved("milkAllNum"));
		// After 5500 ms the cleared visitor must be off the left edge.
		idle(2400 + 3100);
		assertTrue(farm.findViewById(35).getX() < 0); // ran off to the left
		farm.startActivity(new Intent(farm, Activity.class)); // another screen hides the farm for a while
		device.settle();
		device.key(KeyEvent.KEYCODE_BACK);
		// Five minutes plus 3100 ms, counted while the farm was hidden and then shown again, must
		// bring a new order and its visitor.
		idle(300000 + 3100);
		device.waitMillis(800);
		// Resting x for characters 1 to 7, indexed by character minus one and compared within 1
		// px.
		int[] restingX = { 395, 390, 400, 393, 410, 400, 390 };
		int next = saved("character");
		assertTrue(next >= 1 && saved("needGoodsType") >= 1 && saved("needGoodsNum") >= 1);
		assertEquals(AddViewTools.setX(restingX[next - 1]), farm.findViewById(35).getX(), 1f); // arrived
		assertEquals(35, device.focusedId());
		device.end();
	}

	@Test
	public void eachGoodsTypeSellsAtItsPriceFromItsOwnStock() {
		// Each type sells from its own stock at its own price: type 4 with 10 carrots turns 100
		// money into 100 + 10 * 8 = 180 and leaves 0 carrots. The saved values carry over between
		// devices, so each launch seeds its own.
		String[] stock = { "cornAllNum", "chickenAllNum", "milkAllNum", "carrotAllNum", "wheatAllNum" };
		int[] price = { 3, 5, 10, 8, 8 };
		for (int type = 1; type <= 5; type++) {
			Device device = launch("money", 100, stock[type - 1], 10, "needGoodsType", type, "needGoodsNum", 10);
			device.press(KeyEvent.KEYCODE_DPAD_CENTER);
			assertEquals("type " + type, 100 + 10 * price[type - 1], saved("money"));
			assertEquals("type " + type, 0, saved(stock[type - 1]));
			device.end();
		}
	}

	@Test
	public void tooLittleStockOpensTheGoodsShortPromptAndSavesNothing() {
		// Corn stock 4 is below the 5 ordered, so the prompt opens and money, stock and order all
		// stay saved as they were.
		Device device = launch("money", 250, "cornAllNum", 4, "character", 2, "needGoodsType", 1, "needGoodsNum", 5);
		device.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(device.front() instanceof GoodsShortActivity);
		assertEquals(250, saved("money"));
		assertEquals(4, saved("cornAllNum"));
		assertEquals(2, saved("character"));
		assertEquals(1, saved("needGoodsType"));
		assertEquals(5, saved("needGoodsNum"));
		device.end();
	}

	@Test
	public void theOrderIsDrawnOnceAndKeptAcrossRestarts() {
		// With no order saved, the farm draws one: character 1 to 7, goods type 1 to 5 and a count
		// of 1 to 20.
		Device device = launch();
		int character = saved("character");
		int type = saved("needGoodsType");
		int count = saved("needGoodsNum");
		assertTrue(character >= 1 && character <= 7 && type >= 1 && type <= 5 && count >= 1 && count <= 20);
		Activity farm = device.front();
		assertNotNull(farm.findViewById(106)); // the goods icon
		assertEquals(count >= 10, farm.findViewById(108) != null); // a second digit only from 10 on
		device.end();
		// A second launch must show the same order again, so it reuses the saved one instead of
		// drawing a new one.
		launch().end();
		assertEquals(character, saved("character"));
		assertEquals(type, saved("needGoodsType"));
		assertEquals(count, saved("needGoodsNum"));
	}

	@Test
	public void dpadMovesFocusMarkerAndBubblesAsLaidOut() {
		Device device = launch();
		Activity farm = device.front();
		int up = KeyEvent.KEYCODE_DPAD_UP, down = KeyEvent.KEYCODE_DPAD_DOWN;
		int left = KeyEvent.KEYCODE_DPAD_LEFT, right = KeyEvent.KEYCODE_DPAD_RIGHT;
		// key, focused id, marker x, bubble id (0: none)
		int[][] moves = { { up, 5, 620, 100 }, { right, 6, 1050, 101 }, { down, 8, 1000, 103 }, { left, 7, 600, 102 },
				{ left, 9, 200, 104 }, { up, 35, 420, 105 }, { down, 9, 200, 104 }, { right, 7, 600, 102 },
				{ up, 5, 620, 100 }, { up, 3, 1190, 0 }, { left, 2, 1050, 0 }, { right, 3, 1190, 0 }, { down, 35, 420, 105 } };
		// Starting on the visitor, 35: up reaches 5, up again 3, and left from 3 gives 2. Views 2
		// and 3 show no bubble, and down from 3 returns to 35.
		for (int[] move : moves) {
			device.press(move[0]);
			assertEquals(move[1], device.focusedId());
			assertEquals(AddViewTools.setX(move[2]), farm.findViewById(36).getX(), 1f);
			// Every bubble id is checked after each move, so only the bubble for the focused view
			// may exist, and the others must have been removed, not merely hidden.
			for (int bubble = 100; bubble <= 105; bubble++) {
				assertEquals("focus " + move[1] + " bubble " + bubble, bubble == move[3], farm.findViewById(bubble) != null);
			}
		}
		device.end();
	}

	@Test
	public void theFarmsAnimationsGoOnAfterAnotherScreenHidItForAWhile() {
		Device device = launch();
		Activity farm = device.front();
		// Hides the farm for 3500 ms, returns, and then requires the horse, view 25, to change its
		// background within another 3500 ms, so its timed animation has resumed.
		farm.startActivity(new Intent(farm, Activity.class));
		device.settle();
		device.waitMillis(3500);
		device.key(KeyEvent.KEYCODE_BACK);
		Drawable horse = farm.findViewById(25).getBackground();
		device.waitMillis(3500); // the horse plays about every three seconds
		assertNotSame(horse, farm.findViewById(25).getBackground());
		device.end();
	}

	@Test
	public void moneyDigitsShowOneToFiveDigitsCappedAt99999() {
		Device device = launch("money", 0);
		Activity farm = device.front();
		// Each case is the money, followed by the digits shown. A count of digits fewer than five
		// leaves the rest GONE, and 100000 shows 99999.
		int[][] cases = { { 0, 0 }, { 7, 7 }, { 45, 4, 5 }, { 1008, 1, 0, 0, 8 }, { 12345, 1, 2, 3, 4, 5 }, { 100000, 9, 9, 9, 9, 9 } };
		int[] num = { R.raw.num0, R.raw.num1, R.raw.num2, R.raw.num3, R.raw.num4, R.raw.num5, R.raw.num6, R.raw.num7, R.raw.num8, R.raw.num9 };
		for (int[] money : cases) {
			SharedPreferencesTools.saveObjectWithInt(farm, "money", money[0]);
			device.click(2); // the storehouse covers the farm, and closing it redraws the money
			device.key(KeyEvent.KEYCODE_BACK);
			for (int i = 0; i < 5; i++) {
				View digit = farm.findViewById(37 + i);
				boolean shown = i < money.length - 1;
				assertEquals(money[0] + " digit " + i, shown ? View.VISIBLE : View.GONE, digit.getVisibility());
				if (shown) {
					// assertSame needs loadBitmap to hand back the same Bitmap for a resource each
					// time it is asked.
					assertSame(AnimationTools.loadBitmap(farm, num[money[i + 1]]), ((BitmapDrawable) digit.getBackground()).getBitmap());
				}
			}
		}
		device.end();
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsAndASingleBackOnlyShowsTheToast() {
		Device device = launch();
		Activity farm = device.front();
		// The first back only shows the toast. After 2100 ms the next back is treated as a first
		// press again and shows the toast once more. A third back 800 ms later exits, leaving no
		// front activity.
		device.key(KeyEvent.KEYCODE_BACK);
		assertEquals("再按一次，退出应用", ShadowToast.getTextOfLatestToast());
		device.waitMillis(2100);
		ShadowToast.reset();
		device.key(KeyEvent.KEYCODE_BACK); // the first press is forgotten by now
		assertSame(farm, device.front());
		assertEquals("再按一次，退出应用", ShadowToast.getTextOfLatestToast());
		device.waitMillis(800);
		device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(farm.isFinishing());
		assertNull(device.front());
		device.end();
	}

	@Test
	public void backgroundMusicStartsOnShowingAndIsReleasedWhenHidden() throws Exception {
		Device device = launch();
		HomeActivity farm = (HomeActivity) device.front();
		// The farm's player starts looping, pauses while the storehouse covers the farm, and
		// resumes as the same instance afterwards. It ends up in END, meaning released, once a
		// game hides the farm.
		MediaPlayer first = (MediaPlayer) field(farm, "myBackgroundMusic");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
		assertTrue(first.isLooping());
		device.click(2); // the storehouse pops up over the farm
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(first).getState());
		device.key(KeyEvent.KEYCODE_BACK);
		assertSame(first, field(farm, "myBackgroundMusic"));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
		device.click(5); // a game hides the farm
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		device.end();
	}

	@Test
	public void onTheHwChannelTheLoadedMusicIsStartedByTheListener() throws Exception {
		// CHANNEL is static and outlives this test, so the old value is put back in finally even
		// if an assertion fails.
		String channel = MyApp.CHANNEL;
		MyApp.CHANNEL = MyApp.palt_HW;
		try {
			Device device = launch();
			MediaPlayer music = (MediaPlayer) field(device.front(), "myBackgroundMusic");
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
			assertTrue(music.isLooping());
			device.end();
		} finally {
			MyApp.CHANNEL = channel;
		}
	}
}
