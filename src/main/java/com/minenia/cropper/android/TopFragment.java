/*
 * Start screen whose gallery button opens the system image picker; the picked image URI is passed
 * to CropActivity. openGallery uses request code 2001, onActivityResult checks for that same code,
 * and any other code goes to the superclass. onStart sends a screen-view hit named after the class
 * to the app tracker.
 */
package com.minenia.cropper.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TopFragment extends Fragment {
	public static TopFragment newInstance() {
		return new TopFragment();
	}
	public TopFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 2001:
				// A cancelled pick, or a result with no data URI, starts nothing.
				if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
					// An explicit intent that carries the picked URI as its data.
					Intent intent = new Intent(getActivity().getApplicationContext(), CropActivity.class);
					intent.setData(data.getData());

					startActivity(intent);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_top, container, false);

		Button button = (Button) view.findViewById(R.id.btnGallery);
		button.setOnClickListener(new GalleryClickListener(this));

		return view;
	}

    @Override
    public void onStart() {
        super.onStart();
        // The hosting activity's application must be a CropperApp, or this cast throws.
        Tracker tracker = ((CropperApp)getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName(this.getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    final void openGallery() {
		Intent photoPickerIntent = new Intent();
		// Only a MIME type is set, with no data URI, so any image type can be picked.
		photoPickerIntent.setType("image/*");
		photoPickerIntent.setAction(Intent.ACTION_PICK);

		startActivityForResult(photoPickerIntent, 2001);
	}

}
