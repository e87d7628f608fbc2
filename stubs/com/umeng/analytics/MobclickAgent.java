package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng statistics SDK's page sessions, which this build cannot fetch: it writes
 * each page start and end to the log and sends nothing.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent(stand-in)";

	/**
	 * Each call only logs the context's class name.
	 */
	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
