/*
 * Holds the metadata of one downloadable resource and passes it between components as a
 * Parcelable: titles, picture URLs, local paths, prices, progress and feature flags. Identity
 * rests only on the resource id. equals and hashCode both use it, so two objects with the same id
 * are interchangeable in sets and maps whatever their other fields hold. Several setters take text
 * flags, where "0" means false and any other string means true. writeToParcel writes a fixed
 * sequence of fields that CREATOR must read back in the same order.
 */
package com.fentalix.screensaver.controler.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 负责存储普通资源信息
 * 
 * 
 */
public class CommonResource implements Parcelable, Cloneable {
	
	/**
	 * The constant names are stored as text by setLocalResourceSource, so renaming one changes the
	 * value kept in mLocalSource.
	 */
	public static enum LocalSource {
		sdcard,assests;
	}
	
	private String mIntroduction; // 资源描述简介

	private String mSmallPicture; // 资源小图

	private String mBigPicture; // 资源大图的Url

	private String mResourceName; // 资源名称

	private String mResource; // 资源名称(本地)

	/**
	 * Stays "1.0" until setVersion is called.
	 */
	private String mResourceVersion = "1.0"; // 版本号

	private int mPayPoint; // 资源的具体价格

	private int mDownloadPoint; // 下载需要的积分

	private int mBgChangeStyle = -1; // 当前背景的切换方式

	private String mResourceKey;

	private String mResourceTitle; // 资源标题

	private String mResourceDescription; // 资源的描述

	private String mResourceAuthor; // 资源的作者

	private String mResourceSize; // 资源包大小

	private String mResourceUpdatetime; // 资源最后操作时间

	private String mResourceId; // 资源id

	private String mResourceType = null; // 资源类型

	/**
	 * Stays "undownloaded" until setResourceCanUse stores another status string.
	 */
	private String mResourceCanUse = "undownloaded"; // 资源是否下载走

	private int mLike;// 喜欢投票数

	/**
	 * The three local paths start as empty strings, so their getters return "" rather than null
	 * before they are set.
	 */
	private String mResourceBigPrePath = ""; // 资源预览图路径,本地

	private String mResourceSmallPath = ""; // 资源缩略图路径,本地

	private String mResourcePath = ""; // 资源保存路径,本地

	private boolean mIsAssets = false;

	private int mProgress = 0; // 进度条的前进的百分比

	private boolean mHeaderChange = false; // 头部是否可更换,默认不可以

	private boolean mInnerWallpaper = false;// 是否使用内置的壁纸

	private String mKeyWords = ""; // 资源使用的关键字

	private boolean mIsAD = false;// 是否为广告

	private float mResourceLevel;

	private boolean mSkin = false; // 是否皮肤

	private boolean mStaticBg = false; // 是否能更换静态背景

	private boolean mMovingBg = false; // 是否能更换动态背景

	private boolean mIsWord = false; // 是否包含文字

	private boolean mIsSpread = false; // 是否支持裂变

	private boolean mIsHardResource = false; // 是否是硬资源

	private long mDownloadTime = 100; // 下载时间

	/**
	 * Holds the text of a LocalSource constant; among the setters, only setLocalResourceSource
	 * changes it.
	 */
	private String mLocalSource = "sdcard";// 本地资源加载的来源,assests或sdcard

	public CommonResource() {

	}

	public CommonResource(String id) {
		mResourceId = id;
	}

	@Override
	public CommonResource clone() {
		CommonResource clone = null;
		try {
			// super.clone copies each field, so the clone shares the same String instances. Every
			// field is a String or a primitive, so changing one copy's fields does not affect the
			// other.
			clone = (CommonResource) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 判断当前资源是否等于另一个资源
	 */
	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (!(o instanceof CommonResource))
			return false;
		CommonResource common = (CommonResource) o;
		// An object with a null id equals only itself, through the identity check above; for
		// example, two resources made with the no-argument constructor are never equal.
		if (getResourceId() == null)
			return false;
		if (!getResourceId().equals(common.getResourceId()))
			return false;
		return true;
	}

	/**
	 * 与equals一致：相同资源id的资源有相同的hashCode
	 */
	@Override
	public final int hashCode() {
		return getResourceId() == null ? 0 : getResourceId().hashCode();
	}

	public int getBgChangeStyle() {
		return mBgChangeStyle;
	}

	public String getBigPicture() {
		return mBigPicture;
	}

	public int getDownloadPoint() {
		return mDownloadPoint;
	}

	public long getDownloadTime() {
		return mDownloadTime;
	}

	public boolean getHeaderChange() {
		return mHeaderChange;
	}

	public boolean getInnerWallpaper() {
		return mInnerWallpaper;
	}

	public String getIntroduction() {
		return mIntroduction;
	}

	public boolean getIsAD() {
		return mIsAD;
	}

	public String getKeyWords() {
		return mKeyWords;
	}

	public String getLastOperationTime() {
		return mResourceUpdatetime;
	}

	public int getLike() {
		return mLike;
	}

	public String getLocalResourceSource() {
		return mLocalSource;
	}

	public boolean getMovingBg() {
		return mMovingBg;
	}

	public int getPayPoint() {
		return mPayPoint;
	}

	public int getProgress() {
		return mProgress;
	}

	public String getResource() {
		return mResource;
	}

	public String getResourceAuthor() {
		return mResourceAuthor;
	}

	public String getResourceBigPrePath() {
		return mResourceBigPrePath;
	}

	public String getResourceDescription() {
		return mResourceDescription;
	}

	public String getResourceId() {
		return mResourceId;
	}

	public String getResourceKey() {
		return mResourceKey;
	}

	public float getResourceLevel() {
		return mResourceLevel;
	}

	public String getResourceName() {
		return mResourceName;
	}

	public String getResourcePath() {
		return mResourcePath;
	}

	public String getResourceSize() {
		return mResourceSize;
	}

	public String getResourceSmallPath() {
		return mResourceSmallPath;
	}

	public String getResourceTitle() {
		return mResourceTitle;
	}

	public String getResourceType() {
		// A null type reads as an empty string, and writeToParcel writes that empty string.
		return mResourceType == null ? "" : mResourceType;
	}

	public String getSmallPicture() {
		// Falls back to the big picture URL when no small one is set; for example, if only
		// setBigPicture was called, both getters return that URL.
		return mSmallPicture == null ? mBigPicture : mSmallPicture;
	}

	public boolean getStaticBg() {
		return mStaticBg;
	}

	public String getVersion() {
		return mResourceVersion;
	}

	public boolean isHardResource() {
		return mIsHardResource;
	}

	public boolean isIsAssets() {
		return mIsAssets;
	}

	/**
	 * Description ：资源是否下载走
	 */
	public String isResourceCanUse() {
		return mResourceCanUse;
	}

	public boolean isSkin() {
		return mSkin;
	}

	public boolean isSpread() {
		return mIsSpread;
	}

	public boolean isWord() {
		return mIsWord;
	}

	/**
	 * 设置当前背景的切换方式
	 */
	public void setBgChangeStyle(int bgChangeStyle) {
		mBgChangeStyle = bgChangeStyle;
	}

	public void setBigPicture(String bigPicture) {
		mBigPicture = bigPicture;
	}

	/**
	 * 设置下载积分
	 */
	public void setDownloadPoint(int downloadPoint) {
		mDownloadPoint = downloadPoint;
	}

	public void setDownloadTime(long downloadTime) {
		mDownloadTime = downloadTime;
	}

	public void setHeaderChange(String headerChange) {
		// A null argument throws NullPointerException; any string other than "0", including
		// "false", sets true.
		if (headerChange.equals("0")) {
			mHeaderChange = false;
		} else {
			mHeaderChange = true;
		}
	}

	/**
	 * 设置是否使用内置的壁纸。
	 */
	public void setInnerWallpaper(String inner) {
		if (inner.equals("0")) {
			mInnerWallpaper = false;
		} else {
			mInnerWallpaper = true;
		}
	}

	public void setIntroduction(String introduction) {
		mIntroduction = introduction;
	}

	public void setIsAD(boolean isAD) {
		mIsAD = isAD;
	}

	public void setIsAssets(boolean isAssets) {
		mIsAssets = isAssets;
	}

	/**
	 * 设置是否是硬资源类型
	 */
	public void setIsHardResource(String isHardResource) {
		if (isHardResource.equals("0")) {
			mIsHardResource = false;
		} else {
			mIsHardResource = true;
		}
	}

	/**
	 * 设置是否支持裂变
	 */
	public void setIsSpread(String isSpread) {
		if (isSpread.equals("0")) {
			mIsSpread = false;
		} else {
			mIsSpread = true;
		}
	}

	/**
	 * 设置是否包含文字
	 */
	public void setIsWord(String isWord) {

		if (isWord.equals("0")) {
			mIsWord = false;
		} else {
			mIsWord = true;
		}
	}

	public void setKeyWords(String keyWord) {
		mKeyWords = keyWord;
	}

	public void setLastOperationTime(String time) {
		mResourceUpdatetime = time;
	}

	public void setLike(int like) {
		mLike = like;
	}

	public void setLocalResourceSource(int index) {
		// Example: 0 stores "assests", 1 stores "sdcard", and 2 throws, leaving the previous value
		// in place.
		if (index == 0) {
			mLocalSource = LocalSource.assests.toString();
		} else if (index == 1) {
			mLocalSource = LocalSource.sdcard.toString();
		} else {
			throw new RuntimeException("设置本地的资源的来源只能是0或者1");
		}
	}

	public void setMovingBg(String isMove) {
		if (isMove.equals("0")) {
			mMovingBg = false;
		} else {
			mMovingBg = true;
		}
	}

	public void setPayPoint(int payPoint) {
		mPayPoint = payPoint;
	}

	/**
	 * Description：进度条的位置
	 * 
	 */
	public void setProgress(int progress) {
		mProgress = progress;
	}

	public void setResource(String resource) {
		mResource = resource;
	}

	public void setResourceAuthor(String resourceAuthor) {
		mResourceAuthor = resourceAuthor;
	}

	/**
	 * Description:资源的预览大图的路径
	 */
	public void setResourceBigPrePath(String path) {
		mResourceBigPrePath = path;
	}

	/**
	 * Description:是否可用，是否下载走的标识
	 * 
	 */
	public void setResourceCanUse(String isUse) {
		mResourceCanUse = isUse;
	}

	public void setResourceDescription(String des) {
		mResourceDescription = des;
	}

	public void setResourceId(String id) {
		mResourceId = id;
	}

	public void setResourceKey(String key) {
		mResourceKey = key;
	}

	public void setResourceLevel(float resourceLevel) {
		mResourceLevel = resourceLevel;
	}

	public void setResourceName(String resourceName) {
		mResourceName = resourceName;
	}

	/**
	 * Description：资源的路径
	 * 
	 */
	public void setResourcePath(String path) {
		mResourcePath = path;
	}

	public void setResourceSize(String size) {
		mResourceSize = size;
	}

	/**
	 * Description:资源的缩略图的路径
	 */
	public void setResourceSmallPath(String path) {
		mResourceSmallPath = path;
	}

	public void setResourceTitle(String title) {
		mResourceTitle = title;
	}

	public void setResourceType(String resourceType) {
		mResourceType = resourceType;
	}

	/**
	 * 是否是皮肤模式
	 */
	public void setSkin(String isSkin) {
		if (isSkin.equals("0")) {
			mSkin = false;
		} else {
			mSkin = true;
		}
	}

	/**
	 * 设置小图
	 */
	public void setSmallPicture(String smallPic) {
		mSmallPicture = smallPic;
	}

	/**
	 * 设置是否是静态背景
	 */
	public void setStaticBg(String isStatic) {
		if (isStatic.equals("0")) {
			mStaticBg = false;
		} else {
			mStaticBg = true;
		}
	}

	/**
	 * 设置版本
	 */
	public void setVersion(String version) {
		mResourceVersion = version;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the wire format: CREATOR must read the same types in this
		// order, so adding or moving a field means changing both together.
		dest.writeString(getResourceTitle());
		dest.writeString(getResourceAuthor());
		dest.writeString(getResourceDescription());
		dest.writeString(getResourceKey());
		// Goes through getSmallPicture, so a resource with no small picture writes its big picture
		// URL here.
		dest.writeString(getSmallPicture());
		dest.writeString(getBigPicture());
		dest.writeString(getResource());
		dest.writeString(getResourceName());
		dest.writeString(getVersion());
		dest.writeString(getLastOperationTime());
		dest.writeString(getResourceSize());
		dest.writeString(getResourceType());
		dest.writeString(getResourceId());
		// Writes the status string held in mResourceCanUse.
		dest.writeString(isResourceCanUse());
		dest.writeString(getResourceBigPrePath());
		dest.writeString(getResourceSmallPath());
		dest.writeString(getResourcePath());
		dest.writeInt(getPayPoint());
		dest.writeInt(getBgChangeStyle());
		dest.writeInt(getDownloadPoint());
		dest.writeInt(getProgress());
		dest.writeFloat(getResourceLevel());
		dest.writeLong(mDownloadTime);
		// The assets flag is sent as the text "true" or "false". Introduction, likes, keywords,
		// the ad flag, the other boolean flags and the local source are not written.
		dest.writeString(isIsAssets() + "");
	}

	/**
	 * Raw Parcelable.Creator; CommonResourceCreator builds objects from parcels written by
	 * writeToParcel.
	 */
	public static final Parcelable.Creator CREATOR = new CommonResourceCreator();
}
