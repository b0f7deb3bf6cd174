/*
 * Parcelable.Creator for MessageItem. createFromParcel goes through the MessageItem(Parcel)
 * constructor, and newArray returns an array of the requested size holding only nulls.
 */
package com.minenia.utlib.android;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public MessageItem fromParcel(Parcel parcel) {
        return new MessageItem(parcel);
    }

    public MessageItem[] createArray(int size) {
        return new MessageItem[size];
    }
}
