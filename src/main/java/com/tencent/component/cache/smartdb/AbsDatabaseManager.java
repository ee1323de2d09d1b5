package com.tencent.component.cache.smartdb;

import android.content.Context;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.syteria.util.Envi;
import com.tencent.component.cache.smartdb.base.SmartSqliteOpenHelper;

import java.util.Arrays;
import java.util.List;

/**
 * One table of the cache for one owner (uin), kept in its own database file whose SQLite version
 * is the creator's version, so a version change drops only this table's rows.
 */
public abstract class AbsDatabaseManager {

    private static final String TAG = "AbsDatabaseManager";
    static final String DB_NAME_PREFIX = "smartdb_";

    protected final long mOwner;
    protected final String mTable;
    protected final String mDbName;
    protected final IDBCacheDataWrapper.DbCreator mDataCreator;
    protected final List<IDBCacheDataWrapper.Structure> mStructureList;
    private final SmartSqliteOpenHelper mHelper;
    private final SmartDatabase mDatabase;
    private volatile boolean mClosed;

    public AbsDatabaseManager(Context context, long owner, String table, Class<? extends IDBCacheDataWrapper> clazz, int ver) {
        mOwner = owner;
        mTable = table;
        mDbName = DB_NAME_PREFIX + owner + "_" + table + ".db";
        mDataCreator = SmartDbCacheService.getInstance(context).getDbCreator(clazz);
        mStructureList = Arrays.asList(mDataCreator.structure());
        mHelper = new SmartSqliteOpenHelper(context, mDbName, ver, 1);
        mHelper.attach(System.identityHashCode(this));
        mDatabase = new SmartDatabase(mHelper, mDataCreator, table);
    }

    protected SmartDatabase getDatabase() {
        return mDatabase;
    }

    protected String getDefaultSortOrder() {
        return mDataCreator.sortOrder();
    }

    /**
     * A UNIQUE or PRIMARY KEY column makes inserts replace stored rows.
     */
    protected boolean hasPrimaryKey() {
        for (IDBCacheDataWrapper.Structure column : mStructureList) {
            String type = column.getType() == null ? "" : column.getType().toUpperCase();
            if (type.contains("UNIQUE") || type.contains("PRIMARY KEY")) {
                return true;
            }
        }
        return false;
    }

    protected void handleException(String msg, Throwable e) {
        Envi.log().e(TAG, mDbName + " " + msg, e);
        DbStatistics.report("SmartDb", -1, mDbName + " " + msg + " " + e);
        DbCacheExceptionHandler.getInstance().handleException(e);
    }

    public long getOwner() {
        return mOwner;
    }

    /**
     * Runs onClosed once, while the database is still open, then releases the database file.
     */
    public void close() {
        synchronized (this) {
            if (mClosed) {
                return;
            }
            onClosed();
            mClosed = true;
        }
        mHelper.detach(System.identityHashCode(this));
    }

    public boolean isClosed() {
        return mClosed;
    }

    protected abstract void onClosed();
}
