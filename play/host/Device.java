/*
 * Drives the game's screens as Robolectric ActivityControllers in a list whose last entry is the
 * screen in front. Every action ends in settle(), which drains the main looper and turns each
 * screen's recorded startActivity and finish calls into open() and close() until a pass changes
 * nothing. open() and close() keep the stopped list in step with which screens lie under an opaque
 * one, so restart() runs only for a screen that was stopped. launch() must come first: on an empty
 * stack front() is null, and key() or click() would throw.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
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
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's part of running the game in Robolectric: it opens the launcher screen, keeps the
 * back stack (opens what a screen starts, pauses what it covers and stops it unless the new screen
 * is a translucent pop-up, resumes what a finish() uncovers), ends the intro video, knows the media
 * that MediaPlayer.create loads, and passes keys, taps and time to the screen in front.
 */
public class Device {

	/**
	 * Bottom first; open() appends and close() removes, so the last controller is always the front
	 * screen.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Screens that open() stopped under an opaque screen; close() reads it to restart an uncovered
	 * screen and to skip a second stop.
	 */
	private final List<Activity> stopped = new ArrayList<>();

	public Device() {
		// An hour long: at each loop of a looping player ShadowMediaPlayer schedules its next event
		// twice, so with short media the looper's queue doubled every loop and long waits never ended.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// A D-pad device is out of touch mode (its keys leave it, for every window); Robolectric
		// opens each window in touch mode when it draws natively, so a focus given then was lost.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
	}

	/** Opens the manifest's MAIN/LAUNCHER screen and ends its intro video. */
	public Device launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match; an app with no launcher entry makes get(0) throw.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		open(main);
		settle();
		VideoView video = find(VideoView.class, front().getWindow().getDecorView());
		if (video != null) {
			// With hour-long media the video would not end by itself in time, so its completion
			// listener is called directly with no player; settle() then follows whatever that
			// listener starts.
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

	/** Keys pressed at a player's pace: the game drops a second press within 700 ms. */
	public void press(int... keyCodes) {
		for (int keyCode : keyCodes) {
			key(keyCode);
			// 800 ms clears the 700 ms window, so every press counts.
			waitMillis(800);
		}
	}

	/** A tap on the view with this id of the screen in front (a disabled or unclickable view ignores it). */
	public void click(int id) {
		View view = front().findViewById(id);
		if (view.isEnabled() && view.isClickable()) {
			view.performClick();
		}
		settle();
	}

	/** Time passes in real time for the Timer clocks, and as much on the main looper's clock. */
	public void waitMillis(long millis) {
		// Works in 100 ms slices and rounds up: 250 runs three slices, 300 ms in all; 0 runs none.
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
			// Iterates over copies because open() and close() change the stack.
			for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
				// The shadow hands out each started intent once, so a start is never opened twice.
				Intent next = shadowOf(controller.get()).getNextStartedActivity();
				if (next != null) {
					open(next);
					changed = true;
				}
			}
			// Finishes are handled after starts: a screen that starts another and finishes in the
			// same turn is first covered, then closed without a pause or a second stop.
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
		if (!stack.isEmpty()) {
			// The old front is paused before the new screen is built, as on a device.
			stack.get(stack.size() - 1).pause();
		}
		Class<? extends Activity> screen;
		try {
			// Needs an explicit component; getComponent() is null for an implicit intent.
			screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		stack.add(Robolectric.buildActivity(screen, intent).setup());
		// A screen under an opaque one is stopped; one under a translucent pop-up stays paused.
		boolean hidden = false;
		// Walks from the front down; once an opaque screen has been passed, each screen below it
		// is stopped once. With [A, B, translucent C] only A is stopped.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (hidden && !stopped.contains(activity)) {
				stack.get(i).stop();
				stopped.add(activity);
			}
			TypedArray window = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
			hidden |= !window.getBoolean(0, false);
			window.recycle();
		}
	}

	private void close(ActivityController<? extends Activity> controller) {
		boolean wasFront = controller == stack.get(stack.size() - 1);
		stack.remove(controller);
		if (wasFront) {
			// Only the front is still resumed; screens below were paused when they were covered.
			controller.pause();
			if (!stack.isEmpty()) {
				ActivityController<? extends Activity> uncovered = stack.get(stack.size() - 1);
				// A screen that was stopped is restarted before it resumes.
				if (stopped.remove(uncovered.get())) {
					uncovered.restart();
				}
				uncovered.resume();
			}
		}
		// A screen already stopped is not stopped again, and its entry is dropped.
		if (!stopped.remove(controller.get())) {
			controller.stop();
		}
		controller.destroy();
	}

	/**
	 * Depth first in child order; the first match wins, and the result is null if there is none.
	 */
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
