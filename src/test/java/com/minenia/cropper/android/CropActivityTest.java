/*
 * Runs CropActivity under Robolectric with native graphics, using real PNG and JPEG files written
 * to the external cache. open builds the activity, drains the main looper and then calls
 * onWindowFocusChanged(true) by hand before draining again. framed maps the frame view back to
 * source pixels. ok presses OK and finds the newly saved file. assertPart checks, pixel by pixel,
 * that the saved image matches that part of the source, and assertCrop chains these three helpers.
 */
package com.minenia.cropper.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.library.dialog.DoneDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The crop screen's jobs, run through CropActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
	/**
	 * Robolectric's paused main looper holds posted work until it is drained, so each UI step in
	 * these tests is followed by this call.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File pic(String name, int w, int h) throws Exception {
		return TestSupport.picture(RuntimeEnvironment.getApplication().getExternalCacheDir(), name, w, h);
	}

	/**
	 * When forResult is set, the activity gets a calling component before setup, so
	 * getCallingActivity is non-null as it would be after startActivityForResult. The CROP action
	 * tests depend on this.
	 */
	private static CropActivity open(Intent i, boolean forResult) {
		ActivityController<CropActivity> c = Robolectric.buildActivity(CropActivity.class, i);
		if (forResult) {
			shadowOf(c.get()).setCallingActivity(new ComponentName("other.app", "other.app.Caller"));
		}
		CropActivity a = c.setup().get();
		idle();
		// Called directly because the test has no real window to give focus. The frame's geometry
		// is read only after this call and the following drain.
		a.onWindowFocusChanged(true);
		idle();
		return a;
	}

	/**
	 * Lists the pictures folder before and after OK and returns the first name not seen before, or
	 * null if OK saved nothing there. The folder must already exist, since dir.list() is wrapped
	 * before the click.
	 */
	private static File ok(Activity a) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConfig.folderName);
		List<String> before = Arrays.asList(dir.list());
		a.findViewById(R.id.btnCropOK).performClick();
		idle();
		for (File f : dir.listFiles()) {
			if (!before.contains(f.getName())) {
				return f;
			}
		}
		return null;
	}

	/**
	 * The drawable's bounds mapped through the image matrix give where the picture sits on screen,
	 * and s is source pixels per shown pixel. Example: a 400 px wide source shown 800 px wide
	 * gives s = 0.5, so a frame left edge 100 px right of the picture's left maps to source x 50.
	 * The same s is used for y.
	 */
	private static Rect framed(CropActivity a, int srcW) {
		ImageView iv = a.findViewById(R.id.imgPreView);
		RectF shown = new RectF(iv.getDrawable().getBounds());
		iv.getImageMatrix().mapRect(shown);
		View f = a.cropView.getChildAt(0);
		// A hidden or unmeasured frame would map to an empty rect and make every later size check
		// meaningless.
		assertTrue(f.isShown() && f.getWidth() > 0);
		float s = srcW / shown.width();
		return new Rect(Math.round((f.getLeft() - shown.left) * s), Math.round((f.getTop() - shown.top) * s),
				Math.round((f.getRight() - shown.left) * s), Math.round((f.getBottom() - shown.top) * s));
	}

	/**
	 * For each output pixel this samples the matching point in r (integer scaling) and counts
	 * pixels whose summed RGB difference is over 90. Fewer than one in 20 may differ, which leaves
	 * room for JPEG noise and resampling. Example: a 100 x 100 output may have at most 499 bad
	 * pixels.
	 */
	private static Bitmap assertPart(File out, File src, Rect r) {
		Bitmap o = BitmapFactory.decodeFile(out.getPath()), s = BitmapFactory.decodeFile(src.getPath());
		int w = o.getWidth(), h = o.getHeight(), bad = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// x * r.width() / w runs from 0 to just under r.width(), so every sample stays
				// inside r.
				int p = o.getPixel(x, y), q = s.getPixel(r.left + x * r.width() / w, r.top + y * r.height() / h);
				bad += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
						+ Math.abs(Color.blue(p) - Color.blue(q)) > 90 ? 1 : 0;
			}
		}
		assertTrue(bad + " of " + w * h, bad * 20 < w * h);
		return o;
	}

	private static void assertCrop(CropActivity a, File src, int srcW) {
		Rect r = framed(a, srcW);
		File out = ok(a);
		// For "p.jpg" the substring is ".jpg", so the saved file must keep the source's extension.
		assertTrue(out.getName().endsWith(src.getName().substring(1)));
		Bitmap o = assertPart(out, src, r);
		// A tolerance of one pixel absorbs the rounding done in framed.
		assertEquals(r.width(), o.getWidth(), 1);
		assertEquals(r.height(), o.getHeight(), 1);
	}

	/**
	 * The event uses zero down and event times and no meta state. The drain runs whatever the
	 * touch handler posts.
	 */
	private static void touch(View v, int action, int x, int y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle();
	}

	/** Plain data, ACTION_SEND and ACTION_EDIT show the picture with the frame; OK saves the framed part. */
	@Test
	public void opensAndSaves() throws Exception {
		// A landscape JPEG and a portrait PNG cover both formats and both orientations. srcW is
		// each file's width, used for mapping.
		File jpg = pic("p.jpg", 400, 300), png = pic("p.png", 300, 400);
		assertCrop(open(new Intent().setData(Uri.fromFile(jpg)), false), jpg, 400);
		assertCrop(open(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png)), false), png, 300);
		assertCrop(open(new Intent(Intent.ACTION_EDIT, Uri.fromFile(jpg)), false), jpg, 400);
	}

	/** A frame dragged by its centre and resized by a corner crops the part it then frames. */
	@Test
	public void touchCrops() throws Exception {
		File png = pic("p.png", 400, 300);
		CropActivity a = open(new Intent().setData(Uri.fromFile(png)), false);
		View f = a.cropView.getChildAt(0);
		int l = f.getLeft(), t = f.getTop(), w = f.getWidth(), h = f.getHeight();
		// A drag from the centre moves the frame 40 left and 30 up and leaves its size unchanged.
		touch(f, MotionEvent.ACTION_DOWN, l + w / 2, t + h / 2);
		touch(f, MotionEvent.ACTION_MOVE, l + w / 2 - 40, t + h / 2 - 30);
		touch(f, MotionEvent.ACTION_UP, l + w / 2 - 40, t + h / 2 - 30);
		// After the move the bottom-right corner is at (l+w-40, t+h-30). This press is 3 px inside
		// it, and the drag goes 30 right and 20 down.
		touch(f, MotionEvent.ACTION_DOWN, l + w - 43, t + h - 33);
		touch(f, MotionEvent.ACTION_MOVE, l + w - 13, t + h - 13);
		touch(f, MotionEvent.ACTION_UP, l + w - 13, t + h - 13);
		// Left and top come from the move. Right and bottom are the moved corner plus the drag:
		// l+w-40+30 = l+w-10 and t+h-30+20 = t+h-10.
		assertEquals(new Rect(l - 40, t - 30, l + w - 10, t + h - 10), new Rect(f.getLeft(), f.getTop(), f.getRight(), f.getBottom()));
		assertCrop(a, png, 400);
	}

	/** Square gives a square file of the framed part. */
	@Test
	public void square() throws Exception {
		File jpg = pic("p.jpg", 400, 300);
		CropActivity a = open(new Intent().setData(Uri.fromFile(jpg)), false);
		a.findViewById(R.id.rdbShapeSquare).performClick();
		// The drain lets the frame re-lay out in its square shape before framed measures it.
		idle();
		Rect r = framed(a, 400);
		Bitmap o = assertPart(ok(a), jpg, r);
		assertEquals(o.getWidth(), o.getHeight());
		assertEquals(r.width(), o.getWidth(), 1);
	}

	/** The size dialog checks its numbers; 300 x 200 gives that file and is kept for the next start. */
	@Test
	public void sizeLock() throws Exception {
		File jpg = pic("p.jpg", 400, 300);
		CropActivity a = open(new Intent().setData(Uri.fromFile(jpg)), false);
		// Choosing lock opens the size dialog at once, and the test looks it up by its tag.
		a.findViewById(R.id.rdbShapeLock).performClick();
		idle();
		SizeDialogFragment d = (SizeDialogFragment) a.getFragmentManager().findFragmentByTag("SIZE_DIALOG");
		// Three tries: a non-numeric width; then a width under minSize together with a height over
		// the screen height, which gives both messages joined; then a valid 300 x 200 that closes
		// the dialog.
		String[][] in = {{"abc", "1"}, {"10", "5000"}, {"300", "200"}};
		String[] err = {a.getString(R.string.dialog_size_error_numbar),
				a.getString(R.string.dialog_size_erro_min_size, d.minSize) + a.getString(R.string.dialog_size_erro_max_height, a.screenSize.y)};
		for (int i = 0; i < 3; i++) {
			d.widthEdit.setText(in[i][0]);
			d.heightEdit.setText(in[i][1]);
			((AlertDialog) d.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
			idle();
			// The third try is checked by the dialog being gone, not by its error text.
			if (i < 2) {
				assertEquals(err[i], d.errorText.getText().toString());
			}
		}
		assertNull(a.getFragmentManager().findFragmentByTag("SIZE_DIALOG"));
		Rect r = framed(a, 400);
		Bitmap o = assertPart(ok(a), jpg, r);
		assertEquals(300, o.getWidth());
		assertEquals(200, o.getHeight());
		// The locked height is stored under SIZE_CROP_H, which is why a fresh activity b offers
		// 300x200 again.
		assertEquals(200, PreferenceManager.getDefaultSharedPreferences(a).getInt("SIZE_CROP_H", 0));
		CropActivity b = open(new Intent().setData(Uri.fromFile(jpg)), false);
		b.findViewById(R.id.rdbShapeLock).performClick();
		idle();
		d = (SizeDialogFragment) b.getFragmentManager().findFragmentByTag("SIZE_DIALOG");
		assertEquals("300x200", d.widthEdit.getText() + "x" + d.heightEdit.getText());
	}

	/**
	 * The CROP action writes to EXTRA_OUTPUT or returns the "data" bitmap, of outputX x outputY; Cancel cancels.
	 * An output that can't be written, or that lies in the app's own storage, cancels with the error_save toast.
	 */
	@Test
	public void cropAction() throws Exception {
		File png = pic("p.png", 400, 300), out = new File(png.getParent(), "out.png");
		// The CROP intent asks for a 120 x 80 output. The same base intent is reused below with
		// and without EXTRA_OUTPUT.
		Intent i = new Intent("com.android.camera.action.CROP", Uri.fromFile(png)).putExtra("outputX", 120).putExtra("outputY", 80);
		CropActivity a = open(new Intent(i).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out)), true);
		Rect r = framed(a, 400);
		a.findViewById(R.id.btnCropOK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// With EXTRA_OUTPUT the file is written and its Uri comes back as the result data.
		assertEquals(Uri.fromFile(out), shadowOf(a).getResultIntent().getData());
		Bitmap o = assertPart(out, png, r);
		assertEquals("120x80", o.getWidth() + "x" + o.getHeight());
		// Without EXTRA_OUTPUT the scaled bitmap comes back in the "data" extra instead.
		a = open(i, true);
		a.findViewById(R.id.btnCropOK).performClick();
		o = shadowOf(a).getResultIntent().getParcelableExtra("data");
		assertEquals("120x80", o.getWidth() + "x" + o.getHeight());
		a = open(i, true);
		a.findViewById(R.id.btnCropCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// "kept" is 4 bytes, and the last assertion checks the file still holds exactly 4 bytes
		// after both refused saves.
		File own = new File(a.getFilesDir(), "own.png");
		Files.write(own.toPath(), "kept".getBytes());
		// The first output's parent folder does not exist and the second lies in the app's own
		// files directory. Both must cancel, finish and show the error_save toast.
		for (File bad : new File[] {new File(png.getParent(), "none/out.png"), own}) {
			a = open(new Intent(i).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(bad)), true);
			a.findViewById(R.id.btnCropOK).performClick();
			assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
			assertTrue(a.isFinishing());
			assertEquals(a.getString(R.string.error_save), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(4, own.length());
	}

	/** A picture smaller than 48dp gives the error_to_small toast and the main screen. */
	@Test
	public void tooSmall() throws Exception {
		CropActivity a = open(new Intent().setData(Uri.fromFile(pic("s.png", 40, 40))), false);
		assertEquals(a.getString(R.string.error_to_small), ShadowToast.getTextOfLatestToast());
		// Instead of showing a frame, the activity starts MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A free user gets the DoneDialog after saving; its OK opens the preview of the saved file. */
	@Test
	public void doneOpensPreview() throws Exception {
		// A default setup is not premium, so OK shows DONE_DIALOG instead of opening the preview
		// at once.
		CropActivity a = open(new Intent().setData(Uri.fromFile(pic("p.jpg", 400, 300))), false);
		File out = ok(a);
		DoneDialog d = (DoneDialog) a.getFragmentManager().findFragmentByTag("DONE_DIALOG");
		((AlertDialog) d.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent p = shadowOf(a).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), p.getComponent().getClassName());
		// The preview's data is the same file that ok found, so the dialog points at the newly
		// saved crop.
		assertEquals(Uri.fromFile(out), p.getData());
	}
}
