/*
 * Gives in-process callers one static entry point to a service reached over Binder, plus local
 * login, ticket and logout helpers and the Parcelable value types they exchange. Most @Remote
 * methods ask the lazily created QzoneApiProxy singleton for the service interface, forward their
 * arguments, swallow the exception and return 0, false, null or the caller's default when the call
 * fails. QzoneApiProxy finds the binder through ServiceManager using QzoneApiProvider and keeps
 * the interface while the binder answers pings. Calling initiate first gives it a Context; without
 * one it falls back to Global.getApplicationContext2(). The shared skeyCache is filled by the
 * two-argument refreshSkey on success and read by the three-argument refreshSkey when a forced
 * refresh is not asked for.
 */
package com.jalnovik.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import com.jalnovik.QzoneGameHelper;
import com.jalnovik.app.internal.IAccountInfo;
import com.jalnovik.app.internal.IQzoneApi;
import com.jalnovik.app.internal.IRequestArgs;
import com.jalnovik.app.internal.IResponseArgs;
import com.jalnovik.app.internal.ITransferCallback;
import com.jalnovik.app.internal.LocalImageInfo;
import com.jalnovik.app.internal.NetworkImageInfo;
import com.jalnovik.app.internal.PoiInfo;
import com.jalnovik.app.internal.Ticket;
import com.jalnovik.app.internal.User;
import com.jalnovik.component.appdownload.GetDownloadTaskStateListener;
import com.jalnovik.component.appdownload.IAppDownloadListenner;
import com.jalnovik.component.appdownload.IRefreshTicketsCallback;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.WnsClientInn;
import com.jalnovik.component.wns.account.QzoneUser;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.login.WnsLoginAgent;
import com.jalnovik.module.global.Lanch;
import com.jalnovik.proxy.browser.IQzoneServiceCallback;
import com.jalnovik.proxy.browser.QzoneServiceResult;
import com.jalnovik.proxy.scheme.SchemeProxy;
import com.jalnovik.utils.DialogUtils;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.component.annotation.Public;
import com.tencent.component.annotation.Remote;
import com.tencent.component.app.ServiceManager;
import com.tencent.component.app.ServiceProvider;
import com.tencent.component.hdasync.HdAsync;
import com.tencent.component.hdasync.HdAsyncAction;
import com.tencent.component.hdasync.HdAsyncResult;
import com.tencent.component.thread.LightThreadPool;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.Singleton;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QzoneApi {
    private static final String TAG = "QzoneApi";
    /**
     * Holds the same -1 that getCurrentUser passes as the uin to its callback on every failure
     * path, although that method writes the literal instead of this constant.
     */
    public static final long EMPTY_UIN = -1;
    /**
     * Maps an account name to the last ticket that refreshed successfully. Writes come from the
     * refresh callback and reads come from callers of refreshSkey, possibly on different threads,
     * so a ConcurrentHashMap is used. Nothing ever removes entries; an expired entry is only
     * overwritten by the next successful refresh.
     */
    private static final ConcurrentHashMap<String, SkeyCacheEntry> skeyCache = new ConcurrentHashMap();
    /**
     * Lifetime of a cached ticket in milliseconds, which is one hour: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long SKEY_LIFE_TIME = 3600000;
    /**
     * The error codes run from -1 to -5, and the non-negative STATE_ and PACKAGE_ codes further
     * down are all distinct (1, 2, 3, 4, 5, 6, 9, 10, 13, 20, 30, 35, 40), so a single int can
     * carry any one of them without ambiguity.
     */
    public static final int STATE_INPUT_PARAMS_ERROR = -1;
    public static final int STATE_PROCESS_ERROR = -4;
    public static final int STATE_NOSPACE_ERROR = -3;
    @Public
    public static final int STATE_DOWNLOAD_ERROR = -2;
    public static final int STATE_NETWORK_ERROR = -5;
    /**
     * Bundle or Intent key whose value is one of the ACTION_ strings that follow; the literal
     * strings form the contract with the receiving side.
     */
    @Public
    public static final String KEY_ACTION = "key_action";
    @Public
    public static final String ACTION_DO_ONRESUME = "do_onresume";
    @Public
    public static final String ACTION_DO_DOWNLOAD = "do_download";
    @Public
    public static final String ACTION_DO_CHECK_DOWNLOAD_STATUES = "check_download_status";
    public static final String PARAM_NICKNAME = "param_nickname";
    public static final String PARAM_UIN = "param_uin";
    public static final String LOGIN_RESULT_DATA = "result_data";
    /**
     * These login type codes are separate from the STATE_ codes, and their values 1 and 2 overlap
     * STATE_INIT and STATE_DOWNLOADING, so read them only where a login type is expected.
     */
    public static final int LOGIN_TYPE_FOR_PAY = 2;
    public static final int LOGIN_TYPE_NORMAL = 1;
    @Public
    public static final int STATE_INIT = 1;

    @Public
    public static final int PACKAGE_INSTALLED = 6;

    @Public
    public static final int PACKAGE_UNINSTALLED = 9;
    @Public
    public static final int PACKAGE_REPLACED = 13;

    @Public
    public static final int STATE_CANCEL = 10;

    @Public
    public static final String PARAM_APP_CONFIG = "appConfig";

    @Public
    public static final String PARAM_SNG_APPID = "appId";

    @Public
    public static final String PARAM_TASK_VERSION = "versionCode";

    @Public
    public static final String PARAM_URL = "url";

    /**
     * The key string is used exactly as written; the reader of the bundle has to look it up with
     * the same literal or it gets nothing.
     */
    @Public
    public static final String PARAM_BLOCK_NOTIFY = "bolckNotify";

    @Public
    public static final String PARAM_AUTO_INSTALL = "autoInstall";

    @Public
    public static final String PARAM_ACTIONCODE = "actionCode";

    @Public
    public static final int STATE_PAUSE = 3;

    @Public
    public static final int STATE_DOWNLOADING = 2;

    @Public
    public static final int STATE_WAIT = 20;

    @Public
    public static final int STATE_COMPLETE = 4;

    @Public
    public static final int STATE_DOWNLOADING_MYAPP = 5;

    @Public
    public static final int STATE_CHECKING_UPDATE = 30;

    @Public
    public static final int STATE_NO_UPDATE = 35;

    @Public
    public static final int STATE_NO_RECORD = 40;
    /**
     * logoutCallback dismisses this dialog only if it is non-null, on the main thread.
     */
    private static DialogUtils.LoadingDialog logoutDialog;
    private static QzoneAlertDialog mChangeAccountDialog = null;

    public QzoneApi() {
    }

    /**
     * Call this before the first remote call. The proxy keeps only the application context, and
     * getRemoteApi uses it for every later binder lookup.
     */
    public static void initiate(Context context) {
        QzoneApiProxy.getInstance().attachContext(context);
    }

    /**
     * Reports the result only through the callback and never returns it. The sig refresh is
     * asynchronous, so on success the callback runs later from the auth callback; the
     * not-logged-in and exception paths report right away.
     */
    @Deprecated
    @Public
    public static void getCurrentUser(UserSigCallback callback) {
        // Falls back to the last logged-in user when nobody is logged in now. A user object can
        // therefore exist here even when isLogined below is false.
        QzoneUser loginUser = LoginManager.getInstance().getCurrentLoginUser();
        if(loginUser == null) {
            loginUser = LoginManager.getInstance().getLastLoginUser();
        }

        // Being logged in is decided by LoginManager, not by loginUser. If isLogined is true while
        // loginUser is null, getUin below throws, and the catch reports failure with uin -1.
        if(LoginManager.getInstance().isLogined()) {
            try {
                // Captured before the async refresh so the fallback branch and the log can use the
                // account that was current when the request was made.
                final long uin = loginUser.getUin();
                final String account = loginUser.getAccount();
                // Asks for fresh signature info; the ticket in the reply supplies the skey and the
                // vkey, and the vkey is passed on as the sid.
                LoginManager.getInstance().refreshUserSigInfo(new RemoteCallback.AuthCallback() {
                    @Override
                    public void onAuthFinished(RemoteData.AuthArgs authReq, RemoteData.AuthResult authRsp) {
                        // A result code of 0 is the only success case. Any other code reports null
                        // account, uin -1 and null keys.
                        if(authRsp.getResultCode() == 0) {
                            String nameAccount = authReq.getNameAccount();
                            if(callback != null) {
                                String skeyText = null;
                                byte[] skey = null;
                                byte[] sid = null;
                                // With no account name in the request, the callback gets the
                                // account and uin captured earlier and no keys. Otherwise it gets
                                // the refreshed uin from the reply.
                                if(nameAccount != null) {
                                    skey = authRsp.getTicket().getSkey();
                                    sid = authRsp.getTicket().getVkey();
                                    if(skey != null) {
                                        // new String(byte[]) decodes with the platform default
                                        // charset, so the keys reach the callback as text and not
                                        // as bytes.
                                        skeyText = new String(skey);
                                    }

                                    String sig = null;
                                    if(sid != null) {
                                        sig = new String(sid);
                                    }

                                    callback.onGetSigFinished(nameAccount, authRsp.getAccountInfo().getUin(), skeyText, sig);
                                } else {
                                    callback.onGetSigFinished(account, uin, (String)null, (String)null);
                                }

                                // Logs the uin captured before the refresh, together with only
                                // whether each key was null, so key bytes never reach the log.
                                QZLog.d("QzoneApi", new StringBuilder().append("onSigRefreshed,uin:").append(uin).append(",skey is null:").append(skey == null).append(",sid is null:").append(sid == null).toString());
                            }
                        } else {
                            QZLog.d("QzoneApi", "getCurrentUser invoke failed!");
                            if(callback != null) {
                                callback.onGetSigFinished((String)null, -1, (String)null, (String)null);
                            }
                        }

                    }
                });
            } catch (Exception e) {
                // Any exception thrown while starting the refresh is reported to the callback in
                // the same shape as a failed auth result.
                if(callback != null) {
                    callback.onGetSigFinished((String)null, -1, (String)null, (String)null);
                }

                QZLog.e("QzoneApi", "getCurrentUser has exception!", e);
            }
        } else if(callback != null) {
            // Reached only when not logged in and a callback exists; with a null callback this
            // case is silent and is not logged.
            QZLog.d("QzoneApi", "getCurrentUser,loginUser is null!");
            callback.onGetSigFinished((String)null, -1, (String)null, (String)null);
        }

    }

    /**
     * Ignores all four arguments and always returns the empty string.
     */
    public static String convertUserInfoToJson(String account, long uin, String skey, String sig) {
        return "";
    }
    /**
     * Returns the remote getServerTime value. It returns 0 when no service is bound, because the
     * proxy returns 0 then, and also when any Throwable is raised.
     */
    @Public
    @Remote
    public static long getUin() {
        long result=0l;
        try {
            // The Throwable catch also covers runtime errors from the proxy, so this wrapper never
            // throws to its caller.
            result= QzoneApiProxy.getInstance().getServerTime();
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Returns the remote getCookie string, or null when the service is unreachable or the call
     * throws.
     */
    @Public
    @Remote
    public static String getQUA() {
        String result=null;
        try {
            result= QzoneApiProxy.getInstance().getCookie();
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Returns the remote getSessionId string; null on any failure.
     */
    @Public
    @Remote
    public static String getNickName() {
        String result=null;
        try {
            result= QzoneApiProxy.getInstance().getSessionId();
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Forwards to the remote start() with no result; when no service is bound, nothing happens.
     */
    @Public
    @Remote
    public static void refreshUserInfo() {
        try {
            QzoneApiProxy.getInstance().start();
        } catch (Throwable e) {
        }
    }

    /**
     * Forwards to the remote stop(); failures are silently dropped.
     */
    @Public
    @Remote
    public static void dispatchOnActivityStart() {
        try {
            QzoneApiProxy.getInstance().stop();
        } catch (Throwable e) {
        }
    }

    /**
     * Forwards to the remote pause(); failures are silently dropped.
     */
    @Public
    @Remote
    public static void dispatchOnActivityStop() {
        try {
            QzoneApiProxy.getInstance().pause();
        } catch (Throwable e) {
        }
    }

    /**
     * Forwards to the remote resume(); failures are silently dropped.
     */
    @Public
    @Remote
    public static void showJumpH5() {
        try {
            QzoneApiProxy.getInstance().resume();
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the remote getLevel value, or 0 when the service is missing or anything is thrown.
     */
    @Public
    @Remote
    public static int getVipLevel() {
        int result=0;
        try {
            result= QzoneApiProxy.getInstance().getLevel();
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Returns the remote getStatusCode value. Only RemoteException is caught here, so a runtime
     * exception from the proxy reaches the caller, unlike getVipLevel.
     */
    @Public
    @Remote
    public static int getVipType() {
        int result=0;
        try {
            result= QzoneApiProxy.getInstance().getStatusCode();
        } catch (RemoteException e) {
        }
        return result;
    }

    @Public
    @Remote
    public static boolean isQzoneYellowVip() {
        // Depends entirely on getVipType. The 0 it returns on failure and any negative code both
        // give false.
        return getVipType() > 0;
    }

    @Nullable
    @Public
    @Remote
    public static String getSid() {
        try {
            return QzoneApiProxy.getInstance().getNickname();
        } catch (RemoteException e) {
            QZLog.d("QzoneApi", "RemoteException,loginUser is null!");
        } catch (Exception e) {
            QZLog.d("QzoneApi", "Exception,loginUser is null!");
        }

        return null;
    }

    @Public
    @Remote
    public static String getFeedsSid() {
        return getSid();
    }

    /**
     * Returns the remote getLoginUrl string. An Exception is logged and yields null, but an Error
     * still propagates.
     */
    @Public
    @Remote
    public static String getSkey() {
        String result=null;
        try {
            result= QzoneApiProxy.getInstance().getLoginUrl();
        } catch (Exception e) {
            QZLog.e("QzoneApi", "",e);
        }
        return result;
    }

    /**
     * Returns the remote ticket for the given account name, or null when the service is missing or
     * the call fails.
     */
    @Public
    @Remote
    public static Ticket getTicketWithAccount(String account) {
        Ticket result=null;
        try {
            // The account name is logged only when QZLog is in debug mode.
            if(QZLog.isDebug()) {
                QZLog.i("QzoneApi", "getTicketWithAccount=" + account);
            }
            result= QzoneApiProxy.getInstance().getTicket(account);
        } catch (Exception e) {
            QZLog.e("QzoneApi", "",e);
        }
        return result;
    }

    /**
     * Forwards to the remote flush(); exceptions are logged, not thrown.
     */
    @Public
    @Remote
    public static void refreshVisitorList() {
        try {
            QzoneApiProxy.getInstance().flush();
        } catch (Exception e) {
            QZLog.e("QzoneApi", "",e);
        }
    }

    /**
     * Returns the remote getChannelId string, or null on failure.
     */
    @Public
    @Remote
    public static String getAccount() {
        String result=null;
        try {
            result= QzoneApiProxy.getInstance().getChannelId();
        } catch (Exception e) {
            QZLog.e("QzoneApi", "",e);
        }
        return result;
    }

    /**
     * Only RemoteException is caught, so a failure in the cast below propagates to the caller.
     */
    @Public
    @Remote
    public static AccountInfo getAccountInfo() {
        IAccountInfo result=null;
        try {
            result= QzoneApiProxy.getInstance().getAccountInfo2();
        } catch (RemoteException e) {
        }
        // The cast needs the remote to return an AccountInfo instance; a null result passes
        // through the cast as null.
        return (AccountInfo) result;
    }
    /**
     * Passes all nineteen arguments unchanged and in the same order to the remote publishPhotos.
     * The call is fire-and-forget: no result or error reaches the caller.
     */
    @Public
    @Remote
    public static void publishMood(String title, String content, List<LocalImageInfo> photos, int priv, PoiInfo poi, boolean syncQzone, boolean syncWeibo, String specifyQzone, int specifyQzoneWritePriv, List<User> atList, String pixel, long longitude, PoiInfo poiInfo, int latitude, long enterTime, String forwardMoodId, int forwardMoodType, String forwardMoodUin, Map contextMap) {
        try {
            QzoneApiProxy.getInstance().publishPhotos(title, content, photos, priv, poi, syncQzone, syncWeibo, specifyQzone, specifyQzoneWritePriv, atList, pixel, longitude, poiInfo, latitude, enterTime, forwardMoodId, forwardMoodType, forwardMoodUin, contextMap);
        } catch (Throwable e) {
        }
    }

    /**
     * Forwards the event report to the remote reportEventData with the same argument order; a
     * RemoteException is dropped.
     */
    @Public
    @Remote
    public static void UploadZip(String tableName, String path, int priority, int networkLevel, int attr, Map extraInfo, String eventName, long size) {
        try {
            QzoneApiProxy.getInstance().reportEventData(tableName, path, priority, networkLevel, attr, extraInfo, eventName, size);
        } catch (RemoteException e) {
        }
    }

    /**
     * Returns the remote getProgress value, or 0.0 when unreachable or on any Throwable.
     */
    @Public
    @Remote
    public static float getAveragePicDownloadSpeed() {
        float result=0.0F;
        try {
            result= QzoneApiProxy.getInstance().getProgress();
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Forwards the URL to the remote openPage; failures are silently dropped.
     */
    @Public
    @Remote
    public static void handleSetFloatItem(String url) {
        try {
            QzoneApiProxy.getInstance().openPage(url);
        } catch (Throwable e) {
        }
    }

    /**
     * Forwards the string to the remote setNickname.
     */
    @Public
    @Remote
    public static void setDefaultFontInfo(String fontInfo) {
        try {
            QzoneApiProxy.getInstance().setNickname(fontInfo);
        } catch (Throwable e) {
        }
    }

    /**
     * Forwards to the remote release().
     */
    @Public
    @Remote
    public static void handleSetFacade() {
        try {
            QzoneApiProxy.getInstance().release();
        } catch (Throwable e) {
        }
    }

    /**
     * Forwards the three values to the remote saveRecord in the same order.
     */
    @Public
    @Remote
    public static void handleSetPlayerDeco(int layout, String url, long id) {
        try {
            QzoneApiProxy.getInstance().saveRecord(layout, url, id);
        } catch (Throwable e) {
        }
    }


    /**
     * Always returns false without contacting the service.
     */
    @Public
    @Remote
    public static boolean canVideoAutoPlay() {
        return false;
    }

    /**
     * Returns the remote launchIntent result. It returns false when the service is missing or a
     * RemoteException is thrown, and in that case the exception message is logged.
     */
    @Public
    @Remote
    public static boolean startPlugin(String pluginId, Intent pluginArgs) {
        boolean result=false;
        try {
            result= QzoneApiProxy.getInstance().launchIntent(pluginId, pluginArgs);
        } catch (RemoteException e) {
            LogUtil.e("QzoneApi", "exception:" + e.getMessage());
        }
        return result;
    }

    /**
     * The uin is passed as the request id of registerCallback, and the callback comes back
     * asynchronously through the Binder stub. With no service bound, the stub is never registered
     * and the callback never fires.
     */
    @Public
    @Remote
    public static void queryAddFriendType(long uin, final QZoneServiceCallback callback) {
        try {
            // The Stub lets the remote side call back across processes. It is created even for a
            // null callback, which is why the null check is inside onResult.
            QzoneApiProxy.getInstance().registerCallback(uin, new IQzoneServiceCallback.Stub() {
                @Override
                public void onResult(QzoneServiceResult result) throws RemoteException {
                    if(callback!=null){
                        QZoneResult qZoneResult = result.getQZoneResult();
                        // The remote result data is cast to a Bundle, and its "type" int and
                        // "question" string are copied into the QZoneResult that goes to the
                        // callback. A missing "type" key reads as 0 and a missing "question" reads
                        // as null.
                        Bundle bundle = (Bundle)result.getData();
                        qZoneResult.put("type", bundle.getInt("type"));
                        qZoneResult.put("question", bundle.getString("question"));
                        callback.onResult(qZoneResult);
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Arguments are matched by position to submitRequest (uin, type, specialType, message,
     * response). The reply carries only the QZoneResult, with no extra fields copied.
     */
    @Public
    @Remote
    public static void addFriend(long uin, int type, int specialType, String message, String response, final QZoneServiceCallback callback) {
        try {
            QzoneApiProxy.getInstance().submitRequest(uin, type, specialType, message, response, new IQzoneServiceCallback.Stub() {
                @Override
                public void onResult(QzoneServiceResult result) throws RemoteException {
                    if(callback!=null){
                        QZoneResult qZoneResult = result.getQZoneResult();
                        callback.onResult(qZoneResult);
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Forwards to the remote updateCounter in the same argument order.
     */
    @Public
    @Remote
    public static void setSharePriv(String name, int counter, int delta) {
        try {
            QzoneApiProxy.getInstance().updateCounter(name, counter, delta);
        } catch (Throwable e) {
        }
    }

    @Public
    @Remote
    public static void saveShowedLiveInfo(String filePath) {
        try {
            QzoneApiProxy.getInstance().removeFile(filePath);
        } catch (Throwable e) {
        }
    }

    @Public
    @Remote
    public static void showForceQuitToast(String filePath) {
        try {
            QzoneApiProxy.getInstance().deleteLocalFile(filePath);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the remote getAllKeys list. Callers must handle null, which comes back both when no
     * service is bound and on any failure.
     */
    @Public
    @Remote
    public static List<String> getFriendListFromCache() {
        List<String> result=null;
        try {
            result= QzoneApiProxy.getInstance().getAllKeys();
        } catch (Throwable e) {
        }
        return result;
    }

    @Public
    @Remote
    public static void onDownloadStatusChanged(int type, int data) {
        try {
            QzoneApiProxy.getInstance().setDimensions(type, data);
        } catch (RemoteException e) {
        }
    }

    @Public
    @Remote
    public static void getAppDownloadTaskState(String packageName, final GetDownloadTaskStateListener l) {
        try {
            QzoneApiProxy.getInstance().registerTaskListener(packageName,l);
        } catch (RemoteException e) {
        }
    }

    @Public
    @Remote
    public static void pauseAppDownload(String packageName) {
        try {
            QzoneApiProxy.getInstance().cancelDownload(packageName);
        } catch (RemoteException e) {
        }
    }

    @Public
    @Remote
    public static void startDownloadApp(String pkgName, String appName, String url, String extendInfo, String localPkgPath, final IAppDownloadListenner listener) {
        try {
            QzoneApiProxy.getInstance().downloadApp(pkgName, appName, url, extendInfo, localPkgPath,listener );
        } catch (RemoteException e) {
        }
    }

    @Public
    @Remote
    public static void cancelAppDownload(String packageName) {
        try {
            QzoneApiProxy.getInstance().removeTask(packageName);
        } catch (RemoteException e) {
        }
    }

    @Public
    @Remote
    public static void unRegisterDownloadTaskListener(IAppDownloadListenner l, String taskKey) {
        try {
            QzoneApiProxy.getInstance().registerDownloadListener(l, taskKey);
        } catch (RemoteException e) {
        }
    }

    @Public
    @Remote
    public static void registerIAppDownloadListenner(IAppDownloadListenner l, String taskKey) {
        try {
            QzoneApiProxy.getInstance().unregisterDownloadListener(l, taskKey);
        } catch (RemoteException e) {
        }
    }

    /**
     * The caller's default is returned whenever the remote value cannot be read: the proxy hands
     * it back unchanged when no service is bound, and the catch keeps it on RemoteException. For
     * example, getIntConfig("1", "t", 5) with no service returns 5.
     */
    @Remote
    public static String getStringConfig(String uin, String tbName, String dftValue) {
        try {
            dftValue= QzoneApiProxy.getInstance().getString(uin, tbName, dftValue);
        } catch (RemoteException e) {
        }
        return dftValue;
    }

    /**
     * Same default rule as getStringConfig, for int values.
     */
    @Remote
    public static int getIntConfig(String uin, String tbName, int dftValue) {
        try {
            dftValue=QzoneApiProxy.getInstance().getInt(uin, tbName, dftValue);
        } catch (RemoteException e) {
        }
        return dftValue;
    }

    @Remote
    public static long getConfigLong(String uin, String tbName, long dftValue) {
        try {
            dftValue= QzoneApiProxy.getInstance().getLong(uin, tbName, dftValue);
        } catch (RemoteException e) {
        }
        return dftValue;
    }

    @Remote
    public static double getConfigDouble(String uin, String tbName, double dftValue) {
        try {
            dftValue= QzoneApiProxy.getInstance().getDouble(uin, tbName, dftValue);
        } catch (RemoteException e) {
        }
        return dftValue;
    }


    /**
     * Forwards the two ints to the remote clearRange in the same order.
     */
    @Public
    @Remote
    public static void onQueryDownloadFinished(int from, int to) {
        try {
            QzoneApiProxy.getInstance().clearRange(from, to);
        } catch (RemoteException e) {
        }
    }

    /**
     * Copies LoginManager's signature list into a new array of the public LoginUserSig type under
     * the same uin keys. A null list gives an empty array.
     */
    @Public
    public static LongSparseArray<LoginUserSig> getUserSigList() {
        LongSparseArray<com.jalnovik.component.wns.account.LoginUserSig> list = LoginManager.getInstance().getUserSigList();
        LongSparseArray<LoginUserSig> loginUserSigs = new LongSparseArray<>();
        if(list != null) {
            for(int i = 0; i < list.size(); ++i) {
                // Reads by key after keyAt, so each entry is looked up by its uin. A
                // LongSparseArray holds each key once, so no uin is written twice.
                long uin = list.keyAt(i);
                // A null entry is not skipped; it becomes LoginUserSig(null, null). For example,
                // {100 → sKey "a", sid "b"; 200 → null} becomes {100 → ("a", "b"), 200 → (null,
                // null)}.
                String sKey = list.get(uin) != null?list.get(uin).getsKey():null;
                String sid = list.get(uin) != null?list.get(uin).getSid():null;
                // The constructor takes sKey before sid, the reverse of the field declaration
                // order.
                loginUserSigs.put(uin, new LoginUserSig(sKey, sid));
            }
        }

        return loginUserSigs;
    }

    /**
     * Reports whether NetworkEngine has been initialised. It does not check whether the remote
     * binder is bound.
     */
    @Public
    public static boolean isServiceAvailable() {
        return NetworkEngine.getInstance().isInit();
    }

    /**
     * Wraps whatever AccountDB has cached for the account. When that is null, the A2Ticket
     * constructor leaves every byte field and pSkeyMap null and the version 0.
     */
    @Public
    public static A2Ticket getA2Ticket(String account) {
        return new A2Ticket(AccountDB.getCachedA2Ticket(account));
    }

    /**
     * Authenticates the already logged-in account by its name through the WNS client. The answer
     * arrives asynchronously in the callback below, and the uin argument is not part of the
     * request.
     */
    @Public
    public static void authOpenPlatform(String nameAccount, long uin, final AuthCallback callback) {
        WnsClientInn.getInstance().getWnsClient().authWithLogined(nameAccount, new RemoteCallback.AuthCallback() {
            @Override
            public void onAuthFinished(RemoteData.AuthArgs authReq, RemoteData.AuthResult authRsp) {
                // AccountInfo is built from the account info in the auth result, with only name,
                // uin and nickname set; age, gender, login time and login type stay 0.
                AccountInfo accountInfo = new AccountInfo(authRsp.getAccountInfo().getNameAccount(), authRsp.getAccountInfo().getUin(), authRsp.getAccountInfo().getNickName());
                // The result code is passed on unchanged, so the callback runs on failure too and
                // must check resultCode before using the ticket.
                callback.onAuthFinished(authRsp.getResultCode(), accountInfo, new A2Ticket(authRsp.getTicket()));
            }
        });
    }

    public static void authOpenPlatform(String qua, long uin, final IRefreshTicketsCallback callback) throws RemoteException {
        QzoneApiProxy.getInstance().refreshTicket(qua, uin, callback);
    }

    @Public
    @Remote
    public static void setRedInfoMallId(String mall_id, String mall_packageId) {
        try {
            QzoneApiProxy.getInstance().setPreference(mall_id, mall_packageId);
        } catch (RemoteException e) {
        }
    }

    @Public
    @Remote
    public static void setRedInfoTimeStamp(int subType, long stamp_timestamp) {
        try {
            QzoneApiProxy.getInstance().setTimestamp(subType, stamp_timestamp);
        } catch (RemoteException e) {
        }
    }

    @Public
    @Remote
    public static int getLocalVideoPlayerSetting() {
        int result=0;
        try {
            result = QzoneApiProxy.getInstance().getCount();
        } catch (RemoteException e) {
        }
        return result;
    }

    /**
     * Each request is wrapped in IRequestArgs and a one-shot TransferCallbackAdapter, so the
     * callback gets at most one success or failure. If the service is missing or the call throws,
     * the callback is never called.
     */
    @Public
    @Remote
    public static void sendRequest(RequestArgs args, TransferCallback cb) {
        try {
            QzoneApiProxy.getInstance().startTransfer(new IRequestArgs(args), new TransferCallbackAdapter(cb));
        } catch (Throwable e) {
        }
    }
    /**
     * Always asks the service for a fresh ticket and bypasses the cache; a successful result is
     * then stored in skeyCache under the account name from the reply.
     */
    @Public
    @Remote
    public static void refreshSkey(String nameAccount, final IRefreshTicketsCallback callback) {
        try {
            QzoneApiProxy.getInstance().refreshTickets(nameAccount, new IRefreshTicketsCallback.Stub() {
                @Override
                public void onFinished(boolean ret, String msg, String nameAccount, long uin, Ticket ticket, boolean fromCache) throws RemoteException {
                    try {
                        // With a null callback, nothing is reported and nothing is cached, because
                        // the cache update is inside this check.
                        if(callback != null) {
                            callback.onFinished(ret, msg, nameAccount, uin, ticket, fromCache);
                            // The callback runs before the cache update. If it throws, the catch
                            // below logs the error and the ticket is not cached.
                            if(ret) {
                                // Cache the fresh ticket so non-forced refreshes can reuse it until it expires
                                QzoneApi.SkeyCacheEntry x = new QzoneApi.SkeyCacheEntry();
                                x.account = nameAccount;
                                x.uin = uin;
                                x.ticket = ticket;
                                // For example, a reply at 1,000,000 ms gives an expiry of
                                // 4,600,000 ms, and isExpired stays false until the clock passes
                                // that value.
                                x.expireTime = System.currentTimeMillis() + QzoneApi.SKEY_LIFE_TIME;
                                // Keyed by the name the reply carries, which a later lookup by the
                                // caller's account will hit only when the two are the same string.
                                QzoneApi.skeyCache.put(nameAccount, x);
                            }

                        }
                    } catch (Exception e) {
                        QZLog.e("QzoneApi", "refreshSkey onFinished error", e);
                    }

                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Forwards the string to the remote cancelTask.
     */
    @Public
    @Remote
    public static void downloadCard(String loseDate) {
        try {
            QzoneApiProxy.getInstance().cancelTask(loseDate);
        } catch (Throwable e) {
        }
    }

    /**
     * Chooses among three sources of a ticket: an immediate reply from getUin and
     * getTicketWithAccount when the game helper is enabled, the cache when force is false and a
     * live entry exists, or a network refresh through the two-argument overload.
     */
    @Public
    @Remote
    public static void refreshSkey(String account, boolean force, IRefreshTicketsCallback callback) {
        if (QZLog.isDebug()) {
            QZLog.w(TAG, "[qzgame_open_speed] refreshSkey account=" + account + ",force=" + force);
        }
        // When the game helper is enabled and the callback call succeeds, the method returns at
        // once. If the callback throws an Exception, it is logged and execution falls through to
        // the cache or refresh path below, so the callback may be called again.
        if (QzoneGameHelper.isGameEnabled()) {
            QZLog.w(TAG, "QQ互联方式不用这个接口了");
            if (callback == null) {
                return;
            }
            try {
                // fromCache is false here even though no refresh took place, and the uin is
                // whatever getUin returns, 0 on failure.
                callback.onFinished(true, null, account, getUin(), getTicketWithAccount(account), false);
                return;
            } catch (Exception e) {
                QZLog.w(TAG, "refreshSkey error", e);
            }
        }
        // Without force, a cache miss or an expired entry falls through to a network refresh, and
        // that refresh renews the cache on success.
        if (!force) {
            try {
                SkeyCacheEntry entry = skeyCache.get(account);
                if (entry == null || entry.isExpired()) {
                    QZLog.i(TAG, "do not hit cache");
                    refreshSkey(account, callback);
                    return;
                }
                // A cached entry whose ticket is null makes this toString throw; the catch below
                // then reports failure to the callback.
                QZLog.i(TAG, "hit cache, ticket=" + entry.ticket.toString());
                if (callback != null) {
                    // A cache hit answers synchronously with the account and uin stored in the
                    // entry, with an empty message and fromCache false.
                    callback.onFinished(true, "", entry.account, entry.uin, entry.ticket, false);
                }
            } catch (Throwable e2) {
                try {
                    QZLog.e(TAG, "", e2);
                    if (callback != null) {
                        // Failure is reported as ret false with uin 0 and a null ticket. A
                        // RemoteException thrown by this callback call is swallowed.
                        callback.onFinished(false, "异常失败", account, 0, null, false);
                    }
                } catch (RemoteException e3) {
                }
            }
        } else {
            // force always goes to the network and ignores any live cache entry.
            QZLog.i(TAG, "[qzgame_open_speed] force refresh skey");
            refreshSkey(account, callback);
        }
    }

    /**
     * These four version and build helpers read local static state and never go through the proxy.
     */
    @Public
    public static final boolean isSamsumgApp() {
        return AppConfig.getSsAppOrAzm();
    }

    @Public
    public static final int getQzoneVersionCode() {
        return Qzone.getVersionCode();
    }

    @Public
    public static final String getQzoneVersionName() {
        return Qzone.getVersionBase();
    }

    @Public
    public static final String getQzoneBuildNumber() {
        return ReportProductVersionHook.getProductChannel();
    }
    /**
     * Uses SchemeProxy's service interface directly instead of the remote API, so it works without
     * a bound service.
     */
    @Public
    public static final boolean isSchemaUrl(Uri uri) {
        return SchemeProxy.INSTANCE.getServiceInterface().isSchemaUrl(uri);
    }

    @Public
    public static void analyIntent(Context context, Intent intent, int source) {
        SchemeProxy.INSTANCE.getServiceInterface().analyIntent(context, intent, source);
    }
    /**
     * Forwards the report to the remote reportDownload. A RemoteException is logged, not thrown.
     */
    @Public
    public static void reportToMM(String key, int value, long clickTime, String url, boolean reportImmediately) {
        try {
            QzoneApiProxy.getInstance().reportDownload(key, value, clickTime, url, reportImmediately);
        } catch (RemoteException e) {
            QZLog.e("QzoneApi", "reportToMM qzone api failed");
        }
    }

    @Public
    public static void reportToMTA(String url, long refer, String url_referer, String urlRataion, String packageDuration, String startTime, String endTime) {
        try {
            QzoneApiProxy.getInstance().reportAccess(url, refer, url_referer, urlRataion, packageDuration, startTime, endTime);
        } catch (RemoteException e) {
            QZLog.e("QzoneApi", "reportToMM qzone api failed");
        }
    }

    /**
     * Goes straight to doLogoutImpl through showChangeAccountDialog; nothing visible is shown on
     * this path.
     */
    @Public
    public static void logoutApp() {
        showChangeAccountDialog();
    }

    /**
     * Completion handler for LoginManager.logout. It hops to the main Looper so the dialog
     * dismissal and the relaunch in onLogoutFinish run on the UI thread, whatever thread logout
     * reports from.
     */
    private static QZoneServiceCallback logoutCallback = new QZoneServiceCallback() {
        @Override
        public void onResult(QZoneResult result) {
            HdAsync.with(this).then(new HdAsyncAction(Looper.getMainLooper()) {
                @Override
                public HdAsyncResult call(Object param) {
                    // The dialog is optional; with no dialog, only the finish steps run.
                    if(QzoneApi.logoutDialog != null) {
                        QzoneApi.logoutDialog.dismiss();
                    }

                    QzoneApi.onLogoutFinish();
                    // Ends the async chain with true; nothing else is chained after this action.
                    return this.doNext(Boolean.valueOf(true));
                }
            }).call();
        }
    };

    private static void showChangeAccountDialog() {
        doLogoutImpl();

    }




    /**
     * Runs on a LightThreadPool worker, so the caller of logoutApp returns at once. Logout
     * completes later through logoutCallback.
     */
    private static void doLogoutImpl() {
        LightThreadPool.getLightThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                // The login type is set to password login both before and after the third-party
                // push step, and only then is logout started.
                LoginManager.getInstance().setLoginType(WnsLoginAgent.QzoneLoginType.LOGIN_WITH_PASSWORD);
                QZLog.i("QzoneApi", "unregisterMipush from SettingActivity");
                doLogoutThirdPartyPush();
                LoginManager.getInstance().setLoginType(WnsLoginAgent.QzoneLoginType.LOGIN_WITH_PASSWORD);
                // false is passed as the second logout argument. The result arrives in
                // logoutCallback, which finishes on the main thread.
                LoginManager.getInstance().logout(QzoneApi.logoutCallback, false);
            }
        });
    }

    private static void doLogoutThirdPartyPush() {
    }

    /**
     * Cancels notifications first, then starts Lanch with the application context from
     * Qzone.getContext().
     */
    private static void onLogoutFinish() {
        QzoneExit.cancelNotifications();
        Lanch.start(Qzone.getContext());
    }
    /**
     * Local IQzoneApi that forwards each method to the remote interface from getRemoteApi. When no
     * interface can be found, void methods do nothing and getters return 0, false, null or the
     * passed-in default. A RemoteException from the real call still propagates to the QzoneApi
     * wrappers.
     */
    static final class QzoneApiProxy implements IQzoneApi {
        /**
         * Created lazily on the first getInstance call; the Void argument is ignored by create.
         */
        private static final Singleton<QzoneApi.QzoneApiProxy, Void> instance = new Singleton<QzoneApi.QzoneApiProxy, Void>() {
            @Override
            protected QzoneApi.QzoneApiProxy create(Void nothing) {
                return new QzoneApi.QzoneApiProxy();
            }
        };
        /**
         * The cached remote interface. It is reused while its binder answers, and replaced under
         * the instance lock when it dies.
         */
        private IQzoneApi remoteApi;
        /**
         * The application context set by attachContext, used for service lookups; it stays null
         * until initiate is called.
         */
        private Context context;

        private QzoneApiProxy() {
        }

        @Override
        public int getCount() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            return remote != null?remote.getCount():0;
        }

        @Override
        public void refreshTicket(String account, long uin, IRefreshTicketsCallback cb) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.refreshTicket(account, uin, cb);
            }

        }

        @Override
        public void setPreference(String mall_id, String mall_packageId) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.setPreference(mall_id, mall_packageId);
            }

        }

        @Override
        public void setTimestamp(int subType, long stamp_timestamp) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.setTimestamp(subType, stamp_timestamp);
            }

        }

        @Override
        public long getServerTime() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            return remote != null?remote.getServerTime():0L;
        }

        @Override
        public String getCookie() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            return remote != null?remote.getCookie():null;
        }

        @Override
        public int getStatusCode() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            return remote != null?remote.getStatusCode():0;
        }

        @Override
        public String getSessionId() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            return remote != null?remote.getSessionId():null;
        }

        @Override
        public void flush() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.flush();
            }

        }

        @Override
        public void start() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.start();
            }

        }

        @Override
        public void stop() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.stop();
            }

        }

        @Override
        public void pause() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.pause();
            }

        }

        @Override
        public void resume() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.resume();
            }

        }

        @Override
        public int getLevel() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            return remote != null?remote.getLevel():0;
        }

        @Override
        public String getNickname() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            return remote != null?remote.getNickname():null;
        }

        @Override
        public String getAvatarUrl() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            return remote != null?remote.getAvatarUrl():null;
        }

        @Override
        public String getLoginUrl() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            return remote != null?remote.getLoginUrl():null;
        }

        @Override
        public Ticket getTicket(String nameAccount) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            return remote != null?remote.getTicket(nameAccount):null;
        }

        @Override
        public String getChannelId() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            return remote != null?remote.getChannelId():null;
        }

        @Override
        public IAccountInfo getAccountInfo2() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            return remote != null?remote.getAccountInfo2():null;
        }

        @Override
        public void setDimensions(int type, int status) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.setDimensions(type, status);
            }

        }

        @Override
        public void clearRange(int t, int status) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.clearRange(t, status);
            }

        }

        @Override
        public void startTransfer(IRequestArgs req, ITransferCallback cb) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.startTransfer(req, cb);
            }

        }

        @Override
        public void startRequest(String unikey, String unikey2, IRequestArgs req1, ITransferCallback cb) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.startRequest(unikey, unikey2, req1, cb);
            }

        }

        @Override
        public void refreshTickets(String account, IRefreshTicketsCallback cb) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.refreshTickets(account, cb);
            }

        }

        /**
         * Returns the remote side's binder rather than a local one, or null when nothing is bound.
         */
        @Override
        public IBinder asBinder() {
            IQzoneApi remote = this.getRemoteApi();
            return remote != null?remote.asBinder():null;
        }

        final void attachContext(Context context) {
            // Keeps the application context so the singleton never holds on to an Activity; a null
            // argument throws here.
            this.context = context.getApplicationContext();
        }

        // Returns the cached remote interface while its binder is alive, otherwise looks it up again
        private IQzoneApi getRemoteApi() {
            IQzoneApi api = null;
            // Fast path without the lock: the cached interface is used while its binder is alive
            // and answers a ping.
            if(this.remoteApi != null && isBinderValid(this.remoteApi.asBinder())) {
                api = this.remoteApi;
            } else {
                // Double-checked: a second thread that waited on the lock sees the interface the
                // first thread stored and does not look it up again.
                synchronized(this) {
                    if(this.remoteApi != null && isBinderValid(this.remoteApi.asBinder())) {
                        api = this.remoteApi;
                    } else {
                        Context ctx = this.context;
                        if(ctx == null) {
                            // Falls back to the global application context. If that is null too,
                            // the method returns null without touching the cache, so the next call
                            // tries again.
                            ctx = Global.getApplicationContext2();
                            if(ctx == null) {
                                return api;
                            }
                        }

                        // ServiceManager gets the binder through QzoneApiProvider, whose get
                        // returns the QzoneApiServer singleton.
                        IBinder binder = ServiceManager.getInstance(ctx).getService(QzoneApi.QzoneApiProvider.class);
                        if(binder != null) {
                            // Stub.asInterface hands back the local object when the binder lives
                            // in this process, and a Binder proxy otherwise.
                            api = IQzoneApi.Stub.asInterface(binder);
                        }

                        // A failed lookup stores null, so the next call does the lookup again
                        // instead of keeping a dead interface.
                        this.remoteApi = api;
                    }
                }
            }

            return api;
        }

        private static boolean isBinderValid(IBinder binder) {
            // Both checks are needed: isBinderAlive is a local state check, and pingBinder makes a
            // round trip to the other process. A local in-process binder passes both.
            return binder != null && binder.isBinderAlive() && binder.pingBinder();
        }

        public static QzoneApi.QzoneApiProxy getInstance() {
            // The argument is passed to Singleton.get and is ignored by create.
            return instance.get(null);
        }

        @Override
        public void downloadApp(String packageName, String appName, String url, String extendInfo, String localPkgPath,IAppDownloadListenner listener) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.downloadApp(packageName,appName,url,extendInfo,localPkgPath,listener);
            }
        }

        @Override
        public void cancelDownload(String packageName) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.cancelDownload(packageName);
            }
        }

        @Override
        public void registerTaskListener(String packageName, GetDownloadTaskStateListener l) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.registerTaskListener(packageName,l);
            }
        }

        @Override
        public void removeTask(String taskKey) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.removeTask(taskKey);
            }
        }

        @Override
        public void registerDownloadListener(IAppDownloadListenner l, String taskKey) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.registerDownloadListener(l,taskKey);
            }
        }

        @Override
        public void unregisterDownloadListener(IAppDownloadListenner l, String taskKey) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.unregisterDownloadListener(l,taskKey);
            }
        }

        @Override
        public String getString(String uin, String tbName, String dftValue) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                // The caller's default is returned unchanged when no service is bound; the remote
                // side receives the same default.
                dftValue= remote.getString(uin, tbName, dftValue);
            }
            return dftValue;
        }

        @Override
        public int getInt(String uin, String tbName, int dftValue) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                dftValue= remote.getInt(uin, tbName, dftValue);
            }
            return dftValue;
        }

        @Override
        public long getLong(String uin, String tbName, long dftValue) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                dftValue= remote.getLong(uin, tbName, dftValue);
            }
            return dftValue;
        }

        @Override
        public double getDouble(String uin, String tbName, double dftValue) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                dftValue= remote.getDouble(uin, tbName, dftValue);
            }
            return dftValue;
        }

        @Override
        public void publishNetworkPhotos(String title, String content, List<NetworkImageInfo> photos, String visiblePswd, int priv, List<User> usersToNotify, String autoNotifyTagInterval, long publicCircleId, PoiInfo poiInfo, int autoNotifyFlag, long boComment, String mobileTransferData, int iCirclePermission, String specifiedCircle) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.publishNetworkPhotos(title, content, photos, visiblePswd, priv, usersToNotify, autoNotifyTagInterval, publicCircleId, poiInfo, autoNotifyFlag, boComment, mobileTransferData, iCirclePermission, specifiedCircle);
            }
        }

        @Override
        public void removePackage(String packageName) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.removePackage(packageName);
            }
        }

        @Override
        public void cancelTask(String taskKey) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.cancelTask(taskKey);
            }
        }

        @Override
        public void pauseTask(String taskKey) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.pauseTask(taskKey);
            }
        }

        @Override
        public void publishPhotos(String title, String content, List<LocalImageInfo> photos, int priv, PoiInfo poi, boolean syncQzone, boolean syncWeibo, String specifyQzone, int specifyQzoneWritePriv, List<User> atList, String pixel, long longitude, PoiInfo poiInfo, int latitude, long enterTime, String forwardMoodId, int forwardMoodType, String forwardMoodUin, Map contextMap) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.publishPhotos(title, content, photos, priv, poi, syncQzone, syncWeibo, specifyQzone, specifyQzoneWritePriv, atList, pixel, longitude, poiInfo, latitude, enterTime, forwardMoodId, forwardMoodType, forwardMoodUin, contextMap);
            }

        }

        @Override
        public void registerCallback(long requestId, IQzoneServiceCallback callback) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.registerCallback(requestId, callback);
            }

        }

        @Override
        public void submitRequest(long requestId, int subType, int retryCount, String callbackJson, String data, IQzoneServiceCallback callback) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.submitRequest(requestId, subType, retryCount, callbackJson, data, callback);
            }

        }

        @Override
        public void cancelRequest(String unikey) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.cancelRequest(unikey);
            }

        }

        @Override
        public void updateCounter(String sharePriv, int queryPrivileges, int curRightsType) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.updateCounter(sharePriv, queryPrivileges, curRightsType);
            }
        }

        @Override
        public void removeFile(String filePath) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.removeFile(filePath);
            }
        }

        @Override
        public void deleteLocalFile(String filePath) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.deleteLocalFile(filePath);
            }
        }

        /**
         * Returns null, not an empty list, when no service is bound.
         */
        @Override
        public List<String> getAllKeys() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                return remote.getAllKeys();
            }
            return null;
        }

        @Override
        public void reportStat(int flag, String strKey, long reportNow, Map dataHashMap) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.reportStat(flag, strKey, reportNow, dataHashMap);
            }
        }

        @Override
        public void clearAll() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.clearAll();
            }
        }

        @Override
        public void setFlag(boolean flag, String path) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.setFlag(flag, path);
            }
        }

        @Override
        public void reportDownload(String key, int value, long clickTime, String url, boolean reportImmediately) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.reportDownload(key, value, clickTime, url, reportImmediately);
            }
        }
        @Override
        public void installApp(String appPath) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.installApp(appPath);
            }
        }

        @Override
        public void reportAccess(String url, long refer, String url_referer, String urlRataion, String pkgDuration, String startTime, String endTime) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.reportAccess(url, refer, url_referer, urlRataion, pkgDuration, startTime, endTime);
            }
        }
        /**
         * Returns 0.0 when no service is bound.
         */
        @Override
        public float getProgress() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            float result=0.0F;
            if(remote != null) {
                result=remote.getProgress();
            }
            return result;
        }

        @Override
        public void openPage(String url) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.openPage(url);
            }
        }

        @Override
        public void setNickname(String nickname) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.setNickname(nickname);
            }
        }

        /**
         * Returns false when no service is bound, the same value a failed launch gives, so callers
         * cannot tell the two apart.
         */
        @Override
        public boolean launchIntent(String pluginId, Intent pluginArgs) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            boolean result=false;
            if(remote != null) {
                result= remote.launchIntent(pluginId, pluginArgs);
            }
            return result;
        }

        @Override
        public void release() throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.release();
            }
        }

        @Override
        public void saveRecord(int layout, String url, long id) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.saveRecord(layout, url, id);
            }
        }
        @Override
        public void uploadFile(String content, byte[] data, String photoId, int subType, long[] pixel, String photoPriv, String groupId, byte[] userInfo, String atList, IQzoneServiceCallback callback) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.uploadFile(content, data, photoId, subType, pixel, photoPriv, groupId, userInfo, atList, callback);
            }
        }
        @Override
        public void uploadData(String unikey, int retryCount, int delayTime, byte[] data, ITransferCallback callback) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.uploadData(unikey, retryCount, delayTime, data, callback);
            }
        }
        @Override
        public void reportEventData(String tableName, String path, int priority, int networkLevel, int attr, Map extraInfo, String eventName, long size) throws RemoteException {
            IQzoneApi remote = this.getRemoteApi();
            if(remote != null) {
                remote.reportEventData(tableName, path, priority, networkLevel, attr, extraInfo, eventName, size);
            }
        }



    }

    @Public
    public interface UploadCallback {
        @Public
        void onUploadSuccess(int code, String message);
        @Public
        void onUploadFailed(int code, String message);
    }

    /**
     * Immutable response payload that crosses the process boundary. The parcel holds data, hasNext
     * and tlv in that order, with each boolean written as 1 or 0.
     */
    @Public
    public static class ResponseArgs implements Parcelable {
        /**
         * Required by Parcelable; the remote side uses it to rebuild instances in the same field
         * order.
         */
        public static final Creator<ResponseArgs> CREATOR = new Creator<ResponseArgs>() {
            @Override
            public QzoneApi.ResponseArgs createFromParcel(Parcel in) {
                return new QzoneApi.ResponseArgs(in);
            }

            @Override
            public QzoneApi.ResponseArgs[] newArray(int count) {
                return new QzoneApi.ResponseArgs[count];
            }
        };
        @Public
        public final byte[] data;
        @Public
        public final boolean hasNext;
        @Public
        public final boolean tlv;

        public ResponseArgs(byte[] data, boolean hasNext, boolean ifTlv) {
            this.data = data;
            this.hasNext = hasNext;
            this.tlv = ifTlv;
        }

        /**
         * Must read fields in exactly the order writeToParcel writes them, or every value after
         * the first mismatch is misread.
         */
        protected ResponseArgs(Parcel in) {
            // writeByteArray(null) writes a -1 length and createByteArray reads that back as null,
            // so a null payload survives the round trip.
            this.data = in.createByteArray();
            this.hasNext = in.readInt() != 0;
            this.tlv = in.readInt() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByteArray(this.data);
            dest.writeInt(this.hasNext?1:0);
            dest.writeInt(this.tlv?1:0);
        }
    }

    /**
     * Mutable request description sent to the service inside IRequestArgs. Its public fields may
     * be changed after construction and before sending.
     */
    @Public
    public static class RequestArgs implements Parcelable {
        public static final Creator<RequestArgs> CREATOR = new Creator<RequestArgs>() {
            @Override
            public QzoneApi.RequestArgs createFromParcel(Parcel in) {
                return new QzoneApi.RequestArgs(in);
            }

            @Override
            public QzoneApi.RequestArgs[] newArray(int count) {
                return new QzoneApi.RequestArgs[count];
            }
        };
        @Public
        public long uin;
        @Public
        public String cmd;
        @Public
        public byte[] data;
        @Public
        public boolean compress;
        @Public
        public int retryCount;
        @Public
        public int retryFlag;
        @Public
        public long retryPkgId;
        @Public
        public int timeout;
        @Public
        public boolean tlv;

        /**
         * The constructor takes data before cmd, but the parcel stores cmd before data; both are
         * assigned by name, so the two orders are independent.
         */
        @Public
        public RequestArgs(long uin, byte[] data, String cmd, boolean compress, int retryCount, int retryFlag, long retryPkgId, int timeout, boolean ifTlv) {
            this.uin = uin;
            this.data = data;
            this.cmd = cmd;
            this.compress = compress;
            this.retryCount = retryCount;
            this.retryFlag = retryFlag;
            this.retryPkgId = retryPkgId;
            this.timeout = timeout;
            this.tlv = ifTlv;
        }

        /**
         * Reads uin, cmd, data, compress, retryCount, retryFlag, retryPkgId, timeout and tlv in
         * the order writeToParcel writes them. A field added on one side has to be added at the
         * same position on the other.
         */
        protected RequestArgs(Parcel in) {
            this.uin = in.readLong();
            this.cmd = in.readString();
            this.data = in.createByteArray();
            this.compress = in.readInt() != 0;
            this.retryCount = in.readInt();
            this.retryFlag = in.readInt();
            this.retryPkgId = in.readLong();
            this.timeout = in.readInt();
            this.tlv = in.readInt() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.uin);
            dest.writeString(this.cmd);
            dest.writeByteArray(this.data);
            dest.writeInt(this.compress?1:0);
            dest.writeInt(this.retryCount);
            dest.writeInt(this.retryFlag);
            dest.writeLong(this.retryPkgId);
            dest.writeInt(this.timeout);
            dest.writeInt(this.tlv?1:0);
        }
    }

    /**
     * When used through sendRequest, exactly one of these methods is called for a request that
     * reaches the service, and at most once.
     */
    @Public
    public interface TransferCallback {
        @Public
        void onTransferSuccess(QzoneApi.ResponseArgs response, int channelId);
        @Public
        void onTransferFailed(int errorCode, String message);
    }

    /**
     * Binder stub that turns the remote onResponse and onError calls into TransferCallback calls.
     * IResponseArgs is passed where a ResponseArgs is expected, so it is a ResponseArgs subtype.
     */
    static final class TransferCallbackAdapter extends ITransferCallback.Stub {
        private TransferCallback callback;
        /**
         * Never changed after construction, so clearCallback always drops the reference after the
         * first delivery.
         */
        private boolean oneShot = true;

        TransferCallbackAdapter(TransferCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(IResponseArgs rspData, int channelId) throws RemoteException {
            // Reads the field once so the null check and the call use the same reference; a second
            // response after clearCallback finds null and is ignored.
            TransferCallback cb = this.callback;
            if(cb != null) {
                cb.onTransferSuccess(rspData, channelId);
            }

            // Dropping the reference lets the caller's callback be collected even while the remote
            // side still holds this stub.
            this.clearCallback();

        }

        @Override
        public void onError(int errorType, String message) throws RemoteException {
            TransferCallback cb = this.callback;
            if(cb != null) {
                cb.onTransferFailed(errorType, message);
            }

            this.clearCallback();

        }

        private void clearCallback() {
            if(this.oneShot) {
                this.callback = null;
            }

        }
    }

    /**
     * Public copy of one account's signature pair, as built by getUserSigList. The parcel holds
     * sKey and then sid.
     */
    @Public
    public static final class LoginUserSig implements Parcelable {
        public static final Creator<LoginUserSig> CREATOR = new Creator<LoginUserSig>() {
            @Override
            public QzoneApi.LoginUserSig createFromParcel(Parcel in) {
                return new QzoneApi.LoginUserSig(in);
            }

            @Override
            public QzoneApi.LoginUserSig[] newArray(int count) {
                return new QzoneApi.LoginUserSig[count];
            }
        };
        @Public
        public String sid;
        @Public
        public String sKey;

        public LoginUserSig(String sKey, String sid) {
            this.sKey = sKey;
            this.sid = sid;
        }

        /**
         * Reads sKey before sid, mirroring writeToParcel; swapping either order swaps the two
         * values on the receiving side.
         */
        private LoginUserSig(Parcel in) {
            this.sKey = in.readString();
            this.sid = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.sKey);
            dest.writeString(this.sid);
        }
    }

    /**
     * getCurrentUser reports every failure as a null account, uin -1 and null skey and sid.
     */
    @Public
    public interface UserSigCallback {
        @Public
        void onGetSigFinished(String account, long uin, String skey, String sid);
    }

    @Public
    public interface AuthCallback {
        @Public
        void onAuthFinished(int resultCode, QzoneApi.AccountInfo accountInfo, QzoneApi.A2Ticket ticket);
    }

    /**
     * Snapshot of a WNS A2Ticket's fields taken at construction. It is not Parcelable, so it stays
     * in the calling process.
     */
    @Public
    public static final class A2Ticket {
        @Public
        public final byte[] a2;
        @Public
        public final byte[] skey;
        @Public
        public final byte[] stKey;
        @Public
        public final byte[] vkey;
        @Public
        public final byte[] openid;
        @Public
        public final byte[] openkey;
        public final byte[] stSig;
        public final int version;
        private long expireTime;
        public Map<String, byte[]> pSkeyMap;

        /**
         * Accepts a null ticket and then leaves every field null and the version 0.
         */
        public A2Ticket(com.tencent.wns.data.A2Ticket ticket) {
            this.a2 = ticket == null?null:ticket.getA2();
            this.skey = ticket == null?null:ticket.getSkey();
            this.stKey = ticket == null?null:ticket.getStKey();
            this.vkey = ticket == null?null:ticket.getVkey();
            this.openid = ticket == null?null:ticket.getOpenid();
            this.openkey = ticket == null?null:ticket.getOpenkey();
            this.stSig = ticket == null?null:ticket.getStSig();
            this.version = ticket == null?0:ticket.getVersion();
            this.pSkeyMap = ticket == null?null:ticket.getpSkeyMap();
        }

        /**
         * Prints key material as ASCII only when QZLog is in debug mode; otherwise it falls back
         * to Object.toString, so key bytes do not reach logs.
         */
        @Override
        public String toString() {
            return QZLog.isDebug()?new StringBuilder().append("[a2=").append(Convert.bytesToASCIIString(this.a2)).append(",openid=").append(Convert.bytesToASCIIString(this.openid)).append(",openkey=").append(Convert.bytesToASCIIString(this.openkey)).append(",skey=").append(Convert.bytesToASCIIString(this.skey)).append(",stKey=").append(Convert.bytesToASCIIString(this.stKey)).append(",expireTime=").append(this.expireTime).append("]").toString():super.toString();
        }
    }

    /**
     * Account details that can cross processes. The parcel holds nameAccount, uin, nickName, age,
     * gender, loginTime and loginType in that order.
     */
    @Public
    public static class AccountInfo implements Parcelable {
        public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
            @Override
            public QzoneApi.AccountInfo createFromParcel(Parcel in) {
                return new QzoneApi.AccountInfo(in);
            }

            @Override
            public QzoneApi.AccountInfo[] newArray(int count) {
                return new QzoneApi.AccountInfo[count];
            }
        };
        @Public
        public String nameAccount;
        @Public
        public long uin;
        @Public
        public String nickName;
        public int age;
        public int gender;
        public long loginTime;
        public int loginType;

        /**
         * Sets only name, uin and nickname; age, gender, loginTime and loginType keep their
         * default of 0.
         */
        public AccountInfo(String nameAccount, long uin, String nickName) {
            this.uin = uin;
            this.nameAccount = nameAccount;
            this.nickName = nickName;
        }

        /**
         * Reads in the same order writeToParcel writes; the two must change together.
         */
        protected AccountInfo(Parcel in) {
            this.nameAccount = in.readString();
            this.uin = in.readLong();
            this.nickName = in.readString();
            this.age = in.readInt();
            this.gender = in.readInt();
            this.loginTime = in.readLong();
            this.loginType = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.nameAccount);
            dest.writeLong(this.uin);
            dest.writeString(this.nickName);
            dest.writeInt(this.age);
            dest.writeInt(this.gender);
            dest.writeLong(this.loginTime);
            dest.writeInt(this.loginType);
        }
    }

    /**
     * ServiceProvider that ServiceManager uses, keyed by this class, to obtain the binder that
     * getRemoteApi turns into an IQzoneApi.
     */
    public static final class QzoneApiProvider implements ServiceProvider {
        public QzoneApiProvider() {
        }

        @Override
        public IBinder get(Context context) {
            return this.getQzoneApi(context);
        }

        /**
         * Returns the QzoneApiServer singleton whatever context is passed, so every lookup yields
         * the same server object.
         */
        public QzoneApiServer getQzoneApi(Context context) {
            return QzoneApiServer.getInstance();
        }
    }

    /**
     * One cached refresh result. The two-argument refreshSkey sets its fields directly, and the
     * three-argument refreshSkey reads them on a cache hit.
     */
    private static final class SkeyCacheEntry {
        protected Ticket ticket;
        protected String account;
        protected long uin;
        protected long expireTime;

        private SkeyCacheEntry() {
        }

        protected boolean isExpired() {
            // Strictly greater-than: at exactly expireTime the entry still counts as valid. For
            // example, with expireTime 4,600,000, a check at 4,600,000 is false and one at
            // 4,600,001 is true.
            return System.currentTimeMillis() > this.expireTime;
        }
    }
}
