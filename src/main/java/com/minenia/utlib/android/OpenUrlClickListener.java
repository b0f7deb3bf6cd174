/*
 * On click, opens the fragment's current message link with an ACTION_VIEW intent started from the
 * fragment.
 */
package com.minenia.utlib.android;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

class OpenUrlClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    OpenUrlClickListener(NavigationDrawerFragment drawerFragment) {
        this.fragment = drawerFragment;
    }

    @Override
    public void onClick(View view) {
        // The message and link are read at click time, not when the listener is built; a null
        // message or a null or empty link makes the click do nothing.
        if (fragment.messageItem != null && !TextUtils.isEmpty(fragment.messageItem.link)) {
            Uri uri = Uri.parse(fragment.messageItem.link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            fragment.startActivity(intent);
        }
    }
}
