/*
 * Starts a local app-list server and then builds MainActivity at 720 x 480 dp. It waits until the
 * drawer list has rows and the first row's icon has a drawable, lets the looper run one more
 * second of delayed work, and saves a screenshot. Finally it prints the row count.
 */
package com.minenia.cropper.android;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the main screen under Robolectric with the drawer's list from the app-list
 * server, drawn into target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h480dp")
public class Launch {
	@Test
	public void start() throws Exception {
		// Started before setup so that the list's request finds the server running.
		TestSupport.startAppListServer();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = activity.findViewById(android.R.id.list);
		// The wait ends only when both a row exists and that row's LutMenuIcon view holds a
		// non-null drawable.
		TestSupport.waitFor(activity, () -> list.getChildCount() > 0 && ((android.widget.ImageView) list.getChildAt(0).findViewById(com.minenia.utlib.android.ViewIds.LutMenuIcon)).getDrawable() != null);
		// idleFor moves the looper clock forward one second and runs the delayed tasks that fall
		// due in that time.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		TestSupport.screenshot(activity, "main-screen");
		System.out.println("Main screen with " + list.getCount() + " apps in the drawer: target/main-screen.png");
	}
}
