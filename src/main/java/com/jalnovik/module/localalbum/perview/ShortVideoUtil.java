/*
 * Plays a local video by starting the activity class that OperationProxy's UI interface supplies,
 * with the file's path, duration, size and id as extras. The metadata comes from
 * VideoUtil.getVideoFile. When that returns a record with an empty path on SDK above 10, the
 * record is rebuilt by reading the file directly with MediaMetadataRetriever.
 */
package com.jalnovik.module.localalbum.perview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.utils.VideoUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.media.LocalMediaInfo;

import dalvik.system.Zygote;

import java.io.File;

public class ShortVideoUtil
{
    public ShortVideoUtil() {
        Zygote.class.getName();
    }

    public static void startShortVideo(Context context, LocalMediaInfo mediaInfo)
    {
        // A null context or media info, or no video record, returns quietly without starting
        // anything.
        if ((mediaInfo == null) || (context == null)) {
            return;
        }
        VideoUtil.VideoFile videoFile = getVideoFile(context, mediaInfo.path);
        if (videoFile == null) {
            return;
        }
        Intent intent = new Intent(context, OperationProxy.instance.getUiInterface().getDeletionActivity());
        intent.putExtra("key_from", 2);
        intent.putExtra("key_record_url", videoFile.path);
        intent.putExtra("key_record_duration", videoFile.duration);
        intent.putExtra("key_record_size", videoFile.size);
        intent.putExtra("key_record_video_id", videoFile.id);
        intent.putExtra("key_restart_enable", false);
        intent.putExtra("key_auto_play", true);
        context.startActivity(intent);
    }

    private static VideoUtil.VideoFile getVideoFile(Context context, String videoPath) {
        VideoUtil.VideoFile videoFile = VideoUtil.getVideoFile(context, videoPath);
        // Falls back only when a record exists but has an empty path. A null record stays null, so
        // startShortVideo stops.
        if ((videoFile != null) && (TextUtils.isEmpty(videoFile.path)) && (Build.VERSION.SDK_INT > 10)) {
            videoFile = readVideoFile(videoPath);
        }
        return videoFile;
    }

    @TargetApi(10)
    private static VideoUtil.VideoFile readVideoFile(String path)
    {
        VideoUtil.VideoFile videoFile = new VideoUtil.VideoFile();
        // The path is set before the try block, so the returned record always carries it. Fields
        // not reached after a failure keep their defaults.
        videoFile.path = path;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            videoFile.size = new File(path).length();
            retriever.setDataSource(path);
            // A null or non-numeric metadata value makes the parse throw NumberFormatException,
            // which the first catch handles. The fields after it stay unset.
            videoFile.duration = Long.parseLong(retriever.extractMetadata(9));
            videoFile.width = Integer.parseInt(retriever.extractMetadata(18));
            videoFile.height = Integer.parseInt(retriever.extractMetadata(19));
            // The time argument is in microseconds.
            videoFile.thumbnail = retriever.getFrameAtTime(500L, 2);
        } catch (IllegalArgumentException e) {
            QZLog.e("ShortVideoUtil", "IllegalArgumentException" + e);
        } catch (RuntimeException e) {
            QZLog.e("ShortVideoUtil", "RuntimeException" + e);
        } catch (Exception e) {
            QZLog.e("ShortVideoUtil", "Exception", e);
        } finally {
            try {
                // Released in finally so the retriever is freed on both success and failure.
                // Errors from releasing are only logged.
                retriever.release();
            } catch (Exception e) {
                QZLog.e("ShortVideoUtil", "retriever.release error" + e);
            }
        }
        return videoFile;
    }
}
