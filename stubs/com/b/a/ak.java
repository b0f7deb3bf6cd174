// Stand-in for the obfuscated image loader com.b.a.ak; hands on to Picasso 2.5.2.
package com.b.a;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The image loader, one per application, with its own memory cache so that ay can empty it.
 */
public class ak {
	private static ak instance;

	final Context app;
	final LruCache cache;
	final Picasso picasso;

	private ak(Context app) {
		this.app = app;
		cache = new LruCache(app);
		picasso = new Picasso.Builder(app).memoryCache(cache).build();
	}

	public static synchronized ak a(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app) {
			instance = new ak(app);
		}
		return instance;
	}

	public bc a(String url) {
		return new bc(picasso.load(url));
	}

	public bc a(File file) {
		return new bc(picasso.load(file));
	}

	public bc a(Uri uri) {
		return new bc(picasso.load(uri));
	}
}
