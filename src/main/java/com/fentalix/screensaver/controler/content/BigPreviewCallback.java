/*
 * Callback for a big-preview download: DownloadCallback hands it the finished stream through
 * handleError, which only broadcasts "screen_resource_b_preview_loaded" with the resource's id and
 * type, while start and progress updates are ignored.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.screensaver.controler.tools.ControllerTask;

final class BigPreviewCallback extends ControllerTask {
        private CommonResourceManager manager;
        private final CommonResource resource;

        BigPreviewCallback(CommonResourceManager m, CommonResource resource) {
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
                // The stream in result is not read here; the broadcast alone tells listeners this
                // resource's big preview is ready.
                ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_resource_b_preview_loaded", resource.getResourceId(),
                                                resource.getResourceType(), false);
        }
}
