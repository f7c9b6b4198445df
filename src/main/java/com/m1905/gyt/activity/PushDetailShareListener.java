/*
 * Shares the push detail to Sina: without Sina access it shows a toast and starts SinaAuthorizeAct
 * for a result with request code 0, otherwise it calls autoShareToSina directly.
 */
package com.m1905.gyt.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.m1905.gyt.R;
import com.m1905.gyt.share.SinaAuthorizeAct;
import com.m1905.gyt.util.AppUtil;

class PushDetailShareListener implements View.OnClickListener {
    
    final PushDetailAct activity;
    
    PushDetailShareListener(PushDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	if (!AppUtil.checkSinaAccess()) {
    		Toast.makeText(activity, R.string.share_dialog_noconnect_sina, Toast.LENGTH_SHORT).show();
        	Intent intent = new Intent(activity, SinaAuthorizeAct.class);
    		activity.startActivityForResult(intent, 0);
    	} else {
    		activity.autoShareToSina();
    	}
    	// The share dialog is cancelled on both branches.
    	activity.shareDialog.cancel();
    }
    
}
