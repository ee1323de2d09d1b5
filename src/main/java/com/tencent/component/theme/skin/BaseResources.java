/*
 * Resources subclass built from another context's assets, display metrics and configuration, able
 * to swap the AssetManager it reads from. The private mAssets field of Resources is reflected
 * once; setAssets writes a new AssetManager into it and resetAssets puts back the one captured at
 * construction. Also offers helpers to pick an underlying base context and to tell file-backed
 * bitmap values from colors and XML.
 */
package com.tencent.component.theme.skin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.TypedValue;

import java.lang.reflect.Field;

public class BaseResources extends Resources {

    private static Field mAssetsField;

    static {
        // Without the mAssets field assets cannot be swapped, so class initialisation fails with a
        // RuntimeException.
        try {
            mAssetsField = Resources.class.getDeclaredField("mAssets");
            mAssetsField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public final Context mBaseContext;
    private Resources mOrigRes = null;
    private AssetManager mOrigAssets;

    public BaseResources(Context pBase) {
        super(pBase.getResources().getAssets(), pBase.getResources().getDisplayMetrics(),
                pBase.getResources().getConfiguration());
        mBaseContext = pBase;
        // Captured after the super constructor so resetAssets can restore the assets in use at
        // construction.
        mOrigAssets = getAssets();
    }

    public BaseResources(Context base, Resources res) {
        super(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
        mBaseContext = chooseBaseContext(base);
        mOrigRes = res;
        mOrigAssets = getAssets();
    }

    public void setAssets(AssetManager asset) {
        try {
            mAssetsField.set(this, asset);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void resetAssets() {
        try {
            mAssetsField.set(this, mOrigAssets);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static Context chooseBaseContext(Context base) {
        // Returns the application context's base context when it is a ContextWrapper with a
        // non-null base; Application extends ContextWrapper, so this is usually its inner context.
        base = base.getApplicationContext();
        if (base instanceof ContextWrapper) {
            Context ctx = ((ContextWrapper) base).getBaseContext();
            if (ctx != null) {
                return ctx;
            }
        }
        return base;
    }

    public static boolean isBitmap(TypedValue value) {
        // True for a value that is neither a color integer nor XML and has a file path:
        // "res/drawable/a.png" is a bitmap, while "res/drawable/a.xml" and a #ff0000 color are
        // not.
        return (value.type < TypedValue.TYPE_FIRST_COLOR_INT || value.type > TypedValue.TYPE_LAST_COLOR_INT)
                && value.string != null && !value.string.toString().endsWith(".xml");
    }
}
