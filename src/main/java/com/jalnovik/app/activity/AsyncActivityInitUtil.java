/*
 * Drives an IAsyncActivity's callbacks through one HdAsync chain that is built from this object,
 * so most lifecycle methods queue a callback as a step instead of calling it directly. initialize
 * calls onAsyncCreate at once. It then queues onAsyncStart on the main looper and onAsyncResume on
 * the light thread pool, followed by onAsyncPause on the main looper. start, resume, pause, stop
 * and the two dispatch methods each append one main-looper step through then(...).call(). destroy
 * calls onAsyncBackground directly, then cancels and destroys the chain.
 */
package com.jalnovik.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.tencent.component.hdasync.HdAsync;
import com.tencent.component.hdasync.HdAsyncAction;
import com.tencent.component.hdasync.HdAsyncCountDownAction;
import com.tencent.component.hdasync.HdAsyncCountDownResult;
import com.tencent.component.hdasync.HdAsyncResult;
import com.tencent.component.thread.SmartThreadPool;

public class AsyncActivityInitUtil {

	/**
	 * Receives every callback; it is set once, in the constructor.
	 */
	private IAsyncActivity activityCallback;
	protected HdAsync async;
	protected Context context;

	public AsyncActivityInitUtil(IAsyncActivity activity, Context ctx) {
		activityCallback = activity;
		context = ctx;
		// One chain per instance; every later step is appended to this same object.
		async = HdAsync.with(this);
	}

	public void initialize() {
		// Runs synchronously on the caller's thread, before any queued step.
		activityCallback.onAsyncCreate();
		// one step on the main looper and one on the light pool; the next step runs once both are done
		async.both(2, new HdAsyncCountDownAction(Looper.getMainLooper()) {

			@Override
			public HdAsyncCountDownResult call(Object param) {
				activityCallback.onAsyncStart();
				return doNextByCountDown(true);
			}
		}, new HdAsyncCountDownAction(SmartThreadPool.getLightThreadPool()) {

			@Override
			public HdAsyncCountDownResult call(Object param) {
				// This callback runs on a pool thread, not the main thread, so an implementation
				// must not touch views here.
				activityCallback.onAsyncResume();
				return doNextByCountDown(true);
			}
		}).then(new HdAsyncAction(Looper.getMainLooper()) {

			@Override
			public HdAsyncResult call(Object param) {
				activityCallback.onAsyncPause();
				return doNext(true);
			}
		}).call();
	}

	/**
	 * Queues onAsyncStop as a main-looper step; the activities call this from their start hook.
	 */
	public void start() {
		async.then(new HdAsyncAction(Looper.getMainLooper()) {

			@Override
			public HdAsyncResult call(Object param) {
				activityCallback.onAsyncStop();
				return doNext(true);
			}
		}).call();
	}

	/**
	 * Queues onAsyncDestroy as a main-looper step; the activities call this from their resume
	 * hook.
	 */
	public void resume() {
		async.then(new HdAsyncAction(Looper.getMainLooper()) {

			@Override
			public HdAsyncResult call(Object param) {
				activityCallback.onAsyncDestroy();
				return doNext(true);
			}
		}).call();
	}

	/**
	 * Queues onAsyncReady as a main-looper step.
	 */
	public void pause() {
		async.then(new HdAsyncAction(Looper.getMainLooper()) {

			@Override
			public HdAsyncResult call(Object param) {
				activityCallback.onAsyncReady();
				return doNext(true);
			}
		}).call();
	}

	/**
	 * Queues onAsyncFinish as a main-looper step.
	 */
	public void stop() {
		async.then(new HdAsyncAction(Looper.getMainLooper()) {

			@Override
			public HdAsyncResult call(Object param) {
				activityCallback.onAsyncFinish();
				return doNext(true);
			}
		}).call();
	}

	/**
	 * onAsyncBackground runs synchronously before the chain is torn down, so it is called even
	 * when queued steps never run; async is null-checked only here.
	 */
	public void destroy() {
		activityCallback.onAsyncBackground();
		if (async != null) {
			async.cancel();
			async.destroy();
		}
	}

	/**
	 * The parameters are final so the anonymous step can capture them; the callback later receives
	 * these same values on the main looper.
	 */
	public void dispatchActivityResult(final int requestCode, final int resultCode, final Intent data) {
		async.then(new HdAsyncAction(Looper.getMainLooper()) {

			@Override
			public HdAsyncResult call(Object param) {
				activityCallback.onAsyncActivityResult(requestCode, resultCode, data);
				return doNext(true);
			}
		}).call();
	}


	public void dispatchConfigurationChanged(final Configuration config){
		async.then(new HdAsyncAction(Looper.getMainLooper()) {

			@Override
			public HdAsyncResult call(Object param) {
				activityCallback.onAsyncConfigurationChanged(config);
				return doNext(true);
			}
		}).call();
	}
}
