/*
 * Routes download events to the ControllerTask stored in each task's callback field: a start goes
 * to start(), progress goes to handleResult as a boxed Integer, and a download ending with result
 * 0 goes to handleError along with the stream. Result codes 12 and 13 become "server_err" and
 * "download_err" broadcasts instead.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.screensaver.controler.tools.ControllerTask;

import java.io.InputStream;

final class DownloadCallback implements DownloadListener {
    private CommonResourceManager manager;

    DownloadCallback(CommonResourceManager manager) {
	this.manager = manager;
}
    
    @Override
    public final void onDownloadOver(int result, final DownloadTask task, InputStream inputStream) {
        // task.tag must be a CommonResource for every result code, because this cast runs before
        // the branch.
        CommonResource common = (CommonResource)task.tag;

        // Any result other than 0, 12 or 13 is dropped with no callback and no broadcast.
        if( result == 0){
	        final ControllerTask controllerTask = (ControllerTask)task.callback;
	        controllerTask.handleError(inputStream);
        }else if(result == 12){
        	  ScreenSaverHelper.getInstance(manager.context).broadcastStatus("server_err", common.getResourceId(), common.getResourceType(), false);
        }else if(result == 13){
      	  ScreenSaverHelper.getInstance(manager.context).broadcastStatus("download_err", common.getResourceId(), common.getResourceType(), false);
        }
    	
    }

    @Override
    public final void onDownloadPause(DownloadTask task) {
    }

    @Override
    public final void onDownloadRefresh(DownloadTask task, int progress) {
        final ControllerTask controllerTask = (ControllerTask)task.callback;
        controllerTask.handleResult(Integer.valueOf(progress));
    }

    @Override
    public final void onDownloadStart(DownloadTask task) {
        final ControllerTask controllerTask = (ControllerTask)task.callback;
        controllerTask.start();
    }

}
