/*
 * Opens a SQLite cache database whose queries return SmartCursor objects. If opening fails, it
 * deletes the file and retries, then opens by a path built from the files directory. An upgrade or
 * downgrade runs the version change handler and sets a flag. getWritableDatabase then deletes and
 * reopens the file, unless that open already went through recovery. Sessions attach and detach by
 * id, and the last detach can close the helper, after which getWritableDatabase returns null. Open
 * failures pass through a static counter that reports a safe-mode throwable after repeated
 * corruption or open errors.
 */
package com.tencent.component.cache.smartdb.base;

import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.syteria.util.Envi;
import com.tencent.component.cache.smartdb.DbCacheDataVersionChangeHandler;
import com.tencent.component.cache.smartdb.DbCacheExceptionHandler;

import java.io.File;
import java.util.HashSet;

public class SmartSqliteOpenHelper extends SQLiteOpenHelper
{
  static final int COUNT_THRESHOLD = 10;
  static final int COUNT_THRESHOLD_LOW_LEVEL = 20;
  /**
   * Shared by every instance and reset to zero when a threshold is reached.
   */
  private static int count = 0;
  private Context mContext;
  private String mName;
  private SQLiteDatabase mDatabase;
  private final HashSet<Integer> mSessionIds = new HashSet();
  private volatile boolean mAutoCloseNoAttach = true;
  /**
   * Changes only when mSessionIds changes, so it tracks the number of distinct attached ids.
   */
  private int mAttachCount = 0;
  private int dbOptiSync = 1;
  private volatile boolean mDatabaseUpdated = false;
  private boolean isClosed = false;

  public SmartSqliteOpenHelper(Context context, String name, int version, int dbOptiSync)
  {
    super(context, name, new SmartCursorFactory(), version);
    this.mContext = context;
    this.mName = name;
    this.dbOptiSync = dbOptiSync;
  }

  public String getDatabaseName()
  {
    return this.mName;
  }

  public SQLiteDatabase getWritableDatabase()
  {
    SQLiteDatabase database = null;
    if (!this.isClosed)
    {
      // Skips the lock when a database is already open. A reopen happens when none exists yet or
      // the current one was closed.
      if ((this.mDatabase == null) || (!this.mDatabase.isOpen()))
        synchronized (this)
        {
          // set once the database was reopened after a failed first attempt
          boolean recovered = false;
          try
          {
            try
            {
              this.mDatabase = super.getWritableDatabase();
            }
            catch (Throwable throwable)
            {
              Envi.log().w("SmartSqliteOpenHelper", "Database getWritableDatabase exception", throwable);
              deleteDatabase();
              try
              {
                this.mDatabase = super.getWritableDatabase();
              }
              catch (Throwable retryThrowable)
              {
                try
                {
                  // Every occurrence of "files" in the files directory path is replaced. For
                  // example, /data/data/app/files becomes /data/data/app/databases, and then the
                  // database name is added.
                  String path = this.mContext.getFilesDir().getAbsolutePath().replace("files", "databases") + File.separator + this.mName;
                  Envi.log().i("database", "open database by absolutepath:" + path);
                  this.mDatabase = SQLiteDatabase.openOrCreateDatabase(new File(path), new SmartCursorFactory());
                }
                catch (Throwable openThrowable)
                {
                  handleException(openThrowable);
                }
              }
              // Set even if the fallback open failed, so the version change cleanup below is
              // skipped after any failed first attempt.
              recovered = true;
            }
          }
          finally
          {
            // onUpgrade or onDowngrade runs inside the first open. After the version change
            // handler has run, the database is closed, its file is deleted and it is opened fresh
            // at the new version.
            if (this.mDatabaseUpdated)
            {
              if (!recovered)
              {
                if (this.mDatabase != null)
                {
                  this.mDatabase.close();
                  this.mDatabase = null;
                }
                deleteDatabase();
                try
                {
                  this.mDatabase = super.getWritableDatabase();
                }
                catch (Throwable reopenThrowable)
                {
                  handleException(reopenThrowable);
                }
              }
              this.mDatabaseUpdated = false;
            }
          }
        }
      database = this.mDatabase;
    }
    return database;
  }

  public void onConfigure(SQLiteDatabase database)
  {
    super.onConfigure(database);
    // onConfigure runs on every open before onCreate or onUpgrade. With synchronous OFF, SQLite
    // does not wait for writes to reach storage.
    if (this.dbOptiSync == 1)
    {
      Envi.log().i("database", "PRAGMA synchronous=OFF executed");
      database.execSQL("PRAGMA synchronous=OFF");
    }
  }

  /**
   * Creates no tables.
   */
  public void onCreate(SQLiteDatabase database)
  {
  }

  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    this.mDatabaseUpdated = true;
    DbCacheDataVersionChangeHandler.getInstance().onDbCacheVersionChange(database, oldVersion, newVersion);
  }

  public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    this.mDatabaseUpdated = true;
    DbCacheDataVersionChangeHandler.getInstance().onDbCacheVersionChange(database, oldVersion, newVersion);
  }

  protected void finalize()
    throws Throwable
  {
    close();
    super.finalize();
  }

  public void setAutoCloseWhenNoAttach(boolean autoCloseNoAttach)
  {
    this.mAutoCloseNoAttach = autoCloseNoAttach;
  }

  public void attach(int sessionId)
  {
    synchronized (this.mSessionIds)
    {
      // A duplicate id is ignored and does not raise the count.
      if (this.mSessionIds.add(Integer.valueOf(sessionId)))
        this.mAttachCount = (1 + this.mAttachCount);
      return;
    }
  }

  public void detach(int sessionId)
  {
    int i = 0;
    synchronized (this.mSessionIds)
    {
      // An id that is not attached is ignored. The helper closes only when the last attached id
      // leaves, and it closes outside the lock.
      if ((this.mSessionIds.remove(Integer.valueOf(sessionId))) && (--this.mAttachCount == 0))
      {
        i = 1;
      }
    }
    if ((i != 0) && (this.mAutoCloseNoAttach))
      close();
  }

  public void close()
  {
    // Nothing resets this flag, so after close this helper always returns null from
    // getWritableDatabase.
    this.isClosed = true;
    super.close();
  }

  public boolean isClosed()
  {
    return this.isClosed;
  }

  public void deleteDatabase()
  {
    this.mContext.deleteDatabase(this.mName);
  }

  private static void handleException(Throwable throwable)
  {
    try
    {
      // From SDK 11, only cannot-open and corrupt errors count, with a threshold of 10. Below SDK
      // 11, any SQLiteException counts, with a threshold of 20. For example, the 10th corrupt
      // error on SDK 11 or later sends a safe-mode throwable instead of the original. Because
      // count is zeroed first, that call receives 0.
      if (Build.VERSION.SDK_INT >= 11)
      {
        if (((throwable instanceof SQLiteCantOpenDatabaseException) || (throwable instanceof SQLiteDatabaseCorruptException)) && (++count >= COUNT_THRESHOLD))
        {
          count = 0;
          DbCacheExceptionHandler.getInstance().handleException(Envi.common().enterSafeModeThrowable(count, 10, throwable));
          return;
        }
      }
      else if ((throwable instanceof SQLiteException) && (++count >= COUNT_THRESHOLD_LOW_LEVEL))
      {
        count = 0;
        DbCacheExceptionHandler.getInstance().handleException(Envi.common().enterSafeModeThrowable(count, 10, throwable));
        return;
      }
      // Uncounted errors, and counted ones below the threshold, are reported as they are.
      DbCacheExceptionHandler.getInstance().handleException(throwable);
    }
    catch (Throwable ignored)
    {
      // reporting must never throw
    }
  }
}
