package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.fentalix.controler.tools.user.UserProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntryUrlFactory {
	private static EntryUrlFactory instance;
	// Created by the first getInstance() call
	static Map params;

	private EntryUrlFactory() {
		params = new ConcurrentHashMap();
	}

	public static Uri buildEntryUri(Context context, String entryId) {
		ApplicationInfo appinfo = null;
		try {
			appinfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		StringBuilder query = new StringBuilder();
		query.append("?").append("id=").append(Uri.encode(entryId))
				.append("&tem=");
		String url = "http://203.0.113.10/EntranceReturn/getEntrance.xml";

		String templateName = getTemplateName(appinfo);
		String update = getUpdateVersion(appinfo);
		query.append(templateName).append("&temV=").append(update);
		query.append("&product=").append(context.getPackageName())
				.append("&productV=").append(getVersionName(context));
		String market = "";
		Bundle data = appinfo.metaData;
		if (data != null) {
			market = data.getString("market");
			if (market == null) {
				market = Integer.toString(data.getInt("market"));
			}
		}
		query.append("&market=").append(market);
		String imei = "";
		try { // the device id needs READ_PHONE_STATE, and apps of API 29+ do not get it at all
			imei = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
		}
		query.append("&imei=").append(imei);
		long version = 6L;
		query.append("&ver=").append(version);
		String hobby = UserProfile.getInstance(context).getHobby();
		query.append("&hobby=").append(Uri.encode(hobby));
		url = url + query.toString();

		return Uri.parse(url);
	}

	public static EntryUrlFactory getInstance() {
		if (instance == null) {
			instance = new EntryUrlFactory();
		}
		return instance;
	}

	private static String getUpdateVersion(ApplicationInfo appinfo) {
		String updateVersion = "";
		Bundle data = null;
		try {
			data = appinfo.metaData;
			updateVersion = String.valueOf(data.getInt("update"));
			if (updateVersion == null) {
				updateVersion = Integer.toString(data.getInt("update"));
			}
		} catch (Exception e) {
			System.err.println("没有设置模板版本");
		}
		return updateVersion;
	}

	private static String getVersionName(Context context) {

		String version = null;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	private static String getTemplateName(ApplicationInfo appinfo) {
		String templateName = "";

		Bundle data = null;

		try {
			data = appinfo.metaData;

			templateName = data.getString("template");
			if (templateName == null)
				templateName = Integer.toString(data.getInt("template"));
		} catch (Exception e) {
			System.err.println("没有设置模板名称");
		}

		return templateName;
	}

	public static void putParam(String name, String value) {
		params.put(name, value);
	}

	public static boolean isBlank(Object value) {
		return value == null || value.toString().trim().length() == 0;
	}

	public static Uri getEntryUri(Context context, String entryId) {
		return buildEntryUri(context, entryId);
	}

	public static void reset() {
		params.clear();
		instance = null;
	}
}
