/*
 * Implements DexFetcher for a file stored in assets: fetch copies the asset to the target path,
 * and verify checks a copy already there. Both methods compare the target's byte length with the
 * number on the first line of a companion asset, whose name is assetPath plus .checksum.
 * readFirstLineStringFromAssets reads that line, and DexZipFetcher uses it as well. verify also
 * requires the target to be modified no earlier than the installed package file. The length read
 * is kept in checkLength, which both methods share, and the load callbacks do nothing.
 */
package com.tencent.component.utils.injector;

import android.content.Context;
import android.content.res.AssetManager;

import com.tencent.component.utils.ApkUtils;
import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class DexAssetsFetcher implements DexFetcher {
    private static final String TAG = "DexFetcher";
    private static final String CHECKSUM_SUFFIX = ".checksum";

    /**
     * Expected byte length from the checksum asset. If parsing fails, the value from an earlier
     * call, or 0 at first, stays in place.
     */
    private long checkLength;

    public DexAssetsFetcher() {
        Zygote.class.getName();
    }

    @Override
    public boolean fetch(final Context context, final String assetPath, final String targetPath) {
        boolean bCopy = false;
        File targetFile = new File(targetPath);
        // Any earlier file at the target is deleted before the asset is copied.
        if (targetFile.exists()) {
            targetFile.delete();
        }
        bCopy = FileUtils.copyAssets(context, assetPath, targetPath);
        try {
            // A missing checksum asset gives null, which Long.parseLong rejects with
            // NumberFormatException, so checkLength keeps its earlier value.
            checkLength = Long.parseLong(readFirstLineStringFromAssets(context, assetPath));
        } catch (NumberFormatException e) {
        }
        if (bCopy) {
            final File copyedFile = new File(targetPath);
            final long fileLength = copyedFile.length();
            // A copy whose size differs from the checksum, for example 1024 bytes against 1000,
            // counts as a failed fetch.
            if (checkLength != fileLength) {
                bCopy = false;
            }
        }
        return bCopy;
    }

    @Override
    public boolean verify(final Context context, final String assetPath, String targetPath) {
        boolean verified = false;
        final File targetFile = new File(targetPath);
        final long fileLength = targetFile.length();
        String verifyDataInfo = readFirstLineStringFromAssets(context, assetPath);

        // .dex.checksum 是一个文件，第一行表示该dex.zip文件的尺寸(字节)
        try {
            checkLength = Long.parseLong(verifyDataInfo);
        } catch (NumberFormatException e) {
        }

        // 比较文件长度，并检查目标文件是否不早于应用安装
        boolean newerThanApplication = isNewerThanApplication(context, targetFile);
        verified = (fileLength == checkLength) && newerThanApplication;
        return verified;
    }

    // 检测新覆盖安装时间
    public boolean isNewerThanApplication(final Context context, final File targetFile) {
        // The target's modification time is compared with the installed package file. When the
        // package path is null, lastApkTime stays 0 and any target passes.
        final long currentApkTime = targetFile.lastModified();
        long lastApkTime = 0;
        if (ApkUtils.getPlatformResourcePath(context) != null) {
            File apkFile = new File(ApkUtils.getPlatformResourcePath(context));
            if (apkFile != null) {
                lastApkTime = apkFile.lastModified();
            }
        }
        return currentApkTime >= lastApkTime;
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
        return ClassLoaderInjector.generateTargetPath(context, assetPath);
    }

    /**
     * 读取assets中对应checksum文件的第一行
     * @param assetPath assets中的相对路径
     */
    static String readFirstLineStringFromAssets(final Context context, String assetPath) {
        String result = null;
        InputStreamReader checksumFile = null;
        try {
            // The checksum is a separate asset: libs/a.dex is looked up as libs/a.dex.checksum.
            assetPath += CHECKSUM_SUFFIX;
            AssetManager assetManager = context.getAssets();
            checksumFile = new InputStreamReader(assetManager.open(assetPath));
            BufferedReader checksumReader = new BufferedReader(checksumFile);
            // Only the first line is used; an empty asset gives null.
            String line = checksumReader.readLine();
            result = line;
            checksumReader.close();
        } catch (IOException e) {
            // Errors are logged and null is returned, which callers then treat as an unparseable
            // length.
            LogUtil.d(TAG, "error occurs while reading assets " + assetPath, e);
        } finally {
            if (null != checksumFile) {
                try {
                    checksumFile.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return result;
    }
}
