/*
 * Persists request wrappers in a SmartDB table opened for the logged-in uin and a table name, one
 * row per request. Each request is written with Parcel into a DBObj that holds its cache key and
 * the parcel bytes. Update and delete match rows by that key, and loadAll unparcels every row back
 * into requests. Every public method is synchronized on the cache instance, and the constructor
 * switches the store out of async mode, so calls through one object run one at a time.
 */
package com.jalnovik.component.requestengine.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.jalnovik.component.requestengine.outbox.RequestWrapper;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.cache.CacheManager;
import com.tencent.component.cache.smartdb.DbCacheData;
import com.tencent.component.cache.smartdb.SmartDBManager;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.List;

public class DBCache<T extends RequestWrapper> implements CachePolicy<T> {
    private SmartDBManager<DBObj<T>> store;

    public DBCache(String tableName) {
        Zygote.class.getName();
        // The uin is read once here, so the store stays bound to the account that was logged in
        // when this cache was built.
        this.store = CacheManager.getDbService().getCacheManager(DBObj.class, LoginManager.getInstance().getUin(), tableName);
        this.store.setAsyncMode(false);
    }

    @Override
    public synchronized void add(T req) {
        // The second constructor argument is ignored by DBObj; the row is the request's cache key
        // plus its parcel bytes.
        this.store.insert(new DBObj(req, null));
    }

    @Override
    public synchronized void update(T req) {
        // The where clause compares the key column with the numeric key, for example CACHE_KEY=42,
        // so every row stored under that key is overwritten.
        this.store.update(new DBObj(req, null), DBObj.CACHE_KEY + "=" + req.getCacheKey());
    }

    @Override
    public synchronized List<T> loadAll() {
        List<DBObj<T>> tmp = this.store.queryData(null, null);
        List list = new ArrayList();
        for (DBObj<T> obj : tmp) {
            RequestWrapper request = (RequestWrapper) obj.getRequest();
            // Rows whose bytes fail to unparcel, or whose request has a null mRequest, are left
            // out of the result but stay in the table.
            if (!(request == null || request.mRequest == null)) {
                request.reset();
                list.add(request);
            }
        }
        return list;
    }

    @Override
    public synchronized void delete(T req) {
        // Deletes by key, so every row stored under the same cache key is removed.
        this.store.delete(DBObj.CACHE_KEY + "=" + req.getCacheKey());
    }

    @Override
    public synchronized void saveAll(List requests) {
        // An empty list wipes the whole table rather than doing nothing.
        if (requests.size() <= 0) {
            this.store.cleanTable();
        } else {
            this.store.insert(requests, 2);
        }
    }

    /**
     * Writes back rows read from the table before a version change dropped it.
     */
    @Override
    public synchronized void restoreObjects(List dbObjects) {
        // Null or empty input is ignored, whereas saveAll treats an empty list as an order to
        // clear the table.
        if (dbObjects != null && !dbObjects.isEmpty()) {
            this.store.insert(dbObjects);
        }
    }

    @Override
    public synchronized void close() {
        if (this.store != null) {
            this.store.close();
        }
    }

    /**
     * One table row: the request's cache key and its parcel bytes. It is built either from a
     * request for writing or from a cursor row for reading.
     */
    public static class DBObj<T extends Parcelable> extends DbCacheData {
        private static final String CACHE_KEY = "CACHE_KEY";
        private static final String DATA = "DATA";
        /**
         * Describes the table to SmartDB as an INTEGER CACHE_KEY column and a BLOB DATA column at
         * schema version 4, with no sort order, and turns each cursor row into a DBObj.
         */
        public static final IDBCacheDataWrapper.DbCreator<DBObj> DB_CREATOR = new IDBCacheDataWrapper.DbCreator() {
            {
                Zygote.class.getName();
            }

            @Override
            public IDBCacheDataWrapper createFromCursor(Cursor c) {
                return fromCursor(c);
            }

            public DBObj fromCursor(Cursor c) {
                return new DBObj(c, null);
            }

            @Override
            public IDBCacheDataWrapper.Structure[] structure() {
                return new IDBCacheDataWrapper.Structure[]{new IDBCacheDataWrapper.Structure(DBObj.CACHE_KEY, "INTEGER"), new IDBCacheDataWrapper.Structure(DBObj.DATA, "BLOB")};
            }

            @Override
            public int version() {
                return 4;
            }

            @Override
            public String sortOrder() {
                return null;
            }
        };
        private long cacheKey;
        private byte[] data;

        DBObj(Cursor c, DBCache$1 access) {
            this(c);
            Zygote.class.getName();
        }

        DBObj(RequestWrapper request, DBCache$1 access) {
            this(request);
            Zygote.class.getName();
        }

        /**
         * writeParcelable stores the class name with the data, so getRequest can rebuild the right
         * subclass. The bytes follow each class's own parcel layout, so rows written before a
         * layout change may not read back. The Parcel is recycled once its bytes are copied out.
         */
        private DBObj(RequestWrapper request) {
            Zygote.class.getName();
            this.cacheKey = request.getCacheKey();
            Parcel p = Parcel.obtain();
            p.writeParcelable(request, 0);
            this.data = p.marshall();
            p.recycle();
        }

        /**
         * unmarshall leaves the position at the end of the data, so it is reset to 0 before
         * reading. Missing data, or any exception while reading, yields null, and loadAll skips
         * those rows.
         */
        private T getRequest() {
            Parcel p = Parcel.obtain();
            T r = null;
            try {
                if (this.data != null) {
                    p.unmarshall(this.data, 0, this.data.length);
                    p.setDataPosition(0);
                    r = p.readParcelable(getClass().getClassLoader());
                }
            } catch (Exception e) {
                QZLog.w("DBCache", "getRequest exception:", e);
            }
            return r;
        }

        private DBObj(Cursor c) {
            Zygote.class.getName();
            // Columns are looked up by name, matching the structure declared in DB_CREATOR.
            this.cacheKey = c.getLong(c.getColumnIndex(CACHE_KEY));
            this.data = c.getBlob(c.getColumnIndex(DATA));
        }

        @Override
        public void writeTo(ContentValues cv) {
            // Writes the same two columns that the cursor constructor reads back.
            cv.put(CACHE_KEY, Long.valueOf(this.cacheKey));
            cv.put(DATA, this.data);
        }
    }
}
