/*
 * Follows a trailer from a movie page into the video player and through the player's lifecycle.
 * The movie page's first video thumbnail starts the player with the mp4 URL. Preparing the video
 * starts it and hides the loading view. A pause-resume cycle pauses it and shows a prompt whose
 * positive button starts it again. The keyguard lock is disabled while the player is in front and
 * enabled again once the player is stopped. Back stops and finishes the player, and a second
 * player built from the same intent finishes when its video completes.
 */
package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.HttpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(HttpRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void trailerPlaysWhenPreparedAsksToResumeAndBackOrTheEndCloses() {
        MovieInfoAct movie = MovieInfoParsingTest.open("http://img.example/video/1-1.mp4,http://img.example/video/1-1.png", "");
        movie.findViewById(R.id.gyt_movie_video_item_first_iv).performClick();
        Intent play = shadowOf(movie).getNextStartedActivity();
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
        VideoPlayActivity player = controller.get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals("http://img.example/video/1-1.mp4", video.getVideoURIString());

        // Robolectric's VideoView shadow only records listeners, so the test fires the prepared
        // callback itself, passing a null player.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.videoLoading).getVisibility());

        controller.pause().resume();
        AlertDialog resume = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(resume.isShowing());
        assertEquals("继续播放", shadowOf(resume).getMessage().toString());
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        resume.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click posted before the video state is read.
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(shadowOf(player.keyguardLock).isEnabled());
        // Stopping the controller is what re-enables the lock; restarting and resuming disables it
        // again.
        controller.pause().stop(); // Home: the lock screen is back while the player is away
        assertTrue(shadowOf(player.keyguardLock).isEnabled());
        controller.restart().resume();
        assertFalse(shadowOf(player.keyguardLock).isEnabled());

        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());

        // A fresh player built from the same intent tests the completion path on its own, apart
        // from the back key.
        VideoPlayActivity again = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        shadowOf((VideoView) again.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        assertTrue(again.isFinishing());
    }
}
