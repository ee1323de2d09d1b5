/*
 * Stores one recommended local-photo event group as a row of the LocalPhotoEventGroupTB table and
 * derives display strings from it. writeTo flattens the fields into ContentValues, marshalling the
 * photo list, the extension map and the travel sub-groups to Parcel byte blobs, and
 * DB_CREATOR.parseCursor reverses that column by column. The static DataManager, created lazily by
 * getDataCacheMgr, holds the SmartDBManager. save hands the object to saveData, which first
 * deletes rows with the same create day and source and then inserts. refreshExtraData must run
 * before the two unsaved counters are read, since it prunes missing files and recounts unexposed
 * and unuploaded photos.
 */
package com.syteria.album.business.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.text.TextUtils;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.syteria.lib.wrapper.db.IDBManagerWrapper;
import com.syteria.util.LocalPhotoRecommendUtil;
import com.syteria.util.LocalPhotoRecommendUtil.LocalPhotoData;
import com.syteria.util.LocalPhotoRecommendUtil.LocalPhotoGroup;
import com.syteria.util.LocalPhotoTravelSubGroupInfo;
import com.syteria.util.LocalPhotoUploadRecordManager;
import com.jalnovik.app.Qzone;
import com.jalnovik.utils.StringUtil;
import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.ParcelableWrapper;
import com.tencent.component.app.common.SmartParcelable;
import com.tencent.component.cache.smartdb.DbCacheData;
import com.tencent.component.cache.smartdb.SmartDBManager;
import com.tencent.component.cache.smartdb.SmartDbCacheService;

import cooperation.qzone.LbsDataV2;

import dalvik.system.Zygote;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class LocalPhotoEventGroupCacheData extends DbCacheData implements SmartParcelable {
   /**
    * Day names in Monday-first order, indexed by the shifted weekday number computed in
    * getSingleLocation and getDayOfWeekStr.
    */
   private static final String[] DAY_OF_WEEKS = new String[]{"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
   private static final long ONE_DAY_MS = 86400000L;
   /**
    * Built by getDataCacheMgr on first use and shared by every instance afterwards; once set it is
    * never replaced.
    */
   private static LocalPhotoEventGroupCacheData.DataManager mDataMgr;
   private static final String GroupTableName = "LocalPhotoEventGroupTB";
   private static final String TAG = "LocalPhotoEventGroupCacheData";
   /**
    * Each COLUMN_ constant names a table column and the matching _TYPE constant gives its declared
    * SQL type. structure(), writeTo and parseCursor all use these pairs, so adding or renaming a
    * column means changing all three.
    */
   public static String COLUMN_UNIKEY = "UNIKEY";
   public static String UNIKEY_TYPE = "TEXT";
   public static String COLUMN_PHOTOCNT = "PHOTOCNT";
   public static String PHOTOCNT_TYPE = "INTEGER";
   public static String COLUMN_STARTDATE = "STARTDATE";
   public static String STARTDATE_TYPE = "LONG";
   public static String COLUMN_GROUPCREATEDAYSTARTDATE = "GROUPCREATEDAYSTARTDATE";
   public static String GROUPCREATEDAYSTARTDATE_TYPE = "LONG";
   public static String COLUMN_GROUPFIRSTSAVETIME = "GROUPFIRSTSAVETIME";
   public static String GROUPFIRSTSAVETIME_TYPE = "LONG";
   public static String COLUMN_PHOTOCLOSETIMES = "CLOSETIMES";
   public static String CLOSETIMES_TYPE = "INTEGER";
   public static String COLUMN_CHECKSOURCE = "CHECKSOURCE";
   public static String CHECKSOURCE_TYPE = "INTEGER";
   public static String COLUMN_PHOTOSARRAY = "PHOTOSARRAY";
   public static String PHOTOSARRAY_TYPE = "BLOB";
   public static String COLUMN_GROUPEXTSARRAY = "GROUPEXTSARRAY";
   public static String GROUPEXTSARRAY_TYPE = "BLOB";
   public static String COLUMN_TRAVELGROUPARRAY = "TRAVELGROUPARRAY";
   public static String TRAVELGROUPARRAY_TYPE = "BLOB";
   public static String COLUMN_POINAMEFLAG = "POINAMEFLAG";
   public static String POINAMEFLAG_TYPE = "INTEGER";
   public static String COLUMN_FESTIVALNAMEFLAG = "FESTIVALNAMEFLAG";
   public static String FESTIVALNAMEFLAG_TYPE = "INTEGER";
   public static String COLUMN_POINAME = "POINAME";
   public static String POINAME_TYPE = "TEXT";
   public static String COLUMN_CITYNAME = "CITYNAME";
   public static String CITYNAME_TYPE = "TEXT";
   public static String COLUMN_FESTIVALNAME = "FESTIVALNAME";
   public static String FESTIVALNAME_TYPE = "TEXT";
   public static String COLUMN_DOCITYGROUPFLAG = "CITYGROUPFLAG";
   public static String DOCITYGROUPFLAG_TYPE = "TEXT";
   public static String COLUMN_HASVIDEOFLAG = "GROUPHASVIDEOFLAG";
   public static String GROUPHASVIDEOFLAG_TYPE = "INTEGER";
   public static String COLUMN_ISGIFFLAG = "GROUPISGIFFLAG";
   public static String ISGIFFLAG_TYPE = "INTEGER";
   public static String COLUMN_HISTORYDAYGROUPFLAG = "HISTORYDAYGROUPFLAG";
   public static String DOHISTORYDAYGROUPFLAG_TYPE = "INTEGER";
   public static String COLUMN_ISFROMIMPORT = "GROUPISFROMIMPORT";
   public static String GROUPISFROMIMPORT_TYPE = "INTEGER";
   public static String COLUMN_GROUPPRIORITY = "GROUPPRIORITYFLAG";
   public static String DOGROUPPRIORITYFLAG_TYPE = "INTEGER";
   public static String COLUMN_ISHASBABY = "GROUPISHASBABY";
   public static String GROUPISHASBABY_TYPE = "INTEGER";
   public static String COLUMN_SUBTITLENAME = "SUBTITLENAME";
   public static String SUBTITLENAME_TYPE = "TEXT";
   public static String COLUMN_GROUPIDNAME = "GROUPIDNAME";
   public static String GROUPIDNAME_TYPE = "TEXT";
   @NeedParcel
   public String mUniKey;
   @NeedParcel
   public int mPhotoCnt;
   @NeedParcel
   public long mStartDate;
   @NeedParcel
   public long mGroupCreateDayStartTime;
   @NeedParcel
   public long mCacheFirstSaveTime;
   @NeedParcel
   public int mCloseTimes;
   @NeedParcel
   public int mSource;
   @NeedParcel
   public ArrayList<LocalPhotoData> mListLocalPhotoDatas;
   @NeedParcel
   public Map<String, Object> mGroupExt;
   @NeedParcel
   public ArrayList<LocalPhotoTravelSubGroupInfo> mTravelGroupEachGroupInfo;
   @NeedParcel
   public boolean mHasFetchedPoiNameInfo;
   @NeedParcel
   public boolean mHasFetchedFestivalNameInfo;
   @NeedParcel
   public String mCachePoiName;
   @NeedParcel
   public String mCityName;
   @NeedParcel
   public String mCacheFestivalName;
   @NeedParcel
   public String mSummery;
   @NeedParcel
   public boolean mHasVideo;
   @NeedParcel
   public boolean mIsGif;
   @NeedParcel
   public boolean mIsHistoryDayGroup;
   @NeedParcel
   public boolean mIsFromImport;
   @NeedParcel
   public int mGroupPriorityValue;
   @NeedParcel
   public boolean mGroupHasBaby;
   @NeedParcel
   public String mSubTitle;
   @NeedParcel
   public String mGroupId;
   /**
    * Not annotated and not written by writeTo, so it exists only in memory. When non-empty it
    * takes precedence over mCacheFestivalName in getSingleLocation.
    */
   public String festivalName;
   /**
    * Derived counters that are not persisted. Both are 0 after construction or parsing and are
    * recomputed by refreshExtraData; updateAllPhotosExposured zeroes the first.
    */
   public int mUnExposuredPhotos;
   public int mUnUploadPhotos;
   /**
    * Turns table rows into instances and describes the table's columns. Its structure list,
    * parseCursor and the outer writeTo must stay in step.
    */
   public static IDBCacheDataWrapper.DbCreator<LocalPhotoEventGroupCacheData> DB_CREATOR = new IDBCacheDataWrapper.RawDbCreator() {
      {
         Zygote.class.getName();
      }

      public IDBCacheDataWrapper createFromCursor(Cursor cursor) {
         return parseCursor(cursor);
      }

      // Reads each column by name, so the column order in the row does not matter. Each blob is
      // unmarshalled into a Parcel that is rewound to position 0 before reading, because
      // unmarshall leaves the position at the end of the data. A null blob leaves the matching
      // field null.
      public LocalPhotoEventGroupCacheData parseCursor(Cursor cursor) {
         LocalPhotoEventGroupCacheData groupCacheData = new LocalPhotoEventGroupCacheData();
         Parcel ps = Parcel.obtain();

         try {
            groupCacheData.mUniKey = cursor.getString(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_UNIKEY));
            groupCacheData.mPhotoCnt = cursor.getInt(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_PHOTOCNT));
            groupCacheData.mStartDate = cursor.getLong(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_STARTDATE));
            groupCacheData.mGroupCreateDayStartTime = cursor.getLong(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_GROUPCREATEDAYSTARTDATE));
            groupCacheData.mCacheFirstSaveTime = cursor.getLong(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_GROUPFIRSTSAVETIME));
            groupCacheData.mCloseTimes = cursor.getInt(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_PHOTOCLOSETIMES));
            groupCacheData.mSource = cursor.getInt(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_CHECKSOURCE));
            // The photo list uses ps, the Parcel obtained above, which the finally block releases.
            byte[] blob = cursor.getBlob(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_PHOTOSARRAY));
            if(blob != null) {
               ps.unmarshall(blob, 0, blob.length);
               ps.setDataPosition(0);
               groupCacheData.mListLocalPhotoDatas = ParcelableWrapper.createArrayListFromParcel(ps);
            }

            blob = cursor.getBlob(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_GROUPEXTSARRAY));
            if(blob != null) {
               Parcel extParcel = Parcel.obtain();
               extParcel.unmarshall(blob, 0, blob.length);
               extParcel.setDataPosition(0);
               groupCacheData.mGroupExt = ParcelableWrapper.readHashMap(extParcel, ParcelableWrapper.class.getClassLoader());
               extParcel.recycle();
            }

            byte[] travelBlob = cursor.getBlob(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_TRAVELGROUPARRAY));
            if(travelBlob != null) {
               Parcel travelParcel = Parcel.obtain();
               travelParcel.unmarshall(travelBlob, 0, travelBlob.length);
               travelParcel.setDataPosition(0);
               groupCacheData.mTravelGroupEachGroupInfo = ParcelableWrapper.createArrayListFromParcel(travelParcel);
               travelParcel.recycle();
            }

            // Booleans come back from the 1/0 integers written by writeTo; any non-zero value
            // reads as true.
            groupCacheData.mHasFetchedPoiNameInfo = cursor.getInt(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_POINAMEFLAG)) != 0;
            groupCacheData.mHasFetchedFestivalNameInfo = cursor.getInt(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_FESTIVALNAMEFLAG)) != 0;
            groupCacheData.mCachePoiName = cursor.getString(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_POINAME));
            groupCacheData.mCityName = cursor.getString(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_CITYNAME));
            groupCacheData.mCacheFestivalName = cursor.getString(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_FESTIVALNAME));
            groupCacheData.mSummery = cursor.getString(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_DOCITYGROUPFLAG));
            groupCacheData.mHasVideo = cursor.getInt(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_HASVIDEOFLAG)) != 0;
            groupCacheData.mIsGif = cursor.getInt(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_ISGIFFLAG)) != 0;
            groupCacheData.mIsHistoryDayGroup = cursor.getInt(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_HISTORYDAYGROUPFLAG)) != 0;
            groupCacheData.mIsFromImport = cursor.getInt(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_ISFROMIMPORT)) != 0;
            groupCacheData.mGroupPriorityValue = cursor.getInt(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_GROUPPRIORITY));
            groupCacheData.mGroupHasBaby = cursor.getInt(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_ISHASBABY)) == 0?false:true;
            groupCacheData.mSubTitle = cursor.getString(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_SUBTITLENAME));
            groupCacheData.mGroupId = cursor.getString(cursor.getColumnIndex(LocalPhotoEventGroupCacheData.COLUMN_GROUPIDNAME));
         } catch (Exception ex) {
            // The object is still returned: fields read before the failure keep their values,
            // later ones keep Java defaults, and the key is emptied.
            groupCacheData.mUniKey = "";
         } finally {
            ps.recycle();
         }

         return groupCacheData;
      }

      // Lists twenty-four columns in the same order that writeTo puts them.
      public IDBCacheDataWrapper.Structure[] structure() {
         IDBCacheDataWrapper.Structure[] structs = new IDBCacheDataWrapper.Structure[]{new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_UNIKEY, LocalPhotoEventGroupCacheData.UNIKEY_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_PHOTOCNT, LocalPhotoEventGroupCacheData.PHOTOCNT_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_STARTDATE, LocalPhotoEventGroupCacheData.STARTDATE_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_GROUPCREATEDAYSTARTDATE, LocalPhotoEventGroupCacheData.GROUPCREATEDAYSTARTDATE_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_GROUPFIRSTSAVETIME, LocalPhotoEventGroupCacheData.GROUPFIRSTSAVETIME_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_PHOTOCLOSETIMES, LocalPhotoEventGroupCacheData.CLOSETIMES_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_CHECKSOURCE, LocalPhotoEventGroupCacheData.CHECKSOURCE_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_PHOTOSARRAY, LocalPhotoEventGroupCacheData.PHOTOSARRAY_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_GROUPEXTSARRAY, LocalPhotoEventGroupCacheData.GROUPEXTSARRAY_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_TRAVELGROUPARRAY, LocalPhotoEventGroupCacheData.TRAVELGROUPARRAY_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_POINAMEFLAG, LocalPhotoEventGroupCacheData.POINAMEFLAG_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_FESTIVALNAMEFLAG, LocalPhotoEventGroupCacheData.FESTIVALNAMEFLAG_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_POINAME, LocalPhotoEventGroupCacheData.POINAME_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_CITYNAME, LocalPhotoEventGroupCacheData.CITYNAME_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_FESTIVALNAME, LocalPhotoEventGroupCacheData.FESTIVALNAME_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_DOCITYGROUPFLAG, LocalPhotoEventGroupCacheData.DOCITYGROUPFLAG_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_HASVIDEOFLAG, LocalPhotoEventGroupCacheData.GROUPHASVIDEOFLAG_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_ISGIFFLAG, LocalPhotoEventGroupCacheData.ISGIFFLAG_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_HISTORYDAYGROUPFLAG, LocalPhotoEventGroupCacheData.DOHISTORYDAYGROUPFLAG_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_ISFROMIMPORT, LocalPhotoEventGroupCacheData.GROUPISFROMIMPORT_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_GROUPPRIORITY, LocalPhotoEventGroupCacheData.DOGROUPPRIORITYFLAG_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_ISHASBABY, LocalPhotoEventGroupCacheData.GROUPISHASBABY_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_SUBTITLENAME, LocalPhotoEventGroupCacheData.SUBTITLENAME_TYPE), new IDBCacheDataWrapper.Structure(LocalPhotoEventGroupCacheData.COLUMN_GROUPIDNAME, LocalPhotoEventGroupCacheData.GROUPIDNAME_TYPE)};
         return structs;
      }

      public String indexRawSql(String table) {
         return null;
      }

      public String queryRawSql(String table, String columns, String selections, String sortOrder) {
         return null;
      }

      // Returns the number of rows deleted. It returns 0 when db is null or when an exception is
      // thrown before a delete completes.
      public int delRawSql(SQLiteDatabase db, String table, String where) {
         int count = 0;

         try {
            if(db != null) {
               // Conditions that are empty, contain no '=', or contain an and/or joiner go to
               // SQLiteDatabase.delete unchanged. An empty or null condition there removes every
               // row of the table.
               if(TextUtils.isEmpty(where) || !where.contains("=") || where.contains(" and ") || where.contains(" AND ") || where.contains(" or ") || where.contains(" OR ")) {
                  count = db.delete(table, where, (String[])null);
                  return count;
               }

               // a single "key=value" condition is turned into a bound parameter
               String[] ss = where.split("=");
               // Example: "UNIKEY='1-1500000000'" splits into UNIKEY and '1-1500000000'; the
               // quotes are stripped and delete runs with "UNIKEY=? " and the argument
               // 1-1500000000. For "A == 5" the second piece is empty, so the raw condition below
               // is used. Only ss[1] is read, so a value containing a further '=' is cut at that
               // point.
               if(ss != null && ss.length > 1 && !TextUtils.isEmpty(ss[0]) && !TextUtils.isEmpty(ss[1])) {
                  String key = ss[0].trim();
                  String value = ss[1].trim().replace("\'", "");
                  if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                     return db.delete(table, key + "=? ", new String[]{value});
                  }
               }

               count = db.delete(table, where, (String[])null);
            }
         } catch (Exception e) {
            ;
         }

         return count;
      }

      // Newest groups come first.
      public String sortOrder() {
         return LocalPhotoEventGroupCacheData.COLUMN_STARTDATE + " DESC";
      }

      public int version() {
         return 16;
      }
   };

   /**
    * Apart from the two counters, every field keeps its Java default, so mListLocalPhotoDatas is
    * null until it is set.
    */
   public LocalPhotoEventGroupCacheData() {
      // keeps a reference to dalvik.system.Zygote
      Zygote.class.getName();
      this.mUnExposuredPhotos = 0;
      this.mUnUploadPhotos = 0;
   }

   /**
    * True when fewer photos are unexposed than mPhotoCnt. Right after parsing, mUnExposuredPhotos
    * is 0, so any group with photos reads as exposed until refreshExtraData recounts.
    */
   public boolean isHasExposured() {
      return this.mUnExposuredPhotos < this.mPhotoCnt;
   }

   /**
    * A group counts as closed after the first addCloseTimes call.
    */
   public boolean isHasClosed() {
      return this.mCloseTimes > 0;
   }

   /**
    * Removes every listed photo by equals and then resyncs mPhotoCnt to the list size. A null or
    * empty argument changes nothing and returns false. Null entries in photosRemove also remove
    * null entries from the list.
    */
   public boolean removePhotos(ArrayList<LocalPhotoData> photosRemove) {
      boolean hasChange = false;
      if(photosRemove != null && photosRemove.size() > 0) {
         this.mListLocalPhotoDatas.removeAll(photosRemove);
         this.mPhotoCnt = this.mListLocalPhotoDatas.size();
         hasChange = true;
      }

      return hasChange;
   }

   /**
    * Example: 1500000000 seconds becomes 1500000000000 ms.
    */
   public long getStartDateMills() {
      return this.mStartDate * 1000L;
   }

   /**
    * Counts the local calendar-day boundaries crossed between the start and now. Adding the raw
    * zone offset to both instants before dividing by 86400000 turns each quotient into a local day
    * number. Example at UTC+8 (offset 28800000): a start at 23:00 local and now at 01:00 local the
    * next day are two hours apart but give 1. Daylight saving is not included, because
    * getRawOffset excludes it.
    */
   public long getElapsedNaturalDays() {
      long timeZoneOffset = (long)Calendar.getInstance().getTimeZone().getRawOffset();
      long nowMsWithOffset = System.currentTimeMillis() + timeZoneOffset;
      long nowDays = nowMsWithOffset / 86400000L;
      long startMsWithOffset = this.getStartDateMills() + timeZoneOffset;
      long startDays = startMsWithOffset / 86400000L;
      return nowDays - startDays;
   }

   /**
    * Counts the list itself, unlike mPhotoCnt, which changes only in removePhotos or when callers
    * set it.
    */
   public int getPhotoNum() {
      return this.mListLocalPhotoDatas == null?0:this.mListLocalPhotoDatas.size();
   }

   public boolean hasFetchedPoiNameInfo() {
      return this.mHasFetchedPoiNameInfo;
   }

   public boolean hasFetchedFestivalNameInfo() {
      return this.mHasFetchedFestivalNameInfo;
   }

   /**
    * Builds "<label> ∙ <detail>". The label is festivalName, else mCacheFestivalName, else the
    * weekday of the start date. The detail is a POI name, taken from the first photo or else
    * mCachePoiName, when isNeedPoiName is true and one is found; otherwise it is the time-of-day
    * label from getDateDetailShow.
    */
   public String getSingleLocation(boolean isNeedPoiName) {
      StringBuilder sb = new StringBuilder();
      String poiName = null;
      String pointName = null;
      if(!StringUtil.isEmpty(this.festivalName)) {
         pointName = this.festivalName;
      } else {
         pointName = this.mCacheFestivalName;
      }

      String dayOfWeek;
      if(StringUtil.isEmpty(pointName)) {
         Calendar cal = Calendar.getInstance();
         cal.setTimeInMillis(this.mStartDate * 1000L);
         // Calendar field 7 is DAY_OF_WEEK, with Sunday=1 through Saturday=7 in every locale. The
         // value is always shifted so Monday=1 and Sunday=7, which matches the
         // Monday-first order of DAY_OF_WEEKS. For example, Sunday (1) becomes 7 and Monday (2)
         // becomes 1.
         int day = cal.get(7) - 1;
         if(day <= 0) {
            day = 7;
         }

         // The shifted value is used as the index.
         dayOfWeek = DAY_OF_WEEKS[day - 1];
      } else {
         dayOfWeek = pointName;
      }

      // With isNeedPoiName false, poiName stays null and the time-of-day branch below is always
      // taken.
      if(isNeedPoiName) {
         LbsDataV2.PoiInfo firstPoiInfo = this.getFirstPoiInfo();
         if(firstPoiInfo != null && !StringUtil.isEmpty(firstPoiInfo.poiName)) {
            poiName = firstPoiInfo.poiName;
         } else if(!StringUtil.isEmpty(this.mCachePoiName)) {
            poiName = this.mCachePoiName;
         } else {
            poiName = null;
         }
      }

      if(poiName != null && !"".equals(poiName)) {
         sb.append(dayOfWeek);
         sb.append(" ∙ ");
         sb.append(poiName);
      } else {
         String dateDetail = this.getDateDetailShow();
         sb.append(dayOfWeek);
         sb.append(" ∙ ");
         sb.append(dateDetail);
      }

      return sb.toString();
   }

   /**
    * Formats the start date with a fixed pattern in the default locale and time zone.
    */
   public String getDateShowStr() {
      SimpleDateFormat format = new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5");
      long startDate = this.getStartDateMills();
      return format.format(new Date(startDate));
   }

   /**
    * Uses the same Monday-first mapping as getSingleLocation, in the default time zone.
    */
   public String getDayOfWeekStr() {
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(this.mStartDate * 1000L);
      int day = cal.get(7) - 1;
      if(day <= 0) {
         day = 7;
      }

      String dayOfWeek = DAY_OF_WEEKS[day - 1];
      return dayOfWeek;
   }

   /**
    * Uses the last photo's mDate (in seconds) when the last entry is non-null, otherwise the group
    * start.
    */
   public String getDateDetailShow() {
      String detail = "";
      Calendar cal = Calendar.getInstance();
      long startDate = this.getStartDateMills();
      if(this.mListLocalPhotoDatas != null && this.mListLocalPhotoDatas.size() > 0 && this.mListLocalPhotoDatas.get(this.mListLocalPhotoDatas.size() - 1) != null) {
         startDate = this.mListLocalPhotoDatas.get(this.mListLocalPhotoDatas.size() - 1).mDate * 1000L;
      }

      cal.setTimeInMillis(startDate);
      // Field 11 is HOUR_OF_DAY, 0 to 23. The ranges 4-10, 11-13, 14-18, 19-22 and 23-3 cover
      // every hour, so a label is always chosen; for example, 13:30 gives hour 13 and the second
      // label.
      int hour = cal.get(11);
      if(hour >= 4 && hour < 11) {
         detail = "上午";
      } else if(hour >= 11 && hour < 14) {
         detail = "中午";
      } else if(hour >= 14 && hour < 19) {
         detail = "下午";
      } else if(hour >= 19 && hour < 23) {
         detail = "晚上";
      } else if(hour >= 23 || hour < 4) {
         detail = "深夜";
      }

      return detail;
   }

   /**
    * Attaches the POI to the photo at index only when that photo has GPS info, and returns whether
    * it did. Only the upper bound of index is checked, so callers must pass a non-negative index.
    * Nothing is saved here.
    */
   public boolean updatePhotoPoiInfo(LbsDataV2.PoiInfo mPoiInfo, int index) {
      boolean since = false;
      if(mPoiInfo != null && this.mListLocalPhotoDatas != null && index < this.mListLocalPhotoDatas.size()) {
         LocalPhotoData photoData = this.mListLocalPhotoDatas.get(index);
         if(photoData != null && photoData.mGpsInfoLocalImage != null) {
            photoData.mPoiInfo = mPoiInfo;
            since = true;
         }
      }

      return since;
   }

   /**
    * Bumps the exposure count of every non-null photo and clears the unexposed counter. The change
    * stays in memory until save is called.
    */
   public void updateAllPhotosExposured() {
      if(this.mListLocalPhotoDatas != null) {
         Iterator<LocalPhotoData> iterator = this.mListLocalPhotoDatas.iterator();

         while(iterator.hasNext()) {
            LocalPhotoData photo = iterator.next();
            if(photo != null) {
               photo.addExposureTimes();
            }
         }
      }

      this.mUnExposuredPhotos = 0;
   }

   public void addCloseTimes() {
      ++this.mCloseTimes;
   }

   /**
    * Does nothing when the manager is unavailable, because saveData checks isAvailable.
    */
   public void save() {
      if(getDataCacheMgr() != null) {
         getDataCacheMgr().saveData(this);
      }

   }

   /**
    * Recomputes both derived counters and prunes the list. Null entries and photos whose file is
    * gone are collected and removed after the loop, because removing them during iteration would
    * break the iterator. Example: five photos, one with a missing file, one already uploaded and
    * three not uploaded and never shown gives mPhotoCnt 4, mUnUploadPhotos 3 if the record still
    * says not uploaded, and mUnExposuredPhotos at least 3.
    */
   public void refreshExtraData() {
      this.mUnExposuredPhotos = 0;
      this.mUnUploadPhotos = 0;
      boolean shouldSave = false;
      ArrayList<LocalPhotoData> removePhotos = new ArrayList<LocalPhotoData>();
      if(this.mListLocalPhotoDatas != null) {
         Iterator<LocalPhotoData> iterator = this.mListLocalPhotoDatas.iterator();

         while(iterator.hasNext()) {
            LocalPhotoData photoData = iterator.next();
            if(photoData == null) {
               removePhotos.add(photoData);
               shouldSave = true;
            } else if(!this.isFileExist(photoData.mFilePath)) {
               removePhotos.add(photoData);
               shouldSave = true;
            } else {
               if(!photoData.mIsUpload) {
                  photoData.mIsUpload = LocalPhotoUploadRecordManager.getInstance().isUploaded(photoData.mFilePath);
                  // A save is triggered whenever any photo had to be checked against the upload
                  // record, even if its flag did not change.
                  shouldSave = true;
               }

               if(!photoData.mIsUpload) {
                  ++this.mUnUploadPhotos;
               }

               if(photoData.mExposureTimes < 1) {
                  ++this.mUnExposuredPhotos;
               }
            }
         }

         this.removePhotos(removePhotos);
         if(shouldSave) {
            this.save();
         }
      }

   }

   /**
    * A null path counts as missing, so refreshExtraData prunes its photo.
    */
   private boolean isFileExist(String destPath) {
      return destPath != null?(new File(destPath)).exists():false;
   }

   /**
    * Returns null for a null or empty list or a null first entry.
    */
   public LbsDataV2.PoiInfo getFirstPoiInfo() {
      if(this.mListLocalPhotoDatas != null && this.mListLocalPhotoDatas.size() > 0) {
         LocalPhotoData firstPhotoData = this.mListLocalPhotoDatas.get(0);
         if(firstPhotoData != null) {
            return firstPhotoData.mPoiInfo;
         }
      }

      return null;
   }

   /**
    * Returns the ElementBG extension only when it is a String; a missing map, a missing key or
    * another value type gives null.
    */
   public String getGroupBgUrl() {
      return this.mGroupExt == null?null:(this.mGroupExt.get("ElementBG") != null && this.mGroupExt.get("ElementBG") instanceof String?(String)this.mGroupExt.get("ElementBG"):null);
   }

   /**
    * Follows the same rules as getGroupBgUrl, for the ElementPIC key.
    */
   public String getGroupSmallPic() {
      return this.mGroupExt == null?null:(this.mGroupExt.get("ElementPIC") != null && this.mGroupExt.get("ElementPIC") instanceof String?(String)this.mGroupExt.get("ElementPIC"):null);
   }

   /**
    * Needs at least two photos, so a single-photo group returns null here even though
    * getFirstPoiInfo returns that photo's POI.
    */
   public LbsDataV2.PoiInfo getLastPoiInfo() {
      if(this.mListLocalPhotoDatas != null && this.mListLocalPhotoDatas.size() > 1) {
         LocalPhotoData lastPhotoData = this.mListLocalPhotoDatas.get(this.mListLocalPhotoDatas.size() - 1);
         if(lastPhotoData != null) {
            return lastPhotoData.mPoiInfo;
         }
      }

      return null;
   }

   /**
    * Creates and initialises the shared manager on the first call. If the database later closes,
    * the close listener clears its cacheManager, but this method keeps returning the same object,
    * whose isAvailable then stays false.
    */
   public static DataManager getDataCacheMgr() {
      if(mDataMgr == null) {
         mDataMgr = new DataManager();
         mDataMgr.init();
      }

      return mDataMgr;
   }

   /**
    * Example: source 1 and startTime 1500000000 give "1-1500000000", while a last-month-same-day
    * group gives "1-lastMonthSameDayGroup" whatever its start time. saveData overwrites mUniKey
    * with mSource and mStartDate, so this form survives only on objects that have not been saved.
    */
   public static String generateUniKey(LocalPhotoGroup groupItem) {
      StringBuilder cacheIdx = new StringBuilder();
      if(groupItem.groupType == LocalPhotoRecommendUtil.GROUP_TYPE_LAST_MONTH_SAME_DAY) {
         cacheIdx.append(groupItem.source).append("-").append("lastMonthSameDayGroup");
      } else {
         cacheIdx.append(groupItem.source).append("-").append(groupItem.startTime);
      }

      return cacheIdx.toString();
   }

   /**
    * The group kind is decided only by mGroupPriorityValue; mGroupHasBaby is not consulted.
    */
   public boolean isTravelEvent() {
      return this.mGroupPriorityValue == LocalPhotoRecommendUtil.PRIORITY_TRAVEL;
   }

   public boolean isBabyEvent() {
      return this.mGroupPriorityValue == LocalPhotoRecommendUtil.PRIORITY_BABY;
   }

   /**
    * Writes every persisted field in structure() order. The three collections become byte blobs
    * that parseCursor unmarshalls. Null strings are stored as empty strings, so after a round trip
    * they read back as "" rather than null.
    */
   public void writeTo(ContentValues value) {
      value.put(COLUMN_UNIKEY, this.mUniKey);
      value.put(COLUMN_PHOTOCNT, Integer.valueOf(this.mPhotoCnt));
      value.put(COLUMN_STARTDATE, Long.valueOf(this.mStartDate));
      value.put(COLUMN_GROUPCREATEDAYSTARTDATE, Long.valueOf(this.mGroupCreateDayStartTime));
      value.put(COLUMN_GROUPFIRSTSAVETIME, Long.valueOf(this.mCacheFirstSaveTime));
      value.put(COLUMN_PHOTOCLOSETIMES, Integer.valueOf(this.mCloseTimes));
      value.put(COLUMN_CHECKSOURCE, Integer.valueOf(this.mSource));
      Parcel photosParcel = Parcel.obtain();
      ParcelableWrapper.writeArrayListToParcel(photosParcel, 0, this.mListLocalPhotoDatas);
      byte[] photosArray = photosParcel.marshall();
      photosParcel.recycle();
      value.put(COLUMN_PHOTOSARRAY, photosArray);
      Parcel tmp = Parcel.obtain();
      ParcelableWrapper.writeMap(tmp, this.mGroupExt);
      byte[] backgroundBytes = tmp.marshall();
      tmp.recycle();
      value.put(COLUMN_GROUPEXTSARRAY, backgroundBytes);
      Parcel travelGroupParcel = Parcel.obtain();
      ParcelableWrapper.writeArrayListToParcel(travelGroupParcel, 0, this.mTravelGroupEachGroupInfo);
      byte[] travelGroupArray = travelGroupParcel.marshall();
      travelGroupParcel.recycle();
      value.put(COLUMN_TRAVELGROUPARRAY, travelGroupArray);
      value.put(COLUMN_POINAMEFLAG, Integer.valueOf(this.mHasFetchedPoiNameInfo?1:0));
      value.put(COLUMN_FESTIVALNAMEFLAG, Integer.valueOf(this.mHasFetchedFestivalNameInfo?1:0));
      String value1 = this.mCachePoiName;
      if(value1 == null) {
         value1 = "";
      }

      value.put(COLUMN_POINAME, value1);
      value1 = this.mCityName;
      if(value1 == null) {
         value1 = "";
      }

      value.put(COLUMN_CITYNAME, value1);
      value1 = this.mCacheFestivalName;
      if(value1 == null) {
         value1 = "";
      }

      value.put(COLUMN_FESTIVALNAME, value1);
      value1 = this.mSummery;
      if(value1 == null) {
         value1 = "";
      }

      value.put(COLUMN_DOCITYGROUPFLAG, value1);
      value.put(COLUMN_HASVIDEOFLAG, Integer.valueOf(this.mHasVideo?1:0));
      value.put(COLUMN_ISGIFFLAG, Integer.valueOf(this.mIsGif?1:0));
      value.put(COLUMN_HISTORYDAYGROUPFLAG, Integer.valueOf(this.mIsHistoryDayGroup?1:0));
      value.put(COLUMN_ISFROMIMPORT, Integer.valueOf(this.mIsFromImport?1:0));
      value.put(COLUMN_GROUPPRIORITY, Integer.valueOf(this.mGroupPriorityValue));
      value.put(COLUMN_ISHASBABY, Integer.valueOf(this.mGroupHasBaby?1:0));
      value1 = this.mSubTitle;
      if(value1 == null) {
         value1 = "";
      }

      value.put(COLUMN_SUBTITLENAME, value1);
      value1 = this.mGroupId;
      if(value1 == null) {
         value1 = "";
      }

      value.put(COLUMN_GROUPIDNAME, value1);
   }

   /**
    * Wraps the SmartDBManager for this table. Every operation checks isAvailable first, so calls
    * become no-ops once the manager is closed.
    */
   public static class DataManager {
      public SmartDBManager cacheManager;

      public DataManager() {
         Zygote.class.getName();
      }

      public void init() {
         // The table name passed here is the same text as GroupTableName.
         this.cacheManager = SmartDbCacheService.getInstance(Qzone.getContext()).getCacheManager(LocalPhotoEventGroupCacheData.class, 0L, "LocalPhotoEventGroupTB");
         // Asynchronous mode is switched off before the manager is used by saveData or
         // deleteByCreateDayAndSource.
         this.cacheManager.setAsyncMode(false);
         this.cacheManager.addCloseListener(new IDBManagerWrapper.OnCloseListener() {
            {
               Zygote.class.getName();
            }

            public void onClosed(IDBManagerWrapper manager) {
               // Dropping the reference makes isAvailable false, so later saves and deletes are
               // skipped rather than sent to a closed manager.
               DataManager.this.cacheManager = null;
            }
         });
      }

      public boolean isAvailable() {
         return this.cacheManager != null && !this.cacheManager.isClosed();
      }

      public void deleteByCreateDayAndSource(long groupStartDate, int sourceChecked) {
         if(this.isAvailable()) {
            // Joins two equality tests with "and", removing every row whose create-day start and
            // source both match.
            this.getManager().delete(LocalPhotoEventGroupCacheData.COLUMN_GROUPCREATEDAYSTARTDATE + " == " + groupStartDate + " and " + LocalPhotoEventGroupCacheData.COLUMN_CHECKSOURCE + " == " + sourceChecked);
         }
      }

      /**
       * Replace-style save. Rows that share the group's create day and source are deleted first,
       * then the key is rebuilt from mSource and mStartDate and the object is inserted. Example:
       * source 2 and start 1500000000 give the key "2-1500000000". Exceptions are swallowed, so an
       * insert that fails after the delete leaves no row for that day and source.
       */
      public void saveData(LocalPhotoEventGroupCacheData cacheData) {
         try {
            if(cacheData != null && this.isAvailable()) {
               this.deleteByCreateDayAndSource(cacheData.mGroupCreateDayStartTime, cacheData.mSource);
               cacheData.mUniKey = cacheData.mSource + "-" + cacheData.mStartDate;
               this.getManager().insert(cacheData);
            }
         } catch (Exception e) {
            ;
         }

      }

      public SmartDBManager getManager() {
         return this.cacheManager;
      }
   }
}
