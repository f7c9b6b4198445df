package com.m1905.gyt.util;

import android.content.DialogInterface;

/**
 * Used where the only action is closing the dialog.
 */
final class EmptyClickListener implements DialogInterface.OnClickListener{
	public void onClick(DialogInterface dialog, int which) {
	}
}
