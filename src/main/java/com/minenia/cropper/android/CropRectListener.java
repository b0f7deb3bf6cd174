package com.minenia.cropper.android;

import android.graphics.RectF;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Zoom matrix listener: keeps the first display rectangle after a picture is loaded, which
 * saveCropPicture maps the current one onto.
 */
class CropRectListener implements PhotoViewAttacher.OnMatrixChangedListener {
	final CropActivity activity;

	CropRectListener(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMatrixChanged(RectF rect) {
		if (activity.imageRect == null && !rect.isEmpty()) {
			activity.imageRect = new RectF(rect);
		}
	}
}
