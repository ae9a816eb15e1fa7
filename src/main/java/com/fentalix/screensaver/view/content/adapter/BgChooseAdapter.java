/*
 * Shows background choices as rows of three cells. The first cell of the first row is a
 * phone-gallery entry, and every later cell maps to an item of the backing list. Row r shows items
 * 3r-1, 3r and 3r+1, so row 0 holds the gallery entry plus items 0 and 1. getCount turns the item
 * count into a row count, and getView binds each cell's highlight, download badge and thumbnail.
 * The id saved under "bgs_choose_id" in the "bgs_choose_xml" preferences picks the highlighted
 * cell, with "-1" meaning the gallery entry. markComplete and setImagesHidden change what later
 * getCount and getView calls produce, and recycleBitmap releases the gallery thumbnail that
 * getView decodes.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.content.BgResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.tool.ResourceUtil;

import java.util.List;

public final class BgChooseAdapter extends ArrayAdapter {
   private SharedPreferences prefs;
   /**
    * Thumbnail decoded for the gallery cell; it stays in this field across getView calls until
    * recycleBitmap recycles and drops it.
    */
   private Bitmap bitmap;
   private int screenWidth;
   private int screenHeight;
   /**
    * When true, cells whose resource reports the "downloaded" status show their badge icon.
    */
   private boolean showDownloadBadge;
   /**
    * Set only by markComplete; until then getCount uses a formula that can leave out a final row
    * holding a single item.
    */
   private boolean completelyLoaded = false;
   /**
    * When true, getView loads no thumbnails for list items and clears their image views instead.
    */
   private boolean hideResources = false;

   /**
    * The context must be an Activity, because the screen size is read through its window manager;
    * that size scales the thumbnails and the row height.
    */
   public BgChooseAdapter(Context context,
            boolean showDownloadBadge, List objects) {
      super(context, 0, objects);
      this.screenWidth = ((Activity) context).getWindowManager()
               .getDefaultDisplay().getWidth();
      this.screenHeight = ((Activity) context).getWindowManager()
               .getDefaultDisplay().getHeight();
      prefs = context.getSharedPreferences("bgs_choose_xml", Context.MODE_PRIVATE);
      this.showDownloadBadge = showDownloadBadge;
   }

   public final void markComplete() {
      completelyLoaded = true;
   }

   public final void setImagesHidden(boolean hideResources) {
      this.hideResources = hideResources;
   }

   /**
    * Recycles the gallery thumbnail only if it is still live, then clears the field so getView
    * stops showing it.
    */
   public final void recycleBitmap() {
      if (bitmap != null && !(bitmap.isRecycled()))
         bitmap.recycle();
      bitmap = null;
   }

   /**
    * Clears the cache of the shared ContentManager instance that supplies the list thumbnails.
    */
   public final void clearCache() {
      ContentManager.getInstance(getContext()).clearCache();
   }

   /**
    * With n items plus the gallery cell there are n+1 cells, and once loading is complete the
    * result is ceil((n+1)/3) rows: n=4 gives 2, n=6 gives 3. Before markComplete the (n-1)/3+1
    * formula is used for every n, and it differs only when n is a multiple of three. For n=6 it
    * gives 2 rows, showing the gallery cell and items 0 to 4, while item 5, which would sit alone
    * in row 2, is not shown. An empty list yields no rows, not even the gallery cell.
    */
   public final int getCount() {
      if (super.getCount() == 0)
         return 0;
      else if (!this.completelyLoaded)
         return ((super.getCount() - 1) / 3) + 1;
      else {
         if (super.getCount() % 3 == 0)
            return (super.getCount() / 3) + 1;
         else
            return ((super.getCount() - 1) / 3) + 1;
      }
   }

   /**
    * Binds one row of three cells: the first is the gallery entry in row 0 or item 3r-1 in later
    * rows, and the other two show items 3r and 3r+1 when they exist. Every branch sets background,
    * badge and image explicitly because a recycled row keeps whatever the previous row left in its
    * views.
    */
   public final View getView(int position, View convertView, ViewGroup parent) {
      BgHolder holder = null;
      View view = null;
      // A null id means nothing is saved, and then no cell gets the selected background.
      String defaultBgId = prefs.getString("bgs_choose_id", null);
      if (convertView == null) {
         holder = new BgHolder(this);
         view = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "layout_bg_item"), null);

         holder.layout1 = (RelativeLayout) view.findViewById(ResourceUtil.getViewId(getContext(), "bg_item_relative1"));
         holder.image1 = (ImageView) view.findViewById(ResourceUtil.getViewId(getContext(), "bg_item_image_show1"));
         holder.usedIcon1 = (ImageView) view.findViewById(ResourceUtil.getViewId(getContext(), "bg_item_imageused1"));
         holder.albumIcon1 = (ImageView) view.findViewById(ResourceUtil.getViewId(getContext(), "bg_item_image_albums1"));
         holder.layout2 = (RelativeLayout) view.findViewById(ResourceUtil.getViewId(getContext(), "bg_item_relative2"));
         holder.image2 = (ImageView) view.findViewById(ResourceUtil.getViewId(getContext(), "bg_item_image_show2"));
         holder.usedIcon2 = (ImageView) view.findViewById(ResourceUtil.getViewId(getContext(), "bg_item_imageused2"));
         holder.layout3 = (RelativeLayout) view.findViewById(ResourceUtil.getViewId(getContext(), "bg_item_relative3"));
         holder.image3 = (ImageView) view.findViewById(ResourceUtil.getViewId(getContext(), "bg_item_image_show3"));
         holder.usedIcon3 = (ImageView) view.findViewById(ResourceUtil.getViewId(getContext(), "bg_item_imageused3"));
         view.setTag(holder);
         // Row height comes from the screen width: on a 1080-pixel-wide screen it is
         // (1080-100)*5/9 = 544 pixels.
         view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screenWidth - 100) * 5 / 9));
      } else {
         holder = (BgHolder) convertView.getTag();
         view = convertView;
      }
      // Row 0's first cell is the gallery entry, which never shows a download badge.
      if (position == 0) {
         holder.usedIcon1.setVisibility(View.GONE);
         // Only when the saved id is "-1" is a picture decoded from the helper's data path, at a
         // third of the screen size; otherwise the stock gallery image is shown with the normal
         // background.
         if (defaultBgId != null && defaultBgId.equals("-1")) {
            holder.layout1.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "list_item_1_selected_bg"));
            // When images are hidden no decode happens, so the field keeps whatever an earlier
            // call left in it, and the placeholder appears only if that is null.
            if (!hideResources)
               bitmap = AdFileUtils.decodeBitmap(ScreenSaverHelper.getInstance(getContext()).getDataPath(), screenWidth / 3, screenHeight / 3);
            if (bitmap != null) {
               holder.image1.setImageBitmap(bitmap);
               holder.albumIcon1.setVisibility(View.VISIBLE);
            } else {
               holder.image1.setImageResource(ResourceUtil.getDrawableId(getContext(), "image_phone_gallery"));
               holder.albumIcon1.setVisibility(View.GONE);
            }
         } else {
            holder.albumIcon1.setVisibility(View.GONE);
            holder.layout1.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "grid_item_1_bg"));
            holder.image1.setImageResource(ResourceUtil.getDrawableId(getContext(), "image_phone_gallery"));
         }
      } else {
         // Later rows start one item back because the gallery entry takes the first slot of row 0;
         // for example, row 2's first cell shows item 5.
         holder.albumIcon1.setVisibility(View.GONE);
         if (defaultBgId != null
                  && (((BgResource) getItem(position * 3 - 1)).getName()).equals(defaultBgId)) {
            holder.layout1.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "list_item_1_selected_bg"));
         } else {
            holder.layout1.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "grid_item_1_bg"));
         }
         // The badge needs both the "downloaded" status and the flag given to the constructor.
         if (((BgResource) getItem(position * 3 - 1)).getDownloadStatus().equals("downloaded") && showDownloadBadge)
            holder.usedIcon1.setVisibility(View.VISIBLE);
         else
            holder.usedIcon1.setVisibility(View.GONE);
         if (!hideResources) {
            holder.image1.setImageBitmap(ContentManager.getInstance(getContext()).getBgBitmap(
                     (BgResource) getItem(position * 3 - 1), screenWidth / 3,
                     screenHeight / 3));
         } else {
            holder.image1.setImageDrawable(null);
         }
      }

      // With no item at index 3r the row holds only its first cell; the other two are made
      // invisible, not gone, so they keep their space.
      if (super.getCount() <= position * 3) {
         holder.layout2.setVisibility(View.INVISIBLE);
         holder.layout3.setVisibility(View.INVISIBLE);

      } else {

         if (defaultBgId != null
                  && (((BgResource) getItem(position * 3)).getName()).equals(defaultBgId)) {
            holder.layout2.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "list_item_1_selected_bg"));
         } else {
            holder.layout2.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "grid_item_1_bg"));
         }
         if (((BgResource) getItem(position * 3)).getDownloadStatus().equals("downloaded") && showDownloadBadge)
            holder.usedIcon2.setVisibility(View.VISIBLE);
         else
            holder.usedIcon2.setVisibility(View.GONE);
         if (!hideResources) {
            holder.image2.setImageBitmap(ContentManager.getInstance(getContext()).getBgBitmap(
                     (BgResource) getItem(position * 3), screenWidth / 3,
                     screenHeight / 3));
         } else {
            holder.image2.setImageDrawable(null);
         }

         // Item 3r exists but 3r+1 does not: with n=4, row 1 shows items 2 and 3 and hides its
         // third cell, while with n=5 it shows items 2, 3 and 4.
         if (super.getCount() <= position * 3 + 1) {
            holder.layout2.setVisibility(View.VISIBLE);
            holder.layout3.setVisibility(View.INVISIBLE);
         } else {
            if (defaultBgId != null
                     && (((BgResource) getItem(position * 3 + 1)).getName())
                              .equals(defaultBgId)) {
               holder.layout3
                        .setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "list_item_1_selected_bg"));
            } else {
               holder.layout3.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "grid_item_1_bg"));
            }
            if (((BgResource) getItem(position * 3 + 1)).getDownloadStatus()
                     .equals("downloaded")
                     && showDownloadBadge)
               holder.usedIcon3.setVisibility(View.VISIBLE);
            else
               holder.usedIcon3.setVisibility(View.GONE);
            if (!hideResources) {
               holder.image3.setImageBitmap(ContentManager.getInstance(getContext()).getBgBitmap(
                        (BgResource) getItem(position * 3 + 1), screenWidth / 3,
                        screenHeight / 3));
            } else {
               holder.image3.setImageDrawable(null);
            }
            // Both cells are made visible again because a recycled row may have had them hidden.
            holder.layout2.setVisibility(View.VISIBLE);
            holder.layout3.setVisibility(View.VISIBLE);
         }
      }
      return view;
   }

}
