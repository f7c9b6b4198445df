/*
 * Lets the user bind or unbind a Sina Weibo account. bindViews picks the initial button and status
 * text from AppUtil.checkSinaAccess. onClick either unbinds, by deleting the stored token keys and
 * resetting AppManager.sinaAuthState, or opens SinaAuthorizeAct for a result. onActivityResult
 * switches the UI to the bound state when that activity returns result code 1.
 */
package com.m1905.gyt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.share.SinaAuthorizeAct;
import com.m1905.gyt.share.sina.SinaShareManager;
import com.m1905.gyt.util.AppUtil;

/**
 * 绑定微博页面
 */
public class SettingShareAct extends BaseActivity implements OnClickListener {

	Button actionButton;
	TextView statusText;

	private void bindViews() {
		actionButton = (Button) this.findViewById(R.id.gyt_share_item1_btn);
		statusText = (TextView) this.findViewById(R.id.gyt_share_item1_content);
		// Only the bound state is set here; the unbound texts come from the layout.
		if (AppUtil.checkSinaAccess()) {
			actionButton.setText(R.string.btn_cancel);
			statusText.setText(R.string.setting_share_connect_label);
		}
		actionButton.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 changes the UI, and any other code leaves the texts as they were.
		// AppManager.sinaAuthState is not updated in this method.
		switch (resultCode) {
			case 1 :
				actionButton.setText(R.string.btn_cancel);
				statusText.setText(R.string.setting_share_connect_label);
				break;
			default:
				break;
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v == actionButton) {
			// The branch follows the static AppManager.sinaAuthState rather than checkSinaAccess,
			// so unbinding happens only when that flag is 1.
			if (AppManager.sinaAuthState == 1) {
				AppManager.identifyEditor.remove("sina_access");
				AppManager.identifyEditor.remove("sina_expires");
				// commit writes the two removals synchronously before the in-memory token is
				// cleared.
				AppManager.identifyEditor.commit();
				actionButton.setText(R.string.setting_share_connect_btn);
				statusText.setText(R.string.setting_share_noconnect_label);
				SinaShareManager.clearToken();
				AppManager.sinaAuthState = 0;
			}
			else {
				if (!AppUtil.isNetworkConnected(this)) {
					AppUtil.showCrashDialogWithRestart(this, true);
				}
				else {
					Intent intent = new Intent(this, SinaAuthorizeAct.class);
					// Request code 0; onActivityResult looks only at the result code.
					this.startActivityForResult(intent, 0);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.gyt_setting_share);
		
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.gyt_setting_share_titlebar_back_btn);
		backBtn.setOnClickListener(new SettingShareBackListener(this));
		// A failure while binding views shows the crash dialog without restart instead of crashing
		// the activity.
		try {
			bindViews();
		}
		catch (Exception e) {
			e.printStackTrace();
			AppUtil.showCrashDialogWithRestart(this, false);
		}
	}

}
