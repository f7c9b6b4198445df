/*
 * Button handler with no action, so pressing the button only closes the dialog.
 */
package com.m1905.gyt.util;

import android.content.DialogInterface;

final class NoopClickListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {}
}
