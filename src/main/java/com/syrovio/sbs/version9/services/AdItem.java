package com.syrovio.sbs.version9.services;

import com.syrovio.sbs.version9.SdkSettings;

import org.json.JSONObject;

/** One ad from the ad server. */
public class AdItem {
	public int id;
	/** 1: an app to download and install, 2: a page to open. */
	public int typeId;
	/** Set when the ad's app is installed already. */
	public boolean installed;
	public String packageName;
	public String appName;
	private final String description;
	private final String imageUrl;
	private final String downloadUrl;
	private final String fileName;
	private final int actionLocation;
	private final int weights;
	private int showCount;
	private int unlikeCount;

	AdItem(JSONObject json) {
		id = json.optInt("id");
		typeId = json.optInt("typeId");
		packageName = json.optString("packageName");
		appName = json.optString("appName");
		description = json.optString("description");
		imageUrl = json.optString("image");
		downloadUrl = json.optString("url");
		fileName = json.optString("fileName");
		actionLocation = json.optInt("actionLocation");
		weights = json.optInt("weights");
	}

	public int getId() {
		return id;
	}

	public String getAppName() {
		return appName;
	}

	public String getDescription() {
		return description;
	}

	String getImageUrl() {
		return imageUrl;
	}

	/** The ad's image on disk. */
	public String getImagePath() {
		return SdkSettings.appDir + "ad_" + id + ".img";
	}

	public String getApkPath() {
		return SdkSettings.appDir + fileName;
	}

	/** The APK (type 1) or the page (type 2). */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	/** Where the banner's prompt bar sits: 1 top, 2 centre, 3 bottom, 0 random. */
	public int getActionLocation() {
		return actionLocation;
	}

	public int getWeights() {
		return weights;
	}

	public int getShowCount() {
		return showCount;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public void setUnlikeCount(int unlikeCount) {
		this.unlikeCount = unlikeCount;
	}

	public void incrementShowCount() {
		showCount++;
	}

	public void incrementUnlikeCount() {
		unlikeCount++;
	}

	/** Under both limits, on a network, and (unless installedToo) its app not installed yet. */
	public boolean isShowable(int showLimit, int unlikeLimit, boolean mobile, boolean wifi, boolean installedToo) {
		return (installedToo || !installed) && showCount < showLimit && unlikeCount < unlikeLimit && (mobile || wifi);
	}
}
