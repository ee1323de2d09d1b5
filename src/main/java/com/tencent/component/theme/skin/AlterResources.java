/*
 * Resources subclass that first looks up each requested drawable, color, color list, dimension or
 * text in an alternate context's resources, matching by entry name and type, and falls back to its
 * own resources when the alternate has no match or throws not-found. setAlter chooses the
 * alternate context and hasAlter decides whether it is consulted. Drawable lookups also test
 * whether the value is a bitmap file, absorb out-of-memory and not-found failures, and on API 20+
 * load through reflected framework members, taking a cached TypedValue under the framework's lock.
 */
package com.tencent.component.theme.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 在标准Resources基础上，增加了和皮肤相关的功能。主要支持切换皮肤的时候去对应的SkinResource中查找资源，找不到的话再在默认package中查找。
 *
 * @see BaseResources
 */
final class AlterResources extends BaseResources {

    private static String TAG = "AlterResources";

    /**
     * Scratch value used only for the isBitmap check, guarded by its own monitor and separate from
     * the cached value used by superGetDrawable.
     */
    private final TypedValue mTmpValue = new TypedValue();

    /**
     * Context whose resources and package name supply the alternate lookups; null sends every
     * lookup straight to this object.
     */
    private Context mAlterContext;
    /**
     * mResourcesTmpValue and mAccessLock are read from this object's inherited private Resources
     * fields in the constructor; they stay null below API 20 or when reading fails, which sends
     * superGetDrawable to the plain framework call.
     */
    private TypedValue mResourcesTmpValue;
    private Object mAccessLock;

    private static Field mAccessLockField;
    private static Field mResourcesTmpValueField;
    private static Method mLollipopResourcesLoadDrawableMethod;
    private static Method mLollipopResourcesGetDrawableMethod;

    static {
        // API 20+: reflects on Resources' private lock, temporary value and drawable methods. If
        // reflection fails the fields stay null, and the drawable-with-theme path then uses the
        // framework's own lookup.
        if (Build.VERSION.SDK_INT >= 20) {
            try {
                mAccessLockField = Resources.class.getDeclaredField("mAccessLock");
                mAccessLockField.setAccessible(true);

                mResourcesTmpValueField = Resources.class.getDeclaredField("mTmpValue");
                mResourcesTmpValueField.setAccessible(true);

                // getDrawable(int, Theme) is public and needs no setAccessible, while loadDrawable
                // is not public and is opened explicitly.
                mLollipopResourcesGetDrawableMethod = Resources.class.getDeclaredMethod("getDrawable", int.class, Resources.Theme.class);

                mLollipopResourcesLoadDrawableMethod = Resources.class.getDeclaredMethod("loadDrawable", TypedValue.class, int.class, Resources.Theme.class);
                mLollipopResourcesLoadDrawableMethod.setAccessible(true);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Builds on the resources of the context picked by chooseBaseContext. On API 20+ it then reads
     * the inherited lock and temporary value; any failure, including reflected fields left null,
     * leaves both null.
     */
    public AlterResources(Context base) {
        super(chooseBaseContext(base));

        if (Build.VERSION.SDK_INT >= 20) {
            try {
                mAccessLock = mAccessLockField.get(this);
                mResourcesTmpValue = (TypedValue) mResourcesTmpValueField.get(this);
            } catch (Exception e) {

            }
        }
    }

    final void setAlter(Context context) {
        // A context whose resources are this very object is stored as null, so alternate lookups
        // can never call back into this object.
        if (context != null && context.getResources() == this) {
            context = null;
        }
        mAlterContext = context;
    }

    private boolean hasAlter() {
        Context context = mAlterContext;
        // The alternate is used only if set and its resources differ from both the base context's
        // resources and this object; otherwise every alternate id is 0 and the default resources
        // answer.
        return context != null && context.getResources() != mBaseContext.getResources() && context.getResources() != this;
    }

    /**
     * Calls the framework's public getDrawable(int, Theme) reflectively on the given resources;
     * reflection errors are printed and give null.
     */
    public Drawable getDrawable(Resources resources, int id, Resources.Theme theme) throws NotFoundException {
        Drawable result = null;
        try {
            result = (Drawable) mLollipopResourcesGetDrawableMethod.invoke(resources, id, theme);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Tries the alternate first, loaded without the theme. Otherwise the value is tested with
     * isBitmap: for a bitmap an OutOfMemoryError returns null at once, while not-found lets it try
     * once more. The last attempt returns null on any error rather than throwing.
     */
    @Override
    public Drawable getDrawable(int id, Resources.Theme theme) throws NotFoundException {
        int resourceId = getAlterIdentifier(id);
        if (resourceId != 0) {
            try {
                return getAlterResources().getDrawable(resourceId);
            } catch (Resources.NotFoundException e) {
                // This should not occur, but if it does, we want to be sure
                // that we try to show the default value instead.
            } catch (OutOfMemoryError error) {
                //不应该崩
            } catch (Exception e) {
                //不应该崩
            }
        }

        boolean isBitmap;
        // getValue fills the shared scratch value, so the fill and the isBitmap test share its
        // lock; a missing id is ignored here, and the load below then fails and yields null.
        synchronized (mTmpValue) {
            TypedValue value = mTmpValue;
            try {
                getValue(id, value, true);
            } catch (Resources.NotFoundException e) {
            }
            isBitmap = isBitmap(value);
        }
        if (isBitmap) {
            try {
                return superGetDrawable(this, id, theme);
            } catch (OutOfMemoryError e) {
                return null;
            } catch (NotFoundException e) {
            }
        }

        try {
            return superGetDrawable(this, id, theme);
        } catch (OutOfMemoryError error) {
        } catch (NotFoundException e) {
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Loads through the private loadDrawable with the given theme. Under the framework's lock it
     * takes the cached TypedValue, or a new one when another caller holds it, and fills it with
     * getValue, which may throw not-found before loading. The load runs outside the lock;
     * afterwards the value goes back only if the cache slot is still empty. Reflection errors are
     * printed and yield null.
     */
    public Drawable superGetDrawable(Resources resources, int id, Resources.Theme theme) throws NotFoundException {
        // Below API 20, or when the lock or loadDrawable could not be obtained, the framework's
        // own getDrawable(int, Theme) does the work.
        if (mAccessLock == null || mLollipopResourcesLoadDrawableMethod == null) {
            return super.getDrawable(id, theme);
        }
        TypedValue value;
        synchronized (mAccessLock) {
            value = mResourcesTmpValue;
            if (value == null) {
                value = new TypedValue();
            } else {
                mResourcesTmpValue = null;
            }
            getValue(id, value, true);
        }

        Drawable res = null;
        try {
            res = (Drawable) mLollipopResourcesLoadDrawableMethod.invoke(resources, value, id, theme);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }

        synchronized (mAccessLock) {
            if (mResourcesTmpValue == null) {
                mResourcesTmpValue = value;
            }
        }
        return res;
    }

    /**
     * Same order as the themed variant but without a theme, loading through the inherited
     * getDrawable(int); it likewise ends in null rather than throwing.
     */
    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        int resourceId = getAlterIdentifier(id);
        if (resourceId != 0) {
            try {
                return getAlterResources().getDrawable(resourceId);
            } catch (Resources.NotFoundException e) {
            } catch (OutOfMemoryError error) {
            } catch (Exception e) {
            }
        }

        boolean isBitmap;
        synchronized (mTmpValue) {
            TypedValue value = mTmpValue;
            try {
                getValue(id, value, true);
            } catch (Resources.NotFoundException e) {

            }
            isBitmap = isBitmap(value);
        }

        if (isBitmap) {
            try {
                return super.getDrawable(id);
            } catch (OutOfMemoryError e) {
                return null;
            } catch (NotFoundException e) {
            }
        }

        try {
            return super.getDrawable(id);
        } catch (OutOfMemoryError error) {
        } catch (NotFoundException e) {
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Looks up by name as type drawable: an alternate match wins; else the app's own id is used,
     * bitmaps coming from the base context's Resources object and others from this one. For "bg"
     * with no match anywhere, identifier is 0 and the message reads "Resource name bg, resource ID
     * #0x0". Not-found failures here are thrown with the name.
     */
    public Drawable getDrawable(String name) throws NotFoundException {
        int alterIdentifier = getAlterIdentifierForName(name, "drawable");
        if (alterIdentifier != 0) {
            try {
                return getAlterResources().getDrawable(alterIdentifier);
            } catch (Resources.NotFoundException e) {
            }
        }
        int identifier = getIdentifierForName(name, "drawable");
        if (identifier == 0) {
            throw new Resources.NotFoundException("Resource name " + name + ", resource ID #0x"
                    + Integer.toHexString(identifier));
        }
        try {
            boolean isBitmap;
            synchronized (mTmpValue) {
                TypedValue value = mTmpValue;
                getValue(identifier, value, true);
                isBitmap = isBitmap(value);
            }
            if (isBitmap) {
                return mBaseContext.getResources().getDrawable(identifier);
            } else {
                return super.getDrawable(identifier);
            }
        } catch (Resources.NotFoundException e) {
            throw new Resources.NotFoundException("Resource name " + name + ", "
                    + e.getMessage());
        }
    }

    /**
     * Returns the alternate color with the same entry name and type; if the alternate throws
     * not-found, the app's own color is returned.
     */
    @Override
    public int getColor(int id) throws NotFoundException {
        int resourceId = getAlterIdentifier(id);
        if (resourceId != 0) {
            try {
                return getAlterResources().getColor(resourceId);
            } catch (Resources.NotFoundException e) {
                // This should not occur, but if it does, we want to be sure
                // that we try to show the default value instead.
            }
        }
        return super.getColor(id);
    }

    public int getColor(String name) throws NotFoundException {
        int alterIdentifier = getAlterIdentifierForName(name, "color");
        if (alterIdentifier != 0) {
            try {
                return getAlterResources().getColor(alterIdentifier);
            } catch (Resources.NotFoundException e) {
                // This should not occur, but if it does, we want to be sure
                // that we try to show the default value instead.
            }
        }
        // An unknown name gives identifier 0, which the framework rejects; its NotFoundException
        // is rethrown with the name in front.
        int identifier = getIdentifierForName(name, "color");
        try {
            return super.getColor(identifier);
        } catch (Resources.NotFoundException e) {
            throw new Resources.NotFoundException("Resource name " + name + ", "
                    + e.getMessage());
        }
    }

    /**
     * Works like getColor(int), returning the alternate package's state list when it has the same
     * entry.
     */
    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        int resourceId = getAlterIdentifier(id);
        if (resourceId != 0) {
            try {
                return getAlterResources().getColorStateList(resourceId);
            } catch (Resources.NotFoundException e) {
                // This should not occur, but if it does, we want to be sure
                // that we try to show the default value instead.
            }
        }
        return super.getColorStateList(id);
    }

    /**
     * Name lookup as type color, with the same fallback and rethrow as getColor(String).
     */
    public ColorStateList getColorStateList(String name) throws NotFoundException {
        int alterIdentifier = getAlterIdentifierForName(name, "color");
        if (alterIdentifier != 0) {
            try {
                return getAlterResources().getColorStateList(alterIdentifier);
            } catch (Resources.NotFoundException e) {
                // This should not occur, but if it does, we want to be sure
                // that we try to show the default value instead.
            }
        }
        int identifier = getIdentifierForName(name, "color");
        try {
            return super.getColorStateList(identifier);
        } catch (Resources.NotFoundException e) {
            throw new Resources.NotFoundException("Resource name " + name + ", "
                    + e.getMessage());
        }
    }

    /**
     * An alternate dimension is converted with the alternate resources' own display metrics.
     */
    @Override
    public float getDimension(int id) throws NotFoundException {
        int resourceId = getAlterIdentifier(id);
        if (resourceId != 0) {
            try {
                return getAlterResources().getDimension(resourceId);
            } catch (Resources.NotFoundException e) {
                // This should not occur, but if it does, we want to be sure
                // that we try to show the default value instead.
            }
        }
        return super.getDimension(id);
    }

    /**
     * Name lookup as type dimen, with the same fallback and rethrow as getColor(String).
     */
    public float getDimension(String name) throws NotFoundException {
        int alterIdentifier = getAlterIdentifierForName(name, "dimen");
        if (alterIdentifier != 0) {
            try {
                return getAlterResources().getDimension(alterIdentifier);
            } catch (Resources.NotFoundException e) {
                // This should not occur, but if it does, we want to be sure
                // that we try to show the default value instead.
            }
        }
        int identifier = getIdentifierForName(name, "dimen");
        try {
            return super.getDimension(identifier);
        } catch (Resources.NotFoundException e) {
            throw new Resources.NotFoundException("Resource name " + name + ", "
                    + e.getMessage());
        }
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        int resourceId = getAlterIdentifier(id);
        if (resourceId != 0) {
            try {
                return getAlterResources().getText(resourceId);
            } catch (Resources.NotFoundException e) {
                // This should not occur, but if it does, we want to be sure
                // that we try to show the default value instead.
            }
        }
        return super.getText(id);
    }

    /**
     * Name lookup as type string, with the same fallback and rethrow as getColor(String).
     */
    public CharSequence getText(String name) throws NotFoundException {
        int alterIdentifier = getAlterIdentifierForName(name, "string");
        if (alterIdentifier != 0) {
            try {
                return getAlterResources().getText(alterIdentifier);
            } catch (Resources.NotFoundException e) {
                // This should not occur, but if it does, we want to be sure
                // that we try to show the default value instead.
            }
        }
        int identifier = getIdentifierForName(name, "string");
        try {
            return super.getText(identifier);
        } catch (Resources.NotFoundException e) {
            throw new Resources.NotFoundException("Resource name " + name + ", "
                    + e.getMessage());
        }
    }

    /**
     * Pixel offset truncates the dimension, while getDimensionPixelSize below rounds it, each
     * computed by whichever resources answer.
     */
    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        int resourceId = getAlterIdentifier(id);
        if (resourceId != 0) {
            try {
                return getAlterResources().getDimensionPixelOffset(resourceId);
            } catch (Resources.NotFoundException e) {
                // This should not occur, but if it does, we want to be sure
                // that we try to show the default value instead.
            }
        }
        return super.getDimensionPixelOffset(id);
    }

    @Override
    public int getDimensionPixelSize(int id) throws NotFoundException {
        int resourceId = getAlterIdentifier(id);
        if (resourceId != 0) {
            try {
                return getAlterResources().getDimensionPixelSize(resourceId);
            } catch (Resources.NotFoundException e) {
                // This should not occur, but if it does, we want to be sure
                // that we try to show the default value instead.
            }
        }
        return super.getDimensionPixelSize(id);
    }

    /**
     * Maps an id of this package to the same entry in the alternate package: an id whose entry
     * name is "bg" and type "drawable" becomes the alternate's drawable/bg id, or 0 when it has
     * none. An id unknown here makes getResourceEntryName throw, which also gives 0.
     */
    private int getAlterIdentifier(int resId) {
        int resourceId = 0;
        if (hasAlter()) {
            Resources alterResources = getAlterResources();
            if (alterResources != null) {
                try {
                    String skinPackageName = getAlterPackageName();
                    resourceId = alterResources.getIdentifier(getResourceEntryName(resId),
                            getResourceTypeName(resId), skinPackageName);
                } catch (Resources.NotFoundException e) {
                }
            }
        }
        return resourceId;
    }

    /**
     * Like getAlterIdentifier but from a name and type given directly; 0 when no alternate is used
     * or it lacks the entry.
     */
    private int getAlterIdentifierForName(String name, String type) {
        int resourceId = 0;
        if (hasAlter()) {
            Resources alterResources = getAlterResources();
            if (alterResources != null) {
                try {
                    String skinPackageName = getAlterPackageName();
                    resourceId = alterResources.getIdentifier(name, type, skinPackageName);
                } catch (Resources.NotFoundException e) {
                }
            }
        }
        return resourceId;
    }

    /**
     * Looks the name up in this object under the base context's package name; 0 when absent.
     */
    private int getIdentifierForName(String name, String type) {
        String appPackageName = mBaseContext.getPackageName();
        int resourceId = 0;
        try {
            resourceId = getIdentifier(name, type, appPackageName);
        } catch (Resources.NotFoundException e) {
        }
        return resourceId;
    }

    /**
     * Reads mAlterContext once into a local, so a concurrent setAlter cannot null it between the
     * check and the use.
     */
    private Resources getAlterResources() {
        Context context = mAlterContext;
        return context == null ? null : context.getResources();
    }

    private String getAlterPackageName() {
        Context context = mAlterContext;
        return context == null ? null : context.getPackageName();
    }
}
