package com.minenia.cropper.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.minenia.utlib.android.PreviewFragment;
import com.minenia.utlib.android.PreviewListener;

/**
 * Shows a saved picture in PreviewFragment with share, delete, rotate and crop buttons.
 */
public class PreviewActivity extends Activity implements PreviewListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // 1 share, 2 delete, 4 rotate, 8 crop; no special button.
            // The delete confirmation finds the fragment by its tag.
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, PreviewFragment.newInstance(getIntent().getData(), 1 | 2 | 4 | 8),
                            "PREVIEW_FRAGMENT")
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Tracker tracker = ((CropperApp)getApplication())
                .getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName(getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onCropRequested(Uri uri) {
        Intent intent = new Intent(getApplicationContext(), CropActivity.class);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * The rotated picture is a new file; it becomes this screen's picture.
     */
    @Override
    public void onImageRotated(Uri uri) {
        setIntent(new Intent(getIntent()).setData(uri));
    }

    @Override
    public void onSpecialRequested(Uri uri) {
    }

    @Override
    public void onPictureDeleted() {
        finish();
    }
}
