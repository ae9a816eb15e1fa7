/*
 * Shows one row per ScreenGroup, each with a title and a horizontal gallery of that group's
 * resources, split into page lists by ContentUtils. When ContentManager holds no resources for a
 * group's type id, binding the row asks it to load page 1 with 18 entries, passing a
 * GalleryLoadCallback on this adapter. refreshGallery refreshes a gallery at once unless its
 * holder's touching flag is set; such a holder is queued in pendingGalleries until refreshPending
 * drains the queue. openDetail and openClassList start the detail and class-list activities,
 * putting the resource type plus a position or a name in the extras.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.controler.content.ScreenGroup;
import com.fentalix.screensaver.view.content.activity.DetailBroadCast;
import com.fentalix.screensaver.view.content.activity.LSClassActivity;
import com.fentalix.screensaver.view.content.util.ContentUtils;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.view.tools.view.OneTimeGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GroupAdapter extends ArrayAdapter {
   /**
    * 29/32 of the screen width, e.g. 1080*29/32 = 978 pixels, used to size each gallery's height.
    */
   int itemWidth;
   /**
    * Maps a row position to a saved gallery selection, which is restored when that row is bound
    * again.
    */
   HashMap scrollPositions;
   int lastIndex;
   /**
    * Holders whose refresh was put off while they were touched; refreshGallery adds each holder at
    * most once.
    */
   private ArrayList pendingGalleries = new ArrayList();

   public GroupAdapter(Context context, int resource,
            List objects) {
      super(context, 0, objects);
      itemWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
               .getWidth()
               * 29 / 32;
      scrollPositions = new HashMap();
   }

   /**
    * Starts DetailBroadCast on the adapter's context, with the resource type and the chosen
    * position as extras.
    */
   static void openDetail(GroupAdapter adapter, int position, String type) {
      Intent intent = new Intent(adapter.getContext(), DetailBroadCast.class);
      Bundle bundle = new Bundle();
      bundle.putString("comResourceType", type);
      bundle.putInt("comResourcePosition", position);
      intent.putExtras(bundle);
      adapter.getContext().startActivity(intent);
   }

   /**
    * Starts LSClassActivity on the adapter's context, with the resource name and type as extras.
    */
   static void openClassList(GroupAdapter adapter, int position, String name, String type) {
      Intent intent = new Intent(adapter.getContext(), LSClassActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("comResourceName", name);
      bundle.putString("comResourceType", type);
      intent.putExtras(bundle);
      adapter.getContext().startActivity(intent);
   }

   /**
    * Drains the queue from its front: each holder whose gallery has an adapter is refreshed and
    * removed, and i returns to 0 so the new front is checked next. The loop stops at the first
    * holder whose gallery has no adapter, leaving it and all later holders queued. The touching
    * flag is not checked here.
    */
   public final void refreshPending() {
      if (pendingGalleries.size() != 0) {
         int i = 0;
         while (i + 1 <= pendingGalleries.size()) {
            GroupHolder holder = (GroupHolder) pendingGalleries.get(i);
            ArrayAdapter adapter = (ArrayAdapter) holder.gallery
                     .getAdapter();
            if (adapter == null){
               break;
            } else {
               adapter.notifyDataSetChanged();
               pendingGalleries.remove(i);
               i = 0;
            }
         }
      }
   }

   /**
    * A gallery being touched is not refreshed now; its holder is queued once for refreshPending
    * instead.
    */
   public final void refreshGallery(GroupHolder holder) {
      if (!holder.touching) {
         ArrayAdapter adapter = (ArrayAdapter) holder.gallery
                  .getAdapter();
         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }
      } else {
         if (!pendingGalleries.contains(holder))
            pendingGalleries.add(holder);
      }
   }

   /**
    * Drops every queued refresh without notifying any adapter.
    */
   public final void clearPending() {
      pendingGalleries.clear();
   }

   /**
    * Reuses the row view's holder when one exists, then rebinds everything that depends on the
    * position, since a recycled row may have shown another group.
    */
   public final View getView(int position, View convertView, ViewGroup parent) {
      GroupHolder holder;
      if (convertView == null) {
         holder = new GroupHolder(this);
         convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), 
                  "layout_website_horizontalscroll"), null);
         holder.title = (TextView) convertView.findViewById(ResourceUtil.getViewId(getContext(), 
                  "layout_website_item_title"));
         holder.moreView = convertView.findViewById(ResourceUtil.getViewId(getContext(), 
                  "layout_item_horscroll_top"));
         holder.gallery = (OneTimeGallery) convertView
                  .findViewById(ResourceUtil.getViewId(getContext(), "content_combain_layout_gallery"));
         // Gallery height is 5/9 of itemWidth, e.g. 978*5/9 = 543 pixels.
         holder.gallery.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                  itemWidth * 5 / 9));
         holder.gallery.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "gallery_bg_1"));
         convertView.setLayoutParams(new AbsListView.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
         convertView.setTag(holder);
      } else {
         holder = (GroupHolder) convertView.getTag();
      }
      // Set on every bind because a recycled holder still carries the previous row's position and
      // type id.
      holder.position = position;
      holder.typeId = ((ScreenGroup) getItem(position)).getTypeId();
      String title = ((ScreenGroup) getItem(position)).getTypeName();
      // Titles longer than two characters get a separator after the second one, so "ABCDE" becomes
      // "AB 丨 CDE"; null or shorter titles are set as they are.
      if (title != null && title.length() > 2){
         holder.title.setText(title.substring(0, 2) + " " + "丨"
               + " " + title.substring(2));
      }else{
         holder.title.setText(title);
      }

      List resources = ContentManager.getInstance(getContext())
               .getResourcesByKey(((ScreenGroup) getItem(position))
                        .getTypeId());
      List rows = ContentUtils.groupIntoRows(resources);

      // A missing or empty resource list triggers a load of page 1 with 18 entries; the gallery is
      // still bound right away to the rows built above.
      if ((resources == null) || (resources.size() == 0))
         ContentManager.getInstance(getContext()).loadCommonPage(
                        ((ScreenGroup) getItem(position))
                        .getTypeId(), 1, 18, null, new GalleryLoadCallback(this));

      // A new GalleryAdapter is made on every bind, so the gallery shows the rows fetched for this
      // bind.
      GalleryAdapter galleryAdapter = new GalleryAdapter(getContext(), 0,
               rows);

      holder.gallery.setAdapter(galleryAdapter);
      // Restores the selection saved for this row position, if there is one.
      Object savedSelection = scrollPositions.get(position);
      if (savedSelection != null) {
         holder.gallery.setSelection((Integer) savedSelection);
      }

      // Listeners are created anew on each bind with the current position, replacing those the
      // recycled row held.
      holder.moreView.setOnClickListener(new MoreClickListener(this, position));

      holder.gallery.setOnTouchListener(new GalleryTouchListener(this));

      holder.gallery.setOnItemSelectedListener(new ItemSelectedListener(this,
               position));

      holder.gallery.setOnItemClickListener(new ItemClickListener(this, position));

      holder.gallery.setOnTouchListener(new HolderTouchListener(this, holder));
      return convertView;
   }

}
