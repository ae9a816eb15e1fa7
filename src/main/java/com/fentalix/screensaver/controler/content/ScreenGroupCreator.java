/*
 * A ScreenGroup is rebuilt from a Parcel by reading two strings, type id then type name, so the
 * writer must use that order.
 */
package com.fentalix.screensaver.controler.content;

import android.os.Parcel;
import android.os.Parcelable;

final class ScreenGroupCreator implements
		Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		ScreenGroup cr = new ScreenGroup();
		cr.setTypeId(source.readString());
		cr.setTypeName(source.readString());
		return cr;
	}

	@Override
	public Object[] newArray(int size) {
		return new ScreenGroup[size];
	}

	

}
