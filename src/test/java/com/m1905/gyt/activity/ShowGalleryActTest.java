/*
 * Tests the full-screen poster gallery opened from a movie's poster row. The movie screen gets
 * three entries, each pairing a small poster pattern with a large one. Tapping the second poster
 * opens the gallery at position 1. Each visible item must load the large image, cached under a
 * file name ending in the MD5 of its URL, and show an "(n/3)" caption. The arrows highlight only
 * at the ends, and tapping an item closes the gallery.
 */
package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;
import com.m1905.gyt.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

@RunWith(HttpRunner.class)
public class ShowGalleryActTest {

    @Test
    public void posterTapShowsTheLargePostersFromThatOneAndATapCloses() {
        // The %d is filled with the position, so position 1 gives ".../3-1.png".
        String large = "http://img.example/poster/3-%d.png";
        MovieInfoAct movie = MovieInfoParsingTest.open("", MovieInfoParsingTest.entries("http://img.example/poster/3-%ds.png," + large, 3));
        ((ViewGroup) movie.findViewById(R.id.gyt_movie_info_poster_ll)).getChildAt(1)
                .findViewById(R.id.gyt_movie_poster_item_first_iv).performClick();
        ShowGalleryAct gallery = (ShowGalleryAct) App.next(movie);
        // Idling runs the posted selection and layout work before the gallery is read.
        ShadowLooper.idleMainLooper();
        Gallery g = gallery.findViewById(R.id.gyt_showgallery);
        View left = gallery.findViewById(R.id.gyt_showgallery_btn_left);
        View right = gallery.findViewById(R.id.gyt_showgallery_btn_right);
        assertEquals(1, g.getSelectedItemPosition());
        assertFalse(left.isSelected() || right.isSelected());
        for (int k = 0; k < g.getChildCount(); k++) {
            int position = g.getFirstVisiblePosition() + k;
            ImageView image = g.getChildAt(k).findViewById(R.id.gyt_showgallery_item_iv);
            Device.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
            String file = shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath();
            // The cached file name ends with the MD5 of the large URL, which shows the large
            // poster is used and not the small one.
            assertTrue(file.endsWith(DateUtils.md5(String.format(large, position))));
            assertEquals("(" + (position + 1) + "/3)",
                    ((TextView) g.getChildAt(k).findViewById(R.id.gyt_showgallery_item_tv)).getText().toString());
        }
        // Selecting the last item highlights only the right arrow, and selecting the first
        // highlights only the left.
        g.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertTrue(right.isSelected() && !left.isSelected());
        g.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertTrue(left.isSelected() && !right.isSelected());
        g.performItemClick(g.getSelectedView(), 0, 0);
        assertTrue(gallery.isFinishing());
    }
}
