package com.library.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Shows a message above an ad banner. OK dismisses it and calls the host's
 * OnCropListener.onDoneAction with the given value.
 */
public class DoneDialog extends DialogFragment implements DialogInterface.OnClickListener {

	private AdView adView;

	public static DoneDialog newInstance(int value, String message, String adUnitId) {
		DoneDialog dialog = new DoneDialog();
		Bundle args = new Bundle();
		args.putInt("VALUE", value);
		args.putString("MESSAGE", message);
		args.putString("AD_UNIT_ID", adUnitId);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity activity = getActivity();
		Bundle args = getArguments();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(activity);
		text.setText(args.getString("MESSAGE"));
		layout.addView(text);
		adView = new AdView(activity);
		adView.setAdUnitId(args.getString("AD_UNIT_ID"));
		layout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
		return new AlertDialog.Builder(activity)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, this)
				.create();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Activity activity = getActivity();
		dismiss();
		if (activity instanceof OnCropListener) {
			((OnCropListener) activity).onDoneAction(getArguments().getInt("VALUE"));
		}
	}
}
