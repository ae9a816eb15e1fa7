package com.fentalix.view.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dimmed, blurred copy of the lock screen laid under a panel (password, voice, music): it is
 * shown while its target panel is shown. updateBackground takes a new copy of the screen.
 */
public class BlurView extends View {

	private static final int DOWNSCALE = 8;

	private Bitmap snapshot;
	private View target;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public BlurView(Context context) {
		super(context);
	}

	public BlurView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes a small (so blurred when drawn large) copy of the view. */
	public void updateBackground(View view) {
		if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap full = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(full));
		Bitmap small = Bitmap.createScaledBitmap(full, Math.max(1, full.getWidth() / DOWNSCALE),
				Math.max(1, full.getHeight() / DOWNSCALE), true);
		full.recycle();
		if (snapshot != null) {
			snapshot.recycle();
		}
		snapshot = small;
		invalidate();
	}

	public void setTarget(View view) {
		this.target = view;
		invalidate();
	}

	/** Follows the view: shown when it is shown. */
	public void blur(View view) {
		setTarget(view);
		if (view != null) {
			setVisibility(view.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
		}
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public View getTarget() {
		return target;
	}

	public void release() {
		target = null;
		if (snapshot != null) {
			snapshot.recycle();
			snapshot = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (snapshot != null && !snapshot.isRecycled()) {
			canvas.drawBitmap(snapshot, null, new Rect(0, 0, getWidth(), getHeight()), paint);
		}
		canvas.drawColor(Color.argb(150, 0, 0, 0));
	}
}
