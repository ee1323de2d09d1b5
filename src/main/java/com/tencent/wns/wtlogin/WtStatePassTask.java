package com.tencent.wns.wtlogin;

import com.tencent.wns.data.Const;

/**
 * A 2D-code step: 300 verifies the code, 301 closes it.
 */
public class WtStatePassTask extends WtBaseTask {

    private final int action;
    private final boolean needSt;
    private final String code;

    public static String getId(int action) {
        return "StatePass#" + action;
    }

    public WtStatePassTask(String account, long appId, int action, boolean needSt, String code) {
        setNameAccount(account);
        setAppId(appId);
        this.action = action;
        this.needSt = needSt;
        this.code = code;
    }

    @Override
    public String getTaskId() {
        return getId(action);
    }

    @Override
    public void run() {
        WtBaseHelper helper = WtHelper.getHelper();
        byte[] uuid = code == null ? null : code.getBytes();
        int ret = 522;
        if (action == Const.WtLogin.STATEPASS_VERIFY) {
            ret = helper.verify2DCode(getNameAccount(), getAppId(), needSt, uuid, null, 0);
        } else if (action == Const.WtLogin.STATEPASS_CLOSE) {
            ret = helper.close2DCode(getNameAccount(), getAppId(), uuid, 0, null);
        }
        // 257: the result comes through the helper's callback
        if (ret != 257) {
            WtStatePassResult result = new WtStatePassResult();
            result.setAction(action);
            result.setUserAccount(getNameAccount());
            result.setErrCode(ret);
            finish(result);
        }
    }
}
