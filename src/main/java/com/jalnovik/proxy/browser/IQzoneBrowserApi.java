package com.jalnovik.proxy.browser;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Binder interface of the browser's calls into the main process (QzoneBrowserApi). Each call is
 * transaction FIRST_CALL_TRANSACTION + its number below; its arguments travel as one value array
 * (callbacks as their binders) and its result as one value.
 */
public interface IQzoneBrowserApi extends IInterface {
    void updateCover() throws RemoteException;

    void setYellowDiamondHaveBeenToPayPage(boolean isBeenToPayPage) throws RemoteException;

    void setYellowDiamondHavePaid(boolean isHavePaid) throws RemoteException;

    boolean IsYellowDiamondPage(String url) throws RemoteException;

    void addFavorCustom(int subType, String content, int i, int j, IQzoneServiceCallback callback) throws RemoteException;

    String getFavorSuccessTip() throws RemoteException;

    void addFavorUgc(long id, long cover, long externalType, String title, String summary, String rawValue, Map externals, IQzoneServiceCallback callback) throws RemoteException;

    void pauseMusic() throws RemoteException;

    void seekCurrentMusic(long time) throws RemoteException;

    void resumeMusic() throws RemoteException;

    PlayTime getCurrentPlayTime() throws RemoteException;

    StateWrapperParcelable getPlayingState() throws RemoteException;

    void addQusicListenerRef(IQzoneQusicListener l) throws RemoteException;

    void removeQusicListenerRef() throws RemoteException;

    void updateHomepageMusicList() throws RemoteException;

    void refreshUserInfo(long uin, boolean needClearCache, boolean forceRefresh) throws RemoteException;

    int getMusicSettings(int uin) throws RemoteException;

    void saveMusicSettings(int uin, int isOpen) throws RemoteException;

    void doLogout() throws RemoteException;

    void saveMusicPlayMode(int uin, int mode) throws RemoteException;

    String getOpenVipClassName(int source) throws RemoteException;

    boolean getIsFromJsBrigetSchemaIntent() throws RemoteException;

    void setFinishByJsBridget(boolean isFinish, boolean isRefresh, String commond) throws RemoteException;

    void reportToMM(String actionType, int subActionType, long privateFlag, String reserves, boolean isImmediately) throws RemoteException;

    void getDataByWNS(String cmd, String reqParams, String extInfo, IQzoneGameInfoCallback callback) throws RemoteException;

    void getThirdGameUrl(String uniniid, IQzoneGameUrlCallback callback) throws RemoteException;

    boolean isNightMode() throws RemoteException;

    void commonWNSDataChannel(String userAgent, String jsonString, IWNSDataCallback callback) throws RemoteException;

    void insertPicToMood(String json, long albumId, int albumType, int uploadtype, String url) throws RemoteException;

    int getPublisBoxNum() throws RemoteException;

    void sendFeedBack(Bundle args) throws RemoteException;

    void sendGift(Bundle args) throws RemoteException;

    void getUrl(String url, IQzoneServiceCallback callback) throws RemoteException;

    long getQzoneAlbumNum() throws RemoteException;

    void deleteDynamicAlbumPhotos(List<String> paths) throws RemoteException;

    String getSelectNum() throws RemoteException;

    List<String> getSelectedDynamicAlbumDataList() throws RemoteException;

    void addPreUploadTak(String photoPath, int picFrom) throws RemoteException;

    int[] getDynamicAlbumImageSize() throws RemoteException;

    void reportWebviewToMta(String tagName, List<String> attrKeys, List<String> attrValues) throws RemoteException;

    void advReportByWNS(int advId, Map extraInfo) throws RemoteException;

    void preloadVideo(String url) throws RemoteException;

    abstract class Stub extends Binder implements IQzoneBrowserApi {
        static final String DESCRIPTOR = "com.jalnovik.proxy.browser.IQzoneBrowserApi";
        static final int CALL_COUNT = 42;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQzoneBrowserApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IQzoneBrowserApi) {
                return (IQzoneBrowserApi) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            int call = code - FIRST_CALL_TRANSACTION;
            if (call < 0 || call >= CALL_COUNT) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Object result = dispatch(call, data.readArray(IQzoneBrowserApi.class.getClassLoader()));
            reply.writeNoException();
            reply.writeValue(result);
            return true;
        }

        @SuppressWarnings("unchecked")
        private Object dispatch(int call, Object[] a) throws RemoteException {
            switch (call) {
                case 0: updateCover(); return null;
                case 1: setYellowDiamondHaveBeenToPayPage((Boolean) a[0]); return null;
                case 2: setYellowDiamondHavePaid((Boolean) a[0]); return null;
                case 3: return IsYellowDiamondPage((String) a[0]);
                case 4: addFavorCustom((Integer) a[0], (String) a[1], (Integer) a[2], (Integer) a[3], IQzoneServiceCallback.Stub.asInterface((IBinder) a[4])); return null;
                case 5: return getFavorSuccessTip();
                case 6: addFavorUgc((Long) a[0], (Long) a[1], (Long) a[2], (String) a[3], (String) a[4], (String) a[5], (Map) a[6], IQzoneServiceCallback.Stub.asInterface((IBinder) a[7])); return null;
                case 7: pauseMusic(); return null;
                case 8: seekCurrentMusic((Long) a[0]); return null;
                case 9: resumeMusic(); return null;
                case 10: return getCurrentPlayTime();
                case 11: return getPlayingState();
                case 12: addQusicListenerRef(IQzoneQusicListener.Stub.asInterface((IBinder) a[0])); return null;
                case 13: removeQusicListenerRef(); return null;
                case 14: updateHomepageMusicList(); return null;
                case 15: refreshUserInfo((Long) a[0], (Boolean) a[1], (Boolean) a[2]); return null;
                case 16: return getMusicSettings((Integer) a[0]);
                case 17: saveMusicSettings((Integer) a[0], (Integer) a[1]); return null;
                case 18: doLogout(); return null;
                case 19: saveMusicPlayMode((Integer) a[0], (Integer) a[1]); return null;
                case 20: return getOpenVipClassName((Integer) a[0]);
                case 21: return getIsFromJsBrigetSchemaIntent();
                case 22: setFinishByJsBridget((Boolean) a[0], (Boolean) a[1], (String) a[2]); return null;
                case 23: reportToMM((String) a[0], (Integer) a[1], (Long) a[2], (String) a[3], (Boolean) a[4]); return null;
                case 24: getDataByWNS((String) a[0], (String) a[1], (String) a[2], IQzoneGameInfoCallback.Stub.asInterface((IBinder) a[3])); return null;
                case 25: getThirdGameUrl((String) a[0], IQzoneGameUrlCallback.Stub.asInterface((IBinder) a[1])); return null;
                case 26: return isNightMode();
                case 27: commonWNSDataChannel((String) a[0], (String) a[1], IWNSDataCallback.Stub.asInterface((IBinder) a[2])); return null;
                case 28: insertPicToMood((String) a[0], (Long) a[1], (Integer) a[2], (Integer) a[3], (String) a[4]); return null;
                case 29: return getPublisBoxNum();
                case 30: sendFeedBack((Bundle) a[0]); return null;
                case 31: sendGift((Bundle) a[0]); return null;
                case 32: getUrl((String) a[0], IQzoneServiceCallback.Stub.asInterface((IBinder) a[1])); return null;
                case 33: return getQzoneAlbumNum();
                case 34: deleteDynamicAlbumPhotos((List<String>) a[0]); return null;
                case 35: return getSelectNum();
                case 36: return getSelectedDynamicAlbumDataList();
                case 37: addPreUploadTak((String) a[0], (Integer) a[1]); return null;
                case 38: return getDynamicAlbumImageSize();
                case 39: reportWebviewToMta((String) a[0], (List<String>) a[1], (List<String>) a[2]); return null;
                case 40: advReportByWNS((Integer) a[0], (Map) a[1]); return null;
                default: preloadVideo((String) a[0]); return null;
            }
        }

        private static class Proxy implements IQzoneBrowserApi {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Object call(int call, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeArray(args);
                    mRemote.transact(FIRST_CALL_TRANSACTION + call, data, reply, 0);
                    reply.readException();
                    return reply.readValue(IQzoneBrowserApi.class.getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static IBinder binder(IInterface callback) {
                return callback == null ? null : callback.asBinder();
            }

            @Override
            public void updateCover() throws RemoteException {
                call(0);
            }

            @Override
            public void setYellowDiamondHaveBeenToPayPage(boolean isBeenToPayPage) throws RemoteException {
                call(1, isBeenToPayPage);
            }

            @Override
            public void setYellowDiamondHavePaid(boolean isHavePaid) throws RemoteException {
                call(2, isHavePaid);
            }

            @Override
            public boolean IsYellowDiamondPage(String url) throws RemoteException {
                return (Boolean) call(3, url);
            }

            @Override
            public void addFavorCustom(int subType, String content, int i, int j, IQzoneServiceCallback callback) throws RemoteException {
                call(4, subType, content, i, j, binder(callback));
            }

            @Override
            public String getFavorSuccessTip() throws RemoteException {
                return (String) call(5);
            }

            @Override
            public void addFavorUgc(long id, long cover, long externalType, String title, String summary, String rawValue, Map externals, IQzoneServiceCallback callback) throws RemoteException {
                call(6, id, cover, externalType, title, summary, rawValue, externals, binder(callback));
            }

            @Override
            public void pauseMusic() throws RemoteException {
                call(7);
            }

            @Override
            public void seekCurrentMusic(long time) throws RemoteException {
                call(8, time);
            }

            @Override
            public void resumeMusic() throws RemoteException {
                call(9);
            }

            @Override
            public PlayTime getCurrentPlayTime() throws RemoteException {
                return (PlayTime) call(10);
            }

            @Override
            public StateWrapperParcelable getPlayingState() throws RemoteException {
                return (StateWrapperParcelable) call(11);
            }

            @Override
            public void addQusicListenerRef(IQzoneQusicListener l) throws RemoteException {
                call(12, binder(l));
            }

            @Override
            public void removeQusicListenerRef() throws RemoteException {
                call(13);
            }

            @Override
            public void updateHomepageMusicList() throws RemoteException {
                call(14);
            }

            @Override
            public void refreshUserInfo(long uin, boolean needClearCache, boolean forceRefresh) throws RemoteException {
                call(15, uin, needClearCache, forceRefresh);
            }

            @Override
            public int getMusicSettings(int uin) throws RemoteException {
                return (Integer) call(16, uin);
            }

            @Override
            public void saveMusicSettings(int uin, int isOpen) throws RemoteException {
                call(17, uin, isOpen);
            }

            @Override
            public void doLogout() throws RemoteException {
                call(18);
            }

            @Override
            public void saveMusicPlayMode(int uin, int mode) throws RemoteException {
                call(19, uin, mode);
            }

            @Override
            public String getOpenVipClassName(int source) throws RemoteException {
                return (String) call(20, source);
            }

            @Override
            public boolean getIsFromJsBrigetSchemaIntent() throws RemoteException {
                return (Boolean) call(21);
            }

            @Override
            public void setFinishByJsBridget(boolean isFinish, boolean isRefresh, String commond) throws RemoteException {
                call(22, isFinish, isRefresh, commond);
            }

            @Override
            public void reportToMM(String actionType, int subActionType, long privateFlag, String reserves, boolean isImmediately) throws RemoteException {
                call(23, actionType, subActionType, privateFlag, reserves, isImmediately);
            }

            @Override
            public void getDataByWNS(String cmd, String reqParams, String extInfo, IQzoneGameInfoCallback callback) throws RemoteException {
                call(24, cmd, reqParams, extInfo, binder(callback));
            }

            @Override
            public void getThirdGameUrl(String uniniid, IQzoneGameUrlCallback callback) throws RemoteException {
                call(25, uniniid, binder(callback));
            }

            @Override
            public boolean isNightMode() throws RemoteException {
                return (Boolean) call(26);
            }

            @Override
            public void commonWNSDataChannel(String userAgent, String jsonString, IWNSDataCallback callback) throws RemoteException {
                call(27, userAgent, jsonString, binder(callback));
            }

            @Override
            public void insertPicToMood(String json, long albumId, int albumType, int uploadtype, String url) throws RemoteException {
                call(28, json, albumId, albumType, uploadtype, url);
            }

            @Override
            public int getPublisBoxNum() throws RemoteException {
                return (Integer) call(29);
            }

            @Override
            public void sendFeedBack(Bundle args) throws RemoteException {
                call(30, args);
            }

            @Override
            public void sendGift(Bundle args) throws RemoteException {
                call(31, args);
            }

            @Override
            public void getUrl(String url, IQzoneServiceCallback callback) throws RemoteException {
                call(32, url, binder(callback));
            }

            @Override
            public long getQzoneAlbumNum() throws RemoteException {
                return (Long) call(33);
            }

            @Override
            public void deleteDynamicAlbumPhotos(List<String> paths) throws RemoteException {
                call(34, paths);
            }

            @Override
            public String getSelectNum() throws RemoteException {
                return (String) call(35);
            }

            @SuppressWarnings("unchecked")
            @Override
            public List<String> getSelectedDynamicAlbumDataList() throws RemoteException {
                return (List<String>) call(36);
            }

            @Override
            public void addPreUploadTak(String photoPath, int picFrom) throws RemoteException {
                call(37, photoPath, picFrom);
            }

            @Override
            public int[] getDynamicAlbumImageSize() throws RemoteException {
                return (int[]) call(38);
            }

            @Override
            public void reportWebviewToMta(String tagName, List<String> attrKeys, List<String> attrValues) throws RemoteException {
                call(39, tagName, attrKeys, attrValues);
            }

            @Override
            public void advReportByWNS(int advId, Map extraInfo) throws RemoteException {
                call(40, advId, extraInfo);
            }

            @Override
            public void preloadVideo(String url) throws RemoteException {
                call(41, url);
            }
        }
    }
}
