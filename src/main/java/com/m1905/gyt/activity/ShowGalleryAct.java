/*
 * Full-screen image gallery opened at a given position. onCreate reads the image URL array and the
 * start index from the intent extras. It then wires a MyGallery with an adapter and with
 * item-click, selection and touch listeners, and keeps a gesture detector in gestureDetector.
 */
package com.m1905.gyt.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Window;
import android.widget.Button;

import com.m1905.gyt.R;
import com.m1905.gyt.common.MyGallery;
import com.m1905.gyt.util.AppUtil;

/**
 * 画廊
 */
public class ShowGalleryAct extends BaseActivity {
	GestureDetector gestureDetector;
	private int currentIndex;
	String[] imageUrls;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.gyt_gallery);
		// Extras are read outside the try block, so a launch without extras throws before the
		// crash-dialog path can run.
		this.imageUrls = (String[]) this.getIntent().getExtras().get("imgUrls");
		this.currentIndex = this.getIntent().getExtras().getInt("index");
		Button leftBtn = (Button) this.findViewById(R.id.gyt_showgallery_btn_left);
		// The left button starts selected, and the selection listener below receives both buttons.
		leftBtn.setSelected(true);
		Button rightBtn = (Button) this.findViewById(R.id.gyt_showgallery_btn_right);
		try {
			MyGallery gallery = (MyGallery) this.findViewById(R.id.gyt_showgallery);
			gallery.setAdapter(new ShowGalleryAdapter(this));
			gallery.setOnItemClickListener(new ShowGalleryItemClickListener(this));
			// The start position is set before the selection listener is attached.
			gallery.setSelection(this.currentIndex);
			gallery.setOnItemSelectedListener(new ShowGallerySelectionListener(this, leftBtn, rightBtn));
			this.gestureDetector = new GestureDetector(new ShowGalleryGestureListener(this));
			gallery.setOnTouchListener(new ShowGalleryTouchListener(this));
		}
		catch (Exception e) {
			e.printStackTrace();
			AppUtil.showCrashDialogWithRestart(this, false);
		}
	}

}
