/*
 * Each setter only logs; nothing is stored.
 */
package com.umeng.analytics;

import android.util.Log;

/**
 * Stand-in for the Umeng statistics SDK's configuration, which this build cannot fetch: it writes
 * what it is given to the log and sends nothing.
 */
public class AnalyticsConfig {

	private static final String TAG = "AnalyticsConfig(stand-in)";

	public static void setAppkey(String appkey) {
		Log.i(TAG, "setAppkey " + appkey);
	}

	public static void setChannel(String channel) {
		Log.i(TAG, "setChannel " + channel);
	}
}
