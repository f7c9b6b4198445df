/*
 * Shows a city's list of home items, loading pages in the background and merging them into the
 * list on screen. loadData hands a HomeDataLoader to AppManager's single-thread executor, and
 * updateList folds dataList into displayList according to loadMode, which callers set first: 0 for
 * a pull refresh that replaces the list, 2 for a "more" page that appends and keeps the scroll
 * spot, and -1 otherwise. The city comes from saved settings or from the city dialog, and
 * cancelling that dialog reloads the data. The pull header drives startRefreshing, and
 * stopRefreshing puts the header back into its idle state.
 */
package com.m1905.gyt.activity;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.adapter.HomeListAdapter;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.LocalityHelper;
import com.m1905.gyt.common.UpdateHelper;
import com.m1905.gyt.dialog.AreaDialog;
import com.m1905.gyt.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public class HomeSubAct extends ListActivity implements DialogInterface.OnCancelListener, View.OnClickListener, ScrollVisibilityListener, PullListener {
    AreaDialog cityDialog;
    /**
     * updateList reads this as the newest batch and appends it to displayList, the list that backs
     * the adapter.
     */
    ArrayList dataList = new ArrayList();
    TextView areaButton;
    /**
     * Page to fetch: set back to 1 by a pull refresh and by onCancel, and raised by one on each
     * "more" click.
     */
    int pageNumber = 1;
    TextView noDataView;
    /**
     * 0 means replace the list, 2 means append and restore the scroll position, and -1 means plain
     * append; updateList sets it back to -1 when it finishes.
     */
    int loadMode = -1;
    boolean needReload = false;
    /**
     * First visible row at the moment "more" was clicked, used by updateList to scroll back near
     * it.
     */
    int lastVisiblePosition;
    /**
     * Shared by every instance and taken from AppManager.savedCityId when the class loads;
     * initTitleBarAndFooter and onCancel replace it later.
     */
    protected static long cityId = AppManager.savedCityId;
    ArrayList displayList = new ArrayList();
    HomeListAdapter adapter;
    RelativeLayout loadingLayout;
    AnimationDrawable loadingAnimation;
    RelativeLayout cityButton;
    Timer timer;

    private View footerView;

    // 刷新的图标
    private PullActivateLayout pullLayout;
    private View progressView;
    private View iconView;
    private TextView pullNoteText;
    private TextView refreshTimeText;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;
    private boolean loading = false; // 是否在刷新
    Handler handler = new HomeSubHandler(HomeSubAct.this);

    // 刷新内容
    final void loadData(boolean displayLoadingAnimation) {
        // Hides the empty-list notice while a load runs; updateList shows it again if the result
        // is still empty.
        if (noDataView.getVisibility() == View.VISIBLE) {
            noDataView.setVisibility(View.GONE);
        }

        if (displayLoadingAnimation) {
            loadingAnimation.start();
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // The loader runs off the UI thread, so loadMode and pageNumber must be set before this
        // call.
        AppManager.singleThreadExecutor.execute(new HomeDataLoader(this));

    }

    private void reloadData() {
        // Clearing here makes the next updateList start from an empty list, because modes other
        // than 0 only append.
        displayList.clear();
        loadData(true);

        // Tells CurrentSubAct to load again, but only when an instance of it exists.
        if (CurrentSubAct.instance != null)
            CurrentSubAct.shouldLoad = true;
    }

    // 更新数据
    final void updateList() {
        // Ends the full-screen loading state from loadData(true) and shows the content bar,
        // whichever mode ran.
        loadingAnimation.stop();
        loadingLayout.setVisibility(View.GONE);

        findViewById(R.id.gyt_home_contentbar_rl).setVisibility(View.VISIBLE);

        // Mode 0 replaces the list, while modes -1 and 2 append: a second page of 20 added to a
        // first page of 20 leaves 40 rows on screen.
        if (loadMode == 0) displayList.clear();
        displayList.addAll(dataList);

        if (displayList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        }

        // The first fill creates the adapter and may show the version dialog; later fills reuse
        // the adapter and only notify it.
        if (adapter == null) {
            if (UpdateHelper.shouldShowDialog)
                UpdateHelper.showVersionDialog(HomeSubAct.this);

            adapter = new HomeListAdapter(this, displayList, getListView());
            setListAdapter(adapter);
        } else {
            adapter.setItems(displayList);
            adapter.notifyDataSetChanged();
            getListView().requestFocusFromTouch();
            // Mode 2 lands three rows past where the user was: a first visible row of 10 gives
            // selection 13. Any other mode jumps back to the top.
            if (loadMode == 2)
                getListView().setSelection(lastVisiblePosition + 3);
            else
                getListView().setSelection(0);
            getListView().clearFocus();
        }

        // A batch of fewer than 20 is taken as the last page, so the "more" footer is removed; a
        // full batch puts the footer back, and the count check keeps it from being added twice.
        if (dataList.size() < 20) {
            getListView().removeFooterView(footerView);
        } else if (getListView().getFooterViewsCount() < 1) {
            getListView().addFooterView(footerView);
        }

        // Reset so that a later load with no mode set appends.
        loadMode = -1;
    }

    private void initTitleBarAndFooter() {
        noDataView = (TextView)findViewById(R.id.gyt_home_no_data);
        findViewById(R.id.gyt_home_titlebar_report_btn).setOnClickListener(HomeSubAct.this);
        areaButton = (TextView)findViewById(R.id.gyt_home_titlebar_area_btn);
        cityButton = (RelativeLayout)findViewById(R.id.gyt_home_titlebar_city_btn);

        LocalityHelper.applyChosenCity();
        // Nothing in memory: fall back to the id stored under "chooseCityId", where -1 still means
        // no city has been chosen.
        if (AppManager.savedCityId == -1)
            AppManager.savedCityId = AppManager.identifySp.getLong("chooseCityId", -1);

        cityDialog = new AreaDialog(HomeSubAct.this, R.style.FullScreenDialog);
        cityDialog.setOnCancelListener(HomeSubAct.this);

        // With no city the dialog opens and onCreate skips the first load, leaving onCancel to
        // start it. A saved id of 0 stands for AppManager.chooseCityId; any other id is looked up
        // so the dialog preselects its row.
        if (AppManager.savedCityId == -1)
            cityDialog.show();
        else {
            cityId = AppManager.savedCityId;
            if (AppManager.savedCityId == 0)
                cityId = AppManager.chooseCityId;
            else {
                AppManager.selectedCityIndex = LocalityHelper.indexOfCity((int) cityId);
                cityDialog.selectedPosition = AppManager.selectedCityIndex;
            }

            if (LocalityHelper.findCityById((int) cityId) != null)
                areaButton.setText(LocalityHelper.findCityById((int) cityId).getName());
        }
        cityButton.setOnClickListener(HomeSubAct.this);

        // Added here, before updateList sets the adapter; updateList later removes it or adds it
        // back.
        footerView = getLayoutInflater().inflate(R.layout.gyt_listfoot, null);
        ((TextView)footerView.findViewById(R.id.btn_more)).setOnClickListener(this);
        getListView().addFooterView(footerView);
    }

    private void initPullLayout() {
        rotateUpAnimation = AnimationUtils.loadAnimation(HomeSubAct.this, R.anim.rotate_up);
        rotateDownAnimation = AnimationUtils.loadAnimation(HomeSubAct.this, R.anim.rotate_down);

        // The pull layout reports pulls, snaps and scroll visibility back to this activity.
        pullLayout = (PullActivateLayout)findViewById(R.id.gyt_home_contentbar_rl);
        pullLayout.setScrollVisibilityListener(HomeSubAct.this);
        pullLayout.setPullListener(HomeSubAct.this);
        progressView = findViewById(android.R.id.progress);
        iconView = findViewById(android.R.id.icon);
        pullNoteText = (TextView) findViewById(R.id.pull_note);
        refreshTimeText = (TextView) findViewById(R.id.refresh_time);
        refreshTimeText.setText(R.string.pull_to_refresh_last_update_label);
        updateRefreshTime();
        pullNoteText.setText(R.string.pull_to_refresh_pull_label);
    }

    private void startRefreshing() {
        // Repeated snaps are ignored while a refresh is running.
        if (!loading) {
            loading = true;
            pullLayout.setRefreshing(true);
            iconView.clearAnimation();
            iconView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            pullNoteText.setText(R.string.pull_to_refresh_refreshing_label);

            // A refresh reloads from page 1 and replaces the list. It passes false because the
            // pull header already shows progress, so the full-screen animation is not needed.
            loadMode = 0;
            pageNumber = 1;
            loadData(false);
        }
    }

    // 刷新完毕
    final void stopRefreshing() {
        // Does nothing unless startRefreshing set loading, so loads started elsewhere leave the
        // header untouched.
        if (loading) {
            loading = false;
            pullLayout.setRefreshing(false);
            pullLayout.rollUp();
            iconView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            // If the user is still pulling past the threshold, the header returns to its release
            // state with the arrow turned up.
            if (pullLayout.isPulledOut()) {
                pullNoteText.setText(R.string.pull_to_refresh_release_label);
                iconView.clearAnimation();
                iconView.startAnimation(rotateUpAnimation);
            } else {
                pullNoteText.setText(R.string.pull_to_refresh_pull_label);
            }
            updateRefreshTime();
        }
    }

    /**
     * Blocks the calling thread for 300 ms; an interrupt ends the wait early and only its stack
     * trace is printed.
     */
    final void pauseBriefly() {
        int startIndex = 0;
        int endIndex = 7;
        if (dataList.size() > 7)
            endIndex = 7;
        else
            endIndex = dataList.size();

        for (int i = startIndex; i < endIndex; i++) {
        }

        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    public void updateRefreshTime() {
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        refreshTimeText.setText(getString(R.string.pull_to_refresh_current_upate_label) + fmt.format(dt));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The page goes back to 1 however the dialog closed.
        pageNumber = 1;

        // Reason 1 with no city ever chosen records 0, meaning the chooseCityId city, and loads
        // it. Reason 0 loads whichever city is now saved. Any other case, including reason 1 once
        // a city is set, loads nothing.
        if (cityDialog.dismissReason == 1 && AppManager.savedCityId == -1) {
            AppManager.savedCityId = 0;
            cityId = AppManager.chooseCityId;
            reloadData();
        } else if (cityDialog.dismissReason == 0) {
            if (AppManager.savedCityId == 0)
                cityId = AppManager.chooseCityId;
            else
                cityId = AppManager.savedCityId;
            reloadData();
        }

        // A negative id falls back to chooseCityId before the label is updated.
        if (cityId < 0)
            cityId = AppManager.chooseCityId;
        // An unknown id keeps the label as it is.
        if (LocalityHelper.findCityById((int) cityId) != null)
            areaButton.setText(LocalityHelper.findCityById((int) cityId).getName());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.gyt_home_titlebar_city_btn) {
            // Opens the dialog with the current city's row preselected.
            cityDialog.selectedPosition = AppManager.selectedCityIndex;
            cityDialog.show();
        } else if (view.getId() == R.id.gyt_home_titlebar_report_btn) {
            Intent i = new Intent(HomeSubAct.this, ReportHomeAct.class);
            startActivity(i);
        } else if (view.getId() == R.id.btn_more) {
            // Appends the next page and keeps the scroll spot; see updateList.
            loadMode = 2;
            lastVisiblePosition = getListView().getFirstVisiblePosition();
            pageNumber++;
            loadData(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gyt_home);

        loadingLayout = (RelativeLayout) findViewById(R.id.llLoading);
        ImageView imgView = (ImageView) findViewById(R.id.loadingImg);
        imgView.setBackgroundResource(R.drawable.loadinganim);
        loadingAnimation = (AnimationDrawable) imgView.getBackground();

        // A non-daemon Timer runs HomeSubTimerTask once after 100 ms; onDestroy cancels it.
        HomeSubTimerTask timerTask = new HomeSubTimerTask(HomeSubAct.this);
        timer = new Timer(false);
        timer.schedule(timerTask, 100);

        try {
            initTitleBarAndFooter();
            initPullLayout();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showCrashDialogWithRestart(HomeSubAct.this, true);
            return;
        }

        // Loads at once only when a city is known; otherwise onCancel starts the first load.
        if (AppManager.savedCityId != -1)
            loadData(false);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onPullIn() {
        // While a refresh runs, pull gestures leave the label and arrow alone.
        if (!loading) {
            pullNoteText.setText(R.string.pull_to_refresh_pull_label);
            iconView.clearAnimation();
            iconView.startAnimation(rotateDownAnimation);
        }
    }

    @Override
    public void onPullOut() {
        if (!loading) {
            pullNoteText.setText(R.string.pull_to_refresh_release_label);
            iconView.clearAnimation();
            iconView.startAnimation(rotateUpAnimation);
        }
    }

    @Override
    protected void onResume() {
        // When needReload is set, shows the loading layout, hides the network-error layout and
        // loads again, keeping the current loadMode.
        if (needReload) {
            findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
            findViewById(R.id.net_error_layout).setVisibility(View.GONE);
            loadData(true);
        }
        super.onResume();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onSnapToTop() {
        // Snapping the pulled header to the top is what starts a refresh.
        startRefreshing();
    }
}
