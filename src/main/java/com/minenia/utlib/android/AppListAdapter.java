/*
 * Turns AppItem objects into list rows. getView reuses or inflates a row, loads its icon through
 * Picasso and sets badge visibility and the two texts. The icon comes from a file under a private
 * icon directory, created by the constructor, or from a URL built from the same iconName. The
 * preferNetwork flag is set from outside through setPreferNetwork and read on every getView call.
 * It chooses between that local copy and a forced fresh download.
 */
package com.minenia.utlib.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.squareup.picasso.SaveToFileTransformation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AppListAdapter extends ArrayAdapter<AppItem> {

    /**
     * Starts false, so rows use the local icon file when it exists until setPreferNetwork(true) is
     * called.
     */
    private boolean preferNetwork;
    private Context context;
    private String iconDir;

    public AppListAdapter(Context context) {
        super(context, 0);
        this.context = context;
        preferNetwork = false;
        // The trailing separator lets getView append iconName directly: an item with iconName
        // "a.png" maps to the icons directory plus "/a.png".
        iconDir = context.getFilesDir().getPath() + File.separator + "utilities/applist/icons" + File.separator;
        File dir = new File(iconDir);
        // mkdirs also creates any missing parent folders, so the first icon saved under iconPath
        // has a directory to go into.
        if (!dir.exists()) dir.mkdirs();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous item's icon, text and badge states, so every
        // field below is set again on each call.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(LayoutIds.app_item_layout, parent, false);
        AppItem item = getItem(position);

        ImageView itemIcon = (ImageView) convertView.findViewById(ViewIds.LutMenuIcon);
        ImageView itemIconInstalled = (ImageView) convertView.findViewById(ViewIds.LutInstalled);
        ImageView itemIconNotInstalled = (ImageView) convertView.findViewById(ViewIds.LutNoInstall);
        ImageView itemIconNew = (ImageView) convertView.findViewById(ViewIds.LutBdgNew);
        ImageView itemIconUpdate = (ImageView) convertView.findViewById(ViewIds.LutBdgUp);
        TextView itemTitle = (TextView) convertView.findViewById(ViewIds.LutMenuTitle);
        TextView itemText = (TextView)convertView.findViewById(ViewIds.LutMenuSub);

        String iconPath = iconDir + item.iconName;
        String iconUrl = "http://docs.example/utils/icon/" + item.iconName;
        // If the name resolves outside iconDir (for example through ".."), only the URL is used
        // and iconPath is neither read nor written.
        if (!isInsideIconDir(new File(iconPath))) {
            Picasso.with(context).load(iconUrl).into(itemIcon);
        } else if (preferNetwork) {
            // drop cached images so the icon is fetched again
            PicassoTools.clearCache(Picasso.with(context));
            // clearCache and skipMemoryCache both run on every getView call while preferNetwork is
            // true, so each visible row downloads its icon again and overwrites the local file.
            Picasso.with(context).load(iconUrl).skipMemoryCache().transform(new SaveToFileTransformation(iconPath)).into(itemIcon);
        } else {
            File file = new File(iconPath);
            // With preferNetwork false, an existing file is shown without any network use; a
            // missing one is downloaded once and given the same local path for later calls.
            if (file.exists()) Picasso.with(context).load(file).into(itemIcon);
            else Picasso.with(context).load(iconUrl).transform(new SaveToFileTransformation(iconPath)).into(itemIcon);
        }

        // The new badge wins: an item with isNew and hasUpdate both true shows only the new badge.
        // Both branches set both views because rows are recycled.
        if (item.isNew) {
            itemIconNew.setVisibility(View.VISIBLE);
            itemIconUpdate.setVisibility(View.GONE);
        } else {
            itemIconNew.setVisibility(View.GONE);
            if (item.hasUpdate) itemIconUpdate.setVisibility(View.VISIBLE);
            else itemIconUpdate.setVisibility(View.GONE);
        }
        // Exactly one of the installed and not-installed marks is visible for every item.
        if (item.installed) {
            itemIconInstalled.setVisibility(View.VISIBLE);
            itemIconNotInstalled.setVisibility(View.GONE);
        } else {
            itemIconInstalled.setVisibility(View.GONE);
            itemIconNotInstalled.setVisibility(View.VISIBLE);
        }

        itemTitle.setText(item.name);
        itemText.setText(item.description);
        return convertView;
    }

    /**
     * Appends after the items already held; no ordering is applied here.
     */
    public void addItems(ArrayList itemList) {
        super.addAll(itemList);
    }

    public void setPreferNetwork(boolean preferNetwork) {
        this.preferNetwork = preferNetwork;
    }

    /**
     * Comparing canonical paths resolves ".." and links before the prefix check. The trailing
     * separator on base keeps a sibling folder such as "icons2" from passing. Any IOException
     * counts as outside, so that row falls back to the URL only.
     */
    private boolean isInsideIconDir(File file) {
        try {
            String base = new File(iconDir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
