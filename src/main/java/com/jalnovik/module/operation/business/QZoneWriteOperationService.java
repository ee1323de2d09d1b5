/*
 * Resumes the request engine's publish outbox when the service is initialised for a uin, forwards
 * analytics events, and turns share-outsite replies into result bundles. The instance is a lazily
 * built singleton whose constructor runs initDataService. onInit posts a delayed resume and
 * onClosed cancels it, so the two share resumeRunnable. Finished requests come back to
 * onTransFinished, which routes them by their what code.
 */
package com.jalnovik.module.operation.business;

import NS_MOBILE_OPERATION.share_outsite_rsp;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.protocol.request.operation.QZoneShareOutsiteRequest;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.response.WnsResponse;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.vip.QZoneMTAReportUtil;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

import java.util.List;
import java.util.Properties;

public class QZoneWriteOperationService extends QzoneBaseDataService  {

    private static final String logTag = QZoneWriteOperationService.class.getName(); 
	private static QZoneWriteOperationService instance;
	/**
	 * Bound to the main looper, so resumeRunnable, and with it resumeOutbox, runs on the main
	 * thread.
	 */
	private final  BaseHandler handler = new BaseHandler(Looper.getMainLooper());
	private final Runnable resumeRunnable = new Runnable() {
		{
			Zygote.class.getName();
		}

		@Override
		public void run() {
		    QZLog.i(logTag, "try resume publish queue");
			RequestEngine.getInstance().resumeOutbox();
		}
	};
	
	public static QZoneWriteOperationService getInstance() {
		if (instance == null) {
			synchronized (QZoneWriteOperationService.class) {
				if (instance == null) {
					instance = new QZoneWriteOperationService();
				}
			}
		}
		return instance;
	}
	
	private QZoneWriteOperationService() {
		super("writeOperation");
		Zygote.class.getName();
		initDataService();
	}

	@Override
	public void onInit(long uin) {
		scheduleQueueResume(uin);
	}

	/**
	 * Resumes only when the oldest queued task is younger than the retry window. Example: with
	 * AutoRetryTimeout at its default of 24, the window is 24 × 3,600,000 = 86,400,000 ms. A
	 * stored first task time of 0 makes the age equal to the whole current epoch time, so no
	 * resume is posted. The uin argument is not read; the preference is looked up under
	 * LoginManager's current uin.
	 */
	public void scheduleQueueResume(long uin) {
	    final long second = 1000;
	    final long minute = 60 * second;
	    final long hour = 60 * minute;
	    long AUTO_RETRY_TIMEOUT = QzoneConfig.getInstance().getConfig("QZoneSetting", "AutoRetryTimeout", 24);
        final long MAX_AUTO_RETRY_TIME = AUTO_RETRY_TIMEOUT * hour;
		final Context context = Qzone.getContext();
		long firstTaskTime = PreferenceManager.getPreference(context, LoginManager.getInstance().getUin(), "publish_queue").getLong("queue_first_task_time", 0);
		if (System.currentTimeMillis() - firstTaskTime < MAX_AUTO_RETRY_TIME)
		{
			long delay = 30 * 1000;
			// The resume is deferred 30 seconds. Each call posts another copy, and onClosed's
			// removeCallbacks drops all of them.
			handler.postDelayed(resumeRunnable, delay);
		}
	}
	
	@Override
	public void onClosed(long uin) {
		if (handler != null){
			handler.removeCallbacks(resumeRunnable);
		}
	}
	
	/**
	 * Pairs keys[i] with values[i], skipping empty keys and empty or missing values; extra values
	 * are ignored. Example: keys [a, "", c] with values [1, 2] give {a=1}. Nothing is reported
	 * when actionType is empty.
	 */
	public void reportEvent(String actionType, List<String> keys, List<String> values) {
		
		Properties properties = new Properties();
		if(keys != null && values != null){
			for(int i = 0; i < keys.size(); i++){
				String key = keys.get(i);
				if(!TextUtils.isEmpty(key)) {
					if(i < values.size() && !TextUtils.isEmpty(values.get(i))) {
						properties.put(key, values.get(i));
					}
				}
			}
		}
		if(!TextUtils.isEmpty(actionType)) {
			QZoneMTAReportUtil.getInstance().report(actionType, properties);
		}
	}
	   
    @Override
    protected void onTransFinished(Request request) {
        QZLog.i(logTag, " onTransFinished " + request);
        int recType = request.getWhat();
        // Code 22 is the share-outsite reply; code 32 is only logged as a finished video cover
        // upload.
        switch (recType) {
        case 22:
            handleShareOutsiteResult(request);
            break;
        case 32:
            QZLog.i(logTag, "COVER@ video cover upload finish");
            break;
        default:
            break;
        }

    }
    
    /**
     * Success requires a reply struct with ret 0. Both outcomes carry public_share_url_item, which
     * is -1 when the request is not a QZoneShareOutsiteRequest. On failure the bundle carries the
     * server message, or the text resp == null when no struct came back.
     */
    private void handleShareOutsiteResult(Request request) {
        WnsResponse response = (WnsResponse) request.getResponse();
        QZoneResult result = response.createResult(1000240);

        share_outsite_rsp rsp = (share_outsite_rsp) response.getJceStruct();
        int shareItem = -1;
        if (request instanceof QZoneShareOutsiteRequest) {
            shareItem = ((QZoneShareOutsiteRequest) request).getItem();
        }

        if (rsp != null && rsp.ret == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("public_share_url", rsp.url);
            bundle.putInt("public_share_url_item", shareItem);
            bundle.putString("msg", rsp.msg);
            bundle.putInt("iShareOutType", rsp.iShareOutType);
            result.setData(bundle);
            result.setSucceed(true);
        } else {
            Bundle bundle = new Bundle();
            String desc = null;
            desc = (rsp == null) ? "resp == null" : rsp.msg;
            bundle.putString("pblic_share_url_errmsg", desc);
            bundle.putInt("public_share_url_item", shareItem);
            result.setData(bundle);
            result.setSucceed(false);
        }
    }
    
}
