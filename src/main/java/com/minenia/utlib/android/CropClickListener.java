/*
 * Forwards a tap on the crop button to the host's listener, passing the currently previewed image
 * URI.
 */
package com.minenia.utlib.android;

import android.view.View;

class CropClickListener implements View.OnClickListener {

	final PreviewFragment preview;
	
	CropClickListener(PreviewFragment previewFragment){
		this.preview = previewFragment;
	}

	@Override
	public void onClick(View v) {
		preview.listener.onCropRequested(preview.previewUri);
	}

}
