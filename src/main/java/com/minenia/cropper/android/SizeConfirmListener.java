/*
 * Checks the width and height typed into SizeDialogFragment when OK is pressed. A valid size goes
 * to the fragment's sizeListener, if there is one, and closes the dialog. An invalid size shows
 * all messages in errorText and leaves the dialog open.
 */
package com.minenia.cropper.android;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

class SizeConfirmListener implements View.OnClickListener {
	final SizeDialogFragment fragment;
	final AlertDialog dialog;

	SizeConfirmListener(SizeDialogFragment sizeDialogFragment, AlertDialog alertDialog) {
		fragment = sizeDialogFragment;
		dialog = alertDialog;
	}

	@Override
	public void onClick(View v) {
		try {
			int w = Integer.parseInt(fragment.widthEdit.getText().toString(), 10);
			int h = Integer.parseInt(fragment.heightEdit.getText().toString(), 10);
			// Each limit that fails appends its message, so several can show at once. For example,
			// 400x20 with maxWidth 320 gets both the minimum-size and the max-width message.
			String errors = "";
			if(w < fragment.minSize || h < fragment.minSize) {
				errors += fragment.getString(R.string.dialog_size_erro_min_size, fragment.minSize);
			}
			if(w > fragment.maxWidth) {
				errors += fragment.getString(R.string.dialog_size_erro_max_width, fragment.maxWidth);
			}
			if(h > fragment.maxHeight) {
				errors += fragment.getString(R.string.dialog_size_erro_max_height, fragment.maxHeight);
			}
			if(TextUtils.isEmpty(errors)) {
				if(fragment.sizeListener != null) {
					fragment.sizeListener.onSizeSelected(w, h);
				}
				dialog.dismiss();
			} else {
				fragment.errorText.setText(errors);
			}
		} catch (NumberFormatException e) {
			fragment.errorText.setText(R.string.dialog_size_error_numbar);
			e.printStackTrace();
		}
	}
}
