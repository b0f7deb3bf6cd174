package com.common.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

/**
 * A message dialog in the given theme and gravity. Its buttons call the MessageDialogListener of
 * the fragment held under the target tag.
 */
public class MessageFragment extends DialogFragment implements DialogInterface.OnClickListener {

	public static MessageFragment newInstance(int gravity, String title, String message,
			String positive, String negative, String targetTag, int theme) {
		MessageFragment fragment = new MessageFragment();
		Bundle args = new Bundle();
		args.putInt("GRAVITY", gravity);
		args.putString("TITLE", title);
		args.putString("MESSAGE", message);
		args.putString("POSITIVE", positive);
		args.putString("NEGATIVE", negative);
		args.putString("TARGET_TAG", targetTag);
		args.putInt("THEME", theme);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(), args.getInt("THEME")));
		builder.setTitle(args.getString("TITLE"));
		builder.setMessage(args.getString("MESSAGE"));
		builder.setPositiveButton(args.getString("POSITIVE"), this);
		builder.setNegativeButton(args.getString("NEGATIVE"), this);
		Dialog dialog = builder.create();
		dialog.getWindow().setGravity(args.getInt("GRAVITY"));
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Fragment target = getFragmentManager().findFragmentByTag(getArguments().getString("TARGET_TAG"));
		if (target instanceof MessageDialogListener) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				((MessageDialogListener) target).onPositiveClick(0);
			} else {
				((MessageDialogListener) target).onNegativeClick(0);
			}
		}
	}
}
