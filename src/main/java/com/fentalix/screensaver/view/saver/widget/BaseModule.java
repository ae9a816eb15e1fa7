/*
 * A plain View that draws an optional bitmap stretched over its whole size, then an optional line
 * of text at its top left. The frame only carries the scene position. The view does not place
 * itself, so a parent must read getFrame. Text can change later through setText, while type and
 * image are fixed.
 */
package com.fentalix.screensaver.view.saver.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * A module of a legacy scene (code_version below 7): an image or a line of text placed on the
 * screen. Its id names it for the InformationCenter (clock, date and week get live text) and for
 * the gesture (a rects.xml module of the same id drags it).
 */
public class BaseModule extends View {

	private final String moduleId;
	private final String type;
	private final Bitmap bitmap;
	private String text;
	/**
	 * Anti-aliasing and bitmap filtering smooth the stretched image and the text.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	final Rect frame;

	public BaseModule(Context context, String moduleId, String type, Bitmap bitmap, String text, float size,
			int color, Rect frame) {
		super(context);
		this.moduleId = moduleId;
		this.type = type;
		this.bitmap = bitmap;
		// Null text is stored as empty, so onDraw can call length without a check.
		this.text = text == null ? "" : text;
		this.frame = frame;
		paint.setTextSize(size);
		// A colour of 0, fully transparent, is drawn white instead.
		paint.setColor(color == 0 ? Color.WHITE : color);
	}

	public String getModuleId() {
		return moduleId;
	}

	public String getType() {
		return type;
	}

	/** Where the scene puts it, in screen pixels. */
	public Rect getFrame() {
		return frame;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		// invalidate schedules a redraw with the new text.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			// A null source rect draws the whole bitmap, scaled into the view's bounds whatever
			// its aspect ratio.
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
		}
		if (text.length() > 0) {
			// drawText places text by its baseline. ascent is negative, so its negation puts the
			// top of the text at the view's top edge.
			canvas.drawText(text, 0, -paint.ascent(), paint);
		}
	}
}
