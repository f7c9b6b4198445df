/*
 * Ticket-grab form: shows the movie title and cinema choices from the intent, pre-fills name and
 * phone from AppManager.identifySp, and on a valid submit starts the loading overlay, a one-shot
 * Timer and a TicketQueryTask on AppManager.singleThreadExecutor. showResult later swaps the form
 * for the outcome layout; a success saves name and phone for the next visit, and its button
 * finishes with RESULT_OK.
 */
package com.m1905.gyt.activity;

import android.app.Activity;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.model.ApplyResult;
import com.m1905.gyt.util.AppUtil;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 
 * 抢票
 *
 */
public class TicketObtainAct extends BaseActivity implements View.OnClickListener{
	
	RelativeLayout progressLayout;
	/**
	 * Read from the id extra in onCreate; getLong gives 0 when that extra is missing.
	 */
	Long ticketId;
	private LinearLayout afterLayout;
	private String movieTitle;
	private String cinemaStr;
	
	/**
	 * Outcome that showResult reads; a fresh ApplyResult until something replaces or fills it.
	 */
	ApplyResult result=new ApplyResult();
	
	EditText userItem;
	EditText phoneItem;
	EditText descItem;
	
	TextView titleText;
	TextView theatreItem;
	
	boolean isAddressListShow = false;//地址列表是否显示
	
	/**
	 * Ends equal to the number of cinemas after initTheatreList's loop, since that loop uses this
	 * field as its counter.
	 */
	int theatreIndex=0;
	ImageView addressArrow;
	TextView addressText;
	
	LinearLayout addressList;
	
	/**
	 * Frame animation taken from loadingImg's background in onCreate; started on submit, stopped
	 * in showResult.
	 */
	AnimationDrawable loadingAnimation;
	/**
	 * Holds the latest submit's Timer so a new submit or onDestroy can cancel it.
	 */
	Timer timer;
	
	/**
	 * Hides the form and loading overlay, shows the after layout and fills it from result; the
	 * success button gets this activity as its listener on both outcomes.
	 */
	final void showResult() {
		findViewById(R.id.gyt_ticket_info).setVisibility(View.GONE);
		afterLayout.setVisibility(View.VISIBLE);
		loadingAnimation.stop();
		progressLayout.setVisibility(View.GONE);
		
		TextView afterTitle = (TextView) findViewById(R.id.gyt_ticket_after_info);
		Button submitBtn = (Button) findViewById(R.id.gyt_ticket_success_submit_btn);
		submitBtn.setOnClickListener(this);
		
		// Success marks ActionDetailAct for update and stores name and phone for the next form.
		if(result.isSuccess()){
			ActionDetailAct.updateRequired = true;
			titleText.setText(R.string.ticket_after_success_title);
			afterTitle.setText(R.string.ticket_success_title);
			submitBtn.setVisibility(View.VISIBLE);
			saveUserInfo();
		} else {
			titleText.setText(R.string.ticket_after_error_title);
			submitBtn.setVisibility(View.GONE);
			findViewById(R.id.gyt_ticket_success_hint).setVisibility(View.GONE);
			findViewById(R.id.gyt_ticket_success_hint_1).setVisibility(View.GONE);
			
			String errorMessage;
			// Error codes 1 to 3 pick their own reason; any other code, 0 included, falls to
			// reason_0.
			switch (result.getErrorCode()) {
			case 1:
				errorMessage = getString(R.string.ticket_after_error_reason_1);
				break;
			case 2:
				errorMessage = getString(R.string.ticket_after_error_reason_2);
				break;
			case 3:
				errorMessage = getString(R.string.ticket_after_error_reason_3);
				break;
			default:
				errorMessage = getString(R.string.ticket_after_error_reason_0);
				break;
			}
			afterTitle.setText(errorMessage);
		}
	}
	
	/**
	 * The executor runs one task at a time, so a second submit queues behind the first instead of
	 * running beside it.
	 */
	private void submitTicket(){
		Runnable submitTask = new TicketQueryTask(this);
		AppManager.singleThreadExecutor.execute(submitTask);
	}
	
	private void bindSubmitButton(){
		findViewById(R.id.gyt_ticket_info_submit_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		// Checks stop at the first failure, in order: empty name, empty phone, then phone format,
		// all on trimmed text.
		if(v.getId() == R.id.gyt_ticket_info_submit_btn){
			if("".equals(userItem.getText().toString().trim())){
				Toast.makeText(this, getString(R.string.ticket_not_null_info), Toast.LENGTH_SHORT).show();
			} else if("".equals(phoneItem.getText().toString().trim())){
				Toast.makeText(this, getString(R.string.ticket_not_null_phone), Toast.LENGTH_SHORT).show();
			} else if(!AppUtil.isValidPhone(phoneItem.getText().toString().trim())){
				Toast.makeText(this, getString(R.string.ticket_not_is_phone), Toast.LENGTH_SHORT).show();
			}else{
				TicketObtainTimerTask tt = new TicketObtainTimerTask(this);
				// A non-daemon Timer whose task fires once, 100 ms after the click, on the Timer's
				// own thread. The Timer of an earlier submit is cancelled, and so is this one in
				// onDestroy.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer(false);
				timer.schedule(tt, 100);
				
				// Overlay and animation are up before the query task is queued.
				loadingAnimation.start();
				progressLayout.setVisibility(View.VISIBLE);
				
				submitTicket();
			}
		}
		else if(v.getId() == R.id.gyt_ticket_address_layout){//点击影院地址，收起或展开影院列表
			// Toggles the cinema list under the address row; initTheatreList makes that row
			// unclickable when there are fewer than two cinemas.
			if(isAddressListShow){
				addressList.setVisibility(View.GONE);
				isAddressListShow = false;
			}else {
				addressList.setVisibility(View.VISIBLE);
				isAddressListShow = true;
			}
		}else if(v.getId() == R.id.gyt_ticket_success_submit_btn) {//提交成功按钮
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Created during field initialisation, so it binds to the Looper of the thread constructing
	 * the activity, which for an Android activity is the main thread.
	 */
	Handler handler=new TicketObtainHandler(this);
	
	/**
	 * Sets up title bar, movie title, after layout, user fields, hint and cinema list;
	 * initUserInfo must run before anything reads userItem or phoneItem.
	 */
	private void initViews(){
		ImageButton backBt=(ImageButton) findViewById(R.id.gyt_ticket_titlebar_back_btn);
		backBt.setOnClickListener(new FinishClickListener(this));
		
		titleText=(TextView) findViewById(R.id.gyt_ticket_titlebar_title);
		titleText.setText(R.string.ticket_info_titlebar_title);
		
		TextView titleTextView=(TextView) findViewById(R.id.gyt_ticket_info_contentbar_title);
		titleTextView.setText(movieTitle);
		afterLayout = (LinearLayout) findViewById(R.id.gyt_ticket_after);
		
		initUserInfo();
		
		TextView hint = (TextView) findViewById(R.id.gyt_ticket_info_hint);
		hint.setText(Html.fromHtml("1. 请正确填写观影人的电话及姓名，以方便影院核对信息。<br/>2. 抢票仅限观影人本人。"));
		
		initTheatreList();
	}
	
	private void initUserInfo() {
		userItem=(EditText) findViewById(R.id.gyt_ticket_info_contentbar_name);//名字
		phoneItem=(EditText) findViewById(R.id.gyt_ticket_info_contentbar_phone);//手机号
		descItem=(EditText) findViewById(R.id.gyt_ticket_info_contentbar_mark);//备注
		
		// Stored empty strings are skipped, so the fields keep their layout text.
		if(!"".equals(AppManager.identifySp.getString("username", ""))){
			userItem.setText(AppManager.identifySp.getString("username", ""));
		}
		if(!"".equals(AppManager.identifySp.getString("userphone", ""))){
			phoneItem.setText(AppManager.identifySp.getString("userphone", ""));
		}
	}
	
	/**
	 * cinemaStr holds entries split by '|', each as name,address; for A,a1|B,b2 the form shows A
	 * and a1, and both names become rows in the picker.
	 */
	private void initTheatreList() {
		theatreItem=(TextView) findViewById(R.id.gyt_ticket_info_contentbar_theatre);//影院名
		
		RelativeLayout addressLayout = (RelativeLayout) findViewById(R.id.gyt_ticket_address_layout);//更换影院的布局
		addressLayout.setOnClickListener(this);
		
		addressArrow=(ImageView) findViewById(R.id.gyt_ticket_address_jiantou);//地址右箭头
		addressText=(TextView) findViewById(R.id.gyt_ticket_info_contentbar_address_tv);//影院地址
		
		addressList=(LinearLayout) findViewById(R.id.gyt_ticket_address_lv);//地址列表
		
		RelativeLayout popupLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.gyt_ticket_theatre_popup, null);
		LinearLayout layout = (LinearLayout) popupLayout.findViewById(R.id.gyt_ticket_theatre_lv_ll);
		
		if(cinemaStr != null && !"".equals(cinemaStr)) {
			final String[] cinemas = cinemaStr.split("\\|");
			// The first entry must contain a comma, or index 1 throws and onCreate shows the crash
			// dialog.
			theatreItem.setText(cinemas[0].split(",")[0]);
			addressText.setText(cinemas[0].split(",")[1]);
			
			// One cinema leaves nothing to pick, so the arrow goes and the row is made unclickable
			// after setOnClickListener had made it clickable.
			if (cinemas.length == 1) {
				addressArrow.setVisibility(View.GONE);
				addressLayout.setClickable(false);
			} else if (cinemas.length > 1) {
				final ArrayList<TextView> textViewArrayList = new ArrayList<TextView>();
				// the field serves as the loop counter
				for (theatreIndex = 0; theatreIndex < cinemas.length; theatreIndex++) {
					LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gyt_ticket_theatre_popup_item, null);
					TextView tv = (TextView) ll.findViewById(R.id.gyt_ticket_theatre_popup_item_tv);
					tv.setText(cinemas[theatreIndex].split(",")[0]);
					
					if(theatreIndex == 0) {
						tv.setBackgroundResource(R.drawable.gyt_bg_ticket_theatre_popup_select);
					}
					
					tv.setTextSize(14);
					tv.setTextColor(getResources().getColor(R.color.label_list_content));
					// The tag carries the row's index into cinemas.
					tv.setTag(theatreIndex);
					textViewArrayList.add(tv);
					// Every row's listener holds the same textViewArrayList, which contains all
					// rows once the loop ends.
					tv.setOnClickListener(new TheatreItemClickListener(this, cinemas, textViewArrayList));
					// The last row hides its bottom border.
					if(theatreIndex == cinemas.length-1) {
						View border = ll.findViewById(R.id.gyt_ticket_theatre_item_border);
						border.setVisibility(View.GONE);
					}
					layout.addView(ll);
				}
			}
			// The popup is attached even for a single cinema, where its row container stays empty.
			addressList.addView(popupLayout);
			if(isAddressListShow) {
				addressList.setVisibility(View.VISIBLE);
			} else {
				addressList.setVisibility(View.GONE);
			}
		} else {
			addressArrow.setVisibility(View.GONE);
			TextView addressText=(TextView) findViewById(R.id.gyt_ticket_info_contentbar_address_tv);//影院地址
			addressText.setVisibility(View.GONE);
			addressLayout.setClickable(false);
		}
	}
	
	/**
	 * Writes through AppManager.identifyEditor with commit, which writes synchronously on the
	 * calling thread.
	 */
	private void saveUserInfo(){
		Editor editor=AppManager.identifyEditor;
		editor.putString("username", userItem.getText().toString());
		editor.putString("userphone", phoneItem.getText().toString());
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gyt_ticket);
		
		// Extras must be present; id, title and cinema feed ticketId, the content bar title and
		// the cinema list.
		Bundle extras=getIntent().getExtras();
		ticketId=extras.getLong("id");
		movieTitle=extras.getString("title");
		cinemaStr=extras.getString("cinema");
		
		progressLayout=(RelativeLayout) findViewById(R.id.llLoading);
		ImageView iv = (ImageView) findViewById(R.id.loadingImg);
		iv.setBackgroundResource(R.drawable.loadinganim);
		// The background is an AnimationDrawable, so it can be cast here and started later.
		loadingAnimation=(AnimationDrawable) iv.getBackground();
		
		// If building the form fails, the crash dialog is shown and the listener binding below is
		// skipped.
		try {
			initViews();
			bindSubmitButton();
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.showCrashDialog(this);
			return;
		}
		
		findViewById(R.id.gyt_ticket_success_submit_btn).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending one-shot Timer so its non-daemon thread doesn't outlive the
		// activity.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
