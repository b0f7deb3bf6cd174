/*
 * Rebuilds AppItem objects from a Parcel through AppItem's Parcel constructor, and allocates typed
 * arrays for parceled lists.
 */
package com.minenia.utlib.android;

import android.os.Parcel;
import android.os.Parcelable;

final class AppItemCreator implements Parcelable.Creator {

	@Override
    public AppItem createFromParcel(Parcel source) {
        return new AppItem(source);
    }

    @Override
    public AppItem[] newArray(int size) {
        return new AppItem[size];
    }

}
