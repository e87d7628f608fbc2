/*
 * Checks the results screen (WonderfulActivity): which harvest animation and score digits it
 * shows, that its buttons wait two seconds, and where its buttons and Back lead. The test seeds
 * the last game's name and score through SharedPreferencesTools before launch. It then compares
 * the screen's images with those that AnimationTools and BitmapReader load for the same resources.
 * GAMES, SCORES, SCREENS and HARVEST are parallel arrays, indexed by game.
 */
package main;

import static main.CarrotGameTest.setInt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;

import cz.lanbedor.farmerharry.R;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import utils.AnimationTools;
import utils.BitmapReader;
import utils.SharedPreferencesTools;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultsTest {

	private static final String[] GAMES = { "ChickenGame", "CornGameActivity", "MilkGameActivity",
			"CarrotGameActivity", "WheatGameActivity" };
	private static final String[] SCORES = { "chicken", "corn", "milk", "carrot", "wheat" };
	private static final Class<?>[] SCREENS = { ChickenGame.class, CornGameActivity.class, MilkGameActivity.class,
			CarrotGameActivity.class, WheatGameActivity.class };
	/**
	 * HARVEST[i] is the first animation frame expected after game i, and Q_NUM[d] is the image for
	 * digit d.
	 */
	private static final int[] HARVEST = { R.raw.get_egg_1, R.raw.get_corn_1, R.raw.get_milk_1, R.raw.get_carrot_1,
			R.raw.get_wheat_1 };
	private static final int[] Q_NUM = { R.raw.q_num0, R.raw.q_num1, R.raw.q_num2, R.raw.q_num3, R.raw.q_num4,
			R.raw.q_num5, R.raw.q_num6, R.raw.q_num7, R.raw.q_num8, R.raw.q_num9 };

	@Test
	public void roundEndShowsTheHarvestAndScoreAndHomeGoesThroughLoadingToTheFarm() throws Exception {
		Device device = new Device().launch();
		device.click(7);
		setInt(device.front(), "REMAIN_TIME", 1);
		device.waitMillis(1500);
		Activity results = device.front();
		assertTrue(results instanceof WonderfulActivity);
		assertShows(results, R.raw.get_carrot_1, 0);
		device.waitMillis(2000);
		device.click(4);
		assertTrue(device.front() instanceof LoadingActivity);
		device.waitMillis(2200);
		assertTrue(device.front() instanceof HomeActivity);
		device.end();
	}

	@Test
	public void buttonsWaitTwoSecondsAndBackReplaysTheNamedGame() {
		for (int i = 0; i < GAMES.length; i++) {
			// The scores are 7, 27, 47, 67 and 87: the first checks the one-digit layout and the
			// rest check two digits.
			int score = 20 * i + 7;
			SharedPreferencesTools.saveObjectWithString(RuntimeEnvironment.getApplication(), "Activity", GAMES[i]);
			SharedPreferencesTools.saveObjectWithInt(RuntimeEnvironment.getApplication(), SCORES[i], score);
			Device device = new Device().launch();
			Activity results = openResults(device);
			assertShows(results, HARVEST[i], score);
			// Both clicks come before two seconds have passed, so neither one acts and the results
			// screen stays in front.
			device.click(3);
			device.click(4);
			assertSame(results, device.front());
			device.waitMillis(2000);
			device.click(3);
			Activity game = device.front();
			assertSame(SCREENS[i], game.getClass());
			// Back from a second results screen opens a new instance of the game, not the one left
			// earlier.
			openResults(device);
			device.key(KeyEvent.KEYCODE_BACK);
			assertSame(SCREENS[i], device.front().getClass());
			assertNotSame(game, device.front());
			device.end();
		}
	}

	private static Activity openResults(Device device) {
		Activity front = device.front();
		// The results screen is opened directly, so it shows whatever game and score were saved in
		// the preferences.
		front.startActivity(new Intent(front, WonderfulActivity.class));
		device.settle();
		return device.front();
	}

	private static void assertShows(Activity results, int harvest, int score) {
		AnimationDrawable frames = (AnimationDrawable) results.findViewById(2).getBackground();
		// assertSame expects loadBitmap to give back the very bitmap the screen used, not an equal
		// copy.
		assertSame(AnimationTools.loadBitmap(results, harvest), ((BitmapDrawable) frames.getFrame(0)).getBitmap());
		View tens = results.findViewById(5);
		// With one digit, view 5 holds the units and view 6 does not exist. With two digits, 5
		// holds the tens and 6 the units: for 47, view 5 shows 4 and view 6 shows 7.
		View units = results.findViewById(score < 10 ? 5 : 6);
		assertTrue(shows(units, score % 10));
		if (score < 10) {
			assertNull(results.findViewById(6));
		} else {
			assertTrue(shows(tens, score / 10));
		}
	}

	private static boolean shows(View view, int digit) {
		// This compares pixels with sameAs rather than object identity, unlike the frame check
		// above.
		return ((BitmapDrawable) view.getBackground()).getBitmap()
				.sameAs(BitmapReader.readBitMap(view.getContext(), Q_NUM[digit]));
	}
}
