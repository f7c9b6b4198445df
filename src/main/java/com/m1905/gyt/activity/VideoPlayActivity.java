/*
 * Plays the playUrl stream in a full-screen, screen-on VideoView with a MediaController, starting
 * playback in onPrepared unless the activity was already paused. pausedFlag and stoppedFlag, set
 * in onPause and onStop, decide in onResume whether a welcome-back dialog appears and which
 * message it carries; back or completion stops playback and finishes.
 */
package com.m1905.gyt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.m1905.gyt.R;

/**
 * Full-screen player for the "playUrl" extra. The keyguard is disabled while this screen runs and
 * re-enabled on back, on completion or when the screen is left (onStop); onRestart disables it again.
 */
public class VideoPlayActivity extends Activity implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener{
	VideoView videoView;
	RelativeLayout loadingLayout;
	String playUrl;
	AlertDialog resumeDialog;
	//锁屏
	KeyguardManager			keyguardManager				= null;
	KeyguardManager.KeyguardLock			keyguardLock				= null;
	
	/**
	 * Set in onStop; once the screen was fully hidden, onResume uses the shorter dialog message.
	 */
	boolean stoppedFlag=false;
	/**
	 * Set in onPause; blocks autostart in onPrepared and makes onResume show resumeDialog.
	 */
	boolean pausedFlag=false;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.v("VideoPlayActivity","dispatchKeyEvent");
		// Handled on key-down only; the event still goes on to super afterwards.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			videoView.stopPlayback();
			keyguardLock.reenableKeyguard();
			finish();
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onCompletion(MediaPlayer player) {
		videoView.stopPlayback();
		keyguardLock.reenableKeyguard();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("VideoPlayActivity","onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.videoplay);
		
		keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
        // The disabled keyguard stays off until reenableKeyguard in onCompletion, on back or in onStop.
        keyguardLock = keyguardManager.newKeyguardLock("");
        keyguardLock.disableKeyguard();
		
		Bundle extras=getIntent().getExtras();
		// Extras must be present; getString gives null when playUrl is missing.
		playUrl=extras.getString("playUrl");
		
		loadingLayout=(RelativeLayout) findViewById(R.id.videoLoading);
		videoView=(VideoView) findViewById(R.id.videoView);
		videoView.setKeepScreenOn(true);
		TextView playTvShow = (TextView) findViewById(R.id.play_tv_show);
		playTvShow.setText("即将播放");
		
		Uri uri = Uri.parse(playUrl);
		videoView.setVideoURI(uri);
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		
		// Built once here; onResume only swaps its message before showing it.
		resumeDialog=new AlertDialog.Builder(this)
		.setTitle("欢迎回来")
		.setMessage("继续播放")
		.setPositiveButton("确定", new VideoResumeClickListener(this))
		.create();
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		// Returning false leaves the error to VideoView's own handling.
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		Log.v("VideoPlayActivity","onPause");
		videoView.pause();
		pausedFlag=true;
		super.onPause();
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		Log.v("VideoPlayActivity","onPrepared");
		// If onPause came before preparation finished, playback waits; the loading overlay is
		// hidden either way.
		if(!pausedFlag){
			videoView.start();
		}
		loadingLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onRestart() {
		Log.v("VideoPlayActivity","onRestart");
		// Pairs with onStop's reenableKeyguard, so the keyguard is off again whenever the screen
		// comes back from stopped.
		keyguardLock.disableKeyguard();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.v("VideoPlayActivity","onResume");
		// Example: Home then return gives onPause, onStop, onRestart, onResume, so both flags are
		// true and the dialog shows the shorter message; a pause without a stop shows the resume
		// message.
		if(pausedFlag){
			if(stoppedFlag){
				resumeDialog.setMessage("播放");
			}
			else{
				resumeDialog.setMessage("继续播放");
			}
			resumeDialog.show();
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		Log.v("VideoPlayActivity","onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.v("VideoPlayActivity","onStop");
		stoppedFlag=true;
		keyguardLock.reenableKeyguard();
		super.onStop();
	}
}
