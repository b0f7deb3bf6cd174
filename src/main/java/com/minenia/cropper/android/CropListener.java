/*
 * Pair of callbacks fired by CropTouchListener when a crop gesture starts and when it ends.
 */
package com.minenia.cropper.android;

public interface CropListener {
	void onCropStart();
	void onCropEnd();
}
