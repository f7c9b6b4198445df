/*
 * Running this test method starts the app the way a user would. It saves a city, launches StartAct
 * through App.startToTabs, and waits until the first tab's list has rows. It then prints the tab
 * labels and each event row's title and join count. Finally it renders the whole window into a PNG
 * file.
 */
package com.m1905.gyt.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.activity.MainTabAct;
import com.m1905.gyt.model.ActivityListItem;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not a test: hosts the app under Robolectric against the stand-ins, launches
 * StartAct, runs until the main tabs show, prints what is on the screen and saves a picture of it.
 * Run with: mvn test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(HttpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        // The city comes from the system property gyt.city, so -Dgyt.city=3 saves city 3; the
        // value is 1 when the property is absent or does not parse.
        App.savedCity(Long.getLong("gyt.city", 1));
        MainTabAct tabs = App.startToTabs();
        TabWidget widget = tabs.getTabWidget();
        StringBuilder screen = new StringBuilder("Tabs:");
        for (int i = 0; i < widget.getTabCount(); i++) {
            screen.append(" [").append(((TextView) widget.getChildTabViewAt(i).findViewById(R.id.gyt_tab_tv)).getText()).append(']');
        }
        // The first tab's activity is read as a ListActivity; any other activity type there ends
        // the run with a ClassCastException.
        ListView list = ((android.app.ListActivity) tabs.getCurrentActivity()).getListView();
        // The rows arrive after the activity is set up, so the code waits for a non-empty adapter
        // before reading from it.
        Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        screen.append("\nHome:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Rows that are not ActivityListItem are skipped and not printed.
            if (row instanceof ActivityListItem) {
                ActivityListItem item = (ActivityListItem) row;
                screen.append("\n  ").append(item.getTitle()).append(" (").append(item.getJoinCount()).append(')');
            }
        }
        System.out.println(screen);

        View root = tabs.getWindow().getDecorView();
        // 720 by 1280 pixels is 360 by 640 dp at xhdpi's factor of 2, the size given in the Config
        // qualifiers.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, which is the project root under a Maven
        // run.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}
