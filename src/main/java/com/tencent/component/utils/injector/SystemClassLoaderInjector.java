package com.tencent.component.utils.injector;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.component.utils.LogUtil;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;
import dalvik.system.Zygote;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Grafts a plugin's dex files and native library paths into the app's own PathClassLoader by
 * rewriting its private fields through reflection. The branch taken depends on which loader
 * classes and fields exist at runtime.
 */
public final class SystemClassLoaderInjector {
    public static final String TAG = "SystemClassLoaderInjector";
    private static final String CLASS_LOADER_ALIYUN = "dalvik.system.LexClassLoader";
    private static final String CLASS_LOADER_BASE_DEX = "dalvik.system.BaseDexClassLoader";
    private static final String DEX_PATH_LIST = "dalvik.system.DexPathList";

    public SystemClassLoaderInjector() {
        Zygote.class.getName();
    }

    public static void inject(final Context context, final String targetPath, final String organContent, final boolean ordered) throws Exception {
        inject(context, targetPath, targetPath, organContent, ordered);
    }

    public static void inject(final Context context, final String targetPath, final String nativeLibraryDir, final String organContent, final boolean ordered) throws Exception {
        if (targetPath == null) {
            LogUtil.e(TAG, "fdexPath == null");
            return;
        }
        if (!new File(targetPath).exists()) {
            LogUtil.e(TAG, "file not exist:" + targetPath);
            return;
        }
        LogUtil.d(TAG, "load " + targetPath + " with " + organContent + " in " + Thread.currentThread());
        // Aliyun OS is detected by the presence of LexClassLoader, and it is checked before the
        // dex-based paths.
        if (isAliyunOs()) {
            LogUtil.i(TAG, "inject classloader on Aliyun OS");
            injectInAliyunOs(context, targetPath, nativeLibraryDir, organContent, ordered);
        } else {
            // Without BaseDexClassLoader the loader keeps its own mPaths, mFiles, mZips and mDexs
            // fields, so those are merged directly. A failure there is rethrown as
            // InjectFailException with code 1.
            if (!hasBaseDexClassLoader()) {
                try {
                    injectBelowApiLevel14(context, targetPath, nativeLibraryDir, organContent, ordered);
                } catch (Throwable ex) {
                    LogUtil.e(TAG, "fail to inject " + ex.toString());
                    throw new InjectFailException(1, ex.getMessage());
                }
            } else if (hasNativeLibraryPathElements()) {
                injectAboveEqualApiLevel23(context, targetPath, nativeLibraryDir, organContent, ordered);
            } else {
                injectAboveEqualApiLevel14(context, targetPath, nativeLibraryDir, organContent, ordered);
            }
            Log.i("plugintrace", "targetPath:" + targetPath + ",nativeLibraryDir:" +
                    nativeLibraryDir +
                    ",load special plugin:" +
                    context.getClassLoader().toString());
        }
    }

    private static boolean isAliyunOs() {
        try {
            Class.forName(CLASS_LOADER_ALIYUN);
            return true;
        } catch (ClassNotFoundException e) {
        }
        return false;
    }

    private static boolean hasBaseDexClassLoader() {
        try {
            Class.forName(CLASS_LOADER_BASE_DEX);
            return true;
        } catch (ClassNotFoundException e) {
        }
        return false;
    }

    /**
     * 检查 DexPathList 是否有 nativeLibraryPathElements 字段
     */
    private static boolean hasNativeLibraryPathElements() {
        try {
            Class dexPathListClass = Class.forName(DEX_PATH_LIST);
            dexPathListClass.getDeclaredField("nativeLibraryPathElements");
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    private static void injectInAliyunOs(Context base, String dexPath, String nativeLibraryDir, String optImpl, boolean isSecondary) throws Exception {
        ClassLoader classLoader = base.getClassLoader();
        PathClassLoader pathClassLoader = (PathClassLoader) classLoader;
        DexClassLoader injectDexClassLoader = getDexClassLoader(base, dexPath, classLoader);
        String lexFileName = new File(dexPath).getName().replaceAll("\\.[a-zA-Z0-9]+", ".lex");
        Class lexClassLoaderClass = Class.forName("dalvik.system.LexClassLoader");

        //LexClassLoader(String dexPath, String outputDir, String libPath, ClassLoader parent)
        Constructor lexCtor = lexClassLoaderClass
                .getConstructor(String.class, String.class, String.class,
                        ClassLoader.class);
        Object lexClassLoader = lexCtor.newInstance(
                base.getDir("dex", 0).getAbsolutePath() + File.separator
                        + lexFileName,
                base.getDir("dex", 0).getAbsolutePath(), dexPath,
                pathClassLoader);
        // Loading optImpl through the new loader forces it to open the dex before its internal
        // fields are read below.
        lexClassLoaderClass.getMethod("loadClass", String.class).invoke(
                lexClassLoader, optImpl);

        {// path
            Object path = getField(pathClassLoader, PathClassLoader.class, "mPaths");
            Object rawDexPath = getField(lexClassLoader, lexClassLoaderClass, "mRawDexPath");
            Object newPath = appendArray(path, rawDexPath, isSecondary);
            setField(pathClassLoader, PathClassLoader.class, "mPaths", newPath);
        }

        {// file
            Object files = getField(pathClassLoader, PathClassLoader.class, "mFiles");
            Object mFiles = getField(lexClassLoader, lexClassLoaderClass, "mFiles");
            Object newFiles = combineArray(files, mFiles, 0, isSecondary);
            setField(pathClassLoader, PathClassLoader.class, "mFiles", newFiles);
        }

        {// zip
            Object zips = getField(pathClassLoader, PathClassLoader.class, "mZips");
            Object mZips = getField(lexClassLoader, lexClassLoaderClass, "mZips");
            Object newZips = combineArray(zips, mZips, 0, isSecondary);
            setField(pathClassLoader, PathClassLoader.class, "mZips", newZips);
        }

        {// lex
            Object lexs = getField(pathClassLoader, PathClassLoader.class, "mLexs");
            Object mDexs = getField(lexClassLoader, lexClassLoaderClass, "mDexs");
            Object newLexs = combineArray(lexs, mDexs, 0, isSecondary);
            setField(pathClassLoader, PathClassLoader.class, "mLexs", newLexs);
        }

        // Instantiating optImpl through the host loader checks that the merged paths resolve. A
        // failure is only logged and does not abort injection.
        try {
            if (!TextUtils.isEmpty(optImpl)) {
                classLoader.loadClass(optImpl).newInstance();
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "antilazy load failed", e);
        }
    }

    @TargetApi(14)
    private static void injectBelowApiLevel14(Context base, String dexPath, String nativeLibraryDir, String optImpl, boolean isSecondary) throws Exception {
        ClassLoader classLoader = base.getClassLoader();
        PathClassLoader pathClassLoader = (PathClassLoader) classLoader;
        DexClassLoader injectDexClassLoader = getDexClassLoader(base, dexPath, nativeLibraryDir, classLoader);
        // Loads optImpl through the plugin loader before its fields are read; an exception here
        // propagates to the caller.
        injectDexClassLoader.loadClass(optImpl);

        {// path
            Object path = getField(pathClassLoader, PathClassLoader.class, "mPaths");
            Object rawDexPath = getField(injectDexClassLoader, DexClassLoader.class, "mRawDexPath");
            Object newPath = appendArray(path, rawDexPath, isSecondary);
            setField(pathClassLoader, PathClassLoader.class, "mPaths", newPath);
        }

        {// file
            Object files = getField(pathClassLoader, PathClassLoader.class, "mFiles");
            Object mFiles = getField(injectDexClassLoader, DexClassLoader.class, "mFiles");
            Object newFiles = combineArray(files, mFiles, 0, isSecondary);
            setField(pathClassLoader, PathClassLoader.class, "mFiles", newFiles);
        }

        {// zip
            Object zips = getField(pathClassLoader, PathClassLoader.class, "mZips");
            Object mZips = getField(injectDexClassLoader, DexClassLoader.class, "mZips");
            Object newZips = combineArray(zips, mZips, 0, isSecondary);
            setField(pathClassLoader, PathClassLoader.class, "mZips", newZips);
        }

        {// dex
            Object dexs = getField(pathClassLoader, PathClassLoader.class, "mDexs");
            Object mDexs = getField(injectDexClassLoader, DexClassLoader.class, "mDexs");
            Object newDexs = combineArray(dexs, mDexs, 0, isSecondary);
            setField(pathClassLoader, PathClassLoader.class, "mDexs", newDexs);
        }

        // so
        if (!dexPath.equals(nativeLibraryDir)) {
            Object libPaths = getField(pathClassLoader, PathClassLoader.class, "libraryPathElements");
            Object mLibPaths = getField(injectDexClassLoader, DexClassLoader.class, "mLibPaths");
            Object finalLibPaths = combineArray(libPaths, mLibPaths, 1, true);
            setField(pathClassLoader, PathClassLoader.class, "libraryPathElements", finalLibPaths);
        }
    }

    public static void injectNativeLibrary(String dexPath, String nativeLibraryDir, PathClassLoader pathClassLoader,
                                         DexClassLoader injectDexClassLoader, Object pathList) {
        // so
        if (!dexPath.equals(nativeLibraryDir)) {
            Object newLibPaths = null;
            try {
                newLibPaths = combineArray(getNativeLibs(getPathList(pathClassLoader)), getNativeLibs(getPathList(injectDexClassLoader)), 1, true);
                setField(pathList, pathList.getClass(), "nativeLibraryDirectories", newLibPaths);
            } catch (Exception e) {
                LogUtil.w(TAG, "insert native library failed", e);
            }
        }
    }

    /**
     * 同时合并 nativeLibraryDirectories 和 nativeLibraryPathElements
     */
    public static void injectNativeLibraryAboveAndroidN(String dexPath, String nativeLibraryDir, PathClassLoader pathClassLoader,
                                                        DexClassLoader injectDexClassLoader, Object pathList) {
        // so
        if (!dexPath.equals(nativeLibraryDir)) {
            Object newLibPaths = null;
            Object newLibPathElements = null;
            try { // 如果 key  nativeLibraryDirectories 不存在，会抛 NoSuchFieldException
                newLibPaths = combineArray(getNativeLibs(getPathList(pathClassLoader)), getNativeLibs(getPathList(injectDexClassLoader)), 1, true);
                setField(pathList, pathList.getClass(), "nativeLibraryDirectories", newLibPaths);
                // If the directories were set but this step throws, nativeLibraryDirectories stays
                // updated while nativeLibraryPathElements does not.
                newLibPathElements = combineArray(getNativeLibsElement(getPathList(pathClassLoader)), getNativeLibsElement(getPathList(injectDexClassLoader)), 1, true);
                setField(pathList, pathList.getClass(), "nativeLibraryPathElements", newLibPathElements);
            } catch (Exception e) {
                LogUtil.w(TAG, "insert native library failed", e);
            }

        }
    }

    /**
     * API >= 23
     */
    public static void injectAboveEqualApiLevel23(Context base, String dexPath, String nativeLibraryDir, String optImpl, boolean isSecondary) throws Exception {
        ClassLoader classLoader = base.getClassLoader();
        PathClassLoader pathClassLoader = (PathClassLoader) classLoader;
        DexClassLoader injectDexClassLoader = getDexClassLoader(base, dexPath, nativeLibraryDir, classLoader);

        //先插入 dex
        Object newDexElements = combineArray(getDexElements(getPathList(pathClassLoader)), getDexElements(getPathList(injectDexClassLoader)), isSecondary);
        Object pathList = getPathList(pathClassLoader);
        setField(pathList, pathList.getClass(), "dexElements", newDexElements);

        // so
        injectNativeLibraryAboveAndroidN(dexPath, nativeLibraryDir, pathClassLoader, injectDexClassLoader, pathList);
    }

    /**
     * 用于 API < 23
     * @param nativeLibraryDir  so库文件，可以提供一个 nativeLibraryDir 的 path.
     */
    public static void injectAboveEqualApiLevel14(Context base, String dexPath, String nativeLibraryDir, String optImpl, boolean isSecondary) throws Exception {
        ClassLoader classLoader = base.getClassLoader();
        PathClassLoader pathClassLoader = (PathClassLoader) classLoader;
        DexClassLoader injectDexClassLoader = getDexClassLoader(base, dexPath, nativeLibraryDir, classLoader);

        //先插入 dex
        Object newDexElements = combineArray(getDexElements(getPathList(pathClassLoader)), getDexElements(getPathList(injectDexClassLoader)), isSecondary);
        Object pathList = getPathList(pathClassLoader);
        setField(pathList, pathList.getClass(), "dexElements", newDexElements);

        // so
        injectNativeLibrary(dexPath, nativeLibraryDir, pathClassLoader, injectDexClassLoader, pathList);
    }


    public static DexClassLoader getDexClassLoader(Context base, String dexPath, String libPath, ClassLoader classLoader) {
        // Optimized dex output goes to the app-private "odex" directory.
        DexClassLoader injectDexClassLoader = new DexClassLoader(dexPath, base.getDir("odex", 0).getAbsolutePath(), libPath, classLoader);
        return injectDexClassLoader;
    }

    public static DexClassLoader getDexClassLoader(Context base, String dexPath, ClassLoader classLoader) {
        // The dex path doubles as the library search path here.
        DexClassLoader injectDexClassLoader = new DexClassLoader(dexPath, base.getDir("odex", 0).getAbsolutePath(), dexPath, classLoader);
        return injectDexClassLoader;
    }

    private static Object getPathList(Object baseDexClassLoader) throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
        // pathList is declared on BaseDexClassLoader, not PathClassLoader, so the lookup goes
        // through that class.
        return getField(baseDexClassLoader, Class.forName(CLASS_LOADER_BASE_DEX), "pathList");
    }

    private static Object getDexElements(Object pathList)
            throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
        return getField(pathList, pathList.getClass(), "dexElements");
    }

    private static Object getNativeLibs(Object pathList)
            throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
        return getField(pathList, pathList.getClass(), "nativeLibraryDirectories");
    }

    /**
     * 读取 nativeLibraryPathElements
     */
    private static Object getNativeLibsElement(Object pathList)
            throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
        return getField(pathList, pathList.getClass(), "nativeLibraryPathElements");
    }

    /**
     * getDeclaredField only sees fields declared on cls itself, so callers must pass the class
     * that declares the field, not a subclass.
     */
    private static Object getField(Object instance, Class<?> cls, String name) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(instance);
    }

    /**
     * Replaces the whole field reference; the loader's existing array or list object is never
     * mutated in place.
     */
    private static void setField(Object instance, Class<?> cls, String name, Object object) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(instance, object);
    }

    /**
     * Joins two arrays, or ArrayLists, into a new one; neither input is modified. secondArray's
     * elements always come first, followed by count leading elements of firstArray, where 0
     * means all of them. When isSecondary is true, injectedArray (the injected entries) leads, so it is
     * searched before hostArray. With count 1, host [a,b,c] and injected [x,y] give [x,y,a].
     */
    private static Object combineArray(Object hostArray, Object injectedArray, int count, boolean isSecondary) {
        Object firstArray = isSecondary ? hostArray : injectedArray;
        Object secondArray = isSecondary ? injectedArray : hostArray;
        // Newer DexPathList keeps nativeLibraryDirectories as a List rather than an array, so
        // lists are merged into a new ArrayList instead.
        if (secondArray instanceof ArrayList) {
            ArrayList<Object> list = new ArrayList<>();
            // 将旧数组的元素拷贝到新数组
            list.addAll((ArrayList) secondArray);
            ArrayList first = (ArrayList) firstArray;
            if (count == 0) {
                count = first.size();
            }
            for (int i = 0; i < count; i++) {
                list.add(first.get(i));
            }
            return list;
        }
        // The result uses secondArray's component type, so firstArray's elements must be
        // assignable to it or Array.set throws.
        Class<?> componentType = secondArray.getClass().getComponentType();
        int firstArrayLength = Array.getLength(secondArray);
        if (count == 0) {
            count = Array.getLength(firstArray);
        }
        int allLength = firstArrayLength + count;
        Object result = Array.newInstance(componentType, allLength);
        for (int k = 0; k < allLength; k++) {
            if (k < firstArrayLength) {
                Array.set(result, k, Array.get(secondArray, k));
            } else {
                Array.set(result, k, Array.get(firstArray, k - firstArrayLength));
            }
        }
        return result;
    }

    private static Object combineArray(Object hostArray, Object injectedArray, boolean isSecondary) {
        return combineArray(hostArray, injectedArray, 0, isSecondary);
    }

    /**
     * Returns a copy one slot longer with dexObj at the front when isSecondary is true, otherwise
     * at the end. For example, [p,q] gives [d,p,q] or [p,q,d].
     */
    private static Object appendArray(Object array, Object dexObj, boolean isSecondary) {
        Class<?> componentType = array.getClass().getComponentType();
        int length = Array.getLength(array);
        int newLength = length + 1;
        Object result = Array.newInstance(componentType, newLength);
        if (isSecondary) {
            Array.set(result, 0, dexObj);
            for (int k = 1; k < newLength; k++) {
                Array.set(result, k, Array.get(array, k - 1));
            }
        } else {
            for (int k = 0; k < newLength; k++) {
                if (k < length) {
                    Array.set(result, k, Array.get(array, k));
                } else {
                    Array.set(result, k, dexObj);
                }
            }
        }
        return result;

    }
}
