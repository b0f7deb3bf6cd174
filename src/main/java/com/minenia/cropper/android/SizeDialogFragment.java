/*
 * Dialog that asks for an output width and height, prefilled from its arguments. newInstance puts
 * the starting size and the maximum limits into the arguments. onAttach takes the activity as
 * SizeListener when it implements one and sets minSize to 28dp in pixels. onCreateDialog builds
 * the fields and reads the limits. onStart puts SizeConfirmListener on the OK button, and that
 * listener reads the fields and limits held here.
 */
package com.minenia.cropper.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.android.util.ImageFileUtils;

public class SizeDialogFragment extends DialogFragment {

	/**
	 * Set in onCreateDialog and read by SizeConfirmListener.
	 */
	EditText widthEdit;
	EditText heightEdit;
	TextView errorText;
	SizeListener sizeListener;
	/**
	 * Minimum side length in pixels, set in onAttach.
	 */
	int minSize;

	int maxWidth;
	int maxHeight;

	private static final String KEY_WIDTH = "KEY_WIDTH";
	private static final String KEY_HEIGHT = "KEY_HEIGHT";
	private static final String KEY_MAX_WIDTH = "KEY_MAX_WIDTH";
	private static final String KEY_MAX_HEIGHT = "KEY_MAX_HEIGHT";

	/**
	 * w and h prefill the fields, while limitW and limitH become the upper bounds checked on
	 * confirm.
	 */
	public static SizeDialogFragment newInstance(int w, int h, int limitW, int limitH) {
		SizeDialogFragment fragment = new SizeDialogFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_WIDTH, w);
		args.putInt(KEY_HEIGHT, h);

		args.putInt(KEY_MAX_WIDTH, limitW);
		args.putInt(KEY_MAX_HEIGHT, limitH);

		fragment.setArguments(args);
		return fragment;
	}

	public SizeDialogFragment() {
		// Requires empty public constructor
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement SizeListener, sizeListener is null and a valid
		// confirm just dismisses the dialog.
		if(activity instanceof SizeListener) {
			sizeListener =(SizeListener) activity;
		} else {
			sizeListener = null;
		}
		minSize = ImageFileUtils.dpToPx(activity, 28);
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int w, h;

		// With no saved state the arguments are read instead. A missing key falls back to 240 for
		// the size and 320 for the limits.
		if(savedInstanceState == null) {
			savedInstanceState = getArguments();
		}
		w = savedInstanceState.getInt(KEY_WIDTH, 240);
		h = savedInstanceState.getInt(KEY_HEIGHT, 240);
		maxWidth = savedInstanceState.getInt(KEY_MAX_WIDTH, 320);
		maxHeight = savedInstanceState.getInt(KEY_MAX_HEIGHT, 320);

		@SuppressWarnings("deprecation")
		ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.dialog_size_title);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_size_layout, null);
		widthEdit = (EditText)view.findViewById(R.id.edSizeW);
		heightEdit = (EditText)view.findViewById(R.id.edSizeH);
		errorText = (TextView) view.findViewById(R.id.txtSizeError);
		widthEdit.setText(String.valueOf(w));
		heightEdit.setText(String.valueOf(h));
		// The error line starts empty and is filled only by SizeConfirmListener.
		errorText.setText(null);
		builder.setView(view);

		// The null listener only creates the button. The real handler goes on in onStart, once the
		// dialog is shown and getButton can return the button.
		builder.setPositiveButton(android.R.string.ok, null);

		return builder.create();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Dirty hack to prevent dialog dismiss
		AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog != null) {
			Button confirmButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
			confirmButton.setOnClickListener(new SizeConfirmListener(this, dialog));
		}
	}

	/**
	 * Saves nothing beyond what the superclass saves.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
