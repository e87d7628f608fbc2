package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Xiaomi statistics SDK, which this build cannot fetch: it writes what it is
 * given to the log and sends nothing.
 */
public class MiStatInterface {

	private static final String TAG = "MiStatInterface(stand-in)";

	/**
	 * Each call only logs its arguments and keeps no page state.
	 */
	public static void initialize(Context context, String appId, String appKey, String channel) {
		Log.i(TAG, "initialize " + appId + " " + appKey + " channel " + channel);
	}

	public static void recordPageStart(Context context, String pageName) {
		Log.i(TAG, "recordPageStart " + context.getClass().getSimpleName() + " " + pageName);
	}

	public static void recordPageEnd() {
		Log.i(TAG, "recordPageEnd");
	}
}
