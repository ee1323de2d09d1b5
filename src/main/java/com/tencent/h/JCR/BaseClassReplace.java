/*
 * Base helpers for working with a dex file at dexFilePath. They probe the runtime (Dalvik or ART,
 * an x86 ABI, whether the class named by CLASS_LOADER_ALIYUN exists) and read private fields of
 * the platform class loaders through reflection. The getters form a chain: from
 * BaseDexClassLoader.pathList to its dexElements and nativeLibraryDirectories, then to each
 * element's dexFile or path. Each step goes through getField, and getClassNameList and getLibPath
 * build on that chain. These internal fields and methods differ by API level, so getClassNameList
 * picks the method signature from SDK_INT.
 */
package com.tencent.h.JCR;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import dalvik.system.DexFile;
import dalvik.system.Zygote;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class BaseClassReplace {
    private static final String CLASS_LOADER_ALIYUN = "dalvik.system.LexClassLoader";
    /** 默认实现PathClassLoader或DexClassLoader的基类 */
    protected static final String CLASS_LOADER_BASE_DEX = "dalvik.system.BaseDexClassLoader";
    protected Context mContext = null;
    private final String TAG = "HSDK.JCR.base";
    public static final String DES_NAME = "Patch";
    protected String dexFilePath;
    protected File mDexFile = null;

    /**
     * The File is built from the path without checking that it exists; subclasses get both the raw
     * path and mDexFile.
     */
    public BaseClassReplace(Context context, String dexFilePath) {
        Zygote.class.getName();
        this.mContext = context;
        this.dexFilePath = dexFilePath;
        this.mDexFile = new File(dexFilePath);
    }

    protected static boolean systemIsDalvik() {

        // API 21 and above returns false and API 18 and below returns true without running
        // anything. Only API 19 and 20 ask getprop which runtime library is selected.
        if (Build.VERSION.SDK_INT < 21) {
            if (Build.VERSION.SDK_INT <= 18) { // API 18及以下是dalvik
                return true;
            }
            Process process = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                process = Runtime.getRuntime().exec(DVM_LIB);
                isr = new InputStreamReader(process.getInputStream());
                br = new BufferedReader(isr);
                String line = br.readLine();
                // Only a first output line containing libart.so gives false. Any exception while
                // running or reading getprop, including having no output, ends in the final return
                // true.
                if (line.contains("libart.so")) { // 当前运行时为ART
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }
    protected static boolean isX86CPU() {
        Process process = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // Runs getprop for the primary ABI and returns true only when its first output line
            // contains x86; any failure returns false.
            process = Runtime.getRuntime().exec(CPU_ABI);
            isr = new InputStreamReader(process.getInputStream());
            br = new BufferedReader(isr);
            String line = br.readLine();
            if(line.contains("x86")){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }



    /**
     * Reports true exactly when the class named by that constant can be loaded.
     */
    protected static boolean systemIsYunOS() {
        try {
            Class.forName(CLASS_LOADER_ALIYUN);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 获得指定的DexClassLoader(dex占用的类名)
     *
     * @param classLoader 目标类加载器
     * @return 类名列表，失败时为null
     */
    protected String[] getClassNameList(DyDexClassLoader classLoader) {
        String[] nClassNameList = null;
        if (classLoader == null) {
            return null;
        }
        Method getClassNameList;
        try {
            // The native getClassNameList takes the DexFile cookie as an int up to API 20 and as a
            // long afterwards. The cookie is read from the private mCookie field and passed
            // straight through.
            if (Build.VERSION.SDK_INT <= 20) {
                getClassNameList = DexFile.class.getDeclaredMethod("getClassNameList", int.class);
            } else {
                getClassNameList = DexFile.class.getDeclaredMethod("getClassNameList", long.class);
            }

            getClassNameList.setAccessible(true);
            Field mCookieField = DexFile.class.getDeclaredField("mCookie");
            mCookieField.setAccessible(true);
            Log.i(TAG, "getDeclaredField mCookie");
            // A HashSet merges names found in several dex elements, so each name appears once and
            // the array order is unspecified.
            Set<String> classNameList = new HashSet<String>();
            Object pathList = getPathList(classLoader);
            Object[] dexElements = (Object[]) getDexElements(pathList);
            for (int i = 0; i < dexElements.length; i++) {
                DexFile dexFile = (DexFile) getDexFile(dexElements[i]);
                String[] tmpClassNameList = null;
                tmpClassNameList = (String[]) getClassNameList.invoke(dexFile, mCookieField.get(dexFile));

                for (int j = 0; j < tmpClassNameList.length; j++) {
                    classNameList.add(tmpClassNameList[j]);
                }
            }
            Log.i(TAG, "getClassNameList_method invoke");
            nClassNameList = classNameList.toArray(new String[classNameList.size()]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nClassNameList;
    }
    protected static Object getPathList(Object baseDexClassLoader) throws IllegalArgumentException,
            NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
        // pathList is declared on BaseDexClassLoader, so the lookup names that class instead of
        // the loader's own class, which may be a subclass such as DyDexClassLoader.
        return getField(baseDexClassLoader, Class.forName(CLASS_LOADER_BASE_DEX), "pathList");
    }

    protected  static Object getDexElements( Object pathList) throws IllegalArgumentException,
            NoSuchFieldException, IllegalAccessException {

        return getField(pathList, pathList.getClass(), "dexElements");
    }

    protected  static Object getDexFile( Object dexElements) throws IllegalArgumentException,
            NoSuchFieldException, IllegalAccessException {
        return getField(dexElements, dexElements.getClass(), "dexFile");
    }

    protected  static Object getNativeLibraryDirectories( Object pathList) throws IllegalArgumentException,
            NoSuchFieldException, IllegalAccessException {
        return getField(pathList, pathList.getClass(), "nativeLibraryDirectories");
    }
    protected  static Object getPath( Object nativeLibraryDirectories) throws IllegalArgumentException,
            NoSuchFieldException, IllegalAccessException {
        return getField(nativeLibraryDirectories, nativeLibraryDirectories.getClass(), "path");
    }




    protected static Object getField( Object obj,  Class<?> cl, String field) throws NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        // getDeclaredField searches only cl itself, not its superclasses, which is why getPathList
        // passes the base class explicitly. setAccessible allows private fields to be read.
        Field declaredField = cl.getDeclaredField(field);
        declaredField.setAccessible(true);
        return declaredField.get(obj);
    }
    /** 获取so库目录*/
    protected String getLibPath() throws Exception {
        // Uses the app's own class loader taken from mContext, so mContext must be non-null.
        ClassLoader pathClassLoader = mContext.getClassLoader();
        Object pathList = getPathList(pathClassLoader);
        Object[] nativeLibraryDirectories = (Object[]) getNativeLibraryDirectories(pathList);
        StringBuilder librarySearchPath = new StringBuilder();
        int i;
        // Each directory path is followed by ':' and the final colon is dropped; for example, /a
        // and /b give "/a:/b".
        for (i = 0; i < nativeLibraryDirectories.length; i++) {
            librarySearchPath.append((String) getPath(nativeLibraryDirectories[i])).append(":");
        }

        return librarySearchPath.substring(0, librarySearchPath.length() - 1).toString();
    }

    private static final String DVM_LIB = "getprop persist.sys.dalvik.vm.lib";
    private static final String CPU_ABI = "getprop ro.product.cpu.abi";
}
