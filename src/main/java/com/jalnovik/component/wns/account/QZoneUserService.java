/*
 * Keeps known QzoneUser records in a concurrent map keyed by the uin's decimal string, backed by a
 * SmartDB cache table, and forwards VIP changes to the VIP component. The database loads either on
 * a shared handler thread after init() or synchronously in the first caller that needs it. User
 * updates are posted to that handler, which writes the record to the database and the map and then
 * notifies observers with event 1. VIP changes that differ from the stored values notify with
 * event 2. Dyeing merges a caller's user with the stored one and hands the result to a listener.
 */
package com.jalnovik.component.wns.account;

import NS_MOBILE_COMM.combine_diamond_info;
import NS_MOBILE_COMM.star_info;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.syteria.proxy.vipcomponent.VipComponentProxy;
import com.syteria.proxy.vipcomponent.model.QzoneVipInfo;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.cache.CacheManager;
import com.tencent.component.cache.smartdb.SmartDBManager;
import com.tencent.component.utils.event.Observable;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class QZoneUserService extends Observable implements Handler.Callback {

    protected static final String TAG = "QZoneUserService";

    public interface DyeUserInfoListener {
        public void onDyeUserInfoFinish(QzoneUser loginUser);
    }

    private static QZoneUserService sInstance;
    private SmartDBManager<QzoneUser> userCacheManager;
    /**
     * Keys are String.valueOf(uin), so uin 12345 is stored under "12345"; every lookup below uses
     * the same form.
     */
    private ConcurrentHashMap<String, QzoneUser> userMap = new ConcurrentHashMap<String, QzoneUser>();
    private BaseHandler mUserServiceHandler;

    private static final int MSG_ON_USER_INFO_CHANGED = 3;
    private static final int MSG_INIT_DB = 4;

    /**
     * Volatile so that a load finished on the handler thread is seen by callers on other threads;
     * it stays false if obtaining the cache manager fails.
     */
    private volatile boolean isDatabaseInited = false;

    public static synchronized QZoneUserService getInstance() {
        if (sInstance == null) {
            sInstance = new QZoneUserService();
        }
        return sInstance;
    }

    public QZoneUserService() {
        mUserServiceHandler = new BaseHandler((HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread")).getLooper(), this);
    }

    /**
     * Loads on the calling thread when nothing is loaded yet, and drops any queued MSG_INIT_DB so
     * the map is not cleared and reloaded again afterwards.
     */
    private void ensureDatabaseInit() {
        if (isDatabaseInited)
            return;
        if (mUserServiceHandler.hasMessages(MSG_INIT_DB)) {
            mUserServiceHandler.removeMessages(MSG_INIT_DB);
        }
        // init in thread is a better choise?
        initUserMap();
    }

    /**
     * A user missing from the map is created here but enters the map only when the handler
     * processes MSG_ON_USER_INFO_CHANGED, so getQzoneUserFromCache can still miss it right after
     * this call.
     */
    public void updateUser(long uin, String nickName) {
        ensureDatabaseInit();
        QzoneUser un = getFromMap(uin);
        if (un == null) {
            un = new QzoneUser(uin, nickName);
        } else {
            un.setNickName(nickName);
        }
        mUserServiceHandler.sendMessage(mUserServiceHandler.obtainMessage(MSG_ON_USER_INFO_CHANGED, un));
    }

    public void updateUser(long uin, String nickName, int is_auto)
    {
        ensureDatabaseInit();
        QzoneUser un = getFromMap(uin);
        if (un == null) {
            un = new QzoneUser(uin, nickName);
        } else {
            un.setNickName(nickName);
        }
        // Takes the current VIP info rather than one looked up by uin, sets auto-renew from
        // is_auto (any non-zero value means true) and stores it under this uin.
        QzoneVipInfo vip = VipComponentProxy.instance.getServiceInterface().getCurrentVipInfo();
        vip.setAutoRenew(is_auto!=0);

        VipComponentProxy.instance.getServiceInterface().setVipInfo("" + uin, vip);

        mUserServiceHandler.sendMessage(mUserServiceHandler.obtainMessage(MSG_ON_USER_INFO_CHANGED, un));
    }

    public void updateUser(long uin, int vipType, int vipLevel) {
        ensureDatabaseInit();
        QzoneUser un = getFromMap(uin);
        if (un == null) {
            un = new QzoneUser(uin, String
                    .valueOf(uin));
        }

        QzoneVipInfo vip = VipComponentProxy.instance.getServiceInterface().getVipInfo(""+uin);
        // The change check runs before type and level are overwritten; for example, stored level 3
        // with vipLevel 5 gives true, and only then do observers get event 2.
        boolean update  = vip.getVipLevel() != vipLevel || vip.getVipType() != vipType;
        vip.setVipType(vipType);
        vip.setVipLevel(vipLevel);

        mUserServiceHandler.sendMessage(mUserServiceHandler.obtainMessage(MSG_ON_USER_INFO_CHANGED, un));

        if(update)
        {
            notify(2, vip);
        }
    }

    public void updateUser(long uin, int vipType, int vipLevel, boolean is_auto) {
        updateUser(uin, vipType, vipLevel, is_auto, null, null, null, false);
    }

    public void updateUser(long uin, int vipType, int vipLevel, boolean is_auto, star_info starinfo, combine_diamond_info diamond_info, String a2_buf, boolean is_lion)
    {
        ensureDatabaseInit();
        QzoneUser un = getFromMap(uin);
        if (un == null) {
            un = new QzoneUser(uin, String
                    .valueOf(uin));
        }

        QzoneVipInfo vip = VipComponentProxy.instance.getServiceInterface().getVipInfo(String.valueOf(uin));
        // The last term is true unless both the stored token and a2_buf are empty, so a token on
        // either side forces a notification even when type, level and auto-renew all match.
        boolean update  = vip.getVipLevel() != vipLevel || vip.getVipType() != vipType || vip.isAutoRenew() != is_auto || !(TextUtils.isEmpty(vip.getToken()) && TextUtils.isEmpty(a2_buf));

        VipComponentProxy.instance.getServiceInterface().requestVipInfo(String.valueOf(uin), vipType, vipLevel, is_auto, starinfo, diamond_info, a2_buf, is_lion);

        mUserServiceHandler.sendMessage(mUserServiceHandler.obtainMessage(MSG_ON_USER_INFO_CHANGED, un));

        if(update)
        {
            // Fetched again after requestVipInfo so that observers get the info as it stands after
            // the request.
            notify(2, VipComponentProxy.instance.getServiceInterface().getVipInfo(String.valueOf(uin)));
        }
    }

    /**
     * Keeps the stored type, level and auto-renew and passes new star, diamond and token data;
     * does nothing when no VIP info exists for the uin, and otherwise always notifies event 2.
     */
    public void updateStarVipInfo(long uin, star_info starinfo, combine_diamond_info diamond_info, String a2_buf, boolean is_lion)
    {
        QzoneVipInfo vip = VipComponentProxy.instance.getServiceInterface().getVipInfo(""+uin);
        if(vip != null)
        {
            VipComponentProxy.instance.getServiceInterface().requestVipInfo(""+uin, vip.getVipType(), vip.getVipLevel(), vip.isAutoRenew(), starinfo , diamond_info, a2_buf, is_lion);
            vip.setToken(a2_buf);
            notify(2, VipComponentProxy.instance.getServiceInterface().getVipInfo(String.valueOf(uin)));
        }
    }

    /**
     * Only updates the VIP component; no user record is touched and no observer is notified.
     */
    public void updateIsAnnualVip(long uin, boolean is_auto)
    {
        QzoneVipInfo vip = VipComponentProxy.instance.getServiceInterface().getVipInfo(String.valueOf(uin));
        vip.setAutoRenew(is_auto);
        VipComponentProxy.instance.getServiceInterface().setVipInfo(String.valueOf(uin), vip);
    }

    /**
     * Runs syncDyeUserInfo on the handler thread, so the listener is called there; a null user or
     * uin 0 returns with no callback.
     */
    public void asyncDyeUserInfo(final QzoneUser simpleUser, final DyeUserInfoListener listener) {
        if (simpleUser == null) {
            return;
        }
        if (simpleUser.getUin() == 0) {
            return;
        }
        mUserServiceHandler.post(new Runnable() {

            @Override
            public void run() {
                syncDyeUserInfo(simpleUser, listener);
            }

        });
    }

    public void syncDyeUserInfo(final QzoneUser simpleUser, final DyeUserInfoListener listener) {
        if (simpleUser == null) {
            return;
        }
        if (simpleUser.getUin() == 0) {
            return;
        }
        ensureDatabaseInit();
        QzoneUser dbLoginUser = getFromMap(simpleUser.getUin());
        if (dbLoginUser == null) {
            // don't find this user in database
            dbLoginUser = simpleUser;
        } else {
            // find user, use map
            if (QZLog.isDebug()) {
                QZLog.d(TAG, "asynDyeUserInfo,use Map User:" + dbLoginUser);
            }
        }

        // A new uin is saved from the caller's object; a known one is saved again only when a
        // non-null account differs, in which case the stored object takes the new account.
        if (!containsUser(simpleUser.getUin())) {
            // store one
            saveUser(dbLoginUser);
        } else {
            // check account
            if (simpleUser.getAccount() != null && !simpleUser.getAccount().equals(dbLoginUser.getAccount())) {
                dbLoginUser.setAccount(simpleUser.getAccount());
                saveUser(dbLoginUser);
            }
        }

        if (listener != null) {
            if (QZLog.isDebug()) {
                QZLog.d(TAG, "asynDyeUserInfo,will set CurrentUser with:" + dbLoginUser);
            }
            // The listener gets the stored user when one exists, otherwise the caller's object.
            listener.onDyeUserInfoFinish(dbLoginUser);
        }
    }

    public void init() {
        //启动的时候初始化cache
        mUserServiceHandler.sendEmptyMessage(MSG_INIT_DB);
    }

    private void saveUser(QzoneUser user) {
        ensureDatabaseInit();
        if (userCacheManager != null) {
            userCacheManager.insert(user, 1);
        }
        putToMap(user);

    }

    private void putToMap(QzoneUser user) {
        userMap.put(String.valueOf(user.getUin()), user);
    }

    private QzoneUser getFromMap(long uin) {
        return userMap.get(String.valueOf(uin));
    }


    public final QzoneUser getQzoneUserFromCache(long uin){
        return userMap.get(String.valueOf(uin));
    }

    private boolean containsUser(long uin) {
        return userMap.containsKey(String.valueOf(uin));
    }


    /**
     * The map is cleared before the cache manager is obtained, so a failure leaves it empty with
     * the loaded flag false, and the next ensureDatabaseInit tries again; null rows are skipped.
     */
    private void initUserMap() {
        userMap.clear();
        try {
            userCacheManager = CacheManager.getDbService().getCacheManager(QzoneUser.class, 0L, "QzoneUser");
        }catch (Exception e){
            QZLog.e(TAG ,"initUserMap",e);
            return;
        }
        List<QzoneUser> all = userCacheManager.queryData(null, null);
        if (all != null) {
            for (QzoneUser user : all) {
                if(null != user) {
                    putToMap(user);
                }
            }
        }
        isDatabaseInited = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ON_USER_INFO_CHANGED: {
                QzoneUser userInfo = (QzoneUser) msg.obj;
                // Users without a uin are dropped without saving or notifying.
                if (userInfo == null || userInfo.getUin() == 0) {
                    return false;
                }
                if (userCacheManager != null) {
                    userCacheManager.insert(userInfo, 1);
                }
                putToMap(userInfo);
                notify(1, (QzoneUser) msg.obj);
                break;
            }
            case MSG_INIT_DB: {
                initUserMap();
                break;

            }
        }
        // Returns false for every message, including the ones it handled.
        return false;
    }
}
