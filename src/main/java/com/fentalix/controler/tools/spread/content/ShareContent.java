package com.fentalix.controler.tools.spread.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** What is shared: a title, a text, a sub-text (the link), a web address and an image. */
public class ShareContent {
	private String title;
	private String text;
	private String subText;
	private String url;
	private byte[] image;

	public ShareContent(String title, String text, String subText, String url) {
		this.title = title;
		this.text = text;
		this.subText = subText;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getSubText() {
		return subText;
	}

	public String getUrl() {
		return url;
	}

	/** The image, as the bytes of a picture file (e.g. JPEG). */
	public void setImage(byte[] image) {
		this.image = image;
	}

	/** The image decoded, or null without one. */
	public Bitmap getBitmap() {
		return image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
	}
}
