/*
 * Resets the theme to Default when the fragment's default-theme preference is clicked. It then
 * finishes SettingActivity with that choice as its result. The fragment's change listener is
 * unregistered before the write, because clearing pref_theme_cool and pref_theme_cute would
 * otherwise run its handler for those keys.
 */
package com.minenia.cropper.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

class DefaultThemeClickListener implements Preference.OnPreferenceClickListener {
	final ThemeSettingsFragment fragment;
	DefaultThemeClickListener(ThemeSettingsFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Activity activity = fragment.getActivity();
		// A detached fragment writes nothing, but the click is still reported as handled.
		if (activity != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			prefs.unregisterOnSharedPreferenceChangeListener(fragment);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("pref_theme", "Default");
			editor.putString("pref_theme_cool", "");
			editor.putString("pref_theme_cute", "");
			editor.commit();
			// Recomputed after commit, so the theme id is resolved once the new values are stored.
			fragment.app.themeResId = fragment.app.resolveThemeId();
			((SettingActivity) activity).setResultExtra(true, "pref_theme", "Default");
			activity.finish();
		}
		return true;
	}
}
