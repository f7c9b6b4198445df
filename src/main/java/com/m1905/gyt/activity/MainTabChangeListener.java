/*
 * Updates the look of the tab bar when the tab changes. It resets the previously selected tab's
 * icon, text colour and background, reads the new tab index from the shared MainTabAct.tabHost,
 * and gives that tab its selected icon, background and text colour. The activity's selectedTab
 * field links one change to the next.
 */
package com.m1905.gyt.activity;

import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.m1905.gyt.R;

/**
 * Tab change listener for the main tab activity.
 */
class MainTabChangeListener implements TabHost.OnTabChangeListener {
    final MainTabAct activity;
    final TabWidget widget;
    final int[] normalIcons;
    final int[] selectedIcons;

    MainTabChangeListener(MainTabAct act, TabWidget tabwidget, int[] offIcons, int[] onIcons) {
        activity = act;
        widget = tabwidget;
        normalIcons = offIcons;
        selectedIcons = onIcons;
    }

    @Override
    public void onTabChanged(String tabId) {
        // This must run before selectedTab is updated, because the old index is what tells us
        // which tab to reset.
        widget.getChildAt(activity.selectedTab).findViewById(R.id.gyt_tab_img).setBackgroundResource(
                normalIcons[activity.selectedTab]);
        ((TextView) widget.getChildAt(activity.selectedTab).findViewById(R.id.gyt_tab_tv)).setTextColor(activity.getResources().getColor(R.color.tab_textoff));
        // Resource 0 removes the background instead of setting a new one.
        widget.getChildAt(activity.selectedTab).setBackgroundResource(0);

        // The tab index is used directly into both icon arrays, so each array needs an entry for
        // every tab.
        activity.selectedTab = MainTabAct.tabHost.getCurrentTab();
        widget.getChildAt(activity.selectedTab).findViewById(R.id.gyt_tab_img).setBackgroundResource(
                selectedIcons[activity.selectedTab]);
        widget.getChildAt(activity.selectedTab).setBackgroundResource(R.drawable.gyt_main_bg_sel);
        ((TextView) widget.getChildAt(activity.selectedTab).findViewById(R.id.gyt_tab_tv)).setTextColor(activity.getResources().getColor(R.color.tab_texton));
    }
}
