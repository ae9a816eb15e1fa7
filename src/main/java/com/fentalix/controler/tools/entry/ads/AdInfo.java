/*
 * A plain bean whose setters store values as given, without checks; getIconUrl returns what
 * setIcon stored.
 */
package com.fentalix.controler.tools.entry.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * An app ad as described by the ad server (getAd.xml, one ad_item).
 */
public class AdInfo {
	private String id;
	private String name;
	private String apk;
	private String icon;
	/**
	 * Created once and handed out itself by getImageUrls, so image addresses are added through the
	 * returned list.
	 */
	private final List images = new ArrayList();
	private String title;
	private String info;
	private String poster;
	private String packageName;
	private String versions;
	private String space;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * name, title, info, versions and space have setters but no getters in this class.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getApk() {
		return apk;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}

	public String getIconUrl() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/** The addresses of the ad's images (img1, img2). */
	public List getImageUrls() {
		return images;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersions(String versions) {
		this.versions = versions;
	}

	public void setSpace(String space) {
		this.space = space;
	}
}
