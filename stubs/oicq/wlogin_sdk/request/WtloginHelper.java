/*
 * Stands in for the sign-in service client of another vendor (oicq.wlogin_sdk.request.WtloginHelper).
 * It serves sign-in with a password or with the signatures it issued before: the account is
 * accepted, and its signatures and keys (A2, ST with its StKey, skey, vkey) are derived from the uin,
 * so the stand-in access server can derive the same StKey; skey and vkey, which the app reads as
 * text, are the hex digits of their digest. A password equal to refusedPasswordMd5 is
 * refused with error 1. Answers come on a worker thread through the listener, as the service does;
 * the calls return -1001 (answer pending). Registration, picture codes, 2D codes and A1 fast sign-in
 * are not served (NOT_SERVED).
 */
package oicq.wlogin_sdk.request;

import android.content.Context;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WtloginHelper {
    public static final int PENDING = -1001;
    public static final int NOT_SERVED = -1;
    public static final int WRONG_PASSWORD = 1;

    /** MD5 of the password this stand-in refuses (null: every password is accepted). */
    public static volatile byte[] refusedPasswordMd5;

    private static final Map<Long, WUserSigInfo> SIGNED_IN = new ConcurrentHashMap<Long, WUserSigInfo>();
    private static final ExecutorService ANSWERS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "wtlogin.standin");
        t.setDaemon(true);
        return t;
    });

    private WtloginHelper listener;

    public WtloginHelper(Context context) {
    }

    public static long uinOf(String account) {
        if (account != null && account.matches("\\d{5,10}")) {
            return Long.parseLong(account);
        }
        return 10000L + (intOf(md5(("acct:" + account).getBytes(StandardCharsets.UTF_8))) & 0x7FFFFFFFL);
    }

    /** The StKey issued to the uin: the key of the ST cryptor. */
    public static byte[] stKeyOf(long uin) {
        return md5(("StKey:" + uin).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] sigOf(String name, long uin) {
        return md5((name + ":" + uin).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] textOf(String name, long uin) {
        return String.format("%032x", new java.math.BigInteger(1, sigOf(name, uin))).getBytes(StandardCharsets.US_ASCII);
    }

    private static int intOf(byte[] b) {
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }

    private static byte[] md5(byte[] in) {
        try {
            return MessageDigest.getInstance("MD5").digest(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void issue(long uin, WUserSigInfo sig) {
        sig._tickets.clear();
        sig._tickets.add(new Ticket(64, sigOf("A2", uin), null));
        sig._tickets.add(new Ticket(128, sigOf("StSig", uin), stKeyOf(uin)));
        sig._tickets.add(new Ticket(4096, textOf("skey", uin), null));
        sig._tickets.add(new Ticket(131072, textOf("vkey", uin), null));
        SIGNED_IN.put(uin, sig);
    }

    /** Signs in again with the signatures issued before; error 1 when there are none. */
    private int resign(String account, WUserSigInfo sig) {
        long uin = uinOf(account);
        if (!SIGNED_IN.containsKey(uin)) {
            return WRONG_PASSWORD;
        }
        issue(uin, sig);
        return 0;
    }

    private static ErrMsg err(int code) {
        return code == 0 ? null : new ErrMsg(code, code == WRONG_PASSWORD ? "wrong password or no signature" : "error " + code);
    }

    public void SetListener(WtloginHelper listener) {
        this.listener = listener;
    }

    public void SetTimeOut(int timeout) {
    }

    public void SetTestHost(int mode, String host) {
    }

    public int GetStWithPasswd(final String account, final long appId, final int sigMap, final long subAppId,
                               long[] subAppIds, boolean isMd5, String password, final WUserSigInfo sig, byte[][] st) {
        final int code;
        if (password == null) {
            code = resign(account, sig);
        } else {
            byte[] md5 = isMd5 ? password.getBytes(StandardCharsets.ISO_8859_1) : md5(password.getBytes(StandardCharsets.UTF_8));
            code = java.util.Arrays.equals(md5, refusedPasswordMd5) ? WRONG_PASSWORD : 0;
            if (code == 0) {
                issue(uinOf(account), sig);
            }
        }
        ANSWERS.execute(() -> listener.OnGetStWithPasswd(account, appId, sigMap, subAppId, null, sig, code, err(code)));
        return PENDING;
    }

    public int GetStWithPasswd(String account, long appId, long subAppId, int sigMap, String extra, WUserSigInfo sig) {
        return GetStWithPasswd(account, appId, sigMap, subAppId, null, false, null, sig, null);
    }

    public int GetStWithoutPasswd(final String account, final long srcAppId, final long dstAppId, long dstAppPri,
                                  int sigMap, final long subDstAppId, long[] subAppIds, final WUserSigInfo sig,
                                  byte[][] st, byte[][] token) {
        final int code = resign(account, sig);
        ANSWERS.execute(() -> listener.OnGetStWithoutPasswd(account, srcAppId, dstAppId, 0, subDstAppId, sig, code, err(code)));
        return PENDING;
    }

    public WUserSigInfo GetLocalSig(String account, long appId) {
        WUserSigInfo sig = SIGNED_IN.get(uinOf(account));
        return sig != null ? sig : new WUserSigInfo();
    }

    public boolean IsNeedLoginWithPasswd(String account, long appId) {
        return !SIGNED_IN.containsKey(uinOf(account));
    }

    public boolean GetBasicUserInfo(String account, WloginSimpleInfo info) {
        info._uin = uinOf(account);
        info._nick = String.valueOf(account).getBytes(StandardCharsets.UTF_8);
        return true;
    }

    public static Ticket GetUserSigInfoTicket(WUserSigInfo sig, int type) {
        if (sig != null) {
            for (Ticket t : sig._tickets) {
                if (t._type == type) {
                    return t;
                }
            }
        }
        return null;
    }

    public byte[] GetPictureData(String account) {
        return null;
    }

    public byte[] GetPicturePrompt(String account) {
        return null;
    }

    public int CheckPictureAndGetSt(String account, byte[] code, WUserSigInfo sig) {
        return NOT_SERVED;
    }

    public int RefreshPictureData(String account, WUserSigInfo sig) {
        return NOT_SERVED;
    }

    public int GetA1WithA1(String account, long appId, long status, byte[] sig, long a, long version, long seed,
                           byte[] appVersion, byte[] pkgSig, WUserSigInfo info, WFastLoginInfo fast) {
        return NOT_SERVED;
    }

    public int RegQueryAccount(int country, byte[] mobile, long appId, WUserSigInfo sig) {
        return NOT_SERVED;
    }

    public int RegSubmitMobile(byte[] mobile, byte[] appName, byte[] appVersion, int flag, int time, int country,
                               long appId, long subAppId, WUserSigInfo sig) {
        return NOT_SERVED;
    }

    public int RegSubmitMsgChk(byte[] msg, WUserSigInfo sig) {
        return NOT_SERVED;
    }

    public int RegRequestServerResendMsg(WUserSigInfo sig) {
        return NOT_SERVED;
    }

    public int RegQueryClientSendedMsgStatus(WUserSigInfo sig) {
        return NOT_SERVED;
    }

    public int RegGetAccount(byte[] msg, byte[] password, byte[] nick, byte[] extra, int flag, WUserSigInfo sig) {
        return NOT_SERVED;
    }

    public int VerifyCode(String account, long appId, boolean needSt, byte[] uuid, int[] tips, int tipsLen, WUserSigInfo sig) {
        return NOT_SERVED;
    }

    public int CloseCode(String account, long appId, byte[] uuid, int type, List<byte[]> tips, WUserSigInfo sig) {
        return NOT_SERVED;
    }

    public void OnException(ErrMsg error, int type, WUserSigInfo sig) {
    }

    public void OnRegError(WUserSigInfo sig, int ret, byte[] msg) {
    }

    public void OnGetStWithPasswd(String account, long appId, int sigMap, long subAppId, String extra,
                                  WUserSigInfo sig, int code, ErrMsg err) {
    }

    public void OnGetStWithPasswd(String account, long appId, int sigMap, long subAppId, long[] ksid, String extra,
                                  WUserSigInfo sig, byte[][] tips, int code, ErrMsg err) {
    }

    public void OnGetStWithoutPasswd(String account, long appId, long subAppId, int isUpdateKey, long sigMap,
                                     WUserSigInfo sig, int code, ErrMsg err) {
    }

    public void OnGetStWithoutPasswd(String account, long appId, long subAppId, int isUpdateKey, long sigMap,
                                     long[] ksid, WUserSigInfo sig, byte[][] tips, int code, ErrMsg err) {
    }

    public void OnCheckPictureAndGetSt(String account, byte[] pwd, WUserSigInfo sig, int code, ErrMsg err) {
    }

    public void OnCheckPictureAndGetSt(String account, byte[] pwd, WUserSigInfo sig, byte[][] tips, int code, ErrMsg err) {
    }

    public void OnRefreshPictureData(String account, WUserSigInfo sig, byte[] data, int code, ErrMsg err) {
    }

    public void onGetA1WithA1(String account, long appId, int sigMap, long subAppId, byte[] fastSig, long status,
                              long version, long seed, byte[] pkg, byte[] ifName, WUserSigInfo sig,
                              WFastLoginInfo fast, int code, ErrMsg err) {
    }

    public void OnRegSubmitMsgChk(WUserSigInfo sig, int code, byte[] result) {
    }

    public void OnRegRequestServerResendMsg(WUserSigInfo sig, int code, int msgLen, int uploadTime) {
    }

    public void OnRegGetAccount(WUserSigInfo sig, int code, long uin, byte[] pwd, byte[] reserve, byte[] reserve2) {
    }

    public void OnRegQueryClientSendedMsgStatus(WUserSigInfo sig, int code, int msgLen, int uploadTime) {
    }

    public void OnRegQueryAccount(WUserSigInfo sig, int code, byte[] mobile) {
    }

    public void OnRegCheckDownloadMsg(WUserSigInfo sig, int code, byte[] result) {
    }

    public void OnRegCheckUploadMsg(WUserSigInfo sig, byte[] fileLen, byte[] reason) {
    }

    public void OnRegCheckValidUrl(WUserSigInfo sig, byte[] url) {
    }

    public void OnVerifyCode(String account, byte[] uuid, long appId, List<byte[]> tips, WUserSigInfo sig,
                             byte[] png, int timeout) {
    }

    public void OnCloseCode(String account, byte[] pwd, long appId, WUserSigInfo sig, byte[] rsp, int code) {
    }
}
