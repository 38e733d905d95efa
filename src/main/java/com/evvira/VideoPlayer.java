/*
 * Plays the video at the URL extra in a VideoView with standard media controls, showing a progress
 * dialog until playback is ready and closing when the video ends or setup throws.
 */
package com.evvira;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.BaseActivity;

public class VideoPlayer extends BaseActivity {

	ProgressDialog progressDialog;
	String mPath = "";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mPath = this.getIntent().getExtras().getString("URL");
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.videoplayer);
		// The dialog shown here is dismissed on prepare, on a playback error, or when setup
		// throws.
		ProgressShow();
		VideoView mVideoView = (VideoView) findViewById(R.id.videosurface_view);
		mVideoView.setVideoPath(mPath);

		try {
			MediaController mc = new MediaController(this);
			mc.setMediaPlayer(mVideoView);
			mVideoView.setMediaController(mc);
			mVideoView.requestFocus();
			mVideoView.start();
			mVideoView.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					ProgressCancel();
				}
			});
			
			mVideoView.setOnErrorListener(new OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					ProgressCancel();
					// Returning false leaves the error unhandled, so VideoView falls back to its
					// default error handling.
					return false;
				}
			});
			
			
			mVideoView.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Closes the player once playback ends, then passes the
					// MoviesDetails_Play_Done label to gaScreenTaging.
					finish();
					gaScreenTaging("MoviesDetails_Play_Done", false);
				}
			});

		} catch (Exception e) {
			// Any setup exception closes the screen after showing a short toast.
			ProgressCancel();
			Toast.makeText(VideoPlayer.this, "Error laoding video..", 
					Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	public void ProgressShow() {

		progressDialog = ProgressDialog.show(VideoPlayer.this, "Loading Media...", "Please wait...");
	}

	@Override
	public void ProgressCancel() {

		progressDialog.dismiss();

	}

}
