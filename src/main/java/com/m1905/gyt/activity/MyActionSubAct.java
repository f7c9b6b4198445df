/*
 * Lists the user's actions under two tabs, in progress (actionType 1) and finished (2), loaded
 * page by page. loadData reads the stored username and phone and queues a MyActionSubLoader on
 * AppManager's single-thread executor. onDataLoaded merges fetchedItems into items, replacing them
 * on a refresh (loadMode 0) and appending on "more" (loadMode 2), then rebinds the list.
 * PullActivateLayout callbacks drive the pull-to-refresh header, where snapping to the top starts
 * a refresh that finishRefresh resets. The static needsReload flag and the needsRefresh field make
 * the screen reload when it comes back.
 */
package com.m1905.gyt.activity;

import android.app.ListActivity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.adapter.ActionListAdapter;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.ImageLoader;
import com.m1905.gyt.model.ActionItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public class MyActionSubAct extends ListActivity implements View.OnClickListener, ScrollVisibilityListener,
        PullListener {

    /**
     * Static, so it is shared by every instance; onRestart clears it and reloads when it is set.
     */
    protected static boolean needsReload = false;
    TextView processTab;// 未结束 /点击显示进行中的
    TextView finishTab;// 已结束 /点击显示完成的
    TextView noDataView;// 当前无数据

    ActionListAdapter listAdapter;//适配器

    int firstVisiblePosition;

    String username;
    String userPhone;

    RelativeLayout loadingLayout;//图片加载卡
    AnimationDrawable loadingAnimation;//图片加载动画
    Timer timer;

    private View footerView;

    // 下拉刷新
    private PullActivateLayout pullLayout;// 底层布局
    private TextView pullNote;// 提示文字：提示下拉刷新等
    private TextView refreshTimeText;// 提示文字：刷新时间
    private View progressView;// 旋转图像
    private View arrowIcon;// 箭头
    private Animation rotateUpAnim;// 向上旋转
    private Animation rotateDownAnim;// 向下旋转

    int actionType = 1;// 1：进行中 2：已结束
    /**
     * startRefresh sets 0 and the more button sets 2; onDataLoaded returns it to -1 after each
     * merge.
     */
    int loadMode = -1;// 0: refresh, 2: load more, -1: idle
    int pageNumber = 1;// 页码数
    /**
     * The page last fetched; onDataLoaded appends it to items, and its size decides whether the
     * footer stays.
     */
    ArrayList fetchedItems = new ArrayList();
    ArrayList items = new ArrayList();
    boolean needsRefresh = false;
    private boolean refreshing = false;// 刷新中布尔值、避免重复刷新
    Handler handler = new MyActionSubHandler(this);

    /**
     * Hides the loading overlay and shows the title and content bars, then merges the page into
     * items. A new adapter is built only when listAdapter is null, which happens on the first load
     * or after switching to the finished tab. Otherwise the existing adapter gets the list and the
     * mode, and the selection moves.
     */
    final void onDataLoaded() {
        loadingAnimation.stop();
        loadingLayout.setVisibility(View.GONE);

        findViewById(R.id.gyt_action_titlebar).setVisibility(View.VISIBLE);
        findViewById(R.id.gyt_action_contentbar_layout).setVisibility(View.VISIBLE);

        // Only a refresh discards shown items here; tab switches and reloads clear items
        // themselves before loading, and "more" appends.
        if (loadMode == 0)
            items.clear();

        items.addAll(fetchedItems);

        if (items.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }

        if (listAdapter == null) {
            listAdapter = new ActionListAdapter(this, items, actionType, getListView());

            getListView().setAdapter(listAdapter);
        } else {
            getListView().setScrollbarFadingEnabled(true);
            listAdapter.setItems(items);
            listAdapter.setMode(actionType);
            listAdapter.notifyDataSetChanged();

            // 设置有焦点
            getListView().requestFocusFromTouch();

            // After "more", the list jumps to three rows below the row that was first visible when
            // the button was tapped; first visible 17 gives selection 20.
            if (loadMode == 2)
                getListView().setSelection(firstVisiblePosition + 3);
            else {
                getListView().setSelection(0);
            }

            getListView().clearFocus();
        }
        // A page with fewer than 20 items is taken as the last one, so the footer is removed. A
        // full page puts it back if a shorter page (the other tab, an earlier "more") removed it.
        if (fetchedItems.size() < 20) {
            getListView().removeFooterView(footerView);
        } else if (getListView().getFooterViewsCount() < 1) {
            getListView().addFooterView(footerView);
        }
        // Back to idle, so a later load with no mode set appends instead of replacing.
        loadMode = -1;
    }

    /**
     * Rereads the credentials from AppManager.identifySp, using an empty string when a key is
     * absent, before queuing the loader. The single-thread executor runs queued loads one at a
     * time in submission order.
     */
    final void loadData() {
        username = AppManager.identifySp.getString("username", "");
        userPhone = AppManager.identifySp.getString("userphone", "");
        AppManager.singleThreadExecutor.execute(new MyActionSubLoader(this));
    }

    private void bindTitleBar() {
        processTab = (TextView) findViewById(R.id.gyt_action_titlebar_process);
        finishTab = (TextView) findViewById(R.id.gyt_action_titlebar_finish);

        processTab.setOnClickListener(this);
        finishTab.setOnClickListener(this);
    }

    private void initPullLayout() {

        rotateUpAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
        rotateDownAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_down);

        pullLayout = (PullActivateLayout) findViewById(R.id.gyt_action_contentbar_layout);
        pullLayout.setScrollVisibilityListener(this);
        pullLayout.setPullListener(this);
        progressView = findViewById(android.R.id.progress);
        arrowIcon = findViewById(android.R.id.icon);
        pullNote = (TextView) findViewById(R.id.pull_note);
        refreshTimeText = (TextView) findViewById(R.id.refresh_time);
        refreshTimeText.setText(R.string.pull_to_refresh_last_update_label);
        updateTimestamp();

        pullNote.setText(R.string.pull_to_refresh_pull_label);
    }

    /**
     * The refreshing flag keeps a second snap from queuing another load while one is pending. A
     * refresh always restarts from page 1 in replace mode.
     */
    private void startRefresh() {
        if (!refreshing) {
            refreshing = true;

            pullLayout.setRefreshing(true);

            arrowIcon.clearAnimation();
            arrowIcon.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);

            pullNote.setText(R.string.pull_to_refresh_refreshing_label);

            loadMode = 0;
            pageNumber = 1;
            loadData();
        }
    }

    /**
     * Does nothing unless a refresh is in progress. If the header is still pulled out, it returns
     * to the release hint and the up-rotated arrow, otherwise to the pull hint; the timestamp is
     * updated either way.
     */
    final void finishRefresh() {
        if (refreshing) {
            refreshing = false;

            pullLayout.setRefreshing(false);
            pullLayout.rollUp();

            arrowIcon.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            if (pullLayout.isPulledOut()) {
                pullNote.setText(R.string.pull_to_refresh_release_label);
                arrowIcon.clearAnimation();
                arrowIcon.startAnimation(rotateUpAnim);
            } else {
                pullNote.setText(R.string.pull_to_refresh_pull_label);
            }

            updateTimestamp();
        }
    }

    /**
     * Starts image loads for at most the first five fetched items into throwaway ImageViews, then
     * blocks the calling thread for 300 ms; 12 items load 5 images, 3 items load 3.
     */
    final void preloadImages() {
        int imageMax = fetchedItems.size() <= 5 ? fetchedItems.size() : 5;
        for (int i = 0; i < imageMax; i++) {
            ImageLoader.display(((ActionItem) fetchedItems.get(i)).getImageUrl(), new ImageView(this), 0);
        }
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void updateTimestamp() {
        Date date = new Date(System.currentTimeMillis());

        // SimpleDateFormat uses the default time zone and locale, with HH giving a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        refreshTimeText.setText(getString(R.string.pull_to_refresh_current_upate_label) + sdf.format(date));
    }

    /**
     * Tapping the tab that is already active does nothing. Switching tabs clears items, restyles
     * both tabs, resets to page 1, shows the loading overlay and loads. The footer's more button
     * remembers the first visible row, advances the page and loads in append mode.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gyt_action_titlebar_process) {
            if (actionType == 1)
                return;
            items.clear();
            processTab.setBackgroundResource(R.drawable.gyt_my_action_yes);
            finishTab.setBackgroundResource(R.drawable.gyt_my_action_no_right);
            actionType = 1;
            pageNumber = 1;
            loadingAnimation.start();
            loadingLayout.setVisibility(View.VISIBLE);
            loadData();

        } else if (v.getId() == R.id.gyt_action_titlebar_finish) {
            if (actionType == 2)
                return;
            items.clear();
            finishTab.setBackgroundResource(R.drawable.gyt_my_action_yes);
            processTab.setBackgroundResource(R.drawable.gyt_my_action_no);
            actionType = 2;
            pageNumber = 1;
            // Only this switch drops the adapter, so onDataLoaded builds a new one with the
            // finished mode; the in-progress switch reuses the existing adapter and sets its mode.
            listAdapter = null;
            loadingAnimation.start();
            loadingLayout.setVisibility(View.VISIBLE);
            loadData();
        } else if (v.getId() == R.id.btn_more) {
            loadMode = 2;
            firstVisiblePosition = getListView().getFirstVisiblePosition();
            pageNumber++;
            loadData();
        }
        // Any click hides the no-data text; onDataLoaded shows it again if the merged list is
        // still empty.
        if (noDataView.getVisibility() == View.VISIBLE)
            noDataView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gyt_action);

        bindTitleBar();

        loadingLayout = (RelativeLayout) findViewById(R.id.llLoading);
        ImageView loadingImg = (ImageView) findViewById(R.id.loadingImg);
        loadingImg.setBackgroundResource(R.drawable.loadinganim);
        // The loading image's background is the animation; onDataLoaded stops it and the tab
        // switches restart it.
        loadingAnimation = (AnimationDrawable) loadingImg.getBackground();

        MyActionSubStartTask task = new MyActionSubStartTask(this);
        // Timer(false) runs the task on a non-daemon thread, 100 ms after creation; onDestroy
        // cancels it.
        timer = new Timer(false);
        // Besides this delayed task, onCreate also calls loadData directly at its end.
        timer.schedule(task, 100);

        initPullLayout();

        noDataView = (TextView) findViewById(R.id.gyt_action_no_data);
        noDataView.setOnClickListener(new MyActionTabClickListener(this));

        // footer view
        footerView = getLayoutInflater().inflate(R.layout.gyt_listfoot, null);
        TextView tv = ((TextView) footerView.findViewById(R.id.btn_more));
        tv.setOnClickListener(this);

        // The footer is attached before the first load so onDataLoaded has a view to keep or
        // remove.
        getListView().addFooterView(footerView);

        loadData();
    }

    @Override
    public void onHide() {
        // Nothing to do
    }

    @Override
    public void onPullIn() {
        // Ignored during a refresh so the refreshing hint and spinner stay in place.
        if (!refreshing) {

            pullNote.setText(R.string.pull_to_refresh_pull_label);

            arrowIcon.clearAnimation();
            arrowIcon.startAnimation(rotateDownAnim);
        }
    }

    @Override
    public void onPullOut() {
        // Ignored during a refresh, as in onPullIn.
        if (!refreshing) {

            pullNote.setText(R.string.pull_to_refresh_release_label);

            arrowIcon.clearAnimation();
            arrowIcon.startAnimation(rotateUpAnim);
        }
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // The flag is cleared before reloading, so setting it once causes one reload.
        if (needsReload) {
            needsReload = false;
            items.clear();

            // On the finished tab, this switches to the in-progress tab, which loads. On the
            // in-progress tab, it reloads from page 1.
            if (actionType == 2)
                onClick(processTab);
            else {
                pageNumber = 1;
                loadData();
            }
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // 网络出错后点击重试重新刷新网络
        if (needsRefresh) {
            // needsRefresh is not cleared in this class, so every resume reloads while it stays
            // true.
            findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
            findViewById(R.id.net_error_layout).setVisibility(View.GONE);
            items.clear();
            pageNumber = 1;
            loadData();
        }
        super.onResume();
    }

    @Override
    public void onShow() {
        // Nothing to do
    }

    @Override
    public void onSnapToTop() {
        // Reaching the top snap is what starts a refresh; startRefresh ignores it while one is
        // already running.
        startRefresh();
    }
}
