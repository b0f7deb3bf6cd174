package com.common.android.util;

import android.util.Log;

/**
 * Debug logging to android.util.Log under the caller's tag.
 */
public class Logger {

	public static void debug(String tag, String value) {
		Log.d(tag, String.valueOf(value));
	}

	public static void debug(String tag, int value) {
		Log.d(tag, String.valueOf(value));
	}

	public static void debug(String tag, boolean value) {
		Log.d(tag, String.valueOf(value));
	}
}
