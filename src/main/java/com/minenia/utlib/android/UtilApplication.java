/*
 * Holds process-wide state shared through public fields. onCreate loads two drawer-menu values
 * from the default shared preferences and starts a Volley request queue for other classes to use.
 * setLastMenuUpdate and markMenuOpenDone keep those fields and their stored keys in step, and
 * apply writes them without blocking. openMarketPage opens a market details URI for a package and
 * reports failure with a toast.
 */
package com.minenia.utlib.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class UtilApplication extends Application {
    public SharedPreferences prefs;
    public RequestQueue requestQueue;
    public long lastMenuUpdate;
    public boolean menuOpenDone;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // On first launch neither key exists, so the menu counts as not yet opened and the last
        // update time is 0.
        menuOpenDone = prefs.getBoolean("DRAW_MENU_OPEN_DONE", false);
        lastMenuUpdate = prefs.getLong("DRAW_MENU_MSG_LAST_UPDATE", 0);

        // The cache lives in getCacheDir and is capped at 67108864 bytes, which is 64 × 1024 ×
        // 1024, or 64 MiB. The queue runs 5 network dispatcher threads.
        DiskBasedCache diskBasedCache = new DiskBasedCache(getCacheDir(), 67108864);
        requestQueue = new RequestQueue(diskBasedCache, new BasicNetwork(new HurlStack()), 5);
        requestQueue.start();
    }

    public void setLastMenuUpdate(long lastMenuUpdate) {
        // A new update time also clears the opened flag, so the next drawer open, through
        // markMenuOpenDone in DrawerToggle, records it again.
        this.menuOpenDone = false;
        this.lastMenuUpdate = lastMenuUpdate;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("DRAW_MENU_OPEN_DONE", this.menuOpenDone);
        editor.putLong("DRAW_MENU_MSG_LAST_UPDATE", this.lastMenuUpdate);
        editor.apply();
    }

    public void markMenuOpenDone() {
        this.menuOpenDone = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("DRAW_MENU_OPEN_DONE", this.menuOpenDone);
        editor.apply();
    }

    public void openMarketPage(Context context, String packageName) {
        Intent goMarket = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName));
        try {
            context.startActivity(goMarket);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, ResourceIds.lut_err_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
