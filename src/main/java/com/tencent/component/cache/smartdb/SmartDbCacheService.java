package com.tencent.component.cache.smartdb;

import android.content.Context;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.syteria.util.Envi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Hands out one SmartDBManager per owner (uin) and table, and a new one once it was closed. A row
 * class names its creator in a public static DB_CREATOR field, else the DbCreatorProvider gives it.
 */
public class SmartDbCacheService {

    private static final String TAG = "SmartDbCacheService";
    private static SmartDbCacheService sInstance;

    private final Context mContext;
    private final DbCreatorProvider mCreatorProvider;
    private final HashMap<String, SmartDBManager> mManagers = new HashMap<String, SmartDBManager>();

    private SmartDbCacheService(Builder builder) {
        mContext = builder.context;
        mCreatorProvider = builder.creatorProvider;
    }

    public static synchronized SmartDbCacheService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Builder(context).build();
        }
        return sInstance;
    }

    public static synchronized void setSingletonInstance(SmartDbCacheService service) {
        sInstance = service;
    }

    public SmartDBManager getCacheManager(Class<? extends IDBCacheDataWrapper> clazz, long uin, String table) {
        return getCacheManager(clazz, uin, table, true);
    }

    /**
     * pendingMode applies to a newly opened manager. Returns null when the class has no creator.
     */
    public synchronized SmartDBManager getCacheManager(Class<? extends IDBCacheDataWrapper> clazz, long uin, String table, boolean pendingMode) {
        String key = uin + "_" + table;
        SmartDBManager manager = mManagers.get(key);
        if (manager == null || manager.isClosed()) {
            IDBCacheDataWrapper.DbCreator creator = getDbCreator(clazz);
            if (creator == null) {
                Envi.log().e(TAG, "no DbCreator for " + clazz);
                return null;
            }
            manager = new SmartDBManager(mContext, uin, table, clazz, creator.version());
            manager.setAsyncMode(pendingMode);
            mManagers.put(key, manager);
        }
        return manager;
    }

    /**
     * A table shared by all accounts.
     */
    public SmartDBManager getGlobalCacheManager(Class<? extends IDBCacheDataWrapper> clazz, String table, boolean pendingMode) {
        return getCacheManager(clazz, 0L, table, pendingMode);
    }

    /**
     * Closes the managers of one uin; their pending rows are written first.
     */
    public void close(long uin) {
        for (SmartDBManager manager : remove(uin, false)) {
            manager.close();
        }
    }

    /**
     * Closes every manager and deletes every cache database file.
     */
    public void clear() {
        for (SmartDBManager manager : remove(0L, true)) {
            manager.close();
        }
        for (String name : mContext.databaseList()) {
            if (name.startsWith(AbsDatabaseManager.DB_NAME_PREFIX)) {
                mContext.deleteDatabase(name);
            }
        }
    }

    private synchronized List<SmartDBManager> remove(long uin, boolean all) {
        List<SmartDBManager> removed = new ArrayList<SmartDBManager>();
        for (Iterator<SmartDBManager> it = mManagers.values().iterator(); it.hasNext(); ) {
            SmartDBManager manager = it.next();
            if (all || manager.getOwner() == uin) {
                removed.add(manager);
                it.remove();
            }
        }
        return removed;
    }

    IDBCacheDataWrapper.DbCreator getDbCreator(Class<?> clazz) {
        try {
            return (IDBCacheDataWrapper.DbCreator) clazz.getField("DB_CREATOR").get(null);
        } catch (Exception e) {
            return mCreatorProvider == null ? null : mCreatorProvider.getDbCreator(clazz);
        }
    }

    public static class Builder {
        private final Context context;
        private DbCreatorProvider creatorProvider;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder dbCreatorProvider(DbCreatorProvider provider) {
            this.creatorProvider = provider;
            return this;
        }

        public SmartDbCacheService build() {
            return new SmartDbCacheService(this);
        }
    }
}
