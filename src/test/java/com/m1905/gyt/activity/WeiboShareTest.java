/*
 * Checks sharing events to Weibo from two screens. From the first home event's detail, sharing
 * while unbound triggers authorization and then a post. From a push detail opened for event 103
 * the account is already bound, so the post goes out at once. Each post is checked against the
 * event title, the app download link and the event's cached thumbnail, which the server must
 * receive Base64-encoded.
 */
package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.Constants;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;
import com.m1905.gyt.model.ActionInfo;
import com.m1905.gyt.util.DateUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.AppServer;

@RunWith(HttpRunner.class)
public class WeiboShareTest {

    /**
     * The download link appended after a space to every shared text.
     */
    private static final String DOWNLOAD = "http://downloads.example/pack/android/1.0/app_v1.0.apk";

    @Test
    public void sharingAnEventAuthorizesFirstThenPostsTitleAddressAndThumbnail() throws IOException {
        App.savedCity(1);
        MainTabAct tabs = App.startToTabs();
        HomeSubAct home = (HomeSubAct) tabs.getCurrentActivity();
        ListView list = home.getListView();
        Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).performClick();
        ActionDetailAct detail = (ActionDetailAct) App.next(home);
        // The thumbnail file is located before sharing, so the post can later be compared byte for
        // byte with it.
        File thumb = loaded(detail, () -> detail.actionInfo);

        detail.findViewById(R.id.gyt_home_titlebar_refresh_btn).performClick();
        detail.shareDialog.findViewById(R.id.gyt_share_dialog_content).performClick();
        App.authorize(detail);
        assertPost(0, "《北方来信》王府井首映观影团 " + DOWNLOAD, thumb);

        // a notification opens the push detail of another event; now bound, it posts at once
        PushDetailAct push = Robolectric.buildActivity(PushDetailAct.class,
                new Intent(Device.context(), PushDetailAct.class).putExtra("id", 103L)).setup().get();
        File pushThumb = loaded(push, () -> push.actionInfo);
        push.findViewById(R.id.gyt_home_titlebar_refresh_btn).performClick();
        push.shareDialog.findViewById(R.id.gyt_share_dialog_content).performClick();
        assertPost(1, "《星河守望者》IMAX观影团 " + DOWNLOAD, pushThumb);
    }

    /** Waits for the detail and for its thumbnail in the image cache. */
    private static File loaded(Activity screen, Supplier<ActionInfo> info) {
        Device.waitFor(() -> screen.findViewById(R.id.llLoading).getVisibility() == View.GONE);
        // Cached images are keyed by the md5 of their URL, used both as the key in fileSp and as
        // the file name under CACHE_DIR.
        String name = DateUtils.md5(info.get().getThumbUrl());
        Device.waitFor(() -> AppManager.fileSp.contains(name));
        return new File(Constants.CACHE_DIR + name);
    }

    private static void assertPost(int index, String text, File picture) throws IOException {
        List<Map<String, String>> posts = AppServer.weiboPosts();
        // Expecting index + 1 posts means exactly one new post per share, with none lost or
        // repeated.
        assertEquals(index + 1, posts.size());
        assertEquals(text, posts.get(index).get("text"));
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(picture.toPath())), posts.get(index).get("pic"));
    }
}
