package com.syteria.lib.wrapper.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A row of a smart database cache table. The row class names its table through a DbCreator
 * (usually its static DB_CREATOR field).
 */
public interface IDBCacheDataWrapper {

    void writeTo(ContentValues values);

    /**
     * One column: its name and its SQL type text, which may carry constraints ("TEXT UNIQUE").
     */
    class Structure {
        private final String name;
        private final String type;

        public Structure(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }

    interface DbCreator<T extends IDBCacheDataWrapper> {
        T createFromCursor(Cursor cursor);

        Structure[] structure();

        /**
         * Default ORDER BY of queries; null leaves row order to the database.
         */
        String sortOrder();

        /**
         * Schema version of the table; a change drops the stored rows.
         */
        int version();
    }

    /**
     * A creator that supplies its own SQL. A null statement falls back to the plain one.
     */
    interface RawDbCreator<T extends IDBCacheDataWrapper> extends DbCreator<T> {
        /**
         * Run after the table is created, e.g. to add an index.
         */
        String indexRawSql(String table);

        String queryRawSql(String table, String columns, String selections, String sortOrder);

        int delRawSql(SQLiteDatabase db, String table, String where);
    }
}
