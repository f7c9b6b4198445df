/*
 * Collects feedback text and an email address and submits them in the background. onClick
 * validates the inputs, shows the loading overlay and queues SettingSuggestSubmitTask on
 * AppManager's shared executor. showSubmitResult later hides the overlay and reads feedback,
 * closing the screen on success. onCreate also schedules a SettingSuggestStartTask on a timer that
 * onDestroy cancels.
 */
package com.m1905.gyt.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.model.ApplyResult;
import com.m1905.gyt.util.AppUtil;

import java.util.Timer;

/**
 * 设置页面 - 意见反馈
 */
public class SettingSuggestAct extends BaseActivity implements OnClickListener {

	EditText contentEdit;
	EditText emailEdit;
	
	/**
	 * Read by showSubmitResult; it starts as a fresh ApplyResult before any submit.
	 */
	ApplyResult feedback = new ApplyResult();
	
	RelativeLayout loadingLayout;
	AnimationDrawable loadingAnim;
	Timer timer;
	
	Handler handler = new SettingSuggestHandler(this);

	/**
	 * Stops the animation before hiding its layout. On failure the screen stays open with the
	 * entered text, so the user can submit again.
	 */
	final void showSubmitResult() {
		
		loadingAnim.stop();
		loadingLayout.setVisibility(View.GONE);
		
		if (feedback.isSuccess()) {
			Toast.makeText(this, R.string.setting_suggest_submit_success, Toast.LENGTH_SHORT).show();
			this.finish();
		}
		else {
			Toast.makeText(this, R.string.setting_suggest_submit_wrong, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each tap that passes validation queues another task, since the submit button is not disabled
	 * here.
	 */
	private void submitFeedback() {
		AppManager.singleThreadExecutor.execute(new SettingSuggestSubmitTask(this));
	}

	private void bindViews() {
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.gyt_setting_suggest_titlebar_back_btn);
		backBtn.setOnClickListener(this);
		contentEdit = (EditText) this.findViewById(R.id.gyt_setting_suggest_content_ev);
		emailEdit = (EditText) this.findViewById(R.id.gyt_setting_suggest_email_ev);
		
		Button submitBtn = (Button) this.findViewById(R.id.gyt_setting_suggest_submit_btn);
		submitBtn.setOnClickListener(this);
			
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gyt_setting_suggest_titlebar_back_btn) {
			InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Closes the soft keyboard before finishing so it does not stay open over the previous
			// screen.
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
		}
		else if (v.getId() == R.id.gyt_setting_suggest_submit_btn) {
			// Checks run in order (empty content, then empty email, then email format), and only
			// the first failure shows a toast. Whitespace-only input counts as empty because of
			// trim.
			if ("".equals(contentEdit.getText().toString().trim())) {
				Toast.makeText(this, R.string.setting_suggest_note_not_null, Toast.LENGTH_SHORT).show();
			}
			else if ("".equals(emailEdit.getText().toString().trim())) {
				Toast.makeText(this, R.string.setting_suggest_email_not_null, Toast.LENGTH_SHORT).show();
			}
			else if (!AppUtil.isValidEmail(emailEdit.getText().toString().trim())) {
				Toast.makeText(this, R.string.setting_suggest_email_label, Toast.LENGTH_SHORT).show();
			}
			else {
				// The overlay is shown before the task is queued, so it is already visible while
				// the request runs.
				loadingAnim.start();
				loadingLayout.setVisibility(View.VISIBLE);
				
				submitFeedback();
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
		this.setContentView(R.layout.gyt_setting_suggest);
		
		loadingLayout = (RelativeLayout) this.findViewById(R.id.llLoading);
		ImageView loadingImg = (ImageView) this.findViewById(R.id.loadingImg);
		loadingImg.setBackgroundResource(R.drawable.loadinganim);
		loadingAnim = (AnimationDrawable) loadingImg.getBackground();
		
		// 延迟100毫秒执行启动任务
		SettingSuggestStartTask startTask = new SettingSuggestStartTask(this);
		timer = new Timer(false);
		// Non-daemon timer that runs startTask once after 100 ms unless it is cancelled first.
		timer.schedule(startTask, 100);
		
		try {
			bindViews();
		}
		catch (Exception e) {
			e.printStackTrace();
			AppUtil.showCrashDialogWithRestart(this, false);
		}
	}

	@Override
	protected void onDestroy() {
		// Timer.cancel drops the task if the screen closes within the 100 ms and ends the timer's
		// thread.
		timer.cancel();
		super.onDestroy();
	}

}
