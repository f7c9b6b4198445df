/*
 * Shows the detail screen for one pushed action. loadData checks the network and external storage,
 * runs an update check, loads the city, config and share helpers, and then queues run() on the
 * shared single-thread executor. run() fetches the detail for the chosen city into actionInfo and
 * posts 1 on success or -1 on failure to the handler. showContent then fills the views and sets up
 * the deadline countdown from server time. AppManager.dataClient is one static slot that the
 * update check and the detail request both reuse, in that order.
 */
package com.m1905.gyt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.m1905.gyt.R;
import com.m1905.gyt.model.ActionInfo;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.ImageLoader;
import com.m1905.gyt.common.ConfigParser;
import com.m1905.gyt.common.Constants;
import com.m1905.gyt.common.UpdateHelper;
import com.m1905.gyt.common.LocalityHelper;
import com.m1905.gyt.common.ShareInfoHelper;
import com.m1905.gyt.dialog.SimpleDialog;
import com.m1905.gyt.http.Request;
import com.m1905.gyt.service.DetailService;
import com.m1905.gyt.service.UpdateService;
import com.m1905.gyt.share.sina.SinaAccessToken;
import com.m1905.gyt.share.sina.SinaShareException;
import com.m1905.gyt.share.sina.SinaShareManager;
import com.m1905.gyt.util.AppUtil;
import com.m1905.gyt.util.DateUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for every button on the screen, and as the Runnable that loadData
 * queues to fetch the detail off the UI thread.
 */
public class PushDetailAct extends BaseActivity implements View.OnClickListener, Runnable {
	/**
	 * Set in onCreate and cleared on the back key and the title-bar back button. Being static, it
	 * keeps the instance reachable until cleared.
	 */
	public static Activity currentActivity;

	AppManager appState;
	ScrollView detailScrollView;
	RelativeLayout countdownLayout;
	TextView countdownTimeView;
	PushDetailCountdownTask countdownTask;
	Timer countdownTimer;
	Timer startTimer;
	Button ticketButton;
	Button longButton;
	RelativeLayout theatreLayout;
	ImageView introTabIcon;
	TextView introView;
	SimpleDialog shareDialog;
	RelativeLayout loadingLayout;
	AnimationDrawable loadingAnimation;

	/**
	 * Read from the "id" extra in onCreate; getLong gives 0 when the key is absent. It is sent
	 * with the detail request and passed to the ticket screen.
	 */
	private long actionId;
	private String actionTitle;
	/**
	 * Epoch seconds as a string, from the "updatetime" extra. fillViews uses it to decide whether
	 * the "new" badge is shown.
	 */
	private String updateTime;
	String lastMessage;
	/**
	 * Static, so every instance shares it. loadData sets it from the "chooseCityId" preference and
	 * replaces 0 with 1.
	 */
	protected static long cityId = 0;
	ActionInfo actionInfo = new ActionInfo();
	/**
	 * onResume retries loadData only while this is true. loadData resets it to false once the
	 * network is reachable.
	 */
	boolean netError = false;
	Handler handler = new PushDetailHandler(this);
	/**
	 * Static, and reset to false in each onCreate. While it is true, both ticket buttons show the
	 * update dialog instead of opening the ticket screen.
	 */
	protected static boolean needUpdate = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on ACTION_DOWN, so one press runs this once and not again on the key-up. It
		// also finishes the StartAct instance and opens the main tabs at index 0. The event still
		// goes on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (StartAct.currentActivity != null) {
				StartAct.currentActivity.finish();
			}
			finish();
			currentActivity = null;
			Intent intent = new Intent(PushDetailAct.this, MainTabAct.class);
			intent.putExtra("tabIndex", 0);
			startActivity(intent);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked; both ticket buttons use request code 0. RESULT_OK (-1)
		// closes this screen, marks MyActionSubAct for reload and opens the main tabs at index 2.
		// A result of 1 shares the action automatically.
		switch (resultCode) {
		case Activity.RESULT_OK:
			finish();

			MyActionSubAct.needsReload = true;
			Intent intent = new Intent(PushDetailAct.this, MainTabAct.class);
			intent.putExtra("tabIndex", 2);
			startActivity(intent);
			break;
		case 1:
			autoShareToSina();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gyt_action_detail_titlebar_back_btn) {
			finish();
			currentActivity = null;
		} else if (v.getId() == R.id.gyt_home_titlebar_refresh_btn) {
			showShareDialog();

		} else if (v.getId() == R.id.gyt_action_detail_ticket_btn) {
			if (needUpdate) {
				showUpdateDialog();
			} else {
				// Started for a result so onActivityResult can react to what the ticket screen
				// returns. The cinema comes from the loaded actionInfo.
				Intent intent = new Intent(this, TicketObtainAct.class);

				intent.putExtra("id", actionId);
				intent.putExtra("title", actionTitle);
				intent.putExtra("cinema", actionInfo.getCinema());

				startActivityForResult(intent, 0);
			}
		} else if (v.getId() == R.id.gyt_action_detail_movie) {
			Intent intent = new Intent(this, MovieInfoAct.class);
			String movieName = actionInfo.getMovieTitle();
			// Falls back to the action title when the movie title is empty or null.
			if ("".equals(movieName) || movieName == null)
				movieName = actionTitle;

			intent.putExtra("title", movieName);
			intent.putExtra("director", actionInfo.getDirector());
			intent.putExtra("actor", actionInfo.getActor());
			intent.putExtra("type", actionInfo.getType());
			intent.putExtra("pubdate", actionInfo.getPubdate());
			intent.putExtra("pvideo", actionInfo.getPvideo());
			intent.putExtra("pbill", actionInfo.getPbill());
			intent.putExtra("intro", actionInfo.getIntro());
			startActivity(intent);
		} else if (v.getId() == R.id.gyt_action_detail_theatre) {
			// Status 0 opens the movie page of a separately installed app, using an explicit
			// package and class name. Status 1 sets the "not installed" text, and any other status
			// sets the "upgrade" text. Both of those paths then go through the download dialog.
			int mobileFreeStatus = AppUtil.checkMobileFreeVersion(this);
			if (mobileFreeStatus == 0) {
				Intent intent = new Intent();
				intent.setClassName("com.m1905.mobilefree",
						"com.m1905.mobilefree.activity.MovieInfoAct");
				// A movieId of 0 means there is no linked movie, so a toast is shown and nothing
				// is opened.
				if (actionInfo.getMovieId() == 0) {
					Toast.makeText(this, "没有对应影讯信息", Toast.LENGTH_SHORT).show();
					return;
				}
				intent.putExtra("movieId", actionInfo.getMovieId());
				intent.putExtra("movieName", "");
				intent.putExtra("chooseCityId", HomeSubAct.cityId);
				intent.putExtra("fromgyt", true);
				startActivity(intent);
			} else {
				if (mobileFreeStatus == 1) {
					UpdateHelper.dialogContent = "没有安装电影网客户端，请先安装";
				} else {
					UpdateHelper.dialogContent = "请升级到最新版电影网客户端";
				}
				// These static UpdateHelper fields must be set before showVersionDialog reads
				// them. The dialog is shown only when a download URL is known.
				UpdateHelper.useSdCard = false;
				UpdateHelper.shouldShowDialog = true;
				UpdateHelper.dialogTitle = "下载";
				UpdateHelper.downloadUrl = AppManager.appDownloadUrl;
				if (!"".equals(UpdateHelper.downloadUrl)) {
					UpdateHelper.showVersionDialog(this);
				}
			}
		} else if (v == longButton) {
			// longButton is matched by reference rather than by id. It behaves exactly like the
			// ticket button.
			if (needUpdate) {
				showUpdateDialog();
			} else {
				Intent intent = new Intent(this, TicketObtainAct.class);

				intent.putExtra("id", actionId);
				intent.putExtra("title", actionTitle);
				intent.putExtra("cinema", actionInfo.getCinema());

				startActivityForResult(intent, 0);
			}
		} else if (v.getId() == R.id.gyt_action_detail_tab) {
			// Toggles the intro text and swaps the tab icon between its open and close drawables.
			if (introView.getVisibility() == View.VISIBLE) {
				introTabIcon
						.setBackgroundResource(R.drawable.gyt_detail_intro_icon_open);
				introView.setVisibility(View.GONE);
			} else {
				introTabIcon
						.setBackgroundResource(R.drawable.gyt_detail_intro_icon_close);
				introView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gyt_action_detail);
		currentActivity = this;
		// The launching Intent must carry extras, because getExtras() is dereferenced directly.
		actionId = getIntent().getExtras().getLong("id");
		actionTitle = getIntent().getExtras().getString("title");
		updateTime = getIntent().getExtras().getString("updatetime");
		// Reset here because the static value would otherwise carry over from an earlier instance.
		needUpdate = false;
		// bindViews must run before loadData. setupCountdown, reached after the load, uses the
		// buttons and layouts it binds.
		bindViews();

		// 加载动画初始化
		loadingLayout = (RelativeLayout) findViewById(R.id.llLoading);
		ImageView loadingImage = (ImageView) findViewById(R.id.loadingImg);
		loadingImage.setBackgroundResource(R.drawable.loadinganim);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		TimerTask t = new PushDetailStartTask(this);

		// Non-daemon Timer: the task runs once, 100 ms later, and starts the animation on the UI
		// thread.
		startTimer = new Timer(false);
		startTimer.schedule(t, 100L);
		// The share button stays disabled until showContent enables it, so sharing cannot start
		// before actionInfo is filled.
		findViewById(R.id.gyt_home_titlebar_refresh_btn).setClickable(false);

		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the per-minute countdown task and the timer threads so they no longer run for a
		// destroyed screen.
		if (countdownTask != null) {
			countdownTask.cancel();
			// countdownTimer is assigned together with countdownTask in setupCountdown, so it is
			// non-null whenever the task is.
			countdownTimer.cancel();
		}
		startTimer.cancel();
	}

	@Override
	protected void onResume() {
		// Retries only after a network failure, through loadData, so the update check and the
		// helpers it loads come before run().
		if (netError) {
			findViewById(R.id.gyt_home_titlebar_refresh_btn).setClickable(true);
			findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
			findViewById(R.id.net_error_layout).setVisibility(View.GONE);
			loadData();
		}
		super.onResume();
	}

	@Override
	public void run() {
		// Runs on the executor thread, so the views are reached only through handler messages. The
		// city name is looked up by cityId narrowed to int.
		AppManager.dataClient = DetailService.getInstance(this).fetchDetail(
				actionId,
				LocalityHelper.findCityById((int) cityId).getName());

		if (AppManager.dataClient != null
				&& AppManager.dataClient.getCode() == 200) {
			// A non-zero result code keeps the previous actionInfo and sends -1, a load failure.
			if (AppManager.dataClient.getResult() == 0) {
				actionInfo = (ActionInfo) AppManager.dataClient.getData();
			} else {
				Log.v("PushDetailAct", "error!");
				handler.sendEmptyMessage(-1);
				return;
			}

			// Sent only after the new actionInfo has been stored.
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(-1);
		}
	}

	private void fillViews() {
		// Uses the loaded title when the launching Intent had none.
		if(actionTitle==null||"".equals(actionTitle)){
			actionTitle = actionInfo.getTitle();
		}
		if (updateTime != null && !"".equals(updateTime)) {
			// 432000 is five days in seconds. For example, updatetime "1000" gives 433000, and the
			// badge shows while the current epoch second is at most 433000. A non-numeric value
			// makes Long.valueOf throw NumberFormatException.
			Long intoTime = 60 * 60 * 24 * 5 + Long.valueOf(updateTime);
			if (intoTime < (System.currentTimeMillis() / 1000)) {
				findViewById(R.id.gyt_action_detail_thumb_new).setVisibility(
						View.GONE);
			} else {
				findViewById(R.id.gyt_action_detail_thumb_new).setVisibility(
						View.VISIBLE);
			}
		}
		findViewById(R.id.gyt_action_detail_movie).setOnClickListener(this);
		theatreLayout = (RelativeLayout) findViewById(R.id.gyt_action_detail_theatre);
		theatreLayout.setOnClickListener(this);

		ImageView thumbView = (ImageView) findViewById(R.id.gyt_action_detail_thumb);
		TextView titleView = (TextView) findViewById(R.id.gyt_action_detail_title);
		TextView endTimeView = (TextView) findViewById(R.id.gyt_action_detail_endtime);
		TextView deadlineView = (TextView) findViewById(R.id.gyt_action_detail_deadline);
		TextView addressView = (TextView) findViewById(R.id.gyt_action_detail_address);
		introView = (TextView) findViewById(R.id.gyt_action_detail_introduce_tv);

		ImageLoader.display(actionInfo.getThumbUrl(), thumbView,
				R.drawable.gyt_default_detail_no);

		titleView.setText(actionInfo.getTitle()); // 主标题
		endTimeView.setText(getString(R.string.home_item_time)
				+ " : "
				+ AppUtil.formatNextDay(actionInfo.getEndTime(), true));
		deadlineView.setText(getString(R.string.action_detail_content_deadline_label)
				+ " : "
				+ AppUtil.formatNextDay(actionInfo.getDeadline(),true));
		addressView.setText(getString(R.string.action_detail_content_address_label)
				+ " : "
				+ AppUtil.removeSpaces(actionInfo.getAddress()));
		introView.setText(actionInfo.getDescription());

		findViewById(R.id.gyt_action_detail_tab).setOnClickListener(this);
		introTabIcon = (ImageView) findViewById(R.id.gyt_action_detail_tab_icon);

		// With no linked movie, the theatre row is made unclickable, its icon hidden and its text
		// greyed.
		if (actionInfo.getMovieId() == 0) {
			theatreLayout.setClickable(false);
			findViewById(R.id.gyt_action_detail_theatre_icon).setVisibility(
					View.INVISIBLE);
			((TextView) findViewById(R.id.gyt_action_detail_theatre_tv))
					.setTextColor(getResources().getColor(
							R.color.label_detail_not_click));
		}
	}

	final void showContent() {
		// fillViews runs first because it reads actionInfo into the views. After setupCountdown,
		// the loading layer is removed and sharing is enabled.
		fillViews();
		setupCountdown();
		loadingAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		findViewById(R.id.gyt_home_titlebar_refresh_btn).setClickable(true);
	}

	private void setupCountdown() {
		ViewGroup.MarginLayoutParams scrollViewLayout = (ViewGroup.MarginLayoutParams) detailScrollView
				.getLayoutParams();
		countdownTimeView = (TextView) findViewById(R.id.gyt_action_detail_bottom_countdown_time);

		// With no deadline, the ticket button is disabled and stripped of its background, and the
		// countdown is hidden. longButton is left unchanged.
		if (actionInfo.getDeadline() == null || "".equals(actionInfo.getDeadline())) {
			ticketButton.setClickable(false);
			ticketButton.setBackgroundResource(0);
			countdownLayout.setVisibility(View.GONE);
		} else {
			// beginTime, endTime and serverTime are epoch seconds as numeric strings; appending
			// "000" turns them into milliseconds. For example, an endTime of "1000" gives 1000000
			// + 86400000 - 1000 = 87399000 ms, the last second of the day after that start.
			long begin = Long.parseLong(actionInfo.getBeginTime() + "000"); // 递送开始时间
			long endtime = Long.parseLong(actionInfo.getEndTime() + "000")
					+ (long) 24 * 60 * 60 * 1000 - (long) 1 * 1000; // 活动结束时间;

			// Server time is used, so the device clock does not affect which state is chosen.
			long now = Long.parseLong(actionInfo.getServerTime() + "000");

			// There are three states: not started, ended (endtime at or before now) and running.
			// In each state that blocks joining, the scroll view's bottom margin is set to 0.
			if (begin > now) {
				ticketButton.setClickable(false);
				longButton.setClickable(false);
				ticketButton
						.setText(R.string.action_detail_bottom_action_not_start);
				countdownTimeView
						.setText(R.string.action_detail_countdown_not_start);
				scrollViewLayout.bottomMargin = 0;
				detailScrollView.setLayoutParams(scrollViewLayout);
			} else if (endtime <= now) {
				longButton.setClickable(false);
				longButton
						.setText(R.string.action_detail_bottom_action_end);
				longButton.setBackgroundResource(R.drawable.gyt_detail_join_long_btn_no);
				ticketButton.setClickable(false);
				countdownLayout.setVisibility(View.GONE);
				scrollViewLayout.bottomMargin = 0;
				detailScrollView.setLayoutParams(scrollViewLayout);
			} else {
				// A joinStatus of 1 disables both buttons and hides the countdown. The per-minute
				// countdown task is still scheduled below.
				if (actionInfo.getJoinStatus() == 1) {
					longButton.setClickable(false);
					longButton
							.setText(R.string.action_detail_bottom_action_already);
					ticketButton.setClickable(false);
					countdownLayout.setVisibility(View.GONE);
					scrollViewLayout.bottomMargin = 0;
					detailScrollView.setLayoutParams(scrollViewLayout);
				}
				// Fires immediately, then every 60000 ms; the Timer of an earlier call is cancelled.
				if (countdownTimer != null) {
					countdownTimer.cancel();
				}
				countdownTimer = new Timer();
				countdownTask = new PushDetailCountdownTask(this);
				long delay = 0;
				int period = 60 * 1000;
				countdownTimer.schedule(countdownTask, delay, period);
			}
		}
	}

	private void bindViews() {
		ImageButton backButton = (ImageButton) findViewById(R.id.gyt_action_detail_titlebar_back_btn); // 标题栏返回键
		backButton.setOnClickListener(this);

		ImageButton refButton = (ImageButton) findViewById(R.id.gyt_home_titlebar_refresh_btn);
		refButton.setOnClickListener(this);

		ticketButton = (Button) findViewById(R.id.gyt_action_detail_ticket_btn);
		ticketButton.setOnClickListener(this);

		longButton = (Button) findViewById(R.id.gyt_detail_long_btn);
		longButton.setOnClickListener(this);

		detailScrollView = (ScrollView) findViewById(R.id.gyt_action_detail_sv);
		countdownLayout = (RelativeLayout) findViewById(R.id.gyt_action_detail_countdown_rl);
	}

	final void loadData() {
		// Runs on the UI thread from onCreate and from onResume after a network failure.
		appState = AppManager.init(this.getApplicationContext());
		// Offline: show the error layout with a retry button.
		if (!AppUtil.isNetworkConnected(this)) {
			findViewById(R.id.llLoading).setVisibility(View.GONE);
			findViewById(R.id.net_error_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.gyt_home_titlebar_refresh_btn).setClickable(false);
			findViewById(R.id.net_error_btn_refresh)
					.setOnClickListener(
							new PushDetailRetryListener(this));
			return;
		}
		netError = false;

		// Without mounted external storage it shows a message and returns. No request is made, and
		// netError stays false.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			AppUtil.showErrorMessage(
					this,
					getString(R.string.gyt_check_sd));
			return;
		}

		cityId = appState.identifySp.getLong("chooseCityId", 0);
		if (cityId == 0) {
			cityId = 1;
		}
		// The update check's result is used as soon as it is returned here, before the detail
		// request is queued.
		AppManager.dataClient = UpdateService.getInstance().checkUpdate();

		// A null client or non-200 status sends -1, as a non-zero update result does.
		if (AppManager.dataClient != null
				&& AppManager.dataClient.getCode() == 200) {
			Log.v("PushDetailAct", "Connect to server OK!");
			if (AppManager.dataClient.getResult() == 0) {
				// These helpers are loaded before run() is queued; run() resolves the city name
				// through LocalityHelper.
				LocalityHelper.ensureLoaded();
				ConfigParser.init();
				ShareInfoHelper.fetchShareInfo();
				StartAct.versionInfo = (Request) AppManager.dataClient.getData();
				// Cleared before queueing, so the slot holds only what run() stores in it.
				AppManager.dataClient = null;
				AppManager.singleThreadExecutor.execute(this);
			} else {
				handler.sendEmptyMessage(-1);
			}
		} else {
			handler.sendEmptyMessage(-1);
		}
	}

	private void showShareDialog() {
		// Created once and reused; its content listener is attached only on creation.
		if (shareDialog == null) {
			shareDialog = new SimpleDialog(this,
					R.style.FullScreenDialog, R.layout.gyt_share_dialog, true);

			TextView contentView = (TextView) shareDialog
					.findViewById(R.id.gyt_share_dialog_content);

			contentView.setOnClickListener(new PushDetailShareListener(this));
		}
		shareDialog.show();
	}

	private void showUpdateDialog() {
		// Unlike the share dialog, a new update dialog is built on each call.
		SimpleDialog updateDialog = new SimpleDialog(this,
				R.style.FullScreenDialog, R.layout.gyt_update_dialog, true);
		TextView titleView = (TextView) updateDialog
				.findViewById(R.id.gyt_update_dialog_title);
		TextView contentView = (TextView) updateDialog
				.findViewById(R.id.gyt_update_dialog_content);
		Button confirmButton = (Button) updateDialog
				.findViewById(R.id.gyt_update_dialog_confirm_btn);

		titleView.setText(R.string.popup_dialog_title);
		contentView.setText(R.string.popup_dialog_content);
		confirmButton.setText(R.string.btn_confirm);

		confirmButton.setOnClickListener(new PushDetailCancelListener(this,
				updateDialog));
		updateDialog.show();
	}

	private void shareToSina(String shareText, String shareImage) {
		// Uses the token stored on the singleton manager. autoShareToSina sets that token before
		// calling this method.
		SinaShareManager shareManager = SinaShareManager.getInstance();
		shareManager.share(this, shareManager.getAccessToken().getToken(),
				shareManager.getAccessToken().getSecret(), shareText, shareImage);
	}

	final void autoShareToSina() {
		// With an empty downloadAddress, fetchDownloadAddress is requested before downloadAddress goes
		// into the share text.
		if ("".equals(AppManager.downloadAddress))
			DetailService.getInstance(this)
					.fetchDownloadAddress();
		// Both stored preferences are required; if either is missing, it returns without sharing.
		if (!appState.identifySp.contains("sina_access")
				|| !appState.identifySp.contains("sina_expires")) {
			return;
		}
		String accessToken = appState.identifySp.getString(
				"sina_access", "");
		String expiresIn = appState.identifySp.getString(
				"sina_expires", "");
		SinaShareManager shareManager = SinaShareManager
				.getInstance();
		// The token is built from the stored access value and the app secret, with its expiry
		// taken from the stored string.
		SinaAccessToken token = new SinaAccessToken(accessToken,
				AppManager.sinaAppSecret);
		token.setExpiresIn(expiresIn);
		shareManager.setAccessToken(token);
		String imagePath = "";
		// The image is the cached thumbnail, named by the MD5 of its URL under the cache
		// directory. The path stays empty when there is no thumbnail URL.
		if (actionInfo != null && !"".equals(actionInfo.getThumbUrl())) {
			imagePath = Constants.CACHE_DIR
					+ DateUtils.md5(actionInfo.getThumbUrl());
		}
		try {
			// The share text is the action title, a space, and the download address.
			shareToSina(actionInfo.getTitle()
					+ " " + AppManager.downloadAddress, imagePath);
		} catch (SinaShareException shareException) {
			shareException.printStackTrace();
		}
	}
}
