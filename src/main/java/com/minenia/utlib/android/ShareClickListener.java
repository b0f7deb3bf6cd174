/*
 * Sends the current preview URI to PreviewFragment.shareImage, which does nothing when no image is
 * set.
 */
package com.minenia.utlib.android;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	
	final PreviewFragment preview;
	
	ShareClickListener(PreviewFragment previewFragment){
		this.preview = previewFragment;
	}

	@Override
	public void onClick(View v) {
		preview.shareImage(preview.previewUri);
	}

}
