package com.jalnovik.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.jalnovik.utils.log.QZLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap and image-file helpers of the app.
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /** The file path of a MediaStore content URI, or null. */
    public static String getPicPathFromContentUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            QZLog.w(TAG, "getPicPathFromContentUri " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** The file path of a file:// or content:// URI, or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return getPicPathFromContentUri(context, uri);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Reads only the size and type of an image. */
    public static BitmapFactory.Options decodeBitmapOptions(InputStream in) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        return options;
    }

    private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        while (maxWidth > 0 && maxHeight > 0 && (width / (sample * 2) >= maxWidth || height / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        return sample;
    }

    /** Decodes image bytes, subsampled by powers of two to about maxWidth x maxHeight. */
    public static Bitmap decodeBitmap(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outMimeType != null) {
            return options.outMimeType;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
    }

    /**
     * Writes the image at uri as a JPEG in the cache directory, scaled to fit width x height and,
     * when maxPixel is above 0, to at most maxPixel pixels. quality below 0 means 80. Returns the
     * new file's path, or null.
     */
    public static String compressImage(Context context, Uri uri, int width, int height, int quality, int maxPixel) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options bounds = decodeBitmapOptions(in);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, width, height);
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                return null;
            }
            float scale = 1f;
            if (width > 0 && height > 0) {
                scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
            }
            if (maxPixel > 0 && bitmap.getWidth() * scale * bitmap.getHeight() * scale > maxPixel) {
                scale = (float) Math.sqrt((double) maxPixel / ((double) bitmap.getWidth() * bitmap.getHeight()));
            }
            if (scale < 1f) {
                bitmap = scaleBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)));
            }
            File file = File.createTempFile("compress_", ".jpg", context.getCacheDir());
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality < 0 ? 80 : quality, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            QZLog.w(TAG, "compressImage " + uri, e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
