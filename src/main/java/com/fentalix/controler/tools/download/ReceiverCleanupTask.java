package com.fentalix.controler.tools.download;

final class ReceiverCleanupTask implements Runnable {
	private MultiFunDownload download;

	ReceiverCleanupTask(MultiFunDownload download) {
		this.download = download;
	}

	public final void run() {
		try {
			Thread.sleep(1200000L);
			download.context.unregisterReceiver(download.receiver);
		} catch (Exception e) {
		}
	}
}
