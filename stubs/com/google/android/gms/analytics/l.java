// Stand-in for Google Analytics' screen-view hit builder (obfuscated com.google.android.gms.analytics.l).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a screen-view hit.
 */
public class l {
	public Map<String, String> a() {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "screenview");
		return hit;
	}
}
