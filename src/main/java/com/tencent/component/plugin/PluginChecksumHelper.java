/*
 * Stores and checks a file's checksum in a hidden sidecar file in the same directory; computing,
 * reading and writing the checksum text are left to PluginUtils.
 */
package com.tencent.component.plugin;

import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.LogUtil;

import java.io.File;

final class PluginChecksumHelper {

    private static final String CHECKSUM = ".checksum";

    private PluginChecksumHelper() {
    }

    public static boolean verifyChecksum(File file) {
        return verifyChecksum(file, false);
    }

    /**
     * The checksum is computed only when one is stored or forceUpdate is set. With forceUpdate, a
     * missing or mismatched sidecar is rewritten with the fresh value, yet this call still returns
     * false; only a stored value equal to the fresh one returns true.
     */
    public static boolean verifyChecksum(File file, boolean forceUpdate) {
        boolean validate = false;

        if (file != null) {
            final File checksum = generateChecksumFile(file);
            final String stored = readChecksumFrom(checksum);

            if (stored != null || forceUpdate) {
                final String generated = generateChecksumFor(file);

                validate = stored != null && stored.equals(generated);
                if (!validate && forceUpdate && generated != null) {
                    PluginUtils.writeChecksum(checksum, generated);
                }
            }
        }

        return validate;
    }

    /**
     * Does nothing beyond logging for a null file, and writes nothing when no checksum can be
     * computed.
     */
    public static void writeChecksum(File file) {
        if(file == null) {
            LogUtil.e("writeChecksum", "writeChecksum,file not exist!!!");
        } else {
            final String generated = generateChecksumFor(file);

            if (generated != null) {
                PluginUtils.writeChecksum(generateChecksumFile(file), generated);
            }
        }
    }

    public static void removeChecksum(File file) {
        if (file != null) {
            FileUtils.delete(generateChecksumFile(file));
        }
    }

    /**
     * Recognises sidecar paths by their ".checksum" ending.
     */
    public static boolean isChecksum(File file) {
        final String path = file == null ? null : file.getAbsolutePath();
        return path != null ? path.endsWith(CHECKSUM) : false;
    }

    public static boolean isChecksum(String path) {
        return path != null ? path.endsWith(CHECKSUM) : false;
    }

    /**
     * For example, /a/b/plugin.apk maps to /a/b/.plugin.apk.checksum.
     */
    private static File generateChecksumFile(File file) {
        final String name = "." + file.getName() + CHECKSUM;
        return new File(file.getParent(), name);
    }

    private static String generateChecksumFor(File file) {
        return PluginUtils.fastChecksum(file);
    }

    private static String readChecksumFrom(File file) {
        return PluginUtils.readChecksum(file);
    }

}
