/*
 * Sends a drawer list click to the fragment's selectItem, passing the clicked row's adapter
 * position; the view and row id are ignored.
 */
package com.minenia.utlib.android;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final NavigationDrawerFragment fragment;

    DrawerItemClickListener(NavigationDrawerFragment drawerFragment) {
        this.fragment = drawerFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.selectItem(position);
    }
}
