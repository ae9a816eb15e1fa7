/*
 * LoadCallback that does nothing on begin. When loading finishes, it sets up SPDetailActivity's
 * gallery at once and queues message 4 on the activity's handler for one second later.
 */
package com.fentalix.screensaver.view.content.activity;

import android.os.Message;

import com.fentalix.screensaver.controler.tools.LoadCallback;

final class SPDetailLoadCallback extends LoadCallback {

    private SPDetailActivity activity;

    SPDetailLoadCallback(SPDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onFinish(String result) {
        // obtainMessage binds the message to that handler. sendMessageDelayed delivers it after at
        // least 1000 ms, by which time setupGallery has already run in this call.
        final Message msg = this.activity.handler.obtainMessage();
        msg.what = 4;
        this.activity.handler.sendMessageDelayed(msg, 1000);
        this.activity.setupGallery();
    }

}
