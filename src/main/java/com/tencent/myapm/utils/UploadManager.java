package com.tencent.myapm.utils;

import android.util.Log;

import com.tencent.component.performancemonitor.MonitorManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs the collected data files into zips and uploads the zips through the monitor upload. */
public class UploadManager {
    private static final String TAG = "APM_UploadManager";
    private static final String ZIP_SUFFIX = ".zip";

    /** Zips each existing file into a file of the same name plus ".zip". */
    public static void genZipFiles(List<String> paths) {
        for (String path : paths) {
            File file = new File(path);
            if (!file.isFile()) {
                continue;
            }
            try {
                ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path + ZIP_SUFFIX));
                InputStream in = new FileInputStream(file);
                try {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        zip.write(buf, 0, n);
                    }
                    zip.closeEntry();
                } finally {
                    in.close();
                    zip.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "zip " + path + " failed", e);
            }
        }
    }

    /** Uploads every zip of the directory; an uploaded zip is deleted. */
    public static void uploadFileList(String dir, String uin, String appId) {
        File[] files = new File(dir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(ZIP_SUFFIX)
                    && MonitorManager.SUCCESS.equals(MonitorManager.uploadFile(files[i], Long.parseLong(uin), appId))) {
                files[i].delete();
            }
        }
    }
}
