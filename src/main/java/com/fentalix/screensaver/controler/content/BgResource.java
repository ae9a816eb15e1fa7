/*
 * A mutable Parcelable bean for one background picture, with every field stored as a string,
 * including progress. writeToParcel and CREATOR must keep the same field order, and equality and
 * hashing follow name alone, so list lookups match by name.
 */
package com.fentalix.screensaver.controler.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One background picture: its name (identity and file name), the small and big picture URLs,
 * their local paths, and its download status ("downloaded", "downloading" or "undownloaded").
 */
public class BgResource implements Parcelable {
	/**
	 * Reads the seven strings in writeToParcel's order: name, small URL, big URL, small path, big
	 * path, status, progress. A new field must be added in both places at the same position.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			BgResource bg = new BgResource();
			bg.setName(source.readString());
			bg.setSmallPicture(source.readString());
			bg.setBigPicture(source.readString());
			bg.setSmallPicturePath(source.readString());
			bg.setBigPicturePath(source.readString());
			bg.setDownloadStatus(source.readString());
			bg.setProgress(source.readString());
			return bg;
		}

		@Override
		public Object[] newArray(int size) {
			return new BgResource[size];
		}
	};

	private String name;
	private String smallPicture;
	private String bigPicture;
	/**
	 * Objects built directly start with empty paths, status undownloaded and progress "0"; a null
	 * written to the parcel comes back as null.
	 */
	private String smallPicturePath = "";
	private String bigPicturePath = "";
	private String downloadStatus = "undownloaded";
	private String progress = "0";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSmallPicture() {
		return smallPicture;
	}

	public void setSmallPicture(String smallPicture) {
		this.smallPicture = smallPicture;
	}

	public String getBigPicture() {
		return bigPicture;
	}

	public void setBigPicture(String bigPicture) {
		this.bigPicture = bigPicture;
	}

	public String getSmallPicturePath() {
		return smallPicturePath;
	}

	public void setSmallPicturePath(String smallPicturePath) {
		this.smallPicturePath = smallPicturePath;
	}

	public String getBigPicturePath() {
		return bigPicturePath;
	}

	public void setBigPicturePath(String bigPicturePath) {
		this.bigPicturePath = bigPicturePath;
	}

	public String getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	/** Two backgrounds are the same when their names are. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// An object with a null name equals only itself, through the identity check above.
		if (!(o instanceof BgResource) || name == null) {
			return false;
		}
		return name.equals(((BgResource) o).name);
	}

	@Override
	public int hashCode() {
		// A null name hashes to 0, which keeps hashCode consistent with equals.
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public int describeContents() {
		// 0: the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(smallPicture);
		dest.writeString(bigPicture);
		dest.writeString(smallPicturePath);
		dest.writeString(bigPicturePath);
		dest.writeString(downloadStatus);
		dest.writeString(progress);
	}
}
