/*
 * Runs the crop screen: it takes an image Uri from the launching intent, decodes a screen-fitted
 * and optionally auto-rotated copy into a zoomable preview, and lets the user drag a crop frame in
 * one of four modes. On confirm, saveCropPicture maps the frame back to full-resolution source
 * pixels, decodes only that region, reapplies EXIF orientation and, in fixed-size modes, scales
 * it. The crop is then returned to the caller as a bitmap or Uri, or written to a file and shown
 * in a preview screen. decodeFitBitmap must run before a save, because it fills imageWidth,
 * imageHeight, displayMatrix and exifMatrix, which the save reads.
 */
package com.minenia.cropper.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.library.dialog.DoneDialog;
import com.library.dialog.OnCropListener;
import com.common.android.util.ImageFileUtils;
import com.common.android.util.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * CropView calls back through CropListener (onCropStart/onCropEnd fade the bars) and SizeListener
 * (onSizeSelected fixes the output size); onDoneAction from the done dialog opens the preview.
 */
public class CropActivity extends Activity implements OnCropListener, CropListener, SizeListener {


    /**
     * Source image; null after extraction makes the activity cancel and finish. Kept across
     * recreation under PICT_URI.
     */
    private Uri pictureUri;
    /**
     * File Uri of the last written crop; when it comes back non-null from saved state, onCreate
     * goes straight to the preview.
     */
    private Uri savedUri;

    /**
     * Only carried through saved state under CROP_PATH and cleared for each new picture.
     */
    private String cropPath;
    /**
     * MediaStore.EXTRA_OUTPUT from a crop-action intent. When null, the crop goes to cropDir, or
     * in mode 3 back to the caller as a bitmap extra.
     */
    private Uri outUri;
    /**
     * The "return-data" extra, defaulting to true; together with calledForResult it decides
     * whether the result goes back to the caller or to the preview screen.
     */
    private boolean returnData;

    private FrameLayout imageFrame;

    private ImageView previewImage;
    private AdView adView;
    private LinearLayout cropBar;
    private Button cancelButton;
    private Button okButton;

    private RadioGroup shapeGroup;
    private RadioButton lockShapeButton;
    private RadioButton squareButton;
    private RadioButton rectButton;
    CropView cropView ;

    /**
     * 0 checks the rect button, 1 the square button (and makes the default frame square), 2 is set
     * by onSizeSelected and 3 by the crop action; modes 2 and 3 check the lock button and make
     * saving scale to cropWidth x cropHeight.
     */
    int cropMode;
    /**
     * Output size for modes 2 and 3. Read from preferences (default 240), from the crop intent's
     * outputX/outputY (default 200) or from saved state.
     */
    int cropWidth;
    int cropHeight;

    /**
     * 48dp in pixels, reset by every extractUri call; loadPicture rejects smaller previews, and
     * the value is the minimum frame size given to CropView.
     */
    private int minWidth;
    private int minHeight;

    /**
     * Stored pixel size of the source before EXIF rotation, read by decodeFitBitmap's bounds pass;
     * saveCropPicture scales crop coordinates into this size.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * 1 when the preview is turned +90 degrees or its axes are swapped by EXIF alone, -1 when
     * turned -90, 0 otherwise.
     */
    private int rotation;

    private boolean autoRotate;

    /**
     * True only when started with startActivityForResult, since getCallingActivity is null
     * otherwise.
     */
    boolean calledForResult;

    /**
     * Set for each new picture so the next window focus, when the preview has its laid-out size,
     * places the crop frame once.
     */
    private boolean needsLayout;

    /**
     * Display size, used as the bounding box when decoding the preview.
     */
    Point screenSize;
    /**
     * Target rectangle onto which zoomHelper's display rect is mapped when saving; cleared to null
     * on every successful load, so it must be set again before saveCropPicture dereferences it.
     */
    RectF imageRect;
    /**
     * Maps pixels of the sampled decode to the preview bitmap: EXIF orientation, optional
     * auto-rotation and the fit scale. saveCropPicture inverts it.
     */
    private Matrix displayMatrix;
    /**
     * EXIF orientation for JPEG sources, identity otherwise; applied to the decoded crop region so
     * the saved image is upright.
     */
    private Matrix exifMatrix;

    private SharedPreferences prefs;

    private PhotoViewAttacher zoomHelper;

    private CropperApp app;

    /**
     * Pictures directory plus AppConfig.folderName; holds crops made without an outUri.
     */
    private File cropDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        app = (CropperApp)getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Passed to decodeFitBitmap as isDirRotate, which turns the preview when its orientation
        // differs from the screen's.
        autoRotate = prefs.getBoolean("pref_ajust_rotate", false);
        // Last size picked through onSizeSelected, or 240 when none was saved.
        cropWidth = prefs.getInt("SIZE_CROP_W", 240);
        cropHeight = prefs.getInt("SIZE_CROP_H", 240);

        needsLayout = true;
        displayMatrix = new Matrix();
        exifMatrix = new Matrix();
        imageRect = null;
        calledForResult = (getCallingActivity() != null);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        screenSize = new Point();
        disp.getSize(screenSize);

        imageFrame = (FrameLayout) findViewById(R.id.loImgFrame);
        previewImage = (ImageView) findViewById(R.id.imgPreView);
        cropBar = (LinearLayout) findViewById(R.id.loCropBar);
        cancelButton = (Button) findViewById(R.id.btnCropCancel);
        okButton = (Button) findViewById(R.id.btnCropOK);
        lockShapeButton = (RadioButton) findViewById(R.id.rdbShapeLock);
        squareButton = (RadioButton) findViewById(R.id.rdbShapeSquare);
        rectButton = (RadioButton) findViewById(R.id.rdbShapeRect);
        shapeGroup = (RadioGroup)findViewById(R.id.rdgShapeBar);

        cropView = (CropView)findViewById(R.id.cropView1);
        adView = (AdView) this.findViewById(R.id.adView);
        // Ads are hidden only for premium users in a release debug level; any debug level above 0
        // shows them.
        if(app.premium && AppConfig.debugLevel == 0){
            adView.setVisibility(View.GONE);
        }else {

            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            // A failed ad request is only logged so the crop screen still opens.
            try {
                adView.loadAd(adRequest);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // cropMode is reset before extractUri because a crop-action intent raises it to 3 there.
        // extractUri also uses cropView and shapeGroup, so it must come after their lookups.
        if (savedInstanceState == null) {
            cropPath = null;
            cropMode = 0;
            pictureUri = extractUri(getIntent());
            savedUri = null;
        } else {
            // Saved values override the preference size read above, so recreating the activity
            // keeps the size in effect.
            pictureUri = savedInstanceState.getParcelable("PICT_URI");
            cropPath = savedInstanceState.getString("CROP_PATH");
            cropMode = savedInstanceState.getInt("CROP_MODE", 0);
            cropWidth = savedInstanceState.getInt("SIZE_CROP_W",240);
            cropHeight = savedInstanceState.getInt("SIZE_CROP_H",240);
            outUri = savedInstanceState.getParcelable("OUT_URI");
            returnData = savedInstanceState.getBoolean("OUT_RET",true);
            savedUri =  savedInstanceState.getParcelable("SAVED_URI");
            // openPreview starts the preview and finishes this activity, since the crop was
            // already written.
            if (savedUri != null){
                openPreview(savedUri);
            }
        }

        // finish() does not end onCreate, so the listener and mode setup below still run on this
        // path.
        if (pictureUri == null) {
            if (calledForResult) {
                setResult(Activity.RESULT_CANCELED);
            }


            finish();
        }
        // Zoom is limited to 0.2x to 8x; every matrix change is reported to CropRectListener.
        zoomHelper = new PhotoViewAttacher(previewImage);
        zoomHelper.setMinScale(0.2f);
        zoomHelper.setMaxScale(8.0f);
        zoomHelper.setOnMatrixChangeListener( new CropRectListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        okButton.setOnClickListener(new CropClickListener(this));
        lockShapeButton.setOnClickListener(new SizeClickListener(this));
        squareButton.setOnClickListener(new SquareRatioClickListener(this));
        rectButton.setOnClickListener(new FreeRatioClickListener(this));

        // applyMode normalises unknown modes to 0, checks the matching radio button and keeps
        // whatever cropView.setCropMode returns.
        cropMode = applyMode(cropMode);

        StringBuilder sbDir = new StringBuilder();
        sbDir.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
        sbDir.append(File.separator + AppConfig.folderName);
        cropDir = new File(sbDir.toString());
        if (!cropDir.exists()) {
            cropDir.mkdirs();
        }
    }
    /**
     * Reuses this instance for a new picture and resets the per-picture state as a fresh onCreate
     * would, including the one-time frame layout.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        calledForResult = (getCallingActivity() != null);
        needsLayout = true;
        // Reset before extractUri so a crop action can still switch to mode 3.
        cropMode = 0;
        cropPath = null;
        savedUri =null;
        pictureUri = extractUri(intent);

        if (pictureUri == null) {
            if (calledForResult) {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();

        }else{
            cropMode = applyMode(cropMode);
            // The crop view is shown again here, as the save failure paths also do.
            cropView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Example: applyMode(7) hits the default branch, checks the rect button and returns
     * cropView.setCropMode(0); modes 2 and 3 share the lock button.
     */
    private int applyMode(int mode){
        int buttonId;
        switch (mode) {
            case 0:
                buttonId=R.id.rdbShapeRect;
                break;
            case 1:
                buttonId=R.id.rdbShapeSquare;
                break;
            case 2:
            case 3:
                buttonId=R.id.rdbShapeLock;
                break;
            default:
                buttonId=R.id.rdbShapeRect;
                mode = 0;
                break;
        }
        shapeGroup.check(buttonId);
        return cropView.setCropMode(mode);
    }

    /**
     * Besides returning the Uri, it resets minWidth, minHeight, outUri and returnData. SEND reads
     * EXTRA_STREAM, EDIT and no action read the data Uri, the crop action also reads size, output
     * and return-data extras, and any other action yields null.
     */
    private Uri extractUri(Intent intent) {
        Uri uri = null;
        minHeight = minWidth = ImageFileUtils.dpToPx(getApplicationContext(),48);
        outUri = null;
        returnData = true;
        if (intent.getAction() != null) {
            if (intent.getAction().equals(Intent.ACTION_SEND)) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            } else if (intent.getAction().equals(Intent.ACTION_EDIT)) {
                uri = intent.getData();
            } else if (intent.getAction().equals("com.android.camera.action.CROP")) {
                uri = intent.getData();
                cropWidth =intent.getIntExtra("outputX", 200);
                cropHeight = intent.getIntExtra("outputY", 200);
                outUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                returnData = intent.getBooleanExtra("return-data", true);
                // The fixed mode 3 and the hidden shape bar keep the user from changing the size
                // the caller asked for.
                cropMode = cropView.setCropMode(3);
                shapeGroup.setVisibility(View.GONE);
            }
        } else {
            uri = intent.getData();
        }
        if (uri != null) {
            Logger.debug("INTENT uri", uri.getPath());
        }

        return uri;
    }

    /**
     * Decodes the picture each time the activity starts, fitted to the screen. On failure a caller
     * gets RESULT_CANCELED; otherwise MainActivity is started with CLEAR_TOP.
     */
    @Override
    protected void onStart() {
        super.onStart();
        boolean isLoadPic = loadPicture(pictureUri, screenSize.x, screenSize.y);
        if(!isLoadPic){
            if (calledForResult) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }else{
                Intent nextIntent = new Intent();
                nextIntent.setClass(getApplicationContext(), MainActivity.class);
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nextIntent);
            }
        }
        // Sends one analytics screen view under the class's simple name.
        Tracker tracker = app.getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName(getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        if(!app.premium || AppConfig.debugLevel>0){
            DoneDialog dialog = (DoneDialog)getFragmentManager().findFragmentByTag("DONE_DIALOG");
            if(dialog==null){
                DoneDialog.newInstance(0, getString(R.string.dialog_done_msg), AppConfig.bannerAdUnitId);
            }
        }

    }

    /**
     * Keys match the ones onCreate restores from.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("PICT_URI", pictureUri);
        outState.putString("CROP_PATH", cropPath);
        outState.putInt("CROP_MODE", cropMode);
        outState.putInt("SIZE_CROP_W",cropWidth);
        outState.putInt("SIZE_CROP_H",cropHeight);
        outState.putParcelable("OUT_URI", outUri);
        outState.putBoolean("OUT_RET", returnData);
        outState.putParcelable("SAVED_URI",savedUri);
    }

    /**
     * Runs once per picture, after layout, because only then does the preview report its real
     * size.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && needsLayout) {
            int imgW = previewImage.getWidth();
            int imgH = previewImage.getHeight();
            int lmtW = 0;
            int lmtH =0;
            int defW;
            int defH;
            // Fixed modes give a frame of the target size clamped to the preview and pass that
            // size as the limit. Other modes take a third of the preview, and square mode keeps
            // the shorter side: a 1080x1500 preview gives 360x360 at offset (360, 570).
            if(cropMode>=2){
                lmtW = Math.min(cropWidth, imgW);
                lmtH = Math.min(cropHeight, imgH);
                defW = lmtW;
                defH = lmtH;
            }else {
                defW = imgW / 3;
                defH = imgH / 3;
                if (cropMode == 1) {
                    if (defW > defH) {
                        defW = defH;
                    } else {
                        defH = defW;
                    }
                }
            }
            int offsetX = Math.max(0, (previewImage.getWidth() - defW) / 2);
            int offsetY = Math.max(0, (previewImage.getHeight() - defH) / 2);
            cropView.setup(offsetX, offsetY, defW, defH, 0, 0, lmtW, lmtH, this);
            // The frame may move only within the preview's bounds, offset by the image frame's
            // position, and may not shrink below minWidth x minHeight.
            cropView.setCropRange(0, 0, previewImage.getWidth(), previewImage.getHeight(), imageFrame.getLeft(), imageFrame.getTop(), minWidth, minHeight);
            cropBar.animate().setDuration(300).setStartDelay(0);
            needsLayout = false;
        }
    }


    /**
     * Ads are resumed and paused only for non-premium users.
     */
    @Override
    protected void onResume(){
        super.onResume();
        if(!app.premium){
            adView.resume();
        }
    }

    @Override
    protected void onPause(){
        if(!app.premium){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // The ad view is destroyed even when it was hidden.
        adView.destroy();
        super.onDestroy();
    }


    /**
     * The chosen size is applied to the frame, switches to mode 2 and is written to preferences so
     * the next onCreate starts with it; apply() writes in the background.
     */
    @Override
    public void onSizeSelected(int w, int h) {
        this.cropWidth = w;
        this.cropHeight = h;
        cropView.fitToRange(w,h);
        cropMode = cropView.setCropMode(2);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SIZE_CROP_W",w);
        editor.putInt("SIZE_CROP_H",h);
        editor.apply();
    }

    /**
     * Returns false when the Uri is null, ImageFileUtils.getPath finds no path, the file is
     * missing, decoding fails, or the preview is smaller than 48dp on a side; that last case shows
     * a toast and recycles the bitmap.
     */
    private boolean loadPicture(Uri uri, int width, int height) {
        Bitmap fitBitmap = null;
        boolean result = false;
        if (uri != null) {
            String filePath = ImageFileUtils.getPath(getApplicationContext(),uri);
            File file =null;
            if (filePath != null) {
                file = new File(filePath);
                if(file.exists()){
                    fitBitmap = decodeFitBitmap(filePath, width, height, 0, autoRotate,false);
                    if (fitBitmap != null) {
                        if (fitBitmap.getWidth() >= minWidth && fitBitmap.getHeight() >= minHeight) {
                            imageRect = null;
                            previewImage.setImageBitmap(fitBitmap);
                            // update() makes the zoom helper recompute its matrix for the new
                            // drawable.
                            zoomHelper.update();
                            result = true;
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.error_to_small, Toast.LENGTH_LONG).show();
                            fitBitmap.recycle();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * The bars fade out while the frame is dragged and back in when it ends.
     */
    @Override
    public void onCropStart() {
        cropBar.animate().alpha(0);
        shapeGroup.animate().alpha(0);
        if(!app.premium) {
            adView.animate().alpha(0);
        }
    }

    @Override
    public void onCropEnd() {
        cropBar.animate().alpha(1);
        shapeGroup.animate().alpha(1);
        if(!app.premium) {
            adView.animate().alpha(1);
        }
    }

    /**
     * Requires imageRect to be set and decodeFitBitmap to have run on pictureUri. The crop frame
     * is mapped to source pixels, decoded as a region, then returned, or written and previewed.
     */
    final void saveCropPicture(){
        Bitmap bmp = null;


        // The corners of imageRect, once mapped back like the crop rect, give the image's origin
        // and signed extent in decoded-bitmap coordinates.
        float[] points = new float[4];
        points[0] = imageRect.left;
        points[1] = imageRect.top;
        points[2] = imageRect.right;
        points[3] = imageRect.bottom;
        Logger.debug("POINT_INI", points[0] + "," + points[1] + "/" + points[2] + "," + points[3] +"/" + imageWidth + "," + imageHeight);

        // Map the crop frame from view coordinates into the displayed image, then undo the display scaling
        Matrix uiMatrix = new Matrix();
        // FILL maps the zoomed display rect exactly onto imageRect, which removes zoom and pan
        // from the crop rect.
        uiMatrix.setRectToRect(zoomHelper.getDisplayRect(), imageRect, Matrix.ScaleToFit.FILL);
        RectF cropRect = new RectF(cropView.getCropRect());
        uiMatrix.mapRect(cropRect);
        Logger.debug("RECT", cropRect.left + "," + cropRect.top + "/" + cropRect.right + "," + cropRect.bottom);

        // The inverse undoes the fit scale and any rotation; rotation can make an extent negative,
        // which the branches below handle.
        Matrix unSampleMatrix = new Matrix();
        displayMatrix.invert(unSampleMatrix);
        unSampleMatrix.mapRect(cropRect);
        unSampleMatrix.mapPoints(points);

        Logger.debug("POINT", points[0] + "," + points[1] + "/" + points[2] + "," + points[3] +"/" + imageWidth + "," + imageHeight);
        Logger.debug("RECT", cropRect.left + "," + cropRect.top + "/" + cropRect.right + "," + cropRect.bottom);

        // Offsets are measured from the mapped origin corner and truncated to whole pixels.
        int outLeft = (int)(cropRect.left-points[0]);
        int outRight = (int) (cropRect.right-points[0]);
        int outTop = (int)(cropRect.top-points[1]);
        int outBottom = (int)(cropRect.bottom-points[1]);
        // Signed extent of the image in decoded-bitmap space; scaling by imageWidth/diffX also
        // covers any sampling used in the decode.
        float diffX = points[2]-points[0];
        float diffY = points[3]-points[1];

        // A negative extent means the image is mirrored along that axis by the display matrix
        if(diffX>0 && diffY<0){
            // Y is mirrored, so the offset counts from the far edge; subtracting the negative
            // diffY shifts it back. Example: diffX 500, diffY -400, image 1000x800, outTop -300
            // gives (-300+400)*2 = 200.
            float scaleWidth = (float) imageWidth / diffX;
            float scaleHeight = (float) imageHeight / -diffY;
            outTop =(int)((outTop-diffY)*scaleHeight);
            outBottom =(int)((outBottom-diffY)*scaleHeight);
            outLeft =(int)(outLeft*scaleWidth);
            outRight =(int)(outRight*scaleWidth);

        }else if(diffX<0 && diffY>0){
            float scaleWidth = (float) imageWidth / -diffX;
            float scaleHeight = (float) imageHeight / diffY;
            outTop =(int)(outTop*scaleHeight);
            outBottom =(int)(outBottom*scaleHeight);
            outLeft =(int)((outLeft-diffX)*scaleWidth);
            outRight =(int)((outRight-diffX)*scaleWidth);

        }else if(diffX<0 && diffY<0){
            float scaleWidth = (float) imageWidth / -diffX;
            float scaleHeight = (float) imageHeight / -diffY;
            outTop =(int)((outTop-diffY)*scaleHeight);
            outBottom =(int)((outBottom-diffY)*scaleHeight);
            outLeft =(int)((outLeft-diffX)*scaleWidth);
            outRight =(int)((outRight-diffX)*scaleWidth);

        }else{
            float scaleWidth = (float) imageWidth / diffX;
            float scaleHeight = (float) imageHeight / diffY;
            outTop =(int)(outTop*scaleHeight);
            outBottom =(int)(outBottom*scaleHeight);
            outLeft =(int)(outLeft*scaleWidth);
            outRight =(int)(outRight*scaleWidth);
        }


        // Rounding can push the edges slightly outside the image, so they are clamped to its
        // bounds.
        if (outLeft < 0) {
            outLeft = 0;
        }
        if (outRight > imageWidth) {
            outRight = imageWidth;
        }
        if (outTop < 0) {
            outTop = 0;
        }
        if (outBottom > imageHeight) {
            outBottom = imageHeight;
        }

        // Trim a one pixel rounding difference between width and height
        switch((outRight-outLeft)-(outBottom-outTop)){
            // Example: a 301x300 result loses one column to become 300x300. This runs in every
            // mode, not only square.
            case 1:
                --outRight;
                break;
            case -1:
                --outBottom;
                break;
            default:
                break;
        }

        Rect locRect = new Rect(outLeft,outTop,outRight,outBottom);
        Logger.debug("RECT", locRect.left + "," + locRect.top + "/" + locRect.right + "," + locRect.bottom);

        // Density scaling is turned off so the region decodes at native pixel size.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        opt.inScaled = false;
        opt.inDensity = 0;
        opt.inTargetDensity = 0;

        String filePath = ImageFileUtils.getPath(getApplicationContext(), pictureUri);
        try {
            // Only locRect is decoded, so large sources need not fit in memory; the decoder is
            // recycled as soon as the region is read.
            BitmapRegionDecoder regDecoder = BitmapRegionDecoder.newInstance(filePath, true);
            Bitmap regBmp = regDecoder.decodeRegion(locRect, opt);
            regDecoder.recycle();

            bmp = Bitmap.createBitmap(regBmp, 0, 0, regBmp.getWidth(), regBmp.getHeight(), exifMatrix,false);

            // Fixed modes stretch each axis separately to the exact target. Example: a 480x480
            // region with a 240x240 target uses scale 0.5 on both axes.
            if(cropMode>=2){
                float scaleWidth = (float) cropWidth / bmp.getWidth();
                float scaleHeight = (float) cropHeight / bmp.getHeight();
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scaleWidth, scaleHeight);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), scaleMatrix, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            bmp = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            bmp = null;
        }
        FileOutputStream fos = null;


        // Interactive use shows the frame again so the user can retry, while a caller expecting
        // data gets RESULT_CANCELED.
        if(bmp==null){
            if(!calledForResult || !returnData){
                cropView.setVisibility(View.VISIBLE);
                return;
            }else{
                Logger.debug("★CropActivity saveCropPicture","CANCELED: bmp = null");
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }

        Intent returnIntent = new Intent();
        // Mode 3 with no output Uri returns the bitmap itself in the "data" extra. This return
        // comes before the try, so the finally that recycles bmp does not run here.
        if(cropMode == 3 && outUri ==null){
            Logger.debug("★CropActivity saveCropPicture","OK: FIX OutUri = null");
            returnIntent.putExtra("data",bmp);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
            return;
        }

        try {
            File imageFile;
            String fileType;

            // A new file in cropDir is named by createFileName using the source's lowercased
            // extension, or png when none is found.
            if(outUri==null){
                fileType = ImageFileUtils.getExtension(getApplicationContext(), pictureUri);
                if (TextUtils.isEmpty(fileType)) {
                    fileType = "png";
                } else {
                    fileType = fileType.toLowerCase(Locale.US);
                }
                String fileName = ImageFileUtils.createFileName("." + fileType);
                imageFile = new File(cropDir,fileName);
            }else{
                // Otherwise the crop is written to the caller's output path using that path's
                // extension.
                fileType =ImageFileUtils.getExtension(getApplicationContext(), outUri) ;
                if(TextUtils.isEmpty(fileType)){
                    fileType ="png";
                }else{
                    fileType = fileType.toLowerCase(Locale.US);
                }
                imageFile = new File(ImageFileUtils.getPath(getApplicationContext(), outUri));
                // A caller's output path may not point into this app's own storage
                if (imageFile.getCanonicalPath().startsWith(new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator)) {
                    // Throwing here takes the common failure path: toast, then cancel or show the
                    // frame again.
                    throw new IOException("Output inside the app's storage: " + imageFile);
                }
            }

            // An existing file at this path is overwritten.
            fos = new FileOutputStream(imageFile);

            bmp.setDensity(0);
            // Only the exact string "png" gives lossless PNG; any other extension, such as "jpg"
            // or "webp", is written as JPEG at quality 95.
            if (fileType.equals("png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                bmp.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            }
            fos.flush();

            // Only files in cropDir are media-scanned; a caller's output path is not.
            if(outUri==null){
                MediaScannerConnection.scanFile( getApplicationContext(),
                        new String[] { imageFile.getPath() },
                        new String[] { ImageFileUtils.getMimeType(imageFile.getPath()) },
                        new ScanCompletedListener(this));

            }

            // Kept for onDoneAction and saved state, so the preview can open the file later.
            savedUri = Uri.fromFile(imageFile);

            // A caller with return-data gets the file Uri; otherwise the done dialog or the
            // preview follows.
            if(calledForResult && returnData){
                Logger.debug("★CropActivity saveCropPicture","OK: Back & OutReturn");
                returnIntent.setData(savedUri);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }else{
                Logger.debug("★CropActivity saveCropPicture","not (Back & OutReturn) START PreView");

                // The existing dialog fragment is reused by tag, so recreation does not add a
                // second one. Its onDoneAction opens the preview, while premium users go there at
                // once.
                if(!app.premium || AppConfig.debugLevel>0){
                    DoneDialog dialog = (DoneDialog)getFragmentManager().findFragmentByTag("DONE_DIALOG");
                    if(dialog==null){
                        dialog = DoneDialog.newInstance( 0, getString(R.string.dialog_done_msg), AppConfig.bannerAdUnitId);
                    }
                    dialog.show(getFragmentManager(), "DONE_DIALOG");
                }else{
                    openPreview(savedUri);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.error_save, Toast.LENGTH_LONG).show();
            if (calledForResult && returnData) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                cropView.setVisibility(View.VISIBLE);
            }
        } finally {
            // Runs on every path that reaches the try, closing the stream and recycling bmp, which
            // the returned intent no longer needs because it carries only a Uri.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (bmp != null) {
                bmp.recycle();
            }
        }
    }


    /**
     * Reads the bounds, reads EXIF for JPEGs, picks a fit size inside the box and decodes with
     * options from ImageFileUtils.createDecodeOptions. It then rotates and scales to that size,
     * leaving displayMatrix, imageWidth, imageHeight, exifMatrix and rotation for saveCropPicture.
     * Returns null when the path is null, decoding fails or four attempts run out of memory.
     */
    public Bitmap decodeFitBitmap(String filePath, final int width, final int height, int fitMode, boolean isDirRotate,boolean isResScaled) {
        Bitmap fitBitmap = null;

        if (filePath != null) {
            boolean isExifRotate = false;
            int calcWidth, calcHeight;
            displayMatrix.reset();
            rotation = 0;

            BitmapFactory.Options opt = new BitmapFactory.Options();
            // A bounds-only pass allocates no pixels and reports the stored size, before EXIF.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opt);

            imageWidth = opt.outWidth;
            imageHeight = opt.outHeight;

            // Used as the box side for any bound that is not positive.
            int longSide = (imageWidth > imageHeight) ? imageWidth : imageHeight;

            String type = opt.outMimeType;
            exifMatrix.reset();
            if (type != null) {
                if (type.equals("image/jpeg")) {
                    // Only JPEGs consult EXIF; the boolean returned decides whether width and
                    // height swap below.
                    isExifRotate = ImageFileUtils.loadExifMatrix(filePath, exifMatrix);
                    displayMatrix.set(exifMatrix);
                }
            }

            // calcWidth and calcHeight are the dimensions as displayed: a 4000x3000 file with
            // rotated EXIF becomes 3000x4000.
            if (isExifRotate) {
                calcHeight = imageWidth;
                calcWidth = imageHeight;
            } else {
                calcWidth = imageWidth;
                calcHeight = imageHeight;
            }

            int bxWidth = (width > 0) ? width : longSide;
            int bxHeight = (height > 0) ? height : longSide;
            // Without both bounds the default fit mode is used
            if (width <= 0 || height <= 0) {
                fitMode = 0;
            }


            // Rotate the image when its orientation differs from the bounding box
            if (isDirRotate) {
                // The product is negative only when one is portrait and the other landscape: a
                // 1080x1920 box (-840) and a 4000x3000 image (+1000) give -840000, so the axes
                // swap. The turn direction follows the stored shape.
                if ((bxWidth - bxHeight) * (calcWidth - calcHeight) < 0) {
                    int temp = calcWidth;
                    calcWidth = calcHeight;
                    calcHeight = temp;

                    if (imageWidth > imageHeight) {
                        displayMatrix.postRotate(90);
                        rotation = 1;
                    } else if (imageWidth < imageHeight) {
                        displayMatrix.postRotate(-90);
                        rotation = -1;
                    }
                    // From here on, isDirRotate means a turn was actually applied.
                    isDirRotate = true;
                } else {
                    isDirRotate = false;
                }
            }

            float scaleWidth = (float) bxWidth / calcWidth;
            float scaleHeight = (float) bxHeight / calcHeight;

            int fitWidth;
            int fitHeight;
            // Mode 0 fits the whole image inside the box using the smaller ratio and never
            // upscales. Example: 3000x4000 in 1080x1920 gives ratios 0.36 and 0.48, so the fit is
            // 1080x1440.
            if (fitMode == 0) {
                if (scaleWidth > scaleHeight) {
                    if (scaleHeight >= 1f) {
                        fitWidth = calcWidth;
                        fitHeight = calcHeight;
                    } else {
                        fitHeight = bxHeight;
                        fitWidth = (int) (calcWidth * scaleHeight);
                    }
                } else {
                    if (scaleWidth >= 1f) {
                        fitWidth = calcWidth;
                        fitHeight = calcHeight;
                    } else {
                        fitWidth = bxWidth;
                        fitHeight = (int) (calcHeight * scaleWidth);
                    }
                }
            } else {
                // Other modes use the larger ratio, so the image covers the box instead.
                if (scaleWidth < scaleHeight) {
                    if (scaleHeight >= 1f) {
                        fitWidth = calcWidth;
                        fitHeight = calcHeight;
                    } else {
                        fitHeight = bxHeight;
                        fitWidth = (int) (calcWidth * scaleHeight);
                    }
                } else {
                    if (scaleWidth >= 1f) {
                        fitWidth = calcWidth;
                        fitHeight = calcHeight;
                    } else {
                        fitWidth = bxWidth;
                        fitHeight = (int) (calcHeight * scaleWidth);
                    }
                }
            }


            Logger.debug("fitLoadBitmap clcWidth:", calcWidth);
            Logger.debug("fitLoadBitmap clcHeight:", calcHeight);
            Logger.debug("fitLoadBitmap viewWidth:", bxWidth);
            Logger.debug("fitLoadBitmap viewHight:", bxHeight);
            Logger.debug("fitLoadBitmap fitWidth:", fitWidth);
            Logger.debug("fitLoadBitmap fitHight:", fitHeight);
            boolean enableRetry = true;
            int retryCount = 0;
            // Retry decoding with a growing sample size after running out of memory
            while (enableRetry) {
                // Each attempt starts from a fresh copy of displayMatrix, so a failed attempt
                // cannot compound the scale.
                Matrix matrix = new Matrix();
                matrix.set(displayMatrix);
                BitmapFactory.Options fitOpt = ImageFileUtils.createDecodeOptions(calcWidth, calcHeight, fitWidth, fitHeight, isResScaled, retryCount);

                try {
                    Logger.debug("fitLoadBitmap Create:", filePath);
                    fitBitmap = BitmapFactory.decodeFile(filePath, fitOpt);

                    if (fitBitmap != null) {

                        int adjustWidth = fitBitmap.getWidth();
                        int adjustHeight = fitBitmap.getHeight();

                        // When exactly one of EXIF and auto-rotation turns the axes, the decoded
                        // width maps to the fit height; when both apply, they cancel out.
                        if (isDirRotate ^isExifRotate) {
                            scaleWidth = (float) fitWidth / adjustHeight;
                            scaleHeight = (float) fitHeight / adjustWidth;
                            if (rotation == 0) {
                                rotation = 1;
                            }
                        } else {
                            scaleWidth = (float) fitWidth / adjustWidth;
                            scaleHeight = (float) fitHeight / adjustHeight;
                            rotation = 0;
                        }
                        // Scaling after rotation applies it on the output axes, so the result is
                        // fitWidth x fitHeight up to rounding.
                        matrix.postScale(scaleWidth, scaleHeight);
                        fitBitmap = Bitmap.createBitmap(fitBitmap, 0, 0, adjustWidth, adjustHeight, matrix, true);
                    }
                    enableRetry = false;
                } catch (OutOfMemoryError e) {
                    System.gc();
                    enableRetry = true;
                    retryCount++;
                    Logger.debug("FitLoadBitmap Retry Count:", retryCount);
                    // Attempts run with retryCount 0 to 3; a fourth OutOfMemoryError gives up with
                    // null.
                    if (retryCount > 3) {
                        enableRetry = false;
                        if (fitBitmap != null) {
                            fitBitmap.recycle();
                        }
                        fitBitmap = null;
                    } else {
                        continue;
                    }
                }
                // Stores the full transform from decoded pixels to preview pixels; after giving up
                // it is just the unchanged copy.
                displayMatrix.set(matrix);
                if (fitBitmap != null) {
                    fitBitmap.setDensity(0);
                }
            }
        }
        return fitBitmap;
    }

    /**
     * Opens PreviewActivity on the given Uri and finishes this screen, so Back does not return to
     * the crop.
     */
    private void openPreview(Uri uri){
        Intent nextIntent = new Intent();
        nextIntent.setData(uri);
        nextIntent.setClass(getApplicationContext(), PreviewActivity.class);
        startActivity(nextIntent);
        finish();
    }

    /**
     * The dialog's value is ignored; the last saved crop is always the one opened.
     */
    @Override
    public void onDoneAction(int value)  {

        openPreview(savedUri);
    }

}
