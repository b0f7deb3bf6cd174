/*
 * Writes the rotation chosen in the panel to the image file through PreviewFragment.saveRotation,
 * which then hides the panel.
 */
package com.minenia.utlib.android;

import android.view.View;

class RotateSaveClickListener implements View.OnClickListener {
	
	final PreviewFragment preview;
	
	RotateSaveClickListener(PreviewFragment previewFragment){
		this.preview = previewFragment;
	}

	@Override
	public void onClick(View v) {
		preview.saveRotation();
	}

}
