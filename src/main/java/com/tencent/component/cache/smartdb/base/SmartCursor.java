/*
 * Presents the rows of a SQLite query followed by in-memory pending rows as one cursor. getCount
 * adds the pending insert count to the database row count, or to zero once the table is marked
 * cleaned. Every typed getter reads positions at or past the database count from the pending data
 * provider and reads earlier positions from the superclass. getData turns database rows into
 * wrapper objects through the db creator, passes each through the pending cache's checkUpdate and
 * keeps the result by position until requery or close. Most overridden cursor calls log exceptions
 * and return a default value instead of throwing.
 */
package com.tencent.component.cache.smartdb.base;

import android.database.CursorWindow;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.Build;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.syteria.util.Envi;
import com.tencent.component.cache.smartdb.PendingCache;

public class SmartCursor extends SQLiteCursor
{
  private static final String TAG = "SmartCursor";
  private PendingDataProvider mPendingDataProvider;
  private PendingCache.PendingCacheProxy mPendingCache;
  private CursorFilter mFilter;
  /**
   * Number of database rows, refreshed on every getCount call; positions at or above it are
   * pending rows.
   */
  private int mOrigCount;
  private int mPendingInsertCount;
  /**
   * While true, getCount reports zero database rows, so only pending rows remain visible.
   */
  private boolean tableCleaned;
  private IDBCacheDataWrapper.DbCreator mDataCreator;
  /**
   * Wrappers already built for database rows, keyed by cursor position.
   */
  private FixedArrayHashMap<Integer, IDBCacheDataWrapper> mFastCache;

  public SmartCursor(SQLiteCursorDriver driver, String editTable, SQLiteQuery query)
  {
    super(driver, editTable, query);
    this.mOrigCount = 0;
    this.mPendingInsertCount = 0;
    this.tableCleaned = false;
    this.mFastCache = new FixedArrayHashMap(20);
  }

  public SmartCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query)
  {
    super(database, driver, editTable, query);
    this.mOrigCount = 0;
    this.mPendingInsertCount = 0;
    this.tableCleaned = false;
    this.mFastCache = new FixedArrayHashMap(20);
  }

  public CursorFilter getFilter()
  {
    return this.mFilter;
  }

  public void setFilter(CursorFilter filter)
  {
    this.mFilter = filter;
  }

  public PendingCache.PendingCacheProxy getPendingCacheProxy()
  {
    return this.mPendingCache;
  }

  public void setPendingCacheProxy(PendingCache.PendingCacheProxy pendingCache)
  {
    this.mPendingCache = pendingCache;
    setPendingDataProvider(this.mPendingCache);
  }

  public void resetPending()
  {
    this.mPendingInsertCount = 0;
  }

  /**
   * Acts only when the flag changes. Turning it on empties the pending cache and the pending count
   * and notifies observers. Turning it off only flips the flag, so database rows come back on the
   * next getCount.
   */
  public void cleanTable(boolean cleaned)
  {
    if (this.tableCleaned != cleaned)
    {
      this.tableCleaned = cleaned;
      if (this.tableCleaned)
      {
        if (this.mPendingCache != null)
          this.mPendingCache.clear();
        resetPending();
        onChange(true);
      }
    }
  }

  /**
   * Without a pending cache proxy the pending count stays zero.
   */
  public void onPendingCacheUpdate()
  {
    resetPending();
    if (this.mPendingCache != null)
      this.mPendingInsertCount = this.mPendingCache.insertList.size();
    onChange(true);
  }

  public void setPendingDataProvider(PendingDataProvider pendingDataProvider)
  {
    this.mPendingDataProvider = pendingDataProvider;
  }

  public void setDbCreator(IDBCacheDataWrapper.DbCreator dataCreator)
  {
    this.mDataCreator = dataCreator;
  }

  /**
   * getCount runs first and refreshes mOrigCount, so the branch below uses the current split. For
   * example, with 5 database rows and 2 pending inserts the count is 7: position 6 reads pending
   * entry 1, and position 3 is served from mFastCache or built from the database row. Returns null
   * when the position is past the end or no db creator is set. The pending cache proxy must be set
   * before rows are read here.
   */
  public IDBCacheDataWrapper getData(int position)
  {
    IDBCacheDataWrapper wrapper = null;
    if ((position < getCount()) && (this.mDataCreator != null))
      if ((position >= this.mOrigCount) && (position < getCount()))
      {
        position -= this.mOrigCount;
        wrapper = this.mPendingCache.getData(position);
      }
      else
      {
        wrapper = this.mFastCache.get(Integer.valueOf(position));
        if (wrapper == null)
        {
          // The creator reads columns through this cursor, so it must first point at the requested
          // row.
          moveToPosition(position);
          IDBCacheDataWrapper created = this.mDataCreator.createFromCursor(this);
          wrapper = this.mPendingCache.checkUpdate(created);
          this.mFastCache.put(Integer.valueOf(position), wrapper);
        }
      }
    return wrapper;
  }

  public boolean requery()
  {
    // After a requery, a position may refer to a different row, so the cached wrappers are dropped
    // first.
    this.mFastCache.clear();
    return super.requery();
  }

  public boolean onMove(int oldPosition, int newPosition)
  {
    // Refill the window through the private fillWindow when the target row lies outside it
    if ((newPosition <= this.mOrigCount) && ((this.mWindow == null) || (newPosition < this.mWindow.getStartPosition()) || (newPosition >= this.mWindow.getStartPosition() + this.mWindow.getNumRows())))
      try
      {
        // Number of rows the current window holds, used only to size the back-off below.
        int i = 0;
        if (this.mWindow != null)
          i = this.mWindow.getNumRows();
        // Below SDK 17 the fill starts a third of a window before the target. For example, with a
        // 90-row window and a target of 200, filling starts at 170.
        if (Build.VERSION.SDK_INT < 17)
          newPosition = Math.max(0, newPosition - i / 3);
        long start = System.currentTimeMillis();
        PrivateUtil.invoke(this, "fillWindow", new Class[] { Integer.TYPE }, new Object[] { Integer.valueOf(newPosition) });
        long end = System.currentTimeMillis();
        Envi.log().w(TAG, "fillwindow pos:" + newPosition + " WindowCapacity:" + i + " time:" + (end - start));
      }
      catch (Exception exception)
      {
        Envi.log().e(TAG, "exception when fillWindow!", exception);
      }
    // Returns true even when the fill fails, so the move is still accepted.
    return true;
  }

  /**
   * If the superclass throws, the method returns 0 and mOrigCount keeps whatever value it already
   * had.
   */
  public int getCount()
  {
    int i = 0;
    try
    {
      this.mOrigCount = super.getCount();
      if (this.tableCleaned)
        this.mOrigCount = 0;
      i = this.mOrigCount + this.mPendingInsertCount;
    }
    catch (Throwable throwable)
    {
      Envi.log().w(TAG, "exception when cursor.getCount()", throwable);
    }
    return i;
  }

  public void setWindow(CursorWindow window)
  {
    super.setWindow(window);
  }

  public void close()
  {
    try
    {
      super.close();
      // Runs only if super.close succeeds.
      this.mFastCache.clear();
    }
    catch (Throwable throwable)
    {
      handleException(throwable);
    }
  }

  public void deactivate()
  {
    try
    {
      super.deactivate();
    }
    catch (Throwable throwable)
    {
      handleException(throwable);
    }
  }

  public int getColumnCount()
  {
    int i = 0;
    try
    {
      i = super.getColumnCount();
    }
    catch (Throwable throwable)
    {
      handleException(throwable);
    }
    return i;
  }

  public int getColumnIndex(String columnName)
  {
    int i = -1;
    try
    {
      i = super.getColumnIndex(columnName);
    }
    catch (Throwable throwable)
    {
      handleException(throwable);
    }
    return i;
  }

  /**
   * Failures are logged and turned into -1, so this does not throw for an unknown column.
   */
  public int getColumnIndexOrThrow(String columnName)
    throws IllegalArgumentException
  {
    int i = -1;
    try
    {
      i = super.getColumnIndexOrThrow(columnName);
    }
    catch (Throwable throwable)
    {
      handleException(throwable);
    }
    return i;
  }

  public String getColumnName(int columnIndex)
  {
    String columnName = null;
    try
    {
      columnName = super.getColumnName(columnIndex);
    }
    catch (Throwable throwable)
    {
      handleException(throwable);
    }
    return columnName;
  }

  public String[] getColumnNames()
  {
    String[] columnNames = null;
    try
    {
      columnNames = super.getColumnNames();
    }
    catch (Throwable throwable)
    {
      handleException(throwable);
    }
    return columnNames;
  }

  // Pending rows carry no rowid column, so shift the index when the cursor has one
  private int convertColumnIndex(int columnIndex)
  {
    // For example, when a rowid column is present, cursor column 3 maps to pending column 2.
    return this.mRowIdColumnIndex > -1 ? columnIndex - 1 : columnIndex;
  }

  /**
   * Same pattern as the other typed getters. With 5 database rows and mPos 6, the value comes from
   * pending row 1. If no provider is set, a pending position gives the default. A provider value
   * of another type fails the cast and is logged, and the getter then returns its default.
   */
  public byte[] getBlob(int columnIndex)
  {
    byte[] blob = null;
    try
    {
      if ((this.mPos >= this.mOrigCount) && (this.mPos < getCount()))
      {
        int pendingIndex = this.mPos - this.mOrigCount;
        if (this.mPendingDataProvider != null)
          blob = (byte[])this.mPendingDataProvider.getValue(pendingIndex, convertColumnIndex(columnIndex));
      }
      else
      {
        blob = super.getBlob(columnIndex);
      }
    }
    catch (Throwable throwable)
    {
      handleException(throwable);
    }
    return blob;
  }

  public String getString(int columnIndex)
  {
    String value = null;
    try
    {
      if ((this.mPos >= this.mOrigCount) && (this.mPos < getCount()))
      {
        int pendingIndex = this.mPos - this.mOrigCount;
        if (this.mPendingDataProvider != null)
          value = (String)this.mPendingDataProvider.getValue(pendingIndex, convertColumnIndex(columnIndex));
      }
      else
      {
        value = super.getString(columnIndex);
      }
    }
    catch (Throwable throwable)
    {
      handleException(throwable);
    }
    return value;
  }

  public short getShort(int columnIndex)
  {
    short value = 0;
    try
    {
      if ((this.mPos >= this.mOrigCount) && (this.mPos < getCount()))
      {
        int pendingIndex = this.mPos - this.mOrigCount;
        if (this.mPendingDataProvider != null)
          value = ((Short)this.mPendingDataProvider.getValue(pendingIndex, convertColumnIndex(columnIndex))).shortValue();
      }
      else
      {
        value = super.getShort(columnIndex);
      }
    }
    catch (Throwable throwable)
    {
      handleException(throwable);
    }
    return value;
  }

  /**
   * Returns -1 on any failure, while the other numeric getters return 0.
   */
  public int getInt(int columnIndex)
  {
    int value = 0;
    try
    {
      if ((this.mPos >= this.mOrigCount) && (this.mPos < getCount()))
      {
        int pendingIndex = this.mPos - this.mOrigCount;
        if (this.mPendingDataProvider != null)
          value = ((Integer)this.mPendingDataProvider.getValue(pendingIndex, convertColumnIndex(columnIndex))).intValue();
      }
      else
      {
        value = super.getInt(columnIndex);
      }
    }
    catch (Throwable throwable)
    {
      handleException(throwable);
      value = -1;
    }
    return value;
  }

  public long getLong(int columnIndex)
  {
    long value = 0L;
    try
    {
      if ((this.mPos >= this.mOrigCount) && (this.mPos < getCount()))
      {
        int pendingIndex = this.mPos - this.mOrigCount;
        // A failure while reading a pending value gives -1 and is logged under its own tag. A
        // failure while reading a database row still falls to the outer catch and gives 0.
        try
        {
          if (this.mPendingDataProvider != null)
            value = ((Long)this.mPendingDataProvider.getValue(pendingIndex, convertColumnIndex(columnIndex))).longValue();
        }
        catch (Exception exception)
        {
          Envi.log().w("SmartDB", "exception when getLong at column " + columnIndex + " from cache at pos " + pendingIndex, null);
          value = -1L;
        }
      }
      else
      {
        value = super.getLong(columnIndex);
      }
    }
    catch (Throwable throwable)
    {
      handleException(throwable);
    }
    return value;
  }

  public float getFloat(int columnIndex)
  {
    float value = 0.0F;
    try
    {
      if ((this.mPos >= this.mOrigCount) && (this.mPos < getCount()))
      {
        int pendingIndex = this.mPos - this.mOrigCount;
        if (this.mPendingDataProvider != null)
          value = ((Float)this.mPendingDataProvider.getValue(pendingIndex, convertColumnIndex(columnIndex))).floatValue();
      }
      else
      {
        value = super.getFloat(columnIndex);
      }
    }
    catch (Throwable throwable)
    {
      handleException(throwable);
    }
    return value;
  }

  public double getDouble(int columnIndex)
  {
    double value = 0.0D;
    try
    {
      if ((this.mPos >= this.mOrigCount) && (this.mPos < getCount()))
      {
        int pendingIndex = this.mPos - this.mOrigCount;
        if (this.mPendingDataProvider != null)
          value = ((Double)this.mPendingDataProvider.getValue(pendingIndex, convertColumnIndex(columnIndex))).doubleValue();
      }
      else
      {
        value = super.getDouble(columnIndex);
      }
    }
    catch (Throwable throwable)
    {
      handleException(throwable);
    }
    return value;
  }

  private void handleException(Throwable throwable)
  {
    Envi.log().e(TAG, "handle exception", throwable);
  }

  /**
   * Positions are counted from the first pending row. Column indexes arrive with the rowid shift
   * already applied.
   */
  public static abstract interface PendingDataProvider
  {
    public abstract IDBCacheDataWrapper getData(int position);

    public abstract Object getValue(int position, int columnIndex);
  }

  /**
   * Holds a selection and a sort order. Within this cursor it is only stored and returned through
   * setFilter and getFilter.
   */
  public static class CursorFilter
  {
    public String selection;
    public String sortOrder;

    public CursorFilter(String selection, String sortOrder)
    {
      this.selection = selection;
      this.sortOrder = sortOrder;
    }
  }
}
