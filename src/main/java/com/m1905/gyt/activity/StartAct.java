/*
 * Launch screen. onCreate records the start time, stores itself in the static currentActivity,
 * reads an optional tag extra and initialises AppManager. It runs StartLoadTask only when external
 * storage is mounted and otherwise shows an error message and loads nothing. The back key cancels
 * the load task and closes the screen.
 */
package com.m1905.gyt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.http.Request;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.Constants;
import com.m1905.gyt.dialog.SimpleDialog;
import com.m1905.gyt.util.AppUtil;

/**
 * 启动页
 */
public class StartAct extends Activity {

	/**
	 * Static reference to the latest StartAct, overwritten on each onCreate.
	 */
	public static Activity currentActivity;

	ProgressBar progressBar;

	protected SimpleDialog loadingDialog;

	TextView versionText;

	AppManager settings;
	/**
	 * Static and protected, so SettingSubAct can read it for its version check.
	 */
	protected static Request versionInfo;
	long startTime = 0L;

	Long launchTag = 0L;

	boolean started = false;

	int updateType;

	Runnable preloadTask = new StartPreloadRunnable(this);

	StartLoadTask loadTask;

	/* (non-Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Only the ACTION_DOWN of back is consumed; its ACTION_UP and all other keys go to the
		// default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (loadTask != null) {
				// cancel(true) may interrupt the task's thread. loadTask is null when storage was
				// not mounted.
				loadTask.cancel(true);
			}
			this.finish();
			result = true;
		}
		else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.gyt_start);
		// Stored in seconds rather than milliseconds, so 12345678 ms becomes 12345.
		startTime = System.currentTimeMillis() / 1000;
		currentActivity = this;
		if (this.getIntent().getExtras() != null) {
			// getLong returns 0 when the key is absent, the same as the field's default.
			launchTag = this.getIntent().getExtras().getLong("tag");
		}
		progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
		progressBar.setProgress(0);
		versionText = (TextView) this.findViewById(R.id.gyt_start_version);
		// Runs before the storage check, so AppManager is initialised even when loading is
		// skipped.
		this.settings = AppManager.init(this.getApplicationContext());
		
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			AppUtil.showErrorMessage(this, this.getString(R.string.gyt_check_sd));
		}
		else {
			Log.v("StartActivity", String.valueOf(Constants.APP_INFO.getVersionName()));
			loadTask = new StartLoadTask(this);
			loadTask.execute((Void) null);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		Log.v("StartActivity", "destroying");
		super.onDestroy();
	}

}
