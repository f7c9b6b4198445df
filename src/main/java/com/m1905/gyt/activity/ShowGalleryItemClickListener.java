/*
 * Closes the gallery screen when any item is clicked, whatever its position.
 */
package com.m1905.gyt.activity;

import android.view.View;
import android.widget.AdapterView;

class ShowGalleryItemClickListener implements AdapterView.OnItemClickListener {
    final ShowGalleryAct showGalleryAct;

    ShowGalleryItemClickListener(ShowGalleryAct activity) {
        this.showGalleryAct = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.showGalleryAct.finish();
    }
}
