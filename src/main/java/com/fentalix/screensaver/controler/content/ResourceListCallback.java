/*
 * Callback for downloading the resource list of one type: handleError parses the stream into
 * CommonResource objects using the manager's context. It then either broadcasts
 * "screen_resource_nomore" when nothing came back, or hands the list to a ResourceListPoster on
 * the manager's handler.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.tools.ControllerTask;
import com.fentalix.screensaver.controler.tools.LoadCallback;

import java.io.InputStream;
import java.util.ArrayList;

final class ResourceListCallback extends ControllerTask {
    private final String resourceType;
    private final LoadCallback listener;
    
    /**
     * Package-visible so that ResourceListPoster can reach the manager's context through its
     * owner.
     */
    final CommonResourceManager manager;
    
    ResourceListCallback(CommonResourceManager m, String type, LoadCallback cb) {
            manager = m;
	    this.resourceType = type;
	    this.listener = cb;
    }
    
	@Override
	public final void start() {
    }
	@Override
	public final void handleResult(Object... result) {
        }
        @Override
        public final void handleError(Object... result) { // result[0] = InputStream
                InputStream inputStream = (InputStream) result[0];
                ArrayList<CommonResource> commonResources = AdFileUtils.parseResourceList(inputStream, manager.context);
                // An empty parse ends the load with only the broadcast, so the LoadCallback gets
                // neither onLoadStart nor onLoadFinished in that case.
                if (commonResources.size() == 0) {
                        ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_resource_nomore", null, resourceType, false);
                } else {
                        // 在主线程中把结果加入列表
                        manager.handler.post(new ResourceListPoster(this, listener, commonResources.size(), resourceType, commonResources));
               }
        }
}
