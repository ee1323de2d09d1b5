/*
 * Wraps WtloginHelper's login, registration and QR-code verification requests in int-returning
 * methods and sends the library's result callbacks to one HelperCallback. Most request methods
 * build a fresh WUserSigInfo, call a library method and pass its return code through
 * convertErrorCode before returning it. The login and sync paths first copy WnsGlobal's domains
 * into that WUserSigInfo when any exist. Results arrive later through the overridden On* methods,
 * which reshape them into onLoginResult, onRegisterResult or onStatePassResult; these forward to
 * the callback set in the constructor and drop results while it is null.
 */
package com.tencent.wns.wtlogin;

import android.content.Context;

import com.tencent.base.util.StrUtils;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.service.WnsGlobal;

import dalvik.system.Zygote;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import oicq.wlogin_sdk.request.WFastLoginInfo;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class WtBaseHelper extends WtloginHelper implements Const.WtLogin{
    /**
     * Base sigMap for the login and sync requests; those methods set the extra 0x100000 bit
     * whenever WnsGlobal supplies domains, while open passes its own fixed value.
     */
    public static final int MAINSIGMAP = 209650;
    public static final int ASYNC = 0;//异步

    //业务域名
    protected void addDomain(WUserSigInfo sigInfo){
        // Callers run this only after checking that WnsGlobal.getDomain() is non-null, so the loop
        // never iterates over null.
        for (String domain : WnsGlobal.getDomain()) {
            sigInfo._domains.add(domain);
        }
    }
    
    /**
     * Picks exactly one login mode by the first non-null argument, in this order: password,
     * imagecode, vComeFrom, then a call with no password at all.
     */
    public int login(String strUin, long appId, long subAppId, String password,
            byte[] imagecode, byte[] vComeFrom) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        int sigMap = MAINSIGMAP;
        // The domain list and the 0x100000 bit go together, so the request asks for the extra bit
        // only when domains were actually attached.
        if(WnsGlobal.getDomain() != null){
            addDomain(userSigInfo);
            sigMap = MAINSIGMAP | 0x100000;
        }

        int ret;
        if (password != null) {
            ret = GetStWithPasswd(strUin, appId, sigMap, subAppId, null, false,
                    password, userSigInfo, null);
            ret = convertErrorCode(ret);
        } else if (imagecode != null) {
            // Returned unchanged if the encoding throws, so that branch yields 512 rather than a
            // converted library code.
            ret = 512;
            try {
                // ISO-8859-1 maps each byte to exactly one char, so the image code bytes pass
                // through as a String without loss.
                String imageCodeStr = new String(imagecode, "ISO-8859-1");
                ret = GetStWithPasswd(strUin, appId, sigMap, subAppId, null, true,
                        imageCodeStr, userSigInfo, null);
                ret = convertErrorCode(ret);
            } catch (UnsupportedEncodingException e) {
            }
        } else if (vComeFrom != null) {
            // The bytes travel in userSigInfo._fastLoginBuf, and this overload takes subAppId
            // before sigMap, the reverse of the other branches.
            userSigInfo._fastLoginBuf = vComeFrom;
            ret = GetStWithPasswd(strUin, appId, subAppId, sigMap, "",
                    userSigInfo);
            ret = convertErrorCode(ret);
        } else {
            ret = GetStWithPasswd(strUin, appId, sigMap, subAppId, null, false,
                    null, userSigInfo, null);
            ret = convertErrorCode(ret);
        }
        return ret;
    }

    /**
     * On any Throwable from the library the method returns the raw -1, not a value from
     * convertErrorCode.
     */
    public int login(String strUin, long appId, long dwMainSigMap, long subAppId) {
        int ret = -1;
        WUserSigInfo userSigInfo = new WUserSigInfo();
        int sigMap = MAINSIGMAP;
        if(WnsGlobal.getDomain() != null){
            addDomain(userSigInfo);
            sigMap = MAINSIGMAP | 0x100000;
        }
        try {
            ret = GetStWithoutPasswd(strUin, appId, subAppId, -1L, sigMap, dwMainSigMap,
                    null, userSigInfo, null, null);
            ret = convertErrorCode(ret);
        } catch (Throwable t) {
        }
        return ret;
    }

    /**
     * Answers a picture check with no domains or sigMap; the result comes back through
     * OnCheckPictureAndGetSt.
     */
    public int login(String strUin, byte[] imagecode) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        int ret = CheckPictureAndGetSt(strUin, imagecode, userSigInfo);
        ret = convertErrorCode(ret);
        return ret;
    }

    /**
     * Sends a request with a four-element token array and reports through OnGetStWithoutPasswd
     * with appId 16, so the callback sees upgrade as true.
     */
    public int sync(String strUin, long appId, long subAppId, byte[] oiNewKeyList,
            byte[] oiOldKeyList, byte[] oiNewPskeyList) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        int sigMap = MAINSIGMAP;
        if(WnsGlobal.getDomain() != null){
            addDomain(userSigInfo);
            sigMap = MAINSIGMAP | 0x100000;
        }
        int ret = -1001;
        // All three key lists must be present; if any is null the request is skipped and 528 is
        // reported through the callback instead.
        if (oiNewKeyList != null && oiOldKeyList != null && oiNewPskeyList != null) {
            // Element 0 is a single byte 0x1, followed by the new key list, the old key list and
            // the new pskey list in that order.
            byte[][] oiToken = new byte[4][];
            oiToken[0] = new byte[1];
            oiToken[0][0] = 0x1;
            oiToken[1] = oiNewKeyList;
            oiToken[2] = oiOldKeyList;
            oiToken[3] = oiNewPskeyList;
            ret = GetStWithoutPasswd(strUin, 16L, appId, -1L, sigMap, subAppId, null,
                    userSigInfo,
                    null, oiToken);
            if (ret != -1001) {
                /**本地存在回包，直接返回 */
                OnGetStWithoutPasswd(strUin, 16L, appId, sigMap, subAppId, null, userSigInfo,
                        null, ret, null);
            }
        } else {
            ret = 528;
            /**本地未保存oiNewKeyList等参数，返回失败 */
            OnGetStWithoutPasswd(strUin, 16L, appId, sigMap, subAppId, null, userSigInfo,
                    null, ret, null);
        }

        // Whatever ret became above, the return value is convertErrorCode(-1001), that is -744 +
        // 1001 = 257.
        ret = convertErrorCode(-1001);
        return ret;
    }

    /**
     * Uses fixed values for the library's third and fifth arguments and passes pt4Token10 in the
     * sixth slot.
     */
    public int open(String strUin, long appId, long pt4Token10) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        int ret = GetStWithoutPasswd(strUin, appId, 715019303L, -1L, 16576,
                pt4Token10, null, userSigInfo, null, null);
        ret = convertErrorCode(ret);
        return ret;
    }

    public int fastLogin(Context ctx, String uin, long appid, long ntStatus, long ntVersion,
            long randSeed, byte[] ptFastLoginSig) {
        // The signature bytes are decoded with the platform default charset and used as an APK
        // name to look up that package's signature.
        String apkName = new String(ptFastLoginSig);
        byte[] pkgSigBuf = util.getPkgSigFromApkName(ctx, apkName);
        WUserSigInfo userSigInfo = new WUserSigInfo();
        WFastLoginInfo fastInfo = new WFastLoginInfo();
        int ret = GetA1WithA1(uin, appid, ntStatus, ptFastLoginSig, 1L, ntVersion, randSeed,
                "1".getBytes(), pkgSigBuf, userSigInfo, fastInfo);
        ret = convertErrorCode(ret);
        return ret;
    }

    /**
     * Passes null instead of a WUserSigInfo; the new picture data arrives through
     * OnRefreshPictureData.
     */
    public int refresh(String strUin) {
        int ret = RefreshPictureData(strUin, null);
        ret = convertErrorCode(ret);
        return ret;
    }

    /**
     * Resolves an account string to a number: empty text gives 0, a short numeric string is parsed
     * directly, anything else is looked up through GetBasicUserInfo.
     */
    public long getUinByNameAccount(String nameAccount) {
        if (StrUtils.isTextEmpty(nameAccount)) {
            return 0l;
        }

        // Only strings shorter than 11 chars are parsed, so "12345" returns 12345 while the
        // 11-digit "12345678901" goes to the lookup.
        if (nameAccount.length() < 11) {
            try {
                return Long.parseLong(nameAccount);
            } catch (NumberFormatException e) {
            }
        }

        // The lookup's return code is ignored; the result is whatever _uin holds after
        // GetBasicUserInfo fills info.
        WloginSimpleInfo info = new WloginSimpleInfo();
        GetBasicUserInfo(nameAccount, info);

        return info._uin;
    }

    /**
     * The registration methods below encode their strings with the platform default charset and
     * report through the OnReg* callbacks, which map to onRegisterResult.
     */
    public int queryAccount(String strMobile, int nCountry, long appId) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        int ret = RegQueryAccount(nCountry, strMobile.getBytes(), appId, userSigInfo);
        ret = convertErrorCode(ret);
        return ret;
    }

    public int submitMobile(String strMobile, String strCode, long uin, String strPwd,
            int vec_diff_flag, int lEndTime, int nCountry) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        int ret = RegSubmitMobile(strMobile.getBytes(), strCode.getBytes(), strPwd.getBytes(),
                vec_diff_flag, lEndTime, nCountry, uin, 1L, userSigInfo);
        ret = convertErrorCode(ret);
        return ret;
    }

    public int submitCheckMsg(String cert) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        int ret = RegSubmitMsgChk(cert.getBytes(), userSigInfo);
        ret = convertErrorCode(ret);
        return ret;
    }

    public int resendDownloadMsg() {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        int ret = RegRequestServerResendMsg(userSigInfo);
        ret = convertErrorCode(ret);
        return ret;
    }
    public int queryUploadMsgStatus() {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        int ret =  RegQueryClientSendedMsgStatus(userSigInfo);
        ret = convertErrorCode(ret);
        return ret;
    }
    public int submitPassword(String strMobile, String strPwd, String strCode, int lPostRegData) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        int ret = RegGetAccount(strMobile.getBytes(), strPwd.getBytes(), strCode.getBytes(),
                null, lPostRegData, userSigInfo);
        ret = convertErrorCode(ret);
        return ret;
    }

    /**
     * Verification results arrive in OnVerifyCode, which forwards them as state-pass command 300.
     */
    public int verify2DCode(String strUin, long appId, boolean bNeedSt, byte[] uuid,
            int[] errorTips,
            int errortipslen) {

        WUserSigInfo userSigInfo = new WUserSigInfo();
        int ret = VerifyCode(strUin, appId, bNeedSt, uuid, errorTips, errortipslen, userSigInfo);
        ret = convertErrorCode(ret);
        return ret;
    }

    public int close2DCode(String strUin, long appId, byte[] vUuid, int errType,
            byte[][] vErrorTips) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        // A null vErrorTips array stays null instead of becoming an empty list.
        int ret = CloseCode(strUin, appId, vUuid, errType, vErrorTips == null ? null : Arrays.asList(vErrorTips), userSigInfo);
        ret = convertErrorCode(ret);
        return ret;
    }


    /**
     * Login and state-pass error codes reach this interface already converted, while registration
     * results, onRegError and onLoginError pass the library's numbers unchanged.
     */
    public interface HelperCallback {
        public void onLoginResult(String account, long appId, long subAppId,
                WUserSigInfo userSiginfo, WFastLoginInfo fInfo, byte[] qrCodeData, int errCode, boolean upgrade, String errMsg);

        public void onLoginError(int errCode);

        public void onRegError(int errCode);

        public void onRegisterResult(int cmd, int subcmd, int ret, String strReason, int lAskExpiredTime, int lFlag,
                long lUin, byte[] msg, String strCheckDownloadMsgUrl, String strValidDownloadMsgUrl, byte[] sigTicket);

        public void onStatePassResult(int cmd, String strUin, byte[] stTmpPasswd, byte[] stMcktkey,
                long subAppId, int errCode, byte[][] errorTips);
    }

    /**
     * Overload for callbacks without a WFastLoginInfo; it passes null for that argument.
     */
    public void onLoginResult(String account, long appId, long subAppId,
            WUserSigInfo userSigInfo, byte[] qrCodeData, int errCode, boolean upgrade, ErrMsg errMsg) {
        onLoginResult(account, appId, subAppId, userSigInfo, null, qrCodeData, errCode, upgrade, errMsg);
    }

    public void onLoginResult(String account, long appId, long subAppId,
                             WUserSigInfo userSigInfo, WFastLoginInfo fInfo, byte[] qrCodeData, int errCode, boolean upgrade, ErrMsg errMsg) {
        if (callback != null) {
            // Converts before choosing the message, so a library code of -1 is looked up as -743.
            errCode = convertErrorCode(errCode);

            String error;
            // Falls back to the WNS error table only when the library gave no ErrMsg.
            if (errMsg == null) {
                error = com.tencent.wns.data.Error.getErrorMessage(errCode);
            } else {
                error = errMsg.getMessage();
            }
            callback.onLoginResult(account, appId, subAppId, userSigInfo, fInfo, qrCodeData, errCode, upgrade, error);
        }
    }

    /**
     * Forwards all fields unchanged; ret is not passed through convertErrorCode.
     */
    public void onRegisterResult(int cmd, int subcmd, int ret, String strReason, int lAskExpiredTime, int lFlag,
            long lUin, byte[] msg, String strCheckDownloadMsgUrl, String strValidDownloadMsgUrl, byte[] sigTicket) {
        if (callback != null) {
            callback.onRegisterResult(cmd, subcmd, ret, strReason, lAskExpiredTime, lFlag,
                    lUin, msg, strCheckDownloadMsgUrl, strValidDownloadMsgUrl, sigTicket);
        }
    }

    public void onStatePassResult(int cmd, String strUin, byte[] stTmpPasswd, byte[] stMcktkey,
            long subAppId, int errCode, byte[][] errorTips) {
        if (callback != null) {
            errCode = convertErrorCode(errCode);
            callback.onStatePassResult(cmd, strUin, stTmpPasswd, stMcktkey, subAppId, errCode,
                    errorTips);
        }
    }

    /**
     * Shifts negative library codes into a positive range by computing -744 - ret, e.g. -1 gives
     * -743 and -1001 gives 257; zero and positive codes pass unchanged.
     */
    public int convertErrorCode(int ret) {
        if (ret < 0) {
            return -744 - ret;
        } else {
            return ret;
        }
    }

    /**
     * Parses a buffer laid out as a 4-byte entry count, then per entry a 1-byte key length, the
     * key, a 4-byte value length and the value, and returns the value whose key is "pic_reason".
     */
    public static String getImagePrompt(String account, byte[] bytes) {
        String prompt = null;
        // A buffer of 3 bytes or fewer cannot even hold the count, so it yields null.
        if (bytes == null || bytes.length <= 3) {
            return null;
        }

        int start = 0;
        int count = util.buf_to_int32(bytes, start); // number of key/value entries
        start += 4;

        for (int i = 0; i < count; i++) {
            // Every length is checked against the remaining bytes before reading, so a truncated
            // buffer ends parsing and returns null instead of throwing.
            if (bytes.length < start + 1) {
                return prompt;
            }

            int len1 = util.buf_to_int8(bytes, start);
            start += 1;

            if (bytes.length < start + len1) {
                return prompt;
            }
            String key = new String(bytes, start, len1);
            start += len1;

            if (bytes.length < start + 4) {
                return prompt;
            }

            int len2 = util.buf_to_int32(bytes, start);
            start += 4;

            if (bytes.length < start + len2) {
                return prompt;
            }
            String value = new String(bytes, start, len2);
            start += len2;

            WnsLog.w("WtLogin", "key_data:" + key + " value:" + value);

            // Stops at the first "pic_reason" entry; later entries are never read, and if no entry
            // matches the result stays null.
            if (key.equals("pic_reason")) {
                return value;
            }
        }

        return prompt;
    }

    /**
     * Stores the callback and applies the "WtloginTimeout" setting, defaulting to 15000, to the
     * library before any request is made.
     */
    public WtBaseHelper(Context context, HelperCallback callback) {
        super(context);
        Zygote.class.getName();
        setCallback(callback);

        int timeout = (int) ConfigManager.getInstance().getWnsSettingCfg("WtloginTimeout", 15000L);
        SetTimeOut(timeout);
    }

    /**
     * When this is null, every result method below returns without notifying anyone.
     */
    private HelperCallback callback;

    public void setCallback(HelperCallback callback) {
        this.callback = callback;
    }

    public HelperCallback getCallback() {
        return callback;
    }

    /*
     * Async callback
     */
    @Override
    public void OnException(ErrMsg error, int type, WUserSigInfo userinfo) {
        // The type argument, not a library error code, is what the callback receives as
        // onLoginError's code.
        WnsLog.w("WtLogin", "WtLogin 异步线程出现异常 :" + error.toString());
        if (getCallback() != null) {
            getCallback().onLoginError(type);
        }
    }

    @Override
    public void OnRegError(WUserSigInfo userinfo, int ret, byte[] result) {
        // The raw result bytes are decoded for the log only; the callback gets just ret.
        WnsLog.e("WtLogin", "WtLogin 注册发生错误 => ret=" + ret + "  ,msg=" + new String(result));

        if (getCallback() != null) {
            getCallback().onRegError(ret);
        }
    }

    /*
     * Result callback
     */
    @Override
    public void OnGetStWithPasswd(String account, long appId, int appkey, long subAppId,
            String extraData,
                                  WUserSigInfo userinfo, int errCode, ErrMsg errMsg) {
        // Both password callbacks report with upgrade false and no QR data.
        onLoginResult(account, appId, subAppId, userinfo, null, errCode, false, errMsg);
    }

    @Override
    public void OnGetStWithPasswd(String account, long appId, int appkey, long subAppId,
                                  long[] dwKsid, String extraData,
            WUserSigInfo userinfo, byte[][] errorTips, int errCode, ErrMsg errMsg) {
        onLoginResult(account, appId, subAppId, userinfo, null, errCode, false, errMsg);
    }

    @Override
    public void OnGetStWithoutPasswd(String account, long appId, long subAppId,
            int isUpdateKey, long dwMainSigMap, WUserSigInfo userinfo, int errCode, ErrMsg errMsg) {
        // The sync path tags its callbacks with appId 16, which is how those results are marked as
        // upgrades.
        boolean upgrade = (appId == 16L);
        // subAppId and dwMainSigMap go into onLoginResult's appId and subAppId slots.
        onLoginResult(account, subAppId, dwMainSigMap, userinfo, null, errCode, upgrade, errMsg);
    }

    @Override
    public void OnGetStWithoutPasswd(String account, long appId, long subAppId,
            int isUpdateKey, long dwMainSigMap, long[] ksid,
            WUserSigInfo userinfo, byte[][] errorTips, int errCode, ErrMsg errMsg) {
        boolean upgrade = (appId == 16L);
        onLoginResult(account, subAppId, dwMainSigMap, userinfo, null, errCode, upgrade, errMsg);
    }

    @Override
    public void OnCheckPictureAndGetSt(String account, byte[] sin_tmpPwd,
            WUserSigInfo userinfo, int errCode, ErrMsg errMsg) {
        // Picture-check results are reported with appId 0 and subAppId -1.
        onLoginResult(account, 0, -1, userinfo, null, errCode, false, errMsg);
    }

    @Override
    public void OnCheckPictureAndGetSt(String account, byte[] sin_tmpPwd, WUserSigInfo userinfo,
            byte[][] errorTips, int errCode, ErrMsg errMsg) {
        onLoginResult(account, 0, -1, userinfo, null, errCode, false, errMsg);
    }

    @Override
    public void OnRefreshPictureData(String account,
            WUserSigInfo userinfo, byte[] data, int errCode, ErrMsg errMsg) {
        // Refreshed picture bytes go out in the qrCodeData slot with subAppId -2 and no
        // WUserSigInfo.
        onLoginResult(account, 0, -2, null, data, errCode, false, errMsg);
    }

    @Override
    public void onGetA1WithA1(String account, long appId, int appkey, long subAppId,
                              byte[] ptFastLoginSig, long ntStatus, long ntVersion,
                              long bRandSeed, byte[] ptPackageName, byte[] ptifName,
                              WUserSigInfo userinfo, WFastLoginInfo fInfo, int errCode, ErrMsg errMsg) {
        // ntVersion and bRandSeed fill onLoginResult's appId and subAppId slots, and fInfo is
        // passed through.
        onLoginResult(account, ntVersion, bRandSeed, userinfo, fInfo, null, errCode, false, errMsg);
    }

    @Override
    public void OnRegSubmitMsgChk(WUserSigInfo userinfo,
            int errCode, byte[] result) {
        // Each registration callback reports a fixed cmd number, with subcmd 211 to 213 separating
        // the three 210 cases.
        onRegisterResult(240, 0, errCode, null, 0, 0, 0, null, null, null, null);
    }

    @Override
    public void OnRegRequestServerResendMsg(WUserSigInfo userinfo,
            int errCode, int lLongMsglen, int lUploadTime) {
        onRegisterResult(220, 0, errCode, null, lLongMsglen, lUploadTime, 0, null, null, null, null);
    }

    @Override
    public void OnRegGetAccount(WUserSigInfo userinfo,
            int errCode, long uin, byte[] strPwd, byte[] reserve, byte[] reserve2) {
        onRegisterResult(250, 0, errCode, null, 0, 0, uin, strPwd, null, null, null);
    }

    @Override
    public void OnRegQueryClientSendedMsgStatus(WUserSigInfo userinfo,
            int errCode, int lLongMsglen, int lUploadTime) {
        onRegisterResult(230, 0, errCode, null, lLongMsglen, lUploadTime, 0, null, null, null, null);
    }

    @Override
    public void OnRegQueryAccount(WUserSigInfo userinfo, int errCode,
            byte[] fixMobile) {
        onRegisterResult(200, 0, errCode,
                fixMobile == null ? null : new String(fixMobile), 0, 0, 0, null, null, null, null);
    }

    @Override
    public void OnRegCheckDownloadMsg(WUserSigInfo userinfo,
            int errCode, byte[] result) {
        onRegisterResult(210, 211, errCode, new String(result), 0, 0, 0, null, null, null, null);
    }

    @Override
    public void OnRegCheckUploadMsg(WUserSigInfo userinfo, byte[] i64FileLen,
            byte[] strReason) {
        // The file-length bytes are decoded into the strCheckDownloadMsgUrl slot, and ret is fixed
        // at 0.
        onRegisterResult(210, 212, 0, new String(strReason), 0, 0, 0, null, new String(i64FileLen), null, null);
    }


    @Override
    public void OnRegCheckValidUrl(WUserSigInfo userinfo,
            byte[] strValidDownloadMsgUrl) {
        onRegisterResult(210, 213, 0, null, 0, 0, 0, null, null, new String(strValidDownloadMsgUrl), null);
    }

    @Override
    public void OnVerifyCode(String account, byte[] uuid, long appId,
            List<byte[]> tips, WUserSigInfo userinfo, byte[] pngBytes, int timeout) {
        // The uuid and PNG bytes fill the stTmpPasswd and stMcktkey slots, timeout becomes
        // errCode, and the tips list is copied into an array.
        onStatePassResult(300, account, uuid, pngBytes, appId, timeout, tips == null ? null : tips.toArray(new byte[tips.size()][]));
    }

    @Override
    public void OnCloseCode(String account, byte[] tmpPwd, long appId,
            WUserSigInfo userinfo, byte[] rsp1, int code) {
        // The close result reports code as errCode and sends no error tips.
        onStatePassResult(301, account, tmpPwd, rsp1, appId, code, null);
    }

}
