/*
 * Defers handler.processRequest for one report builder and callback until whichever thread
 * executes this Runnable.
 */
package com.tencent.mid.report;

import com.tencent.mid.api.MidCallback;

import dalvik.system.Zygote;

class CallbackTask implements Runnable {
	final MidTaskHandler handler;
	final ReportBuilder data;
	final MidCallback callback;

	CallbackTask(MidTaskHandler handler, ReportBuilder data,MidCallback callback) {
		this.handler = handler;
		this.data = data;
		this.callback = callback;
		Zygote.class.getName();
	}

	@Override
	public void run() {
		handler.processRequest(data,callback);
	}
}
