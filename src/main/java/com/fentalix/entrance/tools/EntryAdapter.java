/*
 * Backs a view of entries. Each row shows an entry's text and its stored image; when there is no
 * image, it falls back to one of two default drawables chosen by display mode. Clicking a row
 * passes the entry to EntryClickListener.
 */
package com.fentalix.entrance.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.tool.ResourceUtil;

import java.util.ArrayList;

public final class EntryAdapter extends BaseAdapter {
    /**
     * True when the display mode is 2. It is read once in the constructor, so the adapter does not
     * see a later change of mode.
     */
    private boolean small;
    /**
     * Untyped list. getView casts each element to Entry, so any other element type fails there.
     */
    private ArrayList entries;
    Context context;

    public EntryAdapter(ArrayList entries, Context context) {
        this.context = context;
        this.entries = entries;
        small = AdFileUtils.getDisplayMode(context) == 2;
    }

    @Override
    public final int getCount() {
        return entries.size();
    }

    @Override
    public final Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        final Entry entry = (Entry) entries.get(position);
        // A new row is inflated on every call, and the view passed in is not reused.
        view = View.inflate(
                context,
                ResourceUtil.getLayout(context, "mobi_h_entrance_das_item"),
                null);
        ImageView imageView = (ImageView) view.findViewById(ResourceUtil.getId(
                context, "entrance_item_image"));
        TextView textView = (TextView) view.findViewById(ResourceUtil.getId(
                context, "entrance_item_text"));
        textView.setText(entry.getText());
        Bitmap bitmap = entry.getExistImage(context);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else {
            if (small)
                imageView.setImageDrawable(context.getResources().getDrawable(
                        ResourceUtil.getDrawable(context,
                                "gallery_item_1_bg")));
            else
                imageView.setImageDrawable(context.getResources()
                        .getDrawable(
                                ResourceUtil.getDrawable(context,
                                        "image_entrance_default_app")));
        }
        view.setOnClickListener(new EntryClickListener(this, entry));
        return view;
    }
}
