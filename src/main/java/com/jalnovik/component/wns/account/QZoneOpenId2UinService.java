/*
 * Maps a batch of open ids for one app id to uins through a WNS request. getUinbyOpenId queues the
 * request on the RequestEngine with this service as its handler. When the transfer finishes,
 * onTransFinished fills the response's result object for id 1000013 with the returned map.
 */
package com.jalnovik.component.wns.account;

import RENVOVIK.mobile_openid2uin_req;
import RENVOVIK.mobile_openid2uin_rsp;

import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.utils.log.QZLog;

import java.util.ArrayList;
import java.util.Map;

public class QZoneOpenId2UinService  extends QzoneBaseDataService {
    private final static String GETUINBYOPENID_CMD = "batchGetUinfromOpenid";

    public QZoneOpenId2UinService() {
        super();
        initDataService();
    }

    @Override
    protected void onTransFinished(Request remoteRequest) {
        WnsRequest request = (WnsRequest) remoteRequest;
        QZoneResult qzoneResult = request.getResponse().getOrCreateResult(1000013);
        mobile_openid2uin_rsp data = (mobile_openid2uin_rsp) request.getResponse().getJceStruct();
        if (data != null) {
            Map<String, Long> uin_map = data.uin_map;
            // A non-empty map marks success, for example two open ids answered by two entries; an
            // empty map leaves the succeed flag untouched, and only a null body sets it false.
            if (uin_map.size() > 0) {
                qzoneResult.setData(uin_map);
                qzoneResult.setSucceed(true);
            }
        } else {
            QZLog.e("QZoneOpenId2UinService", "QZoneOpenId2UinService failed resultCode:" + request.getResponse().getResultCode() + ",msg:" + request.getResponse().getResultMsg());
            qzoneResult.setSucceed(false);
        }
    }

    public void getUinbyOpenId(int appid, final ArrayList<String> openid_vector, QZoneServiceCallback adapter) {
        mobile_openid2uin_req req = new mobile_openid2uin_req();
        req.appid = appid;
        req.openid_vector = openid_vector;

        // Sent under the batchGetUinfromOpenid command; the caller's list is put into the request
        // by reference, not copied.
        WnsRequest getuinById_request = new WnsRequest(GETUINBYOPENID_CMD, req,
                0, this, adapter);
        RequestEngine.getInstance().addRequest(getuinById_request);
    }

}
