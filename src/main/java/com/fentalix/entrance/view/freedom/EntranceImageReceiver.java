/*
 * A receiver tied to one EntranceItem slot and its ImageView. When a loaded-image broadcast names
 * the slot's entry id, it asks the entry for its image, shows it if one comes back, and
 * unregisters the receiver held by the item.
 */
package com.fentalix.entrance.view.freedom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fentalix.controler.tools.entry.EntryManager;

/**
 * 对于某个入口槽,当图片下载完成之后使用的广播接收器
 *
 */
class EntranceImageReceiver extends BroadcastReceiver {
	/**
	 * Never reassigned; its receiver field is the handle this class clears after unregistering.
	 */
	private EntranceItem owner;
	private final ImageView imageView;

	EntranceImageReceiver(EntranceItem owner,ImageView view) {
		this.owner = owner;
		imageView = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every item still waiting for an image listens for the same action, so the entry id picks
		// out the broadcast for this slot.
		if (intent.getAction().equals(EntryManager.loadedImageAction)
				&& intent.getStringExtra("id").equals(owner.entry.getId())) {
			Bitmap bitmap = owner.entry.getRealImage(context);
			// When getRealImage returns null the view keeps its current image, but the
			// unregistering below still happens.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			// The field is cleared after unregistering, so a second matching broadcast will not
			// unregister again.
			if (owner.receiver != null) {
				context.unregisterReceiver(owner.receiver);
				owner.receiver = null;
			}
		}
	}
}
