/*
 * Stores boolean flags as integer columns of row 1 in a content provider; getValue reads them and
 * setValue writes them. Both methods are static synchronized, so calls through this class run one
 * at a time within the process. Errors are logged rather than thrown.
 */
package com.tencent.component.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContentProviderUtils {
    public static final String TAG = "ContentProviderUtils";
    public static final Uri CONTENT_URI_PHOTOMANAGER = Uri.parse("content://com.tencent.albummanage.AlbumManageContentProvider");
    public static final String CONTENT_URI_PHOTOMANAGER_QZONE_MARK = "QZONE_MARK";

    public static synchronized boolean getValue(Context context, Uri contentUri, String attribute) {
        // Returns false when the context is null, the query yields no cursor, the row is empty or
        // the stored value is 0; any value other than 0 reads as true. An empty result seeds the
        // table by inserting the attribute as false through the base URI.
        boolean ret_value = false;
        if (null != context) {
            ContentResolver resolver = context.getContentResolver();
            Uri rowUri = ContentUris.withAppendedId(contentUri, 1);
            Cursor cursor = null;
            try {
                cursor = resolver.query(rowUri, null, null, null, null);

                if (null != cursor) {
                    if (cursor.getCount() != 0) {
                        cursor.moveToNext();
                        int value = cursor.getInt(cursor.getColumnIndex(attribute));
                        ret_value = value != 0;
                    } else {
                        // 没取到值
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(attribute, false);
                        resolver.insert(contentUri, contentValues);
                    }
                }
            } catch (Exception ex) {
                LogUtil.e(TAG, ex.toString());
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return ret_value;
    }

    public static synchronized void setValue(Context context, Uri contentUri, String attribute, boolean ret_value) {
        // Only updates the existing row 1; no row is inserted here.
        if (null != context) {
            try {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(attribute, ret_value);
                resolver.update(ContentUris.withAppendedId(contentUri, 1), contentValues, null, null);
            } catch (Exception ex) {
                LogUtil.e(TAG, ex.toString());
            }
        }
    }
}
