/*
 * Click handler for the gallery button; it hands off to TopFragment.openGallery, which starts the
 * image picker.
 */
package com.minenia.cropper.android;

import android.view.View;

class GalleryClickListener implements View.OnClickListener {
	final TopFragment fragment;
	GalleryClickListener(TopFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		//Open a gallery to pick
		fragment.openGallery();

	}
}
