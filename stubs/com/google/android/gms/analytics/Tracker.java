// Stand-in for Google Analytics' tracker; keeps hits, sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * A tracker that keeps the last screen name and the last hit on this machine.
 */
public class Tracker {
	public String screenName;
	public Map<String, String> lastHit;

	/** Sets the screen name. */
	public void setScreenName(String name) {
		screenName = name;
	}

	/** "Sends" a hit: keeps it with the screen name as "&cd". */
	public void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(hit);
		sent.put("&cd", screenName);
		lastHit = sent;
	}
}
