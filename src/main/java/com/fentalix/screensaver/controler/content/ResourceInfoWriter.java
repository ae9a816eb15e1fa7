/*
 * Follows one resource download through its life. start marks the resource "downloading" and
 * broadcasts the start, handleResult records each progress value and rebroadcasts it, and
 * handleError, which receives the finished download, writes the resource's description XML file.
 * After a successful write it posts a SaveCompleteTask to the manager's handler and broadcasts
 * "screen_resource_zip_loaded". If writing fails it broadcasts "download_err" and stops, so the
 * resource is never marked downloaded.
 */
package com.fentalix.screensaver.controler.content;

import android.util.Xml;

import com.fentalix.screensaver.controler.tools.ControllerTask;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * 负责更新下载进度，下载完成后写入资源描述文件
 */
final class ResourceInfoWriter extends ControllerTask {

        private final CommonResource resource;

        final CommonResourceManager manager;
        
        ResourceInfoWriter(CommonResourceManager manager, CommonResource resource) {
        	this.manager = manager;
                this.resource = resource;
        }

        @Override
        public final void start() {
                resource.setResourceCanUse("downloading");

                ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_resource_load_start", resource.getResourceId(), null, false);
        }

        @Override
        public final void handleResult(Object... result) {

                // result[0] must be an Integer, which is what DownloadCallback.onDownloadRefresh
                // passes; for example, progress 42 is stored and broadcast as the string "42".
                resource.setProgress((Integer) result[0]);
                ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_resource_load_progress", resource.getResourceId(), String.valueOf(result[0]), false);

        }

	@Override
	public final void handleError(Object... result) {
         String path;
         path = ResourcePaths.getDescriptionPath(resource, manager.context);
         File file = new File(path);
         // Any existing description is deleted and the file is recreated, so each finished
         // download writes a fresh file.
         if(file.exists())
         {
         	file.delete();
         }
         FileWriter writer = null;
         try {
         	file.createNewFile();
         	writer = new FileWriter(file);

 	        // The serializer writes through writer, so everything below must finish before the
 	        // finally block closes it; endDocument at the end flushes the output.
 	        XmlSerializer xmlSerializer = Xml.newSerializer();
 	        xmlSerializer.setOutput(writer);
 	        xmlSerializer.startDocument("utf-8", true);
 	       
 	        // Each resource field goes into an attribute of its own child element under the root
 	        // "sub"; the tag and attribute names, including "prjocet", are written exactly as
 	        // shown.
 	        xmlSerializer.startTag(null, "sub");

	        xmlSerializer.startTag(null, "prjocet");
	        xmlSerializer.attribute(null, "name",resource.getResourceTitle());
	        xmlSerializer.attribute(null, "icon_title", resource.getResourceTitle());
	        xmlSerializer.endTag(null, "prjocet");	    
	        
	        xmlSerializer.startTag(null, "author");
	        xmlSerializer.attribute(null, "authorname", resource.getResourceAuthor());
	        xmlSerializer.endTag(null, "author");
	        
	        xmlSerializer.startTag(null, "secretword");
	        // The key attribute is skipped when the name is null, which leaves an empty secretword
	        // element.
	        if (resource.getResourceName() != null){
	        	xmlSerializer.attribute(null, "key", resource.getResourceName());
	        }
	        xmlSerializer.endTag(null, "secretword");
	        
	        xmlSerializer.startTag(null, "integral");
	        xmlSerializer.attribute(null, "paypoint", String.valueOf(resource.getPayPoint()) );
	        xmlSerializer.endTag(null, "integral"); 
	        
	        xmlSerializer.startTag(null, "version");
	        xmlSerializer.attribute(null, "workversion", resource.getVersion() );
	        xmlSerializer.endTag(null, "version"); 
	        
	        xmlSerializer.startTag(null, "capacity");
	        xmlSerializer.attribute(null, "worksize", resource.getResourceSize() );
	        xmlSerializer.endTag(null, "capacity"); 
	        
	        xmlSerializer.startTag(null, "lasttime");
	        xmlSerializer.attribute(null, "modification", resource.getLastOperationTime() );
	        xmlSerializer.endTag(null, "lasttime"); 
	        
	        xmlSerializer.startTag(null, "download");
	        xmlSerializer.attribute(null, "time",  String.valueOf(resource.getDownloadPoint()) );
	        xmlSerializer.endTag(null, "download"); 
	        
	        xmlSerializer.startTag(null, "websitetype");
	        xmlSerializer.attribute(null, "resourcetype", resource.getResourceType());
	        xmlSerializer.endTag(null, "websitetype"); 
	        
	        xmlSerializer.startTag(null, "bgstyle");
	        xmlSerializer.attribute(null, "stylechange", String.valueOf(resource.getBgChangeStyle()));
	        xmlSerializer.endTag(null, "bgstyle");
	        
	        xmlSerializer.startTag(null, "downloadtime");
	        xmlSerializer.attribute(null, "time", String.valueOf(resource.getDownloadTime()));
	        xmlSerializer.endTag(null, "downloadtime");
	        
	        xmlSerializer.startTag(null, "switchers");
	        // Boolean switches are stored as "1" or "0" rather than true or false.
	        xmlSerializer.attribute(null, "staticbg", resource.getStaticBg()?"1":"0");
	        xmlSerializer.attribute(null, "movingbg", resource.getMovingBg()?"1":"0");
	        xmlSerializer.attribute(null, "headerchange", resource.getHeaderChange()?"1":"0");
	        xmlSerializer.attribute(null, "internalwp", resource.getInnerWallpaper()?"1":"0");
	        xmlSerializer.attribute(null, "skin", resource.isSkin()?"1":"0");
	        xmlSerializer.attribute(null, "word", resource.isWord()?"1":"0");
	        xmlSerializer.endTag(null, "switchers");
	        
	        xmlSerializer.startTag(null, "keywords");
	        xmlSerializer.attribute(null, "words", String.valueOf(resource.getKeyWords()));
	        xmlSerializer.endTag(null, "keywords");
	        
	        
	        xmlSerializer.endTag(null, "sub");
	        xmlSerializer.endDocument(); 
		} catch (IOException e) {
			// On failure the resource is reported as a download error, and the early return skips
			// the save task; finally still closes the writer.
			e.printStackTrace();
			ScreenSaverHelper.getInstance(manager.context).broadcastStatus("download_err", resource.getResourceId(), resource.getResourceType(), false);
			return;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		 
		// Handler.post is asynchronous, so the zip-loaded broadcast below can reach receivers
		// before SaveCompleteTask has marked the resource downloaded and added it to the store.
		manager.handler.post(new SaveCompleteTask(this, resource));
        ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_resource_zip_loaded", resource.getResourceId(), resource.getResourceType(), false);
	}
}
