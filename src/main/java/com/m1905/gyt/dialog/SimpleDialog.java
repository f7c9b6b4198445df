package com.m1905.gyt.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 对话框。
 */
public class SimpleDialog extends Dialog {
	
	/**
	 * layoutResId is a layout resource id. With isCancel false, touch-outside behaviour stays at
	 * the dialog default.
	 */
	public SimpleDialog(Context context, int theme, int layoutResId, boolean isCancel) {
		super(context, theme);
		setContentView(layoutResId);
		
		if (isCancel) {
			// 点击其它地方就dismiss
			setCanceledOnTouchOutside(true);
		}
	}

	
	
	
	public void cancel() {
		super.cancel();
	}
	
	
}
