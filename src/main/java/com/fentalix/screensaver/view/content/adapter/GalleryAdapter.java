/*
 * Binds the pages of a horizontal gallery in which each adapter item is itself a list of
 * resources, drawn as up to three tiles with a title, a downloaded badge and a thumbnail. Every
 * page but the last reads elements 0 to 2 of its list. The last page fills one or two tiles
 * depending on its list size modulo three and shows a "more" tile. Thumbnails come from the shared
 * ContentManager at a third of the screen's width and height, and each image view is tagged with
 * the resource's big-picture value.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.tool.ResourceUtil;

import java.util.List;

public final class GalleryAdapter extends ArrayAdapter {
   /**
    * A third of the screen height, e.g. 1920/3 = 640 pixels; it is passed to ContentManager with
    * the width when thumbnails are fetched.
    */
   private int imageHeight;
   private int imageWidth;
   /**
    * The two "more" tiles, looked up when the last page is bound: moreLayout is shown after a
    * single resource, moreLayout2 after two.
    */
   private RelativeLayout moreLayout;
   private RelativeLayout moreLayout2;
   private Context context;
   /**
    * The context must be an Activity, since its window manager supplies the screen size used for
    * the thumbnail dimensions.
    */
   public GalleryAdapter(Context context, int resource,
            List objects) {
      super(context, 0, objects);
      this.context = context;
      this.imageWidth = ((Activity) this.context).getWindowManager()
               .getDefaultDisplay().getWidth()
               / 3;
      this.imageHeight = ((Activity) this.context).getWindowManager()
               .getDefaultDisplay().getHeight()
               / 3;

   }

   /**
    * Fills the left tile: it sets the title, tags the image with the big picture, shows the badge
    * only when isResourceCanUse returns "downloaded", and sets the fetched thumbnail.
    */
   private void fillFirstItem(CommonResource resource, GalleryHolder holder) {
      holder.title1.setVisibility(View.VISIBLE);
      holder.title1.setText(resource.getResourceTitle());
      holder.image1.setTag(resource.getBigPicture());
      if (resource.isResourceCanUse().equals("downloaded"))
         holder.downloadedIcon1.setVisibility(View.VISIBLE);
      else
         holder.downloadedIcon1.setVisibility(View.GONE);
      Bitmap bitmap = ContentManager.getInstance(getContext()).getCommonBitmap(
               resource, imageWidth, imageHeight);
      holder.image1.setImageBitmap(bitmap);
   }

   /**
    * Same steps as fillFirstItem, applied to the middle tile's views.
    */
   private void fillSecondItem(CommonResource resource, GalleryHolder holder) {
      holder.title2.setVisibility(View.VISIBLE);
      holder.title2.setText(resource.getResourceTitle());
      holder.image2.setTag(resource.getBigPicture());
      if (resource.isResourceCanUse().equals("downloaded"))
         holder.downloadedIcon2.setVisibility(View.VISIBLE);
      else
         holder.downloadedIcon2.setVisibility(View.GONE);
      Bitmap bitmap = ContentManager.getInstance(getContext()).getCommonBitmap(
               resource, imageWidth, imageHeight);
      holder.image2.setImageBitmap(bitmap);
   }

   /**
    * Inflates the page layout only when no view is recycled and caches its nine child views in a
    * GalleryHolder tag, then binds the resource list at this position.
    */
   public View getView(int position, View convertView, ViewGroup parent) {
      GalleryHolder holder;
      LayoutInflater inflater = LayoutInflater.from(context);
      if (convertView == null) {
         convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "layout_content_gallery"), null);
         holder = new GalleryHolder(this);
         holder.image1 = (ImageView) convertView
         .findViewById(ResourceUtil.getViewId(context, "content_combain_gallery_image1"));
         holder.image2 = (ImageView) convertView
         .findViewById(ResourceUtil.getViewId(context, "content_combain_gallery_image2"));
         holder.image3 = (ImageView) convertView
         .findViewById(ResourceUtil.getViewId(context, "content_combain_gallery_image3"));

         holder.title1 = (TextView) convertView
         .findViewById(ResourceUtil.getViewId(context, "item_network_title1"));
         holder.title2 = (TextView) convertView
         .findViewById(ResourceUtil.getViewId(context, "item_network_title2"));
         holder.title3 = (TextView) convertView
         .findViewById(ResourceUtil.getViewId(context, "item_network_title3"));

         holder.downloadedIcon1 = (ImageView) convertView
         .findViewById(ResourceUtil.getViewId(context, "item_network_download1"));
         holder.downloadedIcon2 = (ImageView) convertView
         .findViewById(ResourceUtil.getViewId(context, "item_network_download2"));
         holder.downloadedIcon3 = (ImageView) convertView
         .findViewById(ResourceUtil.getViewId(context, "item_network_download3"));

         // Each page is sized to fill the gallery in both directions.
         convertView.setLayoutParams(new Gallery.LayoutParams(
                  ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

         convertView.setTag(holder);
      } else {
         holder = (GalleryHolder) convertView.getTag();
      }
      // Items are lists of CommonResource; any page other than the last must hold at least three,
      // since list.get(2) is read below.
      List<CommonResource> list = (List<CommonResource>) getItem(position);
      // Only the last page gets a more tile; its layouts are looked up on each bind rather than
      // cached in the holder.
      if (position == getCount() - 1) {
         RelativeLayout relativeLayout2 = (RelativeLayout) convertView
         .findViewById(ResourceUtil.getViewId(context, "content_combain_gallery_relativelayout2"));
         RelativeLayout relativeLayout3 = (RelativeLayout) convertView
         .findViewById(ResourceUtil.getViewId(context, "content_combain_gallery_relativelayout3"));
         moreLayout = (RelativeLayout) convertView
         .findViewById(ResourceUtil.getViewId(context, "content_combain_gallery_relativelayout_more"));
         moreLayout2 = (RelativeLayout) convertView
         .findViewById(ResourceUtil.getViewId(context, "content_combain_gallery_relativelayout_more2"));

         // The case comes from the size modulo three. A last page of 1 resource fills tile one,
         // hides tile two, makes tile three invisible and shows moreLayout. With 2 or 3 resources
         // (remainders 2 and 0), tiles one and two are filled, tile three is removed and
         // moreLayout2 is shown, so a third resource is not drawn.
         switch (list.size() % 3) {
         case 0:
            fillFirstItem(list.get(0), holder);
            fillSecondItem(list.get(1), holder);
            relativeLayout3.setVisibility(View.GONE);
            moreLayout2.setVisibility(View.VISIBLE);

            break;
         case 1:
            fillFirstItem(list.get(0), holder);
            relativeLayout2.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            relativeLayout3.setVisibility(View.INVISIBLE);
            break;
         case 2:
            fillFirstItem(list.get(0), holder);
            fillSecondItem(list.get(1), holder);
            moreLayout2.setVisibility(View.VISIBLE);
            relativeLayout3.setVisibility(View.GONE);
            break;
         }

      } else {
         // A full page: the third tile is filled inline with the same steps the two helpers use.
         fillFirstItem(list.get(0), holder);
         fillSecondItem(list.get(1), holder);

         CommonResource resource = list.get(2);
         holder.title3.setVisibility(View.VISIBLE);
         holder.title3.setText(resource.getResourceTitle());
         holder.image3.setTag(resource.getBigPicture());
         if (resource.isResourceCanUse().equals("downloaded"))
            holder.downloadedIcon3.setVisibility(View.VISIBLE);
         else
            holder.downloadedIcon3.setVisibility(View.GONE);
         Bitmap bitmap = ContentManager.getInstance(getContext())
         .getCommonBitmap(resource, imageWidth, imageHeight);
         holder.image3.setImageBitmap(bitmap);

      }
      return convertView;
   }

}
