/*
 * Int constants for drawables that code uses directly. Each value must equal the id the resource
 * table gives that name, or a lookup finds a different drawable or none.
 */
package com.minenia.utlib.android;

/**
 * Drawable resource ids of the library, pinned in res/values/public.xml.
 */
public final class DrawableIds {
    public static final int drawer_shadow = 2130837504;
    public static final int ic_drawer = 2130837505;
    public static final int acb_icon_kantan = 2130837506;
    public static final int img_blank = 2130837507;
    public static final int bg_size_huge = 2130837508;
    public static final int bg_size_large = 2130837509;
    public static final int bg_size_medium = 2130837510;
    public static final int bg_size_small = 2130837511;
    public static final int bg_size_dark = 2130837512;
}
