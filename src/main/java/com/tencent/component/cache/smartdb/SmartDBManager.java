/*
 * Gives one table a read/write interface that can hold writes in an in-memory PendingCache and
 * write them to the database later in batches, while keeping open cursors consistent. Each query
 * opens a SmartCursor, registers it in mCursorList, and attaches a filter, a pending-cache proxy
 * and the data creator. PendingCache.processNewCursor then checks the new cursor; a negative
 * result forces a flush. In pending mode each write asks DbActionPolicy about every live cursor's
 * filter, then either queues the operation in the cache and reschedules the flush timer, or
 * flushes, writes directly and requeries the cursors. FlushTask runs on PendingDaemon and
 * reschedules itself after every flush; the async query variants also run there and report back on
 * the main thread.
 */
package com.tencent.component.cache.smartdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.syteria.lib.wrapper.db.IDBManagerWrapper;
import com.syteria.util.Envi;
import com.tencent.component.cache.smartdb.base.SmartCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * SmartDBManager 带 pending 缓存的 CRUD 接口
 */
public class SmartDBManager<T extends IDBCacheDataWrapper> extends AbsDatabaseManager implements IDBManagerWrapper,
        SmartDBInterface<T> {

    private static final String TAG = "SmartDBManager";
    
    /**
     * Single slot: setOnCloseListener and addCloseListener both overwrite it, so only the last
     * listener set is told about a close.
     */
    private IDBManagerWrapper.OnCloseListener mCloseListener;
    /**
     * Every SmartCursor opened by the query methods stays here until recycleCursor removes it or
     * getValidCursors prunes it as closed. Writes requery these cursors so they reflect the
     * change, and the list is only touched inside synchronized methods or helpers called from
     * them.
     */
    private List<SmartCursor> mCursorList;
    /**
     * Holds writes that have not reached the database yet. It is built with the same mActionPolicy
     * that the write paths consult, so both judge cursor filters the same way.
     */
    private PendingCache<T> mPendingCache;
    /**
     * For each cursor filter it returns a sign: positive puts the cursor in the pending list,
     * negative forces an immediate flush and direct write, and zero leaves the cursor out of both
     * lists.
     */
    private DbActionPolicy<T> mActionPolicy = new DbActionPolicy<T>();

    // 为 true 时写操作先进入 PendingCache，定时批量写入数据库
    protected boolean pendingMode = true;

    /**
     * Bound to the main looper, so every async callback below runs on the main thread even though
     * the query itself ran on the PendingDaemon thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Field initializers, including mFlushTask, run after super returns and before this body, so
     * initPendingMode can already schedule the first flush once the list and cache exist.
     */
    public SmartDBManager(Context context, long owner, String dbName, Class<? extends IDBCacheDataWrapper> clazz, int ver) {
        super(context, owner, dbName, clazz, ver);

        mCursorList = new ArrayList<SmartCursor>();
        mPendingCache = new PendingCache<T>(dbName, this.mActionPolicy);

        initPendingMode();
    }

    /**
     * When pending mode is being turned off, the flush runs first while pendingMode is still true,
     * because flushPendingCache returns at once outside pending mode and queued writes would
     * otherwise stay unwritten. Turning it on starts the 60 s timer through initPendingMode.
     */
    public void setAsyncMode(boolean pendingMode) {
        if (this.pendingMode != pendingMode) {
            if (this.pendingMode) {
                flushPendingCache();
            }
            this.pendingMode = pendingMode;
            initPendingMode();
        }
    }

    /**
     * Only pending mode needs the periodic timer; with it off there is no cache content to flush.
     */
    private void initPendingMode() {
        if (pendingMode) {
            prepareNextFlush(false);
        }
    }

    /**
     * Package-private counterpart of addCloseListener; both replace the same single listener.
     */
    void setOnCloseListener(IDBManagerWrapper.OnCloseListener listener) {
        mCloseListener = listener;
    }
    
    @Override
    protected void onClosed() {
    	
        synchronized (this) {
			// Walks backwards because recycleCursor removes each cursor from this same list; a
			// forward index would skip the element that slides into the removed slot.
			for (int i = mCursorList.size() - 1; i >= 0; i--) {
				SmartCursor cursor = mCursorList.get(i);
				this.recycleCursor(cursor);
			}
		}

        flushPendingCache();

        notifyClosed();
    }

    @Override
	public synchronized void recycleCursor(Cursor cursor) {
    	if(cursor instanceof SmartCursor)
    	{
    		SmartCursor smartCursor = (SmartCursor)cursor;
            if (smartCursor != null) {
                if (!smartCursor.isClosed()) {
                    smartCursor.close();
                }
                mCursorList.remove(smartCursor);
            }
    	}
	}

	private void notifyClosed() {
        if (mCloseListener != null) {
            mCloseListener.onClosed(this);
        }
    }

    /**
     * Receives the cursor on the main thread, or null if the query failed. The cursor stays
     * registered, and so keeps being requeried, until it is passed to recycleCursor or closed.
     */
    public interface CursorCallback {
        public void onResult(SmartCursor cursor);
    }

    /**
     * The synchronized lock here covers only the posting. The actual query runs later on the
     * PendingDaemon thread with delay 0 and takes the monitor itself, and a null callback still
     * runs the query.
     */
    public synchronized void queryAsync(final String args, final String sortOrder, final CursorCallback callback) {
        PendingDaemon.getInstance().postTask(new PendingDaemon.Task() {
            @Override
            public void onExecute() {
                final SmartCursor cursor = (SmartCursor) query(args, sortOrder);
                if (callback != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(cursor);
                        }
                    });
                }
            }
        }, 0);
    }

    public interface DataCallback<T> {
        public void onResult(T obj);
    }

    /**
     * Delivers the first row of the full result, or null when nothing matches or the query failed.
     */
    public void queryFirstDataAsync(final String args, final String sortOrder, final DataCallback<T> callback) {
        PendingDaemon.getInstance().postTask(new PendingDaemon.Task() {
            @Override
            public void onExecute() {
                final T data = queryFirstData(args, sortOrder);
                if (callback != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(data);
                        }
                    });
                }
            }
        }, 0);
    }

    public interface DataCountCallback<T> {
        public void onResult(long count);
    }

    /**
     * Opens and recycles a cursor on the daemon thread through queryCount; the count reaches the
     * callback on the main thread, and a failed query yields 0.
     */
    public void queryCountAsync(final String args, final String sortOrder, final DataCountCallback<T> callback) {
        PendingDaemon.getInstance().postTask(new PendingDaemon.Task() {
            @Override
            public void onExecute() {
                final long count = queryCount(args, sortOrder);
                if (callback != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(count);
                        }
                    });
                }
            }
        }, 0);
    }

    public interface DataListCallback<T> {
        public void onResult(List<T> list);
    }

    /**
     * Paged variant: start and size are clamped by queryData against the cursor's row count before
     * the list is handed to the callback.
     */
    public void queryDataAsync(final String args, final String sortOrder, final int start, final int size,
            final DataListCallback<T> callback) {
        PendingDaemon.getInstance().postTask(new PendingDaemon.Task() {
            @Override
            public void onExecute() {
                final List<T> list = queryData(args, sortOrder, start, size);
                if (callback != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(list);
                        }
                    });
                }
            }
        }, 0);
    }

    /**
     * Delivers every matching row. On failure the list is empty rather than null, since queryData
     * always returns the list it started with.
     */
    public void queryDataAsync(final String args, final String sortOrder, final DataListCallback<T> callback) {
        PendingDaemon.getInstance().postTask(new PendingDaemon.Task() {
            @Override
            public void onExecute() {
                final List<T> list = queryData(args, sortOrder);
                if (callback != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(list);
                        }
                    });
                }
            }
        }, 0);
    }

    @Override
    public synchronized Cursor query(String args, String sortOrder) {

        long opStart = System.currentTimeMillis();
        try {

            // An empty sort order is replaced by the default here, before the filter is built, so
            // the filter records the order the cursor actually uses.
            if (TextUtils.isEmpty(sortOrder)) {
                sortOrder = getDefaultSortOrder();
            }

            SmartCursor cursor = getDatabase().query(mTable, args, sortOrder);
            if ((cursor == null) || (!(cursor instanceof SmartCursor))) {
                return null;
            }

            // Registered before processNewCursor, so a flush forced at the next steps takes this
            // cursor into its snapshot of valid cursors as well.
            mCursorList.add(cursor);
            if (!TextUtils.isEmpty(args) || !TextUtils.isEmpty(sortOrder)) {
                cursor.setFilter(new SmartCursor.CursorFilter(args, sortOrder));
            }

            // Each cursor gets its own proxy, built from mStructureList, and the shared data
            // creator, so it can present rows through the pending cache and build data objects.
            cursor.setPendingCacheProxy(new PendingCache.PendingCacheProxy<>(mStructureList));
            cursor.setDbCreator(mDataCreator);

            // A negative policy means the cursor cannot be reconciled with the queued writes, so
            // they are written out now and the cursor is kept up to date by that flush.
            int policy = mPendingCache.processNewCursor(cursor, mActionPolicy);
            if (policy < 0) {
                flushPendingCache();
            }

            return cursor;

        } catch (Throwable e) {
            handleException("query exception.", e);
        } finally {
            Envi.log().i(TAG, "OPERATION: Query " + mDbName + "--" + mTable + " PendingMode:" + pendingMode + " timecost:" + (System.currentTimeMillis() - opStart) + " Thread:" + Thread.currentThread().getId());
        }

        return null;
    }

    /**
     * Materializes the whole result and keeps only element 0; an empty result gives null.
     */
    public synchronized T queryFirstData(String args, String sortOrder) {
        List<T> list = queryData(args, sortOrder);
        T data = null;
        if (list.size() > 0) {
            data = list.get(0);
        }
        return data;
    }

    /**
     * Returns null when index is past the end: with 3 rows, index 3 fails 3 > 3 and gives null
     * while index 2 gives the third row.
     */
    public synchronized T queryDataByIndex(String args, String sortOrder, int index) {
        List<T> list = queryData(args, sortOrder);
        T data = null;
        if (list.size() > index) {
            data = list.get(index);
        }
        return data;
    }

    @Deprecated
    public synchronized long queryCount(String args, String sortOrder) {
        long count = 0;
        SmartCursor cursor = null;
        try {
            cursor = (SmartCursor) query(args, sortOrder);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } finally {
            recycleCursor(cursor);
        }
        return count;
    }

    public synchronized List<T> queryData(String args, String sortOrder) {
        return queryData(null, args, sortOrder, null);
    }

    /**
     * Same cursor setup as query, but with projection and selection arguments. Each row is read
     * through getData into a plain list, and the cursor is recycled, so the caller never holds a
     * cursor. Errors leave the list with whatever rows were added before them.
     */
    public synchronized List<T> queryData(String[] projection, String args, String sortOrder, String[] argsArgs) {

        long opStart = System.currentTimeMillis();

        List<T> result = new ArrayList<T>();
        try {

            String sortStr = sortOrder;
            if (TextUtils.isEmpty(sortOrder)) {
                sortStr = getDefaultSortOrder();
            }

            SmartCursor cursor = getDatabase().query(mTable, projection, args, sortStr, argsArgs);
            if ((cursor == null) || (!(cursor instanceof SmartCursor))) {
                return result;
            }


            mCursorList.add(cursor);
            if (!TextUtils.isEmpty(args) || !TextUtils.isEmpty(sortStr)) {
                cursor.setFilter(new SmartCursor.CursorFilter(args, sortStr));
            }

            cursor.setPendingCacheProxy(new PendingCache.PendingCacheProxy<>(mStructureList));
            cursor.setDbCreator(mDataCreator);

            int policy = mPendingCache.processNewCursor(cursor, mActionPolicy);
            if (policy < 0) {
                flushPendingCache();
            }

            // Reads every position of the cursor, so the whole result is loaded into memory at
            // once.
            for (int i = 0; i < cursor.getCount(); ++i) {
                T dataObj = (T) cursor.getData(i);
                result.add(dataObj);
            }

            recycleCursor(cursor);

        } catch (Throwable e) {
            handleException("query exception.", e);
        } finally {
            Envi.log().i(TAG,
                    "OPERATION: QueryData " + mDbName + "--" + mTable + " count:" + result.size() + " PendingMode:"
                            + pendingMode + " timecost:" + (System.currentTimeMillis() - opStart) + " Thread:"
                            + Thread.currentThread().getId());
        }

        return result;
    }

    /**
     * Same path as queryData with projection, without selection arguments, and returns the rows as
     * IDBCacheDataWrapper without the cast to T.
     */
    public synchronized List<IDBCacheDataWrapper> dbQueryData(String[] projection, String selection, String sortOrder) {
        long opStart = System.currentTimeMillis();

        List<IDBCacheDataWrapper> result = new ArrayList<IDBCacheDataWrapper>();
        try {
            if (TextUtils.isEmpty(sortOrder)) {
                sortOrder = getDefaultSortOrder();
            }

            SmartCursor cursor = getDatabase().query(mTable, projection, selection, sortOrder);
            if ((cursor == null) || (!(cursor instanceof SmartCursor))) {
                return result;
            }


            mCursorList.add(cursor);
            if (!TextUtils.isEmpty(selection) || !TextUtils.isEmpty(sortOrder)) {
                cursor.setFilter(new SmartCursor.CursorFilter(selection, sortOrder));
            }

            cursor.setPendingCacheProxy(new PendingCache.PendingCacheProxy<>(mStructureList));
            cursor.setDbCreator(mDataCreator);

            int policy = mPendingCache.processNewCursor(cursor, mActionPolicy);
            if (policy < 0) {
                flushPendingCache();
            }

            for (int i = 0; i < cursor.getCount(); ++i) {
                IDBCacheDataWrapper dataObj = cursor.getData(i);
                result.add(dataObj);
            }

            recycleCursor(cursor);

        } catch (Throwable e) {
            handleException("query exception.", e);
        } finally {
            Envi.log().i(TAG,
                    "OPERATION: QueryData " + mDbName + "--" + mTable + " count:" + result.size() + " PendingMode:"
                            + pendingMode + " timecost:" + (System.currentTimeMillis() - opStart) + " Thread:"
                            + Thread.currentThread().getId());
        }

        return result;
    }

    @Override
    public synchronized List<T> queryData(String args, String sortOrder, int start, int size) {

        long opStart = System.currentTimeMillis();

        List<T> result = new ArrayList<T>();
        try {

            String sortStr = sortOrder;
            if (TextUtils.isEmpty(sortOrder)) {
                sortStr = getDefaultSortOrder();
            }

            SmartCursor cursor = getDatabase().query(mTable, args, sortStr);
            if ((cursor == null) || (!(cursor instanceof SmartCursor))) {
                return result;
            }


            mCursorList.add(cursor);
            if (!TextUtils.isEmpty(args) || !TextUtils.isEmpty(sortStr)) {
                cursor.setFilter(new SmartCursor.CursorFilter(args, sortStr));
            }

            cursor.setPendingCacheProxy(new PendingCache.PendingCacheProxy<>(mStructureList));
            cursor.setDbCreator(mDataCreator);

            int policy = mPendingCache.processNewCursor(cursor, mActionPolicy);
            if (policy < 0) {
                flushPendingCache();
            }

            int first = 0;
            int last = 0;
            if (start >= 0) {
                first = start;
            }

            // Example with 10 rows: start 8 and size 5 give 13 > 10, so last is 10 and rows 8 and
            // 9 come back. Start -2 and size 5 give first 0 and last 3, so rows 0 to 2 come back.
            if (start + size <= cursor.getCount()) {
                last = start + size;
            } else {
                last = cursor.getCount();
            }

            for (int i = first; i < last; ++i) {
                T dataObj = (T) cursor.getData(i);
                result.add(dataObj);
            }

            recycleCursor(cursor);

        } catch (Throwable e) {
            handleException("query exception.", e);
        } finally {
            Envi.log().i(TAG,
                    "OPERATION: QueryDataArea " + mDbName + "--" + mTable + " count:" + result.size() + " PendingMode:"
                            + pendingMode + " timecost:" + (System.currentTimeMillis() - opStart) + " Thread:"
                            + Thread.currentThread().getId());
        }

        return result;
    }

    @Override
    public synchronized boolean insert(T dbData) {
        return insert(dbData, 1);
    }

    @Override
    public synchronized boolean insert(T dbData, int mode) {

        if (TextUtils.isEmpty(mTable) || (dbData == null)) {
            return false;
        }

        List<T> dbDatas = new ArrayList<T>();
        dbDatas.add(dbData);
        return insert(dbDatas, mode);
    }

    @Override
    public synchronized boolean insert(List<T> dbDatas) {
        return insert(dbDatas, 1);
    }

    @Override
    public synchronized boolean insert(List<T> dbDatas, int mode) {

        long opStart = System.currentTimeMillis();

        //当操作需要判断存在的时候,以out of ui thread插入为准,此时尽快执行数据库操作.
        boolean isReplace = hasPrimaryKey();

        try {

            if (TextUtils.isEmpty(mTable) || (dbDatas == null) || (dbDatas.size() <= 0)) {
                return false;
            }

            // mode 2: 先清空表再插入
            if (mode == 2) {
                this.cleanTable();
                isReplace = false;
            }

            // True selects the pending path: pending mode is on and no replace handling is needed.
            boolean syncInsert = (this.pendingMode && !isReplace);

            if (syncInsert) {
                performInsert(dbDatas);
            } else {

                // Queued writes are flushed before a direct replace insert. Otherwise a later
                // flush would apply older pending changes on top of the newer rows.
                if (isReplace) {
                    flushPendingCache();
                }

                getDatabase().insert(mTable, (List) dbDatas);
                // A direct write bypasses the cache, so every registered cursor is requeried to
                // pick up the new rows.
                for (SmartCursor cursor : mCursorList) {
                    cursor.requery();
                }
            }

        } catch (Throwable e) {
            handleException("insert exception.", e);
            return false;
        } finally {
            Envi.log().i(TAG,
                    "OPERATION: Insert " + mDbName + "--" + mTable + " PendingMode:" + pendingMode + " count:"
                            + (dbDatas != null ? dbDatas.size() : 0) + "/" + mode + " Need_Replace:" + isReplace
                            + " timecost:" + (System.currentTimeMillis() - opStart) + " Thread:"
                            + Thread.currentThread().getId());
        }

        return true;
    }

    private List<SmartCursor> getValidCursors() {

        for (int i = mCursorList.size() - 1; i >= 0; --i) {
            SmartCursor cursor = mCursorList.get(i);
            if ((cursor == null) || (cursor.isClosed())) {
                mCursorList.remove(i);
            }
        }

        return mCursorList;
    }

    /**
     * Queues the insert when every affected cursor can absorb it. The loop stops at the first
     * negative policy because a single such cursor already forces the direct path. Returns whether
     * the database reported inserted rows, or true when the insert was queued.
     */
    private boolean performInsert(List<T> values) {

        boolean result = true;

        List<SmartCursor> fullCoverCursors = getValidCursors();
        List<SmartCursor> refreshQueryCursors = new ArrayList<SmartCursor>();
        List<SmartCursor> pendingQueryCursors = new ArrayList<SmartCursor>();

        for (SmartCursor cursor : fullCoverCursors) {
            SmartCursor.CursorFilter filter = cursor.getFilter();

            List<T> cacheList = new ArrayList<T>();
            long timeCostA = System.currentTimeMillis();

            int policy = mActionPolicy.checkInsert(filter, values, cacheList);
            if (policy > 0) {
                pendingQueryCursors.add(cursor);
            } else if (policy < 0) {
                refreshQueryCursors.add(cursor);
                break;
            }
        }

        // Direct path: pending writes go out first so they land before these rows, then the insert
        // runs and every live cursor is requeried.
        if (refreshQueryCursors.size() > 0) {
            flushPendingCache();
            long processResult = getDatabase().insert(mTable, (List) values);
            for (SmartCursor cursor : fullCoverCursors) {
                cursor.requery();
            }
            result = (processResult > 0);
        } else {
            // Only cursors with a positive policy are passed, so the cache updates just those. A
            // false result means the cache refused the insert, and the code falls back to the same
            // direct write.
            boolean canPending = mPendingCache.insert(pendingQueryCursors, values);
            if (!canPending) {
                flushPendingCache();
                long processResult = getDatabase().insert(mTable, (List) values);
                for (SmartCursor cursor : fullCoverCursors) {
                    cursor.requery();
                }
                result = (processResult > 0);
            } else {
                // Queued inserts normally wait 60 s. If the cache reports it has grown too big,
                // the flush is moved to 1 ms from now instead.
                boolean needFlushDueToTooBig = mPendingCache.needFlush();
                prepareNextFlush(needFlushDueToTooBig);
            }
        }

        return result;
    }

    @Override
    public synchronized boolean update(T dbData, String args) {

        if (dbData == null) {
            return false;
        }

        ContentValues values = new ContentValues();
        dbData.writeTo(values);
        return update(values, args);
    }

    public synchronized boolean update(ContentValues values, String args) {

        long opStart = System.currentTimeMillis();

        try {
            if (TextUtils.isEmpty(mTable) || (values == null)) {
                return false;
            }

            boolean syncInsert = this.pendingMode;

            if (syncInsert) {
                performUpdate(values, args);
            } else {
                long result = getDatabase().update(mTable, values, args);
                if (result > 0) {
                    for (SmartCursor cursor : mCursorList) {
                        cursor.requery();
                    }
                }
            }

        } catch (Throwable e) {
            handleException("update exception.", e);
            return false;
        } finally {
            Envi.log().i(TAG,
                    "OPERATION: Update " + mDbName + "--" + mTable + " PendingMode:" + pendingMode + " timecost:"
                            + (System.currentTimeMillis() - opStart) + " Thread:" + Thread.currentThread().getId());
        }

        return true;
    }

    /**
     * Follows the same three-way decision as performInsert, but the pending cache also receives
     * the database when it queues the update. The fallback requeries cursors only when rows
     * changed, while the refresh path requeries them unconditionally.
     */
    private boolean performUpdate(ContentValues values, String selection) {
        boolean result = true;

        List<SmartCursor> fullCoverCursors = getValidCursors();
        List<SmartCursor> refreshQueryCursors = new ArrayList<SmartCursor>();
        List<SmartCursor> pendingQueryCursors = new ArrayList<SmartCursor>();

        for (SmartCursor cursor : fullCoverCursors) {
            SmartCursor.CursorFilter filter = cursor.getFilter();

            int policy = mActionPolicy.checkUpdate(filter, values, selection);
            if (policy > 0) {
                pendingQueryCursors.add(cursor);
            } else if (policy < 0) {
                refreshQueryCursors.add(cursor);
                break;
            }
        }

        if (refreshQueryCursors.size() > 0) {
            flushPendingCache();
            long processResult = getDatabase().update(mTable, values, selection);
            for (SmartCursor cursor : fullCoverCursors) {
                cursor.requery();
            }
            result = (processResult > 0);
        } else {
            boolean canPending = mPendingCache.update(getDatabase(), pendingQueryCursors, values, selection);
            if (!canPending) {
                flushPendingCache();

                long processResult = getDatabase().update(mTable, values, selection);
                if (processResult > 0) {
                    for (SmartCursor cursor : mCursorList) {
                        cursor.requery();
                    }
                }
                result = (processResult > 0);
            } else {
                // A queued update never forces an early flush; it only pushes the regular 60 s
                // timer back.
                prepareNextFlush(false);
            }
        }

        return result;
    }

    @Override
    public synchronized long delete(String args) {

        long opStart = System.currentTimeMillis();

        long result = 0;

        try {
            // Example: with 5 stored rows and 2 queued inserts, cleanTableImpl returns 7, because
            // queued inserts count as removed rows.
            if (TextUtils.isEmpty(args)) {
                Envi.log().i(TAG, "there is no args, so it will clean all table.");
                result = cleanTableImpl();
                return result;
            }

            boolean syncInsert = this.pendingMode;

            // In pending mode the result is 1 or 0 from performDelete's boolean, not a row count;
            // only the direct branch returns the database's count.
            if (syncInsert) {
                boolean bRet = performDelete(args);
                result = bRet ? 1 : 0;
                return result;
            } else {
                result = getDatabase().delete(mTable, args);
                if (result > 0) {
                    for (SmartCursor cursor : mCursorList) {
                        cursor.requery();
                    }
                }
                return result;
            }

        } catch (Throwable e) {
            handleException("delete exception.", e);
            return result;
        } finally {
            Envi.log().i(TAG,
                    "OPERATION: Delete " + mDbName + "--" + mTable + " PendingMode:" + pendingMode + " timecost:"
                            + (System.currentTimeMillis() - opStart) + " Thread:" + Thread.currentThread().getId());
        }
    }

    /**
     * Same decision as performUpdate for a delete selection. A queued delete reschedules the
     * regular timer, and a refused one is flushed and run directly.
     */
    private boolean performDelete(String selection) {

        boolean result = true;

        List<SmartCursor> fullCoverCursors = getValidCursors();
        List<SmartCursor> refreshQueryCursors = new ArrayList<SmartCursor>();
        List<SmartCursor> pendingQueryCursors = new ArrayList<SmartCursor>();

        for (SmartCursor cursor : fullCoverCursors) {
            SmartCursor.CursorFilter filter = cursor.getFilter();

            int policy = mActionPolicy.checkDelete(filter, selection);
            if (policy > 0) {
                pendingQueryCursors.add(cursor);
            } else if (policy < 0) {
                refreshQueryCursors.add(cursor);
                break;
            }
        }

        if (refreshQueryCursors.size() > 0) {
            flushPendingCache();
            long processResult = getDatabase().delete(mTable, selection);
            for (SmartCursor cursor : fullCoverCursors) {
                cursor.requery();
            }
            result = (processResult > 0);
        } else {
            boolean canPending = mPendingCache.delete(getDatabase(), pendingQueryCursors, selection);
            if (!canPending) {
                //不能pending了，执行flush
                flushPendingCache();

                long processResult = getDatabase().delete(mTable, selection);
                if (processResult > 0) {
                    for (SmartCursor cursor : mCursorList) {
                        cursor.requery();
                    }
                }
                result = (processResult > 0);
            } else {
                prepareNextFlush(false);
            }
        }

        return result;
    }

    @Override
    public synchronized long cleanTable() {
        return this.cleanTable(null);
    }

    public synchronized long cleanTable(String where)
    {
        long opStart = System.currentTimeMillis();
        long result = 0;
        try {
            if (this.pendingMode) {
                performCleanTable(where);
            } else {
                result = cleanTableImpl(where);
                if (result > 0) {
                    for (SmartCursor cursor : mCursorList) {
                        cursor.requery();
                    }
                }
            }
        } catch (Throwable e) {
            handleException("cleanTable exception.", e);
        } finally {
            Envi.log().i(TAG, "OPERATION: CleanTable " + mDbName + "--" + mTable + " result:" + result + " PendingMode:" + pendingMode + " timecost:" + (System.currentTimeMillis() - opStart) + " Thread:" + Thread.currentThread().getId());
        }
        return result;
    }

    private boolean performCleanTable() {
        return this.performCleanTable(null);
    }

    private boolean performCleanTable(String where) {

        boolean result = true;

        List<SmartCursor> fullCoverCursors = getValidCursors();

        // A whole-table clear is offered to the pending cache first, together with all live
        // cursors. Only when it refuses, or a where clause is given, is the table cleared directly.
        boolean canPending = TextUtils.isEmpty(where) && mPendingCache.cleanTable(getDatabase(), mTable, fullCoverCursors);
        if (!canPending) {
            // Direct path: cleanTableImpl handles the pending data itself. Live cursors are
            // requeried only if something was removed.
            long processResult = this.cleanTableImpl(where);
            if (processResult > 0) {
                for (SmartCursor cursor : fullCoverCursors) {
                    cursor.requery();
                }
            }
            result = (processResult > 0);
        } else {
            this.prepareNextFlush(false);
        }

        return result;
    }

    private long cleanTableImpl() {
        return cleanTableImpl(null);
    }

    /**
     * Deletes the rows matched by where, or all rows when where is empty. Every queued operation
     * is then discarded, so after a whole-table clear they never reach the database. Exceptions
     * are caught here, and the count gathered so far is returned.
     */
    private long cleanTableImpl(String where) {
        long result = 0;
        try {
            // Pending rows that a where clause may not select are written first, so only a
            // whole-table clean drops them below.
            if (!TextUtils.isEmpty(where)) {
                flushPendingCache();
            }
            result = getDatabase().delete(mTable, where);
            result += mPendingCache.getInsertCount();//应该纳入减少的数量中

            mPendingCache.clear();
        } catch (Throwable e) {
            handleException("cleanTableImpl exception.", e);
        }
        return result;
    }

    /**
     * One reused task instance, so removeTask in prepareNextFlush can find the earlier posting of
     * this same object and cancel it before a new one is posted.
     */
    private FlushTask mFlushTask = new FlushTask();

    /**
     * Runs on the PendingDaemon thread and enters the synchronized flushPendingCache, so a timed
     * flush waits for any running query or write.
     */
    private class FlushTask extends PendingDaemon.Task {
        @Override
        public void onExecute() {
            flushPendingCache();
        }
    }

    /**
     * Each call cancels the pending flush and reposts it, so the deadline moves back. For example,
     * a write at 0 s sets the flush for 60 s; another at 50 s moves it to 110 s. Passing true
     * shortens the delay to 1 ms.
     */
    private synchronized void prepareNextFlush(boolean immediate) {
        PendingDaemon.getInstance().removeTask(mFlushTask);
        if (immediate) {
            PendingDaemon.getInstance().postTask(mFlushTask, 1);
        } else {
            PendingDaemon.getInstance().postTask(mFlushTask, 60 * 1000);
        }
    }

    @Override
    public synchronized void flushPendingCache() {

        // Outside pending mode nothing is cached, so there is nothing to flush and no timer is
        // rescheduled; a closed manager stops its timer the same way.
        if (!pendingMode || isClosed()) {
            return;
        }

        // With nothing queued, only the timer is renewed, which keeps the periodic check alive
        // without touching the database.
        if (!mPendingCache.hasCache()) {
            prepareNextFlush(false);
            return;
        }

        long opStart = System.currentTimeMillis();
        String descInfo = null;
        try {

            // The flush gets a snapshot of the live cursors, so changes to mCursorList during the
            // flush do not affect the list being walked.
            List<SmartCursor> autoUpdateCursors = new ArrayList<SmartCursor>(getValidCursors());
            // Read before flush, so the log line describes what was written rather than the
            // emptied cache.
            descInfo = mPendingCache.getDescInfo();
            mPendingCache.flush(getDatabase(), autoUpdateCursors);

        } catch (Throwable e) {
            handleException("flush pending cache exception.", e);
        } finally {
            Envi.log().i(TAG,
                    "OPERATION: FlushPending " + mDbName + "--" + mTable + " PendingMode:" + pendingMode + " "
                            + descInfo + " timecost:" + (System.currentTimeMillis() - opStart) + " Thread:"
                            + Thread.currentThread().getId());
            // Rescheduling in finally keeps the 60 s cycle going even when the flush threw.
            prepareNextFlush(false);
        }
    }

    /**
     * Overwrites the single listener slot, like setOnCloseListener.
     */
    public void addCloseListener(IDBManagerWrapper.OnCloseListener l) {
        mCloseListener = l;
    }

    /**
     * Not synchronized itself, but the three-argument overload it calls is, so the query still
     * runs under the monitor.
     */
    public List<IDBCacheDataWrapper> dbQueryData(String args, String sortOrder) {
        return dbQueryData(null, args, sortOrder);
    }

    /**
     * Paged wrapper query with the same start and size clamping as queryData(args, sortOrder,
     * start, size); the cursor is recycled once the rows are read.
     */
    public synchronized List<IDBCacheDataWrapper> dbQueryData(String args, String sortOrder, int start, int size) {
        long opStart = System.currentTimeMillis();

        List<IDBCacheDataWrapper> result = new ArrayList<IDBCacheDataWrapper>();
        try {
            if (TextUtils.isEmpty(sortOrder)) {
                sortOrder = getDefaultSortOrder();
            }

            SmartCursor cursor = getDatabase().query(mTable, args, sortOrder);
            if ((cursor == null) || (!(cursor instanceof SmartCursor))) {
                return result;
            }

            mCursorList.add(cursor);
            if (!TextUtils.isEmpty(args) || !TextUtils.isEmpty(sortOrder)) {
                cursor.setFilter(new SmartCursor.CursorFilter(args, sortOrder));
            }

            cursor.setPendingCacheProxy(new PendingCache.PendingCacheProxy<>(mStructureList));
            cursor.setDbCreator(mDataCreator);

            int policy = mPendingCache.processNewCursor(cursor, mActionPolicy);
            if (policy < 0) {
                flushPendingCache();
            }

            int first = 0;
            int last = 0;
            if (start >= 0) {
                first = start;
            }

            if (start + size <= cursor.getCount()) {
                last = start + size;
            } else {
                last = cursor.getCount();
            }

            for (int i = first; i < last; ++i) {
                IDBCacheDataWrapper dataObj = cursor.getData(i);
                result.add(dataObj);
            }
            recycleCursor(cursor);
        } catch (Throwable e) {
            handleException("query exception.", e);
        } finally {
            Envi.log()
                    .i(TAG,
                            "OPERATION: QueryDataArea " + mDbName + "--" + mTable + " count:" + result.size()
                                    + " PendingMode:" + pendingMode + " timecost:"
                                    + (System.currentTimeMillis() - opStart) + " Thread:"
                                    + Thread.currentThread().getId());
        }

        return result;
    }

    public synchronized IDBCacheDataWrapper dbQueryFirstData(String args, String sortOrder) {
        return dbQueryFirstData(args, sortOrder, null);
    }

    /**
     * Reads through queryData with selection arguments and no projection, then keeps the first
     * row, or null when nothing matched.
     */
    public IDBCacheDataWrapper dbQueryFirstData(String selection, String orderBy, String[] selectionArgs) {

        List<T> list = queryData(null, selection, orderBy, selectionArgs);
        T data = null;
        if (list.size() > 0) {
            data = list.get(0);
        }

        return data;
    }

    /**
     * Mode 1 insert of a single wrapper object.
     */
    public boolean dbInsertData(IDBCacheDataWrapper data) {
        return dbInsertData(data, 1);
    }

    /**
     * An empty table name or null data returns false; otherwise the object is wrapped in a list
     * for the list overload.
     */
    public boolean dbInsertData(IDBCacheDataWrapper data, int args) {
        if (TextUtils.isEmpty(mTable) || (data == null)) {
            return false;
        }

        List<IDBCacheDataWrapper> dbDatas = new ArrayList<IDBCacheDataWrapper>();
        dbDatas.add(data);
        return dbInsertData(dbDatas, args);
    }

    public boolean dbInsertData(List<? extends IDBCacheDataWrapper> dList, int args) {
        return dbInsertData(dList, args, null);
    }

    public boolean dbInsertData(List<? extends IDBCacheDataWrapper> tDatas) {
        return dbInsertData(tDatas, 1);
    }

    /**
     * Mirrors insert(List, int), but in mode 2 args is passed to cleanTable as a where clause, so
     * only matching rows are cleared before the insert. A null input list becomes an empty list
     * and returns false.
     */
    public boolean dbInsertData(List<? extends IDBCacheDataWrapper> tDatas, int mode, String args) {
        long opStart = System.currentTimeMillis();

        List<IDBCacheDataWrapper> dbDatas = new ArrayList<IDBCacheDataWrapper>();
        if (tDatas != null) {
            for (IDBCacheDataWrapper tData : tDatas) {
                dbDatas.add(tData);
            }
        }

        // 当操作需要判断存在的时候,以out of ui thread插入为准,此时尽快执行数据库操作.
        boolean isReplace = hasPrimaryKey();

        try {

            if (TextUtils.isEmpty(mTable) || (dbDatas == null) || (dbDatas.size() <= 0)) {
                return false;
            }

            // mode 2: 先清空表再插入
            if (mode == 2) {
                this.cleanTable(args);
                isReplace = false;
            }

            // Rows go to the pending path unless pending mode is off or the primary-key replace
            // path applies.
            boolean syncInsert = (this.pendingMode && !isReplace);

            if (syncInsert) {
                performInsert((List) dbDatas);
            } else {

                if (isReplace) {
                    flushPendingCache();
                }

                getDatabase().insert(mTable, dbDatas);
                for (SmartCursor cursor : mCursorList) {
                    cursor.requery();
                }
            }

        } catch (Throwable e) {
            handleException("insert exception.", e);
            return false;
        } finally {
            Envi.log()
                    .i(TAG,
                            "OPERATION: Insert " + mDbName + "--" + mTable + " PendingMode:" + pendingMode + " count:"
                                    + (dbDatas != null ? dbDatas.size() : 0) + "/" + mode + " Need_Replace:"
                                    + isReplace + " timecost:" + (System.currentTimeMillis() - opStart) + " Thread:"
                                    + Thread.currentThread().getId());
        }

        return true;
    }

    /**
     * Converts the object with writeTo and goes through the synchronized update(ContentValues,
     * String).
     */
    public boolean dbUpdateData(IDBCacheDataWrapper data, String args) {
        if (data == null) {
            return false;
        }

        ContentValues values = new ContentValues();
        data.writeTo(values);

        return update(values, args);
    }

    /**
     * Same logic as update(ContentValues, String): queued through performUpdate in pending mode,
     * otherwise run directly, with cursors requeried when rows changed.
     */
    public boolean dbUpdateData(ContentValues values, String selection) {
        long opStart = System.currentTimeMillis();
        try {
            if (TextUtils.isEmpty(mTable) || (values == null)) {
                return false;
            }

            boolean syncInsert = this.pendingMode;

            if (syncInsert) {
                performUpdate(values, selection);
            } else {
                long result = getDatabase().update(mTable, values, selection);
                if (result > 0) {
                    for (SmartCursor cursor : mCursorList) {
                        cursor.requery();
                    }
                }

            }

        } catch (Throwable e) {
            handleException("update exception.", e);
            return false;
        } finally {
            Envi.log()
                    .i(TAG,
                            "OPERATION: Update " + mDbName + "--" + mTable + " PendingMode:" + pendingMode
                                    + " timecost:" + (System.currentTimeMillis() - opStart) + " Thread:"
                                    + Thread.currentThread().getId());
        }

        return true;
    }

    @Override
    public boolean dbUpdateData(ContentValues values, String args, String[] argsArgs) {
        return false;
    }

    /**
     * Same behavior as delete(String): an empty args clears the whole table directly, and pending
     * mode returns 1 or 0 instead of a row count.
     */
    public long dbDeleteData(String args) {

        long opStart = System.currentTimeMillis();

        long result = 0;

        try {
            if (TextUtils.isEmpty(args)) {
                Envi.log().i(TAG, "there is no args, so it will clean all table.");
                result = cleanTableImpl();
                return result;
            }

            boolean syncInsert = this.pendingMode;

            if (syncInsert) {
                boolean bRet = performDelete(args);
                result = bRet ? 1 : 0;
                return result;
            } else {
                result = getDatabase().delete(mTable, args);
                if (result > 0) {
                    for (SmartCursor cursor : mCursorList) {
                        cursor.requery();
                    }
                }
                return result;
            }

        } catch (Throwable e) {
            handleException("delete exception.", e);
            return result;
        } finally {
            Envi.log()
                    .i(TAG,
                            "OPERATION: Delete " + mDbName + "--" + mTable + " PendingMode:" + pendingMode
                                    + " timecost:" + (System.currentTimeMillis() - opStart) + " Thread:"
                                    + Thread.currentThread().getId());
        }
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public boolean isClosed() {
        return super.isClosed();
    }
}
