package com.syrovio.sbs.version9.services;

import com.syrovio.sbs.version9.util.DownloadCallback;

class ImageDownloadCallback implements DownloadCallback {

    @Override
    public void onStart(Object tag) {
        PromptManager.downloadingImage = true;
    }

    @Override
    public void onProgress(Object tag, long total, long done) {
    }

    @Override
    public void onError(Object tag, Throwable t) {
        PromptManager.downloadingImage = false;
        t.printStackTrace();
    }

    @Override
    public void onFinish(Object tag) {
        PromptManager.downloadingImage = false;
    }
}
