/*
 * Feeds the gallery screen's image URL array to a gallery widget, one view per URL, each showing
 * the image and a position label. Row views are reused through a tag that holds a
 * ShowGalleryViewHolder.
 */
package com.m1905.gyt.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.common.ImageLoader;

class ShowGalleryAdapter extends BaseAdapter {
    /**
     * Holds the holder used by the latest getView call; it is reassigned on every call.
     */
    ShowGalleryViewHolder holder;
    final ShowGalleryAct showGalleryAct;

    ShowGalleryAdapter(ShowGalleryAct activity) {
        this.showGalleryAct = activity;
    }

    public int getCount() {
        return this.showGalleryAct.imageUrls.length;
    }

    public Object getItem(int position) {
        return this.showGalleryAct.imageUrls[position];
    }

    /**
     * Every item reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            this.holder = new ShowGalleryViewHolder(this);
            view = View.inflate(this.showGalleryAct, R.layout.gyt_gallery_item, null);
            this.holder.image = (ImageView) view.findViewById(R.id.gyt_showgallery_item_iv);
            this.holder.label = (TextView) view.findViewById(R.id.gyt_showgallery_item_tv);
            view.setTag(this.holder);
        } else {
            this.holder = (ShowGalleryViewHolder) view.getTag();
        }
        ImageLoader.displayAndGc(this.showGalleryAct.imageUrls[position], this.holder.image, R.drawable.gyt_default_poster_error, false);
        // The label shows the 1-based position over the total; for example, position 2 of 5 gives
        // "(3/5)".
        this.holder.label.setText("(" + (position + 1) + "/" + getCount() + ")");
        return view;
    }
}
