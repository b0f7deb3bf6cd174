package com.common.android.util;

/**
 * Receives the button clicks of a MessageFragment.
 */
public interface MessageDialogListener {

	void onPositiveClick(int code);

	void onNegativeClick(int code);
}
