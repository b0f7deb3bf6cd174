package com.minenia.cropper.android;

/**
 * Whether the premium product is bought, as BillingListener last reported it; kept in the
 * preferences so CropperApp.premium survives a restart.
 */
class AdState {
	static final String KEY_PREMIUM = "PREMIUM_PURCHASED";
	final CropperApp app;
	boolean adEnabled;

	AdState(CropperApp app) {
		this.app = app;
		adEnabled = app.premium;
	}

	void update(boolean purchased) {
		adEnabled = purchased;
		app.premium = purchased;
		app.prefs.edit().putBoolean(KEY_PREMIUM, purchased).apply();
	}
}
