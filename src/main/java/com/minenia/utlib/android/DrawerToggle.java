/*
 * Runs extra steps on the owning fragment after the base toggle handles each drawer event. Closing
 * switches the app adapter back to preferring local icon files and rebuilds the options menu.
 * Opening rebuilds the menu and has the application record, and store, that the menu has been
 * opened.
 */
package com.minenia.utlib.android;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.common.android.util.Logger;

class DrawerToggle extends ActionBarDrawerToggle {
    final NavigationDrawerFragment fragment;

    DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = fragment;
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        // isAdded guards each handler because getActivity returns null once the fragment is
        // detached, and drawer callbacks can still arrive after that.
        if (this.fragment.isAdded()) {
            this.fragment.appAdapter.setPreferNetwork(false);
            this.fragment.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        if (this.fragment.isAdded()) {
            this.fragment.getActivity().invalidateOptionsMenu();
            this.fragment.application.markMenuOpenDone();
            Logger.debug("★NavigationDrawerFragment Menu SET OPEN flag:", this.fragment.application.menuOpenDone);
        }
    }
}
