/*
 * Gets the size confirmed in SizeDialogFragment; the hosting activity implements it so onAttach
 * can find it.
 */
package com.minenia.cropper.android;

public interface SizeListener {
	void onSizeSelected(int w, int h);
}
