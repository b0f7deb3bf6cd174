/*
 * Hands the current preview URI to the host's special-action callback, skipping the call when no
 * listener is attached.
 */
package com.minenia.utlib.android;

import android.view.View;

class SpecialClickListener implements View.OnClickListener{
	
	final PreviewFragment preview;
	
	SpecialClickListener(PreviewFragment previewFragment){
		this.preview = previewFragment;
	}

	@Override
	public void onClick(View v) {
		if(preview.listener != null)
			preview.listener.onSpecialRequested(preview.previewUri);
	}

}
