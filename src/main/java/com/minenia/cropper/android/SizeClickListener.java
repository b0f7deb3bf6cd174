package com.minenia.cropper.android;

import android.view.View;

/**
 * Opens the size dialog with the current crop size, limited to the screen size; the activity hears
 * the result in onSizeSelected.
 */
class SizeClickListener implements View.OnClickListener {
	final CropActivity activity;

	SizeClickListener(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SizeDialogFragment.newInstance(activity.cropWidth, activity.cropHeight, activity.screenSize.x, activity.screenSize.y)
				.show(activity.getFragmentManager(), "SIZE_DIALOG");
	}
}
