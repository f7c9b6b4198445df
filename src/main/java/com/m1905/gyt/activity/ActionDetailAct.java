/*
 * Loads and shows the detail of one activity. onCreate reads the id, title and update time from
 * the intent, binds the fixed views and hands run to AppManager.singleThreadExecutor; run fetches
 * the detail and posts 1 or -1 to loadHandler. onDataLoaded then fills the page from actionInfo
 * and sets the join buttons by comparing server time with the begin and end times. Both join
 * buttons open TicketObtainAct for a result: a result of 1 shares the activity to Sina, and -1
 * closes this screen and opens tab 2 of MainTabAct. Timers started here are cancelled in
 * onDestroy.
 */
package com.m1905.gyt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.m1905.gyt.common.Constants;
import com.m1905.gyt.common.ImageLoader;
import com.m1905.gyt.common.LocalityHelper;
import com.m1905.gyt.common.UpdateHelper;
import com.m1905.gyt.dialog.SimpleDialog;
import com.m1905.gyt.service.DetailService;
import com.m1905.gyt.share.sina.SinaAccessToken;
import com.m1905.gyt.share.sina.SinaShareException;
import com.m1905.gyt.share.sina.SinaShareManager;
import com.m1905.gyt.util.AppUtil;
import com.m1905.gyt.util.DateUtils;

import org.apache.http.HttpStatus;

import java.util.Timer;

/**
 * 活动详情
 *
 */
public class ActionDetailAct extends BaseActivity implements View.OnClickListener, Runnable {

	/**
	 * Id from the launching intent; it is sent with the detail request and passed on to
	 * TicketObtainAct.
	 */
	private long actionId;
	/**
	 * Title from the intent; fillDetail replaces it with the fetched title only when it is null or
	 * empty.
	 */
	private String actionTitle;
	/**
	 * Update time in epoch seconds, as a string, from the intent; fillDetail compares it with the
	 * clock to show or hide the new badge.
	 */
	private String updateTime;
	String countdownText;  //倒计时内容

	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Activity instance;
	/**
	 * Static, and reset to false in every onCreate; while true, both join buttons show the update
	 * dialog instead of opening TicketObtainAct.
	 */
	protected static boolean updateRequired;  //是否提示更新
	SimpleDialog shareDialog;  //分享Dialog
	Button ticketButton;  //领票按钮
	Button longButton;  //参与活动长按钮
	RelativeLayout countdownLayout;
	TextView countdownTime;
	ScrollView scrollView;
	/**
	 * Starts empty and is replaced by run with the fetched detail; views are filled from it only
	 * after the success message reaches loadHandler.
	 */
	ActionInfo actionInfo = new ActionInfo();  //活动详情类

	CountdownTimerTask countdownTask;  //定时器,每分钟更新一次剩余时间
	/**
	 * Created only in the open-window branch of setupCountdown, so it may stay null.
	 */
	Timer countdownTimer;
	/**
	 * Runs one task once, 100 ms after onCreate.
	 */
	Timer startTimer;

	RelativeLayout loadingLayout;
	AnimationDrawable loadingAnim;  //FrameAnimation 动画
	/**
	 * When true, onResume shows the loading layout again and re-runs the fetch.
	 */
	boolean needReload = false;

	/**
	 * run sends 1 after a successful fetch and -1 on any failure.
	 */
	Handler loadHandler = new ActionDetailHandler(this);  //处理run方法的加载结果

	/**
	 * 设置详情信息
	 */
	final void onDataLoaded() {
		fillDetail();
		setupCountdown();
		loadingAnim.stop();
		loadingLayout.setVisibility(View.GONE);
		// The title bar button disabled in onCreate is re-enabled here, once the detail has been
		// drawn.
		findViewById(R.id.gyt_home_titlebar_refresh_btn).setClickable(true);
	}

	/**
	 * Token and secret are read back from the manager's current access token, so autoShareSina
	 * installs that token before calling this.
	 */
	private void shareToSina(String msg, String imageFile) throws SinaShareException {
		SinaShareManager sinaShareManager = SinaShareManager.getInstance();
		String token = sinaShareManager.getAccessToken().getToken();
		String secret = sinaShareManager.getAccessToken().getSecret();
		sinaShareManager.share(this, token, secret, msg, imageFile);
	}

	/**
	 * 设置活动状态
	 */
	private void setupCountdown() {
		// Every case that blocks joining sets this bottom margin to 0; only the open,
		// not-yet-joined case keeps the layout's margin.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
		countdownTime = (TextView) findViewById(R.id.gyt_action_detail_bottom_countdown_time);
		// With no deadline, tickets cannot be taken: the ticket button is disabled, the countdown
		// row hidden and no timer started.
		if (actionInfo.getDeadline() == null || "".equals(actionInfo.getDeadline())) {
			ticketButton.setClickable(false);
			ticketButton.setBackgroundResource(0);
			countdownLayout.setVisibility(View.GONE);
		} else {
			// Server times are epoch seconds as strings; appending three zeros gives milliseconds,
			// e.g. 1400000000 becomes 1400000000000. A null field becomes "null000" and parseLong
			// throws NumberFormatException.
			long startValue = Long.parseLong(actionInfo.getBeginTime() + "000");
			// Adding 86400000 ms and subtracting 1000 moves the end to one second before the
			// following day, so the whole end day still counts as open; e.g. end 0 gives 86399000.
			long endValue = Long.parseLong(actionInfo.getEndTime() + "000") + 86400000 - 1000L;
			// Both comparisons use the server's time, not the device clock.
			long currentValue = Long.parseLong(actionInfo.getServerTime() + "000");
			if (startValue > currentValue) {  //当前时间小于开始时间
				ticketButton.setClickable(false);
				longButton.setClickable(false);
				ticketButton.setText(R.string.action_detail_bottom_action_not_start);
				countdownTime.setText(R.string.action_detail_countdown_not_start);
				params.bottomMargin = 0;
				scrollView.setLayoutParams(params);
			} else if (endValue <= currentValue) {  //当前时间大于结束时间
				longButton.setClickable(false);
				longButton.setText(R.string.action_detail_bottom_action_end);
				longButton.setBackgroundResource(R.drawable.gyt_detail_join_long_btn_no);
				ticketButton.setClickable(false);
				countdownLayout.setVisibility(View.GONE);
				params.bottomMargin = 0;
				scrollView.setLayoutParams(params);
			} else {
				// Inside the open window, a user who already joined gets both buttons disabled and
				// the countdown hidden, while the timer below is still scheduled.
				if (actionInfo.getJoinStatus() == 1) {  //已参与活动（获取过票，不可再获取）
					longButton.setClickable(false);
					longButton.setText(R.string.action_detail_bottom_action_already);
					ticketButton.setClickable(false);
					countdownLayout.setVisibility(View.GONE);
					params.bottomMargin = 0;
					scrollView.setLayoutParams(params);
				}
				countdownTimer = new Timer();
				countdownTask = new CountdownTimerTask(this);
				// First run at delay 0, then every 60000 ms, until onDestroy cancels both the task
				// and the timer.
				countdownTimer.schedule(countdownTask, 0, 60000L);
			}
		}
	}

	/**
	 * Must run after setContentView; it binds only views that do not depend on actionInfo, since
	 * no data has arrived yet.
	 */
	private void bindViews() {
		((ImageButton) findViewById(R.id.gyt_action_detail_titlebar_back_btn)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.gyt_home_titlebar_refresh_btn)).setOnClickListener(this);
		ticketButton = (Button) findViewById(R.id.gyt_action_detail_ticket_btn);
		ticketButton.setOnClickListener(this);
		longButton = (Button) findViewById(R.id.gyt_detail_long_btn);
		longButton.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.gyt_action_detail_sv);
		countdownLayout = (RelativeLayout) findViewById(R.id.gyt_action_detail_countdown_rl);
	}

	private void fillDetail() {
		if (actionTitle == null || "".equals(actionTitle)) {
			actionTitle = actionInfo.getTitle();
		}

		if (updateTime != null && !"".equals(updateTime)) {
			// updateTime is in seconds, so the clock is divided by 1000; the badge hides once
			// 432000 s (5 days) have passed, e.g. an update at 1000 hides it from time 433001 on.
			// Non-numeric text makes Long.valueOf throw.
			if (Long.valueOf(updateTime) + (long) 5 * 24 * 60 * 60 < System.currentTimeMillis() / 1000) {
				findViewById(R.id.gyt_action_detail_thumb_new).setVisibility(View.GONE);
			} else {
				findViewById(R.id.gyt_action_detail_thumb_new).setVisibility(View.VISIBLE);
			}
		}
		// The movie, theatre and tab listeners are attached only here, so their onClick branches
		// can fire only after the detail has loaded.
		findViewById(R.id.gyt_action_detail_movie).setOnClickListener(this);
		theatreLayout = (RelativeLayout) findViewById(R.id.gyt_action_detail_theatre);
		theatreLayout.setOnClickListener(this);

		ImageView img = (ImageView) findViewById(R.id.gyt_action_detail_thumb);
		TextView title = (TextView) findViewById(R.id.gyt_action_detail_title);
		TextView endtime = (TextView) findViewById(R.id.gyt_action_detail_endtime);
		TextView dline = (TextView) findViewById(R.id.gyt_action_detail_deadline);
		TextView address = (TextView) findViewById(R.id.gyt_action_detail_address);
		// Kept as a field because the tab branch of onClick toggles its visibility.
		introText = (TextView) findViewById(R.id.gyt_action_detail_introduce_tv);

		ImageLoader.display(actionInfo.getThumbUrl(), img, R.drawable.gyt_default_detail_no);
		title.setText(actionInfo.getTitle());
		endtime.setText(getString(R.string.home_item_time) + " : " + AppUtil.formatNextDay(actionInfo.getEndTime(), true));
		dline.setText(getString(R.string.action_detail_content_deadline_label) + " : " + AppUtil.formatNextDay(actionInfo.getDeadline(), true));
		address.setText(getString(R.string.action_detail_content_address_label) + " : " + AppUtil.trimLeadingSpace(actionInfo.getAddress()));
		introText.setText(actionInfo.getDescription());

		findViewById(R.id.gyt_action_detail_tab).setOnClickListener(this);
		tabIcon = (ImageView) findViewById(R.id.gyt_action_detail_tab_icon);

		// A movie id of 0 makes the theatre row unclickable, hides its icon and greys its text.
		// setClickable(false) has to come after setOnClickListener, which makes a view clickable
		// again.
		if (actionInfo.getMovieId() == 0) {
			theatreLayout.setClickable(false);
			findViewById(R.id.gyt_action_detail_theatre_icon).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.gyt_action_detail_theatre_tv)).setTextColor(getResources().getColor(R.color.label_detail_not_click));
		}
	}

	RelativeLayout theatreLayout;
	ImageView tabIcon;
	TextView introText;

	/**
	 * 显示分享Dialog
	 */
	private void showShareDialog() {
		// Built on first use and reused for every later show; its content view gets an
		// ActionDetailShareListener.
		if (shareDialog == null) {
			shareDialog = new SimpleDialog(this, R.style.FullScreenDialog, R.layout.gyt_share_dialog, true);
			TextView tv = (TextView) shareDialog.findViewById(R.id.gyt_share_dialog_content);
			tv.setOnClickListener(new ActionDetailShareListener(this));
		}
		shareDialog.show();
	}

	/**
	 * 显示更新Dialog
	 */
	private void showUpdateDialog() {
		// Unlike the share dialog, a new dialog is built on every call, and
		// ActionDetailCancelListener receives a reference to it.
		SimpleDialog updateDialog = new SimpleDialog(this, R.style.FullScreenDialog, R.layout.gyt_update_dialog, true);
		TextView title = (TextView) updateDialog.findViewById(R.id.gyt_update_dialog_title);
		TextView content = (TextView) updateDialog.findViewById(R.id.gyt_update_dialog_content);
		Button confirm = (Button) updateDialog.findViewById(R.id.gyt_update_dialog_confirm_btn);
		title.setText(R.string.popup_dialog_title);
		content.setText(R.string.popup_dialog_content);
		confirm.setText(R.string.btn_confirm);
		confirm.setOnClickListener(new ActionDetailCancelListener(this, updateDialog));
		updateDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gyt_action_detail_titlebar_back_btn) {
			finish();
		} else if (v.getId() == R.id.gyt_home_titlebar_refresh_btn) {
			showShareDialog();
		} else if (v.getId() == R.id.gyt_action_detail_ticket_btn) {
			// Request code 0; onActivityResult looks only at the result code.
			if (updateRequired) {
				showUpdateDialog();
			} else {
				Intent intent = new Intent(this, TicketObtainAct.class);
				intent.putExtra("id", actionId);
				intent.putExtra("title", actionTitle);
				intent.putExtra("cinema", actionInfo.getCinema());
				startActivityForResult(intent, 0);
			}
		} else if (v.getId() == R.id.gyt_action_detail_movie) {
			Intent intent = new Intent(this, MovieInfoAct.class);
			String movieTitle = actionInfo.getMovieTitle();
			// The activity title is used when the movie title is empty or null.
			if ("".equals(movieTitle) || movieTitle == null) {
				intent.putExtra("title", actionTitle);
			} else {
				intent.putExtra("title", movieTitle);
			}
			intent.putExtra("director", actionInfo.getDirector());
			intent.putExtra("actor", actionInfo.getActor());
			intent.putExtra("type", actionInfo.getType());
			intent.putExtra("pubdate", actionInfo.getPubdate());
			intent.putExtra("pvideo", actionInfo.getPvideo());
			intent.putExtra("pbill", actionInfo.getPbill());
			intent.putExtra("intro", actionInfo.getIntro());

			startActivity(intent);
		} else if (v.getId() == R.id.gyt_action_detail_theatre) {
			// A result of 0 starts MovieInfoAct in the package named below; 1 selects the install
			// message and any other value the upgrade message.
			int result = AppUtil.checkMobileFreeVersion(this);
			if (result == 0) {
				Intent intent = new Intent();
				intent.setClassName("com.m1905.mobilefree", "com.m1905.mobilefree.activity.MovieInfoAct");
				// For a movie id of 0 a toast is shown instead of starting the activity.
				if (actionInfo.getMovieId() == 0) {
					Toast.makeText(this, "没有对应影讯信息", Toast.LENGTH_SHORT).show();
				} else {
					intent.putExtra("movieId", actionInfo.getMovieId());
					intent.putExtra("movieName", "");
					intent.putExtra("chooseCityId", HomeSubAct.cityId);
					intent.putExtra("fromgyt", true);
					startActivity(intent);
				}
			} else {
				if (result == 1) {
					UpdateHelper.dialogContent = "没有安装电影网客户端，请先安装";
				} else {
					UpdateHelper.dialogContent = "请升级到最新版电影网客户端";
				}

				// UpdateHelper is configured through static fields before showVersionDialog reads
				// them; with an empty download URL no dialog appears.
				UpdateHelper.useSdCard = false;
				UpdateHelper.shouldShowDialog = true;
				UpdateHelper.dialogTitle = "下载";
				UpdateHelper.downloadUrl = AppManager.appDownloadUrl;
				if (!"".equals(UpdateHelper.downloadUrl)) {
					UpdateHelper.showVersionDialog(this);
				}
			}
		} else if (v == longButton) {
			if (updateRequired) {
				showUpdateDialog();
			} else {
				Intent intent = new Intent(this, TicketObtainAct.class);
				intent.putExtra("id", actionId);
				intent.putExtra("title", actionTitle);
				intent.putExtra("cinema", actionInfo.getCinema());
				startActivityForResult(intent, 0);
			}
		} else if (v.getId() == R.id.gyt_action_detail_tab) {
			// Toggles the introduction text and swaps the icon to match.
			if (introText.getVisibility() == View.VISIBLE) {
				tabIcon.setBackgroundResource(R.drawable.gyt_detail_intro_icon_open);
				introText.setVisibility(View.GONE);
			} else {
				tabIcon.setBackgroundResource(R.drawable.gyt_detail_intro_icon_close);
				introText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, which otherwise throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gyt_action_detail);
		instance = this;
		// Extras are required; a launch without them throws here.
		actionId = getIntent().getExtras().getLong("id");
		actionTitle = getIntent().getExtras().getString("title");
		updateTime = getIntent().getExtras().getString("updatetime");
		// Cleared on each creation, so a value left by an earlier instance does not block joining.
		updateRequired = false;
		bindViews();
		loadingLayout = (RelativeLayout) findViewById(R.id.llLoading);
		ImageView loadingImage = (ImageView) findViewById(R.id.loadingImg);
		loadingImage.setBackgroundResource(R.drawable.loadinganim);
		loadingAnim = (AnimationDrawable) loadingImage.getBackground();
		ActionDetailTimerTask timerTask = new ActionDetailTimerTask(this);
		startTimer = new Timer(false);
		startTimer.schedule(timerTask, 100);
		// Kept unclickable until onDataLoaded, so the share dialog cannot open before the detail
		// arrives.
		findViewById(R.id.gyt_home_titlebar_refresh_btn).setClickable(false);
		// Hands run to AppManager.singleThreadExecutor to fetch the detail; the outcome comes back
		// through loadHandler.
		AppManager.singleThreadExecutor.execute(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// countdownTask exists only when the open-window branch ran, so this check guards both it
		// and countdownTimer; startTimer is always set in onCreate.
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTimer.cancel();
		}
		startTimer.cancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is ignored. 1 triggers the Sina share; -1 (the value of RESULT_OK)
		// closes this screen, flags MyActionSubAct to reload and opens tab 2 of MainTabAct.
		switch (resultCode) {
		case 1:
			autoShareSina();
			break;

		case -1:
			finish();
			MyActionSubAct.needsReload = true;
			Intent intent = new Intent(this, MainTabAct.class);
			intent.putExtra("tabIndex", 2);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Re-runs the fetch with the loading layout shown and the network error layout hidden.
		if (needReload) {
			findViewById(R.id.gyt_home_titlebar_refresh_btn).setClickable(true);
			findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
			findViewById(R.id.net_error_layout).setVisibility(View.GONE);
			AppManager.singleThreadExecutor.execute(this);
		}
		super.onResume();
	}

	/**
	 * 自动获取参数分享到新浪
	 */
	final void autoShareSina() {
		// The download address is appended to the shared text, so it is fetched first when empty.
		if ("".equals(AppManager.downloadAddress)) {
			DetailService.getInstance(this).fetchDownloadAddress();
		}
		// Sharing happens only when both stored Sina keys exist; otherwise the method does
		// nothing.
		if (AppManager.identifySp.contains("sina_access") && AppManager.identifySp.contains("sina_expires")) {
			String accessToken = AppManager.identifySp.getString("sina_access", "");
			String sinaExpires = AppManager.identifySp.getString("sina_expires", "");
			SinaShareManager sinaShare = SinaShareManager.getInstance();
			// The token is rebuilt from stored preferences and installed on the manager before
			// shareToSina reads it back.
			SinaAccessToken token = new SinaAccessToken(accessToken, AppManager.sinaAppSecret);
			token.setExpiresIn(sinaExpires);
			sinaShare.setAccessToken(token);
			String imagePath = "";
			if (actionInfo == null || "".equals(actionInfo.getThumbUrl())) {
			} else {
				// The path joins the cache directory with DateUtils.md5 of the thumbnail URL; an
				// empty URL leaves the path empty.
				imagePath = Constants.CACHE_DIR + DateUtils.md5(actionInfo.getThumbUrl());
			}
			try {
				shareToSina(actionInfo.getTitle() + " " + AppManager.downloadAddress, imagePath);
			} catch (SinaShareException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		try {
			// The response is stored in the shared AppManager.dataClient. The city name comes from
			// HomeSubAct.cityId; if findCityById returns null, getName throws and the catch
			// reports failure.
			AppManager.dataClient = DetailService.getInstance(this).fetchDetail(actionId, LocalityHelper.findCityById((int) HomeSubAct.cityId).getName());
			// A null response or any HTTP code other than 200 counts as failure.
			if (AppManager.dataClient == null || AppManager.dataClient.getCode() != HttpStatus.SC_OK) {
				loadHandler.sendEmptyMessage(-1);
				return;
			}
			// Result 0 marks success; actionInfo is replaced on this thread before 1 is sent.
			if (AppManager.dataClient.getResult() == 0) {
				actionInfo = (ActionInfo) AppManager.dataClient.getData();
			} else {
				Log.v("ActionDetailAct", "error!");
				loadHandler.sendEmptyMessage(-1);
				return;
			}
			loadHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			loadHandler.sendEmptyMessage(-1);
		}
	}
}
