package com.minenia.cropper.android;

import android.view.View;

/**
 * Switches the crop frame to free mode.
 */
class FreeRatioClickListener implements View.OnClickListener {
	final CropActivity activity;

	FreeRatioClickListener(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cropMode = activity.cropView.setCropMode(0);
	}
}
