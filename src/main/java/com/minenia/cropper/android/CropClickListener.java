package com.minenia.cropper.android;

import android.view.View;

/**
 * Hides the crop frame and saves the framed part; saveCropPicture shows the frame again on failure.
 */
class CropClickListener implements View.OnClickListener {
	final CropActivity activity;

	CropClickListener(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cropView.setVisibility(View.INVISIBLE);
		activity.saveCropPicture();
	}
}
