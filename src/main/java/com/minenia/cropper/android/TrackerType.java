/*
 * Keys for CropperApp.getTracker; the code here only uses APP_TRACKER.
 */
package com.minenia.cropper.android;

public enum  TrackerType {
	APP_TRACKER,
	GLOBAL_TRACKER,
	ECOMMERCE_TRACKER
}
