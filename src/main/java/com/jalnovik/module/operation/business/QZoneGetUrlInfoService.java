/*
 * Fetches information about a URL from the server and wraps the reply in a QZoneResult.
 * fetchUrlInfo queues a getUrlInfo request with this service and the caller's callback attached.
 * The finished request comes back through onTransFinished, which decides success by whether the
 * reply could be converted.
 */
package com.jalnovik.module.operation.business;

import BRADETRO.mobile_get_urlinfo_req;
import BRADETRO.mobile_get_urlinfo_rsp;

import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.proxy.operation.model.mobile_get_urlinfo_rsp_seq;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

public class QZoneGetUrlInfoService extends QzoneBaseDataService {
    private static QZoneGetUrlInfoService instance;

    public QZoneGetUrlInfoService() {
        Zygote.class.getName();
    }
    
    /**
     * Synchronized so that concurrent first calls share one lazily created instance.
     */
    public static synchronized QZoneGetUrlInfoService getInstance() {
        if (instance == null) {
            instance = new QZoneGetUrlInfoService();
        }
        return instance;
    }

    @Override
    protected void onTransFinished(Request request) {
        WnsRequest myRequest = (WnsRequest) request;
        QZoneResult result = request.getResponse().createResult(1000104);
        // The casts expect a WnsRequest whose reply struct is a mobile_get_urlinfo_rsp. A null
        // from createFromResponse counts as failure, and the server's result code and message are
        // logged instead of data being set.
        mobile_get_urlinfo_rsp_seq resp = mobile_get_urlinfo_rsp_seq.createFromResponse((mobile_get_urlinfo_rsp) myRequest.getResponse().getJceStruct());
        if (resp != null) {
            result.setData(resp);
            result.setSucceed(true);
        } else {
            QZLog.e("QZoneGetUrlInfoService", "QZoneGetUrlInfoService failed resultCode:" + myRequest.getResponse().getResultCode() + ",msg:" + myRequest.getResponse().getResultMsg());
            result.setSucceed(false);
        }
    }
    
    public void fetchUrlInfo(String url, QZoneServiceCallback callback) {
        mobile_get_urlinfo_req req = new mobile_get_urlinfo_req();
        req.url = url;
        WnsRequest request = new WnsRequest("getUrlInfo", req, 0, this, callback);
        RequestEngine.getInstance().addRequest(request);
    }
    
}
