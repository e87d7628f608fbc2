/*
 * Checks the four-digit clock that TimeStartTools draws and what each game does with its clock and
 * music when covered: an opaque cover stops both, a translucent pop-up only pauses the game, and
 * after either just one clock runs on. Digits are read back from the resource each bitmap was
 * decoded from.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.ImageView;

import cz.lanbedor.farmerharry.R;

import host.Device;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import utils.TimeStartTools;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {

	/**
	 * The index in the list is the digit shown.
	 */
	private static final List<Integer> DIGITS = Arrays.asList(R.raw.num0, R.raw.num1, R.raw.num2, R.raw.num3,
			R.raw.num4, R.raw.num5, R.raw.num6, R.raw.num7, R.raw.num8, R.raw.num9);
	private static final int[] FARM_GAME_BUTTONS = { 5, 9, 6 }; // chicken, corn, milk

	@Test
	public void theDigitsShowMinutesAndSecondsOfTheRemainingTime() {
		Context context = RuntimeEnvironment.getApplication();
		ImageView[] views = new ImageView[4];
		for (int i = 0; i < 4; i++) {
			views[i] = new ImageView(context);
		}
		int[] times = { 120, 75, 45, 0 };
		// Minutes then seconds, two digits each: 75 s shows 0115.
		String[] shown = { "0200", "0115", "0045", "0000" };
		for (int i = 0; i < times.length; i++) {
			TimeStartTools.showTimeByNum(context, times[i], views[0], views[1], views[2], views[3]);
			assertEquals("time " + times[i], shown[i], digits(views));
		}
	}

	@Test
	public void everyGamesClockAndMusicStopWhileHiddenAndGoOnWhenShownAgain() throws Exception {
		Device device = new Device().launch();
		for (int button : FARM_GAME_BUTTONS) {
			device.click(button);
			Activity game = device.front();
			// Long enough for the game's music to have started.
			device.waitMillis(1200);
			MediaPlayer music = (MediaPlayer) field(game, "myBackgroundMusic").get(game);
			assertEquals(State.STARTED, shadowOf(music).getState());
			game.startActivity(new Intent(game, Activity.class)); // another screen covers the game
			device.settle();
			int left = field(game, "REMAIN_TIME").getInt(game);
			// The covered game releases its player.
			assertEquals(State.END, shadowOf(music).getState());
			device.waitMillis(2000);
			assertEquals(left, field(game, "REMAIN_TIME").getInt(game));
			// Shows the seconds above one minute: 105 left reads 0145. This holds while left lies
			// from 70 to 119.
			assertEquals("01" + (left - 60), clock(game));
			device.key(KeyEvent.KEYCODE_BACK); // the cover closes
			assertEquals(game, device.front());
			// The clock must move again once the game is in front.
			device.waitMillis(1100);
			assertTrue(field(game, "REMAIN_TIME").getInt(game) < left);
			MediaPlayer again = (MediaPlayer) field(game, "myBackgroundMusic").get(game);
			// Resuming builds a new player and starts it.
			assertNotSame(music, again);
			assertEquals(State.STARTED, shadowOf(again).getState());
			// Leaves the game; the 2.1 s wait lets the next screen settle before the next button
			// is clicked.
			device.key(KeyEvent.KEYCODE_BACK);
			device.waitMillis(2100);
		}
		device.end();
	}

	@Test
	public void aPopUpOverAGamePausesItAndAfterItOneClockRunsOn() throws Exception {
		Device device = new Device().launch();
		for (int button : new int[] { 5, 9, 6, 7, 8 }) { // chicken, corn, milk, carrot, wheat
			device.click(button);
			Activity game = device.front();
			game.startActivity(new Intent(game, FrameActivity.class)); // translucent: the game is paused, not stopped
			device.settle();
			device.waitMillis(1000);
			device.front().finish();
			device.settle();
			int left = field(game, "REMAIN_TIME").getInt(game);
			long start = System.nanoTime();
			device.waitMillis(3000);
			double seconds = (System.nanoTime() - start) / 1e9;
			int lost = left - field(game, "REMAIN_TIME").getInt(game);
			// One clock loses about one second per second and two lose about twice that; 3.1 s
			// elapsed allows at most 4 s lost.
			assertTrue(game + " lost " + lost + " s in " + seconds, lost <= seconds + 1.5);
			device.key(KeyEvent.KEYCODE_BACK);
			device.waitMillis(2100);
		}
		device.end();
	}

	@Test
	public void onTheHuaweiChannelTheGamesMusicIsLoadedInTheBackgroundAndStartedByTheListener() throws Exception {
		// The channel is swapped for this test and restored in finally, so other tests keep
		// theirs.
		String channel = MyApp.CHANNEL;
		MyApp.CHANNEL = MyApp.palt_HW;
		try {
			Device device = new Device().launch();
			for (int button : FARM_GAME_BUTTONS) {
				device.click(button);
				Activity game = device.front();
				// Only 0.3 s: with this channel the listener starts the music once it has loaded.
				device.waitMillis(300);
				MediaPlayer music = (MediaPlayer) field(game, "myBackgroundMusic").get(game);
				assertEquals(State.STARTED, shadowOf(music).getState());
				assertTrue(music.isLooping());
				device.key(KeyEvent.KEYCODE_BACK);
				device.waitMillis(2100);
			}
			device.end();
		} finally {
			MyApp.CHANNEL = channel;
		}
	}

	private static String clock(Activity game) {
		ImageView[] views = new ImageView[4];
		for (int i = 0; i < 4; i++) {
			// Clock digits are ids 4 to 7, minutes first.
			views[i] = (ImageView) game.findViewById(4 + i);
		}
		return digits(views);
	}

	private static String digits(ImageView[] views) {
		StringBuilder shown = new StringBuilder();
		for (ImageView view : views) {
			// The resource the bitmap was decoded from; an unknown one appends -1.
			int resId = shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
			shown.append(DIGITS.indexOf(resId));
		}
		return shown.toString();
	}

	private static Field field(Object target, String name) throws NoSuchFieldException {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
