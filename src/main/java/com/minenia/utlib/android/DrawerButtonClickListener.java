/*
 * Sends every click on its view to the fragment's selectItem with the fixed value 999.
 */
package com.minenia.utlib.android;

import android.view.View;

class DrawerButtonClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    DrawerButtonClickListener(NavigationDrawerFragment drawerFragment) {
        this.fragment = drawerFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectItem(999);
    }
}
