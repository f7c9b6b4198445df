/*
 * Builds MovieInfoAct directly with chosen extras. It checks how the pvideo and pbill strings
 * split into title and URL arrays, and how trailers are laid out in rows of three. open sets up
 * the server, network and AppManager, then builds the activity. entries generates n pipe-separated
 * entries for the parsing and layout cases.
 */
package com.m1905.gyt.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.AppServer;

@RunWith(HttpRunner.class)
public class MovieInfoParsingTest {

    /** MovieInfoAct with the extras ActionDetailAct's movie row gives, for these trailers and posters. */
    static MovieInfoAct open(String pvideo, String pbill) {
        // Each call starts the server, goes online and initialises AppManager again, so open works
        // on its own and can be called repeatedly in one test.
        AppServer.start();
        Device.online();
        AppManager.init(Device.context());
        Intent intent = new Intent(Device.context(), MovieInfoAct.class).putExtra("title", "片名")
                .putExtra("director", "").putExtra("actor", "").putExtra("type", "").putExtra("pubdate", "")
                .putExtra("pvideo", pvideo).putExtra("pbill", pbill).putExtra("intro", "");
        return Robolectric.buildActivity(MovieInfoAct.class, intent).setup().get();
    }

    static String entries(String format, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The format is given i twice. For example, entries("s%d.png,l%d.png", 2) gives
            // "s0.png,l0.png|s1.png,l1.png".
            b.append(i == 0 ? "" : "|").append(String.format(format, i, i));
        }
        return b.toString();
    }

    @Test
    public void parsesEntriesWithoutCommaWithTrailingCommaAndAtMostAHundred() {
        // For the trailers, "v0.mp4" gives a title only and "t1.png" a link only. "v2.mp4," gives
        // a title with a null link, and "v3.mp4,t3.png" gives both. For the posters, 152 entries
        // are cut to 100, ending at l99.png.
        MovieInfoAct act = open("v0.mp4|t1.png|v2.mp4,|v3.mp4,t3.png", entries("s%d.png,l%d.png", 150) + "|p|q,");
        assertArrayEquals(new String[] {"v0.mp4", null, "v2.mp4", "v3.mp4"}, act.videoTitles);
        assertArrayEquals(new String[] {null, "t1.png", null, "t3.png"}, act.videoUrls);
        assertEquals(100, act.posterUrls.length);
        assertEquals("l99.png", act.posterUrls[99]);

        // Here the lone "p" fills both its title and its link, while "q," gives a title with a
        // null link.
        act = open("v0.mp4", "p|q,");
        assertArrayEquals(new String[] {"p", "q"}, act.posterTitles);
        assertArrayEquals(new String[] {"p", null}, act.posterUrls);

        // "v0.mp4|," yields an empty second title, and ",," yields a single empty poster title.
        act = open("v0.mp4|,", ",,"); // entries with neither title nor link
        assertArrayEquals(new String[] {"v0.mp4", ""}, act.videoTitles);
        assertArrayEquals(new String[] {""}, act.posterTitles);
    }

    @Test
    public void trailersFillAFirstRowOfThreeAndMoreRowsBehindTheBorder() {
        // The first row always holds 3 cells. Extra rows are ceil((n − 3) / 3): 3 → 0, 4 → 1, 7 →
        // 2.
        int[] counts = {3, 4, 7};
        int[] rows = {0, 1, 2};
        for (int k = 0; k < counts.length; k++) {
            int n = counts[k];
            MovieInfoAct act = open(entries("http://img.example/v%d.mp4,http://img.example/t%d.png", n), "");
            ViewGroup first = act.findViewById(R.id.gyt_movie_info_video_ll);
            ViewGroup more = act.findViewById(R.id.gyt_movie_info_video_visible);
            assertEquals(3, first.getChildCount());
            assertEquals(rows[k], more.getChildCount());
            assertEquals(n > 3 ? View.VISIBLE : View.GONE, act.findViewById(R.id.gyt_movie_info_video_border).getVisibility());
            int[] pics = {R.id.gyt_movie_video_item_pic_1, R.id.gyt_movie_video_item_pic_2, R.id.gyt_movie_video_item_pic_3};
            // Cell i is in extra row i/3 − 1 at column i%3. For n = 7, i runs 3..8, and i = 7 and
            // 8 are past the last trailer, so their cells must be invisible.
            for (int i = 3; i < 3 + 3 * rows[k]; i++) {
                View pic = more.getChildAt(i / 3 - 1).findViewById(pics[i % 3]);
                if (i >= n) {
                    assertEquals(View.INVISIBLE, ((View) pic.getParent()).getVisibility());
                    continue;
                }
                pic.performClick();
                assertEquals("http://img.example/v" + i + ".mp4", shadowOf(act).getNextStartedActivity().getStringExtra("playUrl"));
            }
            // The third cell of the first row plays trailer 2.
            first.getChildAt(2).findViewById(R.id.gyt_movie_video_item_first_iv).performClick();
            assertEquals("http://img.example/v2.mp4", shadowOf(act).getNextStartedActivity().getStringExtra("playUrl"));
            // Empty info fields, no posters and an empty intro must hide the info, poster and
            // story sections.
            assertEquals(View.GONE, act.findViewById(R.id.gyt_movie_info_ll).getVisibility());
            assertEquals(View.GONE, act.findViewById(R.id.gyt_movie_poster_all).getVisibility());
            assertEquals(View.GONE, act.findViewById(R.id.gyt_movie_story_top_border).getVisibility());
        }
    }
}
