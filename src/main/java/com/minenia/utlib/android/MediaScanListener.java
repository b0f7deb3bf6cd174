/*
 * Completion callback for the media scan that saveRotation starts on the written file; it ignores
 * the scanned path and URI.
 */
package com.minenia.utlib.android;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

	final PreviewFragment preview;
	
	MediaScanListener(PreviewFragment previewFragment){
		this.preview = previewFragment;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
	}
}
