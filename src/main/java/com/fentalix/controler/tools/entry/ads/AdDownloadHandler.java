/*
 * Fetches and caches one ad's description and drives its APK download. requestAd serves the cached
 * XML when it is under a day old, or at any age when offline. Otherwise it downloads the XML and
 * hands the parsing to AdInfoLoader, and either way the caller gets the result through
 * AdResultCallback together with this handler. startDownload makes this object the download
 * callback, so each event is logged through DataCollector before being passed to the listener that
 * AdController supplied. adId must be set by requestAd or setAdId before any path-based method is
 * used.
 */
package com.fentalix.controler.tools.entry.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fentalix.controler.tools.storage.StoragePaths;
import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.controler.tools.download.DownloadCallback;
import com.fentalix.controler.tools.download.DownloadFactory;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.download.MultiFunDownload;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.tool.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

final public class AdDownloadHandler implements DownloadCallback {
	/**
	 * 24 hours in milliseconds; the cached description is reused while its file is younger than
	 * this.
	 */
	private static long cacheDuration = 86400000;

	private String adId;



	Context context;
	String moduleName;

	public AdDownloadHandler(Context context) {
		this.context = context;
		this.moduleName = context.getString(ResourceUtil.getResourceId(
				context, "module_ggtj"));
	}

	private DownloadListener downloadListener;
	private boolean autoStart = true;

	private	MultiFunDownload downloader;
	/**
	 * Re-reads the ad from the cache file rather than using AdController's copy; if that read
	 * yields nothing, no download starts.
	 */
	public MultiFunDownload startDownload(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
		AdInfo adInfo = loadAdInfo();
		if (adInfo != null) {

			downloader = DownloadFactory.getInstance(context).createDownload(
					adInfo.getApk());
			downloader.setAutoStart(autoStart);
			// Registering this handler instead of the listener lets it log the start, finish and
			// install steps before forwarding them.
			downloader.setCallback(this);
			downloader.start();
		}
		return downloader;
	}

	/**
	 * Parses the cache file and returns its first ad, or null when the file does not exist.
	 */
	public AdInfo loadAdInfo() {
		String fileDir = new StoragePaths().getInternalDataRoot(context)
				+ "/.entrydata/.ad/" + adId;

		File file = new File(fileDir + "/" + adId);
		AdInfo result = null;
		try {
			result = ((AdInfo) AdInfoLoader.parseAdInfo(new FileInputStream(
					file)).get(0));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void requestAd(String adId, AdResultCallback adResultCallback) {
		(DataCollector.getInstance(this.context)).logAdEvent(this.moduleName,
				adId, "getadinfo");

		this.adId = adId;
		File cacheFile = getCacheFile();
		// Example: a file written 23 hours ago is fresh. At 25 hours it is fetched again when a
		// network is up, and reused when none is.
		boolean isAdFileValid = (cacheFile.exists())
				&& (cacheFile.lastModified() + cacheDuration > System
						.currentTimeMillis());
		if ((isAdFileValid)
				|| ((cacheFile.exists()) && (!AdFileUtils
						.isNetworkAvailable(context)))) {

			AdInfo adInfo = loadAdInfo();
			Log.w("DaHandle", adInfo.getApk());
			adResultCallback.onResult(adInfo, this);
			return;
		} else {
			DownloadTask task = new DownloadTask();
			task.resumable = true;
			task.tag = "DaHandle:" + adId;
			task.id = adId;
			 task.url =
			 "http://203.0.113.10/EntranceReturn/getAd.xml?id="
			 + adId;
			// The download writes straight to the cache path, so a successful fetch also resets
			// the file age checked above.
			task.path = getCacheFile().toString();
			DownloadManager.getInstance().addTask(task,
					new AdInfoLoader(this, adResultCallback));
			return;
		}
	}

	/**
	 * The APK is expected in the shared APK folder under the file name taken from its URL plus
	 * .apk. Returns false when no id or ad is available, otherwise whatever the install helper
	 * reports.
	 */
	public boolean installCachedApk() {
		if (adId != null) {
			AdInfo adInfo = loadAdInfo();
			if (adInfo != null) {
				String dir = new StoragePaths().getApkDir(this.context);
				String fileLocation = dir + File.separator
						+ AdFileUtils.getFileNameFromUrl(adInfo.getApk())
						+ ".apk";
				return AdFileUtils.install(context, fileLocation);
			}
		}
		return false;
	}

	public void reportAndDelete() {
		if (adId != null) {
			AdInfo adInfo = loadAdInfo();
			if (adInfo != null) {
				String dir = new StoragePaths().getApkDir(this.context);
				String fileLocation = dir + File.separator
						+ AdFileUtils.getFileNameFromUrl(adInfo.getApk())
						+ ".apk";
				if (AdFileUtils.install(context, fileLocation))
				{
					if(AdFileUtils.isNetworkAvailable(context))
					{
						DataCollector.getInstance(context).logInstall(
								adInfo.getId(), adInfo.getPackageName());
					}
				}

				// The file is deleted whether or not installation succeeded.
				AdFileUtils.delete(context, fileLocation);
			}
		}
	}

	/**
	 * The path is <internal data root>/.entrydata/.ad/<adId>/<adId>; for id 42 the file is
	 * .../.ad/42/42.
	 */
	protected File getCacheFile() {
		String fileDir = new StoragePaths().getInternalDataRoot(context)
				+ "/.entrydata/.ad/" + adId;
		File file = new File(fileDir + "/" + adId);
		return file;
	}

	public void cancelDownload() {
		if (this.downloader != null) {
			this.downloader.cancel();
		}
	}

	  @Override
	  public void onDownloadOver(int resultCode, DownloadTask task, InputStream out)
	  {
	    if (resultCode == DownloadManager.RESULT_OK) {
	      DataCollector.getInstance(this.context).logAdStep(this.moduleName, this.adId, "downover");
	      DataCollector.getInstance(this.context).logEvent("ggtj", this.adId+"_ggxzcg");
	    }

	    if (this.downloadListener != null)
	      this.downloadListener.onDownloadOver(resultCode, task, out);
	  }

	@Override
	public void onDownloadPause(DownloadTask task) {
		if (this.downloadListener != null)
			this.downloadListener.onDownloadPause(task);
	}

	@Override
	public void onDownloadRefresh(DownloadTask task, int progress) {
		if (this.downloadListener != null)
			this.downloadListener.onDownloadRefresh(task, progress);
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
		DataCollector.getInstance(this.context).logAdStep(this.moduleName,
				this.adId, "downstart");
		DataCollector.getInstance(this.context).logEvent("ggtj", this.adId+"_ggxz");
		if (this.downloadListener != null)
			this.downloadListener.onDownloadStart(task);
	}

	@Override
	public void onStartActivity(DownloadTask task) {
		String moduleName = this.context.getString(ResourceUtil.getResourceId(
				this.context, "module_ggjh"));
		DataCollector.getInstance(this.context).logActivityStart(moduleName,
				this.adId);
	}

	@Override
	public void onInstall(DownloadTask task) {
		DataCollector.getInstance(this.context).logAdStep(this.moduleName,
				this.adId, "downinstalled");
		DataCollector.getInstance(this.context).logEvent("ggtj", this.adId+"_ggaz");
		String packageName = loadAdInfo().getPackageName();
		SharedPreferences installationLogSP = this.context
				.getSharedPreferences("lf_myad_installation_log",
						Context.MODE_PRIVATE);
		// Maps the package to the ad id under the key package:<name>. This is the same form as the
		// data string of a package-removed intent, which JustListenAdUninstall uses to find the
		// ad.
		installationLogSP.edit().putString("package:" + packageName, this.adId)
				.commit();
		if(AdFileUtils.isNetworkAvailable(this.context))
		{
			AdInfo adInfo = loadAdInfo();
			if (adInfo != null) {
				DataCollector.getInstance(this.context).logInstall(
						adInfo.getId(), adInfo.getPackageName());
			}
		}

	}
}
