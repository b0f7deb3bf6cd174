package com.common.android.util;

import android.util.Log;

/**
 * Debug logging to android.util.Log under the caller's tag.
 */
public class Logger {

	public static void debug(String tag, Object value) {
		Log.d(tag, String.valueOf(value));
	}
}
