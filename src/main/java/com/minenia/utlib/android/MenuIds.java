package com.minenia.utlib.android;

/**
 * Menu resource ids of the library, pinned in res/values/public.xml.
 */
public final class MenuIds {
    public static final int app_list = 2131361792;
}
