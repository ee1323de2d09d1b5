/*
 * Queries Android's external MediaStore image and video tables through a ContentResolver and turns
 * the rows into LocalImageInfo lists and BucketInfo folder summaries. The cursor methods build a
 * selection, projection and sort order, swallow any failure and return null in that case. The list
 * builders open such a cursor, read each row and close it in a finally block. Folder lists use
 * selections that close the provider's WHERE parenthesis early so a GROUP BY collapses each folder
 * to one row. A separate count query then runs per folder, and compact merges two folder lists by
 * id, newest cover first, with camera folders moved forward.
 */
package com.tencent.component.utils.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.component.utils.DatabaseUtils;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaStoreUtils
{
  /**
   * Smallest _size, in bytes, that the latest and recent image queries accept; the two short
   * overloads pass the same 20480 literal directly.
   */
  public static final int RECENT_IMAGE_MIN_SIZE = 20480;
  /**
   * Row limit used by queryImages when no bucket id is given, so the "all images" view holds at
   * most the newest 1500 images.
   */
  public static final int RECENT_MAX_COUNT = 1500;
  /**
   * Id of the single synthetic bucket built by getLocalVideoBucket, which gathers every video
   * regardless of folder.
   */
  public static final String VIDEO_ALBUM_ID = "$VideoAlbumId";
  public static final String VIDEO_ALBUM_NAME = "本地视频";
  static final String VIDEO_BUCKET_COUNT_WHERE = "_size>0";
  static final String VIDEO_BUCKET_ORDER_BY = "date_modified DESC";
  // The closing/opening parentheses let the provider's WHERE clause carry a GROUP BY on the first column.
  static final String VIDEO_BUCKET_SELECTION = "_size>0 and mime_type='video/mp4') GROUP BY (1";
  /**
   * Columns read for each video row in getLocalVideoBucket; only _data and date_modified are read
   * there.
   */
  static final String[] VIDEO_COLUMNS;
  static final String VIDEO_ORDER_BY = "_id DESC";
  /**
   * With the GROUP BY (1) in VIDEO_BUCKET_SELECTION, these aggregates yield one row per bucket_id,
   * so element 0 must stay bucket_id.
   */
  static final String[] VIDEO_PROJECTION_BUCKET;
  /**
   * Counts distinct video paths when each video bucket's size is filled in.
   */
  private static final String[] VIDEO_PROJECTION_BUCKET_COUNT = { "DISTINCT _data" };
  private static final String BUCKET_COUNT_WHERE = "_size>0";
  /**
   * Same parenthesis trick as the video selection: the WHERE clause becomes "_size>0) GROUP BY
   * (1", grouping on bucket_id, the first PROJECTION_BUCKET column.
   */
  private static final String BUCKET_GROUP_BY = "_size>0) GROUP BY (1";
  /**
   * Orders folders by their newest image, so the most recently changed folder comes first.
   */
  private static final String BUCKET_ORDER_BY = "MAX(date_modified) DESC";
  private static final String IMAGE_ORDER_BY = "date_modified DESC";
  private static final String IMAGE_WHERE = "_size>0";
  private static final String[] PROJECTION_BUCKET;
  private static final String[] PROJECTION_BUCKET_COUNT;
  private static final String[] PROJECTION_IMAGE;

  /**
   * Fills the projection arrays; order matters because the GROUP BY (1) clauses refer to the first
   * column by position.
   */
  static
  {
    String[] videoProjectionBucket = new String[7];
    videoProjectionBucket[0] = "bucket_id";
    videoProjectionBucket[1] = "bucket_display_name";
    videoProjectionBucket[2] = "MAX(_id) as _id";
    videoProjectionBucket[3] = "date_modified";
    videoProjectionBucket[4] = "_data";
    videoProjectionBucket[5] = "mime_type";
    videoProjectionBucket[6] = "COUNT(_data) as count";
    VIDEO_PROJECTION_BUCKET = videoProjectionBucket;
    String[] videoColumns = new String[6];
    videoColumns[0] = "_id";
    videoColumns[1] = "_data";
    videoColumns[2] = "duration";
    videoColumns[3] = "date_modified";
    videoColumns[4] = "mime_type";
    videoColumns[5] = "_size";
    VIDEO_COLUMNS = videoColumns;
    String[] imageProjection = new String[4];
    imageProjection[0] = "DISTINCT _data";
    imageProjection[1] = "date_modified";
    imageProjection[2] = "latitude";
    imageProjection[3] = "longitude";
    PROJECTION_IMAGE = imageProjection;
    String[] bucketProjection = new String[4];
    bucketProjection[0] = "bucket_id";
    bucketProjection[1] = "bucket_display_name";
    bucketProjection[2] = "date_modified";
    bucketProjection[3] = "_data";
    PROJECTION_BUCKET = bucketProjection;
    String[] bucketCountProjection = new String[1];
    bucketCountProjection[0] = "DISTINCT _data";
    PROJECTION_BUCKET_COUNT = bucketCountProjection;
  }

  /**
   * The call only reads the Zygote class name and discards it; instances carry no state and every
   * method is static.
   */
  public MediaStoreUtils()
  {
    Zygote.class.getName();
  }

  /**
   * A null bucket is passed on as a null id, which selects the recent-images query instead of a
   * folder query.
   */
  public static ArrayList<LocalImageInfo> queryImages(Context context, BucketInfo bucket)
  {
    String bucketId;
    if (bucket == null)
      bucketId = null;
    else
      bucketId = bucket.getId();
    return queryImages(context, bucketId);
  }

  /**
   * Returns null when the cursor is null or has no rows, so callers must handle null rather than
   * an empty list; otherwise entries keep the cursor's newest-first order.
   */
  public static ArrayList<LocalImageInfo> queryImages(Context context, String bucketId)
  {
    Cursor cursor = null;
    ArrayList<LocalImageInfo> list = null;
    try
    {
      if (bucketId == null)
        cursor = queryRecentImageCursor(context, 1500);
      else
        cursor = queryImageCursor(context, bucketId);
      if ((cursor != null) && (cursor.getCount() > 0))
      {
        list = new ArrayList<LocalImageInfo>(cursor.getCount());
        // Both cursors used here project PROJECTION_IMAGE, so these columns are present; a missing
        // one would throw and be caught below.
        int dataIndex = cursor.getColumnIndexOrThrow("_data");
        int latitudeIndex = cursor.getColumnIndexOrThrow("latitude");
        int longitudeIndex = cursor.getColumnIndexOrThrow("longitude");
        while (cursor.moveToNext())
        {
          String path = cursor.getString(dataIndex);
          float latitude = cursor.getFloat(latitudeIndex);
          float longitude = cursor.getFloat(longitudeIndex);
          LocalImageInfo info = LocalImageInfo.create(path);
          // GPS is attached only when both coordinates are nonzero and strictly inside -181..181;
          // for example 39.9/116.4 is kept, while a latitude of exactly 0 leaves the image without
          // GPS.
          if ((info != null) && (latitude != 0.0F) && (longitude != 0.0F) && (latitude < 181.0F) && (latitude > -181.0D) && (longitude < 181.0D) && (longitude > -181.0D))
            info.setGpsInfo(new GpsInfo(latitude, longitude));
          // Rows for which LocalImageInfo.create returns null are dropped, so the list can be
          // shorter than the cursor.
          if (info != null)
            list.add(info);
        }
      }
    }
    catch (Throwable throwable)
    {
      // The error is printed and whatever list was built so far, possibly null, is returned.
      throwable.printStackTrace();
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return list;
  }

  public static Cursor queryImageCursor(Context context, BucketInfo bucket)
  {
    String bucketId = null;
    if (bucket != null)
      bucketId = bucket.getId();
    return queryImageCursor(context, bucketId);
  }

  /**
   * A null or empty bucketId queries all images with _size>0; otherwise the id is bound as an
   * argument and ANDed in front. The caller owns and must close the returned cursor, which is null
   * on failure.
   */
  public static Cursor queryImageCursor(Context context, String bucketId)
  {
    Cursor cursor = null;
    String selection = "_size>0";
    String[] selectionArgs = null;
    try
    {
      if (!isEmpty(bucketId))
      {
        selection = "bucket_id=? and " + "_size>0";
        selectionArgs = new String[] { bucketId };
      }
      ContentResolver resolver = context.getContentResolver();
      Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      String[] projection = PROJECTION_IMAGE;
      cursor = resolver.query(uri, projection, selection, selectionArgs, "date_modified DESC");
    }
    catch (Throwable throwable)
    {
    }
    return cursor;
  }

  public static Cursor queryLatestImageCursor(Context context, int count)
  {
    return queryLatestImageCursor(context, count, 20480, true);
  }

  /**
   * The limit is appended to the sort order because ContentResolver.query has no limit parameter;
   * for count 1500 and minSize 20480 the query is "_size>=20480" sorted "date_modified DESC limit
   * 1500".
   */
  public static Cursor queryLatestImageCursor(Context context, int count, int minSize, boolean notAfterNow)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("_size");
    builder.append(">=");
    builder.append(minSize);
    if (notAfterNow)
    {
      builder.append(" and ");
      builder.append("date_modified");
      builder.append("<=");
      // date_modified is stored in seconds, so the current time in milliseconds is divided by 1000
      // to exclude files dated in the future.
      builder.append(System.currentTimeMillis() / 1000L);
    }
    Cursor cursor = null;
    try
    {
      ContentResolver resolver = context.getContentResolver();
      Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      String[] projection = PROJECTION_IMAGE;
      String selection = builder.toString();
      cursor = resolver.query(uri, projection, selection, null, "date_modified DESC limit " + count);
    }
    catch (Throwable throwable)
    {
    }
    return cursor;
  }

  /**
   * Returns every JPEG, JPG, BMP or PNG image, newest first, with no size filter; the mime types
   * are bound as the four arguments.
   */
  public static Cursor queryNewImageCursor(Context context)
  {
    String[] projection = { "DISTINCT _data", "date_modified" };
    String[] mimeTypes = { "image/jpeg", "image/jpg", "image/bmp", "image/png" };
    Cursor result = null;
    try
    {
      ContentResolver resolver = context.getContentResolver();
      Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      String orderBy = "date_modified DESC";
      Cursor cursor = resolver.query(uri, projection, "mime_type=? or mime_type=? or mime_type=? or mime_type=?", mimeTypes, orderBy);
      result = cursor;
    }
    catch (Throwable throwable)
    {
    }
    return result;
  }

  /**
   * Both bounds are inclusive and arrive in milliseconds; each is divided by 1000 to match
   * date_modified in seconds, so a startTime of 5000 becomes 5.
   */
  public static Cursor queryNewImageCursor(Context context, int minSize, long startTime, long endTime)
  {
    String selection = "_size" + ">=" + minSize + " and " + "date_modified" + " >= " + startTime / 1000L + " and " + "date_modified" + " <= " + endTime / 1000L;
    Cursor result = null;
    try
    {
      ContentResolver resolver = context.getContentResolver();
      Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      String[] projection = PROJECTION_IMAGE;
      String orderBy = "date_modified DESC";
      Cursor cursor = resolver.query(uri, projection, selection, null, orderBy);
      result = cursor;
    }
    catch (Throwable throwable)
    {
    }
    return result;
  }

  /**
   * Differs from queryLatestImageCursor(Context,int) only by skipping the not-after-now check, so
   * future-dated files are included.
   */
  public static Cursor queryRecentImageCursor(Context context, int count)
  {
    return queryLatestImageCursor(context, count, 20480, false);
  }

  /**
   * True only when some row has exactly this path and a positive size; a null cursor or any
   * exception yields false.
   */
  public static boolean isImageExistInMediaDatabase(Context context, String path)
  {
    boolean exists = false;
    String[] projection = { "DISTINCT _data" };
    try
    {
      String selection = "_data=?" + " and _size>" + 0;
      Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[] { path }, null);
      if ((cursor != null) && (cursor.getCount() > 0))
        exists = true;
      if (cursor != null)
        cursor.close();
    }
    catch (Throwable throwable)
    {
    }
    return exists;
  }

  public static List<BucketInfo> queryBuckets(Context context)
  {
    Cursor cursor = null;
    List<BucketInfo> list = null;
    try
    {
      ContentResolver resolver = context.getContentResolver();
      Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      String[] projection = PROJECTION_BUCKET;
      String selection = BUCKET_GROUP_BY;
      String orderBy = BUCKET_ORDER_BY;
      cursor = resolver.query(uri, projection, selection, null, orderBy);
      // An empty result leaves list null, which is what the method returns.
      if ((cursor != null) && (cursor.getCount() > 0))
      {
        list = new ArrayList<BucketInfo>();
        while (cursor.moveToNext())
        {
          String bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
          String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
          // Rows without a folder id or name cannot form a bucket and are skipped.
          if ((isEmpty(bucketId)) || (isEmpty(bucketName)))
            continue;
          BucketInfo bucket = new BucketInfo(bucketId, bucketName);
          // Relies on BucketInfo equality to keep only the first row seen for a folder, which
          // under BUCKET_ORDER_BY is the row for its most recently changed folder.
          if (list.contains(bucket))
            continue;
          String coverPath = cursor.getString(cursor.getColumnIndex("_data"));
          long coverDate = cursor.getLong(cursor.getColumnIndex("date_modified"));
          bucket.setCover(coverPath, coverDate);
          list.add(bucket);
        }
        // Counts are filled in after the grouped cursor is read, costing one extra provider query
        // per folder.
        for (int i = 0; i < list.size(); i++)
        {
          BucketInfo bucket = list.get(i);
          String countSelection = "bucket_id='" + bucket.getId() + "' and " + "_size>0";
          int count = (int) DatabaseUtils.queryNumEntries(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET_COUNT, countSelection);
          bucket.setImageCount(count);
        }
      }
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return list;
  }

  /**
   * Mirrors queryBuckets on the video table, but the selection keeps only video/mp4 rows for the
   * folder list while the per-folder count only requires _size>0.
   */
  public static List<BucketInfo> queryVideoBuckets(Context context)
  {
    Cursor cursor = null;
    List<BucketInfo> list = null;
    try
    {
      ContentResolver resolver = context.getContentResolver();
      Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
      String[] projection = VIDEO_PROJECTION_BUCKET;
      String selection = VIDEO_BUCKET_SELECTION;
      String orderBy = VIDEO_BUCKET_ORDER_BY;
      cursor = resolver.query(uri, projection, selection, null, orderBy);
      if ((cursor != null) && (cursor.getCount() > 0))
      {
        list = new ArrayList<BucketInfo>();
        while (cursor.moveToNext())
        {
          String bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
          String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
          if ((isEmpty(bucketId)) || (isEmpty(bucketName)))
            continue;
          BucketInfo bucket = new BucketInfo(bucketId, bucketName);
          if (list.contains(bucket))
            continue;
          String coverPath = cursor.getString(cursor.getColumnIndex("_data"));
          long coverDate = cursor.getLong(cursor.getColumnIndex("date_modified"));
          bucket.setCover(coverPath, coverDate);
          list.add(bucket);
        }
        for (int i = 0; i < list.size(); i++)
        {
          BucketInfo bucket = list.get(i);
          String countSelection = "bucket_id='" + bucket.getId() + "' and " + "_size>0";
          int count = (int) DatabaseUtils.queryNumEntries(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION_BUCKET_COUNT, countSelection);
          bucket.setImageCount(count);
        }
      }
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return list;
  }

  /**
   * Builds one bucket covering all videos; grouping by _data counts each path once, so the image
   * count is the number of distinct video files. The cover is the first row under "_id DESC", the
   * highest id. A null context or no rows gives null.
   */
  public static BucketInfo getLocalVideoBucket(Context context)
  {
    Cursor cursor = null;
    BucketInfo bucket = null;
    if (context == null)
      return null;
    try
    {
      ContentResolver resolver = context.getContentResolver();
      Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
      String[] projection = VIDEO_COLUMNS;
      String selection = "_size>0) GROUP BY (_data";
      String orderBy = VIDEO_ORDER_BY;
      cursor = resolver.query(uri, projection, selection, null, orderBy);
      if ((cursor != null) && (cursor.getCount() > 0))
      {
        bucket = new BucketInfo("$VideoAlbumId", "本地视频");
        cursor.moveToNext();
        String coverPath = cursor.getString(cursor.getColumnIndex("_data"));
        long coverDate = cursor.getLong(cursor.getColumnIndex("date_modified"));
        bucket.setCover(coverPath, coverDate);
        bucket.setImageCount(cursor.getCount());
      }
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return bucket;
  }

  /**
   * Merges source into target, changing and returning target. A source bucket whose id is already
   * present adds its count to that entry; any other is inserted before the first bucket with an
   * older cover date. Example: target [A cover 300, B cover 100] plus C cover 200 gives [A, C, B].
   */
  public static List<BucketInfo> compact(List<BucketInfo> target, List<BucketInfo> source, int count)
  {
    if ((target == null) && (source == null))
    {
      target = null;
    }
    else if ((target == null) && (source != null))
    {
      // The source list itself is returned and then reordered in place.
      target = source;
    }
    else if ((target == null) || (source != null))
    {
      Iterator<BucketInfo> sourceIterator = source.iterator();
      while (sourceIterator.hasNext())
      {
        BucketInfo added = sourceIterator.next();
        boolean merged = false;
        Iterator<BucketInfo> targetIterator = target.iterator();
        while (targetIterator.hasNext())
        {
          BucketInfo existing = targetIterator.next();
          if (!existing.getId().equals(added.getId()))
            continue;
          int existingCount = existing.getImageCount();
          int addedCount = added.getImageCount();
          existing.setImageCount(existingCount + addedCount);
          merged = true;
          break;
        }
        if (merged)
          continue;
        // Insert before the first bucket whose cover is older, keeping newest first.
        int index = 0;
        boolean inserted = false;
        Iterator<BucketInfo> orderIterator = target.iterator();
        while (orderIterator.hasNext())
        {
          BucketInfo other = orderIterator.next();
          if (added.getCoverDate() <= other.getCoverDate())
          {
            index += 1;
            continue;
          }
          target.add(index, added);
          inserted = true;
          break;
        }
        // A bucket older than every existing one goes to the end.
        if (!inserted)
          target.add(added);
      }
    }
    // Camera folders are moved to the front.
    if ((target != null) && (!target.isEmpty()))
    {
      // Each bucket found at a nonzero index whose name isCameraDir accepts is removed and
      // reinserted at index 0.
      int size = target.size();
      for (int i = 0; i < size; i++)
      {
        BucketInfo bucket = target.get(i);
        if ((i != 0) && (isCameraDir(bucket.getName())))
        {
          target.remove(bucket);
          target.add(0, bucket);
        }
      }
    }
    return target;
  }

  /**
   * Matches, ignoring case, a name that is exactly "camera" or "100media"; null gives false.
   */
  static boolean isCameraDir(String name)
  {
    boolean result = false;
    if (name != null)
    {
      String lower = name.toLowerCase();
      if (lower.equalsIgnoreCase("camera"))
        result = true;
      else if (lower.equalsIgnoreCase("100media"))
        result = true;
    }
    return result;
  }

  private static boolean isEmpty(String value)
  {
    return (value == null) || (value.length() == 0);
  }
}
