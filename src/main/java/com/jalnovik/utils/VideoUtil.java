/*
 * Looks up a video by its exact file path in the MediaStore external video table and copies the
 * first match's path, id, name, size and duration into a VideoFile. On SDK 14 and above it also
 * opens the file with MediaMetadataRetriever to read rotation-adjusted dimensions and a thumbnail
 * frame. An empty path returns null, and no match returns a VideoFile with default fields. A
 * failure part way returns whatever was filled before it.
 */
package com.jalnovik.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalnovik.utils.log.QZLog;

public class VideoUtil {

    public static class VideoFile {
        
        public String path;      
        public String id;        
        public String displayName;
        public Bitmap thumbnail; 
        /**
         * In bytes, from MediaStore's SIZE column.
         */
        public long size;        
        /**
         * In milliseconds, from MediaStore's DURATION column.
         */
        public long duration;    
        public int width;        
        public int height;

    }

    private static final String cameraDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dcim/Camera/";

    public static VideoFile getVideoFile(Context context, String path) {
        Cursor cursor = null;
        VideoFile videoFile = null;
        if (TextUtils.isEmpty(path))
            return videoFile;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.RESOLUTION};
        String selection = MediaStore.Video.Media.DATA + "=?";
        // The path is trimmed and must equal the stored DATA value exactly.
        String[] selectionArgs = {path.trim()};
        videoFile = new VideoFile();
        // This call sits before the try, so a null context throws out of this method instead of
        // being logged.
        ContentResolver contentResolver = context.getContentResolver();
        try {
            if ((cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                    null)) != null && cursor.moveToNext()) {
                videoFile.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                videoFile.id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                videoFile.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                videoFile.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                videoFile.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                if (Build.VERSION.SDK_INT >= 14) {
                    MediaMetadataRetriever mr = new MediaMetadataRetriever();
                    try {
                    mr.setDataSource(videoFile.path);
                    // A missing metadata value makes Integer.valueOf throw. The finally below
                    // still releases the retriever, and the outer catch returns the partly filled
                    // object.
                    Integer rotate = Integer.valueOf(mr.extractMetadata(24));

                    // Rotated videos have width and height swapped
                    if ((rotate.intValue() == 90) || (rotate.intValue() == 270)) {
                        videoFile.height = Integer.valueOf(mr.extractMetadata(18));
                        videoFile.width = Integer.valueOf(mr.extractMetadata(19));
                    } else {
                        videoFile.width = Integer.valueOf(mr.extractMetadata(18));
                        videoFile.height = Integer.valueOf(mr.extractMetadata(19));
                    }
                    // Frame at 500 microseconds using option 2; the retriever is released
                    // afterwards.
                    videoFile.thumbnail = mr.getFrameAtTime(500L, 2);
                    } finally {
                        mr.release();
                    }
                    
                }
            }
            return videoFile;
        } catch (IllegalArgumentException e) {
            QZLog.e("VideoUtil", "getVideoFile fail.", e);
        } catch (Exception e) {
            QZLog.e("VideoUtil", "getVideoFile fail.", e);
        } finally {
            // The cursor is closed on every exit, including the return after a successful read.
            if (cursor != null)
                cursor.close();
        }
        return videoFile;
    }
    
}
