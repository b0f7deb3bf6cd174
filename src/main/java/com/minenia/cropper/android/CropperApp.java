package com.minenia.cropper.android;

import com.google.android.gms.analytics.r;
import com.minenia.utlib.android.UtilApplication;

import java.util.EnumMap;
import java.util.Map;

/**
 * The application: premium state, the theme chosen in the settings and one tracker per type.
 */
public class CropperApp extends UtilApplication {
	public boolean premium;
	public int themeResId;
	private final Map<TrackerType, r> trackers = new EnumMap<TrackerType, r>(TrackerType.class);

	@Override
	public void onCreate() {
		super.onCreate();
		premium = prefs.getBoolean(AdState.KEY_PREMIUM, false);
		themeResId = resolveThemeId();
	}

	/**
	 * The style of the stored pref_theme value ("AppTheme." + value); "Default" or an unknown value
	 * gives AppTheme.
	 */
	public int resolveThemeId() {
		String theme = prefs.getString("pref_theme", "Default");
		int id = getResources().getIdentifier("AppTheme." + theme, "style", getPackageName());
		return id == 0 ? R.style.AppTheme : id;
	}

	public synchronized r getTracker(TrackerType type) {
		r tracker = trackers.get(type);
		if (tracker == null) {
			tracker = new r();
			trackers.put(type, tracker);
		}
		return tracker;
	}
}
