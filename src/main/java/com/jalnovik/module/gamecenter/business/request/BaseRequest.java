/*
 * Base for game-center commands. The body is a UTF-8 UniAttribute that carries the current user id
 * under hostuin and the subclass's req struct under the bare command name. The request is sent
 * through QzoneApi under the command prefixed with "gamebar.", and this object is the transfer
 * callback. Every transfer outcome, success, non-zero code or failure, is decoded into a WnsResult
 * that carries the which code given to send and is handed to the stored callback. Subclasses must
 * assign req in their constructor before send is called.
 */
package com.jalnovik.module.gamecenter.business.request;

import com.qq.jce.wup.UniAttribute;
import com.qq.taf.jce.JceStruct;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.proxy.gamecenter.model.ServiceCallback;
import com.jalnovik.proxy.gamecenter.model.WnsResult;

public class BaseRequest implements QzoneApi.TransferCallback{

    /**
     * Passed to QzoneApi as the timeout argument for every request.
     */
    private static final int DEFAULT_TIMEOUT = 60 * 1000;

    /**
     * Used only for the wire command. For example, "appinfo" is sent as "gamebar.appinfo", while
     * the body key and the decoded response key stay "appinfo".
     */
    private static final String PREFIX = "gamebar.";
    private static final String FIELD_UIN = "hostuin";
    protected JceStruct req;
    private ServiceCallback callback;
    private int which = 0;
    private ClassLoader mClassLoader;
    private String mCmd;

    public BaseRequest(String cmd) {
        this.mCmd = cmd;
        init();
    }


    public void setCallback(ServiceCallback callback) {
        this.callback = callback;
    }
    public void setWhich(int which) {
        this.which = which;
    }
    public void setClassLoader(ClassLoader classLoader) {
        mClassLoader = classLoader;
    }
    public ClassLoader getClassLoader() {
        return mClassLoader;
    }
    public void send(int which, ServiceCallback callback) {
        QzoneApi.RequestArgs requestArgs = new QzoneApi.RequestArgs(QzoneApi.getUin(), getRequestData(), getCmd(), true, 0, 0, 0L, DEFAULT_TIMEOUT, false);
        // which and callback are stored before sendRequest, because onTransferSuccess and
        // onTransferFailed read both.
        setWhich(which);
        setCallback(callback);
        QzoneApi.sendRequest(requestArgs, this);
    }

    private void init() {
        // Defaults to the loader of the concrete subclass, so decode can resolve response struct
        // classes that loader can see.
        this.setClassLoader(getClass().getClassLoader());
    }
    private String getCmd() {
        return PREFIX + mCmd;
    }

    public byte[] getRequestData() {
        byte[] buffer = null;
        try {
            UniAttribute uni = new UniAttribute();
            uni.setEncodeName("utf8");
            uni.put(FIELD_UIN, QzoneApi.getUin());
            // Without a req or a non-empty command, the body carries only hostuin.
            if ((req != null) && (mCmd != null) && mCmd.length() > 0) {
                uni.put(mCmd, req);
            }
            buffer = uni.encode();
        }catch (Exception ex){
            buffer = null;
        }
        return buffer;
    }


    /**
     * Always returns a result carrying hasNext, the code and which. With data, it decodes the
     * UniAttribute, copies a "msg" entry into the message, and reads the response struct stored
     * under the bare command name. It uses the class loader when one is set. A failure reading the
     * struct leaves the business response unset and the code unchanged. A failure decoding the
     * data replaces the code with -62.
     */
    protected WnsResult decode(byte[] data, int resultCode, boolean hasNext, boolean tlv) {
        WnsResult result = new WnsResult();
        result.setmHasNext(hasNext);
        result.setmResultCode(resultCode);
        result.setWhich(this.which);
        UniAttribute uni = new UniAttribute();
        uni.setEncodeName("utf8");
        if (data != null) {
            try {
                uni.decode(data);
                if (uni.containsKey("msg")) {
                    result.setmResultMsg((String)uni.get("msg"));
                }

                try {
                    ClassLoader cl = this.getClassLoader();
                    JceStruct rsp = null;
                    if (cl != null) {
                        rsp = (JceStruct)uni.get(mCmd, true, cl);
                    }
                    else {
                        rsp = (JceStruct)uni.get(mCmd);
                    }
                    result.setmBusiRsp(rsp);
                }catch (Exception e) {
                }
            }catch (Throwable e) {
                result.setmResultCode(-62);
            }
        }

        // The UniAttribute is attached even when data was null or decoding failed.
        result.setmProtocolResp(uni);
        return result;
    }

    @Override
    public void onTransferSuccess(QzoneApi.ResponseArgs responseArgs, int resultCode) {
        WnsResult result = null;
        if (resultCode == 0) {
            result = decode(responseArgs.data, resultCode,
                    responseArgs.hasNext, responseArgs.tlv);
            callback.onResult(result);
        }else {
            if (responseArgs != null) {
                result = decode(responseArgs.data, resultCode,responseArgs.hasNext, responseArgs.tlv);
            }
            else {
                result = decode(null, resultCode, false, false);
            }
            callback.onResult(result);
        }
    }

    @Override
    public void onTransferFailed(int errorCode, String message) {
        // Failures have no payload, so the result carries only the error code, which and the
        // transport message.
        WnsResult result = decode(null, errorCode, false, false);
        result.setmResultMsg(message);
        callback.onResult(result);
    }

}
