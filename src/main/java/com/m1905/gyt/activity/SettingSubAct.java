/*
 * Main settings screen with two push toggles, plus rows that open the app list, share, feedback,
 * about and help screens or check for a new version. initSwitches loads the push flags from
 * AppManager.alarmSp into static AppManager fields, saves their starting values and wires the slip
 * switches. onClick mirrors each toggle into those fields as 0 or 1. The version row compares the
 * installed version code with one stored in AppManager.identifySp and shows either an UpdateHelper
 * dialog or a local dialog.
 */
package com.m1905.gyt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.m1905.gyt.R;
import com.m1905.gyt.adapter.MySlipSwitch;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.UpdateHelper;
import com.m1905.gyt.common.Constants;
import com.m1905.gyt.dialog.SimpleDialog;
import com.m1905.gyt.util.AppUtil;

/**
 * 设置界面
 */
public class SettingSubAct extends BaseActivity implements OnClickListener {

	/**
	 * Both switches are bound in initSwitches, and a click on either switch's row flips it.
	 */
	private MySlipSwitch newSwitch;
	private MySlipSwitch winSwitch;

	RelativeLayout newLayout;
	RelativeLayout winLayout;

	SimpleDialog versionDialog;
	
	/**
	 * Builds a non-cancelable dialog showing the setting_version_dialog_no text, with the cancel
	 * button hidden so confirm is the only way out.
	 */
	private void showVersionDialog() {
		versionDialog = new SimpleDialog(this, R.style.FullScreenDialog, R.layout.gyt_version_dialog, false);
		TextView contentTv = (TextView) versionDialog.findViewById(R.id.gyt_version_dialog_content);
		versionDialog.findViewById(R.id.gyt_version_dialog_cancel_btn).setVisibility(View.GONE);
		Button confirmBtn = (Button) versionDialog.findViewById(R.id.gyt_version_dialog_confirm_btn);
		versionDialog.setCancelable(false);
		contentTv.setText(R.string.setting_version_dialog_no);
		confirmBtn.setText(R.string.btn_confirm);
		confirmBtn.setOnClickListener(new SettingSubCancelListener(this));
		
		this.versionDialog.show();
	}

	private void bindClickListeners() {
		findViewById(R.id.setting_home_about_app_layout).setOnClickListener(this);
		findViewById(R.id.setting_home_about_version_layout).setOnClickListener(this);
		findViewById(R.id.setting_home_about_suggest_layout).setOnClickListener(this);
		findViewById(R.id.setting_home_about_share_layout).setOnClickListener(this);
		findViewById(R.id.setting_home_about_about_layout).setOnClickListener(this);
		findViewById(R.id.setting_home_about_help_layout).setOnClickListener(this);
	}

	private void initSwitches() {
		// A missing key defaults to 1 and any non-zero value counts as checked, so the switch
		// starts on unless 0 was stored.
		AppManager.pushNew = AppManager.alarmSp.getInt("push_new", 1);
		// Keeps the value as it was on entering the screen, before onClick changes the current
		// one.
		AppManager.previousPushNew = AppManager.pushNew;
		boolean newChecked = AppManager.pushNew == 0 ? false : true;
		newLayout = (RelativeLayout) this.findViewById(R.id.gyt_setting_home_new_layout);
		winLayout = (RelativeLayout) this.findViewById(R.id.gyt_setting_home_win_layout);
		newLayout.setOnClickListener(this);
		winLayout.setOnClickListener(this);
		newSwitch = (MySlipSwitch) this.findViewById(R.id.gyt_setting_home_new_btn);
		newSwitch.setChecked(newChecked);
		// The three drawables are the on background, the off background and the slider.
		newSwitch.setBitmaps(R.drawable.gyt_setting_home_slide_bg,
				R.drawable.gyt_setting_home_slide_bg_off,
				R.drawable.gyt_setting_home_slide_btn);
		newSwitch.setOnToggleListener(new SettingSubNewSwitchListener(this));

		AppManager.pushWin = AppManager.alarmSp.getInt("push_win", 1);
		AppManager.previousPushWin = AppManager.pushWin;
		boolean winChecked = AppManager.pushWin == 0 ? false : true;
		winSwitch = (MySlipSwitch) this.findViewById(R.id.gyt_setting_home_win_btn);
		winSwitch.setChecked(winChecked);
		winSwitch.setBitmaps(R.drawable.gyt_setting_home_slide_bg,
				R.drawable.gyt_setting_home_slide_bg_off,
				R.drawable.gyt_setting_home_slide_btn);
		winSwitch.setOnToggleListener(new SettingSubWinSwitchListener(this));
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gyt_setting_home_new_layout :
				// The switch is flipped first and then read back, so AppManager.pushNew always
				// matches what is drawn; nothing is written to alarmSp here.
				this.newSwitch.setCheckedRedraw(!this.newSwitch.isChecked());
				if (this.newSwitch.isChecked()) {
					AppManager.pushNew = 1;
				}
				else {
					AppManager.pushNew = 0;
				}

				break;
			case R.id.gyt_setting_home_win_layout :
				this.winSwitch.setCheckedRedraw(!this.winSwitch.isChecked());
				if (this.winSwitch.isChecked()) {
					AppManager.pushWin = 1;
				}
				else {
					AppManager.pushWin = 0;
				}
				break;
			case R.id.setting_home_about_app_layout :
				Intent appIntent = new Intent(this, SettingAppAct.class);
				startActivity(appIntent);
				break;
			case R.id.setting_home_about_version_layout :
				// When offline, only a toast is shown and neither dialog opens.
				if (!AppUtil.isNetworkConnected(this)) {
					Toast.makeText(this, this.getString(R.string.net_date_retry), Toast.LENGTH_SHORT).show();
					break;
				}

				// 判断是否有升级的版本
				if (StartAct.versionInfo.getType() == 2 &&
						Constants.APP_INFO.getVersionCode() < AppManager.identifySp.getInt("versionCode", 0)) {
					// An update is offered only when versionInfo has type 2 and the installed code
					// is below the stored versionCode. Installed 5 with stored 7 gives the update
					// dialog, while a missing key reads as 0 and always gives the local dialog.
					// StartAct.versionInfo is dereferenced directly, so it must be non-null.
					// Unlike SettingAppAct, useSdCard is false and the title is empty.
					UpdateHelper.useSdCard = false;
					UpdateHelper.shouldShowDialog = true;
					UpdateHelper.dialogContent = StartAct.versionInfo.getBody();
					UpdateHelper.dialogTitle = "";
					UpdateHelper.downloadUrl = StartAct.versionInfo.getUrl();
					// showVersionDialog reads the static UpdateHelper fields set above, so they
					// must be assigned before this call.
					UpdateHelper.showVersionDialog(SettingSubAct.this);
				}
				else {
					// 显示提示对话框
					showVersionDialog();
				}
				break;
			case R.id.setting_home_about_share_layout :
				Intent shareIntent = new Intent(this, SettingShareAct.class);
				startActivity(shareIntent);
				break;
			case R.id.setting_home_about_suggest_layout :
				Intent suggestIntent = new Intent(this, SettingSuggestAct.class);
				startActivity(suggestIntent);
				break;
			case R.id.setting_home_about_about_layout :
				Intent aboutIntent = new Intent(this, SettingAboutAct.class);
				startActivity(aboutIntent);
				break;
			case R.id.setting_home_about_help_layout :
				Intent helpIntent = new Intent(this, SettingHelpAct.class);
				startActivity(helpIntent);
				break;
			default :
				break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gyt_setting_home);
		
		// A failure in either setup step shows the crash dialog with restart instead of leaving a
		// half-wired screen.
		try {
			initSwitches();
			bindClickListeners();
		}
		catch (Exception e) {
			e.printStackTrace();
			AppUtil.showCrashDialogWithRestart(this, true);
		}
	}

}
