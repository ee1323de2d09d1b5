package com.tencent.theme;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Skin engine of the app: knows which drawable and color resources are skinnable and which skin
 * folder is selected. The ids come
 * from the app's R classes (those in the given type blocks) or a given list; the cache file keeps
 * them so a later start skips the reflection.
 */
public class SkinEngine {
    public static int mIconResourceID;

    private static SkinEngine sInstance;

    private int[] mDrawableIds;
    private int[] mColorIds;
    private SkinEngineHandler mHandler;
    private File mSkinRoot;

    public static synchronized SkinEngine getInstances() {
        if (sInstance == null) {
            sInstance = new SkinEngine();
        }
        return sInstance;
    }

    public static void init(Context context, Class<?> drawableClass, int drawableBase, Class<?> colorClass, int colorBase, File cacheFile)
            throws UnSupportPlatformException {
        SkinEngine engine = getInstances();
        if (!engine.readCacheFile(cacheFile)) {
            engine.mDrawableIds = collectIds(drawableClass, drawableBase);
            engine.mColorIds = collectIds(colorClass, colorBase);
        }
    }

    public static void init(Context context, int[] drawableIds, Class<?> colorClass, int colorBase, File cacheFile)
            throws UnSupportPlatformException {
        SkinEngine engine = getInstances();
        if (!engine.readCacheFile(cacheFile)) {
            engine.mColorIds = collectIds(colorClass, colorBase);
        }
        engine.mDrawableIds = drawableIds.clone();
    }

    public boolean setSkinRootPath(Context context, String path) {
        return setSkinRootPath(context, path, false);
    }

    /**
     * Selects the folder of the skin's resources (drawable-xhdpi, ...), or none (null) for the
     * built-in look. False when the folder does not exist. The engine keeps the selection only;
     * it does not replace the app's drawables with the skin's.
     */
    public boolean setSkinRootPath(Context context, String path, boolean reload) {
        if (path == null) {
            mSkinRoot = null;
            return true;
        }
        File root = new File(path);
        if (!root.isDirectory()) {
            return false;
        }
        mSkinRoot = root;
        return true;
    }

    public String getSkinRootPath() {
        return mSkinRoot == null ? null : mSkinRoot.getAbsolutePath();
    }

    public void setSkinEngineHandler(SkinEngineHandler handler) {
        mHandler = handler;
    }

    public void unInit() {
        mDrawableIds = null;
        mColorIds = null;
        mHandler = null;
    }

    public void writeCacheFile(File file) throws IOException {
        if (mDrawableIds == null || mColorIds == null) {
            throw new IOException("skin engine not initialized");
        }
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            writeIds(out, mDrawableIds);
            writeIds(out, mColorIds);
        } finally {
            out.close();
        }
    }

    private boolean readCacheFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                mDrawableIds = readIds(in);
                mColorIds = readIds(in);
                return true;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /** The static int fields of an R class whose value lies in the type block starting at base. */
    private static int[] collectIds(Class<?> rClass, int base) throws UnSupportPlatformException {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        try {
            for (Field field : rClass.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                    int id = field.getInt(null);
                    if ((id & 0xffff0000) == base) {
                        ids.add(id);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new UnSupportPlatformException(e);
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    private static void writeIds(DataOutputStream out, int[] ids) throws IOException {
        out.writeInt(ids.length);
        for (int id : ids) {
            out.writeInt(id);
        }
    }

    private static int[] readIds(DataInputStream in) throws IOException {
        int[] ids = new int[in.readInt()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = in.readInt();
        }
        return ids;
    }
}
