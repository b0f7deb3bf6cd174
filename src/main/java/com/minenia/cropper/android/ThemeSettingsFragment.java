/*
 * Settings screen for picking a theme from a cute list or a cool list. A pick copies the value
 * into pref_theme, clears the other list's key, recomputes app.themeResId and finishes
 * SettingActivity with the choice. The change listener is registered in onResume and removed in
 * onPause, and it also removes itself just before its own write. themeNames maps stored theme
 * values to display names for the pref_theme summary. onAttach must set app before onStart uses
 * it.
 */
package com.minenia.cropper.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import java.util.HashMap;
import java.util.Map;

import com.common.android.util.Logger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ThemeSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Maps theme values to display names from both lists. A value in both lists keeps the cool
	 * name because that list is loaded second.
	 */
	Map themeNames = new HashMap();
	CropperApp app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);

		String[] names = getResources().getStringArray(R.array.crop_cute_theme_list);
		String[] themes = getResources().getStringArray(R.array.crop_cute_theme_list_values);
		// Each values array must be at least as long as its names array, or this loop throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < names.length; ++i) {
			themeNames.put(themes[i], names[i]);
		}
		names = getResources().getStringArray(R.array.crop_cool_theme_list);
		themes = getResources().getStringArray(R.array.crop_cool_theme_list_values);
		for(int i = 0; i < names.length; ++i) {
			themeNames.put(themes[i], names[i]);
		}

		Preference button = findPreference("pref_theme_default");
		button.setOnPreferenceClickListener(new DefaultThemeClickListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		app = (CropperApp) activity.getApplication();
	}

	@Override
	public void onStart() {
		super.onStart();
		Tracker tracker = app.getTracker(TrackerType.APP_TRACKER);
		tracker.setScreenName(this.getClass().getSimpleName());
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onResume() {
		super.onResume();
		updateThemeSummary();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Logger.debug("SP Change key:", key);
		// Only the two list keys are handled, so the writes to pref_theme made below do nothing
		// here.
		if (key.equals("pref_theme_cute") || key.equals("pref_theme_cool")) {
			final Activity activity = getActivity();
			if (activity != null) {
				// Removing the listener first stops the commit below, including the cleared key,
				// from calling this method again.
				sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);

				final String newValue = sharedPreferences.getString(key, "");
				Logger.debug("SP Change value:", newValue);

				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("pref_theme", newValue);

				if (key.equals("pref_theme_cute")) {
					editor.putString("pref_theme_cool", "");
				}
				if (key.equals("pref_theme_cool")) {
					editor.putString("pref_theme_cute", "");
				}
				editor.commit();
				app.themeResId = app.resolveThemeId();
				((SettingActivity) activity).setResultExtra(true, "pref_theme", newValue);
				activity.finish();
			}
		}
	}

	private void updateThemeSummary() {
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		// A stored value missing from themeNames gives null, which clears the summary.
		String name = (String) themeNames.get(prefs.getString("pref_theme", "Default"));
		Preference preference = findPreference("pref_theme");
		preference.setSummary(name);
	}

}
