/*
 * Caches the image and label views of one gallery row, so reused rows skip findViewById.
 */
package com.m1905.gyt.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ShowGalleryViewHolder {
    final ShowGalleryAdapter adapter;
    ImageView image;
    TextView label;

    ShowGalleryViewHolder(ShowGalleryAdapter galleryAdapter) {
        this.adapter = galleryAdapter;
    }
}
