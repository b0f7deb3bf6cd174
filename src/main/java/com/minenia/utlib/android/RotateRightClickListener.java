/*
 * Turns the on-screen preview right by 90 degrees via PreviewFragment.rotateRight; the file is
 * untouched until save.
 */
package com.minenia.utlib.android;

import android.view.View;

class RotateRightClickListener implements View.OnClickListener {

	final PreviewFragment preview;
	
	RotateRightClickListener(PreviewFragment previewFragment){
		this.preview = previewFragment;
	}

	@Override
	public void onClick(View v) {
		preview.rotateRight();
	}

}
