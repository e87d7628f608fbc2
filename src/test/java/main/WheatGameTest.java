/*
 * Tests a wheat game round on the Robolectric clock, reusing CarrotGameTest's reflection helpers
 * (getInt, setInt, rightIndex) and its digit table. The four ears have ids 17, 20, 23 and 26 (17 +
 * 3 × index), and rightIndex gives the one that carries the answer rightNum. The tests cover a
 * full D-pad round that ends on the results screen, the answer's placement over many launches, the
 * slide-in during which clicks score nothing, and a clock that pauses while the screen is hidden.
 */
package main;

import static main.CarrotGameTest.Q_NUM;
import static main.CarrotGameTest.getInt;
import static main.CarrotGameTest.rightIndex;
import static main.CarrotGameTest.setInt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;

import cz.lanbedor.farmerharry.R;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import utils.AddViewTools;
import utils.AnimationTools;
import utils.SharedPreferencesTools;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WheatGameTest {

	@Test
	public void roundPlayedWithTheDpadScoresAndEndsOnTheResultsScreen() throws Exception {
		// The total starts at 3, so one right answer must leave 4 at the end.
		SharedPreferencesTools.saveObjectWithInt(RuntimeEnvironment.getApplication(), "wheatAllNum", 3);
		Device device = new Device().launch();
		device.click(8);
		Activity game = device.front();
		assertTrue(game instanceof WheatGameActivity);
		// Focus starts on the first ear, id 17.
		assertEquals(17, device.focusedId());
		device.waitMillis(4200);
		CarrotGameTest.assertClockShowsOneMinuteFifty(game);
		int rightNum = getInt(game, "rightNum");
		// Each right press moves focus one ear, so rightIndex presses land on the ear that carries
		// the answer.
		for (int i = 0; i < rightIndex(game); i++) {
			device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		View slot = game.findViewById(15);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Slot 15 gets the answer's first digit: rightNum itself below 10, otherwise its tens, so
		// 34 shows Q_NUM[3].
		assertSame(AnimationTools.loadBitmap(game, Q_NUM[rightNum < 10 ? rightNum : rightNum / 10]),
				((BitmapDrawable) slot.getBackground()).getBitmap());
		// After 1.2 s the point is counted and focus returns to the first ear for the next round.
		device.waitMillis(1200);
		assertEquals(1, getInt(game, "userAnswerRightNum"));
		assertEquals(17, device.focusedId());
		// Two seconds left plus a 2.5 s wait runs the clock out.
		setInt(game, "REMAIN_TIME", 2);
		device.waitMillis(2500);
		assertTrue(device.front() instanceof WonderfulActivity);
		assertTrue(game.isFinishing());
		assertEquals("WheatGameActivity", SharedPreferencesTools.getObjectWithString(game, "Activity"));
		assertEquals(1, SharedPreferencesTools.getObjectWithInt(game, "wheat"));
		assertEquals(4, SharedPreferencesTools.getObjectWithInt(game, "wheatAllNum"));
		device.end();
	}

	@Test
	public void oneEarCarriesTheAnswerAndTheOtherThreeNeverDo() throws Exception {
		Device device = new Device().launch();
		// Placement is random, so it is checked over 30 launches; each controller is destroyed so
		// the activities don't pile up.
		for (int n = 0; n < 30; n++) {
			ActivityController<WheatGameActivity> controller = Robolectric.buildActivity(WheatGameActivity.class).setup();
			CarrotGameTest.assertPlacement(controller.get(), Q_NUM);
			controller.pause().stop().destroy();
		}
		device.end();
	}

	@Test
	public void earsEndAtTheirPlacesAndOnlyARightAnswerAfterTheSlideInScores() throws Exception {
		Device device = new Device().launch();
		device.click(8);
		Activity game = device.front();
		View right = game.findViewById(17 + 3 * rightIndex(game));
		// This click comes before the ears have slid in, so it must score nothing.
		device.click(right.getId());
		assertEquals(0, getInt(game, "userAnswerRightNum"));
		device.waitMillis(4200);
		for (int i = 0; i < 4; i++) {
			View ear = game.findViewById(17 + 3 * i);
			// AddViewTools turns layout coordinates into screen ones: ear i stops at layout x 50 +
			// 300i (ear 2 at 650) and y 100, within one pixel.
			assertEquals(AddViewTools.setX(50 + i * 300), ear.getX(), 1f);
			assertEquals(AddViewTools.setY(100), ear.getY(), 1f);
		}
		assertEquals(AddViewTools.setX(100), game.findViewById(88).getX(), 1f);
		// (rightIndex + 1) % 4 always picks a wrong ear and wraps from 3 to 0.
		device.click(17 + 3 * ((rightIndex(game) + 1) % 4));
		assertTrue(shadowOf(WelcomeActivity.soundPool).wasResourcePlayed(R.raw.wrong));
		assertEquals(0, getInt(game, "userAnswerRightNum"));
		right.performClick();
		// The key is sent straight after the click, before the clock moves, so focus goes to id 3
		// before the next round can reset it.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)); // before the next round's marker
		assertEquals(3, device.focusedId());
		// Settling runs the delayed scoring that the right click started.
		device.settle();
		assertEquals(1, getInt(game, "userAnswerRightNum"));
		device.end();
	}

	@Test
	public void clockStopsWhileHiddenAndBackGoesThroughLoadingToTheFarm() throws Exception {
		Device device = new Device().launch();
		device.click(8);
		Activity game = device.front();
		// A plain Activity covers the game, which pauses it and should stop its clock.
		game.startActivity(new Intent(game, Activity.class));
		device.settle();
		int hidden = getInt(game, "REMAIN_TIME");
		device.waitMillis(2000);
		assertEquals(hidden, getInt(game, "REMAIN_TIME"));
		device.front().finish();
		device.settle();
		device.waitMillis(1500);
		// Once the game is in front again the clock runs, so 1.5 s takes time off it.
		assertTrue(getInt(game, "REMAIN_TIME") < hidden);
		device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(device.front() instanceof LoadingActivity);
		device.waitMillis(2200);
		assertTrue(device.front() instanceof HomeActivity);
		device.end();
	}
}
