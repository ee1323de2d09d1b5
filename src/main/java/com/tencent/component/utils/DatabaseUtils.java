/*
 * Counts rows in one of two ways: by building a "select count(*)" SQL statement for a
 * SQLiteDatabase table, or by running a content-resolver query and reading the cursor's row count.
 * The shorter overloads pass null for a missing limit or selection args and hand off to the
 * five-argument SQL variant or the five-argument resolver variant.
 */
package com.tencent.component.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import dalvik.system.Zygote;

public class DatabaseUtils {  
    public static long queryNumEntries(SQLiteDatabase database, String table, String selection) {  
        return queryNumEntries(database, table, selection, null, null);  
    }  
  
    public static long queryNumEntries(SQLiteDatabase database, String table, String selection, String limit) {  
        return queryNumEntries(database, table, selection, limit, null);  
    }  
  
    public static long queryNumEntries(SQLiteDatabase database, String table, String selection, String[] selectionArgs) {  
        return queryNumEntries(database, table, selection, null, selectionArgs);  
    }  
  
    /**
     * Selection and limit are appended verbatim and skipped when null or empty, so table "t",
     * selection "a=?" and limit "5" give "select count(*) from t where a=? limit 5"; longForQuery
     * binds selectionArgs to the "?" placeholders and returns the first column of the first row.
     */
    public static long queryNumEntries(SQLiteDatabase database, String table, String selection, String limit, String[] selectionArgs) {  
        StringBuilder stringbuilder = new StringBuilder("select count(*) from ");  
        stringbuilder.append(table);  
        if (!TextUtils.isEmpty(selection)) {  
            stringbuilder.append(" where ");  
            stringbuilder.append(selection);  
        }  
        if (!TextUtils.isEmpty(limit)) {  
            stringbuilder.append(" limit ");  
            stringbuilder.append(limit);  
        }  
        return android.database.DatabaseUtils.longForQuery(database, stringbuilder.toString(), selectionArgs);  
    }  
  
    public static long queryNumEntries(Context context, Uri uri, String[] projection, String selection) {  
        return queryNumEntries(context, uri, projection, selection, null);  
    }  
      
    /**
     * The whole result is fetched and its getCount taken; any Throwable is printed and swallowed,
     * so a return of 0 can mean no rows, a null cursor or a failed query.
     */
    public static long queryNumEntries(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        long total = 0;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                total = cursor.getCount();
            }
        } catch (Throwable e) {  
            e.printStackTrace();
        } finally {  
            if (cursor != null) {
                cursor.close();
            }
        }
        return total;
    }

    /**
     * The private constructor keeps the class from being instantiated, since it holds only static
     * methods.
     */
    private DatabaseUtils() {
        Zygote.class.getName();
    }
}
