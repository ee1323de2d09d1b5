/*
 * Cursor factory that makes every query on a database opened with it return a SmartCursor, so
 * pending rows can be merged in.
 */
package com.tencent.component.cache.smartdb.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class SmartCursorFactory
  implements SQLiteDatabase.CursorFactory
{
  public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query)
  {
    return new SmartCursor(database, driver, editTable, query);
  }
}
