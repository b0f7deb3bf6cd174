/*
 * Callbacks the hosting activity must implement; PreviewFragment casts its activity to this type
 * in onAttach.
 */
package com.minenia.utlib.android;

import android.net.Uri;

public interface PreviewListener {
	public void onCropRequested(Uri uri);
	public void onImageRotated(Uri uri);
	public void onSpecialRequested(Uri uri);
	public void onPictureDeleted();
}
