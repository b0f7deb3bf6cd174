/*
 * Fills the window's content area with the settings fragment and packs one setting change into
 * three extras under RESULT_OK for the starting activity to read.
 */
package com.minenia.cropper.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hosts ThemeSettingsFragment and hands its change back to MainActivity as the result.
 */
public class SettingActivity extends Activity {
	/**
	 * A caller reading the result must use these same three strings as keys.
	 */
	static final String EXTRA_CHANGED = "CHANGED";
	static final String EXTRA_KEY = "KEY";
	static final String EXTRA_VALUE = "VALUE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a saved state the fragment manager restores the fragment itself, and replacing it
		// would drop that restored instance for a fresh one.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new ThemeSettingsFragment()).commit();
		}
	}

	/**
	 * Each call overwrites any earlier result. The code is RESULT_OK either way, so only the
	 * CHANGED extra tells whether anything changed.
	 */
	void setResultExtra(boolean changed, String key, String value) {
		Intent data = new Intent();
		data.putExtra(EXTRA_CHANGED, changed);
		data.putExtra(EXTRA_KEY, key);
		data.putExtra(EXTRA_VALUE, value);
		setResult(RESULT_OK, data);
	}
}
