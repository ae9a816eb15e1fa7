/*
 * Gathers the app's static helpers: network and display checks, package and home-screen queries,
 * scene hit-area parsing, and thin delegates to ContentFiles and DetailFiles for server addresses,
 * parsing, pictures and files. A single lazily created instance holds the application context and
 * serves the about and share texts. A scene's rects.xml is used twice: loadRects fills a layout's
 * modules and password once, and buildIntent rereads the file from disk on each hit to build the
 * target's intent. The home-screen helpers share homeIntent and treat the package name "android"
 * as "no default home".
 */
package com.fentalix.controler.tools.entry.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.screensaver.view.saver.SSLayout;
import com.fentalix.screensaver.view.saver.ScreenSaverLayout;
import com.fentalix.screensaver.view.saver.gesture.HitArea;
import com.fentalix.screensaver.view.saver.gesture.ModuleArea;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The tools' static helpers: network state, installed packages, app files and entry lists.
 */
public final class AdFileUtils {

	/**
	 * Private, so the only instance is the one getInstance creates.
	 */
	private AdFileUtils() {
	}

	/**
	 * Created on the first call; the contexts passed on later calls are ignored.
	 */
	private static AdFileUtils instance;
	private Context context;

	/** The object that gives the about and share screens their texts. */
	public static synchronized AdFileUtils getInstance(Context context) {
		// Only the application context is stored, so an activity passed in is not kept by the
		// singleton.
		if (instance == null) {
			instance = new AdFileUtils();
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/** The app's web pages: tips, the week's wallpapers, more wallpapers (the wallpaper row's). */
	public List<com.fentalix.controler.tools.bean.EntryInfo> getEntryInfos() {
		// All three pages sit in one base folder, so each address is that base plus a file name.
		String pages = "http://203.0.113.10/EntranceReturn/files/pages/";
		List<com.fentalix.controler.tools.bean.EntryInfo> infos = new ArrayList<com.fentalix.controler.tools.bean.EntryInfo>();
		infos.add(new com.fentalix.controler.tools.bean.EntryInfo("Lock screen tips", pages + "tips.html"));
		infos.add(new com.fentalix.controler.tools.bean.EntryInfo("Wallpapers of the week", pages + "week.html"));
		infos.add(new com.fentalix.controler.tools.bean.EntryInfo("More wallpapers", pages + "more.html"));
		return infos;
	}

	public String getMicroChannelText() {
		return "Share on WeChat";
	}

	public String getInstallApkText() {
		return "Share the installation package";
	}

	public String getBluetoothText() {
		return "Share by Bluetooth";
	}

	public String getUpdateText() {
		return "Check for updates";
	}

	public String getAttentionText() {
		return "Follow us";
	}

	public String getMicroblogText() {
		return "Microblog:";
	}

	public String getMicroblogValue() {
		// The handle is "@" followed by the app's label as the package manager loads it; an app
		// labelled X gives "@X".
		return "@" + context.getApplicationInfo().loadLabel(context.getPackageManager());
	}

	/** Sends the app's own package by Bluetooth (any app that can send it when there is no Bluetooth app). */
	public static void shareByBluetooth(android.app.Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/vnd.android.package-archive");
		// The stream points at this app's installed package file (sourceDir).
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(activity.getApplicationInfo().sourceDir)));
		intent.setPackage("com.android.bluetooth");
		// When no activity in the Bluetooth package accepts the send, the package restriction is
		// dropped and a chooser lists every app that accepts a package archive.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			intent.setPackage(null);
			intent = Intent.createChooser(intent, null);
		}
		activity.startActivity(intent);
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service the result is null, which callers read the same as having
		// no network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A network that exists but is not connected counts as unavailable.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * The kind of connection, in the order of the entries' "connection" extra: 0 none, 1 mobile,
	 * 2 Wi-Fi.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi gives 1.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}

	/**
	 * 2 on a phone-sized screen (smallest side under 600dp), which gets the small entry images and
	 * the pushes; 1 on a larger one.
	 */
	public static int getDisplayMode(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixels divided by density give dp. A 1080x1920 screen at density 3.0 has a smallest side
		// of 360dp and gets mode 2; 1600x2560 at density 2.0 gives 800dp and mode 1.
		float smallest = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
		return smallest < 600 ? 2 : 1;
	}

	public static boolean isInstalled(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, and that
			// exception is the not-installed answer.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Starts the installation of the package file; false when there is no such file. */
	public static boolean install(Context context, String apkPath) {
		File file = new File(apkPath);
		// Only existence is checked. The installer gets a file Uri and a new-task flag, because
		// the context need not be an activity.
		if (!file.exists()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	public static void delete(Context context, String path) {
		new File(path).delete();
	}

	/** The last part of the address's path, without query and extension. */
	public static String getFileNameFromUrl(String url) {
		// A URL whose path ends in /files/pic.large.jpg gives "pic.large"; the query is not part
		// of the last path segment. When there is no path segment, the URL's hash code in decimal
		// is used as the name.
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null) {
			return String.valueOf(url.hashCode());
		}
		int dot = name.lastIndexOf('.');
		// With dot > 0, a name that begins with a dot, such as ".nomedia", is kept whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Callers always get a string, never null: a missing version name or a failed lookup
			// both give "".
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Reads a scene's rects.xml: {@code <rects password="keys"><module key="1" id="lock" left top
	 * right bottom><hit key="a" id="0" left top right bottom/></module>...<target id="1" .../></rects>}.
	 * Fills modules and gives the password (the keys in their order), or null.
	 */
	private static String readRects(InputStream in, List<ModuleArea> modules) {
		String password = null;
		if (in == null) {
			return null;
		}
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, "utf-8");
			ModuleArea module = null;
			// Parsing is flat. Each module tag becomes the current module, and hit tags attach to
			// the latest module seen, so hits before any module are dropped. Target tags are
			// skipped here and read later by buildIntent.
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e != XmlPullParser.START_TAG) {
					continue;
				}
				if ("rects".equals(p.getName())) {
					// Null when the root element has no password attribute.
					password = p.getAttributeValue(null, "password");
				} else if ("module".equals(p.getName())) {
					module = new ModuleArea(p.getAttributeValue(null, "key"), p.getAttributeValue(null, "id"), readRect(p));
					modules.add(module);
				} else if ("hit".equals(p.getName()) && module != null) {
					// A hit id must be an integer; a missing or non-numeric id throws and ends the
					// parse.
					module.addHitArea(new HitArea(p.getAttributeValue(null, "key"),
							Integer.parseInt(p.getAttributeValue(null, "id")), readRect(p)));
				}
			}
			in.close();
		} catch (Exception e) {
			// After an error, the modules added so far stay in the list and the password read so
			// far is returned.
			e.printStackTrace();
		}
		return password;
	}

	private static Rect readRect(XmlPullParser p) {
		// All four edges must be present as integers. A missing attribute makes parseInt throw
		// NumberFormatException, which the caller's handler catches.
		return new Rect(Integer.parseInt(p.getAttributeValue(null, "left")), Integer.parseInt(p.getAttributeValue(null, "top")),
				Integer.parseInt(p.getAttributeValue(null, "right")), Integer.parseInt(p.getAttributeValue(null, "bottom")));
	}

	/** Gives the layout the scene's draggable modules and the password. */
	public static void loadRects(InputStream in, SSLayout layout) {
		List<ModuleArea> modules = new ArrayList<ModuleArea>();
		// Modules are added in document order, then the password is set, even when it is null.
		String password = readRects(in, modules);
		for (ModuleArea module : modules) {
			layout.addModule(module);
		}
		layout.setPasswordPath(password);
	}

	/** Gives the legacy layout the scene's draggable modules and the password. */
	public static void loadRects(InputStream in, ScreenSaverLayout layout) {
		// The same steps as the SSLayout overload, applied to a ScreenSaverLayout.
		List<ModuleArea> modules = new ArrayList<ModuleArea>();
		String password = readRects(in, modules);
		for (ModuleArea module : modules) {
			layout.addModule(module);
		}
		layout.setPasswordPath(password);
	}

	/**
	 * What the hit area opens, from the target tag of the scene's rects.xml with that id:
	 * type 2 starts an activity (package, class or action, data), 4 sends the broadcast action, 8
	 * opens the entry url, 16 does nothing; unlock="true" plays the unlock sound. Null (a plain
	 * unlock) when there is no such target.
	 */
	public static Intent buildIntent(int areaId, String scene) {
		try {
			// The file is reread on every call, and the first target whose id equals areaId as
			// decimal text wins: areaId 3 matches id="3" but not id="03".
			InputStream in = new FileInputStream(new File(scene, "rects.xml"));
			try {
				XmlPullParser p = Xml.newPullParser();
				p.setInput(in, "utf-8");
				for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
					if (e == XmlPullParser.START_TAG && "target".equals(p.getName())
							&& String.valueOf(areaId).equals(p.getAttributeValue(null, "id"))) {
						// A target without a numeric type throws; the error is logged and the
						// method returns null.
						int type = Integer.parseInt(p.getAttributeValue(null, "type"));
						Intent intent = new Intent();
						String action = p.getAttributeValue(null, "action");
						String pkg = p.getAttributeValue(null, "package");
						String cls = p.getAttributeValue(null, "class");
						String data = p.getAttributeValue(null, "data");
						// Type 8 always uses the entry action and carries the url extra, so any
						// action attribute on it is ignored.
						if (type == 8) {
							intent.setAction("lf.unlock.action.TO_ENTRY");
							intent.putExtra("url", p.getAttributeValue(null, "url"));
						} else if (action != null) {
							intent.setAction(action);
						}
						// A package with a class gives an explicit component. A package alone on
						// type 2 gives that package's launcher activity, through MAIN and LAUNCHER
						// restricted to the package.
						if (pkg != null && cls != null) {
							intent.setComponent(new ComponentName(pkg, cls));
						} else if (pkg != null && type == 2) {
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.setPackage(pkg);
						}
						if (data != null) {
							intent.setData(Uri.parse(data));
						}
						// Only type 2 gets FLAG_ACTIVITY_NEW_TASK; the other types carry no
						// activity flag.
						if (type == 2) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						// The extras tell the receiver the target's type and whether it also
						// unlocks. Unlock is true only for the exact text "true".
						intent.putExtra("lf.unlock.extra.TYPE", type);
						intent.putExtra("lf.unlock.extra.IS_UNLOCK", "true".equals(p.getAttributeValue(null, "unlock")));
						return intent;
					}
				}
			} finally {
				// The finally block closes the file even when a target is returned from inside the
				// loop.
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the file is missing or unreadable, or when no target matches.
		return null;
	}

	/** The phone's home screens other than this app's. */
	public static List<ResolveInfo> getHomeActivities(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> homes = new ArrayList<ResolveInfo>();
		// Activities are filtered by package, so every home activity of this app is left out.
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			if (!context.getPackageName().equals(info.activityInfo.packageName)) {
				homes.add(info);
			}
		}
		return homes;
	}

	private static Intent homeIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		return intent;
	}

	/**
	 * The phone's default home; the system's chooser (package "android") while none is set. A
	 * phone without a home gets an empty info of package "android".
	 */
	public static ResolveInfo getHomeResolveInfo(Context context) {
		ResolveInfo info = context.getPackageManager().resolveActivity(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
		if (info == null) {
			// The made-up info fills both activityInfo.packageName and
			// applicationInfo.packageName, so a caller reading either one sees "android".
			info = new ResolveInfo();
			info.activityInfo = new android.content.pm.ActivityInfo();
			info.activityInfo.packageName = "android";
			info.activityInfo.applicationInfo = new ApplicationInfo();
			info.activityInfo.applicationInfo.packageName = "android";
		}
		return info;
	}

	/** Every home screen of the phone, this app's included. */
	public static List<ResolveInfo> getLauncherApps(Context context) {
		return context.getPackageManager().queryIntentActivities(homeIntent(), 0);
	}

	/**
	 * Clears the default home. The app can clear its own default; another app's default is
	 * cleared by the user on that app's details page, which is opened. True when none is left.
	 */
	public static boolean clearDefaultLauncher(Context context) {
		String home = getHomeResolveInfo(context).activityInfo.packageName;
		// "android" means no default is set, so there is nothing to clear.
		if ("android".equals(home)) {
			return true;
		}
		try {
			context.getPackageManager().clearPackagePreferredActivities(home);
		} catch (SecurityException e) {
			// only the system may clear another app's default
		}
		// The home is resolved again after the clear, so a clear that failed silently, with its
		// SecurityException swallowed, shows up in this comparison.
		if ("android".equals(getHomeResolveInfo(context).activityInfo.packageName)) {
			return true;
		}
		// The details page opens in a new task because the context need not be an activity. The
		// false result tells the caller that the user still has to act.
		Intent details = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + home));
		details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(details);
		return false;
	}

	/** Forgets the chosen home: the phone asks for one (its chooser) on the home intent. */
	public static void clearCache(Context context) {
		Intent intent = homeIntent();
		// A new-task flag is needed, since the context may be the application's.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Keeps the real launcher ("false_desktop") one of the phone's homes: when it is unset or
	 * gone, the default home (not this app) or else the first other home is stored.
	 */
	public static void resetHomePreference(Context context) {
		com.fentalix.screensaver.controler.tools.DesktopConfig config = com.fentalix.screensaver.controler.tools.DesktopConfig.getInstance(context);
		String saved = config.getValue("false_desktop");
		List<ResolveInfo> homes = getHomeActivities(context);
		for (ResolveInfo info : homes) {
			// equals is called on the installed name, so a null stored value simply never matches.
			if (info.activityInfo.packageName.equals(saved)) {
				return;
			}
		}
		// Example: the stored package A was uninstalled, the default home is this app, and the
		// other homes are [B, C]. The default is not among them, so B, the first in query order,
		// is stored. With no other homes nothing is stored.
		String home = getHomeResolveInfo(context).activityInfo.packageName;
		for (ResolveInfo info : homes) {
			if (info.activityInfo.packageName.equals(home)) {
				config.setValue("false_desktop", home);
				return;
			}
		}
		if (!homes.isEmpty()) {
			config.setValue("false_desktop", homes.get(0).activityInfo.packageName);
		}
	}

	/** A test build: the manifest's meta-data "versiontype" is "test". */
	public static boolean isTestMode(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Missing meta-data or a missing key gives false, and a failed lookup is caught and
			// also gives false.
			return info.metaData != null && "test".equals(info.metaData.getString("versiontype"));
		} catch (Exception e) {
			return false;
		}
	}

	/** The network tabs can open only with a connection. */
	public static boolean canOpenTab(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * The shown entries of a list. When it is not loaded yet, a stored copy is read; without one
	 * the list is fetched in the background (loadedEntryAction tells when) and null is returned.
	 */
	public static List getEntries(Context context, String listId) {
		EntryManager manager = EntryManager.getInstance(context);
		// Order matters: the list in memory first, then the stored copy. The background fetch
		// starts only when both are null, so the caller must handle null and wait for the loaded
		// notice.
		List entries = manager.getEntries(listId, -1);
		if (entries == null) {
			entries = manager.loadEntries(listId, -1);
			if (entries == null) {
				manager.loadLazy(listId);
			}
		}
		return entries;
	}

	// The content server and the theme files (ContentFiles does the work).

	public static String getPopularListUrl(int page, int size, Context context) {
		// Page 2 with size 20 gives GetList.xml?order=hot&page=2&size=20 on the content host.
		return ContentFiles.listUrl("order=hot", page, size);
	}

	public static String getRecentListUrl(int page, int size, Context context) {
		return ContentFiles.listUrl("order=new", page, size);
	}

	public static String getTagListUrl(String typeId, int page, int size, Context context) {
		return ContentFiles.listUrl("class=" + typeId, page, size);
	}

	public static String getSearchListUrl(int page, int size, String words, Context context) {
		return ContentFiles.searchUrl(page, size, words);
	}

	public static String getLikeListUrl(String resourceId, Context context) {
		return ContentFiles.likeUrl(resourceId);
	}

	public static String buildRandomUrl(int page, int size) {
		return ContentFiles.backgroundsUrl(page, size);
	}

	public static String getKeywordsUrl(int page, int size, Context context) {
		return ContentFiles.keywordsUrl(page, size);
	}

	public static java.util.ArrayList parseGroupList(java.io.InputStream in) {
		return ContentFiles.parseGroupList(in);
	}

	public static java.util.ArrayList parseResourceList(java.io.InputStream in, Context context) {
		return ContentFiles.parseResourceList(in, context);
	}

	public static com.fentalix.screensaver.controler.content.CommonResource parseDescription(java.io.FileInputStream in, String id) {
		return ContentFiles.parseDescription(in, id);
	}

	public static String[] readStream(java.io.InputStream in) {
		return ContentFiles.readStream(in);
	}

	public static android.graphics.Bitmap decodeBitmap(String path, int width, int height) {
		return ContentFiles.decodeBitmap(path, width, height);
	}

	public static android.graphics.Bitmap decodeBitmap(java.io.InputStream in, int width, int height) {
		return ContentFiles.decodeBitmap(in, width, height);
	}

	public static boolean unzip(Context context, String zipFile, String dir) {
		return ContentFiles.unzip(zipFile, dir);
	}

	public static boolean unzip(String zipFile, String dir) {
		return ContentFiles.unzip(zipFile, dir);
	}

	public static boolean unzipToDir(Context context, String zipFile, String dir) {
		return ContentFiles.unzip(zipFile, dir);
	}

	public static boolean assembleResource(com.fentalix.screensaver.controler.content.CommonResource common, String dir) {
		return ContentFiles.isResourceReady(common, dir);
	}

	public static boolean isResourceReady(com.fentalix.screensaver.controler.content.CommonResource common, String dir) {
		return ContentFiles.isResourceReady(common, dir);
	}

	public static void deleteFiles(Context context, String dir, String suffix) {
		ContentFiles.deleteFiles(dir, suffix);
	}

	public static List listFiles(String srcDir, String destDir) {
		return ContentFiles.listFiles(srcDir, destDir);
	}

	public static String getNextPathIndex(Context context) {
		return ContentFiles.getNextPathIndex(context);
	}

	// The detail screen and its points gate (DetailFiles does the work).

	public static String getConfigValue(Context context, String key) {
		return DetailFiles.getConfigValue(context, key);
	}

	public static int getUseMode(Context context) {
		return DetailFiles.getUseMode(context);
	}

	public static boolean isSwitchOn(Context context) {
		return DetailFiles.isSwitchOn(context);
	}

	public static void log(Object owner, String message) {
		DetailFiles.log(owner, message);
	}

	public static void logError(Object owner, String message) {
		DetailFiles.logError(owner, message);
	}

	/** 2 while the phone is on mobile data (big pictures are spared there), else 1. */
	public static int getEntryMode(Context context) {
		// Wi-Fi (2) and no connection (0) both give 1; only mobile (1) gives 2.
		return getNetworkType(context) == 1 ? 2 : 1;
	}

	public static com.fentalix.screensaver.controler.content.BgResource getBgResource(Context context, com.fentalix.screensaver.controler.content.CommonResource common) {
		return DetailFiles.getBgResource(context, common);
	}

	public static String getBgPath(Context context, com.fentalix.screensaver.controler.content.CommonResource common) {
		return DetailFiles.getBgPath(context, common);
	}

	public static byte[] toBytes(android.graphics.drawable.BitmapDrawable drawable) {
		return DetailFiles.toBytes(drawable);
	}

	public static com.fentalix.controler.tools.entry.match.Entry createEntry(int status, com.fentalix.controler.tools.entry.match.Entry entry) {
		return DetailFiles.createEntry(status, entry);
	}

	public static int getScreenWidth(Context context) {
		// The width in pixels for the current orientation, taken from the same display metrics
		// that getDisplayMode reads.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
