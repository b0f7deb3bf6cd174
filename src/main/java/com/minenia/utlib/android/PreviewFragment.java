/*
 * Shows one image from a URI with optional share, delete, crop, rotate and special buttons, plus
 * pixel-size labels whose backgrounds show how the image compares with the screen. The host
 * activity must implement PreviewListener; onAttach stores it, and the small click-listener
 * classes call back into this fragment or straight into that listener. The URI, button mask and
 * special drawable come from the arguments on first creation and from saved state afterwards.
 * Rotation is previewed by turning the on-screen bitmap in 90 degree steps while the field
 * rotation accumulates the angle, and saveRotation then writes it to the file either as an EXIF
 * change or as a new rotated PNG.
 */
package com.minenia.utlib.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.util.ImageFileUtils;
import com.common.android.util.Logger;
import com.common.android.util.MessageDialogListener;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PreviewFragment extends Fragment	implements MessageDialogListener {
	
	/**
	 * Host activity cast in onAttach; package-private so the click listeners can reach it.
	 */
	PreviewListener listener;
	/**
	 * Display bounds taken in onAttach; saveRotation uses the longer side as its decode bound.
	 */
	private Rect screenSize;
	
	private ImageView previewImage;
	private ImageButton shareButton, deleteButton, cropButton, rotateButton, specialButton;
	private ImageButton rotateLeftButton, rotateRightButton;
	private Button rotateSaveButton;
	private FrameLayout rotateLayout;
	
	/**
	 * Last bitmap produced by a preview rotation or by saveRotation's decode.
	 */
	private Bitmap bitmap;
	/**
	 * Image being shown; saveRotation replaces it with the rotated copy's file URI when it writes
	 * a new file.
	 */
	Uri previewUri;
	/**
	 * Accumulated preview angle in degrees, reset to 0 by showRotatePanel and kept within -270 to
	 * 270 by rotateLeft and rotateRight.
	 */
	private int rotation;
	private TextView widthText, heightText;
	/**
	 * Button bit mask, and a drawable resource for the special button where 0 keeps the layout's
	 * icon.
	 */
	private int buttons, spcDrawable;
	
	/**
	 * Same as the three-argument form with no special drawable.
	 */
	public static PreviewFragment newInstance(Uri imageUri, int btnVisible){
		return newInstance(imageUri, btnVisible, 0);
	}
	
	/**
	 * Arguments travel in the bundle so they are available again if the system recreates the
	 * fragment.
	 */
	public static PreviewFragment newInstance(Uri imageUri, int btnVisible, int spcDrawable){
		Logger.debug("PreviewFragment Buttons", btnVisible);
		PreviewFragment fragment = new PreviewFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("PREVIEW_URI", imageUri);
		bundle.putInt("BUTTONS", btnVisible);
		bundle.putInt("SPC_DRAWABLE", spcDrawable);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the activity does not implement PreviewListener,
		// so every host must implement it.
		listener = (PreviewListener) activity;
		screenSize = ImageFileUtils.getDisplayRect(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Once the fragment has been recreated, saved state takes precedence over the arguments;
		// onSaveInstanceState writes the same three keys.
		if(savedInstanceState == null){
			Bundle args = getArguments();
			previewUri = args.getParcelable("PREVIEW_URI");
			buttons = args.getInt("BUTTONS");
			spcDrawable = args.getInt("SPC_DRAWABLE");
		}else{
			previewUri = savedInstanceState.getParcelable("PREVIEW_URI");
			buttons = savedInstanceState.getInt("BUTTONS");
			spcDrawable = savedInstanceState.getInt("SPC_DRAWABLE");
		}		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(LayoutIds.fragment_preview, container, false);
		
		previewImage = (ImageView)root.findViewById(ViewIds.imgPreView);
		widthText = (TextView) root.findViewById(ViewIds.txtWidth);
		heightText = (TextView) root.findViewById(ViewIds.txtHeight);
		
		Activity activity = getActivity();
		if(activity != null){
			// The height label is turned to read vertically and shifted right by half the display
			// width less 18 dp.
			heightText.setRotation(90.0f);
			int heightTextX = ImageFileUtils.getDisplaySize(activity).x / 2 - ImageFileUtils.dpToPx(activity, 18);
			heightText.setTranslationX(heightTextX);
			widthText.setVisibility(View.VISIBLE);
			heightText.setVisibility(View.VISIBLE);
			updateSizeLabels(activity, previewUri, ImageFileUtils.getDisplaySize(activity));
		}else{
			widthText.setVisibility(View.GONE);
			heightText.setVisibility(View.GONE);
		}
		
		shareButton = (ImageButton)root.findViewById(ViewIds.ibtShare);
		shareButton.setOnClickListener(new ShareClickListener(this));
		
		cropButton = (ImageButton)root.findViewById(ViewIds.ibtCrop);
		cropButton.setOnClickListener(new CropClickListener(this));
		
		specialButton = (ImageButton)root.findViewById(ViewIds.ibtSpecial);
		specialButton.setOnClickListener(new SpecialClickListener(this));
		
		rotateButton = (ImageButton)root.findViewById(ViewIds.ibtRotate);
		rotateButton.setOnClickListener(new RotateClickListener(this));

		deleteButton = (ImageButton)root.findViewById(ViewIds.ibtDelete);
		deleteButton.setOnClickListener(new DeleteClickListener(this));

		rotateLayout = (FrameLayout)root.findViewById(ViewIds.loRotate);
		rotateLeftButton = (ImageButton)root.findViewById(ViewIds.ibtRotateLeft);
		rotateLeftButton.setOnClickListener(new RotateLeftClickListener(this));

		rotateRightButton = (ImageButton)root.findViewById(ViewIds.ibtRotateRight);
		rotateRightButton.setOnClickListener(new RotateRightClickListener(this));

		rotateSaveButton = (Button)root.findViewById(ViewIds.btnRotateSave);
		rotateSaveButton.setOnClickListener(new RotateSaveClickListener(this));
		
		// Runs only after all five buttons are found, because it sets the visibility of each of
		// them.
		updateButtonVisibility(buttons, spcDrawable);
		return root;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The image is loaded on each start rather than once in onCreateView, which also resets
		// the enabled state of share and delete.
		loadImage(previewUri);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("PREVIEW_URI", previewUri);
		outState.putInt("BUTTONS", buttons);
		outState.putInt("SPC_DRAWABLE", spcDrawable);
	}
	
	// bit flags: 1 share, 2 delete, 4 rotate, 8 crop, 0x10 special
	private void updateButtonVisibility(int buttonVisible, int spcDrawable){
		if(spcDrawable != 0)
			specialButton.setImageResource(spcDrawable);
		// Each flag is tested on its own; for example, a mask of 5 (1 | 4) shows share and rotate
		// and hides delete, crop and special.
		shareButton.setVisibility((buttonVisible & 1) != 0 ? View.VISIBLE : View.GONE);
		cropButton.setVisibility((buttonVisible & 8) != 0 ? View.VISIBLE : View.GONE);
		specialButton.setVisibility((buttonVisible & 0x10) != 0 ? View.VISIBLE : View.GONE);
		rotateButton.setVisibility((buttonVisible & 4) != 0 ? View.VISIBLE : View.GONE);
		deleteButton.setVisibility((buttonVisible & 2) != 0 ? View.VISIBLE : View.GONE);
	}
	
	private void loadImage(Uri previewUri) {
		// Without a URI there is nothing to share or delete, so those buttons are disabled and a
		// blank placeholder is shown.
		if (previewUri == null) {
			deleteButton.setEnabled(false);
			shareButton.setEnabled(false);
			previewImage.setImageResource(DrawableIds.img_blank);
		} else {
			deleteButton.setEnabled(true);
			shareButton.setEnabled(true);
			// Picasso loads in the background and scales the image to fit inside the view, keeping
			// its aspect ratio.
			Picasso.with(getActivity())
				.load(previewUri)
				.fit().centerInside()
				.into(previewImage);
		}
	}	
	
	void shareImage(Uri imageUri) {
		if (imageUri != null) {
			Intent share = new Intent(Intent.ACTION_SEND);
			// The MIME type is image/png whatever the file's actual format.
			share.setType("image/png");
			share.putExtra(Intent.EXTRA_STREAM, imageUri);
			startActivity(share);
		}
	}

	/**
	 * Removes the file behind the URI and, only after the file delete succeeds, its MediaStore
	 * row. The listener hears of the deletion whenever an activity is attached, even if the file
	 * was already gone or could not be deleted.
	 */
	private void deletePicture(Uri pictureUri) {
		Logger.debug(getClass().getSimpleName(), "Delete Picture");
		if(pictureUri != null) {
			Activity activity = getActivity();
			if(activity != null){
				File file = new File(ImageFileUtils.getPath(activity.getApplicationContext(), pictureUri));
				if (file.exists()) {
					Logger.debug(getClass().getSimpleName(), "Delete Picture Exist");
					if(file.delete()) {
						Logger.debug(getClass().getSimpleName(), "Delete Picture Delete");
						Uri mediaUri = ImageFileUtils.getMediaUri(activity.getApplicationContext(), pictureUri);
						if (mediaUri != null) {
							activity.getContentResolver().delete(mediaUri, null, null);
						}
					}
	
				}
				if (listener != null) {
					Logger.debug(getClass().getSimpleName(), "Delete Picture CallBack");
					listener.onPictureDeleted();
				}
			}
		}
	}
	
	final void showRotatePanel(){
		// Each rotate session starts from 0, so only the turns made in this panel are saved.
		rotation = 0;
		rotateLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * When EXIF rotation is possible, the original file is rewritten in place. Otherwise the image
	 * is decoded, rotated and saved as a new PNG beside it. Success is followed by a media scan of
	 * the written path and failure shows a toast; the panel is hidden in both cases.
	 */
	final void saveRotation() {
		String path = ImageFileUtils.getPath(getActivity(), previewUri);
		boolean result;
		String dstPath;
		if(ImageFileUtils.canRotateExif(path)){
			result = ImageFileUtils.rotateExif(path, rotation);
			dstPath = path;
		}else{
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// A bounds-only decode records the full source size, used below to tell whether the
			// working bitmap was scaled down.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);
			int srcWidth = opt.outWidth;
			int srcHeight = opt.outHeight;
			// The longer display side, for example 1920 on a 1080x1920 screen, is passed as both
			// size bounds.
			bitmap = ImageFileUtils.decodeBitmap(path, Math.max(screenSize.width(),screenSize.height()), Math.max(screenSize.width(),screenSize.height()), 0, false, true);
			if (bitmap != null) {
				int wDst = bitmap.getWidth();
				int hDst = bitmap.getHeight();
				// wDst and hDst hold the size before rotation; the matrix swaps width and height
				// for 90 and 270 degrees.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, wDst, hDst, matrix, false);
				// The name keeps everything up to and including the last dot and appends r.png, so
				// /pics/a.jpg becomes /pics/a.r.png and /pics/a becomes /pics/ar.png.
				int index = path.lastIndexOf(".");
				if(index >= 0){
					dstPath = path.substring(0, index + 1) + "r.png";
				}else{
					dstPath = path + "r.png";
				}
				result = ImageFileUtils.saveBitmap(bitmap, dstPath);
				if(result){
					// The original is deleted only when the decoded bitmap's longer side equals
					// the source's, that is, when the copy kept full resolution; a downscaled copy
					// leaves the original in place.
					if(Math.max(srcWidth, srcHeight) == Math.max(wDst, hDst)) {
						File file = new File(path);
						if (file.exists()) {
							if(file.delete()){
								Activity activity = getActivity();
								if (activity != null) {
									Uri uri = ImageFileUtils.getMediaUri(activity.getApplicationContext(), previewUri);
									if (uri != null) activity.getContentResolver().delete(uri, null, null);
								}
							}
						}
					}
					// From here on the fragment previews the new file, and the listener receives
					// its URI.
					previewUri = Uri.fromFile(new File(dstPath));
					listener.onImageRotated(previewUri);
				}
			}else{
				result = false;
				dstPath = path;
			}
		}
		// Only a successfully written file is scanned, so the media store learns of the new or
		// rewritten image.
		if(result){
			MediaScannerConnection.scanFile(getActivity().getApplicationContext(), 
					new String[] { dstPath }, null, new MediaScanListener(this));
		}else{
			Toast.makeText(getActivity(), ResourceIds.lut_err_exif_rotate, Toast.LENGTH_SHORT).show();
		}
		rotateLayout.setVisibility(View.GONE);
	}
	
	final void rotateLeft() {
		// Steps by -90 but wraps -270 to 0 instead of -360, so four left taps go -90, -180, -270,
		// 0.
		rotation += ((rotation == -270) ? 270 : -90);
		Matrix matrix = new Matrix();
		matrix.postRotate(-90);
		// The turn is applied to whatever is shown now, so each tap rotates the preview a further
		// 90 degrees. The cast requires the view to hold a BitmapDrawable.
		bitmap = ((BitmapDrawable)previewImage.getDrawable()).getBitmap();
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
			previewImage.setImageBitmap(bitmap);
		}
	}
	
	final void rotateRight() {
		// Steps by +90 but wraps 270 to 0; for example, a right tap from -90 gives 0, and four
		// right taps from 0 end at 0.
		rotation += ((rotation == 270) ? -270 : 90);
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		bitmap = ((BitmapDrawable)previewImage.getDrawable()).getBitmap();
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
			previewImage.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Shows the image's pixel width and height and picks each label's background by comparing the
	 * image with the screen's long and short sides; with no URI both labels are hidden.
	 */
	private void updateSizeLabels(Context context, Uri uri, Point size){
		if(uri == null) {
			widthText.setVisibility(View.GONE);
			heightText.setVisibility(View.GONE);
			return;
		}
		BitmapFactory.Options opt = ImageFileUtils.decodeBounds(context, uri);
		String width, height;
		int w, h, maxLength, minLength;
		w = h = 0;
		width = height = "";
		// If bounds cannot be read, w and h stay 0 and the labels show empty text.
		if(opt != null) {
			int orientation = ImageFileUtils.getMediaOrientation(context, uri);
			int orientationEXIF = ImageFileUtils.getExifOrientation(ImageFileUtils.getPath(context, uri));
			Logger.debug(getClass().getSimpleName(), "★ MP:" + orientation + " EX:" +orientationEXIF);
			// A MediaStore orientation of 90 or 270 swaps width and height to the displayed size;
			// the EXIF value is only logged.
			if(orientation == 90 || orientation == 270) {
				w = opt.outHeight;
				h = opt.outWidth;
			}else{
				w = opt.outWidth;
				h = opt.outHeight;
			}
			width = String.valueOf(w) + " px"; 
			height = String.valueOf(h) + " px";
		}
		
		// A square image takes the portrait branch.
		boolean isLandscapeImage = w > h;
		
		// Screen sides are sorted so the comparison ignores device orientation; a null size leaves
		// both at 0.
		if(size != null){
			if(size.x > size.y){
				maxLength = size.x;
				minLength = size.y; 
			}else{
				maxLength = size.y;
				minLength = size.x; 
			}
		}else{
			maxLength = minLength = 0;
		}

		if(isLandscapeImage){
			int defaultDrawable;
			// Exceeding either screen side picks huge; otherwise the long side against SizeLimits
			// picks large, medium or small. For example, on a 1080x1920 screen a 4000x3000 image
			// is huge since 3000 > 1080, and both labels get huge too, since 3000 > 1080 and 4000
			// > 1920.
			if(h > minLength || w > maxLength){
				defaultDrawable = DrawableIds.bg_size_huge;
			}else{
				if(w > SizeLimits.LARGE_LONG_SIDE){
					defaultDrawable = DrawableIds.bg_size_large;
				}else if(w > SizeLimits.MEDIUM_LONG_SIDE && h > SizeLimits.MEDIUM_SHORT_SIDE){
					defaultDrawable = DrawableIds.bg_size_medium;
				}else{
					defaultDrawable = DrawableIds.bg_size_small;
				}					
			}
			//height
			if(minLength == 0 && h > SizeLimits.LARGE_SHORT_SIDE){
				heightText.setBackgroundResource(DrawableIds.bg_size_dark);
			}else if(minLength > 0 && h > minLength){
				heightText.setBackgroundResource(DrawableIds.bg_size_huge);
			}else{
				heightText.setBackgroundResource(defaultDrawable);
			}
			//width
			if(maxLength == 0 && w > SizeLimits.LARGE_LONG_SIDE){
				widthText.setBackgroundResource(DrawableIds.bg_size_dark);
			}else if(maxLength > 0 && w > maxLength){
				widthText.setBackgroundResource(DrawableIds.bg_size_huge);
			}else{
				widthText.setBackgroundResource(defaultDrawable);
			}
		}else{
			int defaultDrawable;
			// Portrait and square images compare w with the short screen side and h with the long
			// one.
			if(w > minLength || h > maxLength){
				defaultDrawable = DrawableIds.bg_size_huge;
			}else{
				if(h > SizeLimits.LARGE_LONG_SIDE){
					defaultDrawable = DrawableIds.bg_size_large;
				}else if(h > SizeLimits.MEDIUM_LONG_SIDE && w > SizeLimits.MEDIUM_SHORT_SIDE){
					defaultDrawable = DrawableIds.bg_size_medium;
				}else{
					defaultDrawable = DrawableIds.bg_size_small;
				}					
			}
			//width
			if(minLength == 0 && h > SizeLimits.LARGE_LONG_SIDE){
				widthText.setBackgroundResource(DrawableIds.bg_size_dark);
			}
			if(minLength > 0 && w > minLength){
				widthText.setBackgroundResource(DrawableIds.bg_size_huge);
			}else{
				widthText.setBackgroundResource(defaultDrawable);
			}
			//height
			if(maxLength == 0 && h > SizeLimits.LARGE_LONG_SIDE){
				heightText.setBackgroundResource(DrawableIds.bg_size_dark);
			}else if(maxLength > 0 && h > maxLength){
				heightText.setBackgroundResource(DrawableIds.bg_size_huge);
			}else{
				heightText.setBackgroundResource(defaultDrawable);
			}
		}

		// The labels are made visible even when their text is empty.
		widthText.setText(width);
		heightText.setText(height);
		widthText.setVisibility(View.VISIBLE);
		heightText.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPositiveClick(int code) {
		deletePicture(previewUri);
	}
	@Override
	public void onNegativeClick(int code) {}

}
