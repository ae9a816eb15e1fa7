/*
 * Keyword cloud. feedKeyword collects distinct non-blank keywords, and playAnimation replaces all
 * child views with one TextView per keyword and starts its fly-in. The layout pass puts each word
 * on its own line, at a horizontal offset that repeats for the same keyword list.
 */
package com.fentalix.screensaver.view.content.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The search screen's keyword cloud: the keywords fed in are shown as tappable words of several
 * sizes and colours, one to a line at random places, and fly in when playAnimation is called
 * (1: grow in, 2: shrink in, after a reshuffle).
 */
public class SearchFlow extends ViewGroup {
	/**
	 * Each word picks one of these at random.
	 */
	private static final int[] COLORS = { 0xFF2E7D32, 0xFF1565C0, 0xFFC62828, 0xFF6A1B9A, 0xFFEF6C00, 0xFF00838F };
	private final List<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	private long duration = 800L;
	private View.OnClickListener itemClickListener;

	public SearchFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	public void clearKeywords() {
		// Removes only the stored keywords; words already shown stay until the next playAnimation.
		keywords.clear();
	}

	/** Adds a keyword for the next playAnimation; false for an empty one. A repeat is taken but shown once. */
	public boolean feedKeyword(String keyword) {
		if (keyword == null || keyword.trim().length() == 0) {
			return false;
		}
		if (!keywords.contains(keyword)) {
			keywords.add(keyword);
		}
		return true;
	}

	/** Shows the fed keywords; 1 makes them grow in, 2 shrink in. */
	public void playAnimation(int type) {
		removeAllViews();
		for (String keyword : keywords) {
			TextView word = new TextView(getContext());
			word.setText(keyword);
			// Sizes run from 14 to 25 in the TextView default unit, scaled pixels.
			word.setTextSize(14 + random.nextInt(12));
			word.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			word.setGravity(Gravity.CENTER);
			word.setPadding(8, 4, 8, 4);
			// All words share one listener, which receives the tapped TextView.
			word.setOnClickListener(itemClickListener);
			addView(word);
			AnimationSet set = new AnimationSet(true);
			// Any type other than 2 grows in from a fifth of full size, while 2 shrinks from
			// double size. Both fade in from transparent over the set duration.
			float from = type == 2 ? 2.0f : 0.2f;
			set.addAnimation(new ScaleAnimation(from, 1f, from, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
			set.addAnimation(new AlphaAnimation(0f, 1f));
			set.setDuration(duration);
			word.startAnimation(set);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the given sizes as its own whatever the spec mode; words may be as wide as the
		// view and as tall as they need.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int width = r - l;
		// The height is split evenly with one line per word; 300 px and 5 words give 60 px lines.
		int line = (b - t) / count;
		// Seeded with the list's hash, so repeated layout passes put the same words in the same
		// places instead of moving them.
		Random place = new Random(keywords.hashCode());
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// nextInt(width - w + 1) yields 0 to width - w, which keeps the word inside the view.
			// A word wider than the view starts at 0.
			int x = width > w ? place.nextInt(width - w + 1) : 0;
			// Centred in its line; when the word is taller than the line, the offset stays 0.
			int y = i * line + Math.max(0, (line - h) / 2);
			child.layout(x, y, x + w, y + h);
		}
	}
}
