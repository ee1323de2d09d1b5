/*
 * Entry point the WNS library calls with batches of PushData. Each non-null item's time, payload
 * and source go to the NetworkEngine singleton, and the method returns whether any item was
 * consumed. The class also hands the library the shared WnsClient, a report hook routed to
 * ReportProxy, and the named handler thread that push work runs on.
 */
package com.jalnovik.component.wns.push;

import android.content.Intent;
import android.os.HandlerThread;

import com.jalnovik.component.report.uniform.ReportProxy;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.WnsClientInn;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.data.PushData;
import com.tencent.wns.ipc.AbstractPushService;

import dalvik.system.Zygote;

public class QzonePushService extends AbstractPushService {
    private static final String TAG = "QzonePushService";
    /**
     * Set to 0 in the constructor and not changed anywhere in this class.
     */
    int seq;

    public QzonePushService() {
        Zygote.class.getName();
        seq = 0;
    }

    @Override
    public boolean onPushReceived(PushData[] data) {
        // Start time for the time-cost log written after every item has been handled.
        long begin = System.currentTimeMillis();
        int dataLen = data == null ? 0 : data.length;
        QZLog.i(TAG, "recv push.len=" + dataLen);
        // A null batch logs an error and returns false. An empty array skips the loop and also
        // returns false.
        if (data == null) {
            QZLog.e(TAG, "\u6536\u5230\u7a7apush");
            return false;
        }
        boolean consumed = false;
        PushData.toIntent(new Intent("NOW.PUSH"), data);
        for (PushData datum : data) {
            if (datum != null) {
                try {
                    long size = datum.getData().length;
                    // Results are OR-ed together, so one consuming item makes the whole batch
                    // consumed. For example, per-item results false, true, false give true.
                    consumed |= NetworkEngine.getInstance().onRecivePush(datum.getTime(), datum.getData(), datum.getSrc());
                } catch (Exception e) {
                    QZLog.w(TAG, "", e);
                    ReportProxy.getInstance().reportCustomKv("qz.push.notshow", "ret", String.valueOf(1));
                }
            }
        }
        QZLog.i(TAG, "onPushReceived timecost = " + (System.currentTimeMillis() - begin));
        return consumed;
    }

    @Override
    public void onWnsTimer(String name, boolean isCancel) {
    }

    @Override
    public WnsClient getWnsClient() {
        return WnsClientInn.getInstance().getWnsClient();
    }

    @Override
    public boolean report(String commandId, String key, String value) {
        return ReportProxy.getInstance().reportCustomKv(commandId, key, value);
    }

    @Override
    public HandlerThread getPushHandleThread() {
        // Push handling runs on a shared thread looked up by name from the factory, not on a
        // thread owned by this service.
        return HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread");
    }
}
