package com.m1905.gyt.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 对话框。
 */
public class SimpleDialog extends Dialog {
	
	/**
	 * view is a layout resource id. With isCancel false, touch-outside behaviour stays at the
	 * dialog default.
	 */
	public SimpleDialog(Context context, int theme, int view, boolean isCancel) {
		super(context, theme);
		setContentView(view);
		
		if (isCancel) {
			// 点击其它地方就dismiss
			setCanceledOnTouchOutside(true);
		}
	}

	
	
	
	public void cancel() {
		super.cancel();
	}
	
	
}
