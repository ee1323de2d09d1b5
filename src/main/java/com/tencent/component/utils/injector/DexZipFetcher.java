/*
 * Implements DexFetcher by taking one entry from the app's own package archive. The constructor
 * opens the package as a ZipFile and looks up the named entry. fetch then writes that entry into a
 * new zip at the target path under the name classes.dex. fetch and verify both compare the
 * target's size with the number in the checksum asset under libs/. verify also requires the target
 * to be no older than the package file. The archive opened in the constructor is closed at the end
 * of fetch and after a successful verify.
 */
package com.tencent.component.utils.injector;

import android.content.Context;

import com.tencent.base.Global;
import com.tencent.component.Ext;
import com.tencent.component.debug.DebugConfig;
import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DexZipFetcher implements DexFetcher {
    private static final String DEX_NAME = "classes.dex";
    private static final String TAG = "DexZipFetcher";
    /**
     * Entry to copy. It stays null if opening the archive throws, and then fetch and verify both
     * return false.
     */
    private ZipEntry zipEntry;
    private ZipFile zipFile;
    /**
     * Expected size from the checksum asset. fetch reads the asset only while this is still 0, so
     * a value set by an earlier verify is reused.
     */
    private long checkLength;

    public DexZipFetcher(String entryName) {
        Zygote.class.getName();
        try {
            // The archive is the installed package itself, located through the global context.
            zipFile = new ZipFile(Global.getContext().getPackageResourcePath());
            zipEntry = zipFile.getEntry(entryName);
        } catch (IOException e) {
            // In debuggable builds log rethrows, so a failure here ends construction with a
            // RuntimeException.
            log(e);
        }
    }

    @Override
    public boolean fetch(Context context, String assetPath, String targetPath) {
        boolean fileCopyed = false;
        if (zipEntry != null) {
            ZipOutputStream out = null;
            try {
                LogUtil.i(TAG, "copy zip file begin, targetPath: " + targetPath);
                File targetFile = new File(targetPath);
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                FileOutputStream dex = new FileOutputStream(targetPath);
                BufferedOutputStream dest = new BufferedOutputStream(dex);
                out = new ZipOutputStream(dest);

                InputStream in = zipFile.getInputStream(zipEntry);
                // Renaming the entry stores the copied data as classes.dex inside the target zip,
                // whatever the entry's name in the package.
                zipEntry.name = DEX_NAME;
                out.putNextEntry(zipEntry);
                // Data is copied in 80 KiB chunks until read returns -1.
                byte[] buffer = new byte[80 * 1024];
                int read;
                while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, read);
                }
                fileCopyed = true;
                out.closeEntry();
            } catch (Exception e) {
                log(e);
                fileCopyed = false;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    // The package archive is closed whether or not the copy succeeded. An error
                    // while closing also marks the copy as failed.
                    zipFile.close();
                } catch (IOException e) {
                    log(e);
                    fileCopyed = false;
                }
                LogUtil.i(TAG, "copy zip file finished");
            }
            if (fileCopyed) {
                final File copyedFile = new File(targetPath);
                final long fileLength = copyedFile.length();
                // 0 means that no length has been read yet or that the checksum could not be
                // parsed.
                if (checkLength == 0) {
                    checkLength = readCheckLength(context, assetPath);
                }
                // A 2048-byte target with checksum 2000, for example, makes fetch return false.
                if (checkLength != fileLength) {
                    fileCopyed = false;
                    LogUtil.i(TAG, "check length failed ,checksum=" + checkLength + " filelength=" + fileLength);
                }
            }
        }
        return fileCopyed;
    }

    long readCheckLength(final Context context, String assetPath) {
        // The checksum asset sits under libs/, so assetPath a.dex reads libs/a.dex.checksum. A
        // missing or non-numeric line gives 0, which matches no non-empty target.
        String verifyDataInfo = DexAssetsFetcher.readFirstLineStringFromAssets(context, "libs/" + assetPath);
        try {
            return Long.parseLong(verifyDataInfo);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "verify exception:", e);
            return 0L;
        }
    }

    @Override
    public boolean verify(final Context context, final String assetPath, String targetPath) {
        boolean verified = false;
        if (zipEntry != null) {
            final File targetFile = new File(targetPath);
            final long fileLength = targetFile.length();

            // .dex.checksum 是一个文件，第一行表示该dex.zip文件的尺寸(字节)
            checkLength = readCheckLength(context, assetPath);
            final File apkFile = new File(context.getPackageResourcePath());

            long dexzipFileModified = targetFile.lastModified();
            long apkFileModified = apkFile.lastModified();

            // The copy is accepted only if its size matches the checksum and it was modified no
            // earlier than the package file.
            verified = (fileLength == checkLength) && (dexzipFileModified >= apkFileModified);
            if (verified) {
                try {
                    // When verify succeeds, injectWithAssets injects the file without calling
                    // fetch, so the archive is closed here.
                    zipFile.close();
                } catch (IOException e) {
                    log(e);
                }
                LogUtil.i(TAG, "verify succeed: targetFile: " + targetPath + " targetLength:" + fileLength + " checksumLength:" + checkLength
                        + "targetTime: " + dexzipFileModified + " apkTime:" + apkFileModified);
            } else {
                LogUtil.w(TAG, "verify failed: targetFile: " + targetPath + " targetLength:" + fileLength + " checksumLength:" + checkLength
                        + "targetTime: " + dexzipFileModified + " apkTime:" + apkFileModified);
            }
        }
        return verified;
    }

    @Override
    public void loadSuccess(final Context context, final String assetPath, final String targetPath) {
        // Do nothing
    }

    @Override
    public void loadFail(Context context, String assetPath, Throwable e) {
        // Do nothing
    }

    @Override
    public String generateTargetPath(final Context context, String assetPath) {
        String targetPath = ClassLoaderInjector.generateTargetPath(context, assetPath);
        // Every .dex in the path becomes .jar, so <dir>/patch.dex becomes <dir>/patch.jar.
        if (targetPath != null && targetPath.contains("dex")) {
            targetPath = targetPath.replace(".dex", ".jar");
        }
        return targetPath;
    }

    private void log(Exception e) {
        String msg = e.getMessage();
        // Debuggable builds turn any caught exception into a RuntimeException. Other builds only
        // log it, and the callers carry on with their failure values.
        if (DebugConfig.isDebuggable(Ext.getContext())) {
            throw new RuntimeException(e);
        } else {
            LogUtil.e(TAG, msg, e);
        }
    }
}
