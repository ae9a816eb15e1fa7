/*
 * Holds an entry's fields and resolves its picture lazily: getExistImage decodes from the local
 * Uri, an asset or the downloaded copy and caches the Bitmap, while getRealImage also asks
 * EntryManager to fetch a missing server image. release drops the cached Bitmap, so the next call
 * decodes again.
 */
package com.fentalix.controler.tools.entry.match;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.ParseableIntent;
import com.fentalix.controler.tools.storage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * One entry of an entry list: its id, text, image and the intent that launches it. Status 1
 * means the entry is open (shown).
 */
public class Entry {
	private String id;
	private String text;
	private int status;
	private String httpImage;
	private Uri image;
	private ParseableIntent intent;
	private String parentId;
	private Bitmap bitmap;
	private boolean imageRequested;

	public Entry() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** The image's address on the server. */
	public String getHttpImage() {
		return httpImage;
	}

	public void setHttpImage(String httpImage) {
		this.httpImage = httpImage;
	}

	public Uri getImage() {
		return image;
	}

	public void setImage(Uri image) {
		this.image = image;
	}

	public ParseableIntent getIntent() {
		return intent;
	}

	public void setIntent(ParseableIntent intent) {
		this.intent = intent;
	}

	/** The key of the list the entry came from. */
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/** Where the server image is kept: &lt;data root&gt;/.entrydata/.image/&lt;encoded address&gt;. */
	public File getImageFile(Context context) {
		return new File(new StoragePaths().getInternalDataRoot(context) + "/.entrydata/.image/" + Uri.encode(httpImage));
	}

	/** The image if it is already on the phone (a file, an asset or a downloaded copy), else null. */
	public Bitmap getExistImage(Context context) {
		if (bitmap != null) {
			return bitmap;
		}
		// Only file: URIs are read here; a non-file image with a server address falls to the
		// downloaded-copy branch below.
		if (image != null && "file".equals(image.getScheme())) {
			if ("assets".equals(image.getHost())) {
				try {
					InputStream in = context.getAssets().open(image.getPath().substring(1));
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					bitmap = null;
				}
			} else if (new File(image.getPath()).exists()) {
				bitmap = BitmapFactory.decodeFile(image.getPath());
			}
		} else if (httpImage != null) {
			File file = getImageFile(context);
			if (file.exists()) {
				// Pointing image at the local file sends later calls down the file branch above.
				image = Uri.fromFile(file);
				bitmap = BitmapFactory.decodeFile(file.getPath());
			}
		}
		// A null result is not cached, so each call tries the decode again.
		return bitmap;
	}

	/**
	 * The image if it is on the phone. Otherwise its download is started once and null is
	 * returned: EntryManager.loadedImageAction (extra "id") tells when it has arrived.
	 */
	public Bitmap getRealImage(Context context) {
		Bitmap exist = getExistImage(context);
		if (exist == null && httpImage != null && !imageRequested) {
			// The flag is never cleared, so a failed download is not tried again for this object;
			// a new Entry asks afresh.
			imageRequested = true;
			EntryManager.getInstance(context).loadEntryImage(this);
		}
		return exist;
	}

	public void release() {
		bitmap = null;
	}
}
