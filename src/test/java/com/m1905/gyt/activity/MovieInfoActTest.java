/*
 * Follows the home list's third row to its event detail and then to MovieInfoAct for movie 3. It
 * checks the labels, the counts of 4 trailers and 3 posters, expanding the trailers and playing
 * the fourth, collapsing sections by their tab headers, and a poster tap opening the gallery at
 * that index.
 */
package com.m1905.gyt.activity;

import static com.m1905.gyt.activity.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HttpRunner.class)
public class MovieInfoActTest {

    @Test
    public void movieRowShowsTheMoviesInfoTrailersPostersAndStory() {
        App.savedCity(1);
        HomeSubAct home = (HomeSubAct) App.startToTabs().getCurrentActivity();
        ListView list = home.getListView();
        // getView(2) needs at least three items, so the count is polled along with the adapter.
        Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        list.getAdapter().getView(2, null, list).performClick(); // event 103, movie 3
        ActionDetailAct detail = (ActionDetailAct) App.next(home);
        // The movie row is used only after the detail's loading view is hidden.
        Device.waitFor(() -> detail.findViewById(R.id.llLoading).getVisibility() == View.GONE);
        detail.findViewById(R.id.gyt_action_detail_movie).performClick();
        MovieInfoAct movie = (MovieInfoAct) App.next(detail);

        assertEquals("星河守望者", text(movie, R.id.gyt_movie_info_titlebar_title));
        assertEquals("导演：张伟", text(movie, R.id.gyt_movie_info_director));
        assertEquals("主演：周航,林一,何佳", text(movie, R.id.gyt_movie_info_actor));
        assertEquals("类型：科幻/动作", text(movie, R.id.gyt_movie_info_type));
        assertEquals("上映日期：2012年06月01日", text(movie, R.id.gyt_movie_info_pubdate));
        assertEquals("空间站的值守员发现了一颗正在靠近的陌生星体。", text(movie, R.id.gyt_movie_story_content));
        assertEquals("预告片(4)", text(movie, R.id.gyt_movie_video_tab_tv));
        assertEquals("海报(3)", text(movie, R.id.gyt_movie_poster_tab_tv));
        // With three posters there is no second row, so the poster border stays hidden. This
        // matches the trailer rule in MovieInfoParsingTest, where the border shows only for more
        // than 3.
        assertEquals(View.GONE, movie.findViewById(R.id.gyt_movie_info_poster_border).getVisibility());

        View more = movie.findViewById(R.id.gyt_movie_info_video_visible);
        // Clicking the border reveals the extra rows and relabels it 收起.
        movie.findViewById(R.id.gyt_movie_info_video_border).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("收起", text(movie, R.id.gyt_movie_info_video_border));
        // The first cell of the extra row is trailer index 3, hence the URL 3-4.mp4.
        movie.findViewById(R.id.gyt_movie_video_item_pic_1).performClick();
        assertEquals("http://img.example/video/3-4.mp4", shadowOf(movie).getNextStartedActivity().getStringExtra("playUrl"));

        // The tab header collapses the trailer area, including the expanded rows.
        movie.findViewById(R.id.gyt_movie_video_tab).performClick();
        assertEquals(View.GONE, movie.findViewById(R.id.gyt_movie_video_ll).getVisibility());
        assertEquals(View.GONE, more.getVisibility());
        movie.findViewById(R.id.gyt_movie_story_tab).performClick();
        assertEquals(View.GONE, movie.findViewById(R.id.gyt_movie_story_content).getVisibility());

        ViewGroup posters = movie.findViewById(R.id.gyt_movie_info_poster_ll);
        // Poster 1 opens the gallery at index 1 with all poster URLs, where entry 1 is 3-2.png.
        posters.getChildAt(1).findViewById(R.id.gyt_movie_poster_item_first_iv).performClick();
        Intent gallery = shadowOf(movie).getNextStartedActivity();
        assertEquals(ShowGalleryAct.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("index", -1));
        assertEquals("http://img.example/poster/3-2.png", gallery.getStringArrayExtra("imgUrls")[1]);
    }
}
