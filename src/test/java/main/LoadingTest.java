/*
 * Tests the loading screen that sits between a game and the farm. It plays a looping 20-frame
 * animation on view 2, ignores back, and opens the farm after about two seconds. It must still be
 * showing at 1500 ms and be gone by 2200 ms.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

	@Test
	public void aGamesHomeButtonOpensTheLoadingLoopWhichSwallowsBackAndOpensTheFarmAfterTwoSeconds() {
		Device device = new Device().launch();
		device.click(5); // the chicken game
		device.click(18); // its home button
		LoadingActivity loading = (LoadingActivity) device.front();
		AnimationDrawable frames = (AnimationDrawable) loading.findViewById(2).getBackground();
		assertEquals(20, frames.getNumberOfFrames());
		assertFalse(frames.isOneShot());
		assertTrue(frames.isRunning());
		device.key(KeyEvent.KEYCODE_BACK);
		assertEquals(loading, device.front());
		device.waitMillis(1500);
		assertEquals(loading, device.front());
		device.waitMillis(700);
		assertTrue(device.front() instanceof HomeActivity);
		device.end();
	}

	@Test
	public void everyGamesHomeButtonAndBackLeadToTheLoadingScreen() {
		Device device = new Device().launch();
		int[][] games = { { 5, 18 }, { 9, 8 }, { 6, 8 } }; // farm button, game's home button
		for (int[] game : games) {
			// For each of the three games, both the game's home button and back lead to loading
			// and then to the farm. Focus returns to the farm before each farm button is clicked.
			for (boolean back : new boolean[] { false, true }) {
				device.click(game[0]);
				if (back) {
					device.key(KeyEvent.KEYCODE_BACK);
				} else {
					device.click(game[1]);
				}
				assertTrue(device.front() instanceof LoadingActivity);
				device.waitMillis(2100);
				assertTrue(device.front() instanceof HomeActivity);
			}
		}
		device.end();
	}
}
