/*
 * Runs on the manager's handler after ResourceInfoWriter has written a description file. It sets
 * the resource to progress 100, state "downloaded" and a download time of now in milliseconds,
 * then adds it to ResourceStore under type "-2".
 */
package com.fentalix.screensaver.controler.content;

final class SaveCompleteTask implements Runnable {
        private final CommonResource resource;
        
        private ResourceInfoWriter owner;

        SaveCompleteTask(ResourceInfoWriter r, CommonResource resource) {
                this.owner = r;
                this.resource = resource;
        }

        @Override
        public final void run() {
                resource.setProgress(100);

                resource.setResourceCanUse("downloaded");
                resource.setDownloadTime(System.currentTimeMillis());

                ResourceStore.getInstance(owner.manager.context).addCommonToList("-2", resource);
        }
}
