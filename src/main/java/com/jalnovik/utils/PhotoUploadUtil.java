package com.jalnovik.utils;

import com.jalnovik.component.preference.QzoneConfig;

/**
 * Photo upload limits, from the server settings.
 */
public class PhotoUploadUtil {

    public static int getMaxSelectCount() {
        return QzoneConfig.getInstance().getConfig("PhotoUpload", "MaxSelectCount", 50);
    }

    public static int getMaxPhotoCount() {
        return QzoneConfig.getInstance().getConfig("PhotoUpload", "MaxPhotoCount", 300);
    }

    public static int getMaxPhotoCountPerGroup() {
        return QzoneConfig.getInstance().getConfig("PhotoUpload", "MaxPhotoCountPerGroup", 9);
    }
}
