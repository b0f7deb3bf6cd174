package com.minenia.utlib.android;

/**
 * Pixel sides above which a picture counts as large (1920 x 1080) or medium (1280 x 720).
 */
public final class SizeLimits {
	public static final int LARGE_LONG_SIDE = 1920;
	public static final int LARGE_SHORT_SIDE = 1080;
	public static final int MEDIUM_LONG_SIDE = 1280;
	public static final int MEDIUM_SHORT_SIDE = 720;
}
