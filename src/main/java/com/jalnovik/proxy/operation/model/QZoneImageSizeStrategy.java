/*
 * Holds named image size presets and reads per-network upload sizes from the PhotoUpload config.
 * Each preset has a target width and height, min and max bounds, and two ratios. Six shared
 * presets are built once as static fields. loadNetworkSize is a separate static helper: it picks a
 * config entry by the current network type, orients that entry by an aspect ratio, and falls back
 * to the caller's size on any error. toString prints the name and the target, min and max sizes,
 * but not the ratios.
 */
package com.jalnovik.proxy.operation.model;

import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.network.common.NetworkState;
import com.tencent.component.utils.ImageUtil;

import dalvik.system.Zygote;

public class QZoneImageSizeStrategy {
    /**
     * The presets are public and their fields mutable, so a change made through one preset is seen
     * by every user of it. low and webpLow carry the same numbers and differ only by name.
     */
    public static QZoneImageSizeStrategy low = new QZoneImageSizeStrategy("ResolutionLow", "QualityLow", 640, 640, 1.0F, 640, 10000, 1.0F, 10000, 640);
    public static QZoneImageSizeStrategy webpLow = new QZoneImageSizeStrategy("WebPQualityLow", "QualityLow", 640, 640, 1.0F, 640, 10000, 1.0F, 10000, 640);
    public static QZoneImageSizeStrategy pintuHigh = new QZoneImageSizeStrategy("ResolutionHighForPintu", "QualityLow", 960, 960, 1.0F, 960, 20000, 1.0F, 20000, 960);
    /**
     * high1200 and high1600 share name and quality strings and differ only in their pixel sizes.
     */
    public static QZoneImageSizeStrategy high1200 = new QZoneImageSizeStrategy("ResolutionHigh", "QualityHigh", 1200, 1200, 0.5F, 1200, 10000, 2.0F, 10000, 1200);
    public static QZoneImageSizeStrategy high1600 = new QZoneImageSizeStrategy("ResolutionHigh", "QualityHigh", 1600, 1600, 0.5F, 1600, 10000, 2.0F, 10000, 1600);
    public static QZoneImageSizeStrategy webpHigh = new QZoneImageSizeStrategy("WebPQualityHigh", "QualityHigh", 1600, 1600, 0.5F, 1600, 10000, 2.0F, 10000, 1600);
    public float maxRatio;
    public int maxWidth;
    public float minRatio;
    public int minWidth;
    public String name;
    public String quality;
    public int height, maxHeight, minHeight, width;

    public QZoneImageSizeStrategy(String name, String quality, int width, int height, float minRatio, int minWidth, int minHeight, float maxRatio, int maxWidth, int maxHeight) {
        Zygote.class.getName();
        this.name = name;
        this.quality = quality;
        this.width = width;
        this.height = height;
        this.minRatio = minRatio;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxRatio = maxRatio;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * Returns a size built from config entry sizeKey. If ratio is below minRatio, the entry is
     * kept as width by height; if it is above maxRatio, width and height are swapped; anything
     * between gives a square of the entry's width. Example: entry 1600*1200 with minRatio 0.5 and
     * maxRatio 2.0 gives 1600x1200 for ratio 0.4, 1200x1600 for ratio 3.0 and 1600x1600 for ratio
     * 1.0.
     */
    public static ImageUtil.Size loadNetworkSize(String sizeKey, ImageUtil.Size size, float ratio, float minRatio, float maxRatio) {
        String strs = QzoneConfig.getInstance().getConfig("PhotoUpload", sizeKey);
        if (strs != null) {
            try {
                String[] newSize = strs.split(",");
                // Stays empty for network types other than 1, 2, 3 and 6. Splitting it then yields
                // one empty part, Integer.valueOf throws, and the catch below hands back the
                // passed size.
                String selectedSize = "";
                // The config lists one "w*h" entry per network type
                switch (NetworkState.g().getNetworkType()) {
                    case 1:
                        selectedSize = newSize[2];
                        break;
                    case 2:
                        selectedSize = newSize[1];
                        break;
                    case 3:
                        selectedSize = newSize[0];
                        break;
                    case 6:
                        selectedSize = newSize[3];
                        break;
                }
                String[] wh = selectedSize.split("\\*");
                int newWidth = Integer.valueOf(wh[0]).intValue();
                int newHeight = Integer.valueOf(wh[1]).intValue();
                if (ratio < minRatio) {
                    return new ImageUtil.Size(newWidth, newHeight);
                }
                if (ratio > maxRatio) {
                    return new ImageUtil.Size(newHeight, newWidth);
                }
                return new ImageUtil.Size(newWidth, newWidth);
            } catch (Exception e) {
                QZLog.w("QZoneImageSizeStrategy", "net size config format error");
            }
        }
        return size;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.name).append("(").append(this.width).append(",").append(this.height).append(")");
        sb.append(" - min(").append(this.minWidth).append(",").append(this.minHeight).append(")");
        sb.append(" - max(").append(this.maxWidth).append(",").append(this.maxHeight).append(")");
        return sb.toString();
    }
}
