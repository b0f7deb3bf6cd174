/*
 * Turns the on-screen preview left by 90 degrees via PreviewFragment.rotateLeft; the file is
 * untouched until save.
 */
package com.minenia.utlib.android;

import android.view.View;

class RotateLeftClickListener implements View.OnClickListener {
	
	final PreviewFragment preview;
	
	RotateLeftClickListener(PreviewFragment previewFragment){
		this.preview = previewFragment;
	}

	@Override
	public void onClick(View v) {
		preview.rotateLeft();
	}

}
