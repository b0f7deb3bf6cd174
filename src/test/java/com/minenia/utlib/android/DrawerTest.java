/*
 * Robolectric tests of the main screen's navigation drawer. The first test installs one package in
 * the shadow package manager and loads the list and message from the local app-list server. It
 * then checks rows, badges, the message box, taps, reload, recreate and quit. The second test
 * stops the request queue and hands parseAppList hand-built feeds to check add, update, withdraw,
 * badge and message-colour rules. row flattens a list row into a short string so several rows
 * compare in one assertEquals, and drawer finds the fragment both tests drive.
 */
package com.minenia.utlib.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minenia.cropper.android.MainActivity;
import com.minenia.cropper.android.R;
import com.minenia.cropper.android.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {
	/** A row as title/subtitle/, 1 or 0 for the new, update, installed and not-installed badges, then " " with an icon or "-" without. */
	static String row(View v) {
		// Example: title "Egg Timer", subtitle "A simple kitchen timer", only the update and
		// installed badges visible and an icon set give "Egg Timer/A simple kitchen timer/0110 ".
		String s = ((TextView) v.findViewById(ViewIds.LutMenuTitle)).getText() + "/" + ((TextView) v.findViewById(ViewIds.LutMenuSub)).getText() + "/";
		for (int id : new int[] {ViewIds.LutBdgNew, ViewIds.LutBdgUp, ViewIds.LutInstalled, ViewIds.LutNoInstall}) {
			// Only VISIBLE counts as 1, so INVISIBLE and GONE badges both give 0.
			s += v.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		// A null drawable means the icon is not loaded yet; drawerFromServer waits on this
		// trailing "-" for the last row.
		return s + (((ImageView) v.findViewById(ViewIds.LutMenuIcon)).getDrawable() != null ? " " : "-");
	}

	static NavigationDrawerFragment drawer(MainActivity a) {
		// The cast assumes the fragment held under R.id.navigation_drawer in the platform fragment
		// manager is the drawer.
		return (NavigationDrawerFragment) a.getFragmentManager().findFragmentById(R.id.navigation_drawer);
	}

	/** The main screen's drawer: list, icons, badges and red message from the server; taps, reload, recreate, quit. */
	@Test
	public void drawerFromServer() throws Exception {
		// startAppListServer returns at once after its first call, so tests can share one server
		// on port 80.
		TestSupport.startAppListServer();
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo timer = new PackageInfo();
		timer.packageName = "com.example.timer";
		timer.versionCode = 5;
		// Installs com.example.timer at versionCode 5, so the drawer sees it as installed.
		pm.installPackage(timer);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = pm.addActivityIfNotPresent(new ComponentName(timer.packageName, "T"));
		// Registers activity T under a launcher intent for the package; that is the component the
		// tap on row 1 is expected to start.
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(timer.packageName), info);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		ListView list = a.findViewById(android.R.id.list);
		// Three rows are not enough on their own: the third icon must have arrived and the drawer
		// must be open before the assertions below.
		TestSupport.waitFor(a, () -> list.getChildCount() == 3 && !row(list.getChildAt(2)).endsWith("-") && drawer(a).isDrawerOpen());
		// Row 0 shows new and not-installed, row 1 (the installed timer) shows update and
		// installed, and row 2 shows only not-installed.
		assertEquals("Notes Pad/Write quick notes/1001 Egg Timer/A simple kitchen timer/0110 Sky Check/Today's weather at a glance/0001 ",
				row(list.getChildAt(0)) + row(list.getChildAt(1)) + row(list.getChildAt(2)));
		assertTrue(new File(a.getFilesDir(), "utilities/applist/icons/icon_notes.png").isFile());
		View box = a.findViewById(ViewIds.LutMsgBox);
		assertEquals("English message: see the news page.", ((TextView) a.findViewById(ViewIds.LutMsgText)).getText().toString());
		// The same red that parseRules expects for ALERT level 4.
		assertEquals(0xCCCC0000, ((ColorDrawable) box.getBackground()).getColor());
		assertEquals(View.VISIBLE, a.findViewById(ViewIds.imgLink).getVisibility());
		assertTrue(drawer(a).isDrawerOpen());
		ShadowActivity sa = shadowOf(a);
		box.performClick();
		Intent link = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://docs.example/utils/news.html", link.getAction() + " " + link.getDataString());
		// Row 1 is installed, so its tap starts the registered activity; row 0 is not installed,
		// so its tap opens a market details Uri instead.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(new ComponentName(timer.packageName, "T"), sa.getNextStartedActivity().getComponent());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("market://details?id=com.example.notes", sa.getNextStartedActivity().getDataString());
		// Emptying the adapter first means a count of 3 after the reload action can only come from
		// a fresh load.
		drawer(a).appAdapter.clear();
		sa.clickMenuItem(ViewIds.action_app_list_reload);
		TestSupport.waitFor(a, () -> list.getCount() == 3);
		assertEquals(3, list.getCount());
		// recreate() replaces the activity, so c.get() now returns a new instance whose list must
		// again hold 3 rows.
		c.recreate();
		assertEquals(3, ((ListView) c.get().findViewById(android.R.id.list)).getCount());
		c.get().findViewById(ViewIds.menuQuit).performClick();
		assertTrue(c.get().isFinishing());
	}

	/**
	 * Each app is "ORDER LUID PACKAGE DAY", split on spaces; every entry gets NEW:1 and VERSION:3.
	 * DAY becomes the last digit of UPDATE's day and is appended to the package as NAME, so "1 2
	 * p.b 2" is named p.b2. replaceFirst strips each list's leading comma. With no apps both
	 * arrays are empty, and a null msg is written as MESSAGE default null.
	 */
	static String feed(String msg, String... apps) {
		String list = "", names = "";
		for (String app : apps) {
			String[] v = app.split(" ");
			list += ",{ORDER:" + v[0] + ",NEW:1,LUID:" + v[1] + ",PACKAGE:" + v[2] + ",VERSION:3,UPDATE:'2016-01-0" + v[3] + " 00:00:00'}";
			names += ",{NAME:" + v[2] + v[3] + "}";
		}
		return "{APPLIST:[" + list.replaceFirst(",", "") + "],APPNAME:{default:[" + names.replaceFirst(",", "") + "]},MESSAGE:{default:" + msg + "}}";
	}

	/** parseAppList's add, update and withdraw, the badge choice and the message colours. */
	@Test
	public void parseRules() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "p.a";
		installed.versionCode = 2;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		((UtilApplication) RuntimeEnvironment.getApplication()).requestQueue.stop();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		NavigationDrawerFragment f = drawer(a);
		View box = a.findViewById(ViewIds.LutMsgBox);
		// Indexed by ALERT level; levels 0 and 5 share the grey.
		String[] colours = {"#CC999999", "#CC0099CC", "#CC669900", "#CCFF8800", "#CCCC0000", "#CC999999"};
		for (int level = 0; level < 6; level++) {
			// Each round's message has a later UPDATE day (level + 1) and an empty app list; level
			// 5 gets no LINK, so the link image must be GONE.
			f.parseAppList(feed("{UPDATE:'2016-02-0" + (level + 1) + " 00:00:00',ALERT:" + level + ",TEXT:t" + (level < 5 ? ",LINK:u}" : "}")));
			assertEquals(Color.parseColor(colours[level]), ((ColorDrawable) box.getBackground()).getColor());
			assertEquals(level < 5 ? View.VISIBLE : View.GONE, a.findViewById(ViewIds.imgLink).getVisibility());
		}
		// p.b (ORDER 1) must list before p.a (ORDER 2). p.a is installed at versionCode 2, below
		// the feed's VERSION 3, so it shows update and installed rather than new. p.c carries LUID
		// 0, and the null message must hide the box.
		f.parseAppList(feed(null, "2 1 p.a 2", "1 2 p.b 2", "3 0 p.c 2"));
		assertEquals(View.GONE, box.getVisibility());
		ListView list = a.findViewById(android.R.id.list);
		assertEquals("p.b2//1001-p.a2//0110-", row(f.appAdapter.getView(0, null, list)) + row(f.appAdapter.getView(1, null, list)));
		// Renames p.a to p.a3, sends p.b with LUID 0 and adds p.d at ORDER 0.
		f.parseAppList(feed(null, "1 1 p.a 3", "2 0 p.b 3", "0 3 p.d 3"));
		// A p.a entry with an earlier UPDATE day than the one already held.
		f.parseAppList(feed(null, "1 1 p.a 1"));
		// Only p.d3 and p.a3 may remain: p.b is withdrawn, and the older p.a entry neither renames
		// p.a nor drops p.d.
		assertEquals("p.d3 p.a3", f.appAdapter.getItem(0).name + " " + f.appAdapter.getItem(1).name);
		assertEquals(2, f.appAdapter.getCount());
	}
}
