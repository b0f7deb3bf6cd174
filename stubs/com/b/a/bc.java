// Stand-in for the image loader's request (obfuscated package com.b.a); wraps Picasso's RequestCreator.
package com.b.a;

import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.RequestCreator;

/**
 * One image request of ak.
 */
public class bc {
	private final RequestCreator request;

	bc(RequestCreator request) {
		this.request = request;
	}

	/** Skips the memory cache (neither read nor written). */
	public bc b() {
		request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
		return this;
	}

	/** Fits the picture inside its view, keeping its shape. */
	public bc c() {
		request.fit().centerInside();
		return this;
	}

	public bc a(ax transformation) {
		request.transform(transformation);
		return this;
	}

	public void a(ImageView view) {
		request.into(view);
	}
}
