package com.minenia.cropper.android;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.view.MotionEvent;
import android.view.View;

import com.common.android.util.ImageFileUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The frame rules of CropTouchListener and CropView, and ImageFileUtils' EXIF turn and sample size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropRulesTest {
	private CropView cv;

	private void frame(int x, int y, int w, int h) {
		cv = new CropView(RuntimeEnvironment.getApplication(), null);
		cv.setup(x, y, w, h, 0, 0, 3, 2, null);
		cv.setCropRange(0, 0, 300, 200, 0, 0, 40, 40);
		lay();
	}

	private void lay() {
		cv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		cv.layout(0, 0, 300, 200);
	}

	private Rect drag(int x, int y, int dx, int dy) {
		View f = cv.getChildAt(0);
		int[] a = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			f.dispatchTouchEvent(MotionEvent.obtain(0, 0, a[i], x + (i > 0 ? dx : 0), y + (i > 0 ? dy : 0), 0));
		}
		lay();
		return cv.getCropRect();
	}

	/** A moved frame keeps its size and stays in the range; a corner stops at the range and the smallest size. */
	@Test
	public void clampAndSmallest() {
		frame(100, 50, 100, 100);
		assertEquals(new Rect(0, 0, 100, 100), drag(150, 100, -500, -500));
		assertEquals(new Rect(200, 100, 300, 200), drag(50, 50, 500, 500));
		assertEquals(new Rect(260, 160, 300, 200), drag(205, 105, 200, 200));
		assertEquals(new Rect(0, 0, 300, 200), drag(261, 161, -500, -500));
		assertEquals(new Rect(0, 0, 40, 40), drag(295, 195, -500, -500));
	}

	/** Square and fixed ratios reshape the frame and hold while a corner is dragged. */
	@Test
	public void squareAndRatio() {
		frame(20, 20, 240, 160);
		cv.setCropMode(1);
		lay();
		assertEquals(new Rect(60, 20, 220, 180), cv.getCropRect());
		assertEquals(new Rect(60, 20, 160, 120), drag(215, 175, -30, -60));
		cv.setCropMode(2);
		lay();
		assertEquals(new Rect(60, 37, 160, 103), cv.getCropRect());
		assertEquals(new Rect(60, 37, 174, 113), drag(155, 98, 90, 10));
		cv.fitToRange(600, 200);
		lay();
		assertEquals(new Rect(0, 50, 300, 150), cv.getCropRect());
	}

	/** EXIF 90 and 270 turn the picture and swap its sides; 180 does not swap. */
	@Test
	public void exifTurn() throws Exception {
		File jpg = TestSupport.picture(RuntimeEnvironment.getApplication().getCacheDir(), "e.jpg", 80, 40);
		int[] o = {ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270};
		for (int i = 0; i < 3; i++) {
			ExifInterface exif = new ExifInterface(jpg.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(o[i]));
			exif.saveAttributes();
			Matrix m = new Matrix();
			assertEquals(i != 1, ImageFileUtils.loadExifMatrix(jpg.getPath(), m));
			RectF r = new RectF(0, 0, 80, 40);
			m.mapRect(r);
			assertEquals(i == 1 ? 80 : 40, r.width(), 0.1);
			Bitmap b = ImageFileUtils.decodeBitmap(jpg.getPath(), 0, 0, 0, false, false);
			assertEquals(i == 1 ? 80 : 40, b.getWidth());
			int red = i == 0 ? b.getPixel(30, 5) : i == 1 ? b.getPixel(70, 15) : b.getPixel(10, 75);
			assertEquals(255, Color.red(red), 40);
		}
	}

	/** The sample size keeps the decoded size at least the fit size, and doubles per retry. */
	@Test
	public void sampleSize() {
		assertEquals(4, ImageFileUtils.createDecodeOptions(4000, 3000, 1000, 750, false, 0).inSampleSize);
		assertEquals(2, ImageFileUtils.createDecodeOptions(4000, 3000, 1001, 750, false, 0).inSampleSize);
		assertEquals(8, ImageFileUtils.createDecodeOptions(4000, 3000, 1000, 750, false, 1).inSampleSize);
		assertEquals(4, ImageFileUtils.createDecodeOptions(300, 200, 320, 240, false, 2).inSampleSize);
	}
}
