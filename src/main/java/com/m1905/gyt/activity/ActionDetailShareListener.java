/*
 * Handles a click on the Sina share option of an action detail dialog. If access is already
 * granted it shares at once; otherwise it prompts the user and opens the authorization screen. The
 * dialog is dismissed in both cases.
 */
package com.m1905.gyt.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.m1905.gyt.R;
import com.m1905.gyt.share.SinaAuthorizeAct;
import com.m1905.gyt.util.AppUtil;

class ActionDetailShareListener implements View.OnClickListener {
    final ActionDetailAct actionDetailAct;

    ActionDetailShareListener(ActionDetailAct activity) {
        this.actionDetailAct = activity;
    }

    public void onClick(View v) {
        if (AppUtil.checkSinaAccess()) {
            this.actionDetailAct.autoShareSina();
        } else {
            Toast.makeText(this.actionDetailAct, R.string.share_dialog_noconnect_sina, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this.actionDetailAct, SinaAuthorizeAct.class);
            // The outcome comes back to the activity's onActivityResult with request code 0.
            this.actionDetailAct.startActivityForResult(intent, 0);
        }
        this.actionDetailAct.shareDialog.cancel();
    }
}
