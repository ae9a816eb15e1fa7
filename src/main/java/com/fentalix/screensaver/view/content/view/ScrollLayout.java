/*
 * Horizontal pager that sizes every child to its own size, lays the children side by side and
 * shows one of them by scrolling. Touch moves pass to the children until a horizontal drag passes
 * the touch slop. From then on, onTouchEvent follows the finger and on release snaps through
 * snapToPage, which clamps the page and notifies the listener.
 */
package com.fentalix.screensaver.view.content.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pages side by side, one filling the view at a time: a horizontal swipe moves to the next or
 * previous page, and the listener is told the page shown.
 */
public class ScrollLayout extends ViewGroup {

	public interface OnPageChangeListener {
		void onPageChanged(int page);
	}

	private OnPageChangeListener pageChangeListener;
	private int currentPage;
	private float downX;
	private int downScroll;
	private boolean dragging;
	/**
	 * The platform's scaled distance a finger must move before a gesture counts as a drag.
	 */
	private final int touchSlop;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageChangeListener(OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageCount() {
		return getChildCount();
	}

	public void snapToPage(int page) {
		// Clamped into the range from 0 to the last page; with no children the result is 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		currentPage = page;
		scrollTo(page * getWidth(), 0);
		// Called even when the page is unchanged, for example after a short swipe that snaps back.
		if (pageChangeListener != null) {
			pageChangeListener.onPageChanged(page);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Restores the current page's offset after a size change has moved the pages.
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downScroll = getScrollX();
			dragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
			dragging = true;
		}
		// Returning true takes the rest of the gesture from the child, so taps that stay within
		// the slop still reach the pages.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downScroll = getScrollX();
			return true;
		case MotionEvent.ACTION_MOVE:
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			// Follows the finger from the scroll position at touch down, kept between the first
			// and the last page.
			scrollTo((int) Math.max(0, Math.min(max, downScroll + downX - event.getX())), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float moved = downX - event.getX();
			int page = currentPage;
			// A release past a quarter of the width turns one page. With width 480, a move of 130
			// goes on and a move of 100 snaps back; a swipe never turns more than one page.
			if (moved > getWidth() / 4) {
				page++;
			} else if (moved < -getWidth() / 4) {
				page--;
			}
			dragging = false;
			snapToPage(page);
			return true;
		default:
			return true;
		}
	}
}
