/*
 * Keeps the mode that the crop view returns from setCropMode(1) as the activity's current crop
 * mode.
 */
package com.minenia.cropper.android;

import android.view.View;

/**
 * Switches the crop frame to square mode.
 */
class SquareRatioClickListener implements View.OnClickListener {
	final CropActivity activity;

	SquareRatioClickListener(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cropMode = activity.cropView.setCropMode(1);
	}
}
