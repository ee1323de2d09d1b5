/*
 * Records when a local file was uploaded, in the SmartDB table "LocalPhotoUploadRecordTB": the
 * file path goes in the UNIKEY column and the time in UPLOADDATE. DB_CREATOR declares both
 * columns, version 9 and newest-first sorting, and rebuilds records from a Cursor; writeTo
 * supplies the same two columns. save posts the write to a background handler thread. There a
 * lazily created, shared DataManager updates the row keyed by the path.
 */
package com.syteria.album.business.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.syteria.lib.wrapper.db.IDBManagerWrapper;
import com.jalnovik.app.Qzone;
import com.tencent.component.cache.smartdb.DbCacheData;
import com.tencent.component.cache.smartdb.SmartDBManager;
import com.tencent.component.cache.smartdb.SmartDbCacheService;
import com.tencent.component.utils.handler.HandlerThreadFactory;

import dalvik.system.Zygote;

public class LocalPhotoUploadRecord extends DbCacheData {

   public static String COLUMN_UNIKEY;
   public static String COLUMN_UPLOADDATE = "UPLOADDATE";
   public static IDBCacheDataWrapper.DbCreator<LocalPhotoUploadRecord> DB_CREATOR;
   private static final String GroupTableName = "LocalPhotoUploadRecordTB";
   private static final String TAG = "LocalPhotoUploadRecord";
   public static String UNIKEY_TYPE;
   public static String UPLOADDATE_TYPE;
   private static DataManager mDataMgr;
   public String mFilePath;
   public long mUploadDate;


   static {
      COLUMN_UNIKEY = "UNIKEY";
      UNIKEY_TYPE = "TEXT";
      UPLOADDATE_TYPE = "LONG";
      DB_CREATOR = new IDBCacheDataWrapper.DbCreator() {
         {
            Zygote.class.getName();
         }

         @Override
         public String sortOrder() {
            // Sorts by UPLOADDATE descending, so the most recent upload comes first.
            return LocalPhotoUploadRecord.COLUMN_UPLOADDATE + " DESC";
         }
         @Override
         public int version() {
            return 9;
         }
         @Override
         public IDBCacheDataWrapper.Structure[] structure() {
            return new IDBCacheDataWrapper.Structure[]{new IDBCacheDataWrapper.Structure(LocalPhotoUploadRecord.COLUMN_UNIKEY, LocalPhotoUploadRecord.UNIKEY_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoUploadRecord.COLUMN_UPLOADDATE, LocalPhotoUploadRecord.UPLOADDATE_TYPE)};
         }
         public LocalPhotoUploadRecord parseCursor(Cursor cursor) {
            LocalPhotoUploadRecord record = new LocalPhotoUploadRecord();
            // The UNIKEY column holds the file path, mirroring writeTo.
            record.mFilePath = cursor.getString(cursor.getColumnIndex(LocalPhotoUploadRecord.COLUMN_UNIKEY));
            record.mUploadDate = cursor.getLong(cursor.getColumnIndex(LocalPhotoUploadRecord.COLUMN_UPLOADDATE));
            return record;
         }
         @Override
         public IDBCacheDataWrapper createFromCursor(Cursor cursor) {
            return this.parseCursor(cursor);
         }
      };
   }

   public LocalPhotoUploadRecord() {
      Zygote.class.getName();
   }

   public static DataManager getDataCacheMgr() {
      // Created and opened on first use, then reused. If its manager later closes, the same
      // DataManager is still returned with isOpen false, and saveRecord then writes nothing.
      if(mDataMgr == null) {
         mDataMgr = new DataManager();
         mDataMgr.open();
      }

      return mDataMgr;
   }

   public void init(String filePath, long uploadDate) {
      // Only sets fields; nothing is stored until save runs.
      this.mFilePath = filePath;
      this.mUploadDate = uploadDate;
   }

   public void save() {
      // The Runnable keeps a reference to this record, so the values written are those its fields
      // hold when the task runs, not when save was called.
      HandlerThreadFactory.getHandlerThread("Qzone_BackGround_HandlerThread").post(new Runnable() {
         {
            Zygote.class.getName();
         }

         @Override
         public void run() {
            if(LocalPhotoUploadRecord.getDataCacheMgr() != null) {
               LocalPhotoUploadRecord.getDataCacheMgr().saveRecord(LocalPhotoUploadRecord.this);
            }

         }
      });
   }

   @Override
   public void writeTo(ContentValues values) {
      values.put(COLUMN_UNIKEY, this.mFilePath);
      // The long is boxed so the ContentValues overload taking a Long is used.
      values.put(COLUMN_UPLOADDATE, Long.valueOf(this.mUploadDate));
   }

   public static class DataManager {

      public SmartDBManager dbManager;


      public DataManager() {
         Zygote.class.getName();
      }

      public SmartDBManager getDbManager() {
         return this.dbManager;
      }

      public boolean isOpen() {
         boolean open;
         if(this.dbManager != null && !this.dbManager.isClosed()) {
            open = true;
         } else {
            open = false;
         }

         return open;
      }

      public void open() {
         this.dbManager = SmartDbCacheService.getInstance(Qzone.getContext()).getCacheManager(LocalPhotoUploadRecord.class, 0L, "LocalPhotoUploadRecordTB");
         this.dbManager.addCloseListener(new IDBManagerWrapper.OnCloseListener() {
            {
               Zygote.class.getName();
            }

            @Override
            public void onClosed(IDBManagerWrapper wrapper) {
               // Clearing the reference makes isOpen false after a close, so saveRecord stops
               // writing.
               DataManager.this.dbManager = null;
            }
         });
      }

      public void saveRecord(LocalPhotoUploadRecord record) {
         if(record != null && this.isOpen()) {
            // Builds a key clause such as UNIKEY= '/sdcard/a.jpg' with sqlEscapeString. The whole
            // write is skipped for a null record or a closed manager.
            String where = new StringBuilder(String.valueOf(LocalPhotoUploadRecord.COLUMN_UNIKEY)).append("= ").append(record.mFilePath == null ? "null" : DatabaseUtils.sqlEscapeString(record.mFilePath)).toString();
            this.getDbManager().update(record, where);
         }

      }
   }
}
