/*
 * Builds MainActivity, and where needed CropActivity, PreviewActivity and SettingActivity, under
 * Robolectric. It checks what they start or return through the shadow activity: started intents,
 * results fed back with receiveResult, toasts and the tracker's last screen name. Activities
 * started by another are not really launched, so the theme test builds SettingActivity from the
 * captured intent and hands its result back by hand.
 */
package com.minenia.cropper.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;

import com.google.android.gms.analytics.Tracker;
import com.minenia.utlib.android.NavigationDrawerFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs: start, pick, theme settings, remove ads, screen tracking. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Writes a 400 x 300 PNG into app-specific external storage and returns a CropActivity intent
	 * aimed at its file Uri.
	 */
	private static Intent crop(Activity a) throws Exception {
		File pic = TestSupport.picture(a.getExternalFilesDir(null), "p.png", 400, 300);
		return new Intent(a, CropActivity.class).setData(Uri.fromFile(pic));
	}

	/** The main screen shows the pick button, the banner and the drawer. */
	@Test
	public void opens() {
		MainActivity a = main();
		assertTrue(a.findViewById(R.id.btnGallery).isShown());
		assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());
		NavigationDrawerFragment d = (NavigationDrawerFragment) a.getFragmentManager().findFragmentById(R.id.navigation_drawer);
		// The drawer fragment's view must sit directly inside drawer_layout.
		assertSame(a.findViewById(R.id.drawer_layout), d.getView().getParent());
	}

	/** The pick button asks for an image; a picked Uri opens CropActivity, a cancel nothing. */
	@Test
	public void pick() {
		MainActivity a = main();
		a.findViewById(R.id.btnGallery).performClick();
		IntentForResult p = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, p.intent.getAction());
		assertEquals("image/*", p.intent.getType());
		// receiveResult below passes the same intent back, so the result is matched to this
		// request code.
		assertEquals(2001, p.requestCode);
		// Cleared so that the next started activity read is the one the pick result triggers.
		shadowOf(a).clearNextStartedActivities();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(a).receiveResult(p.intent, Activity.RESULT_OK, new Intent().setData(uri));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(uri, next.getData());
		shadowOf(a).receiveResult(p.intent, Activity.RESULT_CANCELED, null);
		// A canceled result with null data must start nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** A cool theme chosen in the settings comes back to the main screen; the default button resets it. */
	@Test
	public void theme() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		shadowOf(a).clickMenuItem(R.id.action_settings);
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		// SettingActivity is built from the intent MainActivity asked to start, as the system
		// would.
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class, req.intent).setup().get();
		ThemeSettingsFragment f = (ThemeSettingsFragment) s.getFragmentManager().findFragmentById(android.R.id.content);
		((ListPreference) f.findPreference("pref_theme_cool")).setValue("CoolBlue");
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(a);
		assertEquals("CoolBlue", p.getString("pref_theme", null));
		assertEquals("", p.getString("pref_theme_cute", null));
		assertTrue(s.isFinishing());
		// After the result is handed back, MainActivity recreates itself. The controller then
		// holds a new instance, and that instance's window background resolves to the cool blue
		// color.
		shadowOf(a).receiveResult(req.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(a, c.get());
		TypedValue bg = new TypedValue();
		c.get().getTheme().resolveAttribute(android.R.attr.windowBackground, bg, true);
		assertEquals(a.getColor(R.color.theme_cool_blue), bg.data);
		// Built without an intent this time. The default item resets pref_theme to "Default" and
		// the app's theme id to AppTheme, then finishes.
		s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		f = (ThemeSettingsFragment) s.getFragmentManager().findFragmentById(android.R.id.content);
		Preference d = f.findPreference("pref_theme_default");
		d.getOnPreferenceClickListener().onPreferenceClick(d);
		assertEquals("Default", p.getString("pref_theme", null));
		assertEquals(R.style.AppTheme, f.app.themeResId);
		assertTrue(s.isFinishing());
	}

	/** Remove ads answers unpaid; once bought the banner goes and a crop opens the preview at once. */
	@Test
	public void removeAds() throws Exception {
		MainActivity a = main();
		// Drained first so that work posted during creation has run before removeAdAvailable is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.removeAdAvailable);
		shadowOf(a).clickMenuItem(R.id.action_remove_ads);
		shadowOf(Looper.getMainLooper()).idle();
		// With nothing bought, the menu item leads to the BILLING_ERROR toast and the banner stays
		// visible.
		assertEquals(a.getString(R.string.BILLING_ERROR), ShadowToast.getTextOfLatestToast());
		View ad = a.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// Marking the premium key as bought hides the banner and sets the app's premium flag at
		// once, with no looper drain in between.
		a.billingProcessor.markPurchased(MainActivity.premiumKey);
		assertEquals(View.GONE, ad.getVisibility());
		assertTrue(((CropperApp) a.getApplication()).premium);
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, crop(a)).setup().get();
		crop.onWindowFocusChanged(true);
		crop.findViewById(R.id.btnCropOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// As a premium user, OK skips DONE_DIALOG and the next started activity is the preview.
		Intent next = shadowOf(crop).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Each screen's start reports its name to the app tracker. */
	@Test
	public void tracking() throws Exception {
		MainActivity a = main();
		// Every screen reports to this one APP_TRACKER. screenName is read right after each setup,
		// so each assertion sees only the latest start.
		Tracker t = ((CropperApp) a.getApplication()).getTracker(TrackerType.APP_TRACKER);
		assertEquals("TopFragment", t.screenName);
		Intent i = crop(a);
		Robolectric.buildActivity(CropActivity.class, i).setup();
		assertEquals("CropActivity", t.screenName);
		// PreviewActivity reuses the crop intent, which gives it a picture Uri to open.
		Robolectric.buildActivity(PreviewActivity.class, i).setup();
		assertEquals("PreviewActivity", t.screenName);
		// SettingActivity's start records the name of the fragment it hosts, not its own class
		// name.
		Robolectric.buildActivity(SettingActivity.class).setup();
		assertEquals("ThemeSettingsFragment", t.screenName);
	}
}
