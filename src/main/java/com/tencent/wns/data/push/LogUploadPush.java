/*
 * Turns a server log-upload command into a call on the registered listener. handlePush takes a
 * whole downstream packet, decodes its body, acks it through SessionManager and then notifies.
 * handleSTMsg takes one tagged message routed by BusinessPush, decodes its Data and notifies
 * without an ack of its own.
 */
package com.tencent.wns.data.push;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadReq;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.util.WupTool;

import dalvik.system.Zygote;

public class LogUploadPush implements IPush, IPushSTMsg {
    private static final String TAG = LogUploadPush.class.getName();

    private static LogUploadPush push = new LogUploadPush();

    public static LogUploadPush Instance() {
        return push;
    }

    private LogUploadPush() {
        Zygote.class.getName();
        mListener = null;
    }

	@Override
	public boolean handlePush(QmfDownstream error) {
	    if( error != null ) {
			WnsCmdLogUploadReq req = WupTool.decodeWup(WnsCmdLogUploadReq.class, error.BusiBuff);
			if( req == null ) {
				WnsLog.e(TAG, "WnsCmdLogUploadReq == null");
			} else {
				SessionManager.Instance().rspLogCtrl(error.Uin);
				if( mListener != null ) {
					mListener.notifyListener(error.Uin, req);
				}
			}
	    } 
	    return false;
	}

    @Override
    public void handlePushAsync(QmfDownstream error, HandlePushCallback callback) {
        // stub Not Implemented.
    }

    public LogUploadPushListener getListener() {
		return mListener;
	}

	public void setListener(LogUploadPushListener listener) {
		this.mListener = listener;
	}

	LogUploadPushListener mListener;

	@Override
	public boolean handleSTMsg(STMsg msg, Long uin) {
		WnsLog.d(TAG, "handleSTMsg upload log.");
		if(msg == null) {
			return false;
		} 

		WnsCmdLogUploadReq req = WupTool.decodeWup(WnsCmdLogUploadReq.class, msg.Data);
		if( req == null ) {
			WnsLog.e(TAG, "WnsCmdLogUploadReq == null");
		} else {
			if( mListener != null ) {
				mListener.notifyListener(uin,  req);
			}
			return true;
		}

		return false;
	}

	@Override
	public void handleSTMsgAsync(STMsg msg, Long uin, HandlePushSTMsgCallback callback) {
	    // stub Not Implemented.
	}
}
