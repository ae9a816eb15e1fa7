/*
 * Draws one dot per page of a ScrollLayout, with the current page in a highlight colour.
 * setScrollLayout supplies the page count and the starting page; later page changes must be pushed
 * through setCurrentPage.
 */
package com.fentalix.screensaver.view.content.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A dot per page of a ScrollLayout, the shown page's dot highlighted. */
public class PageShowView extends View {

	private ScrollLayout scrollLayout;
	private int currentPage;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollLayout(ScrollLayout scrollLayout) {
		this.scrollLayout = scrollLayout;
		currentPage = scrollLayout.getCurrentPage();
		invalidate();
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = scrollLayout == null ? 0 : scrollLayout.getPageCount();
		// With one page or none, no dots are drawn.
		if (count < 2) {
			return;
		}
		// The radius is a quarter of the height, so the dots fill half of it. Centres are four
		// radii apart and the row is centred: height 20, width 200 and 3 pages give radius 5, gap
		// 20 and centres at 80, 100 and 120.
		float radius = getHeight() / 4f;
		float gap = radius * 4;
		float x = (getWidth() - gap * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == currentPage ? Color.rgb(0x18, 0xA6, 0x89) : Color.LTGRAY);
			canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
		}
	}
}
