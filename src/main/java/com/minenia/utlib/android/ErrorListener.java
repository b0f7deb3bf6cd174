package com.minenia.utlib.android;

/**
 * The error is dropped, and the adapter and its preferNetwork flag stay as they were.
 */
class ErrorListener implements com.android.a.t {
    final NavigationDrawerFragment fragment;

    ErrorListener(NavigationDrawerFragment drawerFragment) {
        this.fragment = drawerFragment;
    }

    @Override
    public void a(com.android.a.z volleyError) {
        // request errors are ignored
    }
}
