/*
 * Sends a heartbeat ("wns.heartbeat", or "wns.anony.heartbeat" for uin 999) carrying the device
 * UID, the last push time and connection info, and attaches a config request to the extra
 * attributes. The reply may hold a push in BusiBuff, which goes to BusinessPush. It may also hold
 * a config response and a reconnect flag in Extra. The config is delivered to the listener with
 * code 548, a reconnect flag of 1 triggers SessionManager.heartbeatReconnect, and a plain success
 * with code 0 follows. buildExtraData decides for each scene whether to attach the config cookie,
 * using a bit flag from ConfigManager.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.QMF_PROTOCAL.mobile_get_config_req;
import com.tencent.wns.jce.QMF_PROTOCAL.mobile_get_config_rsp;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.data.Convert;
import com.tencent.base.util.Utils;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.Operator;
import com.tencent.wns.data.push.BusinessPush;
import com.tencent.wns.data.push.PushFilter;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.SdkConnMgrInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdHeartBeat;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.compress.ICompression;

public class HeartBeatReqeust extends Request {
    private static final String TAG = "HeartBeatReqeust";

    /**
     * The value of the "reconnect" attribute that triggers a session reconnect.
     */
    private final static int NEEDRECONNECT = 1;

    /**
     * Loaded once at construction from TicketDB for this uin; it is sent both as raw bytes and as
     * an ASCII string.
     */
    byte[] UID = null;

    private byte ipPrinciple = 4;
    private byte apnType = Operator.Unknown.operatorCode();
    private byte isBackground = 0;
    /**
     * Encoded as a byte, 1 or 0, in the heartbeat body.
     */
    private boolean isShamHeartBeat = false;
    /**
     * The scene is sent in the heartbeat and in the config request, and it also picks which flag
     * bit suppresses the cookie.
     */
    private byte mScene = 0;

    public HeartBeatReqeust(long uin, byte ipPrinciple, byte operatorType, byte background, boolean isShamHeartBeat,
            byte scene) {
        super(uin);
        // A uin of 999 selects the anony command name.
        setCommand(uin == 999 ? "wns.anony.heartbeat" : "wns.heartbeat");
        UID = TicketDB.getDeviceUID(uin);
        this.ipPrinciple = ipPrinciple;
        apnType = operatorType;
        isBackground = background;
        this.isShamHeartBeat = isShamHeartBeat;
        mScene = scene;
    }

    @Override
    void requestSuccess(QmfDownstream downstream) {
        if (downstream != null) {
            if ((downstream.BusiBuff != null) && (downstream.BusiBuff.length > 0)) {
                // The push is handled only when a callback is set, even though the handler itself
                // takes only the downstream.
                if (mCallback != null) {
                    WnsLog.i(TAG, "heartbeat rsp has push");
                    BusinessPush.Instance().handlePush(downstream);
                }
            }

            if (downstream.Extra != null && downstream.Extra.length > 0) {
                // Extra is a UniAttribute map that may hold the config response and the reconnect
                // flag.
                UniAttribute attribute = new UniAttribute();
                attribute.decode(downstream.Extra);
                mobile_get_config_rsp rsp = null;
                // With the length key present, conf_info_rsp holds encoded bytes, zip-compressed
                // when the length is nonzero. Without the key, the value is read directly as a
                // decoded object.
                if (attribute.containsKey("conf_info_rsp_len")) {
                    int compressLen = (Integer) attribute.get("conf_info_rsp_len");
                    byte[] bytes = (byte[]) attribute.get("conf_info_rsp");
                    if (compressLen != 0) {
                        ICompression compression = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP);
                        // If the factory gives no compressor, rsp stays null and no config
                        // callback is made.
                        if (compression != null) {
                            byte[] decompressed = compression.decompress(bytes);
                            rsp = WupTool.decodeWup(mobile_get_config_rsp.class, decompressed);
                        }
                    } else {
                        rsp = WupTool.decodeWup(mobile_get_config_rsp.class, bytes);
                    }
                } else {
                    rsp = (mobile_get_config_rsp) attribute.get("conf_info_rsp");
                }

                if (rsp != null && mCallback != null) {
                    // Like the other calls, this one checks mCallback for null. Code 548
                    // tells the listener the payload is config, before the plain success with code
                    // 0.
                    mCallback.onDataSendSuccess(getResponseUin(), 548, rsp, false);
                }

                // A missing "reconnect" key leaves 0, so no reconnect happens.
                int reconnectFlag = 0;
                if (attribute.containsKey("reconnect")) {
                    reconnectFlag = (Integer) attribute.get("reconnect");
                }

                WnsLog.w(TAG, "get extra reconnect_flag = " + reconnectFlag);
                if (reconnectFlag == NEEDRECONNECT) {
                    // Reconnects using the request uin, not the response uin.
                    SessionManager.Instance().heartbeatReconnect(getUIN());
                }
            }

            // Statistics and the final code-0 success run for every non-null downstream, after any
            // config callback, so a listener can see 548 and then 0.
            statistic("wns.internal.heartbeat", downstream, "protocol = " + getProtocol());
            if (mCallback != null) {
                mCallback.onDataSendSuccess(getResponseUin(), 0, null, false);
            }
        }
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "HeartBeatReqeust Failed errCode = " + errCode);
        // For 526 the description is the last WUP error, followed by forced delivery and a flush.
        if (errCode == 526) {
            statistic("wns.internal.heartbeat", errCode, WupTool.getLastError());
            AccessCollector.getInstance().forceDeliver();
            AccessCollector.getInstance().flush();
        } else {
            statistic("wns.internal.heartbeat", errCode, "protocol = " + getProtocol());
        }

        // The listener is told only after statistics have been recorded.
        if (mCallback != null) {
            mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }
    }

    @Override
    byte[] getBusiData() {
        WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "getBusiData UID = " + Convert.bytesToASCIIString(UID) + ",anonyId=" + anonymousId);

        // The last push time is looked up under the key getUIN() + WNS_SHARE; the cast narrows the
        // long to int.
        long lastPush = PushFilter.getInstance().getPushTime(getUIN() + BusinessPush.WNS_SHARE);
        return WupTool.encodeWup(new WnsCmdHeartBeat(UID, (int) lastPush, new SdkConnMgrInfo(ipPrinciple, apnType,
                isBackground), Convert.bytesToASCIIString(UID), (byte) (isShamHeartBeat ? 1 : 0), mScene));
    }

    @Override
    protected void buildExtraData(UniAttribute attribute) {
        int configSceneFlag = ConfigManager.getInstance().getConfigCookiesSceneFlag();
        String cookie = null;
        // the config cookie is sent unless the scene's bit is set in the flag
        switch (mScene) {
            // Each scene tests its own mask with Utils.Bit.has: scenes 1 to 5 use 1, 2, 4, 8 and
            // 16. With flag 5, scene 3 sends no cookie but scene 2 does.
            case 1:
                if (!Utils.Bit.has(configSceneFlag, 1)) {
                    cookie = ConfigManager.getInstance().getConfigCookies();
                }
                break;
            case 2:
                if (!Utils.Bit.has(configSceneFlag, 2)) {
                    cookie = ConfigManager.getInstance().getConfigCookies();
                }
                break;
            case 3:
                if (!Utils.Bit.has(configSceneFlag, 4)) {
                    cookie = ConfigManager.getInstance().getConfigCookies();
                }
                break;
            case 4:
                if (!Utils.Bit.has(configSceneFlag, 8)) {
                    cookie = ConfigManager.getInstance().getConfigCookies();
                }
                break;
            case 5:
                if (!Utils.Bit.has(configSceneFlag, 16)) {
                    cookie = ConfigManager.getInstance().getConfigCookies();
                }
                break;
            // Scene 0 and any unlisted scene always send the cookie.
            default:
                cookie = ConfigManager.getInstance().getConfigCookies();
                break;
        }
        // The cookie is null when suppressed; the request also carries the app ID and the scene.
        mobile_get_config_req getconfreq = new mobile_get_config_req(Request.getAppID(), mScene, cookie);
        attribute.put("conf_info_req", getconfreq);
    }

    @Override
    public String toString() {
        // Builds a one-line summary of the sequence number, command, sham flag and anonymous id.
        StringBuffer sb = new StringBuffer();
        sb.append(" seqNO = ").append(getSeqNo());
        sb.append(" command = ").append(getCommand());
        sb.append(" isShamHeartBeat = ").append(isShamHeartBeat);
        sb.append(" anonyId=").append(anonymousId);
        return sb.toString();
    }
}
