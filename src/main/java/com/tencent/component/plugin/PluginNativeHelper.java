package com.tencent.component.plugin;

import android.os.Build;

import com.tencent.component.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Unpacks the native libraries of a plugin file (lib/ABI/*.so) into its library directory. */
final class PluginNativeHelper {

    private PluginNativeHelper() {
    }

    /**
     * Copies the libraries of the first ABI the plugin carries, out of {@code abi} or else the
     * device's ABIs, skipping files already present with the same size. True when nothing failed.
     */
    static boolean copyNativeBinariesIfNeeded(String pluginPath, String libDir, String abi) {
        String[] abis = abi != null ? new String[]{abi} : Build.SUPPORTED_ABIS;
        ZipFile zip = null;
        try {
            zip = new ZipFile(pluginPath);
            for (String a : abis) {
                String prefix = "lib/" + a + "/";
                boolean found = false;
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    String name = entry.getName();
                    if (entry.isDirectory() || !name.startsWith(prefix) || !name.endsWith(".so") || name.indexOf('/', prefix.length()) >= 0) {
                        continue;
                    }
                    found = true;
                    File out = new File(libDir, name.substring(prefix.length()));
                    if (out.isFile() && out.length() == entry.getSize()) {
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    OutputStream os = new FileOutputStream(out);
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            os.write(buf, 0, n);
                        }
                    } finally {
                        os.close();
                        in.close();
                    }
                }
                if (found) {
                    break;
                }
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("PluginNativeHelper", "fail to copy native libraries of " + pluginPath, e);
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
