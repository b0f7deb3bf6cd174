// Stand-in for the image loader's cache helper com.b.a.ay.
package com.b.a;

/**
 * Empties an image loader's memory cache.
 */
public class ay {
	public static void a(ak loader) {
		loader.cache.clear();
	}
}
