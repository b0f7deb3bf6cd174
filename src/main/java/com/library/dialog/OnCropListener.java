package com.library.dialog;

/**
 * Told by DoneDialog when its OK button is pressed.
 */
public interface OnCropListener {

	void onDoneAction(int value);
}
