package com.jalnovik.component.patchfix.patch;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnovik.component.patchfix.AndFix;
import com.jalnovik.component.patchfix.annotation.MethodReplace;
import com.jalnovik.component.patchfix.util.FileUtil;
import com.jalnovik.utils.log.QZLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import dalvik.system.DexClassLoader;

/**
 * Hot patches: a patch is a dex jar whose META-INF/PATCH.MF names its classes ("Patch-Classes",
 * comma separated); each method of them marked @MethodReplace replaces the named method.
 * Patches are copied into the app's "apatch" folder and dropped when the app version changes.
 * totalCount counts the marked methods met, loadedCount those replaced.
 */
public class PatchManager {
    private static final String TAG = "PatchManager";
    public static int totalCount;
    public static int loadedCount;
    private final Context context;
    private final File patchDir;
    private String patchPath;

    public PatchManager(Context context) {
        this.context = context;
        this.patchDir = new File(context.getFilesDir(), "apatch");
    }

    public String getPatchPath() {
        return patchPath;
    }

    public void setPatchPath(String patchPath) {
        this.patchPath = patchPath;
    }

    public void init(String appVersion) {
        patchDir.mkdirs();
        SharedPreferences preferences = context.getSharedPreferences("_andfix_", Context.MODE_PRIVATE);
        if (!appVersion.equals(preferences.getString("version", null))) {
            removeAllPatch();
            preferences.edit().putString("version", appVersion).apply();
        }
    }

    public void loadPatch() {
        File[] patches = patchDir.listFiles();
        if (patches != null) {
            for (File patch : patches) {
                if (patch.isFile()) {
                    loadPatch(patch);
                }
            }
        }
    }

    /** Copies the patch at path in and loads it; false when it is no readable patch. */
    public boolean addPatch(String path) throws IOException {
        File src = new File(path);
        File dest = new File(patchDir, src.getName());
        if (!src.isFile()) {
            throw new IOException("no patch at " + path);
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return loadPatch(dest);
    }

    private boolean loadPatch(File patch) {
        try {
            JarFile jar = new JarFile(patch);
            String classes;
            try {
                Manifest manifest = new Manifest(jar.getInputStream(jar.getEntry("META-INF/PATCH.MF")));
                classes = manifest.getMainAttributes().getValue("Patch-Classes");
            } finally {
                jar.close();
            }
            if (classes == null) {
                return false;
            }
            File optimized = new File(patchDir, "opt");
            optimized.mkdirs();
            ClassLoader loader = new DexClassLoader(patch.getAbsolutePath(), optimized.getAbsolutePath(), null, context.getClassLoader());
            for (String name : classes.split(",")) {
                for (Method method : loader.loadClass(name.trim()).getDeclaredMethods()) {
                    MethodReplace replace = method.getAnnotation(MethodReplace.class);
                    if (replace != null) {
                        totalCount++;
                        replace(replace, method);
                    }
                }
            }
            return true;
        } catch (Throwable t) {
            QZLog.e(TAG, "load patch " + patch + " failed", t);
            return false;
        }
    }

    private void replace(MethodReplace replace, Method dest) throws ClassNotFoundException, NoSuchMethodException {
        Method src = context.getClassLoader().loadClass(replace.clazz()).getDeclaredMethod(replace.method(), dest.getParameterTypes());
        if (AndFix.addReplaceMethod(src, dest)) {
            loadedCount++;
        }
    }

    public void removeAllPatch() {
        FileUtil.deleteRecursive(patchDir);
        patchDir.mkdirs();
        patchPath = null;
    }
}
