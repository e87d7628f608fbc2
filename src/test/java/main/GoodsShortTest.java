/*
 * Tests the goods-short prompt that opens when the visitor's order exceeds the stock. In it, 1 is
 * cancel, 2 is don't-sell, 3 is go and 4 is the goods picture. openPrompt saves visitor 2's order
 * of 5 goods of the given type, launches, and presses OK on the visitor. The tests then check the
 * prompt's picture and its three buttons: go opens the game that makes those goods, don't-sell
 * sends the visitor off and clears the order, and cancel or back keep everything. Native graphics
 * mode gives real pixels, so pictures decoded separately can be compared with sameAs.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;

import cz.lanbedor.farmerharry.R;

import host.Device;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import utils.AnimationTools;
import utils.BitmapReader;
import utils.SharedPreferencesTools;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, to tell the goods pictures apart
public class GoodsShortTest {

	private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, OK = KeyEvent.KEYCODE_DPAD_CENTER;

	/** Launches with visitor 2 ordering 5 of the goods type and none in stock, and presses OK on him. */
	private static Device openPrompt(int type) {
		// No stock is saved, so every goods type counts as short against the 5 ordered.
		SharedPreferencesTools.saveObjectWithInt(RuntimeEnvironment.getApplication(), "character", 2);
		SharedPreferencesTools.saveObjectWithInt(RuntimeEnvironment.getApplication(), "needGoodsType", type);
		SharedPreferencesTools.saveObjectWithInt(RuntimeEnvironment.getApplication(), "needGoodsNum", 5);
		Device device = new Device().launch();
		device.waitMillis(800);
		device.press(OK);
		assertTrue(device.front() instanceof GoodsShortActivity);
		return device;
	}

	private static int saved(String key) {
		return SharedPreferencesTools.getObjectWithInt(RuntimeEnvironment.getApplication(), key);
	}

	@Test
	public void dontSellMakesTheVisitorLeaveAngryAndClearsTheOrder() {
		Device device = openPrompt(1);
		// Focus starts on go, 3, so right moves to don't-sell before OK.
		device.press(RIGHT, OK); // "don't sell"
		Activity farm = device.front();
		assertTrue(farm instanceof HomeActivity);
		assertEquals(0, saved("NoSell")); // taken and reset by the farm
		assertEquals(0, saved("character") + saved("needGoodsType") + saved("needGoodsNum"));
		// The visitor's first animation frame must be the angry picture, and focus moves off the
		// visitor to view 5.
		AnimationDrawable angry = (AnimationDrawable) farm.findViewById(35).getBackground();
		assertSame(AnimationTools.loadBitmap(farm, R.raw.carewe_angry1), ((BitmapDrawable) angry.getFrame(0)).getBitmap());
		assertEquals(5, device.focusedId());
		// After 5500 ms the angry visitor must be off the left edge.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400 + 3100));
		assertTrue(farm.findViewById(35).getX() < 0); // ran off
		device.end();
	}

	@Test
	public void thePromptShowsTheMissingGoodsAndGoOpensTheGameThatMakesThem() {
		// Indexed by type minus one, so type 1 expects short_goods3 and opens CornGameActivity.
		int[] picture = { R.raw.short_goods3, R.raw.short_goods2, R.raw.short_goods1, R.raw.short_goods5, R.raw.short_goods4 };
		Class<?>[] game = { CornGameActivity.class, ChickenGame.class, MilkGameActivity.class, CarrotGameActivity.class,
				WheatGameActivity.class };
		for (int type = 1; type <= 5; type++) {
			Device device = openPrompt(type);
			Activity prompt = device.front();
			// readBitMap decodes its own copy, so the pictures are compared pixel by pixel rather
			// than by identity.
			assertTrue("type " + type, BitmapReader.readBitMap(prompt, picture[type - 1])
					.sameAs(((BitmapDrawable) prompt.findViewById(4).getBackground()).getBitmap()));
			assertEquals(3, device.focusedId()); // go
			device.press(OK);
			// Go opens the game for the missing type and leaves NoSell at 0.
			assertSame("type " + type, game[type - 1], device.front().getClass());
			assertEquals(0, saved("NoSell"));
			device.end();
		}
	}

	@Test
	public void cancelOrBackJustCloseThePrompt() {
		Device device = openPrompt(4);
		// key, focused id (1 cancel, 2 don't sell, 3 go)
		int[][] moves = { { LEFT, 3 }, { RIGHT, 2 }, { RIGHT, 2 }, { LEFT, 3 }, { UP, 1 }, { DOWN, 3 }, { RIGHT, 2 },
				{ UP, 1 }, { LEFT, 1 } };
		// Go and don't-sell share the bottom row, with go on the left, and do not wrap. Up from
		// either leads to cancel, left from cancel stays there, and down from cancel returns to
		// go.
		for (int[] move : moves) {
			device.press(move[0]);
			assertEquals(move[1], device.focusedId());
		}
		// OK on cancel closes the prompt, and the farm still shows the order's goods icon.
		device.press(OK);
		assertTrue(device.front() instanceof HomeActivity);
		assertNotNull(device.front().findViewById(106)); // the order is still shown
		device.press(OK); // the visitor again
		// Back closes the reopened prompt the same way, so the saved order is still visitor 2
		// wanting 5 of type 4.
		device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(device.front() instanceof HomeActivity);
		assertEquals(0, saved("NoSell"));
		assertEquals(2, saved("character"));
		assertEquals(4, saved("needGoodsType"));
		assertEquals(5, saved("needGoodsNum"));
		device.end();
	}
}
