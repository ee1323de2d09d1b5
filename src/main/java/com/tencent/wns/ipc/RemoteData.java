/*
 * Wraps the parameters and replies of login, logout, transfer, registration, auth and log-report
 * calls as typed views over a single Android Bundle, so each one can be passed anywhere a Bundle
 * is accepted. The nested classes hold no instance state of their own. Each adds getters and
 * setters that read and write fixed string keys in the inherited data bundle. A sender fills an
 * object through its setters and calls toBundle. The receiver hands that Bundle to the matching
 * Bundle constructor and reads the values back through getters. Both sides must use the same
 * nested class, because that class alone fixes the key names and value types.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;

import dalvik.system.Zygote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for every typed view in this file. It owns the backing Bundle, a merge-in path from a
 * received Bundle, and a generic Serializable slot. It also holds a local extra object that is
 * never written into the Bundle.
 */
public abstract class RemoteData {
    /**
     * Backing store for every accessor in the subclasses, which reach it directly through this
     * protected field. Values set through setters live only here. A missing key makes the getters
     * return Bundle defaults: 0, false or null.
     */
    protected Bundle data;
    /**
     * Kept outside data, so toBundle does not include it. An object rebuilt from a Bundle
     * therefore starts with null here, whatever the sender had set.
     */
    private Object extra;

    /**
     * Starts with an empty bundle. The subclass value constructors rely on it, because they
     * implicitly call it before their setters run.
     */
    public RemoteData() {
        // The returned name is discarded, so this call leaves data and extra untouched. The same
        // call recurs in every constructor below.
        Zygote.class.getName();
        // super.getClass() returns the runtime subclass, for example LoginResult, so the bundle
        // uses the loader of that class. That loader is what lets stored Parcelables such as
        // AccountInfo or A2Ticket be rebuilt when they are read.
        this.data = new Bundle(super.getClass().getClassLoader());
    }

    /**
     * Builds a view over a received Bundle. this() first creates a fresh data bundle and b's
     * entries are then merged into it, so data and b are separate Bundle objects afterwards. Keys
     * added to b later do not show up here.
     */
    public RemoteData(Bundle b) {
        this();
        Zygote.class.getName();
        // The loader is set on b before fromBundle reads it, so entries still in parcelled form
        // resolve to app classes such as AccountInfo. This changes b itself, and a null b throws
        // NullPointerException here.
        b.setClassLoader(super.getClass().getClassLoader());
        this.fromBundle(b);
    }

    public Object getExtra() {
        return this.extra;
    }

    public void setExtra(Object obj) {
        this.extra = obj;
    }

    /**
     * Merges rather than replaces. Keys in b overwrite the same keys in data, and keys present
     * only in data are kept. Calling it twice with different bundles leaves the union, with the
     * later call winning on shared keys.
     */
    public void fromBundle(Bundle b) {
        this.data.putAll(b);
    }

    /**
     * Returns the live backing bundle, not a copy. Setters called after this show up in the
     * returned Bundle, and changes made through the returned Bundle show up in the getters.
     */
    public Bundle toBundle() {
        return this.data;
    }

    /**
     * Generic slot under the key def.value, shared by all subclasses, and null until setValue is
     * called. No typed accessor in this file uses that key, so it never overlaps a typed field.
     */
    public Serializable getValue() {
        return this.data.getSerializable("def.value");
    }

    public void setValue(Serializable value) {
        this.data.putSerializable("def.value", value);
    }

    /**
     * Prints the runtime class's simple name, a dot, then the Bundle's own text, for example
     * LogoutResult.Bundle[...]. TransferResult, TransferArgs, RegGidArgs, RegGidResult and
     * ReportLogArgs replace this with their own output.
     */
    public String toString() {
        return super.getClass().getSimpleName() + "." + this.data.toString();
    }

    /**
     * Reply to a login call, carrying a result code, the account data as a Parcelable, and an
     * error text.
     */
    public static final class LoginResult extends RemoteData {
        private static final String T_RESULTCODE = "resultCode";
        private static final String T_ACCOUNTINFO = "accountInfo";
        private static final String T_ERR_MSG = "errMsg";

        /**
         * Leaves every field unset. getResultCode then returns 0, and getAccountInfo and getErrMsg
         * return null.
         */
        public LoginResult() {
            Zygote.class.getName();
        }

        public LoginResult(Bundle bundle) {
            super(bundle);
            Zygote.class.getName();
        }

        /**
         * Stores only the code. getAccountInfo and getErrMsg stay null until they are set.
         */
        public LoginResult(int resultCode) {
            Zygote.class.getName();
            setResultCode(resultCode);
        }

        public LoginResult(int resultCode, AccountInfo accountInfo) {
            // Delegates with an empty error text, so getErrMsg on results built this way returns
            // an empty string instead of null.
            this(resultCode, accountInfo, "");
            Zygote.class.getName();
        }

        /**
         * The three setters write distinct keys, so the order of these calls has no effect on the
         * stored state.
         */
        public LoginResult(int resultCode, AccountInfo accountInfo, String errMsg) {
            Zygote.class.getName();
            setResultCode(resultCode);
            setAccountInfo(accountInfo);
            setErrMsg(errMsg);
        }

        /**
         * A Bundle without resultCode reads as code 0, the same as an explicit 0.
         */
        public int getResultCode() {
            return this.data.getInt("resultCode");
        }

        public void setResultCode(int resultCode) {
            this.data.putInt("resultCode", resultCode);
        }

        /**
         * The cast relies on the value under accountInfo being an AccountInfo. Any other
         * Parcelable stored there throws ClassCastException, and an absent key returns null.
         */
        public AccountInfo getAccountInfo() {
            return (AccountInfo) this.data.getParcelable("accountInfo");
        }

        public void setAccountInfo(AccountInfo accountInfo) {
            this.data.putParcelable("accountInfo", accountInfo);
        }

        public String getErrMsg() {
            return this.data.getString("errMsg");
        }

        public void setErrMsg(String errMsg) {
            this.data.putString("errMsg", errMsg);
        }
    }

    /**
     * Login call parameters. Apart from the Bundle constructor it has only a no-arg constructor,
     * so callers fill every field through the setters.
     */
    public static final class LoginArgs extends RemoteData {
        private static final String T_LOGIN_TYPE = "login.type";
        private static final String T_NAMEACCOUNT = "nameAccount";
        private static final String T_UID = "uid";
        private static final String T_LOGIN_NEED_ACC = "login.accountinfo";
        private static final String T_GUEST = "guest";
        private static final String T_PUSHENABLE = "push.enable";
        private static final String T_PUSHFLAG = "push.flag";

        public LoginArgs() {
            Zygote.class.getName();
        }

        public LoginArgs(Bundle bundle) {
            super(bundle);
            Zygote.class.getName();
        }

        public String getNameAccount() {
            return this.data.getString("nameAccount");
        }

        public void setNameAccount(String nameAccount) {
            this.data.putString("nameAccount", nameAccount);
        }

        /**
         * The uid is kept as a String, unlike the long uin fields in LogoutArgs and TransferArgs.
         * It reads back as null when unset.
         */
        public String getUid() {
            return this.data.getString("uid");
        }

        public void setUid(String uid) {
            this.data.putString("uid", uid);
        }

        /**
         * Reads the boolean under login.accountinfo, which is false when absent.
         */
        public boolean isNeedAcc() {
            return this.data.getBoolean("login.accountinfo");
        }

        public void setNeedAcc(boolean needAcc) {
            this.data.putBoolean("login.accountinfo", needAcc);
        }

        /**
         * Defaults to false, so an args object that never had setGuest called reads as not guest.
         */
        public boolean isGuest() {
            return this.data.getBoolean("guest");
        }

        public void setGuest(boolean guest) {
            this.data.putBoolean("guest", guest);
        }

        /**
         * Defaults to false when unset.
         */
        public boolean isPushEnabled() {
            return this.data.getBoolean("push.enable");
        }

        public void setPushEnabled(boolean pushEnabled) {
            this.data.putBoolean("push.enable", pushEnabled);
        }

        /**
         * Reads the same push.flag key that setPushFlag writes, despite the different
         * capitalisation of the method names. It returns 0 when unset.
         */
        public int getPushflag() {
            return this.data.getInt("push.flag");
        }

        public void setPushFlag(int pushFlag) {
            this.data.putInt("push.flag", pushFlag);
        }

        /**
         * Written under login.type. AuthArgs and RegGidArgs use a different key, loginType, so a
         * value set here is not seen through their getters.
         */
        public void setLoginType(int loginType) {
            this.data.putInt("login.type", loginType);
        }

        public int getLoginType() {
            return this.data.getInt("login.type");
        }
    }

    /**
     * Reply to a logout call, carrying only a result code, which reads as 0 when unset.
     */
    public static final class LogoutResult extends RemoteData {
        private static final String T_RESULTCODE = "resultCode";

        public LogoutResult() {
            Zygote.class.getName();
        }

        public LogoutResult(Bundle bundle) {
            super(bundle);
            Zygote.class.getName();
        }

        public int getResultCode() {
            return this.data.getInt("resultCode");
        }

        public void setResultCode(int resultCode) {
            this.data.putInt("resultCode", resultCode);
        }
    }

    /**
     * Logout call parameters, which are the account identifiers plus two boolean switches.
     */
    public static final class LogoutArgs extends RemoteData {
        private static final String T_UIN = "uin";
        private static final String T_NAMEACCOUNT = "nameAccount";
        private static final String T_TELLSERVER = "tellServer";
        private static final String T_EXCEPTMODE = "exceptMode";

        public LogoutArgs() {
            Zygote.class.getName();
        }

        public LogoutArgs(Bundle bundle) {
            super(bundle);
            Zygote.class.getName();
        }

        /**
         * Fills all four fields at once. Objects built with the no-arg constructor instead read
         * uin as 0, nameAccount as null and both booleans as false.
         */
        public LogoutArgs(long uin, String nameAccount, boolean tellServer, boolean exceptMode) {
            Zygote.class.getName();
            setUin(uin);
            setNameAccount(nameAccount);
            setTellServer(tellServer);
            setExceptMode(exceptMode);
        }

        /**
         * Stored as a long, so the full 64-bit value passed to setUin comes back unchanged. It is
         * 0 when unset.
         */
        public long getUin() {
            return this.data.getLong("uin");
        }

        public void setUin(long uin) {
            this.data.putLong("uin", uin);
        }

        public String getNameAccount() {
            return this.data.getString("nameAccount");
        }

        public void setNameAccount(String nameAccount) {
            this.data.putString("nameAccount", nameAccount);
        }

        /**
         * False when unset. The same default applies to isExceptMode below.
         */
        public boolean isTellServer() {
            return this.data.getBoolean("tellServer");
        }

        public void setTellServer(boolean tellServer) {
            this.data.putBoolean("tellServer", tellServer);
        }

        public boolean isExceptMode() {
            return this.data.getBoolean("exceptMode");
        }

        public void setExceptMode(boolean exceptMode) {
            this.data.putBoolean("exceptMode", exceptMode);
        }
    }

    /**
     * Reply to a transfer call. It keeps two separate codes, wnsCode and bizCode, next to a
     * business message, a payload and two flags.
     */
    public static final class TransferResult extends RemoteData {
        private static final String T_WNSCODE = "wnsCode";
        private static final String T_BIZCODE = "bizCode";
        private static final String T_BIZMSG = "bizMsg";
        private static final String T_BIZBUFFER = "bizBuffer";
        private static final String T_TLV = "tlv";
        private static final String T_HASNEXT = "hasNext";

        public TransferResult() {
            Zygote.class.getName();
        }

        public TransferResult(Bundle bundle) {
            super(bundle);
            Zygote.class.getName();
        }

        /**
         * Each code has its own key and defaults to 0 independently, so setting one leaves the
         * other at 0.
         */
        public int getWnsCode() {
            return this.data.getInt("wnsCode");
        }

        public void setWnsCode(int wnsCode) {
            this.data.putInt("wnsCode", wnsCode);
        }

        public int getBizCode() {
            return this.data.getInt("bizCode");
        }

        public void setBizCode(int bizCode) {
            this.data.putInt("bizCode", bizCode);
        }

        public String getBizMsg() {
            return this.data.getString("bizMsg");
        }

        public void setBizMsg(String bizMsg) {
            this.data.putString("bizMsg", bizMsg);
        }

        /**
         * Null when no payload was stored. toString below relies on that null to report presence.
         */
        public byte[] getBizBuffer() {
            return this.data.getByteArray("bizBuffer");
        }

        public void setBizBuffer(byte[] bizBuffer) {
            this.data.putByteArray("bizBuffer", bizBuffer);
        }

        public boolean isTlv() {
            return this.data.getBoolean("tlv");
        }

        public void setTlv(boolean tlv) {
            this.data.putBoolean("tlv", tlv);
        }

        /**
         * Defaults to false when unset.
         */
        public boolean isHasNext() {
            return this.data.getBoolean("hasNext");
        }

        public void setHasNext(boolean hasNext) {
            this.data.putBoolean("hasNext", hasNext);
        }

        /**
         * Prints only whether a payload exists, not its bytes, so the line stays short whatever
         * the buffer size. For example, a 200-byte buffer prints as bizBuffer=true and an unset
         * one as bizBuffer=false.
         */
        public String toString() {
            return "TransferResult [wnsCode=" + getWnsCode() + ", bizCode=" + getBizCode() + ", bizMsg=" + getBizMsg() + ", bizBuffer="
                    + (getBizBuffer() != null) + ", isTlv=" + isTlv() + ", hasNext=" + isHasNext() + "]";
        }
    }

    /**
     * Transfer call parameters, covering the target account, command, payload, timeout, retry
     * data, flags, priority and uid.
     */
    public static final class TransferArgs extends RemoteData {
        private static final String T_ACCOUNTUIN = "accountUin";
        private static final String T_COMMAND = "command";
        private static final String T_NEEDCOMPRESS = "needCompress";
        private static final String T_TIMEOUT = "timeout";
        private static final String T_BUSIDATA = "busiData";
        private static final String T_RETRYFLAG = "retryFlag";
        private static final String T_RETRYCOUNT = "retryCount";
        private static final String T_RETRYPKGID = "retryPkgId";
        private static final String T_TLVFLAG = "tlvFlag";
        private static final String T_PRIORITY = "priority";
        private static final String T_UID = "uid";

        public TransferArgs() {
            Zygote.class.getName();
        }

        public TransferArgs(Bundle bundle) {
            super(bundle);
            Zygote.class.getName();
        }

        /**
         * Read as 0 when unset. toString labels this field uin.
         */
        public long getAccountUin() {
            return this.data.getLong("accountUin");
        }

        public void setAccountUin(long accountUin) {
            this.data.putLong("accountUin", accountUin);
        }

        public String getCommand() {
            return this.data.getString("command");
        }

        public void setCommand(String command) {
            this.data.putString("command", command);
        }

        public boolean isNeedCompress() {
            return this.data.getBoolean("needCompress");
        }

        public void setNeedCompress(boolean needCompress) {
            this.data.putBoolean("needCompress", needCompress);
        }

        /**
         * An int that reads as 0 when unset. The stored value is returned exactly as given to
         * setTimeout.
         */
        public int getTimeout() {
            return this.data.getInt("timeout");
        }

        public void setTimeout(int timeout) {
            this.data.putInt("timeout", timeout);
        }

        /**
         * The retry fields are independent keys. retryFlag and retryCount are ints, retryPkgId is
         * a long, and each reads as 0 when unset.
         */
        public int getRetryFlag() {
            return this.data.getInt("retryFlag");
        }

        public void setRetryFlag(int retryFlag) {
            this.data.putInt("retryFlag", retryFlag);
        }

        public int getRetryCount() {
            return this.data.getInt("retryCount");
        }

        public void setRetryCount(int retryCount) {
            this.data.putInt("retryCount", retryCount);
        }

        public long getRetryPkgId() {
            return this.data.getLong("retryPkgId");
        }

        public void setRetryPkgId(long retryPkgId) {
            this.data.putLong("retryPkgId", retryPkgId);
        }

        public boolean isTlvFlag() {
            return this.data.getBoolean("tlvFlag");
        }

        public void setTlvFlag(boolean tlvFlag) {
            this.data.putBoolean("tlvFlag", tlvFlag);
        }

        /**
         * The payload bytes, or null when no payload was set.
         */
        public byte[] getBusiData() {
            return this.data.getByteArray("busiData");
        }

        public void setBusiData(byte[] busiData) {
            this.data.putByteArray("busiData", busiData);
        }

        /**
         * Stored as a single byte and read as 0 when unset. Callers holding an int must narrow it
         * to the range -128 to 127 before calling setPriority.
         */
        public byte getPriority() {
            return this.data.getByte("priority");
        }

        public void setPriority(byte priority) {
            this.data.putByte("priority", priority);
        }

        /**
         * Stored as a String, separate from the long accountUin.
         */
        public String getUid() {
            return this.data.getString("uid");
        }

        public void setUid(String value) {
            this.data.putString("uid", value);
        }

        /**
         * Lists every field except uid, showing busiData only as true or false for presence. For
         * example, with no payload the output ends in bizData=false.
         */
        public String toString() {
            return "TransferArgs [uin=" + getAccountUin() + ", command=" + getCommand() + ", needCompress=" + isNeedCompress() + ", timeout="
                    + getTimeout() + ", retryFlag=" + getRetryFlag() + ", retryCount=" + getRetryCount() + ", retryPkgId=" + getRetryPkgId()
                    + ", isTlv=" + isTlvFlag() + ",priority=" + this.getPriority() + ", bizData=" + (getBusiData() != null) + "]";
        }
    }

    /**
     * Registration call parameters, filled only through setters because it has no value
     * constructor.
     */
    public static final class RegArgs extends RemoteData {
        private static final String T_NAMEACCOUNT = "nameAccount";
        private static final String T_APPID = "appId";
        private static final String T_ACTION = "action";
        private static final String T_TYPE = "type";
        private static final String T_MOBILE = "mobile";
        private static final String T_APPNAME = "appName";
        private static final String T_APPVERSION = "appVersion";
        private static final String T_COUNTRY = "country";
        private static final String T_LANGUAGE = "language";
        private static final String T_SIGPICTYPE = "sigPicType";
        private static final String T_CHECKMSG = "checkMsg";
        private static final String T_CGIMSG = "cgiMsg";
        private static final String T_PASSWORD = "password";

        public RegArgs() {
            Zygote.class.getName();
        }

        public RegArgs(Bundle bundle) {
            super(bundle);
            Zygote.class.getName();
        }

        public String getNameAccount() {
            return this.data.getString("nameAccount");
        }

        public void setNameAccount(String account) {
            this.data.putString("nameAccount", account);
        }

        /**
         * A long that reads as 0 when unset.
         */
        public long getAppId() {
            return this.data.getLong("appId");
        }

        public void setAppId(long appId) {
            this.data.putLong("appId", appId);
        }

        /**
         * action and type are separate int keys, and each defaults to 0.
         */
        public int getAction() {
            return this.data.getInt("action");
        }

        public void setAction(int action) {
            this.data.putInt("action", action);
        }

        public int getType() {
            return this.data.getInt("type");
        }

        public void setType(int type) {
            this.data.putInt("type", type);
        }

        public String getMobile() {
            return this.data.getString("mobile");
        }

        public void setMobile(String mobile) {
            this.data.putString("mobile", mobile);
        }

        public String getAppName() {
            return this.data.getString("appName");
        }

        public void setAppName(String appName) {
            this.data.putString("appName", appName);
        }

        public String getAppVersion() {
            return this.data.getString("appVersion");
        }

        public void setAppVersion(String appVersion) {
            this.data.putString("appVersion", appVersion);
        }

        /**
         * country and language are stored as int codes and read as 0 when unset.
         */
        public int getCountry() {
            return this.data.getInt("country");
        }

        public void setCountry(int country) {
            this.data.putInt("country", country);
        }

        public int getLanguage() {
            return this.data.getInt("language");
        }

        public void setLanguage(int language) {
            this.data.putInt("language", language);
        }

        /**
         * An int that defaults to 0.
         */
        public int getSigPicType() {
            return this.data.getInt("sigPicType");
        }

        public void setSigPicType(int sigPicType) {
            this.data.putInt("sigPicType", sigPicType);
        }

        /**
         * checkMsg and cgiMsg are independent String fields and are null when unset.
         */
        public String getCheckMsg() {
            return this.data.getString("checkMsg");
        }

        public void setCheckMsg(String checkMsg) {
            this.data.putString("checkMsg", checkMsg);
        }

        public String getCgiMsg() {
            return this.data.getString("cgiMsg");
        }

        public void setCgiMsg(String cgiMsg) {
            this.data.putString("cgiMsg", cgiMsg);
        }

        public String getPassword() {
            return this.data.getString("password");
        }

        public void setPassword(String password) {
            this.data.putString("password", password);
        }
    }

    /**
     * Reply to a registration step. Its return code lives under the key errCode, and the other
     * keys hold the error flag, timings, account data and picture bytes.
     */
    public static final class RegResult extends RemoteData {
        private static final String T_ACTION = "action";
        private static final String T_ERRCODE = "errCode";
        private static final String T_HASERROR = "hasError";
        private static final String T_TYPE = "type";
        private static final String T_MSG = "msg";
        private static final String T_NEXTCHKTIME = "nextChkTime";
        private static final String T_TOTALTIME = "totalTime";
        private static final String T_UIN = "uin";
        private static final String T_SUPERSIG = "superSig";
        private static final String T_MOBILE = "mobile";
        private static final String T_URL = "url";
        private static final String T_PIC = "pic";

        public RegResult() {
            Zygote.class.getName();
        }

        public RegResult(Bundle bundle) {
            super(bundle);
            Zygote.class.getName();
        }

        /**
         * Parameter order differs from the order of the calls below. The second parameter is hasError
         * and the third is the return code, so passing them positionally as (action, code, ...) swaps
         * them.
         */
        public RegResult(int action, int hasError, int retCode, int type, String msg, int nextChkTime, int totalTime, long uin,
                byte[] superSig, String mobile, String url, byte[] pic) {
            // Each setter writes its own key, so the order of these calls does not affect the
            // stored values. The retCode argument ends up under the key errCode.
            Zygote.class.getName();
            setAction(action);
            setRetCode(retCode);
            setHasError(hasError);
            setType(type);
            setMsg(msg);
            setNextChkTime(nextChkTime);
            setTotalTime(totalTime);
            setUin(uin);
            setSuperSig(superSig);
            setMobile(mobile);
            setUrl(url);
            setPic(pic);
        }

        public int getAction() {
            return this.data.getInt("action");
        }

        public void setAction(int action) {
            this.data.putInt("action", action);
        }

        /**
         * Reads the key errCode, which is the same key setRetCode writes. It is 0 when unset.
         */
        public int getRetCode() {
            return this.data.getInt("errCode");
        }

        public void setRetCode(int retCode) {
            this.data.putInt("errCode", retCode);
        }

        /**
         * Returns an int rather than a boolean and reads as 0 when unset.
         */
        public int hasError() {
            return this.data.getInt("hasError");
        }

        public void setHasError(int hasError) {
            this.data.putInt("hasError", hasError);
        }

        public int getType() {
            return this.data.getInt("type");
        }

        public void setType(int type) {
            this.data.putInt("type", type);
        }

        public String getMsg() {
            return this.data.getString("msg");
        }

        public void setMsg(String msg) {
            this.data.putString("msg", msg);
        }

        /**
         * nextChkTime and totalTime are plain ints that each default to 0.
         */
        public int getNextChkTime() {
            return this.data.getInt("nextChkTime");
        }

        public void setNextChkTime(int nextChkTime) {
            this.data.putInt("nextChkTime", nextChkTime);
        }

        public int getTotalTime() {
            return this.data.getInt("totalTime");
        }

        public void setTotalTime(int totalTime) {
            this.data.putInt("totalTime", totalTime);
        }

        /**
         * Stored as a long and read as 0 when unset.
         */
        public long getUin() {
            return this.data.getLong("uin");
        }

        public void setUin(long uin) {
            this.data.putLong("uin", uin);
        }

        /**
         * superSig and pic are byte arrays and are null when absent.
         */
        public byte[] getSuperSig() {
            return this.data.getByteArray("superSig");
        }

        public void setSuperSig(byte[] superSig) {
            this.data.putByteArray("superSig", superSig);
        }

        public String getMobile() {
            return this.data.getString("mobile");
        }

        public void setMobile(String mobile) {
            this.data.putString("mobile", mobile);
        }

        public String getUrl() {
            return this.data.getString("url");
        }

        public void setUrl(String url) {
            this.data.putString("url", url);
        }

        public byte[] getPic() {
            return this.data.getByteArray("pic");
        }

        public void setPic(byte[] pic) {
            this.data.putByteArray("pic", pic);
        }
    }

    /**
     * Parameters for the state pass call, covering account, app id, action, a close flag, a code
     * and a version.
     */
    public static final class StatePassArgs extends RemoteData {
        private static final String T_NAMEACCOUNT = "nameAccount";
        private static final String T_APPID = "appId";
        private static final String T_ACTION = "action";
        private static final String T_CLOSE = "close";
        private static final String T_CODE = "code";
        private static final String T_VERSION = "version";

        public StatePassArgs() {
            Zygote.class.getName();
        }

        public StatePassArgs(Bundle bundle) {
            super(bundle);
            Zygote.class.getName();
        }

        public String getNameAccount() {
            return this.data.getString("nameAccount");
        }

        public void setNameAccount(String nameAccount) {
            this.data.putString("nameAccount", nameAccount);
        }

        /**
         * A long that reads as 0 when unset.
         */
        public long getAppId() {
            return this.data.getLong("appId");
        }

        public void setAppId(long appId) {
            this.data.putLong("appId", appId);
        }

        public int getAction() {
            return this.data.getInt("action");
        }

        public void setAction(int action) {
            this.data.putInt("action", action);
        }

        /**
         * False when unset.
         */
        public boolean isClose() {
            return this.data.getBoolean("close");
        }

        public void setClose(boolean close) {
            this.data.putBoolean("close", close);
        }

        /**
         * The code is a String here, unlike the int codes in the result classes.
         */
        public String getCode() {
            return this.data.getString("code");
        }

        public void setCode(String code) {
            this.data.putString("code", code);
        }

        /**
         * An int that reads as 0 when unset.
         */
        public int getVersion() {
            return this.data.getInt("version");
        }

        public void setVersion(int value) {
            this.data.putInt("version", value);
        }

    }

    /**
     * Reply to the state pass call.
     */
    public static final class StatePassResult extends RemoteData {
        private static final String T_ACTION = "action";
        private static final String T_RESULTCODE = "resultCode";
        private static final String T_USERACCOUNT = "userAccount";
        private static final String T_APPNAME = "appName";
        private static final String T_ERRMSG = "errMsg";

        public StatePassResult() {
            Zygote.class.getName();
        }

        public StatePassResult(Bundle bundle) {
            super(bundle);
            Zygote.class.getName();
        }

        /**
         * Unlike the other result classes, appName and errMsg are byte arrays here, so readers
         * receive bytes rather than text and must convert them themselves.
         */
        public StatePassResult(int action, String userAccount, byte[] appName, byte[] errMsg, int resultCode) {
            Zygote.class.getName();
            setAction(action);
            setUserAccount(userAccount);
            setAppName(appName);
            setErrMsg(errMsg);
            setResultCode(resultCode);
        }

        public int getAction() {
            return this.data.getInt("action");
        }

        public void setAction(int action) {
            this.data.putInt("action", action);
        }

        /**
         * Reads 0 when unset, whether or not the other fields were filled.
         */
        public int getResultCode() {
            return this.data.getInt("resultCode");
        }

        public void setResultCode(int resultCode) {
            this.data.putInt("resultCode", resultCode);
        }

        public String getUserAccount() {
            return this.data.getString("userAccount");
        }

        public void setUserAccount(String userAccount) {
            this.data.putString("userAccount", userAccount);
        }

        public byte[] getAppName() {
            return this.data.getByteArray("appName");
        }

        public void setAppName(byte[] appName) {
            this.data.putByteArray("appName", appName);
        }

        public byte[] getErrMsg() {
            return this.data.getByteArray("errMsg");
        }

        public void setErrMsg(byte[] errMsg) {
            this.data.putByteArray("errMsg", errMsg);
        }
    }

    /**
     * Reply to an auth call, carrying a result code, ticket, account data, verify-code bytes, an
     * error message and a business buffer.
     */
    public static final class AuthResult extends RemoteData {

        private static final String T_RESULTCODE = "resultCode";
        private static final String T_TICKET = "ticket";
        private static final String T_ACCOUNTINFO = "accountInfo";
        private static final String T_VERIFYCODE = "verifyCode";
        private static final String T_ERRORMESSAGE = "errorMessage";
        private static final String T_BIZBUFFER = "bizBuffer";

        public AuthResult() {
            Zygote.class.getName();
        }

        public AuthResult(Bundle bundle) {
            super(bundle);
            Zygote.class.getName();
        }

        public int getResultCode() {
            return this.data.getInt("resultCode");
        }

        public void setResultCode(int resultCode) {
            this.data.putInt("resultCode", resultCode);
        }

        /**
         * The cast needs an A2Ticket under the ticket key. Another Parcelable stored there throws
         * ClassCastException, and an absent key gives null.
         */
        public A2Ticket getTicket() {
            return (A2Ticket) this.data.getParcelable("ticket");
        }

        public void setTicket(A2Ticket ticket) {
            this.data.putParcelable("ticket", ticket);
        }

        /**
         * AccountInfo is read back through the class loader set on data in the constructors.
         */
        public AccountInfo getAccountInfo() {
            return (AccountInfo) this.data.getParcelable("accountInfo");
        }

        public void setAccountInfo(AccountInfo accountInfo) {
            this.data.putParcelable("accountInfo", accountInfo);
        }

        /**
         * Raw bytes that are null when absent.
         */
        public byte[] getVerifyCode() {
            return this.data.getByteArray("verifyCode");
        }

        public void setVerifyCode(byte[] verifyCode) {
            this.data.putByteArray("verifyCode", verifyCode);
        }

        public String getErrorMessage() {
            return this.data.getString("errorMessage");
        }

        public void setErrorMessage(String errorMessage) {
            this.data.putString("errorMessage", errorMessage);
        }

        public byte[] getBizBuffer() {
            return this.data.getByteArray("bizBuffer");
        }

        public void setBizBuffer(byte[] bizBuffer) {
            this.data.putByteArray("bizBuffer", bizBuffer);
        }
    }

    /**
     * Auth call parameters with two groups of fields. The five-argument constructor fills the
     * token-style group: code, token, openid, expiry and login type. The six- and seven-argument
     * constructors fill the account group: name, action, data and app ids. Any field a constructor
     * does not set reads as null or 0.
     */
    public static final class AuthArgs extends RemoteData {

        private static final String T_NAMEACCOUNT = "nameAccount";
        private static final String T_ACTION = "action";
        private static final String T_DATA = "data";
        private static final String T_SRCAPPID = "srcAppId";
        private static final String T_APPID = "appId";
        private static final String T_SUBAPPID = "subAppId";
        private static final String T_LOGIN_TYPE = "loginType";
        private static final String T_AUTH_TYPE = "authType";
        private static final String T_CODE = "code";
        private static final String T_TOKEN = "token";
        private static final String T_OPENID = "openid";
        private static final String T_EXPIRE_TIME = "expireTtime";
        private static final String T_BUSI_BUFF = "busiBuff";
        private static final String T_DOMAIN = "domain";

        public AuthArgs() {
            Zygote.class.getName();
        }

        public AuthArgs(Bundle bundle) {
            super(bundle);
            Zygote.class.getName();
        }

        /**
         * Sets only the token-style fields. nameAccount, action, data and the three app ids stay
         * unset and read as null or 0.
         */
        public AuthArgs(String code, String token, String openid, long expire, int type) {
            Zygote.class.getName();
            setCode(code);
            setToken(token);
            setOpenId(openid);
            setExpireTime(expire);
            setLoginType(type);
        }

        /**
         * The same as the seven-argument form without a login type, so getLoginType returns 0 for
         * objects built here.
         */
        public AuthArgs(String nameAccount, int action, byte[] authData, long srcAppId, long appId, long subId) {
            Zygote.class.getName();
            setNameAccount(nameAccount);
            setAction(action);
            setData(authData);
            setSrcAppId(srcAppId);
            setAppId(appId);
            setSubAppId(subId);
        }

        /**
         * Fills the account group and the login type. code, token, openid and the expiry stay
         * unset.
         */
        public AuthArgs(String nameAccount, int action, byte[] authData, long srcAppId, long appId, long subAppId, int loginType) {
            Zygote.class.getName();
            setNameAccount(nameAccount);
            setAction(action);
            setData(authData);
            setSrcAppId(srcAppId);
            setAppId(appId);
            setSubAppId(subAppId);
            setLoginType(loginType);
        }

        /**
         * A payload kept under busiBuff, separate from the bytes stored under data. It is null
         * when unset.
         */
        public byte[] getBusiBuff() {
            return this.data.getByteArray("busiBuff");
        }

        public void setBusiBuff(byte[] value) {
            this.data.putByteArray("busiBuff", value);
        }

        public String getOpenId() {
            return this.data.getString("openid");
        }

        public void setOpenId(String value) {
            this.data.putString("openid", value);
        }

        public String getCode() {
            return this.data.getString("code");
        }

        public void setCode(String value) {
            this.data.putString("code", value);
        }

        public String getNameAccount() {
            return this.data.getString("nameAccount");
        }

        public void setNameAccount(String nameAccount) {
            this.data.putString("nameAccount", nameAccount);
        }

        public int getAction() {
            return this.data.getInt("action");
        }

        public void setAction(int action) {
            this.data.putInt("action", action);
        }

        /**
         * Reads the Bundle key named data, which is a string key inside the bundle and unrelated
         * to the inherited field of the same name.
         */
        public byte[] getData() {
            return this.data.getByteArray("data");
        }

        public void setData(byte[] authData) {
            this.data.putByteArray("data", authData);
        }

        /**
         * srcAppId, appId and subAppId are independent long keys that each read as 0 when unset.
         */
        public long getSrcAppId() {
            return this.data.getLong("srcAppId");
        }

        public void setSrcAppId(long srcAppId) {
            this.data.putLong("srcAppId", srcAppId);
        }

        public long getAppId() {
            return this.data.getLong("appId");
        }

        public void setAppId(long appId) {
            this.data.putLong("appId", appId);
        }

        public long getSubAppId() {
            return this.data.getLong("subAppId");
        }

        public void setSubAppId(long subAppId) {
            this.data.putLong("subAppId", subAppId);
        }

        /**
         * Uses the key loginType, unlike LoginArgs, which uses login.type. A LoginArgs bundle read
         * through this class therefore gives 0.
         */
        public void setLoginType(int loginType) {
            this.data.putInt("loginType", loginType);
        }

        public int getLoginType() {
            return this.data.getInt("loginType");
        }

        /**
         * No constructor sets this field, so it stays 0 unless setAuthType is called.
         */
        public int getAuthType() {
            return this.data.getInt("authType");
        }

        public void setAuthType(int type) {
            this.data.putInt("authType", type);
        }

        public String getToken() {
            return this.data.getString("token");
        }

        public void setToken(String value) {
            this.data.putString("token", value);
        }

        /**
         * The getter and setter share the key expireTtime. If one is renamed without the other,
         * getExpireTime returns 0.
         */
        public long getExpireTime() {
            return this.data.getLong("expireTtime");
        }

        public void setExpireTime(long time) {
            this.data.putLong("expireTtime", time);
        }

        /**
         * Stores the list under domain. getDomain returns null when nothing was set.
         */
        public void setDomain(ArrayList<String> domain) {
            this.data.putStringArrayList("domain", domain);
        }

        public ArrayList<String> getDomain() {
            return this.data.getStringArrayList("domain");
        }
    }

    /**
     * Reply to an OAuth call. Compared with AuthResult it adds a business result code and an extra
     * Parcelable, and it has no verify-code bytes.
     */
    public static final class OAuthResult extends RemoteData {

        private static final String T_RESULTCODE = "resultCode";
        private static final String T_BIZ_RESULTCODE = "bizResultCode";
        private static final String T_TICKET = "ticket";
        private static final String T_ACCOUNTINFO = "accountInfo";
        private static final String T_ERRORMESSAGE = "errorMessage";
        private static final String T_BIZBUFFER = "bizBuffer";
        private static final String T_EXTRA = "Extra";

        public OAuthResult() {
            Zygote.class.getName();
        }

        public OAuthResult(Bundle bundle) {
            super(bundle);
            Zygote.class.getName();
        }

        public int getResultCode() {
            return this.data.getInt("resultCode");
        }

        public void setResultCode(int resultCode) {
            this.data.putInt("resultCode", resultCode);
        }

        /**
         * Kept apart from resultCode, so each reads 0 until it is set on its own.
         */
        public int getBizResultCode() {
            return this.data.getInt("bizResultCode");
        }

        public void setBizResultCode(int bizResultCode) {
            this.data.putInt("bizResultCode", bizResultCode);
        }

        /**
         * A2Ticket is read by cast. It is null when absent, and a different Parcelable under the
         * key throws ClassCastException.
         */
        public A2Ticket getTicket() {
            return (A2Ticket) this.data.getParcelable("ticket");
        }

        public void setTicket(A2Ticket ticket) {
            this.data.putParcelable("ticket", ticket);
        }

        public AccountInfo getAccountInfo() {
            return (AccountInfo) this.data.getParcelable("accountInfo");
        }

        public void setAccountInfo(AccountInfo accountInfo) {
            this.data.putParcelable("accountInfo", accountInfo);
        }

        public String getErrorMessage() {
            return this.data.getString("errorMessage");
        }

        public void setErrorMessage(String errorMessage) {
            this.data.putString("errorMessage", errorMessage);
        }

        /**
         * An entry under the key Extra inside data, separate from the inherited getExtra field.
         * This one travels with toBundle, while the value behind getExtra does not.
         */
        public Parcelable getExtraObj() {
            return this.data.getParcelable("Extra");
        }

        public void setExtraObj(Parcelable extraObj) {
            this.data.putParcelable("Extra", extraObj);
        }

        public byte[] getBizBuffer() {
            return this.data.getByteArray("bizBuffer");
        }

        public void setBizBuffer(byte[] bizBuffer) {
            this.data.putByteArray("bizBuffer", bizBuffer);
        }

    }

    /**
     * Parameters for the reg gid call, covering action, account, login type, command and payload.
     */
    public static final class RegGidArgs extends RemoteData {

        private static final String T_ACTION = "action";
        private static final String T_NAMEACCOUNT = "nameAccount";
        private static final String T_LOGIN_TYPE = "loginType";
        private static final String T_BUSIDATA = "busiData";
        private static final String T_COMMAND = "command";

        public RegGidArgs() {
            Zygote.class.getName();
        }

        public RegGidArgs(Bundle bundle) {
            super(bundle);
            Zygote.class.getName();
        }

        /**
         * Returns an empty string instead of the base output, so logging this object prints none
         * of its entries, the payload included.
         */
        @Override
        public String toString() {
            return "";
        }

        public void setLoginType(int loginType) {
            this.data.putInt("loginType", loginType);
        }

        public int getLoginType() {
            return this.data.getInt("loginType");
        }

        public String getCommand() {
            return this.data.getString("command");
        }

        public void setCommand(String command) {
            this.data.putString("command", command);
        }

        /**
         * The payload bytes, or null when unset.
         */
        public byte[] getBusiData() {
            return this.data.getByteArray("busiData");
        }

        public void setBusiData(byte[] busiData) {
            this.data.putByteArray("busiData", busiData);
        }

        public String getNameAccount() {
            return this.data.getString("nameAccount");
        }

        public void setNameAccount(String nameAccount) {
            this.data.putString("nameAccount", nameAccount);
        }

        public int getAction() {
            return this.data.getInt("action");
        }

        public void setAction(int action) {
            this.data.putInt("action", action);
        }

    }

    /**
     * Reply to the reg gid call, carrying the two codes, a message, a payload and an int error
     * flag.
     */
    public static final class RegGidResult extends RemoteData {

        private static final String T_WNSCODE = "wnsCode";
        private static final String T_BIZCODE = "bizCode";
        private static final String T_BIZMSG = "bizMsg";
        private static final String T_BIZBUFFER = "bizBuffer";
        private static final String T_HASERROR = "hasError";

        public RegGidResult() {
            Zygote.class.getName();
        }

        public RegGidResult(Bundle bundle) {
            super(bundle);
            Zygote.class.getName();
        }

        /**
         * Like RegGidArgs, this prints nothing instead of the Bundle text.
         */
        @Override
        public String toString() {
            return "";
        }

        public int getWnsCode() {
            return this.data.getInt("wnsCode");
        }

        public void setWnsCode(int wnsCode) {
            this.data.putInt("wnsCode", wnsCode);
        }

        public int getBizCode() {
            return this.data.getInt("bizCode");
        }

        public void setBizCode(int bizCode) {
            this.data.putInt("bizCode", bizCode);
        }

        public String getBizMsg() {
            return this.data.getString("bizMsg");
        }

        public void setBizMsg(String bizMsg) {
            this.data.putString("bizMsg", bizMsg);
        }

        public byte[] getBizBuffer() {
            return this.data.getByteArray("bizBuffer");
        }

        public void setBizBuffer(byte[] bizBuffer) {
            this.data.putByteArray("bizBuffer", bizBuffer);
        }

        /**
         * An int flag that reads as 0 when unset.
         */
        public int hasError() {
            return this.data.getInt("hasError");
        }

        public void setHasError(int hasError) {
            this.data.putInt("hasError", hasError);
        }

    }

    /**
     * Parameters for a log report. Besides its plain fields, it flattens a String map into two
     * parallel lists, because putStringArrayList is how the map is stored in the Bundle.
     */
    public static final class ReportLogArgs extends RemoteData {
        private static final String T_ACCOUNTUIN = "accountUin";
        private static final String T_TITLE = "title";
        private static final String T_CONTENT = "content";
        private static final String T_STARTTIME = "starttime";
        private static final String T_ENDTIME = "endtime";
        private static final String T_UID = "uid";
        private static final String T_CATEGORY = "category";
        private static final String T_INFO = "info";
        private static final String T_EXTERNMAPKEY = "externMapKey";
        private static final String T_EXTERNMAPVALUE = "externMapValue";

        public ReportLogArgs() {
            Zygote.class.getName();
        }

        public ReportLogArgs(Bundle b) {
            super(b);
            Zygote.class.getName();
        }

        /**
         * A long that reads as 0 when unset.
         */
        public long getAccountUin() {
            return this.data.getLong("accountUin");
        }

        public void setAccountUin(long accountUin) {
            this.data.putLong("accountUin", accountUin);
        }

        public String getTitle() {
            return this.data.getString("title");
        }

        public void setTitle(String title) {
            this.data.putString("title", title);
        }

        public String getContent() {
            return this.data.getString("content");
        }

        public void setContent(String content) {
            this.data.putString("content", content);
        }

        /**
         * starttime and endtime are independent longs that default to 0. No ordering between them
         * is enforced here.
         */
        public long getStartTime() {
            return this.data.getLong("starttime");
        }

        public void setStartTime(long startTime) {
            this.data.putLong("starttime", startTime);
        }

        public long getEndTime() {
            return this.data.getLong("endtime");
        }

        public void setEndTime(long endTime) {
            this.data.putLong("endtime", endTime);
        }

        public String getUid() {
            return this.data.getString("uid");
        }

        public void setUid(String uid) {
            this.data.putString("uid", uid);
        }

        public String getCategory() {
            return this.data.getString("category");
        }

        public void setCategory(String category) {
            this.data.putString("category", category);
        }

        public String getInfo() {
            return this.data.getString("info");
        }

        public void setInfo(String info) {
            this.data.putString("info", info);
        }

        /**
         * Writes the map as two index-aligned lists under externMapKey and externMapValue. A later
         * call with at least one usable pair replaces both lists as a whole.
         */
        public void setExternMap(HashMap<String, String> map) {
            // A null or empty map stores nothing and leaves any lists written earlier in place.
            if (map != null && !map.isEmpty()) {
                ArrayList<String> keys = new ArrayList<String>();
                ArrayList<String> values = new ArrayList<String>();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // TextUtils.isEmpty is true for null and for length 0, so a pair with either
                    // side missing is dropped. For example, {a=1, b=} keeps only keys [a] and
                    // values [1].
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        continue;
                    }
                    // The key and value are added together, so index i of keys always matches
                    // index i of values. The order is whatever order the HashMap iterates in.
                    keys.add(key);
                    values.add(value);
                }
                // If every pair was dropped, keys is empty and nothing is written, which again
                // keeps earlier lists. Both lists grow in step, so their sizes match whenever this
                // line is reached.
                if (!keys.isEmpty() && keys.size() == values.size()) {
                    this.data.putStringArrayList("externMapKey", keys);
                    this.data.putStringArrayList("externMapValue", values);
                }
            }
        }

        /**
         * Rebuilds the map by index and never returns null. It returns an empty map when either
         * list is missing or their lengths differ, which can only come from a Bundle merged in
         * through fromBundle.
         */
        public HashMap<String, String> getExternMap() {
            HashMap<String, String> map = new HashMap<String, String>();
            ArrayList<String> keys = this.data.getStringArrayList("externMapKey");
            ArrayList<String> values = this.data.getStringArrayList("externMapValue");
            if (keys != null && values != null && keys.size() == values.size()) {
                for (int i = 0; i < keys.size(); i++) {
                    String key = keys.get(i);
                    String value = values.get(i);
                    // If the stored key list repeats a key, the later index overwrites the earlier
                    // one. For example, keys [a, a] with values [1, 2] yield {a=2}.
                    map.put(key, value);
                }
            }
            return map;
        }

        /**
         * Prints only the account, title, content and the two times. uid, category, info and the
         * extern map do not appear.
         */
        @Override
        public String toString() {
            return "ReportLogArgs [uin=" + this.getAccountUin() + ", title=" + this.getTitle() + ", content=" + this.getContent() + ", starttime="
                    + this.getStartTime() + ", endtime=" + this.getEndTime() + "]";
        }
    }

}
