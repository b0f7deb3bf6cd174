package com.minenia.cropper.android;

import android.app.Activity;
import android.view.View;

/**
 * Leaves the crop screen, answering RESULT_CANCELED when it was called for a result.
 */
class CancelClickListener implements View.OnClickListener {
	final CropActivity activity;

	CancelClickListener(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.calledForResult) {
			activity.setResult(Activity.RESULT_CANCELED);
		}
		activity.finish();
	}
}
