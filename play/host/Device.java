package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's part of running the game in Robolectric: it opens the launcher screen, keeps the
 * back stack (opens what a screen starts, pauses and stops what it covers, resumes what a finish()
 * uncovers), ends the intro video, knows the media that MediaPlayer.create loads, and passes keys,
 * taps and time to the screen in front.
 */
public class Device {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	public Device() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	/** Opens the manifest's MAIN/LAUNCHER screen and ends its intro video. */
	public Device launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		open(main);
		settle();
		VideoView video = find(VideoView.class, front().getWindow().getDecorView());
		if (video != null) {
			shadowOf(video).getOnCompletionListener().onCompletion(null);
		}
		settle();
		return this;
	}

	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** A D-pad or BACK key pressed and released on the screen in front. */
	public void key(int keyCode) {
		Activity activity = front();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	/** A tap on the view with this id of the screen in front. */
	public void click(int id) {
		front().findViewById(id).performClick();
		settle();
	}

	/** Time passes in real time for the Timer clocks, and as much on the main looper's clock. */
	public void waitMillis(long millis) {
		for (long done = 0; done < millis; done += 100) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			settle();
		}
	}

	/** The id of the focused view of the screen in front, or -1. */
	public int focusedId() {
		View focus = front() == null ? null : front().getWindow().getDecorView().findFocus();
		return focus == null ? -1 : focus.getId();
	}

	/** Runs what is due on the main looper and follows the screens' starts and finishes. */
	public void settle() {
		boolean changed = true;
		while (changed) {
			shadowOf(Looper.getMainLooper()).idle();
			changed = false;
			for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
				Intent next = shadowOf(controller.get()).getNextStartedActivity();
				if (next != null) {
					open(next);
					changed = true;
				}
			}
			for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
				if (controller.get().isFinishing()) {
					close(controller);
					changed = true;
				}
			}
		}
	}

	/** Ends every screen, front first. */
	public void end() {
		while (!stack.isEmpty()) {
			close(stack.get(stack.size() - 1));
		}
	}

	private void open(Intent intent) {
		ActivityController<? extends Activity> covered = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (covered != null) {
			covered.pause();
		}
		Class<? extends Activity> screen;
		try {
			screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		stack.add(Robolectric.buildActivity(screen, intent).setup());
		if (covered != null) {
			covered.stop();
		}
	}

	private void close(ActivityController<? extends Activity> controller) {
		boolean wasFront = controller == stack.get(stack.size() - 1);
		stack.remove(controller);
		if (wasFront) {
			controller.pause();
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).restart().resume();
			}
			controller.stop();
		}
		controller.destroy();
	}

	private static <T> T find(Class<T> type, View view) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(type, group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
