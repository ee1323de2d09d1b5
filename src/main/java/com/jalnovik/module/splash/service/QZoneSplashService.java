/*
 * Carries the splash library's network requests over the app's request engine. The library's
 * sendRequest callback, set up by QzoneSplashManager, passes a SplashRequest to requestSplash,
 * which wraps it in a WnsRequest with this service as its callback. onTransFinished matches the
 * reply by its what value, and handleSplashResponse writes the result code and data back before
 * calling the request's onResponse. Only the latest request is kept, so a reply whose what differs
 * from it is dropped. When onInit runs it schedules a start-screen request six seconds later.
 */
package com.jalnovik.module.splash.service;

import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.module.splash.ui.QzoneSplashManager;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.splash.SplashRequest;
import com.tencent.splash.service.SplashService;

import dalvik.system.Zygote;

public class QZoneSplashService extends QzoneBaseDataService {
	/**
	 * Double-checked singleton; volatile so other threads see a fully built instance.
	 */
	public static volatile QZoneSplashService instance = null;
	private SplashRequest request;

	private QZoneSplashService() {
		Zygote.class.getName();
		initDataService();
	}

	public static QZoneSplashService getInstance() {
		if (instance == null) {
			synchronized (QZoneSplashService.class) {
				if (instance == null) {
					instance = new QZoneSplashService();
					// Building the manager here registers the library callbacks that route
					// requests back into requestSplash.
					QzoneSplashManager.getInstance();
				}
			}
		}

		return instance;
	}

	public void requestSplash(SplashRequest request) {
		// Overwrites any earlier request, so replies are matched only against this one.
		this.request = request;

		WnsRequest wrequest = new WnsRequest(request.command, request.requestData, this.request.what, this, null);
		RequestEngine.getInstance().addRequest(wrequest);
	}

	@Override
	public void onInit(long period) {
		scheduleSplashListRequest();
	}

	private void scheduleSplashListRequest() {
		new BaseHandler().postDelayed(new Runnable() {
			{
				Zygote.class.getName();
			}

			@Override
			public void run() {
				// A static call made through the outer instance; it reaches the same singleton.
				QZoneSplashService.this.getInstance().reloadSplashService();
				QZLog.i("QZoneSplashService", "reqSplashListAfterLogin,begin:" + System.currentTimeMillis());
			}
		}, 6000L);
	}

	public void reloadSplashService() {
		SplashService.getInstance().requestStartScreen();
	}

	@Override
	protected void onTransFinished(Request request) {
		// A null request means nothing was sent yet, so stray replies are ignored.
		if ((this.request != null) && (request.getWhat() == this.request.what)) {
			handleSplashResponse((WnsRequest) request);
		}
	}

	private void handleSplashResponse(WnsRequest request) {
		if (this.request != null) {
			QZoneResult result = request.getResponse().createResult(this.request.what);
			if (result.isSucceed()) {
				// Result code 0 with the response struct marks success; 1 with no data marks
				// failure.
				this.request.resultCode = 0;
				this.request.responseData = request.getResponse().getJceStruct();
			} else {
				result.setSucceed(false);
				this.request.resultCode = 1;
			}
			this.request.onResponse();
		}
	}
}
