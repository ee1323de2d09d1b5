/*
 * Caches per-key photo metadata in the SmartDB table "LocalPhotoExifInfoTB": a text key plus four
 * maps, each stored as the marshalled bytes of an Android Parcel. DB_CREATOR declares the five
 * columns and rebuilds an object from a Cursor, while writeTo produces the same columns. The
 * pairing of map field and column must therefore stay identical in both. One static manager,
 * shared by all instances, is opened lazily by getCacheData and save. It is set back to null when
 * it closes, through closeDB or its close listener, so the next call reopens it.
 */
package com.syteria.album.business.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.syteria.lib.wrapper.db.IDBManagerWrapper;
import com.jalnovik.app.Qzone;
import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.ParcelableWrapper;
import com.tencent.component.app.common.SmartParcelable;
import com.tencent.component.cache.smartdb.DbCacheData;
import com.tencent.component.cache.smartdb.SmartDBManager;
import com.tencent.component.cache.smartdb.SmartDbCacheService;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Map;

public class LocalPhotoExifInfoCacheData extends DbCacheData implements SmartParcelable {

   /**
    * Column names and SQL types not given here are assigned in the static block below; the key
    * column is TEXT and the four map columns are BLOB.
    */
   public static String COLUMN_PHOTOEXIFMAP = "PHOTOEXIFMAP";
   public static String COLUMN_PHOTOHASHVALUEMAP = "PHOTOHASHVALUEMAP";
   public static String COLUMN_PHOTOMARKERVALUEMAP;
   public static String COLUMN_PHOTOQUALITYMAP;
   public static String COLUMN_UNIKEY;
   public static IDBCacheDataWrapper.DbCreator<LocalPhotoExifInfoCacheData> DB_CREATOR;
   private static final String GroupTableName = "LocalPhotoExifInfoTB";
   public static String UNIKEY_TYPE;
   public static String PHOTOEXIFMAP_TYPE;
   public static String PHOTOHASHVALUEMAP_TYPE;
   public static String PHOTOMARKERVALUEMAP_TYPE;
   public static String PHOTOQULITYMAP_TYPE;
   public static SmartDBManager mDBMgr;
   @NeedParcel
   public Map<String, Object> mPhotoHasValue;
   @NeedParcel
   public Map<String, Object> mPhotoQulatity;
   @NeedParcel
   public Map<String, Object> mPhotoTimeMap;
   @NeedParcel
   public Map<String, Object> mPicMarkerResult;
   @NeedParcel
   public String mUniKey;


   static {
      COLUMN_UNIKEY = "PHOTOEXTRAUNIKEY";
      UNIKEY_TYPE = "TEXT";
      PHOTOEXIFMAP_TYPE = "BLOB";
      PHOTOQULITYMAP_TYPE = "BLOB";
      COLUMN_PHOTOQUALITYMAP = "PHOTOQULITYMAP";
      PHOTOHASHVALUEMAP_TYPE = "BLOB";
      PHOTOMARKERVALUEMAP_TYPE = "BLOB";
      COLUMN_PHOTOMARKERVALUEMAP = "PHOTOMARKERVALUEMAP";
      // Reports version 0 and no sort order; structure lists the key column first, then the four
      // blob columns.
      DB_CREATOR = new IDBCacheDataWrapper.DbCreator() {
         {
            Zygote.class.getName();
         }

         @Override
         public String sortOrder() {
            return null;
         }
         @Override
         public int version() {
            return 0;
         }
         @Override
         public IDBCacheDataWrapper.Structure[] structure() {
            return new IDBCacheDataWrapper.Structure[]{new IDBCacheDataWrapper.Structure(LocalPhotoExifInfoCacheData.COLUMN_UNIKEY, LocalPhotoExifInfoCacheData.UNIKEY_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoExifInfoCacheData.COLUMN_PHOTOEXIFMAP, LocalPhotoExifInfoCacheData.PHOTOEXIFMAP_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoExifInfoCacheData.COLUMN_PHOTOQUALITYMAP, LocalPhotoExifInfoCacheData.PHOTOQULITYMAP_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoExifInfoCacheData.COLUMN_PHOTOHASHVALUEMAP, LocalPhotoExifInfoCacheData.PHOTOHASHVALUEMAP_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoExifInfoCacheData.COLUMN_PHOTOMARKERVALUEMAP, LocalPhotoExifInfoCacheData.PHOTOMARKERVALUEMAP_TYPE)};
         }
         public LocalPhotoExifInfoCacheData parseCursor(Cursor cursor) {
            LocalPhotoExifInfoCacheData data = new LocalPhotoExifInfoCacheData();
            data.mUniKey = cursor.getString(cursor.getColumnIndex(LocalPhotoExifInfoCacheData.COLUMN_UNIKEY));
            // mPhotoTimeMap is read from the PHOTOEXIFMAP column, matching where writeTo stores
            // it; a null blob leaves the field null.
            byte[] blob = cursor.getBlob(cursor.getColumnIndex(LocalPhotoExifInfoCacheData.COLUMN_PHOTOEXIFMAP));
            Parcel parcel;
            if(blob != null) {
               parcel = Parcel.obtain();
               parcel.unmarshall(blob, 0, blob.length);
               // unmarshall leaves the read position at the end of the data, so it is reset to 0
               // before the map is read.
               parcel.setDataPosition(0);
               data.mPhotoTimeMap = ParcelableWrapper.readHashMap(parcel, ParcelableWrapper.class.getClassLoader());
               // The Parcel must not be used after recycle, so each column obtains a fresh one.
               parcel.recycle();
            }

            // The same decode steps follow for the quality, hash and marker maps, each from its
            // own column.
            blob = cursor.getBlob(cursor.getColumnIndex(LocalPhotoExifInfoCacheData.COLUMN_PHOTOQUALITYMAP));
            if(blob != null) {
               parcel = Parcel.obtain();
               parcel.unmarshall(blob, 0, blob.length);
               parcel.setDataPosition(0);
               data.mPhotoQulatity = ParcelableWrapper.readHashMap(parcel, ParcelableWrapper.class.getClassLoader());
               parcel.recycle();
            }

            blob = cursor.getBlob(cursor.getColumnIndex(LocalPhotoExifInfoCacheData.COLUMN_PHOTOHASHVALUEMAP));
            if(blob != null) {
               parcel = Parcel.obtain();
               parcel.unmarshall(blob, 0, blob.length);
               parcel.setDataPosition(0);
               data.mPhotoHasValue = ParcelableWrapper.readHashMap(parcel, ParcelableWrapper.class.getClassLoader());
               parcel.recycle();
            }

            blob = cursor.getBlob(cursor.getColumnIndex(LocalPhotoExifInfoCacheData.COLUMN_PHOTOMARKERVALUEMAP));
            if(blob != null) {
               parcel = Parcel.obtain();
               parcel.unmarshall(blob, 0, blob.length);
               parcel.setDataPosition(0);
               data.mPicMarkerResult = ParcelableWrapper.readHashMap(parcel, ParcelableWrapper.class.getClassLoader());
               parcel.recycle();
            }

            return data;
         }
         @Override
         public IDBCacheDataWrapper createFromCursor(Cursor cursor) {
            return this.parseCursor(cursor);
         }
      };
   }

   public LocalPhotoExifInfoCacheData() {
      Zygote.class.getName();
   }

   public static void closeDB() {
      // Does nothing when no manager exists or it is already closed.
      if(mDBMgr != null && !mDBMgr.isClosed()) {
         mDBMgr.close();
         mDBMgr = null;
      }

   }

   public static LocalPhotoExifInfoCacheData getCacheData(String uniKey) {
      LocalPhotoExifInfoCacheData result = null;
      if(mDBMgr == null) {
         openDB();
      }

      // For key a'b, sqlEscapeString yields the clause PHOTOEXTRAUNIKEY='a''b'. A null key gives
      // PHOTOEXTRAUNIKEY=null, which under SQL rules matches no row. Only the first matching row
      // is returned, and null when none match.
      ArrayList list = (ArrayList)mDBMgr.queryData(new StringBuilder(String.valueOf(COLUMN_UNIKEY)).append("=").append(uniKey == null ? "null" : DatabaseUtils.sqlEscapeString(uniKey)).toString(), (String)null);
      if(list != null && list.size() > 0) {
         result = (LocalPhotoExifInfoCacheData)list.get(0);
      }

      return result;
   }

   public static boolean isOpen() {
      boolean open;
      if(mDBMgr != null && !mDBMgr.isClosed()) {
         open = true;
      } else {
         open = false;
      }

      return open;
   }

   public static void openDB() {
      mDBMgr = SmartDbCacheService.getInstance(Qzone.getContext()).getCacheManager(LocalPhotoExifInfoCacheData.class, 0L, "LocalPhotoExifInfoTB");
      // The close listener resets the shared field, so isOpen then reports false and the next
      // getCacheData or save reopens the table.
      mDBMgr.addCloseListener(new IDBManagerWrapper.OnCloseListener() {
         {
            Zygote.class.getName();
         }

         @Override
         public void onClosed(IDBManagerWrapper wrapper) {
            LocalPhotoExifInfoCacheData.mDBMgr = null;
         }
      });
   }

   public void save() {
      if(mDBMgr == null) {
         openDB();
      }

      // Uses the same key clause as getCacheData, with a space after '=', so the row whose key
      // matches mUniKey is the one passed to update together with this object.
      String where = new StringBuilder(String.valueOf(COLUMN_UNIKEY)).append("= ").append(this.mUniKey == null ? "null" : DatabaseUtils.sqlEscapeString(this.mUniKey)).toString();
      mDBMgr.update(this, where);
   }

   @Override
   public void writeTo(ContentValues values) {
      values.put(COLUMN_UNIKEY, this.mUniKey);
      // Each map gets its own Parcel, which is marshalled to bytes and recycled before the next
      // one; the column each map lands in must match parseCursor.
      Parcel parcel = Parcel.obtain();
      ParcelableWrapper.writeMap(parcel, this.mPhotoTimeMap);
      byte[] bytes = parcel.marshall();
      parcel.recycle();
      values.put(COLUMN_PHOTOEXIFMAP, bytes);
      parcel = Parcel.obtain();
      ParcelableWrapper.writeMap(parcel, this.mPhotoQulatity);
      bytes = parcel.marshall();
      parcel.recycle();
      values.put(COLUMN_PHOTOQUALITYMAP, bytes);
      parcel = Parcel.obtain();
      ParcelableWrapper.writeMap(parcel, this.mPhotoHasValue);
      bytes = parcel.marshall();
      parcel.recycle();
      values.put(COLUMN_PHOTOHASHVALUEMAP, bytes);
      parcel = Parcel.obtain();
      ParcelableWrapper.writeMap(parcel, this.mPicMarkerResult);
      bytes = parcel.marshall();
      parcel.recycle();
      values.put(COLUMN_PHOTOMARKERVALUEMAP, bytes);
   }
}
