package com.syrovio.sbs.version9.services;

import com.syrovio.sbs.version9.util.DownloadCallback;

class StatusCallback implements DownloadCallback {

    @Override
    public void onStart(Object o) {
        PromptManager.showing = true;
    }

    @Override
    public void onProgress(Object o, long downloaded, long totalSize) {
    }

    @Override
    public void onError(Object o, Throwable t) {
        PromptManager.showing = false;
        t.printStackTrace();
    }

    @Override
    public void onFinish(Object o) {
        PromptManager.showing = false;
    }
}
