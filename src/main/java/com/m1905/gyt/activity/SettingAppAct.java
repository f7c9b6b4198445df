/*
 * Shows a list of recommended apps in two sections, each row with a download button. onCreate
 * starts a loading animation, schedules a delayed start task and submits the activity itself as a
 * Runnable to AppManager's shared executor. run() then fetches the list in the background, stores
 * it in allApps and posts 1 to the handler on a code-200 response or -1 otherwise. showContent
 * hides the loading view, splits allApps by type and inflates one row per app into the matching
 * section, while onResume checks loadFailed to hide the error layout and fetch again.
 */
package com.m1905.gyt.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.ImageLoader;
import com.m1905.gyt.common.UpdateHelper;
import com.m1905.gyt.model.AppInfo;
import com.m1905.gyt.service.SettingService;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 设置页面 - 应用推荐
 */
public class SettingAppAct extends BaseActivity implements OnClickListener, Runnable {

	/**
	 * Holds the list as returned by the service; run() replaces it, rather than merging, only when
	 * the result code is 0.
	 */
	ArrayList allApps = new ArrayList();
	/**
	 * Type-1 entries copied from allApps by splitApps.
	 */
	ArrayList m1905Apps = new ArrayList();
	/**
	 * Type-2 entries copied from allApps by splitApps.
	 */
	ArrayList otherApps = new ArrayList();

	/** 第一类应用：标题与列表 */
	TextView m1905TitleView;
	LinearLayout m1905ListLayout;

	/** 其他应用：标题与列表 */
	TextView otherTitleView;
	LinearLayout otherListLayout;

	/** 加载与错误信息 */
	RelativeLayout loadingLayout;
	AnimationDrawable loadingAnim;
	/**
	 * Checked in onResume to decide whether to hide the error layout and queue the fetch again.
	 */
	boolean loadFailed = false;

	/**
	 * Receives 1 after a response with code 200 and -1 otherwise; both are posted from run(),
	 * which runs off the UI thread.
	 */
	Handler handler = new SettingAppHandler(this);

	/**
	 * Relies on onCreate having bound loadingAnim, loadingLayout and the two title views. The
	 * animation is stopped before its layout is hidden.
	 */
	final void showContent() {
		
		loadingAnim.stop();
		loadingLayout.setVisibility(View.GONE);
		
		// splitApps appends to the two lists without clearing them, using whatever allApps holds
		// at this moment.
		splitApps();
		
		this.findViewById(R.id.gyt_setting_app_sv).setVisibility(View.VISIBLE);
		
		// 第一类应用：标题与列表
		m1905ListLayout = (LinearLayout) this.findViewById(R.id.gyt_setting_app_m1905_list_layout);
		// An empty section hides both its title and its list container instead of leaving a bare
		// header.
		if (m1905Apps.size() == 0) {
			m1905TitleView.setVisibility(View.GONE);
			m1905ListLayout.setVisibility(View.GONE);
		}
		else {
			addM1905Views();
		}
		
		// 其他应用文字与界面
		otherListLayout = (LinearLayout) this.findViewById(R.id.gyt_setting_app_other_list_layout);
		if (otherApps.size() == 0) {
			otherTitleView.setVisibility(View.GONE);
			otherListLayout.setVisibility(View.GONE);
		}
		else {
			addOtherViews();
		}
		
	}

	/**
	 * @param app 应用信息
	 */
	final void startDownload(AppInfo app) {
		if (app.getDownloadUrl().startsWith("http://") || app.getDownloadUrl().startsWith("https://")) {
			// A URL ending in .apk goes to UpdateHelper through its static fields, which must all
			// be set before showVersionDialog reads them. Any other web URL opens in whatever app
			// handles ACTION_VIEW, so a path ending in app.apk gets the download dialog while one
			// ending in page.html opens a viewer.
			if (app.getDownloadUrl().endsWith(".apk")) {
				UpdateHelper.useSdCard = true;
				UpdateHelper.shouldShowDialog = true;
				UpdateHelper.dialogContent = app.getContent();
				UpdateHelper.downloadUrl = app.getDownloadUrl();
				UpdateHelper.dialogTitle = app.getTitle();
				UpdateHelper.showVersionDialog(SettingAppAct.this);
			}
			else {
				Uri uri = Uri.parse(app.getDownloadUrl());
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		}
	}

	/**
	 * Builds one row per type-1 app from the shared item layout and appends it to m1905ListLayout,
	 * which showContent must look up first. A null or empty logo URL falls back to the default
	 * image, and each button's listener is given that row's AppInfo.
	 */
	private void addM1905Views() {
		for (int i = 0; i < m1905Apps.size(); i++) {
			AppInfo app = (AppInfo) m1905Apps.get(i);
			// Inflating with a null parent drops the root's XML layout params, so WRAP_CONTENT
			// params are set explicitly on the next line.
			View view = LayoutInflater.from(this).inflate(R.layout.gyt_appshare_item_layout, null);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			ImageView logo = (ImageView) view.findViewById(R.id.gyt_appshare_item_logo);
			TextView titleTv = (TextView) view.findViewById(R.id.gyt_appshare_item_title);
			TextView contentTv = (TextView) view.findViewById(R.id.gyt_appshare_item_content);
			Button downbtn = (Button) view.findViewById(R.id.gyt_appshare_item_btn);

			if (app.getLogoUrl() != null && !"".equals(app.getLogoUrl())) {
				ImageLoader.display(app.getLogoUrl(), logo,
						R.drawable.gyt_default_setting_no);
			}
			else {
				logo.setImageResource(R.drawable.gyt_default_setting_no);
			}

			titleTv.setText(app.getTitle());

			contentTv.setText(app.getContent());

			downbtn.setText(R.string.btn_download);
			downbtn.setOnClickListener(new SettingAppItemListener(SettingAppAct.this, app));
			
			this.m1905ListLayout.addView(view);
		}
	}

	/**
	 * Same row construction as addM1905Views, but for type-2 apps appended to otherListLayout.
	 */
	private void addOtherViews() {
		for (int i = 0; i < otherApps.size(); i++) {
			AppInfo app = (AppInfo) otherApps.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.gyt_appshare_item_layout, null);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			ImageView logo = (ImageView) view.findViewById(R.id.gyt_appshare_item_logo);
			TextView titleTv = (TextView) view.findViewById(R.id.gyt_appshare_item_title);
			TextView contentTv = (TextView) view.findViewById(R.id.gyt_appshare_item_content);
			Button downBtn = (Button) view.findViewById(R.id.gyt_appshare_item_btn);

			if (app.getLogoUrl() != null && !"".equals(app.getLogoUrl())) {
				ImageLoader.display(app.getLogoUrl(), logo,
						R.drawable.gyt_default_setting_no);
			}
			else {
				logo.setImageResource(R.drawable.gyt_default_setting_no);
			}

			titleTv.setText(app.getTitle());

			contentTv.setText(app.getContent());

			downBtn.setText(R.string.btn_download);
			downBtn.setOnClickListener(new SettingAppItemListener(SettingAppAct.this, app));
			otherListLayout.addView(view);
		}
	}

	/**
	 * 按类型（1 或 2）拆分应用列表
	 */
	private void splitApps() {
		// Types other than 1 or 2 are dropped, so types [1, 2, 3, 1] give two type-1 entries and
		// one type-2 entry and discard the 3.
		for (int i = 0; i < allApps.size(); i++) {
			if (((AppInfo) allApps.get(i)).getType() == 1) {
				m1905Apps.add(allApps.get(i));
			}
			else if (((AppInfo) allApps.get(i)).getType() == 2) {
				otherApps.add(allApps.get(i));
			}
		}
	}

	/**
	 * Must run after setContentView; showContent later depends on the two title views bound here.
	 */
	private void bindViews() {
		m1905TitleView = (TextView) this.findViewById(R.id.gyt_setting_app_m1905_tv);
		otherTitleView = (TextView) this.findViewById(R.id.gyt_setting_app_other_tv);
		
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.gyt_setting_app_titlebar_back_btn);
		backBtn.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any other id falls through to
		// the default branch.
		switch (v.getId()) {
			case R.id.gyt_setting_app_titlebar_back_btn :
				this.finish();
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
		
		// requestWindowFeature has to come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.gyt_setting_app);
		
		loadingLayout = (RelativeLayout) this.findViewById(R.id.llLoading);
		ImageView loadingImg = (ImageView) this.findViewById(R.id.loadingImg);
		loadingImg.setBackgroundResource(R.drawable.loadinganim);
		// The background set from loadinganim is cast so it can be started and stopped.
		loadingAnim = (AnimationDrawable) loadingImg.getBackground();
		
		SettingAppStartTask startTask = new SettingAppStartTask(this);
		// Timer(false) uses a non-daemon thread that runs startTask once, about 100 ms later.
		new Timer(false).schedule(startTask, 100);
		
		bindViews();
		
		// The fetch is queued right away, in parallel with the delayed start task.
		AppManager.singleThreadExecutor.execute(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// On the first resume after onCreate loadFailed is false, so no second fetch is queued.
		if (loadFailed) {
			this.findViewById(R.id.net_error_layout).setVisibility(View.GONE);
			AppManager.singleThreadExecutor.execute(this);
		}
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the executor thread; the response is kept in the static AppManager.dataClient,
		// which other code reading that field also sees.
		AppManager.dataClient = SettingService.getInstance(SettingAppAct.this).fetchApplications();
		if (AppManager.dataClient != null && AppManager.dataClient.getCode() == 200) {
			// A non-zero result only logs and still posts 1, so allApps keeps its previous
			// contents, which are empty on a first load.
			if (AppManager.dataClient.getResult() == 0) {
				allApps = (ArrayList) AppManager.dataClient.getData();
			}
			else {
				Log.v("SettingAppAct", "error!");
			}
			handler.sendEmptyMessage(1);
		}
		else {
			handler.sendEmptyMessage(-1);
		}

	}

}
