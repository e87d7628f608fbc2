/*
 * Tests the start of the app. Ending the intro opens the farm with the saved money drawn in digit
 * views 37 to 40. The intro, WelcomeActivity, is also built directly so the test can fire its
 * video callbacks by hand and then check through reflection that, once destroyed, its handler no
 * longer holds the scheduled task.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.VideoView;

import cz.lanbedor.farmerharry.R;

import host.Device;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import utils.AnimationTools;
import utils.SharedPreferencesTools;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void introEndOpensTheFarmWithTheSavedMoney() {
		// Money 250 must show the digits 2, 5 and 0 in views 37 to 39, with view 40 GONE.
		SharedPreferencesTools.saveObjectWithInt(RuntimeEnvironment.getApplication(), "money", 250);
		Device device = new Device().launch();
		HomeActivity farm = (HomeActivity) device.front();
		int[] digits = { R.raw.num2, R.raw.num5, R.raw.num0 };
		for (int i = 0; i < 3; i++) {
			View digit = farm.findViewById(37 + i);
			assertEquals(View.VISIBLE, digit.getVisibility());
			assertSame(AnimationTools.loadBitmap(farm, digits[i]), ((BitmapDrawable) digit.getBackground()).getBitmap());
		}
		assertEquals(View.GONE, farm.findViewById(40).getVisibility());
		device.end();
	}

	@Test
	public void theIntrosPositionCheckEndsWithTheIntroScreen() throws Exception {
		// A Device is created without being launched, and the intro is built with Robolectric so
		// the test controls its lifecycle and listeners.
		new Device();
		ActivityController<WelcomeActivity> intro = Robolectric.buildActivity(WelcomeActivity.class).setup();
		VideoView video = (VideoView) field(intro.get(), "videoView");
		// The video's prepared and completion listeners are called by hand, in that order, instead
		// of playing it.
		shadowOf(video).getOnPreparedListener().onPrepared(MediaPlayer.create(intro.get(), R.raw.startmovie));
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// After pause, stop and destroy, the handler must no longer hold the task.
		intro.pause().stop().destroy();
		assertFalse(((Handler) field(intro.get(), "handler")).hasCallbacks((Runnable) field(intro.get(), "task")));
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
