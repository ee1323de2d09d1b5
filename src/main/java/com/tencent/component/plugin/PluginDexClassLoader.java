/*
 * Loads plugin classes through DexClassLoader and keeps the native library path it was built with,
 * so callers can read that path back later.
 */
package com.tencent.component.plugin;

import dalvik.system.DexClassLoader;
import dalvik.system.Zygote;

public final class PluginDexClassLoader extends DexClassLoader {

    private final String mLibraryPath;

    public PluginDexClassLoader(String dexPath, String optimizedDirectory, String libraryPath,
            ClassLoader parent) {
        super(dexPath, optimizedDirectory, libraryPath, parent);
        Zygote.class.getName();
        mLibraryPath = libraryPath;
    }

    public String getLibraryPath() {
        return mLibraryPath;
    }

}
