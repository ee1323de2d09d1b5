package com.tencent.h.JCR;

import dalvik.system.DexClassLoader;
import dalvik.system.Zygote;

/**
 * 通过公开的findDexClass调用findClass
 */
public class DyDexClassLoader extends DexClassLoader {
    public DyDexClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        Zygote.class.getName();
    }

    /**
     * Get the class which maybe in dex
     * 
     * @param fullClzName
     *            full class name that will get (class.getName())
     * @return the class or null if not found
     */
    public Class<?> findDexClass(String fullClzName) {
        Class<?> result = null;
        try {
            // findClass searches only this loader's dex, not the parent, so classes outside the
            // dex give null.
            result = findClass(fullClzName);
        } catch (ClassNotFoundException e) {
            // Loading class failed
            e.printStackTrace();
        }
        return result;
    }
}
