/*
 * Carries one app entry and turns it into a Parcel and back. The Parcel constructor reads eleven
 * values in exactly the order writeToParcel writes them, with booleans sent as the ints 1 or 0.
 * Equality and hash look only at packageName, so two entries that differ in other fields collapse
 * into one in a set.
 */
package com.minenia.utlib.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One app of the drawer list. Two items are equal when their package names are equal.
 */
public class AppItem implements Parcelable {

	/**
	 * The Parcelable mechanism finds this field by its name when it rebuilds items from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new AppItemCreator();

	public int luid;
	public String name;
	public String description;
	public String iconName;
	public String packageName;
	public int versionCode;
	public long lastUpdate;
	public boolean installed;
	public boolean isNew;
	public boolean hasUpdate;
	public int rank;

	public AppItem(int luid, String name, String description, String iconName, String packageName,
			int versionCode, long lastUpdate, boolean installed, boolean isNew, boolean hasUpdate, int rank) {
		this.luid = luid;
		this.name = name;
		this.description = description;
		this.iconName = iconName;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.lastUpdate = lastUpdate;
		this.installed = installed;
		this.isNew = isNew;
		this.hasUpdate = hasUpdate;
		this.rank = rank;
	}

	/**
	 * Reads the values in the order writeToParcel writes them.
	 */
	public AppItem(Parcel in) {
		luid = in.readInt();
		name = in.readString();
		description = in.readString();
		iconName = in.readString();
		packageName = in.readString();
		versionCode = in.readInt();
		lastUpdate = in.readLong();
		// Any nonzero int reads as true, which matches the 1 or 0 that writeToParcel stores.
		installed = in.readInt() != 0;
		isNew = in.readInt() != 0;
		hasUpdate = in.readInt() != 0;
		rank = in.readInt();
	}

	/**
	 * Adding or reordering a field needs the same change in the Parcel constructor, or every value
	 * after it is read from the wrong slot.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(luid);
		out.writeString(name);
		out.writeString(description);
		out.writeString(iconName);
		out.writeString(packageName);
		out.writeInt(versionCode);
		out.writeLong(lastUpdate);
		out.writeInt(installed ? 1 : 0);
		out.writeInt(isNew ? 1 : 0);
		out.writeInt(hasUpdate ? 1 : 0);
		out.writeInt(rank);
	}

	/**
	 * 0 means no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null. Objects.equals counts two null package names as equal.
		return o instanceof AppItem && Objects.equals(packageName, ((AppItem) o).packageName);
	}

	@Override
	public int hashCode() {
		// Objects.hashCode gives 0 for a null packageName, which stays consistent with equals.
		return Objects.hashCode(packageName);
	}
}
