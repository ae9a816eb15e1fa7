/*
 * Holds a module's parsed attributes and the animated fields x, y, alpha, scale and rotate, which
 * AnimationGroup writes directly and draw reads. The constructor loads the bitmap through the
 * AnimationContext and ends with reset, so the animated fields start at the attribute values.
 * isShown combines the module's dismissed flag with its group's running state and its alpha. draw
 * transforms the canvas and hands the module's local box to onDraw, which subclasses override.
 */
package com.fentalix.view.tools.anim.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fentalix.view.tools.anim.AnimationContext;
import com.fentalix.view.tools.anim.AnimationGroup;

import org.xmlpull.v1.XmlPullParser;

/**
 * One module of a scene, declared by a module tag inside a group of modules.xml:
 * name, type, x, y, width, height (scene pixels), src (an image of the scene folder), alpha,
 * click="true" (taps are reported), drag="true" (drags are reported), follow="true" (while its
 * group is triggered the module is centred on the touch point). It is shown while its group runs.
 */
public class AnimModule {

	private final AnimationContext context;
	private final AnimationGroup group;
	private final String name;
	private final String type;
	private final Bitmap bitmap;
	private final boolean clickable;
	private final boolean draggable;
	private final boolean follow;
	/**
	 * Attribute values that reset restores.
	 */
	private final float baseX, baseY, baseAlpha;
	/**
	 * Protected so a subclass can fill in a size after construction, as TextModule does for
	 * height.
	 */
	protected float width, height;

	/** Values the animations change; reset() puts them back. */
	public float x, y, alpha, scale = 1f, rotate;
	private boolean dismissed;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * A non-numeric x, y, alpha, width or height makes Float.parseFloat throw. Width and height
	 * default to the bitmap's size, or to 0 when there is no bitmap.
	 */
	public AnimModule(AnimationContext animationContext, AnimationGroup animationGroup, XmlPullParser parser) {
		this.context = animationContext;
		this.group = animationGroup;
		this.name = attr(parser, "name", "");
		this.type = attr(parser, "type", "image");
		this.bitmap = animationContext.getBitmap(attr(parser, "src", null));
		this.clickable = "true".equals(attr(parser, "click", "false"));
		this.draggable = "true".equals(attr(parser, "drag", "false"));
		this.follow = "true".equals(attr(parser, "follow", "false"));
		this.baseX = number(parser, "x", 0);
		this.baseY = number(parser, "y", 0);
		this.baseAlpha = number(parser, "alpha", 1);
		this.width = number(parser, "width", bitmap == null ? 0 : bitmap.getWidth());
		this.height = number(parser, "height", bitmap == null ? 0 : bitmap.getHeight());
		reset();
	}

	protected static String attr(XmlPullParser parser, String name, String fallback) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? fallback : value;
	}

	protected static float number(XmlPullParser parser, String name, float fallback) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? fallback : Float.parseFloat(value);
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public AnimationGroup getGroup() {
		return group;
	}

	public AnimationContext getAnimationContext() {
		return context;
	}

	public boolean isClickable() {
		return clickable;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public boolean isFollowing() {
		return follow;
	}

	/** Takes the module off the screen until the engine is reset. */
	public void setDismissed(boolean dismissed) {
		this.dismissed = dismissed;
	}

	public boolean isShown() {
		// A module whose alpha is 0 counts as hidden even while its group runs.
		return !dismissed && group.isRunning() && alpha > 0f;
	}

	public void reset() {
		x = baseX;
		y = baseY;
		alpha = baseAlpha;
		scale = 1f;
		rotate = 0f;
		dismissed = false;
	}

	/** Centres the module on the point. */
	public void centreOn(int px, int py) {
		// Example: with width 100 and px 300, x becomes 250.
		x = px - width / 2f;
		y = py - height / 2f;
	}

	public boolean contains(int px, int py) {
		// Tests the unscaled, unrotated box, including the left and top edges but excluding the
		// right and bottom.
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(x, y);
		// Rotation and scale pivot on the module's centre in its own coordinates, after the
		// translate to x, y.
		canvas.rotate(rotate, width / 2f, height / 2f);
		canvas.scale(scale, scale, width / 2f, height / 2f);
		// Clamped so that alpha outside 0 to 1 stays valid: 0.5 gives 127 and 1.2 gives 255.
		paint.setAlpha(Math.max(0, Math.min(255, (int) (alpha * 255))));
		onDraw(canvas);
		// Undoes this module's transforms before the next module draws.
		canvas.restore();
	}

	/** Draws at 0, 0 in the module's own box. */
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			// A null source rectangle takes the whole bitmap, stretched to the module's width and
			// height.
			canvas.drawBitmap(bitmap, null, new RectF(0, 0, width, height), paint);
		}
	}

	public void release() {
	}
}
