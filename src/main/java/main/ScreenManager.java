/*
 * Lazily creates one shared list of screens; nothing removes an entry except exit(), so a screen
 * added twice is finished twice.
 */
package main;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every screen that adds itself, so that exit() can finish them all at once.
 */
public class ScreenManager {

	private static ScreenManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	public static ScreenManager getInstance() {
		// Made on the first call and kept for the life of the class.
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every screen added so far, the finished ones included, and forgets them.
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
