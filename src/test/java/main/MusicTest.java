/*
 * Checks each screen's background music through Robolectric's MediaPlayer shadow. Each test drives
 * a Device from screen to screen and reads the front screen's private myBackgroundMusic field by
 * reflection. The player must be playing while its screen is in front and must reach the END state
 * once the screen is left. Two tests switch MyApp.CHANNEL to palt_HW and restore the old value in
 * finally, so later tests start on the default channel.
 */
package main;

import static main.CarrotGameTest.setInt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import host.Device;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	@Test
	public void eachScreenPlaysItsMusicWhileShownAndReleasesItWhenHidden() throws Exception {
		Device device = new Device().launch();
		device.click(7);
		Activity carrot = device.front();
		MediaPlayer carrotMusic = music(carrot);
		assertTrue(carrotMusic.isPlaying());
		// Setting one second left and then waiting 1.5 s runs the clock out, so the round ends and
		// the results screen comes to the front.
		setInt(carrot, "REMAIN_TIME", 1);
		device.waitMillis(1500);
		assertEquals(State.END, shadowOf(carrotMusic).getState());
		MediaPlayer resultsMusic = music(device.front());
		assertTrue(resultsMusic.isPlaying());
		// The results buttons ignore clicks for their first two seconds (see ResultsTest), so the
		// test waits before clicking 4.
		device.waitMillis(2000);
		device.click(4);
		assertEquals(State.END, shadowOf(resultsMusic).getState());
		// The 2.2 s covers the loading screen that comes before the farm, where 8 opens the wheat
		// game.
		device.waitMillis(2200);
		device.click(8);
		MediaPlayer wheatMusic = music(device.front());
		assertTrue(wheatMusic.isPlaying());
		device.key(KeyEvent.KEYCODE_BACK);
		assertEquals(State.END, shadowOf(wheatMusic).getState());
		device.end();
	}

	@Test
	public void onTheHwChannelMyTaskLoadsTheMusicAndTheListenerStartsIt() throws Exception {
		String channel = MyApp.CHANNEL;
		try {
			Device device = new Device().launch();
			// The channel is switched only after launch, so only screens opened from now on see
			// palt_HW.
			MyApp.CHANNEL = MyApp.palt_HW;
			device.click(8);
			// On this channel the music is not there at once, so the test waits before reading the
			// field.
			device.waitMillis(500);
			MediaPlayer wheatMusic = music(device.front());
			assertTrue(wheatMusic.isPlaying());
			assertTrue(wheatMusic.isLooping());
			device.key(KeyEvent.KEYCODE_BACK);
			assertEquals(State.END, shadowOf(wheatMusic).getState());
			device.end();
		} finally {
			MyApp.CHANNEL = channel;
		}
	}

	@Test
	public void onTheHwChannelMusicLoadedAfterItsScreenWasLeftIsReleasedUnplayed() throws Exception {
		String channel = MyApp.CHANNEL;
		try {
			Device device = new Device().launch();
			MyApp.CHANNEL = MyApp.palt_HW;
			List<Runnable> loads = new ArrayList<>();
			// Each AsyncTask is queued here instead of run, so the loads can be run by hand after
			// the screen is gone.
			ShadowPausedAsyncTask.overrideExecutor(loads::add);
			device.click(2); // the storehouse opens and closes before its music is loaded
			Activity storehouse = device.front();
			device.key(KeyEvent.KEYCODE_BACK);
			loads.forEach(Runnable::run);
			device.settle();
			MediaPlayer late = music(storehouse);
			// A load run after the screen closed may leave the field null or hold a player that
			// was never started; either one passes.
			assertTrue(late == null || shadowOf(late).getState() != State.STARTED);
			device.end();
		} finally {
			MyApp.CHANNEL = channel;
		}
	}

	/**
	 * getDeclaredField looks only at the screen's own class, so a field declared in a superclass
	 * throws NoSuchFieldException.
	 */
	private static MediaPlayer music(Activity screen) throws Exception {
		Field field = screen.getClass().getDeclaredField("myBackgroundMusic");
		field.setAccessible(true);
		return (MediaPlayer) field.get(screen);
	}
}
