/*
 * Resolves registered drawable resources into Drawables, letting files under the current skin root
 * override the packaged ones. enableFor stores the Resources, picks a density row, and keys each
 * resource id by its asset cookie and data value. get turns such a key back into an id. It then
 * tries a skin vector XML at the same relative path, then a skin PNG searched in density order,
 * and finally inflates the packaged resource. enableFor must run before get, since get reads
 * _resources.
 */
package com.tencent.component.media.svg;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.TypedValue;

import com.tencent.component.media.svg.lib.graphics.drawable.VectorDrawable;
import com.tencent.theme.SkinEngine;

import java.io.File;

public class VectorDrawableFactory {

	/**
	 * Maps each key built by getKey to its drawable resource id; an id whose key is already
	 * present replaces the earlier entry.
	 */
	private final LongSparseArray<Integer>				_map;
	private Resources									_resources;

    /**
     * Rows are indexed by the DENSITY_*_INDEX values; each row lists the skin folders to search
     * for a PNG, most preferred first.
     */
    static final String[][] DENSITY_PATH_ORDER = { {"drawable-xhdpi/", "drawable-hdpi/", "drawable-mdpi/", "drawable/"},
        /** For 240dpi */
        {"drawable-hdpi/", "drawable-xhdpi/", "drawable-mdpi/", "drawable/"},
        /** For 160dpi */
        {"drawable-mdpi/", "drawable/", "drawable-hdpi/", "drawable-xhdpi/"},
        /** For 120dpi */
        {"drawable-ldpi/", "drawable-mdpi/", "drawable-hdpi/", "drawable-xhdpi/", "drawable/"},
        /** For 480dpi */
        {"drawable-xxhdpi", "drawable-xhdpi/", "drawable-hdpi/", "drawable-mdpi/", "drawable/"}};

    /**
     * Paired column by column with DENSITY_PATH_ORDER: the density recorded for a PNG found in the
     * matching folder, with plain "drawable/" counted as 160.
     */
    static final int[][] DENSITY_ORDER = {
            /** For 320dpi */
            {320, 240, 160, 160},
            /** For 240dpi */
            {240, 320, 160, 160},
            /** For 160dpi */
            {160, 160, 240, 320},
            /** For 120dpi */
            {120, 160, 240, 320, 160},
            /** For 480dpi */
            {480, 320, 240, 160, 160}};

    /**
     * Row indices shared by DENSITY_PATH_ORDER and DENSITY_ORDER.
     */
    static int DENSITY_XHDPI_INDEX = 0;
    static int DENSITY_HDPI_INDEX = 1;
    static int DENSITY_MDPI_INDEX = 2;
    static int DENSITY_LDPI_INDEX = 3;
    static int DENSITY_XXHDPI_INDEX = 4;
    private int mDensityIndex = DENSITY_MDPI_INDEX;


	public VectorDrawableFactory() {
		_map = new LongSparseArray<Integer>();
	}

	/**
	 * A null resourceMap registers nothing but still sets the resources and density row.
	 */
	public void enableFor(@NonNull Resources resources, int[] resourceMap) {
		_resources = resources;
        mDensityIndex = getDensityIndex(_resources);
		if (resourceMap != null) {
			for (int i = 0; i < resourceMap.length; i++) {
				_map.put(getKey(resources, resourceMap[i]), resourceMap[i]);
			}
		}
	}

	/**
	 * Puts the asset cookie in the upper 32 bits and ORs the resolved data value into the lower
	 * bits.
	 */
	private static long getKey(Resources res, int resId) {
		TypedValue value = new TypedValue();
		res.getValue(resId, value, true);
		return (((long)value.assetCookie) << 32) | value.data;
	}

	@Nullable
	public Drawable get(long key) {
		// Keys that enableFor never registered return null without consulting the skin.
		Integer drawableResId = this._map.get(key);
        if (drawableResId == null) {
            return null;
        }

        Drawable d = null;
        String skinRootPath = SkinEngine.getInstances().getSkinRootPath();
        if (!TextUtils.isEmpty(skinRootPath)) {
            TypedValue outName = new TypedValue();
            _resources.getValue(drawableResId, outName, true);

            if (!TextUtils.isEmpty(outName.string)) {
                String xmlPath = outName.string.toString();

                // Drops the first path segment, so "res/drawable/icon.xml" becomes
                // "/drawable/icon.xml", which is appended to the skin root.
                int startIndex = xmlPath.indexOf("/");
                String xmlFragment = xmlPath.substring(startIndex);

                File skinXmlDrawableFile = new File(skinRootPath + xmlFragment);
                if (skinXmlDrawableFile.exists()) {
                    // 当前路径存在，直接通过路径加载vector drawable
                    d = new VectorDrawable(_resources, skinXmlDrawableFile.getAbsolutePath());
                } else {
                    // 搜索对应的图片，若不存在vector drawable实现，那么使用bitmap
                    startIndex = xmlFragment.lastIndexOf("/");
                    int endIndex = xmlFragment.lastIndexOf(".");
                    String xmlFileName = xmlFragment.substring(startIndex, endIndex);

                    TypedValue typedValue = new TypedValue();
                    grabImageFile(skinRootPath, typedValue, xmlFileName,
                            DENSITY_PATH_ORDER[mDensityIndex], DENSITY_ORDER[mDensityIndex]);
                    // A null string means no PNG was found in any folder of the row.
                    if (!TextUtils.isEmpty(typedValue.string)) {
                        d = new BitmapDrawable(typedValue.string.toString());
                    }
                }
            }
        }

        // Reached when there is no skin root, no resolved file name, or no skin file matched.
        if (d == null) {
            d = VectorDrawableCompat.inflate(false, _resources, drawableResId);
        }
		return d;
	}

    /**
     * Densities other than 480, 320, 240 and 120, such as 640, use the mdpi row.
     */
    private static int getDensityIndex(Resources resources) {
        int densityIndex;
        switch (resources.getDisplayMetrics().densityDpi) {
            case 480:
                densityIndex = DENSITY_XXHDPI_INDEX;
                break;
            case 320:
                densityIndex = DENSITY_XHDPI_INDEX;
                break;
            case 240:
                densityIndex = DENSITY_HDPI_INDEX;
                break;
            case 120:
                densityIndex = DENSITY_LDPI_INDEX;
                break;
            default:
                densityIndex = DENSITY_MDPI_INDEX;
                break;
        }
        return densityIndex;
    }

    /**
     * Returns on the first existing file, so earlier folders win. The loop is bounded by
     * densities.length, so paths needs at least as many entries. If nothing matches, the string
     * and density are cleared.
     */
    private void grabImageFile(String skinRootPath, TypedValue outName, String baseName, String[] paths, int[] densities) {
        for (int i = 0; i < densities.length; i++) {
            String imageFilePath = skinRootPath + paths[i] + baseName + ".png";
            File imageFile = new File(imageFilePath);
            if (imageFile.exists()) {
                outName.string = imageFilePath;
                outName.density = densities[i];
                return;
            }
        }
        outName.string = null;
        outName.density = 0;
    }
}
