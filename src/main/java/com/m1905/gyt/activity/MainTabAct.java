/*
 * Hosts the four main screens as tabs, each starting its own activity, with indicators built by
 * createTabView and restyled on each change by MainTabChangeListener. Intent extras pick the
 * starting tab, both at creation and when a new intent reaches the running instance. The back key
 * is caught to show an exit confirmation instead of leaving at once. The static tabHost and
 * activity fields expose this host to other classes.
 */
package com.m1905.gyt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.util.AppUtil;

public class MainTabAct extends TabActivity {
    /**
     * Index of the tab styled as selected when the screen is built.
     */
    int selectedTab = 0;
    public static TabHost tabHost;
    public static Activity activity;

    /**
     * The "tag" extra of the launching intent; -1 opens the third tab.
     */
    Long tagValue = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        setContentView(R.layout.gyt_main);

        activity = MainTabAct.this;
        try {
            // getExtras is null when the intent carries no extras, and the exception this causes
            // shows the crash dialog and stops setup. A missing "tag" key reads as 0.
            Bundle bundle = getIntent().getExtras();
            tagValue = bundle.getLong("tag");
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showCrashDialogWithRestart(MainTabAct.this, false);
            return;
        }

        tabHost = this.getTabHost();
        TabWidget tabWidget = tabHost.getTabWidget();

        // Tabs are added in the order 0 to 3, and the image arrays below follow the same order.
        TabHost.TabSpec sp = tabHost.newTabSpec("t1").setIndicator(createTabView(R.drawable.gyt_main_home_sel, this.getString(R.string.tab_home)))
                .setContent(new Intent(MainTabAct.this, HomeSubAct.class));
        tabHost.addTab(sp);

        sp = tabHost.newTabSpec("t2").setIndicator(createTabView(R.drawable.gyt_main_current_nor, this.getString(R.string.tab_currentactoin)))
                .setContent(new Intent(MainTabAct.this, MapSubAct.class));
        tabHost.addTab(sp);

        sp = tabHost.newTabSpec("t3").setIndicator(createTabView(R.drawable.gyt_main_action_nor, this.getString(R.string.tab_myaction)))
                .setContent(new Intent(MainTabAct.this, MyActionSubAct.class));
        tabHost.addTab(sp);

        sp = tabHost.newTabSpec("t4").setIndicator(createTabView(R.drawable.gyt_main_setting_nor, this.getString(R.string.tab_setting)))
                .setContent(new Intent(MainTabAct.this, SettingSubAct.class));
        tabHost.addTab(sp);

        // 默认选中第一个
        tabWidget.getChildAt(selectedTab).findViewById(R.id.gyt_tab_layout).setBackgroundResource(R.drawable.gyt_main_bg_sel);
        ((TextView) tabWidget.getChildAt(selectedTab).findViewById(R.id.gyt_tab_tv)).setTextColor(getResources().getColor(R.color.tab_texton));

        // Entry i of each array is tab i's normal and selected image; the listener swaps between
        // them when the tab changes.
        int[] norPic = new int[]{
                R.drawable.gyt_main_home_nor,
                R.drawable.gyt_main_current_nor,
                R.drawable.gyt_main_action_nor,
                R.drawable.gyt_main_setting_nor
                };
        int[] selectPic = new int[]{
                R.drawable.gyt_main_home_sel,
                R.drawable.gyt_main_current_sel,
                R.drawable.gyt_main_action_sel,
                R.drawable.gyt_main_setting_sel
        };
        MainTabChangeListener changer = new MainTabChangeListener(MainTabAct.this,
                tabWidget, norPic, selectPic);
        // The listener is attached only after tab 0 has been styled by hand above.
        tabHost.setOnTabChangedListener(changer);

        // The Long is unboxed for the comparison. A tabIndex extra, applied next, takes precedence
        // over this choice.
        if (tagValue == -1) {
            getTabHost().setCurrentTab(2);
        }

        applyTabIndex();
    }

    private void applyTabIndex() {
        // -1 is the default when the extra is absent, and then the current tab is kept.
        int tabIndex = getIntent().getIntExtra("tabIndex", -1);
        if (tabIndex != -1) {
            getTabHost().setCurrentTab(tabIndex);
        }
    }

    public View createTabView(int drawableId, String text) {
        LayoutInflater inflater = LayoutInflater.from(MainTabAct.this);
        // Inflated with no parent; the TabHost attaches it as the indicator.
        View tabView = inflater.inflate(R.layout.gyt_tabitem, null);
        ImageView imgView = (ImageView) tabView.findViewById(R.id.gyt_tab_img);
        TextView tv = (TextView) tabView.findViewById(R.id.gyt_tab_tv);
        imgView.setBackgroundResource(drawableId);
        tv.setText(text);
        return tabView;
    }

    // 监听返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the Back key-down is caught, and returning true keeps the activity from finishing;
        // every other event goes on to the default handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            LayoutInflater mInflater = LayoutInflater.from(MainTabAct.this);
            View view = mInflater.inflate(R.layout.quit, null);
            view.findViewById(R.id.promptTv).setVisibility(View.GONE);
            final CheckBox clearCb = (CheckBox) view.findViewById(R.id.clearCb);
            clearCb.setText("清除所有浏览记录");
            // The confirm handler is given the "clear all browsing history" checkbox; cancel just
            // closes the dialog.
            AlertDialog.Builder bulider = new AlertDialog.Builder(MainTabAct.this)
                    .setTitle(R.string.confirmMessage).setView(view)
                    .setPositiveButton(R.string.buttonConfirm, new MainExitDialogListener(MainTabAct.this, clearCb))
                    .setNegativeButton(R.string.buttonCancel, null);
            bulider.show();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that applyTabIndex reads the new intent's tabIndex rather than
        // the one that started the activity.
        setIntent(intent);
        applyTabIndex();
        super.onNewIntent(intent);
    }
}
