/*
 * When run, calls syncState on the fragment's drawerToggle field, which is read at run time rather
 * than at construction.
 */
package com.minenia.utlib.android;

class DrawerRunnable implements Runnable {
    final NavigationDrawerFragment fragment;

    DrawerRunnable(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public void run() {
        this.fragment.drawerToggle.syncState();
    }
}
