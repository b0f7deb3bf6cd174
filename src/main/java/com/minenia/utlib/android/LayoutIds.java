package com.minenia.utlib.android;

/**
 * Layout resource ids of the library, pinned in res/values/public.xml.
 */
public final class LayoutIds {
    public static final int app_item_layout = 2130903040;
    public static final int fragment_navigation_drawer = 2130903041;
    public static final int fragment_preview = 2130903042;
}
