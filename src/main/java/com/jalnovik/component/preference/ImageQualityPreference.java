/*
 * Stores and reads per-account upload quality settings for images and videos in the
 * "_image_preference" store that PreferenceManager returns for each uin. The same store also holds
 * a count under its own key. A process-wide instance from getInstance holds a context, and every
 * getter and setter opens the store again and commits each write at once. Keys come from
 * getSettingKey, which maps a network type to one of the class-name-based strings built in the
 * static block. The app-specific methods append "_shuoshuo" or "_album" and check QzoneConfig
 * switches first, and quality codes can be turned into resource strings.
 */
package com.jalnovik.component.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.syteria.R;
import com.jalnovik.utils.NumberUtil;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

public class ImageQualityPreference {
    public static final String APP_ALBUM = "album";
    public static final String APP_SHUOSHUO = "shuoshuo";
    private static final String NAME = "_image_preference";
    private static final int ORIGINAL_COUNT_DEFAULT = 0;
    public static final int QUALITY_AUTO = 1;
    public static final int QUALITY_BIG = 3;
    private static final int QUALITY_DEFAULT = 2;
    public static final int QUALITY_HD = 4;
    public static final int QUALITY_NONE = 0;
    public static final int QUALITY_NORMAL = 2;
    public static final int QUALITY_NORMAL_PINTU = 6;
    public static final int QUALITY_ORIGINAL = 5;
    private static final String SETTING_QUALITY;
    private static final String SETTING_QUALITY_2G;
    private static final String SETTING_QUALITY_3G;
    private static final String SETTING_QUALITY_WIFI;
    private static final String SETTING_VIDEO_QUALITY;
    /**
     * Network type codes accepted by getSettingKey and getDefaultQualityForNetwork; TYPE_GLOBAL
     * and TYPE_ORIGINAL_COUNT select the shared quality key and the count key instead of a
     * per-network one.
     */
    public static final int TYPE_2G = 3;
    public static final int TYPE_3G = 2;
    public static final int TYPE_GLOBAL = -1;
    public static final int TYPE_ORIGINAL_COUNT = -2;
    public static final int TYPE_WIFI = 1;
    private static ImageQualityPreference sInstance;
    private Context mContext;

    /**
     * Keeps the application context when there is one, so the long-lived singleton does not hold
     * on to the passed context; otherwise it keeps the passed context.
     */
    private ImageQualityPreference(Context context) {
        Zygote.class.getName();
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        this.mContext = appContext;
    }

    /**
     * Overwrites any earlier count for this uin; getOriginalCount reads 0 until this has run.
     */
    public void setOriginalCount(long uin, int count) {
        String key = getSettingKey(TYPE_ORIGINAL_COUNT);
        SharedPreferences preferences = PreferenceManager.getPreference(this.mContext, uin, "_image_preference");
        preferences.edit().putInt(key, count).commit();
    }

    public int getOriginalCount(long uin) {
        String key = getSettingKey(TYPE_ORIGINAL_COUNT);
        SharedPreferences preferences = PreferenceManager.getPreference(this.mContext, uin, "_image_preference");
        return preferences.getInt(key, 0);
    }

    /**
     * Shortcuts for the TYPE_GLOBAL key; the getter returns 2 (QUALITY_NORMAL) when nothing is
     * stored.
     */
    public void setQuality(long uin, int quality) {
        setQuality(uin, TYPE_GLOBAL, quality);
    }

    public int getQuality(long uin) {
        return getQuality(uin, TYPE_GLOBAL);
    }

    /**
     * Picks the quality from a QzoneConfig switch read on every call, with "1" as its default. A
     * switch of 0 reads the stored value under the global key plus "_shuoshuo" or "_album",
     * defaulting to QUALITY_NORMAL. A switch of 2 returns QUALITY_HD, 3 returns QUALITY_ORIGINAL,
     * and any other value, 1 included, returns QUALITY_NORMAL. The app test ignores case, and any
     * other app, null included, uses the photo switch. For example, with UploadQualityPhoto "3",
     * getQuality(uin, "album") returns 5 without reading the store.
     */
    public int getQuality(long uin, String app) {
        int quality = QUALITY_HD;
        String key = getSettingKey(TYPE_GLOBAL);
        int shuoshuoSwitch = NumberUtil.parseInt(QzoneConfig.getInstance().getConfig("QZoneSetting", "UploadQualityShuoshuo", "1"));
        int photoSwitch = NumberUtil.parseInt(QzoneConfig.getInstance().getConfig("QZoneSetting", "UploadQualityPhoto", "1"));
        if ("shuoshuo".equalsIgnoreCase(app)) {
            if (shuoshuoSwitch == 0) {
                SharedPreferences preferences = PreferenceManager.getPreference(this.mContext, uin, "_image_preference");
                quality = preferences.getInt(key + "_shuoshuo", QUALITY_NORMAL);
            } else {
                if (shuoshuoSwitch != 2) {
                    quality = QUALITY_NORMAL;
                    if (shuoshuoSwitch == 3) {
                        quality = QUALITY_ORIGINAL;
                    }
                }
                return quality;
            }
        } else if (photoSwitch == 0) {
            SharedPreferences preferences = PreferenceManager.getPreference(this.mContext, uin, "_image_preference");
            quality = preferences.getInt(key + "_album", QUALITY_NORMAL);
        } else {
            if (photoSwitch != 2) {
                quality = QUALITY_NORMAL;
                if (photoSwitch == 3) {
                    quality = QUALITY_ORIGINAL;
                }
            }
            return quality;
        }
        return quality;
    }

    /**
     * Video quality uses SETTING_VIDEO_QUALITY plus "_mix_upload", kept apart from the image keys,
     * and reads as 2 when unset.
     */
    public int getVideoQuality(long uin) {
        String key = SETTING_VIDEO_QUALITY;
        SharedPreferences preferences = PreferenceManager.getPreference(this.mContext, uin, "_image_preference");
        return preferences.getInt(key + "_mix_upload", 2);
    }

    public void setVideoQuality(long uin, int quality) {
        String key = SETTING_VIDEO_QUALITY;
        SharedPreferences preferences = PreferenceManager.getPreference(this.mContext, uin, "_image_preference");
        preferences.edit().putInt(key + "_mix_upload", quality).commit();
    }

    /**
     * Mirrors getQuality(uin, app): the value is stored only when the matching switch is 0. Under
     * any other switch the call does nothing, and the getter keeps returning the quality the
     * switch chooses.
     */
    public void setQuality(long uin, int quality, String app) {
        String key = getSettingKey(TYPE_GLOBAL);
        int shuoshuoSwitch = NumberUtil.parseInt(QzoneConfig.getInstance().getConfig("QZoneSetting", "UploadQualityShuoshuo", "1"));
        int photoSwitch = NumberUtil.parseInt(QzoneConfig.getInstance().getConfig("QZoneSetting", "UploadQualityPhoto", "1"));
        if ("shuoshuo".equalsIgnoreCase(app)) {
            if (shuoshuoSwitch == 0) {
                SharedPreferences preferences = PreferenceManager.getPreference(this.mContext, uin, "_image_preference");
                preferences.edit().putInt(key + "_shuoshuo", quality).commit();
            }
        } else if (photoSwitch == 0) {
            SharedPreferences preferences = PreferenceManager.getPreference(this.mContext, uin, "_image_preference");
            preferences.edit().putInt(key + "_album", quality).commit();
        }
    }

    /**
     * An unrecognised type maps to the global key in getSettingKey, so writing with it overwrites
     * the shared setting.
     */
    public void setQuality(long uin, int type, int quality) {
        String key = getSettingKey(type);
        SharedPreferences preferences = PreferenceManager.getPreference(this.mContext, uin, "_image_preference");
        preferences.edit().putInt(key, quality).commit();
    }

    public int getQuality(long uin, int type) {
        String key = getSettingKey(type);
        SharedPreferences preferences = PreferenceManager.getPreference(this.mContext, uin, "_image_preference");
        return preferences.getInt(key, 2);
    }

    /**
     * Relies on fall-through: TYPE_WIFI and TYPE_3G set QUALITY_BIG and drop into default, which
     * returns 3. TYPE_2G leaves the switch and returns QUALITY_NORMAL (2), and so does any other
     * type, through default.
     */
    public int getDefaultQualityForNetwork(int networkType) {
        int quality = QUALITY_NORMAL;
        switch (networkType) {
            case TYPE_WIFI:
            case TYPE_3G:
                quality = QUALITY_BIG;
            default:
                return quality;
            case TYPE_2G:
        }
        return QUALITY_NORMAL;
    }

    /**
     * Only AUTO, NORMAL, BIG and HD have labels; any other code, such as QUALITY_ORIGINAL, leaves
     * resId at 0 and the method returns null.
     */
    public String getQualityDescription(int quality) {
        int resId = 0;
        switch (quality) {
            case QUALITY_AUTO:
                resId = R.string.auto;
                break;
            case QUALITY_NORMAL:
                resId = R.string.normal;
                break;
            case QUALITY_BIG:
                resId = R.string.big_picture;
                break;
            case QUALITY_HD:
                resId = R.string.high_definition;
                break;
            default:
                break;
        }
        return resId == 0 ? null : this.mContext.getString(resId);
    }

    /**
     * TYPE_GLOBAL has no case of its own and takes the default branch, as does any unrecognised
     * type, so both give SETTING_QUALITY.
     */
    private String getSettingKey(int type) {
        switch (type) {
            case TYPE_WIFI:
                return SETTING_QUALITY_WIFI;
            case TYPE_3G:
                return SETTING_QUALITY_3G;
            case TYPE_2G:
                return SETTING_QUALITY_2G;
            default:
                return SETTING_QUALITY;
            case TYPE_ORIGINAL_COUNT:
                return SETTING_ORIGINAL_COUNT;
        }
    }

    /**
     * Creates the instance lazily under the class lock; only the context from the first call is
     * kept, and later contexts are ignored.
     */
    public static ImageQualityPreference getInstance(Context context) {
        synchronized (ImageQualityPreference.class) {
            if (sInstance == null) {
                sInstance = new ImageQualityPreference(context);
            }
            return sInstance;
        }
    }

    static {
        // Each key starts with the fully qualified class name, so the global key is
        // "com.jalnovik.component.preference.ImageQualityPreference_image_quality". Renaming or
        // moving the class changes every key, and values stored under the old keys are no longer
        // read.
        SETTING_QUALITY = ImageQualityPreference.class.getName() + "_image_quality";
        SETTING_QUALITY_WIFI = ImageQualityPreference.class.getName() + "_image_quality_wifi";
        SETTING_QUALITY_3G = ImageQualityPreference.class.getName() + "_image_quality_3g";
        SETTING_QUALITY_2G = ImageQualityPreference.class.getName() + "_image_quality_2g";
        SETTING_ORIGINAL_COUNT = ImageQualityPreference.class.getName() + "_image_count";
        SETTING_VIDEO_QUALITY = ImageQualityPreference.class.getName() + "_video_quality";
    }

    private static final String SETTING_ORIGINAL_COUNT;

    /**
     * Unlike getQualityDescription, every code gets a label: QUALITY_ORIGINAL and QUALITY_HD have
     * their own, and all others get the normal one. A null context yields "" rather than null.
     */
    public static String getQualityText(int quality, Context context) {
        if (context != null) {
            int resId = 0;
            switch (quality) {
                case QUALITY_ORIGINAL:
                    resId = R.string.qz_quality_image_original;
                    break;
                case QUALITY_HD:
                    resId = R.string.qz_quality_image_hign_definition;
                    break;
                default:
                    resId = R.string.qz_quality_image_normal;
            }
            String text = resId == 0 ? "" : context.getString(resId);
            return text;
        } else {
            return "";
        }
    }
}
