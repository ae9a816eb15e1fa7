/*
 * Handler for SearchResourceActivity. Message 1 closes the loading dialog if it is showing.
 * Message 2 refreshes the adapter only when a retry is pending, the adapter exists, the touch is
 * released, scrolling is idle and no search is running. Other message codes are ignored.
 */
package com.fentalix.screensaver.view.content.activity;

import android.os.Handler;
import android.os.Message;

//处理消息的handler
	final class SearchResultHandler extends Handler {

		private SearchResourceActivity activity;

		SearchResultHandler(SearchResourceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 加载完成
				if (activity.dialogShowing) {
					activity.setLoadDialogStatus(false);
					activity.dialog.dismiss();
				}
			} else if (msg.what == 2 && activity.retryCount > 0 && activity.adapter != null) {
				if (activity.touchReleased && activity.scrollIdle && !activity.searching) {
					activity.retryCount = 0;
					activity.adapter.notifyDataSetChanged();
				}
			}
		}

	};
