package com.minenia.utlib.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The message shown above the drawer list: its date, alert level (0-4), text and optional link.
 */
public class MessageItem implements Parcelable {

	public static final Parcelable.Creator CREATOR = new MessageItemCreator();

	public long lastUpdate;
	public int alertLevel;
	public String text;
	public String link;

	public MessageItem() {
	}

	/**
	 * Reads the values in the order writeToParcel writes them.
	 */
	public MessageItem(Parcel in) {
		lastUpdate = in.readLong();
		alertLevel = in.readInt();
		text = in.readString();
		link = in.readString();
	}

	public void clear() {
		lastUpdate = 0;
		alertLevel = 0;
		text = null;
		link = null;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(lastUpdate);
		out.writeInt(alertLevel);
		out.writeString(text);
		out.writeString(link);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
