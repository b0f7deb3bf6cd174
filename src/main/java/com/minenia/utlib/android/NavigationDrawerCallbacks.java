package com.minenia.utlib.android;

public interface NavigationDrawerCallbacks {
    /**
     * Receives the chosen app's package name (or "ACTION_QUIT") and whether it is installed.
     */
    void onDrawerItemSelected(String packageName, boolean installed);
}
