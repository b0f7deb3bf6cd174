package com.base.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads the dates of the app-list server's data file ("yyyy-MM-dd HH:mm:ss", local time).
 */
public class DateHelper {

	/**
	 * @return milliseconds since the epoch, or 0 for null or unreadable text
	 */
	public static long parseDate(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
