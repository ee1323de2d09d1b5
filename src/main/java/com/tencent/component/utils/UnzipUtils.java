package com.tencent.component.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtils {

    private static final String TAG = "UnzipUtils";

    /**
     * The file stream is handed to the stream overload, and that overload's finally closes it
     * through the ZipInputStream.
     */
    public static ArrayList<String> unzipToFolder(String zipPath, String saveFolderName, String orderFolderName,
            boolean isUnzipSubFilesOutside, boolean clearDirBeforeUnzip) throws Exception {
        return unzipToFolder(new FileInputStream(zipPath), saveFolderName, orderFolderName, isUnzipSubFilesOutside,
                clearDirBeforeUnzip);
    }

    /**
     * 解压zip文件到指定文件夹
     *
     * @param zipInputStream 需要解压的zipInputStream
     * @param saveFolderName 解压后保存的文件夹
     * @param orderFolderName 解压之后想单独生成一个文件夹，填null就表示不是
     * @param isUnzipSubFilesOutside 是否把zip包内的文件都放在一级目录下（不包含文件夹）
     * @param clearDirBeforeUnzip 是否需要在解压之前清空一下文件夹
     * @return 取决于isUnzipSubFilesOutside
     * @throws Exception
     */
    public static ArrayList<String> unzipToFolder(InputStream zipInputStream, String saveFolderName, String orderFolderName,
            boolean isUnzipSubFilesOutside, boolean clearDirBeforeUnzip) throws Exception {
        ZipInputStream inZip = null;
        byte[] buff = new byte[8192];
        ZipEntry zipEntry;

        ArrayList<String> retValue = new ArrayList<String>();

        // With a sub-folder name, everything is extracted into saveFolderName/orderFolderName.
        if (!TextUtils.isEmpty(orderFolderName)) {
            saveFolderName = saveFolderName + File.separator + orderFolderName;
        }
        File targetDir = new File(saveFolderName);
        // With clearing, the contents are removed (the false flag), then mkdirs makes sure the
        // directory exists.
        if (clearDirBeforeUnzip) {
            if (targetDir.exists()) {
                FileUtils.delete(targetDir, false);
            }

            targetDir.mkdirs();
        } else {
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
        }

        // mkdirs does nothing when a file already sits at the path, so this check catches that
        // case.
        if (targetDir.isFile()) {
            throw new Exception("error ! can not unzip to a file !!");
        }

        // Return value: only the target directory, or, in "outside" mode, the top-level folders
        // found in the archive.
        if (!isUnzipSubFilesOutside)
            retValue.add(targetDir.getPath());

        try {
            inZip = new ZipInputStream(new BufferedInputStream(zipInputStream, 8192));
            while ((zipEntry = inZip.getNextEntry()) != null) {
                String szName = zipEntry.getName();
                // Entries naming a parent directory are skipped, so nothing is written outside the
                // target.
                if (szName.contains("../")) {
                    continue;
                }
                if (zipEntry.isDirectory()) {

                    // Directory entry names end in "/". The last character is cut off so getParent
                    // can match saveFolderName.
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(saveFolderName + File.separator + szName);
                    folder.mkdirs();

                    // Only first-level folders are collected. For example, "a/" is collected, but
                    // "a/b/" has parent ".../a" and is not.
                    if (saveFolderName.equals(folder.getParent()) && isUnzipSubFilesOutside) {
                        retValue.add(folder.getPath());
                    }
                } else {
                    File file = new File(saveFolderName + File.separator + szName);
                    // Parents are created only when the file is new. Existing files are
                    // overwritten by the stream write.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    readZipInputStreamToFile(inZip, buff, file.getPath());
                }

            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (inZip != null) {
                inZip.close();
            }
        }

        return retValue;
    }

    /**
     * Returns false on any IO error. The streams are not closed on that path.
     */
    public static boolean unZipToPath(String filepath, String outpath) {
        String outfilepath = outpath;
        // A separator is ensured so that entry names can simply be appended.
        if (outpath != null && !outpath.endsWith(File.separator)) {
            outfilepath += File.separator;
        }
        FileInputStream fins;
        ZipInputStream inZip;
        try {
            fins = new FileInputStream(filepath);
            inZip = new ZipInputStream(new BufferedInputStream(fins, 8192));
            byte[] buff = new byte[8192];
            ZipEntry zipEntry;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                String szName = zipEntry.getName();
                if (szName.contains("../"))
                    continue;
                szName = outfilepath + szName;
                if (zipEntry.isDirectory()) {
                    File file = new File(szName);
                    file.mkdirs();
                } else {
                    readZipInputStreamToFile(inZip, buff, szName);
                    inZip.closeEntry();
                }

            }
            inZip.close();

        } catch (IOException e) {
            LogUtil.e(TAG, "unZipToPath exception = " + e.toString());
            return false;
        }

        return true;
    }

    /**
     * 把zip的输入流(当前指针在zip条目一个文件条目的读指针)写入文件
     *
     * @param inZip
     * @param buff
     * @param path
     */
    public static void readZipInputStreamToFile(ZipInputStream inZip, byte[] buff, String path) {
        // Reads until the current entry ends, filling the buffer fully before each write. For
        // example, with 8192 bytes and a 20000-byte entry, there are two full writes and then 3616
        // bytes. Errors are only printed, so the caller is never told a file is partial.
        FileOutputStream fos = null;
        int ret = 0;
        byte[] fileByte = buff;
        int count = 0;

        try {
            fos = new FileOutputStream(path);

            while ((ret = inZip.read(fileByte, count, fileByte.length - count)) != -1) {
                count += ret;
                if (count == fileByte.length) {
                    fos.write(fileByte, 0, count);
                    count = 0;
                }
            }

            // 当前文件可能不是缓冲区整数倍，将最后的数据写入
            if (count != 0)
                fos.write(fileByte, 0, count);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {

                if (null != fos)
                    fos.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
