/*
 * Abstract observer activity that drives an AsyncActivityInitUtil from the parent's hook methods,
 * whose IAsyncActivity callbacks are left empty for subclasses. onCreateEx builds and initializes
 * the util. showScreenshotMask forwards to resume, getRootActivity to start and restartApp to
 * pause, while the deferred stop and destroy hooks forward to stop and destroy.
 * handleActivityResult and onConfigurationChanged forward to the matching dispatch methods. Every
 * forward runs after super and only when initUtil is set.
 */
package com.jalnovik.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class AsyncObserverActivity extends ObserverActivity implements IAsyncActivity {
	protected Bundle savedState;
	protected AsyncActivityInitUtil initUtil;

	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		super.onCreateEx(savedInstanceState);
		this.savedState = savedInstanceState;
		// The activity is both callback target and Context.
		initUtil = new AsyncActivityInitUtil(this, this);
		initUtil.initialize();
	}

	@Override
	protected void showScreenshotMask() {
		super.showScreenshotMask();

		// The if has no braces, so it guards only the single call that follows.
		if (initUtil != null)
			initUtil.resume();
	}

	@Override
	protected void getRootActivity() {
		super.getRootActivity();

		if (initUtil != null)
			initUtil.start();
	}

	@Override
	protected void restartApp() {
		super.restartApp();

		if (initUtil != null)
			initUtil.pause();
	}

	@Override
	protected void onStopDeferred() {
		super.onStopDeferred();

		if (initUtil != null)
			initUtil.stop();
	}

	@Override
	protected void onDestroyDeferred() {
		super.onDestroyDeferred();

		if (initUtil != null)
			initUtil.destroy();
	}

	@Override
	protected void handleActivityResult(int requestCode, int resultCode, Intent data){
		super.handleActivityResult(requestCode, resultCode, data);
		if (initUtil != null) {
			initUtil.dispatchActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		if (initUtil != null) {
			initUtil.dispatchConfigurationChanged(newConfig);
		}
	}

	/**
	 * Empty defaults; a subclass overrides only the hooks it needs.
	 */
	@Override
	public void onAsyncCreate() {
	}
	@Override
	public void onAsyncStart() {
	}
	@Override
	public void onAsyncResume() {
	}
	@Override
	public void onAsyncPause() {
	}
	@Override
	public void onAsyncStop() {
	}
	@Override
	public void onAsyncActivityResult(int requestCode, int resultCode, Intent data) {
	}
	@Override
	public void onAsyncDestroy() {
	}


	@Override
	public void onAsyncReady() {
	}
	@Override
	public void onAsyncFinish() {
	}
	@Override
	public void onAsyncBackground() {
	}
	@Override
	public void onAsyncConfigurationChanged(Configuration newConfig) {
	}
}
