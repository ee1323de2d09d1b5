/*
 * Exposes browser-side operations (favorites, VIP flags, music, logout, statistics, WNS network
 * requests, dynamic album sizing) as static calls that never throw to the caller, and routes each
 * one through a binder interface to a server object that does the work. Each static method in
 * QzoneBrowserApi calls the QzoneBrowserClient singleton, which resolves and caches an
 * IQzoneBrowserApi for the binder registered under QzoneBrowserApiProvider and forwards the call,
 * falling back to null, false or 0 when no server can be reached. The provider hands out the
 * QzoneBrowserServer singleton, which implements the interface through the Favorites, Vip,
 * Friends, GameCenter, Operation and Theme proxies, through QzoneApi.sendRequest for WNS traffic,
 * and through a main-looper handler for work that must run on the UI thread. Results for
 * asynchronous calls come back through AIDL callback interfaces, so local callbacks are wrapped in
 * Stub objects before they cross the binder.
 */
package com.jalnovik.module.browser.business;

import WELNOZO.CommWebTypeReq;
import WELNOZO.CommWebTypeRsp;

import NS_MOBILE_OPERATION.PhotoInformation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.qq.jce.wup.UniAttribute;
import com.syteria.adapter.feedcomponent.IResult;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.EventConstant;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.statistic.StatisticAgent;
import com.jalnovik.module.browser.util.QzoneBrowserUtils;
import com.jalnovik.proxy.browser.GameCenterMessageResult;
import com.jalnovik.proxy.browser.IQzoneBrowserApi;
import com.jalnovik.proxy.browser.IQzoneGameInfoCallback;
import com.jalnovik.proxy.browser.IQzoneGameUrlCallback;
import com.jalnovik.proxy.browser.IQzoneQusicListener;
import com.jalnovik.proxy.browser.IQzoneServiceCallback;
import com.jalnovik.proxy.browser.IUploadPictureCallback;
import com.jalnovik.proxy.browser.IWNSDataCallback;
import com.jalnovik.proxy.browser.PlayTime;
import com.jalnovik.proxy.browser.QzoneServiceResult;
import com.jalnovik.proxy.browser.StateWrapperParcelable;
import com.jalnovik.proxy.browser.WNSHttpData;
import com.jalnovik.proxy.browser.util.HttpRequestPackage;
import com.jalnovik.proxy.favorites.FavoritesProxy;
import com.jalnovik.proxy.friends.FriendsProxy;
import com.jalnovik.proxy.gamecenter.GameCenterProxy;
import com.jalnovik.proxy.gamecenter.model.ServiceCallback;
import com.jalnovik.proxy.gamecenter.model.WnsResult;
import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.proxy.sharetoqq.IShareToQQCallBack;
import com.jalnovik.proxy.sharetoqq.ShareToQQProxy;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.jalnovik.proxy.vip.VipProxy;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.vip.QZoneMTAReportUtil;
import com.tencent.base.Global;
import com.tencent.component.app.ServiceManager;
import com.tencent.component.app.ServiceProvider;
import com.tencent.component.utils.ImageUtil;
import com.tencent.component.utils.Singleton;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.wns.util.WupTool;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

import wns_proxy.HttpReq;
import wns_proxy.HttpRsp;

/**
 * Most static methods here follow one pattern: fetch the client singleton, forward the arguments,
 * and catch any Throwable, including RemoteException and runtime errors, so the caller only sees
 * the default value (null, false or 0) and a log line. initiate and shareToQQ are the exceptions:
 * initiate has no try block, and shareToQQ goes straight to ShareToQQProxy without the client.
 */
public class QzoneBrowserApi {
    private static final String TAG = "QzoneBrowserApi";

    /**
     * Only the application context is kept, so passing an Activity does not keep it alive; a null
     * context throws NullPointerException here because this call is not wrapped. Calling it is not
     * strictly required first, because obtainServer falls back to Global.getApplicationContext2()
     * when mContext is still null.
     */
    public static void initiate(Context context) {
        QzoneBrowserClient.getInstance().initiate(context);
    }

    public static void sendFeedback(Bundle args) {
        try {
            QzoneBrowserClient.getInstance().sendFeedBack(args);
        } catch (Throwable e) {
            QZLog.e(TAG, "sendFeedback", e);
        }
    }

    public static void sendGift(Bundle args) {
        try {
            QzoneBrowserClient.getInstance().sendGift(args);
        } catch (Throwable e) {
            QZLog.e(TAG, "sendGift", e);
        }
    }

    public static void updateCover() {
        try {
            QzoneBrowserClient.getInstance().updateCover();
        } catch (Throwable e) {
            QZLog.e(TAG, "updateCover", e);
        }
    }

    public static void setYellowDiamondHaveBeenToPayPage(boolean isBeenToPayPage) {
        try {
            QzoneBrowserClient.getInstance().setYellowDiamondHaveBeenToPayPage(isBeenToPayPage);
        } catch (Throwable e) {
            QZLog.e(TAG, "setYellowDiamondHaveBeenToPayPage", e);
        }
    }

    public static void setYellowDiamondHavePaid(boolean isHavePaid) {
        try {
            QzoneBrowserClient.getInstance().setYellowDiamondHavePaid(isHavePaid);
        } catch (Throwable e) {
            QZLog.e(TAG, "setYellowDiamondHavePaid", e);
        }
    }

    /**
     * A false return covers three cases alike: the page is not recognised, no server could be
     * reached, or the call threw; callers cannot tell them apart.
     */
    public static boolean IsYellowDiamondPage(String url) {
        boolean ret = false;
        try {
            ret = QzoneBrowserClient.getInstance().IsYellowDiamondPage(url);
        } catch (Throwable e) {
            QZLog.e(TAG, "IsYellowDiamondPage", e);
        }
        return ret;
    }

    /**
     * The caller's QZoneServiceCallback is not an AIDL type, so it is wrapped in an
     * IQzoneServiceCallback.Stub that unwraps QzoneServiceResult back into a QZoneResult; a null
     * callback is allowed and just drops the result. When no server is reachable the client
     * returns without calling back, so the callback may not fire at all.
     */
    public static void addFavorCustom(int subType, String content, int i, int j, QZoneServiceCallback callback) {
        try {
            QzoneBrowserClient.getInstance().addFavorCustom(subType, content, i, j, new IQzoneServiceCallback.Stub() {

                @Override
                public void onResult(QzoneServiceResult result) throws RemoteException {
                    if (callback != null) {
                        callback.onResult(result.getQZoneResult());
                    }
                }
            });
        } catch (Throwable e) {
            QZLog.e(TAG, "addFavorCustom", e);
        }
    }

    /**
     * Returns null when no server is reachable or the call fails, so callers must supply their own
     * fallback text.
     */
    public static String getFavorSuccessTip() {
        String ret = null;
        try {
            ret = QzoneBrowserClient.getInstance().getFavorSuccessTip();
        } catch (Throwable e) {
            QZLog.e(TAG, "getFavorSuccessTip", e);
        }
        return ret;
    }

    /**
     * externals is declared as HashMap because the server casts the received Map to HashMap before
     * passing it on; the result path is wrapped the same way as in addFavorCustom.
     */
    public static void addFavorUgc(long id, long cover, long externalType, String title, String summary, String rawValue, HashMap<String, String> externals, QZoneServiceCallback callback) {
        try {
            QzoneBrowserClient.getInstance().addFavorUgc(id, cover, externalType, title, summary, rawValue, externals, new IQzoneServiceCallback.Stub() {

                @Override
                public void onResult(QzoneServiceResult result) throws RemoteException {
                    if (callback != null) {
                        callback.onResult(result.getQZoneResult());
                    }
                }
            });
        } catch (Throwable e) {
            QZLog.e(TAG, "addFavorUgc", e);
        }
    }

    public static void pauseMusic() {
        try {
            QzoneBrowserClient.getInstance().pauseMusic();
        } catch (Throwable e) {
            QZLog.e(TAG, "pauseMusic", e);
        }
    }

    public static void seekCurrentMusic(long time) {
        try {
            QzoneBrowserClient.getInstance().seekCurrentMusic(time);
        } catch (Throwable e) {
            QZLog.e(TAG, "pauseMusic", e);
        }
    }

    public static void resumeMusic() {
        try {
            QzoneBrowserClient.getInstance().resumeMusic();
        } catch (Throwable e) {
            QZLog.e(TAG, "resumeMusic", e);
        }
    }

    /**
     * Null means no server or an error; callers must null-check before reading the play time.
     */
    public static PlayTime getCurrentPlayTime() {
        PlayTime ret = null;
        try {
            ret = QzoneBrowserClient.getInstance().getCurrentPlayTime();
        } catch (Throwable e) {
            QZLog.e(TAG, "getCurrentPlayTime", e);
        }
        return ret;
    }

    public static StateWrapperParcelable getPlayingState() {
        StateWrapperParcelable ret = null;
        try {
            ret = QzoneBrowserClient.getInstance().getPlayingState();
        } catch (Throwable e) {
            QZLog.e(TAG, "getPlayingState", e);
        }
        return ret;
    }

    /**
     * The server posts the logout to the main looper, so this returns before logout has run.
     */
    public static void doLogout() {
        try {
            QzoneBrowserClient.getInstance().doLogout();
        } catch (Throwable e) {
            QZLog.e(TAG, "doLogout", e);
        }
    }

    public static void saveMusicPlayMode(int uin, int mode) {
        try {
            QzoneBrowserClient.getInstance().saveMusicPlayMode(uin, mode);
        } catch (Throwable e) {
            QZLog.e(TAG, "saveMusicPlayMode", e);
        }
    }

    public static void addQusicListenerRef(IQzoneQusicListener l) {
        try {
            QzoneBrowserClient.getInstance().addQusicListenerRef(l);
        } catch (Throwable e) {
            QZLog.e(TAG, "addQusicListenerRef", e);
        }
    }

    public static void removeQusicListenerRef() {
        try {
            QzoneBrowserClient.getInstance().removeQusicListenerRef();
        } catch (Throwable e) {
            QZLog.e(TAG, "removeQusicListenerRef", e);
        }
    }

    public static void updateHomepageMusicList() {
        try {
            QzoneBrowserClient.getInstance().updateHomepageMusicList();
        } catch (Throwable e) {
            QZLog.e(TAG, "updateHomepageMusicList", e);
        }
    }

    /**
     * The two flags are forwarded by position: on the server they arrive as the second and third
     * parameters and are passed to FriendsProxy refreshUserInfo after its callback, whatever their
     * names here.
     */
    public static void refreshUserInfo(long uin, boolean needClearCache, boolean forceRefresh) {
        try {
            QzoneBrowserClient.getInstance().refreshUserInfo(uin, needClearCache, forceRefresh);
        } catch (Throwable e) {
            QZLog.e(TAG, "refreshUserInfo", e);
        }
    }

    public static String getOpenVipClassName(int source) {
        String className = null;
        try {
            className = QzoneBrowserClient.getInstance().getOpenVipClassName(source);
        } catch (Throwable e) {
            QZLog.e(TAG, "getOpenVipClassName", e);
        }
        return className;
    }

    public static boolean getIsFromJsBrigetSchemaIntent() {
        boolean ret = false;
        try {
            ret = QzoneBrowserClient.getInstance().getIsFromJsBrigetSchemaIntent();
        } catch (Throwable e) {
            QZLog.e(TAG, "getIsFromJsBrigetSchemaIntent", e);
        }
        return ret;
    }

    public static void setFinishByJsBridget(boolean isFinish, boolean isRefresh, String commond) {
        try {
            QzoneBrowserClient.getInstance().setFinishByJsBridget(isFinish, isRefresh, commond);
        } catch (Throwable e) {
            QZLog.e(TAG, "setFinishByJsBridget", e);
        }
    }

    /**
     * Convenience overload that reports with private_flag set to 0 and otherwise matches the
     * five-argument form.
     */
    public static void reportToMM(String actionType, int subActionType, String reserves, boolean isImmediately) {
        reportToMM(actionType, subActionType, 0, reserves, isImmediately);
    }

    /**
     * The info log only means no exception was thrown; the client returns silently when no server
     * is reachable, so it is also logged in that case.
     */
    public static void reportToMM(String actionType, int subActionType, long private_flag, String reserves, boolean isImmediately) {
        try {
            QzoneBrowserClient.getInstance().reportToMM(actionType, subActionType, private_flag, reserves, isImmediately);
            QZLog.i(TAG, "reportToMM success");
        } catch (Throwable e) {
            QZLog.e(TAG, "reportToMM error", e);
        }
    }

    /**
     * The callback is already an AIDL interface and is passed through unwrapped; the server
     * answers it with a GameCenterMessageResult on both success and failure, but nothing calls it
     * when no server is reachable.
     */
    public static void getDataByWNS(String cmd, String req_params, String ext_info, IQzoneGameInfoCallback callback) {
        try {
            QzoneBrowserClient.getInstance().getDataByWNS(cmd, req_params, ext_info, callback);
            QZLog.i(TAG, "getDataByWNS success");
        } catch (Throwable e) {
            QZLog.e(TAG, "getDataByWNS error", e);
        }
    }

    public static void getThirdGameUrl(String uniniid, IQzoneGameUrlCallback callback) {
        try {
            QzoneBrowserClient.getInstance().getThirdGameUrl(uniniid, callback);
            QZLog.i(TAG, "getDataByWNS success");
        } catch (Throwable e) {
            QZLog.e(TAG, "getDataByWNS error", e);
        }
    }

    public static boolean isNightMode() {
        boolean ret = false;
        try {
            ret = QzoneBrowserClient.getInstance().isNightMode();
        } catch (Throwable e) {
            QZLog.e(TAG, "isNightMode", e);
        }
        return ret;
    }

    /**
     * Bypasses QzoneBrowserClient and calls the share service interface directly in this process,
     * so it works without the browser server binder.
     */
    public static void shareToQQ(Activity activity, Bundle params, IShareToQQCallBack qqCallback) {
        try {
            ShareToQQProxy.instance.getServiceInterface().shareWithCallBack(activity, params, qqCallback);
        } catch (Throwable e) {
            QZLog.e(TAG, "shareToQQ", e);
        }
    }

    /**
     * Unlike the other forwarders, the client answers the callback itself with a failed
     * WNSHttpData when no server is reachable, so the web caller still gets a reply.
     */
    public static void commonWNSDataChannel(String user_Agent, String jsonString, IWNSDataCallback callback) {
        try {
            QzoneBrowserClient.getInstance().commonWNSDataChannel(user_Agent, jsonString, callback);
            QZLog.i(TAG, "commonWNSDataChannel success");
        } catch (Throwable e) {
            QZLog.e(TAG, "commonWNSDataChannel error", e);
        }
    }

    /**
     * Forwards to getMusicSettings; 0 is returned both when the server reports 0 and when the call
     * cannot be made.
     */
    public static int getMusicSetting(int uin) {
        int ret = 0;
        try {
            ret = QzoneBrowserClient.getInstance().getMusicSettings(uin);
        } catch (Throwable e) {
            QZLog.e(TAG, "getMusicSetting error", e);
        }
        return ret;
    }

    public static void insertPicToMood(String json, long albumId, int albumType, int uploadtype, String url) {
        try {
            QzoneBrowserClient.getInstance().insertPicToMood(json, albumId, albumType, uploadtype, url);
        } catch (Throwable e) {
            QZLog.e(TAG, "insertPicToMood error", e);
        }
    }

    /**
     * The count comes from the server's outbox size; 0 is also the value on failure, so it does
     * not prove the outbox is empty.
     */
    public static int getPublisBoxNum() {
        int ret = 0;
        try {
            ret = QzoneBrowserClient.getInstance().getPublisBoxNum();
        } catch (Throwable e) {
            QZLog.e(TAG, "getPublisBoxNum error", e);
        }
        return ret;
    }

    public static long getQzoneAlbumNum() {
        long ret = 0;
        try {
            ret = QzoneBrowserClient.getInstance().getQzoneAlbumNum();
        } catch (Throwable e) {
            QZLog.e(TAG, "getQzoneAlbumNum error", e);
        }
        return ret;
    }

    /**
     * Same callback wrapping as addFavorCustom: the server's QzoneServiceResult is unwrapped with
     * getQZoneResult before reaching the caller.
     */
    public static void getUrl(String url, QZoneServiceCallback callback) {
        try {
            QzoneBrowserClient.getInstance().getUrl(url, new IQzoneServiceCallback.Stub() {

                @Override
                public void onResult(QzoneServiceResult result) throws RemoteException {
                    if (callback != null) {
                        callback.onResult(result.getQZoneResult());
                    }
                }
            });
        } catch (Throwable e) {
            QZLog.e(TAG, "getUrl", e);
        }
    }

    public static void saveDynamicAlbumPhotos(List<String> photoUrls, IUploadPictureCallback callback) {
    }

    public static void deleteDynamicAlbumPhotos(List<String> paths) {
        try {
            QzoneBrowserClient.getInstance().deleteDynamicAlbumPhotos(paths);
        } catch (Throwable e) {
            QZLog.e(TAG, "deleteDynamicAlbumPhotos error", e);
        }
    }

    /**
     * Null signals either no value from the server or a failed call.
     */
    public static String getSelectNum() {
        String ret = null;
        try {
            ret = QzoneBrowserClient.getInstance().getSelectNum();
        } catch (Throwable e) {
            QZLog.e(TAG, "getMaxSelectNum error", e);
        }
        return ret;
    }

    /**
     * May return null instead of an empty list; callers must check before iterating.
     */
    public static List<String> getSelectedDynamicAlbumDataList() {
        List<String> ret = null;
        try {
            ret = QzoneBrowserClient.getInstance().getSelectedDynamicAlbumDataList();
        } catch (Throwable e) {
            QZLog.e(TAG, "getSelectedDynamicAlbumDataList error", e);
        }
        return ret;
    }

    public static void reportWebviewToMta(String tagName, List<String> attrKeys, List<String> attrValues) {
        try {
            QzoneBrowserClient.getInstance().reportWebviewToMta(tagName, attrKeys, attrValues);
        } catch (Throwable e) {
            QZLog.e(TAG, "reportWebviewToMta error", e);
        }
    }

    public static void addPreUploadTak(String photoPath, int picFrom) {
        try {
            QzoneBrowserClient.getInstance().addPreUploadTak(photoPath, picFrom);
        } catch (Throwable e) {
            QZLog.e(TAG, "addPreUploadTak error", e);
        }
    }

    /**
     * The server returns a three-element array of width, height and a quality slot; null is
     * returned when the call cannot be made.
     */
    public static int[] getDynamicAlbumImageSize() {
        int[] result = null;
        try {
            result = QzoneBrowserClient.getInstance().getDynamicAlbumImageSize();
        } catch (Throwable e) {
            QZLog.e(TAG, "getDynamicAlbumImageSize error", e);
        }
        return result;
    }

    /**
     * The map is copied into a fresh HashMap so the server always receives a non-null HashMap,
     * whatever Map type the caller used; for example a null extraInfo becomes an empty map rather
     * than failing on the binder call.
     */
    public static void advReportByWNS(int advId, Map<Integer, String> extraInfo) {
        try {
            HashMap<Integer, String> newExtraInfoMap = new HashMap<>();
            if (extraInfo != null) {
                newExtraInfoMap.putAll(extraInfo);
            }
            QzoneBrowserClient.getInstance().advReportByWNS(advId, newExtraInfoMap);
        } catch (Throwable e) {
            QZLog.e(TAG, "advReportByWNS error", e);
        }
    }

    public static void preloadVideo(String url) {
        try {
            QzoneBrowserClient.getInstance().preloadVideo(url);
        } catch (Throwable e) {
            QZLog.e(TAG, "updateCover", e);
        }
    }

    /**
     * Client-side adapter that implements IQzoneBrowserApi by forwarding each method to whatever
     * server obtainServer resolves. Every forwarder checks for a null server and returns the
     * interface's default (nothing, null, false or 0), while RemoteException is left to propagate
     * to the static wrappers above, which catch it.
     */
    static final class QzoneBrowserClient implements IQzoneBrowserApi {
        /**
         * Lazily created on the first getInstance call; the Void argument is unused, so get(null)
         * is the only call shape.
         */
        private static final Singleton<QzoneBrowserClient, Void> sSingleton = new Singleton<QzoneBrowserClient, Void>() {

            @Override
            protected QzoneBrowserClient create(Void ignored) {
                return new QzoneBrowserClient();
            }
        };
        /**
         * Application context set by initiate; read by obtainServer, which uses the global
         * application context when it is still null.
         */
        private Context mContext;
        private ServiceConnection mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                QzoneBrowserClient.this.mServer = IQzoneBrowserApi.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                QzoneBrowserClient.this.mServer = null;
            }
        };
        /**
         * Cached server interface shared by every forwarder; it is read outside the lock on the
         * fast path and re-checked inside synchronized(this) before being replaced.
         */
        IQzoneBrowserApi mServer;

        /**
         * Storing getApplicationContext() rather than the argument avoids holding on to an
         * Activity for the singleton's lifetime.
         */
        final void initiate(Context context) {
            this.mContext = context.getApplicationContext();
        }

        public static QzoneBrowserClient getInstance() {
            return sSingleton.get(null);
        }

        private QzoneBrowserClient() {
        }

        /**
         * Double-checked lookup: the fast path returns the cached server when its binder still
         * answers; otherwise, under the lock, it re-checks, picks a context, asks ServiceManager
         * for the binder registered under QzoneBrowserApiProvider and wraps it with
         * Stub.asInterface. A null result is cached too, which is harmless because a null mServer
         * sends the next call back through the lookup.
         */
        private IQzoneBrowserApi obtainServer() {
            IQzoneBrowserApi api = null;
            if (this.mServer == null || !isServiceAlive(this.mServer.asBinder())) {
                synchronized (this) {
                    if (this.mServer == null || !isServiceAlive(this.mServer.asBinder())) {
                        Context context = this.mContext;
                        // When neither initiate nor the global application context supplied a
                        // context, the lookup gives up and returns null without touching the
                        // cached value.
                        if (context == null) {
                            context = Global.getApplicationContext2();
                            if (context == null) {
                                return null;
                            }
                        }
                        // The provider class is the registration key; QzoneBrowserApiProvider.get
                        // hands back the QzoneBrowserServer singleton for it. Stub.asInterface
                        // returns the local object itself when the binder belongs to this process
                        // and a proxy otherwise.
                        IBinder service = ServiceManager.getInstance(context).getService(QzoneBrowserApiProvider.class);
                        if (service != null) {
                            api = IQzoneBrowserApi.Stub.asInterface(service);
                        }
                        // The cache is overwritten inside the lock so concurrent callers that were
                        // waiting re-check and reuse this value instead of resolving again.
                        this.mServer = api;
                    } else {
                        api = this.mServer;
                    }
                }
            } else {
                api = this.mServer;
            }
            return api;
        }

        /**
         * All three checks must pass: a non-null binder, isBinderAlive, and a successful
         * pingBinder. A binder whose process has died fails them, so obtainServer resolves a fresh
         * one on the next call.
         */
        private static boolean isServiceAlive(IBinder binder) {
            return binder != null && binder.isBinderAlive() && binder.pingBinder();
        }

        /**
         * The client is not a binder itself, so it reports the resolved server's binder, or null
         * when none is reachable.
         */
        @Override
        public IBinder asBinder() {
            IQzoneBrowserApi server = obtainServer();
            return server != null ? server.asBinder() : null;
        }

        @Override
        public void updateCover() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.updateCover();
            }
        }

        @Override
        public void setYellowDiamondHaveBeenToPayPage(boolean isBeenToPayPage) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.setYellowDiamondHaveBeenToPayPage(isBeenToPayPage);
            }
        }

        @Override
        public void setYellowDiamondHavePaid(boolean isHavePaid) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.setYellowDiamondHavePaid(isHavePaid);
            }
        }

        @Override
        public boolean IsYellowDiamondPage(String url) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                return server.IsYellowDiamondPage(url);
            }
            return false;
        }

        /**
         * The callback is forwarded unchanged; when the server is null nothing ever calls it.
         */
        @Override
        public void addFavorCustom(int subType, String content, int i, int j, IQzoneServiceCallback callback) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.addFavorCustom(subType, content, i, j, callback);
            }
        }

        @Override
        public String getFavorSuccessTip() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                return server.getFavorSuccessTip();
            }
            return null;
        }

        /**
         * externals stays a raw Map here to match the interface signature; the static wrapper has
         * already narrowed it to HashMap.
         */
        @Override
        public void addFavorUgc(long id, long cover, long externalType, String title, String summary, String rawValue, Map externals, IQzoneServiceCallback callback) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.addFavorUgc(id, cover, externalType, title, summary, rawValue, externals, callback);
            }
        }

        @Override
        public void pauseMusic() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.pauseMusic();
            }
        }

        @Override
        public void seekCurrentMusic(long time) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.seekCurrentMusic(time);
            }
        }

        @Override
        public void resumeMusic() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.resumeMusic();
            }
        }

        @Override
        public PlayTime getCurrentPlayTime() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                return server.getCurrentPlayTime();
            }
            return null;
        }

        @Override
        public StateWrapperParcelable getPlayingState() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                return server.getPlayingState();
            }
            return null;
        }

        @Override
        public void addQusicListenerRef(IQzoneQusicListener l) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.addQusicListenerRef(l);
            }
        }

        @Override
        public void removeQusicListenerRef() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.removeQusicListenerRef();
            }
        }

        @Override
        public void updateHomepageMusicList() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.updateHomepageMusicList();
            }
        }

        @Override
        public void refreshUserInfo(long uin, boolean needClearCache, boolean forceRefresh) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.refreshUserInfo(uin, needClearCache, forceRefresh);
            }
        }

        /**
         * 0 is the fallback when the server is unreachable.
         */
        @Override
        public int getMusicSettings(int uin) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                return server.getMusicSettings(uin);
            }
            return 0;
        }

        @Override
        public void saveMusicSettings(int uin, int isOpen) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.saveMusicSettings(uin, isOpen);
            }
        }

        @Override
        public void doLogout() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.doLogout();
            }
        }

        @Override
        public void saveMusicPlayMode(int uin, int mode) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.saveMusicPlayMode(uin, mode);
            }
        }

        @Override
        public String getOpenVipClassName(int source) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                return server.getOpenVipClassName(source);
            }
            return null;
        }

        @Override
        public boolean getIsFromJsBrigetSchemaIntent() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                return server.getIsFromJsBrigetSchemaIntent();
            }
            return false;
        }

        @Override
        public void setFinishByJsBridget(boolean isFinish, boolean isRefresh, String commond) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.setFinishByJsBridget(isFinish, isRefresh, commond);
            }
        }

        /**
         * Forwarding order matches the server's signature: actionType, subActionType,
         * private_flag, reserves, isImmediately.
         */
        @Override
        public void reportToMM(String actionType, int subActionType, long private_flag, String reserves, boolean isImmediately) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.reportToMM(actionType, subActionType, private_flag, reserves, isImmediately);
            }
        }

        @Override
        public void getDataByWNS(String cmd, String req_params, String ext_info, IQzoneGameInfoCallback callback) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.getDataByWNS(cmd, req_params, ext_info, callback);
            }
        }

        @Override
        public void getThirdGameUrl(String uniniid, IQzoneGameUrlCallback callback) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.getThirdGameUrl(uniniid, callback);
            }
        }

        @Override
        public boolean isNightMode() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                return server.isNightMode();
            }
            return false;
        }

        /**
         * Either the request goes to the server and that side answers the callback, or the failure
         * reply below is sent here; the early return keeps the two paths from both answering.
         */
        @Override
        public void commonWNSDataChannel(String user_Agent, String jsonString, IWNSDataCallback callback) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.commonWNSDataChannel(user_Agent, jsonString, callback);
                return;
            }
            QZLog.e(QzoneBrowserApi.TAG, "wns do not send,callback");
            // The failure reply has the same shape as the server's onTransferFailed: not
            // succeeded, return code -1, result 2 and no response data. A null callback throws
            // NullPointerException, which is not caught here and reaches the static wrapper's
            // Throwable handler.
            QZoneResult qzResult = new QZoneResult(1);
            qzResult.setSucceed(false);
            qzResult.setReturnCode(-1);
            qzResult.setResult(2);
            WNSHttpData data = new WNSHttpData(qzResult, null);
            try {
                // Only RemoteException is caught; for a local callback that exception does not
                // occur, but a proxy to a dead caller raises it here.
                callback.onResult(data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void insertPicToMood(String json, long albumId, int albumType, int uploadtype, String url) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.insertPicToMood(json, albumId, albumType, uploadtype, url);
            }
        }

        @Override
        public int getPublisBoxNum() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                return server.getPublisBoxNum();
            }
            return 0;
        }

        @Override
        public void sendFeedBack(Bundle args) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.sendFeedBack(args);
            }
        }

        @Override
        public void sendGift(Bundle args) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.sendGift(args);
            }
        }

        @Override
        public void getUrl(String url, IQzoneServiceCallback callback) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.getUrl(url, callback);
            }
        }

        @Override
        public long getQzoneAlbumNum() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                return server.getQzoneAlbumNum();
            }
            return 0;
        }

        @Override
        public void deleteDynamicAlbumPhotos(List<String> paths) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.deleteDynamicAlbumPhotos(paths);
            }
        }

        @Override
        public String getSelectNum() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                return server.getSelectNum();
            }
            return null;
        }

        @Override
        public List<String> getSelectedDynamicAlbumDataList() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                return server.getSelectedDynamicAlbumDataList();
            }
            return null;
        }

        @Override
        public void addPreUploadTak(String photoPath, int picFrom) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.addPreUploadTak(photoPath, picFrom);
            }
        }

        @Override
        public int[] getDynamicAlbumImageSize() throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                return server.getDynamicAlbumImageSize();
            }
            return null;
        }

        @Override
        public void reportWebviewToMta(String tagName, List<String> attrKeys, List<String> attrValues) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.reportWebviewToMta(tagName, attrKeys, attrValues);
            }
        }

        @Override
        public void advReportByWNS(int advId, Map extraInfo) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.advReportByWNS(advId, extraInfo);
            }
        }

        @Override
        public void preloadVideo(String url) throws RemoteException {
            IQzoneBrowserApi server = obtainServer();
            if (server != null) {
                server.preloadVideo(url);
            }
        }
    }

    /**
     * Registration target for ServiceManager: obtainServer looks up this class and receives the
     * binder of the QzoneBrowserServer singleton that get returns, whatever the context argument.
     */
    public static final class QzoneBrowserApiProvider implements ServiceProvider<QzoneBrowserServer> {
        public QzoneBrowserApiProvider() {
        }

        @Override
        public QzoneBrowserServer get(Context context) {
            return QzoneBrowserServer.getInstance();
        }
    }

    /**
     * Server-side implementation of IQzoneBrowserApi. Each method either answers synchronously
     * from a proxy, posts work to the main looper through mHandler, or sends a WNS request through
     * QzoneApi and reports the outcome to an AIDL callback. Callbacks from the proxies are adapted
     * into parcelable results before being returned.
     */
    static final class QzoneBrowserServer extends IQzoneBrowserApi.Stub {
        private static final int GET_DATA_FROM_WNS = 1;
        /**
         * Single server instance shared by every client; the provider returns this same object on
         * every lookup.
         */
        private static final Singleton<QzoneBrowserServer, Void> sSingleton = new Singleton<QzoneBrowserServer, Void>() {

            @Override
            protected QzoneBrowserServer create(Void arg) {
                return new QzoneBrowserServer();
            }
        };
        /**
         * Main-looper handler created lazily by initHandler; used by refreshUserInfo and doLogout
         * to move work off the binder thread.
         */
        private BaseHandler mHandler;

        private QzoneBrowserServer() {
        }

        public static QzoneBrowserServer getInstance() {
            return sSingleton.get(null);
        }

        @Override
        public void updateCover() throws RemoteException {
        }

        @Override
        public void sendFeedBack(Bundle args) throws RemoteException {
        }

        @Override
        public void sendGift(Bundle args) throws RemoteException {
        }

        /**
         * The flag is forwarded to setVipEnabled on the VIP service interface; the static
         * wrapper's parameter name is what the caller sees.
         */
        @Override
        public void setYellowDiamondHaveBeenToPayPage(boolean isBeenToPayPage) throws RemoteException {
            VipProxy.impl.getServiceInterface().setVipEnabled(isBeenToPayPage);
        }

        /**
         * The flag is forwarded to setVipVisible on the VIP service interface.
         */
        @Override
        public void setYellowDiamondHavePaid(boolean isHavePaid) throws RemoteException {
            VipProxy.impl.getServiceInterface().setVipVisible(isHavePaid);
        }

        /**
         * The answer comes from the VIP service's hasPrivilege check on the URL.
         */
        @Override
        public boolean IsYellowDiamondPage(String url) throws RemoteException {
            return VipProxy.impl.getServiceInterface().hasPrivilege(url);
        }

        /**
         * Counts the outbox wrappers currently held by RequestEngine; for example three queued
         * uploads give 3.
         */
        @Override
        public int getPublisBoxNum() {
            return RequestEngine.getInstance().getOutboxWrappers().size();
        }

        @Override
        public void deleteDynamicAlbumPhotos(List<String> pathlist) {
        }

        /**
         * uploadLocalImages receives the subtype, content, null in the third position and the two
         * ints in order. Its callback is adapted into a QzoneServiceResult for the AIDL callback,
         * and a RemoteException from a caller that has gone away is dropped.
         */
        @Override
        public void addFavorCustom(int subType, String content, int i, int j, final IQzoneServiceCallback callback) throws RemoteException {
            FavoritesProxy.instance.getServiceInterface().uploadLocalImages(subType, content, null, i, j, new QZoneServiceCallback() {

                // The IResult overload casts to QZoneResult and delegates, so any other IResult
                // type would throw ClassCastException here.
                public void onResult(IResult result) {
                    onResult((QZoneResult) result);
                }

                @Override
                public void onResult(QZoneResult result) {
                    try {
                        callback.onResult(new QzoneServiceResult(result));
                    } catch (RemoteException e) {
                    }
                }
            });
        }

        @Override
        public String getFavorSuccessTip() throws RemoteException {
            // Default text supplied by the favorites service interface.
            return FavoritesProxy.instance.getServiceInterface().getDefaultText();
        }

        @Override
        public void addFavorUgc(long id, long cover, long externalType, String title, String summary, String rawValue, Map externals, final IQzoneServiceCallback callback) throws RemoteException {
            // externals is cast to HashMap, which holds for maps read from a Parcel and for the
            // HashMap the static wrapper builds when the call stays in-process; a new empty
            // PhotoInformation list is passed because this path carries no photos.
            FavoritesProxy.instance.getServiceInterface().addFavorite(id, cover, externalType, title, summary, rawValue, (HashMap) externals, new ArrayList<PhotoInformation>(), new QZoneServiceCallback() {

                public void onResult(IResult result) {
                    onResult((QZoneResult) result);
                }

                @Override
                public void onResult(QZoneResult result) {
                    try {
                        callback.onResult(new QzoneServiceResult(result));
                    } catch (RemoteException e) {
                    }
                }
            });
        }

        @Override
        public void pauseMusic() throws RemoteException {
        }

        @Override
        public void seekCurrentMusic(long time) throws RemoteException {
        }

        @Override
        public void resumeMusic() throws RemoteException {
        }

        @SuppressLint({"NewApi"})
        @Override
        public PlayTime getCurrentPlayTime() throws RemoteException {
            return null;
        }

        @Override
        public StateWrapperParcelable getPlayingState() throws RemoteException {
            return null;
        }

        @Override
        public void addQusicListenerRef(IQzoneQusicListener l) throws RemoteException {
        }

        @Override
        public void removeQusicListenerRef() throws RemoteException {
        }

        @Override
        public void updateHomepageMusicList() throws RemoteException {
        }

        /**
         * The FriendsProxy call is posted to the main looper, so this binder method returns at
         * once and the refresh runs later on the UI thread. On success an event is posted on the
         * qusic settings source so listeners can redraw; failures are logged, and a null result is
         * ignored.
         */
        @Override
        public void refreshUserInfo(final long ownerUin, final boolean isFromMobileQQ, final boolean isForceRefresh) {
            // The handler must exist before post; initHandler creates it on first use and reuses
            // it afterwards.
            initHandler();
            this.mHandler.post(new Runnable() {

                @Override
                public void run() {
                    FriendsProxy.instance.getServiceInterface().refreshUserInfo(ownerUin, new QZoneServiceCallback() {

                        public void onResult(IResult result) {
                            onResult((QZoneResult) result);
                        }

                        @Override
                        public void onResult(QZoneResult result) {
                            if (result != null) {
                                if (result.isSucceed()) {
                                    QZLog.i(QzoneBrowserApi.TAG, "music refreshUserInfo succ. notify refresh homepage ui. send event EVENT_ON_QUSIC_SWITCH_OR_LIST_CHANGED");
                                    // The event carries the qusic settings class name as its
                                    // source and 2 as its event code; the log line above names the
                                    // event it stands for.
                                    EventCenter.getInstance().post(new EventSource(EventConstant.QusicSettings.qusicSettingsClassName), 2);
                                    return;
                                }
                                QZLog.w(QzoneBrowserApi.TAG, "music refreshUserInfo fail." + result.getFailMessage());
                            }
                        }
                    }, isFromMobileQQ, isForceRefresh);
                }
            });
        }

        @Override
        public int getMusicSettings(int uin) throws RemoteException {
            return 0;
        }

        @Override
        public void saveMusicSettings(int uin, int isOpen) throws RemoteException {
        }

        /**
         * logoutApp is posted to the main looper instead of being run on the binder thread, so the
         * caller is released before logout starts.
         */
        @Override
        public void doLogout() {
            initHandler();
            this.mHandler.post(new Runnable() {

                @Override
                public void run() {
                    QzoneApi.logoutApp();
                }
            });
        }

        @Override
        public void saveMusicPlayMode(int uin, int mode) throws RemoteException {
        }

        @Override
        public String getOpenVipClassName(int source) throws RemoteException {
            // Looks up the activity class name for the given source through the VIP UI interface;
            // the client returns null when it cannot reach this server.
            return VipProxy.impl.getUiInterface().getActivityClassName(source);
        }

        @Override
        public boolean getIsFromJsBrigetSchemaIntent() throws RemoteException {
            return false;
        }

        @Override
        public void setFinishByJsBridget(boolean isFinish, boolean isRefresh, String commond) throws RemoteException {
        }

        /**
         * Creates the main-looper handler only when none exists yet, so repeated calls share one
         * handler and one message queue.
         */
        private void initHandler() {
            if (this.mHandler == null) {
                this.mHandler = new BaseHandler(Looper.getMainLooper());
            }
        }

        /**
         * Wraps req_params and ext_info in a CommWebTypeReq, stores it under the cmd name together
         * with the host uin in a UTF-8 UniAttribute, and sends it under the command key "gamebar."
         * + cmd; for example cmd "getInfo" is sent as "gamebar.getInfo". The reply is decoded by
         * looking up the same cmd name, so the request and response must share that key.
         */
        @Override
        public void getDataByWNS(String cmd, String req_params, String ext_info, final IQzoneGameInfoCallback callback) {
            CommWebTypeReq commWebTypeReq = new CommWebTypeReq();
            commWebTypeReq.req_params = req_params;
            commWebTypeReq.ext_info = ext_info;
            String mKey = "gamebar." + cmd;
            UniAttribute uniAttribute = new UniAttribute();
            uniAttribute.setEncodeName("utf8");
            // hostuin is taken from QzoneApi.getUin() at request time, the same value passed as
            // the first RequestArgs argument.
            uniAttribute.put("hostuin", QzoneApi.getUin());
            uniAttribute.put(cmd, commWebTypeReq);
            QzoneApi.sendRequest(new QzoneApi.RequestArgs(QzoneApi.getUin(), uniAttribute.encode(), mKey, true, 0, 0, System.currentTimeMillis(), 60000, false), new QzoneApi.TransferCallback() {

                @Override
                public void onTransferSuccess(QzoneApi.ResponseArgs responseArgs, int resCode) {
                    // A fresh UniAttribute with the same UTF-8 encoding is needed to decode the
                    // response bytes symmetrically with the request.
                    UniAttribute ua = new UniAttribute();
                    ua.setEncodeName("utf8");
                    ua.decode(responseArgs.data);
                    CommWebTypeRsp rsp = null;
                    try {
                        // Any decoding exception is swallowed and leaves rsp null, which falls to
                        // the failure branch below.
                        rsp = (CommWebTypeRsp) ua.get(cmd, false, CommWebTypeRsp.class.getClassLoader());
                    } catch (Exception e) {
                    }
                    // When the response decodes to null, the case is routed to onTransferFailed
                    // with code -1, as commonWNSDataChannel does.
                    if (rsp != null) {
                        // Success result: succeed true, the transport's resCode as return code,
                        // the decoded response as data and result 1, against result 2 on the
                        // failure path; GameCenterMessageResult carries both the QZoneResult and
                        // the raw response.
                        QZoneResult qzonResult = new QZoneResult(1);
                        qzonResult.setSucceed(true);
                        qzonResult.setReturnCode(resCode);
                        qzonResult.setData(rsp);
                        qzonResult.setResult(1);
                        GameCenterMessageResult gameResult = new GameCenterMessageResult(qzonResult, rsp);
                        try {
                            // A RemoteException from a caller that has died is logged and
                            // otherwise ignored; the debug log after it still runs.
                            callback.onResult(gameResult);
                        } catch (RemoteException e2) {
                            QZLog.e(QzoneBrowserApi.TAG, "onTransferSuccess callback error", e2);
                        }
                        QZLog.d(QzoneBrowserApi.TAG, "webview getDataByWNS on transferSuccessresultCode=" + resCode);
                    } else {
                        onTransferFailed(-1, "error!");
                    }
                }

                @Override
                public void onTransferFailed(int resCode, String error) {
                    QZoneResult qzoneResult = new QZoneResult(1);
                    qzoneResult.setSucceed(false);
                    qzoneResult.setReturnCode(resCode);
                    qzoneResult.setResult(2);
                    GameCenterMessageResult gameResult = new GameCenterMessageResult(qzoneResult, null);
                    try {
                        callback.onResult(gameResult);
                    } catch (RemoteException e) {
                        QZLog.e(QzoneBrowserApi.TAG, "onTransferFailed callback error", e);
                    }
                    QZLog.e(QzoneBrowserApi.TAG, "webview getDataByWNS on onTransferFailed resultCode=" + resCode + "; failMessage=" + error);
                }
            });
        }

        @Override
        public void getThirdGameUrl(String uniniid, final IQzoneGameUrlCallback callback) throws RemoteException {
            // The GameCenter WnsResult is passed to the AIDL callback unchanged; a RemoteException
            // is only printed, so the GameCenter side never sees it.
            GameCenterProxy.impl.getServiceInterface().getThirdGameUrl(uniniid, new ServiceCallback() {

                @Override
                public void onResult(WnsResult result) {
                    try {
                        callback.onUrlResult(result);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void reportToMM(String actionType, int subActionType, long private_flag, String reserves, boolean isImmediately) throws RemoteException {
            // Builds one statistics record keyed by integer field ids, holding action type,
            // sub-action type, reserves, private flag and the logged-in uin, and hands it to the
            // current StatisticAgent. With isImmediately set, forceDeliver then flush runs after
            // report so the record is not left waiting in a batch. Any exception, including a null
            // agent, is caught and logged so the caller's binder call still completes.
            try {
                StatisticAgent statisticAgent = NetworkEngine.getInstance().getCurrentStatisticAgent();
                HashMap<Integer, Object> properties = new HashMap<>();
                properties.put(10, actionType);
                // Numbers are boxed explicitly because the map holds Object values of mixed types.
                properties.put(11, Integer.valueOf(subActionType));
                properties.put(17, reserves);
                properties.put(12, Long.valueOf(private_flag));
                properties.put(9, LoginManager.getInstance().getUin());
                statisticAgent.report(properties);
                if (isImmediately) {
                    statisticAgent.forceDeliver();
                    statisticAgent.flush();
                }
            } catch (Exception e) {
                QZLog.e(e);
            }
        }

        @Override
        public boolean isNightMode() throws RemoteException {
            // Night mode is read as the theme service's isEnabled flag.
            return ThemeProxy.impl.getServiceInterface().isEnabled();
        }

        /**
         * Reads the request description from jsonString, turns it into an HttpReq (method,
         * headers, body, host), WUP-encodes it and sends it under the fixed command
         * "httpproxy.wnshtml". The reply is decoded as HttpRsp and returned in a WNSHttpData
         * through the callback, with the same success and failure shapes as getDataByWNS.
         */
        @Override
        public void commonWNSDataChannel(String user_Agent, String jsonString, final IWNSDataCallback callback) throws RemoteException {
            String cmd = null;
            if (DebugConfig.isDebug) {
                QZLog.d(QzoneBrowserApi.TAG, "commonWNSDataChannel jsonString=" + jsonString + ",user_Agent=" + user_Agent);
            }
            JSONObject jsonObject = null;
            try {
                // jsonObject is assigned before "uri" is read, so a missing or bad "uri" throws
                // inside this try but the request still goes out; only unparsable JSON leaves
                // jsonObject null.
                jsonObject = new JSONObject(jsonString);
                String uriPath = jsonObject.getString("uri");
                if (uriPath != null && uriPath.length() > 0) {
                    String path = URI.create(uriPath).getPath();
                    cmd = path.substring(path.lastIndexOf("/") + 1, path.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With null jsonObject nothing is sent and the callback is not called.
            if (jsonObject != null) {
                if (cmd != null && cmd.length() != 0) {
                    cmd = cmd.replaceAll("\\.", "_");
                } else {
                    QZLog.d(QzoneBrowserApi.TAG, "cmd is empty,use 'webso' as default");
                }
                // HttpRequestPackage pulls method, headers, body and host out of the JSON together
                // with the user agent.
                HttpRequestPackage wnsRequest = new HttpRequestPackage(user_Agent, jsonObject);
                int method = QzoneBrowserUtils.getMethodEnumValue(wnsRequest.getMethod());
                // -1 marks a method string that getMethodEnumValue does not map; such requests are
                // logged and dropped without calling the callback.
                if (-1 == method) {
                    QZLog.e(QzoneBrowserApi.TAG, "method invalid: " + wnsRequest.getMethod());
                } else {
                    // WupTool.encodeWup serialises the HttpReq into the byte buffer that becomes
                    // the request payload.
                    byte[] wupBuffer = WupTool.encodeWup(new HttpReq(method, wnsRequest.getHeaderString(), wnsRequest.getBodyString(), wnsRequest.getHost()));
                    String realCmd = "httpproxy.wnshtml";
                    QZLog.d(QzoneBrowserApi.TAG, "realCmd:" + realCmd);
                    QzoneApi.sendRequest(new QzoneApi.RequestArgs(QzoneApi.getUin(), wupBuffer, realCmd, false, 0, 0, System.currentTimeMillis(), 60000, false), new QzoneApi.TransferCallback() {

                        @Override
                        public void onTransferSuccess(QzoneApi.ResponseArgs responseArgs, int resCode) {
                            HttpRsp rsp = null;
                            try {
                                // A decode exception is swallowed and leaves rsp null, sending the
                                // flow to onTransferFailed with -1.
                                rsp = WupTool.decodeWup(HttpRsp.class, responseArgs.data);
                            } catch (Exception e) {
                            }
                            if (rsp != null) {
                                QZoneResult qzonResult = new QZoneResult(1);
                                qzonResult.setSucceed(true);
                                qzonResult.setReturnCode(resCode);
                                qzonResult.setData(rsp);
                                qzonResult.setResult(1);
                                WNSHttpData data = new WNSHttpData(qzonResult, rsp);
                                try {
                                    // Throwable is caught here, wider than the RemoteException
                                    // caught on the failure path, so any error thrown by the
                                    // callback during success delivery is logged instead of
                                    // propagating into the transfer callback.
                                    callback.onResult(data);
                                } catch (Throwable e2) {
                                    QZLog.e(QzoneBrowserApi.TAG, "onTransferSuccess callback error", e2);
                                }
                                QZLog.d(QzoneBrowserApi.TAG, "webview getDataByWNS on transferSuccessresultCode=" + resCode);
                                // Returning here keeps the failure reply below from also being
                                // sent after a successful delivery.
                                return;
                            }
                            onTransferFailed(-1, "error!");
                        }

                        @Override
                        public void onTransferFailed(int resCode, String error) {
                            // Failure reply: not succeeded, the given resCode, result 2 and a null
                            // response, the same shape the client builds when no server is
                            // reachable.
                            QZoneResult qzoneResult = new QZoneResult(1);
                            qzoneResult.setSucceed(false);
                            qzoneResult.setReturnCode(resCode);
                            qzoneResult.setResult(2);
                            WNSHttpData data = new WNSHttpData(qzoneResult, null);
                            try {
                                callback.onResult(data);
                            } catch (RemoteException e) {
                                QZLog.e(QzoneBrowserApi.TAG, "onTransferFailed callback error", e);
                            }
                            QZLog.e(QzoneBrowserApi.TAG, "webview getDataByWNS on onTransferFailed resultCode=" + resCode + "; failMessage=" + error);
                        }
                    });
                }
            }
        }

        @Override
        public void insertPicToMood(String json, long albumId, int albumType, int uploadtype, String url) throws RemoteException {
        }

        @Override
        public void getUrl(String url, final IQzoneServiceCallback callback) throws RemoteException {
            // The URL is submitted through the operation service; its QZoneResult is wrapped in a
            // QzoneServiceResult for the AIDL callback, and a RemoteException from a vanished
            // caller is dropped.
            OperationProxy.instance.getServiceInterface().submitRequest(url, new QZoneServiceCallback() {

                // Same IResult-to-QZoneResult cast as in addFavorCustom; another IResult type
                // would throw ClassCastException.
                public void onResult(IResult result) {
                    onResult((QZoneResult) result);
                }

                @Override
                public void onResult(QZoneResult result) {
                    try {
                        callback.onResult(new QzoneServiceResult(result));
                    } catch (RemoteException e) {
                    }
                }
            });
        }

        @Override
        public long getQzoneAlbumNum() throws RemoteException {
            return 0;
        }

        @Override
        public String getSelectNum() throws RemoteException {
            return null;
        }

        @Override
        public List<String> getSelectedDynamicAlbumDataList() throws RemoteException {
            return null;
        }

        @Override
        public void addPreUploadTak(String photoPath, int picFrom) throws RemoteException {
        }

        /**
         * Asks the operation service to size a 640x640 original under the "ResolutionLow" setting
         * with all three factors at 1.0, then returns {width, height, 2}; for example a computed
         * 480x480 gives {480, 480, 2}. Each call also reports a "dynamic_upload_quality" event
         * with level "0" to MTA.
         */
        @Override
        public int[] getDynamicAlbumImageSize() throws RemoteException {
            int[] decodeSize = new int[3];
            ImageUtil.Size original = new ImageUtil.Size(640, 640);
            ImageUtil.Size target = OperationProxy.instance.getServiceInterface().computeImageSize("ResolutionLow", original, 1.0f, 1.0f, 1.0f);
            decodeSize[0] = target.width;
            decodeSize[1] = target.height;
            // The third slot is fixed at 2 and the log line below labels it QUALITY_NORMAL.
            decodeSize[2] = 2;
            QZLog.i(QzoneBrowserApi.TAG, "DynamicAlbum width = " + target.width + ", height = " + target.height + ", QUALITY_NORMAL");
            Properties property = new Properties();
            property.put("dynamic_upload_quality_level", "0");
            QZoneMTAReportUtil.getInstance().report("dynamic_upload_quality", property);
            return decodeSize;
        }

        @Override
        public void reportWebviewToMta(String tagName, List<String> attrKeys, List<String> attrValues) throws RemoteException {
            // Tag name and the two lists go to updateTagList as given; attrKeys and attrValues are
            // parallel lists of the same order.
            OperationProxy.instance.getServiceInterface().updateTagList(tagName, attrKeys, attrValues);
        }

        @Override
        public void advReportByWNS(int advId, Map extraInfo) {
        }

        @Override
        public void preloadVideo(String url) throws RemoteException {
        }
    }
}
