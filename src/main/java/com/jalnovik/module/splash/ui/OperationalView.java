/*
 * Frame layout around a video view that keeps its playback position across pause and resume. pause
 * stores the current position and pauses only while playing, and resume restarts and seeks back
 * only when stopped. release drops the activity and cancels the timer.
 */
package com.jalnovik.module.splash.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.jalnovik.utils.log.QZLog;
import com.tencent.component.video.VideoView;

import dalvik.system.Zygote;

import java.util.Timer;

public class OperationalView extends FrameLayout {
	private VideoView videoView;
	private Activity activity;
	private Timer timer;

	private int position;

	public void resume() {
		QZLog.v("OperationalView", "mVideoView resume");
		if ((this.videoView != null) && (!this.videoView.isPlaying())) {
			this.videoView.start();
			// Seeking after start restores the position saved by pause; before any pause it is 0,
			// so playback begins at the start.
			this.videoView.seekTo(this.position);
			QZLog.v("OperationalView", "mVideoView start");
		}
	}

	public void pause() {
		QZLog.v("OperationalView", "mVideoView pause");
		if ((this.videoView != null) && (this.videoView.isPlaying())) {
			this.position = this.videoView.getCurrentPosition();
			this.videoView.pause();
			QZLog.v("OperationalView", "mVideoView pause");
		}
	}

	public void release() {
		this.activity = null;
		if (this.timer != null)
			this.timer.cancel();
	}

	public OperationalView(Context context) {
		super(context);
		Zygote.class.getName();
	}
}
