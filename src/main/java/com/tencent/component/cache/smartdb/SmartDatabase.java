package com.tencent.component.cache.smartdb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.cache.smartdb.base.SmartCursor;
import com.tencent.component.cache.smartdb.base.SmartSqliteOpenHelper;

import java.util.List;

/**
 * The SQL side of one cache table: creates it on each newly opened database (an _id column first,
 * then the creator's structure) and runs the manager's reads and writes. A RawDbCreator's own SQL
 * is used where it gives one.
 */
public class SmartDatabase {

    private final SmartSqliteOpenHelper mHelper;
    private final IDBCacheDataWrapper.DbCreator mCreator;
    private final String mTable;
    private SQLiteDatabase mPrepared;

    public SmartDatabase(SmartSqliteOpenHelper helper, IDBCacheDataWrapper.DbCreator creator, String table) {
        mHelper = helper;
        mCreator = creator;
        mTable = table;
    }

    private synchronized SQLiteDatabase db() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != null && db != mPrepared) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTable).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (IDBCacheDataWrapper.Structure column : mCreator.structure()) {
                sql.append(", ").append(column.getName()).append(' ').append(column.getType());
            }
            db.execSQL(sql.append(')').toString());
            if (mCreator instanceof IDBCacheDataWrapper.RawDbCreator) {
                String indexSql = ((IDBCacheDataWrapper.RawDbCreator) mCreator).indexRawSql(mTable);
                if (!TextUtils.isEmpty(indexSql)) {
                    db.execSQL(indexSql);
                }
            }
            mPrepared = db;
        }
        return db;
    }

    public SmartCursor query(String table, String selection, String sortOrder) {
        return query(table, null, selection, sortOrder, null);
    }

    public SmartCursor query(String table, String[] projection, String selection, String sortOrder) {
        return query(table, projection, selection, sortOrder, null);
    }

    public SmartCursor query(String table, String[] projection, String selection, String sortOrder, String[] selectionArgs) {
        SQLiteDatabase db = db();
        if (mCreator instanceof IDBCacheDataWrapper.RawDbCreator) {
            String columns = projection == null ? "*" : TextUtils.join(",", projection);
            String sql = ((IDBCacheDataWrapper.RawDbCreator) mCreator).queryRawSql(table, columns, selection, sortOrder);
            if (sql != null) {
                return (SmartCursor) db.rawQuery(sql, selectionArgs);
            }
        }
        return (SmartCursor) db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Rows that clash with a UNIQUE or PRIMARY KEY column replace the stored row. Returns the
     * number of rows written.
     */
    public long insert(String table, List<? extends IDBCacheDataWrapper> list) {
        SQLiteDatabase db = db();
        long count = 0;
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {
            for (IDBCacheDataWrapper data : list) {
                values.clear();
                data.writeTo(values);
                if (db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public long update(String table, ContentValues values, String selection) {
        return db().update(table, values, selection, null);
    }

    public long delete(String table, String selection) {
        SQLiteDatabase db = db();
        if (mCreator instanceof IDBCacheDataWrapper.RawDbCreator) {
            return ((IDBCacheDataWrapper.RawDbCreator) mCreator).delRawSql(db, table, selection);
        }
        return db.delete(table, selection, null);
    }
}
