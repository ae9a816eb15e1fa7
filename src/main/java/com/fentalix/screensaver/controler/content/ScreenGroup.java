/*
 * Parcelable description of a resource group with an id, a name, a special-group flag and an icon
 * URL. Groups compare equal by the string form of their id.
 */
package com.fentalix.screensaver.controler.content;

import android.os.Parcel;
import android.os.Parcelable;

public class ScreenGroup implements Parcelable {
	/**
	 * The creator is a separate class, so it must read the same fields in the same order that
	 * writeToParcel writes them.
	 */
	public static final Parcelable.Creator CREATOR = new ScreenGroupCreator();
	private String mGroupId;
	private String mGroupName;
	private boolean mIsSpecialGroup;
	private String mIconUrl;

	public ScreenGroup() {
	}

	public ScreenGroup(String groupId) {
		this.mGroupId = groupId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * getTypeId applies String.valueOf, so two groups that both have no id each yield "null" and
	 * compare equal.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ScreenGroup)) {
			return false;
		}
		ScreenGroup screenGroup = (ScreenGroup) obj;
		if (getTypeId() == null) {
			return false;
		}
		if (!getTypeId().equals(screenGroup.getTypeId())) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the text "null" rather than null when no id is set.
	 */
	public String getTypeId() {
		return String.valueOf(mGroupId);
	}

	public String getTypeName() {
		return mGroupName;
	}

	public boolean isIsSpecialGroup() {
		return mIsSpecialGroup;
	}

	public void setIsSpecialGroup(boolean isSpecialGroup) {
		this.mIsSpecialGroup = isSpecialGroup;
	}

	public void setTypeId(String groupId) {
		this.mGroupId = groupId;
	}

	public void setTypeName(String groupName) {
		this.mGroupName = groupName;
	}

	/**
	 * Only the id and the name are written. The special-group flag and the icon URL are lost when
	 * the object passes through a Parcel.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(getTypeId());
		parcel.writeString(getTypeName());
	}
}
