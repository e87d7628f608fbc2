/*
 * Plays the carrot game through Device and reads its private fields by reflection: a right answer
 * fills the slot and scores, a wrong one only sounds, the clock halts while the game is covered,
 * and the end of a round records its results. Answer carrots take ids 17, 20, 23 and 26, each
 * followed by one or two digit views.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cz.lanbedor.farmerharry.R;

import host.Device;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import utils.AnimationTools;
import utils.BitmapReader;
import utils.SharedPreferencesTools;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarrotGameTest {

	/**
	 * Digit images that a filled answer slot shows, indexed by digit.
	 */
	static final int[] Q_NUM = { R.raw.q_num0, R.raw.q_num1, R.raw.q_num2, R.raw.q_num3, R.raw.q_num4,
			R.raw.q_num5, R.raw.q_num6, R.raw.q_num7, R.raw.q_num8, R.raw.q_num9 };
	/**
	 * Digit images on the answer carrots, indexed by digit.
	 */
	private static final int[] WHITE = { R.raw.white_0, R.raw.white_1, R.raw.white_2, R.raw.white_3, R.raw.white_4,
			R.raw.white_5, R.raw.white_6, R.raw.white_7, R.raw.white_8, R.raw.white_9 };

	@Test
	public void roundPlayedWithTheDpadScoresAndEndsOnTheResultsScreen() throws Exception {
		// Seeded so the total can be seen to rise from 5 to 6.
		SharedPreferencesTools.saveObjectWithInt(RuntimeEnvironment.getApplication(), "carrotAllNum", 5);
		Device device = new Device().launch();
		// Id 7 opens the carrot game from the screen that launch() ends on.
		device.click(7);
		Activity game = device.front();
		assertTrue(game instanceof CarrotGameActivity);
		assertEquals(17, device.focusedId());
		device.waitMillis(1000);
		assertClockShowsOneMinuteFifty(game);
		int rightNum = getInt(game, "rightNum");
		// Each RIGHT moves focus one carrot on, from the first (id 17) to the right one.
		for (int i = 0; i < rightIndex(game); i++) {
			device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		View slot = game.findViewById(15);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// A two-digit number shows its tens digit first: 34 gives Q_NUM[3]. assertSame passes only
		// if loadBitmap returns the very Bitmap object that the slot uses.
		assertSame(AnimationTools.loadBitmap(game, Q_NUM[rightNum < 10 ? rightNum : rightNum / 10]),
				((BitmapDrawable) slot.getBackground()).getBitmap());
		device.waitMillis(1500);
		assertEquals(1, getInt(game, "userAnswerRightNum"));
		// After scoring, focus is back on the first carrot.
		assertEquals(17, device.focusedId());
		// Two seconds are left, so the 2.5 s wait reaches the end of the round.
		setInt(game, "REMAIN_TIME", 2);
		device.waitMillis(2500);
		assertTrue(device.front() instanceof WonderfulActivity);
		assertTrue(game.isFinishing());
		assertEquals("CarrotGameActivity", SharedPreferencesTools.getObjectWithString(game, "Activity"));
		assertEquals(1, SharedPreferencesTools.getObjectWithInt(game, "carrot"));
		assertEquals(6, SharedPreferencesTools.getObjectWithInt(game, "carrotAllNum"));
		device.end();
	}

	@Test
	public void oneCarrotCarriesTheAnswerAndTheOtherThreeNeverDo() throws Exception {
		Device device = new Device().launch();
		for (int n = 0; n < 30; n++) {
			// Built directly, without Device, 30 times to see many random placements; each is torn
			// down before the next.
			ActivityController<CarrotGameActivity> controller = Robolectric.buildActivity(CarrotGameActivity.class).setup();
			assertPlacement(controller.get(), WHITE);
			controller.pause().stop().destroy();
		}
		device.end();
	}

	@Test
	public void wrongCarrotOnlySoundsTheClockStopsWhileHiddenAndHomeGoesToTheFarm() throws Exception {
		Device device = new Device().launch();
		device.click(7);
		Activity game = device.front();
		int rightNum = getInt(game, "rightNum");
		// The carrot after the right one, wrapping around: right index 3 clicks index 0, id 17.
		device.click(17 + 3 * ((rightIndex(game) + 1) % 4));
		assertTrue(shadowOf(WelcomeActivity.soundPool).wasResourcePlayed(R.raw.wrong));
		device.waitMillis(1500);
		assertEquals(0, getInt(game, "userAnswerRightNum"));
		// A wrong answer keeps the same question.
		assertEquals(rightNum, getInt(game, "rightNum"));
		// An opaque cover makes Device stop the game, so REMAIN_TIME must not change while it is
		// hidden.
		game.startActivity(new Intent(game, Activity.class));
		device.settle();
		int hidden = getInt(game, "REMAIN_TIME");
		device.waitMillis(2000);
		assertEquals(hidden, getInt(game, "REMAIN_TIME"));
		device.front().finish();
		device.settle();
		device.waitMillis(1500);
		assertTrue(getInt(game, "REMAIN_TIME") < hidden);
		// Id 0 leads through LoadingActivity to HomeActivity within 2.2 s.
		device.click(0);
		assertTrue(device.front() instanceof LoadingActivity);
		device.waitMillis(2200);
		assertTrue(device.front() instanceof HomeActivity);
		device.end();
	}

	/** Exactly one answer is tagged right and shows rightNum; the three others show other numbers. */
	static void assertPlacement(Activity game, int[] digits) throws Exception {
		int rightNum = getInt(game, "rightNum");
		int rights = 0;
		for (int i = 0; i < 4; i++) {
			// Carrot i has id 17 + 3i, its first digit id + 1 and an optional second digit id + 2;
			// digits 4 and 7 read as 47.
			int id = 17 + 3 * i;
			int shown = number(game, id + 1, digits);
			if (game.findViewById(id + 2) != null) {
				shown = shown * 10 + number(game, id + 2, digits);
			}
			if ("right".equals(game.findViewById(id).getTag())) {
				rights++;
				assertEquals(rightNum, shown);
			} else {
				assertNotEquals(rightNum, shown);
			}
		}
		assertEquals(1, rights);
	}

	private static int number(Activity game, int id, int[] digits) {
		Bitmap shown = ((BitmapDrawable) game.findViewById(id).getBackground()).getBitmap();
		for (int d = 0; d < 10; d++) {
			// Matched by pixels against freshly decoded images.
			if (shown.sameAs(BitmapReader.readBitMap(game, digits[d]))) {
				return d;
			}
		}
		throw new AssertionError("no digit on view " + id);
	}

	/** The clock digits 4 to 7 read 01:5x in the first seconds of a round. */
	static void assertClockShowsOneMinuteFifty(Activity game) {
		// Only the first three digits are fixed; the last seconds digit changes.
		int[] expected = { R.raw.num0, R.raw.num1, R.raw.num5 };
		for (int i = 0; i < 3; i++) {
			Bitmap shown = ((BitmapDrawable) ((ImageView) game.findViewById(4 + i)).getDrawable()).getBitmap();
			assertTrue(shown.sameAs(BitmapReader.readBitMap(game, expected[i])));
		}
	}

	static int rightIndex(Activity game) {
		for (int i = 0; i < 4; i++) {
			if ("right".equals(game.findViewById(17 + 3 * i).getTag())) {
				return i;
			}
		}
		throw new AssertionError("no right carrot");
	}

	/**
	 * getDeclaredField looks only at the runtime class, so an inherited field throws
	 * NoSuchFieldException.
	 */
	static int getInt(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.getInt(target);
	}

	static void setInt(Object target, String name, int value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.setInt(target, value);
	}
}
