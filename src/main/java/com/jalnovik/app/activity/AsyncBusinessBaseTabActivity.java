/*
 * Tab activity base that forwards its Android lifecycle to an AsyncActivityInitUtil, which then
 * calls the IAsyncActivity hooks declared at the bottom. onCreate builds the util after
 * super.onCreate and runs initialize at once. Each later lifecycle method calls super first and
 * then the util method of the same name, and skips the util while it is null. Activity results and
 * configuration changes are forwarded the same way, and every hook is an empty default for
 * subclasses to override.
 */
package com.jalnovik.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class AsyncBusinessBaseTabActivity extends BusinessBaseTabActivity implements IAsyncActivity {
	/**
	 * The Bundle given to onCreate, kept for subclasses; it is null on a fresh launch.
	 */
	protected Bundle savedState;
	protected AsyncActivityInitUtil initUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedState = savedInstanceState;
		// The activity serves as both callback target and Context.
		this.initUtil = new AsyncActivityInitUtil(this, this);
		this.initUtil.initialize();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// initUtil is set only in onCreate; the check skips forwarding while it is still null.
		if (this.initUtil != null) {
			this.initUtil.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.initUtil != null) {
			this.initUtil.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.initUtil != null) {
			this.initUtil.pause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (this.initUtil != null) {
			this.initUtil.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.initUtil != null) {
			this.initUtil.destroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (this.initUtil != null) {
			this.initUtil.dispatchActivityResult(requestCode, resultCode, data);
		}
	}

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
