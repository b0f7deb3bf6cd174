/*
 * Robolectric tests of the picture preview screen. Each test paints a PNG or JPEG with
 * TestSupport.picture in the app's files directory and opens it through a file Uri set as the
 * intent data. The tests check the size labels and their background drawables, and the share, crop
 * and delete buttons. They also check rotate-and-save: a PNG is rewritten turned under a new name,
 * and a JPEG keeps its file and gets an EXIF orientation tag.
 */
package com.minenia.utlib.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.minenia.cropper.android.CropActivity;
import com.minenia.cropper.android.PreviewActivity;
import com.minenia.cropper.android.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {
	static File picture(String name, int w, int h) throws Exception {
		return TestSupport.picture(RuntimeEnvironment.getApplication().getFilesDir(), name, w, h);
	}

	static PreviewActivity open(File file) {
		// setup() takes the activity through create, start, resume and visible, so labels and
		// buttons are ready when this returns.
		return Robolectric.buildActivity(PreviewActivity.class, new Intent().setData(Uri.fromFile(file))).setup().get();
	}

	static String label(PreviewActivity a, int id) {
		TextView v = a.findViewById(id);
		// Joins the label text with the resource id its background drawable was created from, so
		// text and colour class are checked in one string.
		return v.getText() + " " + shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Size labels, share and crop with the picture's Uri, then delete after the confirmation. */
	@Test
	public void previewActions() throws Exception {
		File file = picture("p.png", 1200, 800);
		Uri uri = Uri.fromFile(file);
		PreviewActivity a = open(file);
		assertEquals("1200 px", ((TextView) a.findViewById(ViewIds.txtWidth)).getText().toString());
		assertEquals("800 px", ((TextView) a.findViewById(ViewIds.txtHeight)).getText().toString());
		a.findViewById(ViewIds.ibtShare).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
		a.findViewById(ViewIds.ibtCrop).performClick();
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(uri, crop.getData());
		a.findViewById(ViewIds.ibtDelete).performClick();
		// Idling runs the pending main-looper work, so the confirmation fragment can be found by
		// its tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment ask = (DialogFragment) a.getFragmentManager().findFragmentByTag("DEL_MSG_FRAGMENT");
		((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A second idle runs what the positive button queued before the file and the finishing
		// state are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());
		assertTrue(a.isFinishing());
	}

	static void rotateRight(PreviewActivity a) throws Exception {
		// Waits up to 5 s for the preview to get a drawable, then taps rotate, rotate right and
		// save in that order.
		TestSupport.waitFor(a, () -> ((ImageView) a.findViewById(ViewIds.imgPreView)).getDrawable() != null);
		a.findViewById(ViewIds.ibtRotate).performClick();
		a.findViewById(ViewIds.ibtRotateRight).performClick();
		a.findViewById(ViewIds.btnRotateSave).performClick();
	}

	/** Rotate right and save: a PNG becomes "<name>.r.png" turned clockwise, a JPEG gets its EXIF tag; a lost file gives the error toast. */
	@Test
	public void rotateAndSave() throws Exception {
		File png = picture("r.png", 300, 200);
		PreviewActivity a = open(png);
		rotateRight(a);
		File out = new File(png.getParent(), "r.r.png");
		Bitmap turned = BitmapFactory.decodeFile(out.getPath());
		// Turning 300 x 200 clockwise gives 200 x 300, and new pixel (x, y) comes from old (y, 199
		// - x).
		assertEquals(200, turned.getWidth());
		assertEquals(300, turned.getHeight());
		// (100, 50) comes from old (50, 99): left half and above the green quarter, so red. (10,
		// 250) comes from old (250, 189): inside the bottom quarter (y >= 150), which green covers
		// across the full width.
		assertEquals(Color.RED, turned.getPixel(100, 50));
		assertEquals(Color.GREEN, turned.getPixel(10, 250));
		assertFalse(png.exists());
		// The source PNG is gone and the activity's intent now points at the saved file.
		assertEquals(Uri.fromFile(out), a.getIntent().getData());
		out.delete();
		// With the saved file deleted, the intent's Uri points at nothing, so this rotation must
		// end in the error toast.
		rotateRight(a);
		assertEquals(a.getString(ResourceIds.lut_err_exif_rotate), ShadowToast.getTextOfLatestToast());
		File jpg = picture("r.jpg", 300, 200);
		rotateRight(open(jpg));
		// The JPEG keeps its path; a right turn is stored as ORIENTATION_ROTATE_90.
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(jpg.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
	}

	/** The size labels' backgrounds on a 1440 x 2560 display, for landscape and portrait pictures of each class. */
	@Test
	@Config(qualifiers = "w1440dp-h2560dp")
	public void sizeLabelColours() throws Exception {
		// Each case holds width, height and the drawable expected on both labels; every size class
		// appears once as landscape and once as portrait.
		int[][] cases = {{2600, 1000, DrawableIds.bg_size_huge}, {1500, 1600, DrawableIds.bg_size_huge},
				{2000, 1200, DrawableIds.bg_size_large}, {1200, 2000, DrawableIds.bg_size_large},
				{1400, 800, DrawableIds.bg_size_medium}, {800, 1400, DrawableIds.bg_size_medium},
				{1400, 700, DrawableIds.bg_size_small}, {700, 1400, DrawableIds.bg_size_small}};
		for (int[] c : cases) {
			// Putting the size in the file name gives each case its own picture.
			PreviewActivity a = open(picture(c[0] + "x" + c[1] + ".jpg", c[0], c[1]));
			// The first case, for example, expects "2600 px ", the huge drawable's id, "1000 px "
			// and the same id again.
			assertEquals(c[0] + " px " + c[2] + c[1] + " px " + c[2], label(a, ViewIds.txtWidth) + label(a, ViewIds.txtHeight));
		}
	}
}
