/*
 * Callback for a small-preview download: it ignores start and progress, and handleError, which
 * receives the finished download, only broadcasts "screen_s_preview_loaded" with the resource's id
 * and type.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.screensaver.controler.tools.ControllerTask;

/** 加载小预览图任务的回调 */
final class SmallPreviewCallback extends ControllerTask {
        private CommonResourceManager manager;
        private final CommonResource resource;
        
        SmallPreviewCallback(CommonResourceManager m, CommonResource resource) {
        	this.manager = m;
                this.resource = resource;
        }

        @Override
        public final void start() {

        }

        @Override
        public final void handleResult(Object... result) {

        }

        @Override
        public final void handleError(Object... result) {

                ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_s_preview_loaded", resource.getResourceId(), resource.getResourceType(), false);
        }
}
