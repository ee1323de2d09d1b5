package com.tencent.component.cache.smartdb;

import android.content.ContentValues;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.cache.smartdb.base.SmartCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Inserts of one table held in memory until the next flush. Updates, deletes and table clears are
 * not held: they return false, so the manager flushes and writes them at once.
 */
public class PendingCache<T extends IDBCacheDataWrapper> {

    private static final int MAX_PENDING_INSERTS = 100;

    private final String mTable;
    private final List<T> mInserts = new ArrayList<T>();

    public PendingCache(String table, DbActionPolicy<T> policy) {
        mTable = table;
    }

    /**
     * Returns the policy's answer for the pending inserts; a positive one has put them on the
     * cursor.
     */
    public int processNewCursor(SmartCursor cursor, DbActionPolicy<T> policy) {
        if (mInserts.isEmpty()) {
            return 0;
        }
        int result = policy.checkInsert(cursor.getFilter(), mInserts, cursor.getPendingCacheProxy().insertList);
        if (result > 0) {
            cursor.onPendingCacheUpdate();
        }
        return result;
    }

    /**
     * The cursors given show the rows after their own.
     */
    public boolean insert(List<SmartCursor> cursors, List<T> values) {
        mInserts.addAll(values);
        for (SmartCursor cursor : cursors) {
            cursor.getPendingCacheProxy().insertList.addAll(values);
            cursor.onPendingCacheUpdate();
        }
        return true;
    }

    public boolean update(SmartDatabase db, List<SmartCursor> cursors, ContentValues values, String selection) {
        return false;
    }

    public boolean delete(SmartDatabase db, List<SmartCursor> cursors, String selection) {
        return false;
    }

    public boolean cleanTable(SmartDatabase db, String table, List<SmartCursor> cursors) {
        return false;
    }

    /**
     * Writes the inserts in one transaction and re-reads the cursors. On failure the inserts stay
     * for the next flush.
     */
    public void flush(SmartDatabase db, List<SmartCursor> cursors) {
        if (!mInserts.isEmpty()) {
            db.insert(mTable, mInserts);
            mInserts.clear();
        }
        for (SmartCursor cursor : cursors) {
            cursor.getPendingCacheProxy().clear();
            cursor.resetPending();
            cursor.requery();
        }
    }

    public boolean hasCache() {
        return !mInserts.isEmpty();
    }

    public boolean needFlush() {
        return mInserts.size() >= MAX_PENDING_INSERTS;
    }

    public int getInsertCount() {
        return mInserts.size();
    }

    public void clear() {
        mInserts.clear();
    }

    public String getDescInfo() {
        return "pending inserts:" + mInserts.size();
    }

    /**
     * A cursor's view of the pending inserts; positions count from the first pending row and
     * column indexes follow the table structure.
     */
    public static class PendingCacheProxy<T extends IDBCacheDataWrapper> implements SmartCursor.PendingDataProvider {

        public final List<T> insertList = new ArrayList<T>();
        private final List<IDBCacheDataWrapper.Structure> mStructures;

        public PendingCacheProxy(List<IDBCacheDataWrapper.Structure> structures) {
            mStructures = structures;
        }

        public void clear() {
            insertList.clear();
        }

        @Override
        public IDBCacheDataWrapper getData(int position) {
            return insertList.get(position);
        }

        @Override
        public Object getValue(int position, int columnIndex) {
            ContentValues values = new ContentValues();
            insertList.get(position).writeTo(values);
            return values.get(mStructures.get(columnIndex).getName());
        }

        /**
         * A row read from the database as it stands: no updates are held back.
         */
        public IDBCacheDataWrapper checkUpdate(IDBCacheDataWrapper data) {
            return data;
        }
    }
}
