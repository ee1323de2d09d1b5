/*
 * Does the same forwarding to AsyncActivityInitUtil as the plain async tab base, but hooks into
 * the splash parent's onCreateEx and its deferred start, resume, pause, stop, destroy and
 * activity-result methods. onConfigurationChanged is the only platform callback it overrides. The
 * util is created in onCreateEx and initialized immediately. Each deferred method calls super
 * before the util method, and the IAsyncActivity hooks at the bottom are empty defaults.
 */
package com.jalnovik.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class AsyncBusinessBaseTabActivityWithSplash extends BusinessBaseTabActivityWithSplash implements IAsyncActivity {
	/**
	 * The Bundle passed to onCreateEx, kept for subclasses.
	 */
	protected Bundle savedState;
	protected AsyncActivityInitUtil initUtil;

	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		super.onCreateEx(savedInstanceState);
		this.savedState = savedInstanceState;
		// Created in onCreateEx, not onCreate, so every deferred hook checks it for null before
		// use.
		this.initUtil = new AsyncActivityInitUtil(this, this);
		this.initUtil.initialize();
	}

	@Override
	protected void onStartDeferred() {
		// super runs first, so the parent finishes its deferred start before the util's step is
		// queued.
		super.onStartDeferred();
		if (this.initUtil != null) {
			this.initUtil.start();
		}
	}

	@Override
	protected void onResumeDeferred() {
		super.onResumeDeferred();
		if (this.initUtil != null) {
			this.initUtil.resume();
		}
	}

	@Override
	protected void onPauseDeferred() {
		super.onPauseDeferred();
		if (this.initUtil != null) {
			this.initUtil.pause();
		}
	}

	@Override
	protected void onStopDeferred() {
		super.onStopDeferred();
		if (this.initUtil != null) {
			this.initUtil.stop();
		}
	}

	@Override
	protected void onDestroyDeferred() {
		super.onDestroyDeferred();
		if (this.initUtil != null) {
			this.initUtil.destroy();
		}
	}

	@Override
	protected void onActivityResultDeferred(int requestCode, int resultCode, Intent data) {
		super.onActivityResultDeferred(requestCode, resultCode, data);
		if (this.initUtil != null) {
			this.initUtil.dispatchActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Configuration changes are forwarded from the platform callback directly, with no deferred
	 * variant.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		if (this.initUtil != null) {
			this.initUtil.dispatchConfigurationChanged(newConfig);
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
