/*
 * Builds DownloadTask objects for screen-saver resources and hands them to the DownloadManager
 * singleton with one shared listener. Each task carries a callback object and a CommonResource
 * tag. Preview images, the group list, keyed resource lists and whole packages all go that way,
 * and their results are handled by the callbacks. The class also scans the local compressed folder
 * into ResourceStore list "-2", deletes local packages, and applies a resource's words, background
 * and wallpaper, directly or on a new thread. It reports results through ScreenSaverHelper
 * broadcasts.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.tools.ControllerTask;
import com.fentalix.screensaver.controler.tools.LoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every store, path and broadcast lookup below goes through the stored context; applyScreen uses
 * actContext only for setting the wallpaper.
 */
public final class CommonResourceManager {

        Context context;
        /**
         * Bound to the main looper, so anything posted to it runs on the UI thread whatever thread
         * posts.
         */
        Handler handler;

        public CommonResourceManager(Context context) {
                handler = new Handler(context.getMainLooper());
                this.context = context;
        }

        /**
         * Field initialisers run before the constructor body, so DownloadCallback receives this
         * while context and handler are still null. One listener serves every task added here.
         */
        private DownloadListener downloadListener = new DownloadCallback(this);

        /** 加载小预览图，不存在时先下载并返回null */
        protected final Bitmap loadSmallBitmap(CommonResource common, int wid, int hei) {
                // The download writes to the same path that is checked, so a later call decodes
                // the file once it exists. Each call made while the file is missing adds another
                // task.
                Bitmap bmp = null;
                File smallPrePath = new File(common.getResourceSmallPath());
                if (!smallPrePath.exists()) {
                        DownloadTask dt = new DownloadTask();
                        dt.callback = new SmallPreviewCallback(this, common);
                        dt.tag = common;
                        dt.url = common.getSmallPicture();
                        dt.cacheable = true;
                        dt.path = common.getResourceSmallPath();
                        dt.mode = 1;
                        DownloadManager.getInstance().addTask(dt, downloadListener);
                } else {

                        bmp = AdFileUtils.decodeBitmap(common.getResourceSmallPath(), wid, hei);
                }
                return bmp;
        }

        /** 加载大预览图，不存在或无法解码时返回小预览图 */
        protected final Bitmap loadPreviewBitmap(CommonResource common, int wid, int hei, boolean loadIfNotHave) {
                Bitmap bmp = null;
                File out = new File(common.getResourceBigPrePath());
                // With loadIfNotHave false nothing is queued. The small-path fallback is itself
                // null when the small preview is missing too.
                if (!out.exists()) {
                        if (loadIfNotHave) {
                                // 加载精预览图
                                DownloadTask dt = new DownloadTask();
                                dt.callback = new BigPreviewCallback(this, common);
                                dt.tag = common;
                                dt.url = common.getBigPicture();
                                dt.cacheable = true;
                                dt.path = common.getResourceBigPrePath();
                                dt.mode = 1;
                                DownloadManager.getInstance().addTask(dt, downloadListener);
                        }
                        // 加载粗预览图
                        bmp = AdFileUtils.decodeBitmap(common.getResourceSmallPath(), wid, hei);
                } else {
                        bmp = AdFileUtils.decodeBitmap(common.getResourceBigPrePath(), wid, hei);
                        if (bmp == null) {
                        	bmp = AdFileUtils.decodeBitmap(common.getResourceSmallPath(), wid, hei);
                        }
                }
                return bmp;
        }

        /**
         * 下载组列表
         */
        public final void downloadGroupList() {
                // Tagged with a CommonResource of type "-5". Unlike the preview tasks, it sets no
                // path or mode, leaving DownloadTask's defaults.
                DownloadTask dt = new DownloadTask();
                ControllerTask controllerTask = new GroupListCallback(this);
                CommonResource common = new CommonResource();
                common.setResourceType("-5");
                dt.callback = controllerTask;
                dt.tag = common;
                // A fixed address, not built from the context like the list URLs.
                dt.url = "http://203.0.113.10/GetClass.xml";
                dt.cacheable = true;
                DownloadManager.getInstance().addTask(dt, downloadListener);
        }


        /**
         * 设置资源包中的壁纸和背景，处理设置或预览文件夹，必要时应用资源
         */
        public final void applyScreen(final Context actContext, CommonResource common, BgResource bgResource, String bgPath, boolean applyFlag, boolean clearFlag, boolean isBrowsing) {
                // Questions always come from word.dll in the apply folder, before any background
                // or file work.
                if (common.isWord()){
                    QuestionRepository.getInstance().loadQuestions(new StringBuilder(String.valueOf(ResourcePaths.getApplyFilePath(context))).append("/word.dll").toString());
                }

                if (bgResource != null) {// 设置资源包中壁纸
                	// The bundled background is used only if its big picture file decodes; the
                	// bitmap itself is discarded. The target is the bg folder under the apply
                	// path, or under the browser path while browsing.
                	if (AdFileUtils.decodeBitmap(bgResource.getBigPicturePath(), -1, -1) != null) {
                		if (!isBrowsing) {
                			BackgroundManager.getInstance(context).replaceBackground(bgResource, ResourcePaths.getApplyFilePath(context) + "/bg");
                        } else
                        	BackgroundManager.getInstance(context).replaceBackground(bgResource, ResourcePaths.getBrowserFilePath(context) + "/bg");
                		 
                	}
                }
 
                // A bgPath is handled after bgResource and independently of it, so one call can do
                // both.
                if (bgPath != null) {
                    if (!isBrowsing)
                            BackgroundManager.getInstance(context).replaceBackgroundIfExists(bgPath, ResourcePaths.getApplyFilePath(context) + "/bg");
                    else
                            BackgroundManager.getInstance(context).replaceBackgroundIfExists(bgPath, ResourcePaths.getBrowserFilePath(context) + "/bg");
                }

                // true copies the short-view folder into the set folder (or the preview folder
                // while browsing); false instead deletes files in that same folder, calling
                // deleteFiles with an empty third argument.
                if (clearFlag) {
                        if (!isBrowsing) {
                                BackgroundManager.getInstance(context).copyFiles(ResourcePaths.getShortViewPath(context), ResourcePaths.getSetResPath(context));
                        } else {
                                BackgroundManager.getInstance(context).copyFiles(ResourcePaths.getBrowseShortViewPath(context), ResourcePaths.getPreResPath(context));
                        }
                } else {
                        if (isBrowsing) {// 清理预览文件夹
                                AdFileUtils.deleteFiles(context, ResourcePaths.getPreResPath(context), "");
                        } else {// 清理设置文件夹
                                AdFileUtils.deleteFiles(context, ResourcePaths.getSetResPath(context), "");
                        }
                }

                // 应用资源
                if (applyFlag) {
                        // Runs last, after the background and folder steps, and uses actContext
                        // rather than the stored context.
                        ScreenResourceManager.getInstance(context).setWallpaper(common, actContext);
                }
        }

        /**
         * Hands everything to a new ResourceBrowseThread and returns at once, so the caller gets
         * no result or completion signal from here.
         */
        protected final void startApplyScreen(CommonResource common, BgResource bgResource, String bgPath, Context actContext) {
                new ResourceBrowseThread(this, common, actContext, bgResource, bgPath).start();
        }

        /**
         * The same hand-off, to a ScreenSetThread, passing both flags through.
         */
        protected final void startApplyScreenWithFlags(CommonResource common, BgResource bgResource, String bgPath , boolean applyFlag, boolean clearFlag, Context actContext) {
                new ScreenSetThread(this, common, actContext, bgResource, bgPath, applyFlag, clearFlag).start();
        }

        /** 下载指定某一个屏保资源（UI控制线程中调用） */
        protected final void downloadResource(CommonResource resource) {
                // Fetches getResource() into getResourcePath() with caching off and no mode set;
                // ResourceInfoWriter is the task's callback.
                DownloadTask dt = new DownloadTask();
                dt.callback = new ResourceInfoWriter(this, resource);
                dt.tag = resource;
                dt.url = resource.getResource();
                dt.cacheable = false;
                dt.path = resource.getResourcePath();
                DownloadManager.getInstance().addTask(dt, downloadListener);
        }

        /**
         * 加载资源列表，加载完毕后发出通知
         * 注意：组列表的加载由本类中downloadGroupList来完成
         * -11表示搜索结果，-12表示猜你喜欢，-3表示最多人下载（热门），-4表示最新
         */
        protected final void loadResourceList(String key, int page,
                        int pageSize, String tag, LoadCallback cb) { 
                // key chooses the URL builder, and any key other than the four special codes is
                // treated as a tag id. key must be non-null, since equals is called on it.
                DownloadTask dt = new DownloadTask();
                if (key.equals("-4")) {
                        dt.tag = "-4";
                        dt.url = AdFileUtils.getRecentListUrl(page, pageSize, context);
                } else if (key.equals("-3")) {
                        dt.tag = "-3";
                        dt.url = AdFileUtils.getPopularListUrl(page, pageSize, context);
                }  else if (key.equals("-11")) {	//搜索
                        dt.tag = "-11";
                        
                        
                        // The class holds an apostrophe and a space, so each run of either becomes
                        // one comma. tag must be non-null here.
                        Matcher m = Pattern.compile("[' ']+").matcher(tag);//空格
                        String words = m.replaceAll(",").trim();
                        int length  = words.length();
                        // Trace: "  cat dog " becomes ",cat,dog,", the leading comma is cut to
                        // give "cat,dog,", and the check below cuts the trailing one, giving
                        // "cat,dog".
                        if (words.startsWith(",") && length > 1){
                        	words = words.substring(1, length);
                        }
                        
                        if (words.endsWith(",")) {
                        words = words.substring(0, words.length() - 1);
                        }
                        // Uri.encode turns the commas into %2C.
                        dt.url = AdFileUtils.getSearchListUrl(page, pageSize, Uri.encode(words), context);
                } else if (key.equals("-12")) {	//猜你喜欢
                        dt.tag = "-12";
                        // tag is passed as is, with no page or page size.
                        dt.url = AdFileUtils.getLikeListUrl(tag, context);
                } else {	//标签
                        dt.tag = key;
                        dt.url = AdFileUtils.getTagListUrl(key, page, pageSize, context);
                }
                // ResourceListCallback keeps key and cb. Every list task is tagged with a
                // CommonResource typed by key, uses mode 1 and has caching on.
                ControllerTask controllerTask = new ResourceListCallback(this, key, cb);
                CommonResource common = new CommonResource();
                common.setResourceType(key);
                dt.tag = common;
                dt.callback = controllerTask;
                dt.mode = 1;
                dt.cacheable = true;
                DownloadManager.getInstance().addTask(dt, downloadListener);
        }

        
        /** 本地加载资源 */
        protected final void loadLocalResources() {
                // list() can still return null, which skips the scan and the sort but not the
                // final broadcast.
                File compressDir = new File(ResourcePaths.getCompressDir(context));

                if (!compressDir.exists())
                        compressDir.mkdirs();
                // compressDir.list()指定目录下文件的名字（不递归）
                String[] resourceIds = compressDir.list();

                // 本地列表只收录同时有描述xml和zip包的资源
                ResourceStore.getInstance(context).getListByKey("-2").clear();
                // List -2 is cleared just above, so every call rebuilds it from disk instead of
                // adding to the last result.
                if (resourceIds != null) {
                        String resourceDirPath = null;
                        String[] files;
                        for (int i = 0; i < resourceIds.length; i++) {
                                resourceDirPath = compressDir.getPath() + "/" + resourceIds[i];

                                File resourceDir = new File(resourceDirPath);
                                files = resourceDir.list();
                                // Index 0 marks a parsed description and index 1 a zip; both start
                                // null for each folder.
                                String[] hasOrNot = new String[2];
                                int len;
                                if (files != null && (len = files.length) != 0) {
                                	CommonResource common = null;
                                	String fileName;
                                	for (int j = 0; j < len; j++){
                                		fileName = files[j];
                                		// Any file ending in xml triggers parsing of the fixed
                                		// description.xml, not of that file. If description.xml is
                                		// missing, continue skips to the next file without setting
                                		// the marker.
                                		if (fileName.endsWith("xml")){
                                            try {
                                            	FileInputStream fis = new FileInputStream(new File(resourceDir.getAbsoluteFile() + "/description.xml"));
												common = AdFileUtils.parseDescription(fis, resourceIds[i]);
												 // Id, local paths and the "downloaded" state are
												 // then set from the folder name through
												 // ResourcePaths.
												 common.setResourceId(resourceIds[i]);
                                                 common.setResourceSmallPath(ResourcePaths.getSmallImagePath(common, context));
                                                 common.setResourceBigPrePath(ResourcePaths.getBigImagePath(common, context));
                                                 common.setResourcePath(ResourcePaths.getZipPath(common, context));
                                                 common.setResourceCanUse("downloaded");
                                                 
                                                 hasOrNot[0] = "xml";
												} catch (FileNotFoundException e) {
													e.printStackTrace();
													continue;
												}
                                		}
                                		if (fileName.endsWith("zip")){
                                			hasOrNot[1] = "zip";
                                		}
                                		// The check runs after every file, so a folder's resource
                                		// is added whether its zip is listed before or after its
                                		// xml.
                                		if (common != null){
                                			if (hasOrNot[0] != null && hasOrNot[1] != null){
                                				ResourceStore.getInstance(context).addCommonToList("-2", common);
                                			}
                                		}
                                        
                                	}
                                	
                                }
                        }
                        try {
                        	
                                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
	                         // Sorted with DownloadTimeComparator; any exception is swallowed and
	                         // the list stays as it is.
	                         Collections.sort(ResourceStore.getInstance(context)
										.getListByKey("-2"), new DownloadTimeComparator(this));
                        } catch (Exception e) {
                        }
                }
                // Sent on every call, even when no folder was read, so listeners always learn that
                // the scan ended.
                ScreenSaverHelper.getInstance(context).broadcastStatus("screensaver_local_loaded", null, null, false);
        }

        /**
         * 删除本地资源的zip包和描述文件
         * 
         */
        protected final boolean deleteLocalResource(CommonResource common) {
                // The folder is the zip path with "<id>.zip" removed; a path ending in 42/42.zip
                // gives one ending in 42/. Its zip and xml files are deleted, the store entry is
                // unmarked, and a broadcast carries the id and type.
                File resFolder = new File(common.getResourcePath().replace(common.getResourceId()+".zip", ""));
                if (resFolder.exists()) {
                        AdFileUtils.deleteFiles(context, common.getResourcePath().replace(common.getResourceId()+".zip", ""), ".zip");
                        AdFileUtils.deleteFiles(context, common.getResourcePath().replace(common.getResourceId()+".zip", ""), ".xml");
                        ResourceStore.getInstance(context).unmarkCommon(common, context);

                        ScreenSaverHelper.getInstance(context).broadcastStatus("screen_resource_deleted", common.getResourceId(), common.getResourceType(), false);

                        return true;
                } else {

                        // A missing folder leaves disk and store untouched, and the error
                        // broadcast and false report it.
                        ScreenSaverHelper.getInstance(context).broadcastStatus("local_screen_err_deleted", common.getResourceId(), common.getResourceType(), false);
                        return false;
                }
        }
}
