/*
 * Background thread that applies a downloaded resource. It broadcasts "screen_set_start", records
 * the resource in ScreenState.current, finds a .zip in the resource's zip directory, unzips it
 * into the apply directory and calls the manager's applyScreen. It then assembles the resource
 * from the unpacked files and broadcasts "screen_set_finish", or clears the apply directory and
 * broadcasts "screen_set_err". Last, it deletes sc.zip and screen.zip from the zip directory.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.tools.ImageCache;

import java.io.File;

/** 解压已下载的压缩包并应用资源的线程 */
final class ScreenSetThread extends Thread {
        private final CommonResource resource;
        private final boolean clearFlag;
        private final boolean applyFlag;
        private final String bgPath;
        private final BgResource bgResource;

        private final Context context;

        private CommonResourceManager manager;
        
        ScreenSetThread(CommonResourceManager m, CommonResource resource, Context context, BgResource bgResource, String bgPath, boolean applyFlag, boolean clearFlag) {
        	this.manager = m;
                this.resource = resource;
                this.context = context;
                this.bgResource = bgResource;
                this.bgPath = bgPath;
                this.applyFlag = applyFlag;
                this.clearFlag = clearFlag;
        }

        @Override
        public final void run() {
                ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_set_start", resource.getResourceId(), 
                		resource.getResourceType(), false);

                ScreenState.current = resource;
                // zipName is the part after the last slash and zipDir is the rest; for example,
                // "/a/b/screen.zip" gives "screen.zip" and "/a/b/".
                String zipName = ResourcePaths.getZipPath(resource, manager.context).substring(ResourcePaths.getZipPath(resource, manager.context).lastIndexOf("/") + 1, ResourcePaths.getZipPath(resource, manager.context).length());

                String zipDir = ResourcePaths.getZipPath(resource, manager.context).replace(zipName, "");
                File zipDirFile = new File(zipDir);
                
                // list() returns null when the directory is missing or is not a directory, which
                // leaves realZipFile null.
                String[] zipFiles = zipDirFile.list();
                String realZipFile = null;
                if (zipFiles != null) {
                    for (String name : zipFiles){
                        if (name.endsWith(".zip"))
                        realZipFile = zipDir + name;	//如果有多个，最后一个
                    }
                }

                boolean unZipped;

                // Without any .zip file, unZipped stays false, which later sends the run to the
                // error branch.
                if (realZipFile == null) {
                        unZipped = false;
                } else
                        unZipped = AdFileUtils.unzip(manager.context, realZipFile,
                                        ResourcePaths.getApplyFilePath(manager.context));

                        // applyScreen runs whether or not unzipping succeeded, and before the
                        // assembled result is checked.
                        manager.applyScreen(context, resource, bgResource, bgPath, applyFlag, clearFlag, false);

                        // assembleResource is tried only after a successful unzip; on success the
                        // image loader is created on the apply directory.
                        if (unZipped && AdFileUtils.assembleResource(resource, ResourcePaths.getApplyFilePath(manager.context))) {
                                ImageCache.getInstance().createLoader( ResourcePaths.getApplyFilePath(manager.context) );

                                ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_set_finish", resource.getResourceId(), 
                                		resource.getResourceType(), false);
                                
                        } else {
                                AdFileUtils.deleteFiles(manager.context, ResourcePaths.getApplyFilePath(manager.context), null);

                                ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_set_err", resource.getResourceId(), resource.getResourceType(), false);

                        }
                        
                        //最后删除这两个.zip文件
                        File dotzip = new File(zipDir + "/sc.zip");
                        // These deletions run on both the success path and the error path.
                        if (dotzip.exists()) {
                        	dotzip.delete();
                        }
                        dotzip = new File(zipDir + "/screen.zip");
                        if (dotzip.exists()) {
                        	dotzip.delete();
                        }
        }
}
