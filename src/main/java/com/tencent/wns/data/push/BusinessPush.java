/*
 * Decodes a server push batch, sends tagged messages to their registered per-tag handlers, filters
 * repeats, hands the rest to the single listener and then acks the server. handlePush drives the
 * flow. It reads the last accepted push time from PushFilter and compares each message's AddTime
 * against it. Accepted and filtered times are recorded in PushFilter on the thread pool, and
 * reportPush is called for per-message counts. The ack through SessionManager and the stored push
 * time are written only when the listener accepts the batch or when nothing reached it, so a
 * refused batch leaves the stored time unchanged.
 */
package com.tencent.wns.data.push;

import android.text.TextUtils;

import com.tencent.base.os.WnsThreadPool;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.data.protocol.PushResponseAck;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.PUSHAPI.Push;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.service.WnsBinder;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.util.WupTool;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class BusinessPush implements IPush {
    private static final String TAG = "BusinessPush";

    /**
     * Eager singleton. The constructor registers the log-upload handler under tag "wns.logupload",
     * so messages with that tag never reach mListener.
     */
    private static BusinessPush push = new BusinessPush();
    /**
     * Maps a message tag to its handler. A tagged message whose tag has no entry falls through to
     * normal deduplication and delivery.
     */
    private ConcurrentHashMap<String, IPushSTMsg> pushSTMsgMap;
    /**
     * True until the first reportPush call; only that call checks the start source for the extra
     * metric.
     */
    private volatile boolean firstPush;

    BusinessPush() {
        Zygote.class.getName();
        mListener = null;
        pushSTMsgMap = new ConcurrentHashMap<String, IPushSTMsg>();
        firstPush = true;
        pushSTMsgMap.put("wns.logupload", LogUploadPush.Instance());
    }

    public static BusinessPush Instance() {
        return push;
    }

    public static String WNS_SHARE = "WnsShare";
    /**
     * Synchronized so that reading the stored push time and updating it later cannot interleave
     * between two batches. The codes passed to reportPushFail tell the failing branch apart: null
     * content, missing body, undecodable body or no listener.
     */
    @Override
    public synchronized boolean handlePush(final QmfDownstream content) {
        try {
            if (content == null) {
                WnsLog.i(TAG, "Push's content is null");
                reportPushFail(0, 607);
                return false;
            }

            if (content.BusiBuff == null) {
                reportPushFail(content.Uin, 608);
                return false;
            }
            // 解包
            Push push = WupTool.decodeWup(Push.class, content.BusiBuff);
            if (push == null) { // wup->jce解包失败
                reportPushFail(content.Uin, 609);
                WnsLog.e(TAG, "Push null");
                return false;
            }
            // The key is the uin followed by WNS_SHARE, so uin 12345 gives "12345WnsShare". A
            // value of 0 means no earlier push is on record, so every non-internal message passes
            // the time check.
            long oldPushTime = PushFilter.getInstance().getPushTime(content.Uin + WNS_SHARE);
            WnsLog.i(TAG, "oldPushTime=" + oldPushTime);
            int realPushCount = 0;
            int duplicateCount = 0;

            if (mListener != null) {
                // Stays true until at least one message is added to msgs; duplicates and
                // tag-handled messages leave it true.
                boolean isOnlyInteralPush = true;
                // 保留最后一条非tag消息的标志, 决定是否刷新pushTime
                boolean internalPush = false;
                final ArrayList<STMsg> msgs = new ArrayList<STMsg>();
                for (STMsg msg : push.vecMsg) {
                    // 带tag的消息交给对应的处理器
                    if (!TextUtils.isEmpty(msg.MsgTag)) {
                        WnsLog.i(TAG, "recv push with tag " + msg.MsgTag);
                        IPushSTMsg pushSTMsg = pushSTMsgMap.get(msg.MsgTag);
                        if (pushSTMsg != null) {
                            pushSTMsg.handleSTMsg(msg, content.Uin);
                            continue;
                        }
                    }
                    // Bit 0 of the flag marks a message that skips deduplication. The variable is
                    // overwritten for each untagged message, so after the loop it holds only the
                    // last one's value, which gates the push time update below.
                    internalPush = (msg.getFlag() & 1) != 0;

                    WnsLog.i(TAG, "push AddTime = " + msg.AddTime + ", ignoreDeduplication = " + internalPush);
                    final long uin = content.Uin;
                    final long addtime = msg.AddTime;
                    // Example: with oldPushTime 1000, a normal message with AddTime 1000 or 990 is
                    // counted as a duplicate and dropped, while AddTime 1001 is delivered.
                    // Internal messages are delivered whatever their AddTime.
                    if (!internalPush && oldPushTime >= msg.AddTime) {
                        duplicateCount++;
                        // Runs on the pool. If this exact AddTime is not yet in the per-uin list,
                        // it is added and "wns.push.newfilter" is reported, counting repeats the
                        // time check caught but the list had not seen.
                        WnsThreadPool.getInstance().execute(new Runnable() {
                            {
                                Zygote.class.getName();
                            }

                            @Override
                            public void run() {
                                if (!PushFilter.getInstance().pushExist(uin, addtime)) {
                                    WnsLog.i(TAG, "new filter hit,addtime=" + addtime);
                                    PushFilter.getInstance().addPush(uin, addtime);
                                    AccessCollector.getInstance().reportForce("wns.push.newfilter", uin, 0, 0);
                                }
                            }
                        });

                        continue;
                    }

                    realPushCount++;
                    msgs.add(msg);

                    // Accepted normal messages are recorded in the per-uin list on the pool;
                    // internal ones leave no entry.
                    if (!internalPush) {
                        WnsThreadPool.getInstance().execute(new Runnable() {
                            {
                                Zygote.class.getName();
                            }

                            @Override
                            public void run() {
                                PushFilter.getInstance().addPush(uin, addtime);
                            }
                        });
                    }
                    isOnlyInteralPush = false;
                }
                WnsLog.i(TAG, "duplicate push count = " + duplicateCount + ", real push count=" + realPushCount);
                // Counts are reported before delivery, so they are sent even if the listener then
                // refuses the batch.
                reportPush(duplicateCount, realPushCount, content.Uin);

                // 只含有内部数据
                if (!isOnlyInteralPush && !mListener.notifyListener(content.Uin, msgs, (byte)0)) {
                    WnsLog.i(TAG, "did not send ack,onlyInternalPush=" + isOnlyInteralPush);
                } else {
                    // 刷新pushTime
                    if (!internalPush) {
                        // The stored time becomes push.ptime from the batch header, not the
                        // largest AddTime. It is skipped when the last untagged message was
                        // internal, so a batch of [normal, internal] is acked but the stored time
                        // stays as it was.
                        WnsLog.i(TAG, "update pushTime " + push.ptime + ", and acking svr");
                        PushFilter.getInstance().setPushTime(content.Uin + WNS_SHARE, push.ptime);
                    }

                    // send ssoRsp
                    SessionManager.Instance().rspPush(
                            content.Uin,
                            new PushResponseAck.PushRspData(push.ptime, push.Mark)
                    );
                }
            } else {
                // 没有监听者时不返还ack
                WnsLog.i(TAG, "no push listener!");
                reportPushFail(content.Uin, 610);
            }
        } catch (Exception e) {
            // Exceptions from decoding, the listener or the ack are logged and swallowed, and the
            // method returns false.
            WnsLog.e(TAG, "handlePush fail", e);
        }
        return false;
    }

    @Override
    public void handlePushAsync(QmfDownstream content, HandlePushCallback callback) {
        // stub Not Implemented
    }

    /**
     * Forced report under "wns.push.fail" with the uin (0 when content is null) and the code for
     * the failing branch.
     */
    private void reportPushFail(long uin, int errCode) {
        AccessCollector.getInstance().reportForce("wns.push.fail", uin, errCode, 0);
    }

    public BusinessPushListener getListener() {
        return mListener;
    }

    public void setListener(BusinessPushListener listener) {
        this.mListener = listener;
    }

    /**
     * Set by the host. While it is null, handlePush reports code 610 and sends no ack.
     */
    BusinessPushListener mListener;
    /**
     * 新增上报
     * @param duplicateCount: 过滤掉的重复推送数量
     * @param realCount: 真正的推送数量
     */
    private void reportPush(int duplicateCount, int realCount, long uin) {
        // 添加新的监控
        for(int i=0; i<duplicateCount; i++){
            // One "wns.push.count" record per message, each forced out at once. Slot 9 holds the
            // uin, and slot 11 is 1 for filtered messages and 0 for delivered ones. Example: 2
            // duplicates and 3 real messages give five records, two with 1 and three with 0.
            Statistic statistic = AccessCollector.getInstance().create();
            statistic.setValue(9, uin);
            statistic.setValue(10,"wns.push.count");
            statistic.setValue(12, 0);
            statistic.setValue(11,1);
            AccessCollector.getInstance().collect(statistic);
            AccessCollector.getInstance().forceDeliver();
        }

        for(int i=0; i<realCount; i++){
            Statistic statistic = AccessCollector.getInstance().create();
            statistic.setValue(9, uin);
            statistic.setValue(10,"wns.push.count");
            statistic.setValue(12, 0);
            statistic.setValue(11,0);
            AccessCollector.getInstance().collect(statistic);
            AccessCollector.getInstance().forceDeliver();
        }

        // Only the first report since construction reads the start source. When it is 2, the same
        // per-message records are repeated under the second metric name. Either way firstPush is
        // cleared, so later batches skip this block.
        if(firstPush){
            int source = WnsBinder.Instance.getStartSource();
            if(source == 2){
                firstPush = false;
                for(int i=0; i<duplicateCount; i++){
                    Statistic statistic = AccessCollector.getInstance().create();
                    statistic.setValue(9, uin);
                    statistic.setValue(10,"wns.push.mobileqq");
                    statistic.setValue(12, 0);
                    statistic.setValue(11,1);
                    AccessCollector.getInstance().collect(statistic);
                    AccessCollector.getInstance().forceDeliver();
                }

                for(int i=0; i<realCount; i++){
                    Statistic statistic = AccessCollector.getInstance().create();
                    statistic.setValue(9, uin);
                    statistic.setValue(10,"wns.push.mobileqq");
                    statistic.setValue(12, 0);
                    statistic.setValue(11,0);
                    AccessCollector.getInstance().collect(statistic);
                    AccessCollector.getInstance().forceDeliver();
                }

            }else {
                firstPush = false;
            }
        }

        AccessCollector.getInstance().flush();
    }
}
