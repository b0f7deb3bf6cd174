package com.minenia.cropper.android;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Callback for the media scan of a saved crop. Completion needs no action.
 */
class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
	final CropActivity activity;

	ScanCompletedListener(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
	}
}
