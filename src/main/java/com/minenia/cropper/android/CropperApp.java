package com.minenia.cropper.android;

import com.google.android.gms.analytics.Tracker;
import com.minenia.utlib.android.UtilApplication;

import java.util.EnumMap;
import java.util.Map;

/**
 * The application: premium state, the theme chosen in the settings and one tracker per type.
 */
public class CropperApp extends UtilApplication {
	public boolean premium;
	public int themeResId;
	private final Map<TrackerType, Tracker> trackers = new EnumMap<TrackerType, Tracker>(TrackerType.class);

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

	public synchronized Tracker getTracker(TrackerType type) {
		Tracker tracker = trackers.get(type);
		if (tracker == null) {
			tracker = new Tracker();
			trackers.put(type, tracker);
		}
		return tracker;
	}
}
