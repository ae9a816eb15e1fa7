/*
 * A stateless Parcelable.Creator for CommonResource that builds an empty object and fills it with
 * setters as it reads.
 */
package com.fentalix.screensaver.controler.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a CommonResource back in the order CommonResource.writeToParcel writes it.
 */
final class CommonResourceCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		CommonResource c = new CommonResource();
		// First come seventeen strings, then four ints, a float, a long, and isAssets stored as a
		// string; moving any read shifts every later field.
		c.setResourceTitle(source.readString());
		c.setResourceAuthor(source.readString());
		c.setResourceDescription(source.readString());
		c.setResourceKey(source.readString());
		c.setSmallPicture(source.readString());
		c.setBigPicture(source.readString());
		c.setResource(source.readString());
		c.setResourceName(source.readString());
		c.setVersion(source.readString());
		c.setLastOperationTime(source.readString());
		c.setResourceSize(source.readString());
		c.setResourceType(source.readString());
		c.setResourceId(source.readString());
		c.setResourceCanUse(source.readString());
		c.setResourceBigPrePath(source.readString());
		c.setResourceSmallPath(source.readString());
		c.setResourcePath(source.readString());
		c.setPayPoint(source.readInt());
		c.setBgChangeStyle(source.readInt());
		c.setDownloadPoint(source.readInt());
		c.setProgress(source.readInt());
		c.setResourceLevel(source.readFloat());
		c.setDownloadTime(source.readLong());
		// Only the exact text "true" gives true; null or any other text gives false.
		c.setIsAssets("true".equals(source.readString()));
		return c;
	}

	@Override
	public Object[] newArray(int size) {
		// Typed CommonResource[] so Parcel can build arrays of this type.
		return new CommonResource[size];
	}
}
