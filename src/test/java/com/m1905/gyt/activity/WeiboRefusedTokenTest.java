/*
 * Checks that a saved Weibo token which the server refuses does not break the event detail screen.
 * A token is put into preferences before start and the first event's detail is opened. A direct
 * share with that token must throw. Sharing through the dialog must post nothing, must leave the
 * detail open and must let the share dialog open again.
 */
package com.m1905.gyt.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;
import com.m1905.gyt.share.sina.SinaShareException;
import com.m1905.gyt.share.sina.SinaShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.AppServer;

@RunWith(HttpRunner.class)
public class WeiboRefusedTokenTest {

    @Test
    public void aTokenWeiboRefusesFailsTheShareAndLeavesTheScreenUsable() {
        App.savedCity(1);
        // commit writes synchronously, so the token is in place before any activity starts reading
        // preferences.
        Device.context().getSharedPreferences("gyt_sp_id", 0).edit()
                .putString("sina_access", "2.00revoked").putString("sina_expires", "2592000").commit();
        HomeSubAct home = (HomeSubAct) App.startToTabs().getCurrentActivity();
        ListView list = home.getListView();
        Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).performClick();
        ActionDetailAct detail = (ActionDetailAct) App.next(home);
        Device.waitFor(() -> detail.findViewById(R.id.llLoading).getVisibility() == View.GONE);

        // Calling the manager directly shows that the refusal surfaces as this exception, which
        // the dialog path below must absorb without finishing the screen.
        assertThrows(SinaShareException.class, () -> SinaShareManager.getInstance()
                .share(detail, "2.00revoked", "", "text", null));
        View share = detail.findViewById(R.id.gyt_home_titlebar_refresh_btn);
        share.performClick();
        detail.shareDialog.findViewById(R.id.gyt_share_dialog_content).performClick();

        assertTrue(AppServer.weiboPosts().isEmpty());
        assertFalse(detail.isFinishing());
        share.performClick();
        // The dialog opening again shows the screen still responds after the failed share.
        assertTrue(detail.shareDialog.isShowing());
    }
}
