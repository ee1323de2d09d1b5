/*
 * Reads, converts and copies EXIF metadata of image files through the platform ExifInterface and
 * its path-remembering subclass. A static table maps tag names to hexadecimal tag codes, and
 * getExifToHashMap uses it to build a map keyed by code. GPS fields are turned from
 * degree/minute/second rationals into signed decimal degrees by getGpsCoord and gps2Num. Copy
 * methods either move a fixed list of tags one by one or replace the reader's internal attribute
 * table by reflection, then save the target file. A device-model blacklist is checked once and
 * cached in static flags; on matching models the copyExif paths, saveAttributes and
 * areYouFromZebra return early, and the size lookup ignores orientation.
 */
package com.tencent.component.utils.image;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.tencent.component.Ext;
import com.tencent.component.media.utils.BitmapUtils;
import com.tencent.component.reflection.Reflect;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.Pair;
import com.tencent.component.utils.PlatformUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Pattern;

public class ExifUtil {
    /**
     * Short keys used for the GPS entries of EXIF_TAG_CODE_MAP, by getExifTagCode, and as the keys
     * of the map getGPSFromExif returns.
     */
    public static final String EXIF_GPS_LATITUDE = "Latitude";
    public static final String EXIF_GPS_LONGITUDE = "Longitude";

    public static String TAG = "ExifUtil";
    /**
     * Filled once by the static initializer. Keys are tag names as passed to getAttribute, either
     * platform TAG_ constants or literal names; values are hex code strings such as "0x0112".
     */
    private static HashMap<String, String> EXIF_TAG_CODE_MAP = new HashMap<String, String>();
    /**
     * Lazy cache for isDeviceInBlackList: the first call sets sHasCheckBlackList and stores its
     * answer in sIsBannedDevice.
     */
    private static boolean sHasCheckBlackList = false;
    private static boolean sIsBannedDevice = false;
    /**
     * Model names, compared case-insensitively with Build.MODEL.
     */
    private static final String[] BLACK_LIST;

    static {
        initExifTagCodeMap();
        sHasCheckBlackList = false;
        sIsBannedDevice = false;
        BLACK_LIST = new String[] {"MT788", "M9"};
    }

    /**
     * GPS entries use short literal keys such as "Latitude" rather than the platform GPS tag
     * names; getExifTagCode maps four of those platform names onto these keys.
     */
    @SuppressLint("InlinedApi")
    private static void initExifTagCodeMap() {

        /** GPS TAGS */
        EXIF_TAG_CODE_MAP.put("LatitudeRef", "0x0001");
        EXIF_TAG_CODE_MAP.put("Latitude", "0x0002");
        EXIF_TAG_CODE_MAP.put("LongitudeRef", "0x0003");
        EXIF_TAG_CODE_MAP.put("Longitude", "0x0004");
        EXIF_TAG_CODE_MAP.put("AltitudeRef", "0x0005");
        EXIF_TAG_CODE_MAP.put("Altitude", "0x0006");
        EXIF_TAG_CODE_MAP.put("TimeStamp", "0x0007");
        EXIF_TAG_CODE_MAP.put("DateStamp", "0x001d");

        /** IFD TAGS */
        // Photometric interpretation
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_PHOTOMETRIC_INTERPRETATION, "0x0106");
        // Image input equipment manufacturer
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_MAKE, "0x010f");
        // Image input equipment model
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_MODEL, "0x0110");
        // Image orientation and rotation
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_ORIENTATION, "0x0112");
        // Image X-axis resolution
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_X_RESOLUTION, "0x011a");
        // Image Y-axis resolution
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_Y_RESOLUTION, "0x011b");
        // Unit of X and Y resolution
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_RESOLUTION_UNIT, "0x0128");
        // Software used
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_SOFTWARE, "0x0131");
        // File change date and time
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_DATETIME, "0x0132");
        // Y and C positioning
        EXIF_TAG_CODE_MAP.put("YCbCrPositioning", "0x0213");

        /** EXIF TAGS */
        // Exposure time
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_EXPOSURE_TIME, "0x829a");
        // F number
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_F_NUMBER, "0x829d");
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_EXPOSURE_PROGRAM, "0x8822");
        // ISO Speed Rating
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_ISO, "0x8827");
        // Date and time of original data generation
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_DATETIME_ORIGINAL, "0x9003");
        // Date and time of digital data generation
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_DATETIME_DIGITIZED, "0x9004");
        // Shutter speed
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_SHUTTER_SPEED_VALUE, "0x9201");
        // Aperture
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_APERTURE_VALUE, "0x9202");
        // Brightness
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_BRIGHTNESS_VALUE, "0x9203");
        // Exposure bias
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_EXPOSURE_BIAS_VALUE, "0x9204");
        // Maximum lens aperture
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_MAX_APERTURE_VALUE, "0x9205");
        // Metering mode
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_METERING_MODE, "0x9207");
        // Flash
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_FLASH, "0x9209");
        // Lens focal length
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_FOCAL_LENGTH, "0x920a");
        // Subject area
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_SUBJECT_AREA, "0x9214");
        // Sensing method
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_SENSING_METHOD, "0x9217");
        // User comment
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_USER_COMMENT, "0x9286");
        // DateTime subseconds
        EXIF_TAG_CODE_MAP.put("SubsecTime", "0x9290");
        // DateTimeOriginal subseconds
        EXIF_TAG_CODE_MAP.put("SubsecTimeOriginal", "0x9291");
        // DateTimeDigitized subseconds
        EXIF_TAG_CODE_MAP.put("SubsecTimeDigitized", "0x9292");
        // Colorspace information
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_COLOR_SPACE, "0xa001");
        // Valid image width
        // Valid image height
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_PIXEL_X_DIMENSION, "0xa002");
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_PIXEL_Y_DIMENSION, "0xa003");
        // Scene type
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_SCENE_TYPE, "0xa301");
        // Exposure mode
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_EXPOSURE_MODE, "0xa402");
        // White balance
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_WHITE_BALANCE, "0xa403");
        // Digital zoom ratio
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_DIGITAL_ZOOM_RATIO, "0xa404");
        // Equivalent focal length of film
        EXIF_TAG_CODE_MAP.put("FocalLenIn35mmFilm", "0xa405");
        // Scene capture type
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_SCENE_CAPTURE_TYPE, "0xa406");
        // Gain control
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_GAIN_CONTROL, "0xa407");
        // Contrast
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_CONTRAST, "0xa408");
        // Color saturation
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_SATURATION, "0xa409");
        // Sharpness
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_SHARPNESS, "0xa40a");
        // Light source
        EXIF_TAG_CODE_MAP.put(ExifInterface.TAG_LIGHT_SOURCE, "0xc65a");
    }

    /***
     * 根据tag的自定义名得到官方code
     */
    public static final String getExifTagCode(String key) {
        // Maps the platform names for GPS latitude, longitude and their refs to the short table
        // keys, and looks up every other key directly; unknown names give null. Example:
        // TAG_GPS_LATITUDE gives "0x0002" and TAG_ORIENTATION gives "0x0112".
        return ExifInterface.TAG_GPS_LATITUDE.equals(key) ? EXIF_TAG_CODE_MAP.get(EXIF_GPS_LATITUDE) :
                ExifInterface.TAG_GPS_LONGITUDE.equals(key) ? EXIF_TAG_CODE_MAP.get(EXIF_GPS_LONGITUDE) :
                        ExifInterface.TAG_GPS_LATITUDE_REF.equals(key) ? EXIF_TAG_CODE_MAP.get("LatitudeRef") :
                                ExifInterface.TAG_GPS_LONGITUDE_REF.equals(key) ? EXIF_TAG_CODE_MAP.get("LongitudeRef") : EXIF_TAG_CODE_MAP
                                        .get(key);
    }

    /***
     * 对于有些设备，在保存exif信息的时候会导致一些问题。
     */
    public static boolean isDeviceInBlackList() {
        // Build.MODEL is fixed for the process, so the result only needs to be computed once.
        if (!sHasCheckBlackList) {
            for (String item : BLACK_LIST) {
                if (item.equalsIgnoreCase(Build.MODEL)) {
                    sIsBannedDevice = true;
                    break;
                }
            }
            // Set even when no model matched, so later calls on an unlisted device skip the loop
            // too.
            sHasCheckBlackList = true;
        }
        return sIsBannedDevice;
    }

    /**
     * Opens both paths as readers and delegates to the object overload, which writes into dest.
     * Returns silently when the device is blacklisted, when PlatformUtil.version() is below 5,
     * when either path is empty, or on any exception.
     */
    @SuppressLint("InlinedApi")
    public static void copyExif(final String src, final String dest) {

        if (isDeviceInBlackList()) {
            return;
        }

        if (PlatformUtil.version() < 5 || TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
            return;
        }

        try {
            ExtendExifInterface srcExif = new ExtendExifInterface(src);
            ExtendExifInterface destExif = new ExtendExifInterface(dest);
            copyExif(srcExif, destExif);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null instead of throwing when the file cannot be opened with an IOException, so
     * callers must check for null.
     */
    public static ExifInterface getExif(String path) {
        ExifInterface ret = null;
        try {
            ret = new ExifInterface(path);
        } catch (IOException e) {
        }
        return ret;
    }

    /**
     * Reads each table key from the given reader and stores the value under its hex code, dropping
     * null values. Then GPS latitude and longitude, if present, are converted to decimal degrees
     * and stored under the codes of "Latitude" and "Longitude", replacing any raw value the loop
     * put there.
     */
    public static HashMap<String, String> getExifToHashMap(ExtendExifInterface oldExif) {

        HashMap<String, String> map = new HashMap<String, String>();
        for (String key : EXIF_TAG_CODE_MAP.keySet()) {
            String value = oldExif.getAttribute(key);
            // The limit counts bytes in the default charset, not characters, so multi-byte text
            // reaches it sooner.
            if (value != null && (value.getBytes().length <= 200)) {
                map.put(EXIF_TAG_CODE_MAP.get(key), value);
            }
        }

        String latitude = oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String latitudeRef = oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);

        String longitude = oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        String longitudeRef = oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

        if (!TextUtils.isEmpty(latitude)) {
            // Only the ref "S" makes latitude negative; any other ref, including a missing one,
            // counts as north. Example: "30/1,15/1,0/1" with "S" gives -30.25.
            if ("S".equals(latitudeRef)) {
                map.put(EXIF_TAG_CODE_MAP.get(EXIF_GPS_LATITUDE), String.valueOf(getGpsCoord(latitude.split(",")) * -1.0));
            } else {
                map.put(EXIF_TAG_CODE_MAP.get(EXIF_GPS_LATITUDE), String.valueOf(getGpsCoord(latitude.split(","))));
            }
        }

        if (!TextUtils.isEmpty(longitude)) {
            // Only the ref "W" makes longitude negative, as with latitude above.
            if ("W".equals(longitudeRef)) {
                map.put(EXIF_TAG_CODE_MAP.get(EXIF_GPS_LONGITUDE), String.valueOf(getGpsCoord(longitude.split(",")) * -1.0));
            } else {
                map.put(EXIF_TAG_CODE_MAP.get(EXIF_GPS_LONGITUDE), String.valueOf(getGpsCoord(longitude.split(","))));
            }
        }

        return map;
    }

    /**
     * Same GPS conversion as getExifToHashMap, but values stay Double and are keyed by
     * EXIF_GPS_LATITUDE and EXIF_GPS_LONGITUDE. A key is absent when its coordinate is missing or
     * empty, so an image without GPS gives an empty map.
     */
    @SuppressLint("InlinedApi")
    public static HashMap<String, Double> getGPSFromExif(ExtendExifInterface oldExif) {
        HashMap<String, Double> map = new HashMap<String, Double>();

        String latitude = oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String latitudeRef = oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);

        String longitude = oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        String longitudeRef = oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

        if (!TextUtils.isEmpty(latitude)) {
            if ("S".equals(latitudeRef)) {
                map.put(EXIF_GPS_LATITUDE, getGpsCoord(latitude.split(",")) * -1.0);
            } else {
                map.put(EXIF_GPS_LATITUDE, getGpsCoord(latitude.split(",")));
            }
        }

        if (!TextUtils.isEmpty(longitude)) {
            if ("W".equals(longitudeRef)) {
                map.put(EXIF_GPS_LONGITUDE, getGpsCoord(longitude.split(",")) * -1.0);
            } else {
                map.put(EXIF_GPS_LONGITUDE, getGpsCoord(longitude.split(",")));
            }
        }

        return map;
    }

    /**
     * EXIF counts as valid only when the model tag is present, non-empty and not "0". If the file
     * cannot be opened, the IOException is logged and false is returned.
     */
    public static boolean hasValidExif(String path) {
        boolean ret = false;
        try {
            ExtendExifInterface exifInterface = new ExtendExifInterface(path);
            String model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            if (!TextUtils.isEmpty(model) && !"0".equals(model)) {
                ret = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "hasValidExif error");
        }

        return ret;
    }

    /**
     * Turns up to three rational parts (degrees, minutes, seconds) into decimal degrees. Missing
     * parts count as 0, and a null array gives 0.0.
     */
    private static double getGpsCoord(String[] gpsValue) {
        double ret = 0.0;

        if (gpsValue != null) {
            // degree, minutes, seconds
            double d = 0.0;
            double m = 0;
            double s = 0.0;
            if (gpsValue.length > 0) {
                d = gps2Num(gpsValue[0]);
            }
            if (gpsValue.length > 1) {
                m = gps2Num(gpsValue[1]);
            }
            if (gpsValue.length > 2) {
                s = gps2Num(gpsValue[2]);
            }

            // Fractional degrees are pushed down into minutes, and fractional minutes into
            // seconds, so that the carry below works on whole units.
            m = m + (d - Math.floor(d)) * 60;
            d = Math.floor(d);
            s = s + (m - Math.floor(m)) * 60;
            m = Math.floor(m);

            // Carries seconds of 60 or more into minutes, then minutes into degrees. Example:
            // "12.5/1,0/1,90/1" gives d=12, m=30, s=90, then m=31, s=30, and the result is 12 +
            // 31/60 + 30/3600 = 12.525.
            if (s >= 60) {
                m = m + Math.floor(s / 60);
                s -= Math.floor(s / 60) * 60;
            }
            if (m >= 60) {
                d = d + Math.floor(m / 60);
                m -= Math.floor(m / 60) * 60;
            }

            // No hemisphere sign is applied here; the callers apply it.
            ret = d + m / 60 + s / 3600;
        }

        return ret;
    }

    /**
     * Parses one EXIF rational "num/den", or a plain number, into a double. A denominator whose
     * magnitude is below 0.0001 gives 0 instead of being divided by, and empty or unparsable text
     * also gives 0. Example: "4512/100" gives 45.12 and "7/0" gives 0.
     */
    private static double gps2Num(String s) {
        double ret = 0.0;

        if (!TextUtils.isEmpty(s)) {
            String[] split = s.split("/");
            if (split != null && split.length > 0) {
                try {
                    if (split.length == 1) {
                        ret = Double.valueOf(split[0]);
                    } else {
                        if (Math.abs(Double.valueOf(split[1])) < 0.0001) {
                            ret = 0.0;
                        } else {
                            ret = Double.valueOf(split[0]) / Double.valueOf(split[1]);
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }
        }

        return ret;
    }

    /**
     * Copies every attribute by setting the target reader's internal attribute table to the
     * source's through reflection, and from API 24 its byte-order field as well. It then sets
     * orientation to 0 so the source rotation is not carried over, and saves. This depends on the
     * private field names of ExifInterface and does not check the blacklist. Any Throwable is only
     * logged.
     */
    public static void copyAllExif(String src, String dest) {
        try {
            ExtendExifInterface destExif = new ExtendExifInterface(dest);
            ExtendExifInterface srcExif = new ExtendExifInterface(src);
            if (Build.VERSION.SDK_INT >= 24) {
                Reflect.on(destExif).set("mExifByteOrder", Reflect.on(srcExif).get("mExifByteOrder"));
            }
            Reflect.on(destExif).set("mAttributes", Reflect.on(srcExif).get("mAttributes"));
            destExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(0));
            destExif.saveAttributes();
        } catch (Throwable t) {
            LogUtil.e(TAG, "exif copy failed!!,e:" + Log.getStackTraceString(t));
        }
    }

    private static int tempOritation;

    /**
     * Copies a fixed set of tags from oldexif to newexif, then saves newexif: make, model, flash,
     * size, date-time, GPS fields, focal length, white balance and orientation. A tag missing in
     * the source is written as an empty string rather than skipped, so the target value is
     * overwritten.
     */
    @SuppressLint("InlinedApi")
    public static void copyExif(ExtendExifInterface oldexif, ExtendExifInterface newexif) {

        if (isDeviceInBlackList()) {
            return;
        }

        if (PlatformUtil.version() < 5) {
            return;
        }

        if (oldexif == null || newexif == null) {
            return;
        }

        try {
            String path = oldexif.getFilePath();
            // A content URI is not a file path, so the source is reopened from the path that
            // Ext.g().getPicPathFromContentURI resolves.
            if (!TextUtils.isEmpty(path) && URLUtil.isContentUrl(path)) {
                Uri uri = Uri.parse(path);
                oldexif = new ExtendExifInterface(Ext.g().getPicPathFromContentURI(uri));
            }
            String value = oldexif.getAttribute(ExifInterface.TAG_MAKE); // 生产商
            newexif.setAttribute(ExifInterface.TAG_MAKE, value == null ? "" : value);

            value = oldexif.getAttribute(ExifInterface.TAG_MODEL);
            newexif.setAttribute(ExifInterface.TAG_MODEL, value == null ? "" : value);

            value = oldexif.getAttribute(ExifInterface.TAG_FLASH);
            newexif.setAttribute(ExifInterface.TAG_FLASH, value == null ? "" : value);

            value = oldexif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            newexif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, value == null ? "" : value);

            value = oldexif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            newexif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, value == null ? "" : value);

            value = oldexif.getAttribute(ExifInterface.TAG_DATETIME);
            newexif.setAttribute(ExifInterface.TAG_DATETIME, value == null ? "" : value); // 日期

            value = oldexif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            newexif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, value == null ? "" : value);

            value = oldexif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            newexif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, value == null ? "" : value);

            value = oldexif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            newexif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, value == null ? "" : value);

            value = oldexif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            newexif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, value == null ? "" : value);

            value = oldexif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
            newexif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, value == null ? "" : value);

            value = oldexif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
            newexif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, value == null ? "" : value);

            value = oldexif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            newexif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, value == null ? "" : value);

            value = oldexif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
            newexif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, value == null ? "" : value);

            value = oldexif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
            newexif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, value == null ? "" : value);

            value = oldexif.getAttribute(ExifInterface.TAG_ORIENTATION);
            newexif.setAttribute(ExifInterface.TAG_ORIENTATION, value == null ? "" : value);

            // saveAttributes checks the blacklist again and catches its own exceptions, so a
            // failed save is logged there and does not reach the catch below.
            saveAttributes(newexif);

        } catch (Exception e) {
            LogUtil.e(TAG, "save exif error");
        }

        return;
    }

    /**
     * Writes the reader's pending attributes back to its file. Returns true only when the save ran
     * without throwing; returns false on blacklisted devices or on error.
     */
    public static boolean saveAttributes(ExifInterface exif) {
        boolean ret = false;
        try {
            if (!isDeviceInBlackList()) {
                exif.saveAttributes();
                ret = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "save exif error");
        }
        return ret;
    }

    /**
     * Returns the displayed width and height: the decoded bounds, swapped for a 90 or 270 degree
     * EXIF rotation. Example: a 4000x3000 file with ORIENTATION_ROTATE_90 gives (3000, 4000). Flip
     * and other orientation values count as no rotation, and any failure gives (0, 0).
     */
    public static Pair<Integer, Integer> getPictureSizeWithOrientation(String path) {
        try {
            int orientation = 0;
            if (!isDeviceInBlackList()) {
                ExifInterface exif = new ExifInterface(path);
                if (exif != null) {
                    switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            orientation = 90;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            orientation = 180;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            orientation = 270;
                            break;

                        case ExifInterface.ORIENTATION_UNDEFINED:
                        default:
                            break;
                    }
                }
            }

            // Only the header is decoded here; see getSizeOpt.
            BitmapFactory.Options opt = getSizeOpt(path);
            int picWidth;
            int picHeight;
            if (orientation == 90 || orientation == 270) {
                picHeight = opt.outWidth;
                picWidth = opt.outHeight;
            } else {
                picHeight = opt.outHeight;
                picWidth = opt.outWidth;
            }
            return new Pair<Integer, Integer>(picWidth, picHeight);
        } catch (IOException e) {
        } catch (Throwable e) {
        }
        return new Pair<Integer, Integer>(0, 0);
    }

    /**
     * Decodes only the bounds into outWidth and outHeight with inJustDecodeBounds, then clears the
     * flag so the same options can be used for a full decode. On error the options are still
     * returned with whatever sizes they held, and the stream is closed in finally.
     */
    private static BitmapFactory.Options getSizeOpt(String path) {
        BufferedInputStream in = null;
        BitmapFactory.Options opt = BitmapUtils.getOptions();
        try {
            opt.inJustDecodeBounds = true;
            in = new BufferedInputStream(new FileInputStream(path), 8192);
            BitmapFactory.decodeStream(in, null, opt);
            opt.inJustDecodeBounds = false;
            return opt;
        } catch (Throwable e) {
            return opt;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    Pattern zebra = Pattern.compile("");

    /**
     * True when the user-comment tag starts with "storycamera=". False for a null reader, a
     * blacklisted device, PlatformUtil.version() below 5, or a read error.
     */
    public static boolean areYouFromZebra(ExtendExifInterface exif) {
        if (exif == null || isDeviceInBlackList()) {
            return false;
        }

        if (PlatformUtil.version() < 5) {
            return false;
        }
        try {
            String comment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);
            return comment != null && comment.startsWith("storycamera=");
        } catch (Exception e) {
            LogUtil.e(TAG, "save exif error");
        }
        return false;
    }

    /**
     * Opens the path and delegates; if the file cannot be opened, false is returned.
     */
    public static boolean areYouFromZebra(String path) {
        try {
            ExtendExifInterface exif = new ExtendExifInterface(path);
            return areYouFromZebra(exif);
        } catch (Exception e) {

        }
        return false;
    }
}
