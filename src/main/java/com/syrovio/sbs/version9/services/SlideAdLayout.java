/*
 * Ad bar that stacks one ImageView per ad with only one visible at a time, plus close and skip
 * buttons sharing one spot at the right. The constructor builds the views, fills a queue with two
 * SlideItems per ad and picks slide animations. startRotation runs SlideTimerTask on a background
 * thread. That task takes the first item, then posts ShowSkipTask, ShowNextTask and CompleteTask
 * to the main thread. showItem swaps the visible view with animations and counts an ad's first
 * show, while skip and close taps come back through the listeners wired here.
 */
package com.syrovio.sbs.version9.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrovio.sbs.version9.util.FileUtils;
import com.syrovio.sbs.version9.database.ActiveLogDb;
import com.syrovio.sbs.version9.database.AdShowCountDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SlideAdLayout extends RelativeLayout {
    /**
     * The caller's list must be non-empty, since the constructor reads index 0; imageViews matches
     * it index for index.
     */
    List adList;

    List imageViews = null;

    /**
     * Set first by SlideTimerTask.run; showItem dereferences it, so the rotation must have started
     * before showItem is called with an item.
     */
    public SlideItem currentItem;

    private boolean reversed = false;

    TranslateAnimation hideAnimation;

    TranslateAnimation showAnimation;

    int widthPx;

    int heightPx;

    /**
     * Set by pause(); the timer thread checks it between sleeps to stop the rotation.
     */
    boolean paused = false;

    ImageView closeButton;

    /**
     * Holds each ad twice and is consumed from the front by nextItem; removeById drops a single
     * copy.
     */
    LinkedList queue = new LinkedList();

    ImageView skipButton;

    /**
     * Maps an ad id to true once showItem has counted a show for it, so showItem counts each ad at
     * most once per layout. The first item is counted by SlideTimerTask and isn't entered here.
     */
    HashMap shownMap = new HashMap();

    /**
     * Records the ids of ads skipped with the skip button.
     */
    SparseBooleanArray clickedMap = new SparseBooleanArray();

    AdItem firstAd;

    /**
     * Time in ms of the last switch; the timer uses it to give each item about 15 s from when it
     * actually appeared.
     */
    long lastSwitchTime;

    public SlideAdLayout(Context context, List adList, int type, AdActionListener adActionListener) {
        super(context);

        this.adList = adList;

        imageViews = new ArrayList();

        firstAd = (AdItem) adList.get(0);

        for (Iterator i = adList.iterator(); i.hasNext(); ) {
            AdItem ad = (AdItem) i.next();
            ImageView img = new ImageView(context);

            // An undecodable image file is deleted, and its view is still added with a null
            // bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(ad.getImagePath());

            if (bitmap == null) {
                FileUtils.delete(ad.getImagePath());
            }

            // The shorter screen side is recomputed on every pass, so the final width and height
            // come from the last ad.
            widthPx = Math.min(context.getResources().getDisplayMetrics().heightPixels, context.getResources().getDisplayMetrics().widthPixels);

            // Example: a 1080x1920 screen gives 1080 > 720, so the bitmap is scaled to 1080 wide
            // and widthPx takes its actual width. At 720 or less the bitmap stays unscaled and
            // FIT_CENTER fits it into the view.
            if (widthPx > 720 && bitmap != null) {
                bitmap = this.scaleBitmap(bitmap, widthPx);
                widthPx = bitmap.getWidth();
            }

            // The bar is one sixth as tall as it is wide, for example 1080 wide gives 180.
            heightPx = widthPx / 6;

            img.setImageBitmap(bitmap);

            img.setOnClickListener(new ItemClickListener(adActionListener, ad));

            img.setScaleType(ImageView.ScaleType.FIT_CENTER);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.width = widthPx;
            params.height = heightPx;

            this.addView(img, params);

            imageViews.add(img);
        }

        // Two passes, so ads A and B queue as A, B, A, B. The timer takes the first A as the
        // initial item, and the views then cycle B, A, B.
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < imageViews.size(); ++j) {
                queue.add(
                        new SlideItem(
                                this,
                                (AdItem) adList.get(j),
                                (ImageView) imageViews.get(j)
                        ));
            }
        }

        // Only the first view starts visible, matching the first queue item that the timer makes
        // current.
        for (int i = 1; i < imageViews.size(); ++i) {
            ((ImageView) imageViews.get(i)).setVisibility(View.GONE);
        }

        // Both buttons use these same params, so they sit at the same right-centre spot and only
        // one is shown at a time.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = 5;
        params.leftMargin = 10;

        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);

        this.closeButton = new ImageView(context);
        this.closeButton.setImageDrawable(context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
        this.closeButton.setOnClickListener(new CloseClickListener(this, adActionListener));
        this.closeButton.setVisibility(View.GONE);

        this.addView(this.closeButton, params);

        this.skipButton = new ImageView(context);

        final Bitmap skipImg = BitmapFactory.decodeFile(PopupService.unlikeImagePath);
        this.skipButton.setImageBitmap(skipImg);
        this.skipButton.setOnClickListener(new SkipClickListener(this, adActionListener, context));

        this.skipButton.setVisibility(View.GONE);

        this.addView(skipButton, params);

        this.setupAnimations(type);

        paused = false;
    }

    // 0: random direction, 1: reversed, otherwise normal
    private void setupAnimations(int type) {
        if (type == 0) {
            if (Math.random() >= 0.5) {
                reversed = false;
            } else {
                reversed = true;
            }
        } else if (type == 1) {
            reversed = true;
        } else {
            reversed = false;
        }

        if (Math.random() >= 0.5) {
            if (reversed) {
                hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
                hideAnimation.setDuration(800);
                showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                showAnimation.setDuration(800);
            } else {
                hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
                hideAnimation.setDuration(800);
                showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                showAnimation.setDuration(800);
            }
        } else {
            hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            hideAnimation.setDuration(800);
            showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            showAnimation.setDuration(800);
        }

    }

    /**
     * True when the queue holds exactly one entry and it is for the same ad id; then skipping
     * would only bring the same ad back, so the close button is offered instead.
     */
    boolean isSameAsOnlyItem(SlideItem item) {
        if (queue.size() == 1 && ((SlideItem) queue.get(0)).ad.id == item.ad.id) {
            return true;
        }
        return false;
    }

    /**
     * Removes only the first matching entry, so a second copy of the same ad stays queued.
     */
    final void removeById(int id) {
        try {
            int idx = -1;
            for (int i = 0; i < queue.size(); ++i) {
                if (((SlideItem) queue.get(i)).ad.getId() == id) {
                    idx = i;
                    break;
                }
            }

            if (idx >= 0) {
                queue.remove(idx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final boolean hasQueued() {
        return queue.size() > 0;
    }

    /**
     * removeFirst throws on an empty list; the exception is swallowed and null returned, which
     * callers take as nothing left.
     */
    final SlideItem nextItem() {
        SlideItem item = null;
        try {
            item = (SlideItem) queue.removeFirst();
        } catch (Exception e) {

        }
        return item;
    }

    /**
     * Scales both axes by the same factor to keep the aspect ratio. Example: 600x100 to 1080 gives
     * a factor of 1.8 and a result of 1080x180.
     */
    public Bitmap scaleBitmap(Bitmap origin, float newWidth) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = newWidth / width;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    public void showCloseButton() {
        this.closeButton.setVisibility(View.VISIBLE);
        this.skipButton.setVisibility(View.GONE);
    }

    /**
     * The background thread only sleeps and posts work; every view change happens on the main
     * thread through this main-looper Handler.
     */
    public void startRotation(Context context) {
        Handler handler = new Handler(context.getMainLooper());
        new Thread(new SlideTimerTask(this, context, handler)).start();
    }

    public void showItem(Context context, SlideItem item) {
        // nothing left to show after a skip: the bar can only be closed
        if (item == null) {
            this.showCloseButton();
            return;
        }
        try {


            // The switch time is recorded even when only one view exists and nothing is animated,
            // so the timer still waits a full 15 s.
            this.lastSwitchTime = System.currentTimeMillis();

            if (imageViews.size() >= 2) {
                // When the next item is the same ad, as with a single ad queued twice, no
                // animation runs. The buttons are then set directly below, because no animation
                // listener will do it.
                boolean sameAd = (item.ad.id == currentItem.ad.id);

                ImageView from = currentItem.view;
                if (!sameAd) {
                    TranslateAnimation hideAnim = this.getHideAnimation();
                    from.setAnimation(hideAnim);
                    hideAnim.start();
                }
                from.setVisibility(View.GONE);

                if (shownMap.get(Integer.valueOf(item.ad.getId())) == null || !((Boolean) shownMap.get(Integer.valueOf(item.ad.getId()))).booleanValue()) {
                    shownMap.put(Integer.valueOf(item.ad.getId()), true);

                    ActiveLogDb.getInstance(context).incrementShowNum(item.ad.getId());
                    item.ad.incrementShowCount();
                    AdShowCountDb.getInstance(context).incrementShowCount(item.ad.getId());
                }

                ImageView to = item.view;
                if (!sameAd) {
                    final TranslateAnimation showAnim = this.getShowAnimation();
                    to.setAnimation(showAnim);
                    showAnim.setAnimationListener(new SlideAnimationListener(this));
                    showAnim.start();
                } else if(this.hasQueued()&& !this.isSameAsOnlyItem(this.currentItem)){
                    this.skipButton.setVisibility(View.VISIBLE);
                } else {
                    this.closeButton.setVisibility(View.VISIBLE);
                }
                to.setVisibility(View.VISIBLE);

                // currentItem is updated last so the steps above still see the outgoing item.
                this.currentItem = item;
            }
        } catch (Exception e) { }
    }

    public void showSkipButton() {
        this.closeButton.setVisibility(View.GONE);
        this.skipButton.setVisibility(View.VISIBLE);
    }

    // ========================================================
    // getter setter

    public boolean isReversed() {
        return reversed;
    }

    public int getWidthPx() {
        return widthPx;
    }

    public TranslateAnimation getShowAnimation() {
        return showAnimation;
    }

    public TranslateAnimation getHideAnimation() {
        return hideAnimation;
    }

    public int getHeightPx() {
        return heightPx;
    }

    public AdItem getFirstAdObj() {
        return firstAd;
    }

    /**
     * Only sets the flag; the timer notices it at its next check, which can be up to one sleep
     * later.
     */
    public void pause() {
        paused = true;
    }

}
