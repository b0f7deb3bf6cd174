package com.minenia.cropper.android;

/**
 * Build settings: the debug level, the folder under Pictures for saved crops and the banner's ad
 * unit id.
 */
public final class AppConfig {
	public static final int debugLevel = 0;
	public static final String folderName = "Cropper";
	// A placeholder: the ad view is a stand-in that fetches nothing.
	public static final String bannerAdUnitId = "banner-placeholder";
}
