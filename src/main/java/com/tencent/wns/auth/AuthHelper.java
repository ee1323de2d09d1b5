package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.service.upload.WnsTraceUpload;

/**
 * One way of signing an account in; the result goes to the remote callback.
 */
public abstract class AuthHelper {

    /** 0 when the sign-in started, -1 when the arguments were refused (the callback has been told). */
    public abstract int auth(RemoteData.AuthArgs args, IRemoteCallback callback) throws RemoteException;

    /** Uploads the last hour of logs after a failed sign-in, to the server of the setting "LogUploadUrl" if one is set. */
    protected void uploadFailLog(long uin) {
        String url = (String) ConfigManager.getInstance().getSetting().getObject("LogUploadUrl", null);
        if (url != null && url.length() > 0) {
            long now = System.currentTimeMillis();
            WnsTraceUpload.send(uin, url, null, now - 3600000L, now, 0, 0, "auth failed");
        }
    }
}
