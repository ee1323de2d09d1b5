package com.tencent.component.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Media-store queries of the local album screens.
 */
public class AlbumUtil {
    public static final String RECENT_ALBUM_ID = "$RecentAlbumId";
    public static final String VIDEO_ALBUM_ID = "$VideoAlbumId";

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.ORIENTATION,
            MediaStore.MediaColumns.DURATION};

    /**
     * Newest first, at most count items: the recent album spans all buckets, the video album
     * holds every video, any other id is a media-store bucket id. Null when the query fails.
     */
    public static List<LocalMediaInfo> getAlbumMedias(Context context, String albumId, String albumName, int count, MediaFileFilter filter) {
        if (filter == null) {
            filter = MediaFileFilter.MEDIA_FILTER_DEFAULT;
        }
        boolean images = filter.showImage && !VIDEO_ALBUM_ID.equals(albumId);
        boolean videos = filter.showVideo;
        if (!images && !videos) {
            return new ArrayList<LocalMediaInfo>();
        }
        List<String> args = new ArrayList<String>();
        StringBuilder selection = new StringBuilder("(");
        if (images) {
            selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=?");
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        }
        if (videos) {
            selection.append(images ? " OR " : "").append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=?");
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        selection.append(")");
        if (albumId != null && !RECENT_ALBUM_ID.equals(albumId) && !VIDEO_ALBUM_ID.equals(albumId)) {
            selection.append(" AND ").append(MediaStore.MediaColumns.BUCKET_ID).append("=?");
            args.add(albumId);
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, PROJECTION, selection.toString(),
                    args.toArray(new String[args.size()]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (cursor == null) {
                return null;
            }
            List<LocalMediaInfo> list = new ArrayList<LocalMediaInfo>();
            while (cursor.moveToNext() && (count <= 0 || list.size() < count)) {
                LocalMediaInfo info = new LocalMediaInfo();
                info._id = cursor.getLong(0);
                info.path = cursor.getString(1);
                info.mMimeType = cursor.getString(2);
                info.fileSize = cursor.getLong(3);
                info.addedDate = cursor.getLong(4);
                info.modifiedDate = cursor.getLong(5);
                info.mediaWidth = cursor.getInt(6);
                info.mediaHeight = cursor.getInt(7);
                info.orientation = cursor.getInt(8);
                info.mDuration = cursor.getLong(9);
                list.add(info);
            }
            return list;
        } catch (RuntimeException e) {
            ImageManagerEnv.logE("AlbumUtil", "album query failed: " + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
