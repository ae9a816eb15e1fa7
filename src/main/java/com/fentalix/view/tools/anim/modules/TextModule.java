/*
 * Extends AnimModule by configuring the shared paint for text once the base constructor has parsed
 * the common attributes and reset the animated fields, and by drawing the text in place of a
 * bitmap.
 */
package com.fentalix.view.tools.anim.modules;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fentalix.view.tools.anim.AnimationContext;
import com.fentalix.view.tools.anim.AnimationGroup;

import org.xmlpull.v1.XmlPullParser;

/**
 * A module showing a line of text: text, size (pixels), color (#rrggbb or #aarrggbb),
 * align (left, center, right) within its width.
 */
public class TextModule extends AnimModule {

	private String text;

	public TextModule(AnimationContext animationContext, AnimationGroup animationGroup, XmlPullParser parser) {
		super(animationContext, animationGroup, parser);
		this.text = attr(parser, "text", "");
		paint.setTextSize(number(parser, "size", 32));
		// Color.parseColor throws on a malformed colour. draw later sets the paint alpha from the
		// module alpha, which replaces this colour's own alpha.
		paint.setColor(Color.parseColor(attr(parser, "color", "#ffffff")));
		String align = attr(parser, "align", "left");
		paint.setTextAlign("center".equals(align) ? Paint.Align.CENTER
				: "right".equals(align) ? Paint.Align.RIGHT : Paint.Align.LEFT);
		// Without a height attribute or a bitmap, the box is one text size tall.
		if (height == 0) {
			height = paint.getTextSize();
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		// A null text is stored as empty.
		this.text = text == null ? "" : text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The anchor follows the alignment, so with width 200 centred text is anchored at 100.
		// Putting the baseline at minus the ascent aligns the text's top with the box top.
		float left = paint.getTextAlign() == Paint.Align.CENTER ? width / 2f
				: paint.getTextAlign() == Paint.Align.RIGHT ? width : 0f;
		canvas.drawText(text, left, -paint.ascent(), paint);
	}
}
