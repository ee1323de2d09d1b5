package com.tencent.base.os;

import android.content.Context;
import android.os.Build;

import com.tencent.base.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads native libraries. A library the installer did not extract is taken from the apk's lib/
 * folder into a private dir first.
 */
public final class Native {

    public static class NativeException extends RuntimeException {
        public NativeException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private Native() {
    }

    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Makes lib{name}.so available, extracting it into the private dir named dirName when the
     * installer did not; false when it cannot be found.
     */
    public static boolean prepareLibForBuild(String name, String dirName) {
        return prepare(name, dirName) != null;
    }

    public static void prepareLibForBuildAndLoad(String name, String dirName) {
        File lib = prepare(name, dirName);
        try {
            if (lib == null) {
                throw new UnsatisfiedLinkError("lib" + name + ".so not found");
            }
            System.load(lib.getAbsolutePath());
        } catch (Throwable t) {
            throw new NativeException("cannot load " + name, t);
        }
    }

    private static File prepare(String name, String dirName) {
        Context context = Global.getContext();
        String fileName = "lib" + name + ".so";
        File installed = new File(context.getApplicationInfo().nativeLibraryDir, fileName);
        if (installed.isFile()) {
            return installed;
        }
        File target = new File(context.getDir(dirName, Context.MODE_PRIVATE), fileName);
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            for (String abi : Build.SUPPORTED_ABIS) {
                ZipEntry entry = apk.getEntry("lib/" + abi + "/" + fileName);
                if (entry == null) {
                    continue;
                }
                if (target.length() != entry.getSize()) {
                    try (InputStream in = apk.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
                return target;
            }
        } catch (Exception e) {
            target.delete();
        }
        return null;
    }
}
