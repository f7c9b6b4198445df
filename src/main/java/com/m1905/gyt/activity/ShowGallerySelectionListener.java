/*
 * Marks two buttons as selected to show whether the gallery is at its first or its last image.
 */
package com.m1905.gyt.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

class ShowGallerySelectionListener implements AdapterView.OnItemSelectedListener {
    final Button firstButton;
    final Button secondButton;
    final ShowGalleryAct showGalleryAct;

    ShowGallerySelectionListener(ShowGalleryAct activity, Button firstbtn, Button secondBtn) {
        this.showGalleryAct = activity;
        this.firstButton = firstbtn;
        this.secondButton = secondBtn;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // A single image is both first and last, so both buttons are selected.
        if (this.showGalleryAct.imageUrls.length == 1) {
            this.firstButton.setSelected(true);
            this.secondButton.setSelected(true);
        } else if (position == 0) {
            this.firstButton.setSelected(true);
            this.secondButton.setSelected(false);
        } else if (position == this.showGalleryAct.imageUrls.length - 1) {
            this.firstButton.setSelected(false);
            this.secondButton.setSelected(true);
        } else {
            this.firstButton.setSelected(false);
            this.secondButton.setSelected(false);
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
