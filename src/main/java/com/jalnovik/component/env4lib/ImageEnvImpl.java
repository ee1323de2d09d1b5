package com.jalnovik.component.env4lib;

import com.jalnovik.component.preference.QzoneConfig;
import com.tencent.component.media.ImageManagerEnv;

/**
 * The image library's settings in this app: the disk cache size comes from the server settings.
 */
public class ImageEnvImpl extends ImageManagerEnv {

    @Override
    public int getDiskCacheCapacity() {
        return QzoneConfig.getInstance().getConfig("PhotoDownload", "ImageDiskCacheCapacity", super.getDiskCacheCapacity());
    }
}
