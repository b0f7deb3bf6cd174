/*
 * Volley error callback for the drawer fragment's requests; it keeps the fragment, but a failed
 * request leaves it untouched.
 */
package com.minenia.utlib.android;

class ErrorListener implements com.android.volley.Response.ErrorListener {
    final NavigationDrawerFragment fragment;

    ErrorListener(NavigationDrawerFragment drawerFragment) {
        this.fragment = drawerFragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        // request errors are ignored
    }
}
