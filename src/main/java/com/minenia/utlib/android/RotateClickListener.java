/*
 * Opens the rotate panel through PreviewFragment, which also resets the accumulated rotation to
 * zero.
 */
package com.minenia.utlib.android;

import android.view.View;

class RotateClickListener implements View.OnClickListener{
	
	final PreviewFragment preview;

	RotateClickListener(PreviewFragment previewFragment){
		this.preview = previewFragment;
	}
	
	@Override
	public void onClick(View view) {
		preview.showRotatePanel();
	}

}
