package com.squareup.picasso;

/**
 * Empties Picasso's memory cache, which only this package can reach.
 */
public class PicassoTools {
	public static void clearCache(Picasso picasso) {
		picasso.cache.clear();
	}
}
