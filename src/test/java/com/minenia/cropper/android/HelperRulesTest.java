/*
 * Calls two static helpers directly with good, null and bad input. The runner supplies working
 * org.json classes, so JSONObject and JSONArray behave as they do on a device.
 */
package com.minenia.cropper.android;

import static org.junit.Assert.*;

import com.base.lib.util.DateHelper;
import com.base.lib.util.JsonHelper;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DateHelper.parseDate's bad input and JsonHelper's missing keys. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {
	/** Null and garbage give 0; a good date gives its millis. */
	@Test
	public void parseDate() throws Exception {
		assertEquals(0, DateHelper.parseDate(null));
		assertEquals(0, DateHelper.parseDate("next tuesday"));
		// The expected millis come from SimpleDateFormat with the same pattern in the default time
		// zone, so the check holds in any zone.
		String d = "2016-03-04 05:06:07";
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(d).getTime(), DateHelper.parseDate(d));
	}

	/** Missing keys, indexes and containers give null or 0, never a throw. */
	@Test
	public void jsonMissing() throws Exception {
		JSONObject o = new JSONObject("{\"a\":[{\"n\":3}],\"s\":\"x\"}");
		assertNull(JsonHelper.getArray(o, "b"));
		// "a" holds an array, so asking for it as an object gives null rather than a cast error.
		assertNull(JsonHelper.getObject(o, "a"));
		// Index 5 is past the end of the one-element array.
		assertNull(JsonHelper.getObjectAt(JsonHelper.getArray(o, "a"), 5));
		assertNull(JsonHelper.getObjectAt(null, 0));
		// "n" exists only inside the array's first object, not at the top level; the final two
		// lines show the lookups that do succeed.
		assertEquals(0, JsonHelper.getInt(o, "n"));
		assertEquals(0, JsonHelper.getInt(null, "n"));
		assertNull(JsonHelper.getString(o, "t"));
		assertNull(JsonHelper.getString(null, "s"));
		assertEquals(3, JsonHelper.getInt(JsonHelper.getObjectAt(JsonHelper.getArray(o, "a"), 0), "n"));
		assertEquals("x", JsonHelper.getString(o, "s"));
	}
}
