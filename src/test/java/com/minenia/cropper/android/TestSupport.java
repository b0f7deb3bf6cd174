package com.minenia.cropper.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Shared by the tests: the app-list server of stubs/ on this machine, waiting for background
 * threads, pictures of known colours and screenshots.
 */
public final class TestSupport {
	private static boolean serverStarted;

	/** Serves stubs/applist on 127.0.0.1:80 (stubs/hosts maps the app-list names there), unless a server already runs. */
	public static synchronized void startAppListServer() throws Exception {
		if (serverStarted) {
			return;
		}
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", exchange -> {
				File file = new File("stubs/applist" + exchange.getRequestURI().getPath());
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			});
			server.start();
		} catch (BindException e) {
			// the README's server is already there
		}
		serverStarted = true;
	}

	/**
	 * Lets real threads (Volley, Picasso) work while the main looper's clock moves on and the window
	 * is drawn, until done says so or 5 s pass.
	 */
	public static void waitFor(Activity activity, java.util.function.BooleanSupplier done) throws InterruptedException {
		Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	/** A w x h picture: left half red, right half blue, bottom quarter green; PNG or JPEG by the name. */
	public static File picture(File dir, String name, int w, int h) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		canvas.drawRect(0, 0, w / 2f, h, paint);
		paint.setColor(Color.BLUE);
		canvas.drawRect(w / 2f, 0, w, h, paint);
		paint.setColor(Color.GREEN);
		canvas.drawRect(0, h * 3 / 4f, w, h, paint);
		dir.mkdirs();
		File file = new File(dir, name);
		try (OutputStream out = new FileOutputStream(file)) {
			bmp.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	/** Draws the activity's window into target/<name>.png and returns the bitmap. */
	public static Bitmap screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		try (OutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return screen;
	}
}
