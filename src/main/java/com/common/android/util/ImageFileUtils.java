package com.common.android.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Picture file helpers: paths and the media store, EXIF orientation, fitted decoding and saving,
 * screen sizes.
 */
public class ImageFileUtils {

	/** EXIF orientations without a mirror, by quarter turns clockwise. */
	private static final int[] TURNED = { ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90,
			ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270 };
	/** EXIF orientations with a mirror (mirror first, then the turn), by quarter turns clockwise. */
	private static final int[] MIRRORED = { ExifInterface.ORIENTATION_FLIP_HORIZONTAL, ExifInterface.ORIENTATION_TRANSVERSE,
			ExifInterface.ORIENTATION_FLIP_VERTICAL, ExifInterface.ORIENTATION_TRANSPOSE };

	private static int nameCounter;

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static Point getDisplaySize(Context context) {
		Point size = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
		return size;
	}

	public static Rect getDisplayRect(Activity activity) {
		Point size = getDisplaySize(activity);
		return new Rect(0, 0, size.x, size.y);
	}

	/**
	 * @return the file path of a file:// Uri, or the DATA column of a content:// Uri; else null
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null) {
				int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (column >= 0 && cursor.moveToFirst()) {
					path = cursor.getString(column);
				}
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * @return the media store Uri of the picture's file, or null when the store does not hold it
	 */
	public static Uri getMediaUri(Context context, Uri uri) {
		String path = getPath(context, uri);
		if (path == null) {
			return null;
		}
		Uri mediaUri = null;
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mediaUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
			}
			cursor.close();
		}
		return mediaUri;
	}

	/**
	 * @return the lower-case extension without the dot, from the path or else the MIME type; empty
	 *         when there is none
	 */
	public static String getExtension(Context context, Uri uri) {
		String path = getPath(context, uri);
		String ext;
		if (path != null) {
			ext = extensionOf(path);
		} else {
			ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
		}
		return ext == null ? "" : ext.toLowerCase(Locale.US);
	}

	public static String getMimeType(String path) {
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionOf(path).toLowerCase(Locale.US));
	}

	private static String extensionOf(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot + 1) : "";
	}

	/**
	 * A time stamp and a counter, so two calls in the same millisecond give different names.
	 */
	public static synchronized String createFileName(String suffix) {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + "_" + (nameCounter++) + suffix;
	}

	private static int readOrientation(String path) {
		if (path == null) {
			return ExifInterface.ORIENTATION_UNDEFINED;
		}
		try {
			return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		} catch (IOException e) {
			return ExifInterface.ORIENTATION_UNDEFINED;
		}
	}

	private static int degreesOf(int orientation) {
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
			case ExifInterface.ORIENTATION_TRANSVERSE:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
			case ExifInterface.ORIENTATION_TRANSPOSE:
				return 270;
			default:
				return 0;
		}
	}

	/** @return the EXIF turn in degrees clockwise (0, 90, 180, 270) */
	public static int getExifOrientation(String path) {
		return degreesOf(readOrientation(path));
	}

	/**
	 * Sets out to the EXIF orientation (turn and mirror, no translation).
	 * @return true when the orientation turns the picture by 90 or 270 degrees
	 */
	public static boolean loadExifMatrix(String path, Matrix out) {
		out.reset();
		switch (readOrientation(path)) {
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				out.setScale(-1, 1);
				return false;
			case ExifInterface.ORIENTATION_ROTATE_180:
				out.setRotate(180);
				return false;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				out.setScale(1, -1);
				return false;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				out.setRotate(90);
				out.postScale(-1, 1);
				return true;
			case ExifInterface.ORIENTATION_ROTATE_90:
				out.setRotate(90);
				return true;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				out.setRotate(-90);
				out.postScale(-1, 1);
				return true;
			case ExifInterface.ORIENTATION_ROTATE_270:
				out.setRotate(-90);
				return true;
			default:
				return false;
		}
	}

	/** @return true for a writable JPEG file, whose EXIF orientation can be rewritten */
	public static boolean canRotateExif(String path) {
		if (path == null) {
			return false;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		return "image/jpeg".equals(opt.outMimeType) && new File(path).canWrite();
	}

	/**
	 * Adds a clockwise turn (a multiple of 90 degrees) to the stored orientation, keeping its mirror.
	 * @return true when saved
	 */
	public static boolean rotateExif(String path, int degrees) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int turn = ((degreesOf(orientation) + degrees) % 360 + 360) % 360;
			boolean mirrored = false;
			for (int m : MIRRORED) {
				mirrored |= (m == orientation);
			}
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf((mirrored ? MIRRORED : TURNED)[turn / 90]));
			exif.saveAttributes();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** @return the media store's orientation of the picture in degrees, 0 when unknown */
	public static int getMediaOrientation(Context context, Uri uri) {
		Uri mediaUri = getMediaUri(context, uri);
		if (mediaUri == null) {
			return 0;
		}
		int orientation = 0;
		Cursor cursor = context.getContentResolver().query(mediaUri,
				new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				orientation = cursor.getInt(0);
			}
			cursor.close();
		}
		return orientation;
	}

	/** @return Options holding outWidth/outHeight, or null when the picture can't be read */
	public static BitmapFactory.Options decodeBounds(Context context, Uri uri) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			BitmapFactory.decodeStream(in, null, opt);
		} catch (IOException e) {
			return null;
		}
		return opt.outWidth > 0 && opt.outHeight > 0 ? opt : null;
	}

	/**
	 * Sample size: the largest power of two keeping the decoded size at least the fit size on both
	 * sides, doubled once per retry.
	 */
	public static BitmapFactory.Options createDecodeOptions(int srcWidth, int srcHeight, int fitWidth, int fitHeight,
			boolean isResScaled, int retryCount) {
		int sample = 1;
		if (fitWidth > 0 && fitHeight > 0) {
			while (srcWidth / (sample * 2) >= fitWidth && srcHeight / (sample * 2) >= fitHeight) {
				sample *= 2;
			}
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = sample << retryCount;
		opt.inScaled = isResScaled;
		return opt;
	}

	/** Writes a PNG, or a JPEG (quality 95) for a .jpg/.jpeg path. @return true on success */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		String ext = extensionOf(path).toLowerCase(Locale.US);
		boolean jpeg = ext.equals("jpg") || ext.equals("jpeg");
		try (FileOutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, jpeg ? 95 : 100, out);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The fit of CropActivity.decodeFitBitmap with its own matrix: decodes the picture turned by its
	 * EXIF orientation (and, with isDirRotate, to the box's direction) and scaled to fit the box
	 * (fitMode 0) or to fill it (else), never enlarged.
	 */
	public static Bitmap decodeBitmap(String filePath, int width, int height, int fitMode, boolean isDirRotate, boolean isResScaled) {
		if (filePath == null) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opt);
		Matrix matrix = new Matrix();
		boolean isExifRotate = "image/jpeg".equals(opt.outMimeType) && loadExifMatrix(filePath, matrix);
		int calcWidth = isExifRotate ? opt.outHeight : opt.outWidth;
		int calcHeight = isExifRotate ? opt.outWidth : opt.outHeight;
		int longSide = Math.max(opt.outWidth, opt.outHeight);
		int bxWidth = (width > 0) ? width : longSide;
		int bxHeight = (height > 0) ? height : longSide;
		if (width <= 0 || height <= 0) {
			fitMode = 0;
		}
		isDirRotate = isDirRotate && (bxWidth - bxHeight) * (calcWidth - calcHeight) < 0;
		if (isDirRotate) {
			int temp = calcWidth;
			calcWidth = calcHeight;
			calcHeight = temp;
			matrix.postRotate(opt.outWidth > opt.outHeight ? 90 : -90);
		}
		float scaleWidth = (float) bxWidth / calcWidth;
		float scaleHeight = (float) bxHeight / calcHeight;
		float scale = (fitMode == 0) ? Math.min(scaleWidth, scaleHeight) : Math.max(scaleWidth, scaleHeight);
		int fitWidth = calcWidth;
		int fitHeight = calcHeight;
		if (scale < 1f) {
			fitWidth = (scale == scaleWidth) ? bxWidth : (int) (calcWidth * scale);
			fitHeight = (scale == scaleWidth) ? (int) (calcHeight * scale) : bxHeight;
		}
		boolean swap = isDirRotate ^ isExifRotate;
		// Retry decoding with a growing sample size after running out of memory
		for (int retryCount = 0; retryCount <= 3; retryCount++) {
			try {
				Bitmap bmp = BitmapFactory.decodeFile(filePath, createDecodeOptions(calcWidth, calcHeight, fitWidth, fitHeight, isResScaled, retryCount));
				if (bmp == null) {
					return null;
				}
				Matrix fit = new Matrix(matrix);
				fit.postScale((float) fitWidth / (swap ? bmp.getHeight() : bmp.getWidth()),
						(float) fitHeight / (swap ? bmp.getWidth() : bmp.getHeight()));
				Bitmap fitBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), fit, true);
				fitBitmap.setDensity(0);
				return fitBitmap;
			} catch (OutOfMemoryError e) {
				System.gc();
			}
		}
		return null;
	}
}
