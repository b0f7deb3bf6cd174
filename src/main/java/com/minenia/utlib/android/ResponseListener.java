/*
 * Volley success callback for the drawer fragment. For a non-null body it sets the app adapter's
 * network preference from forceRefresh and then hands the text to parseAppList.
 */
package com.minenia.utlib.android;

class ResponseListener implements com.android.volley.Response.Listener<String> {
    final NavigationDrawerFragment fragment;
    final boolean forceRefresh;

    ResponseListener(NavigationDrawerFragment drawerFragment, boolean forceRefresh) {
        this.fragment = drawerFragment;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String response) {
        if (response != null) {
            // The flag is set before parseAppList runs, so any getView call from then on reads the
            // new value; a null response changes nothing at all.
            this.fragment.appAdapter.setPreferNetwork(this.forceRefresh);
            this.fragment.parseAppList(response);
        }
    }
}
