/*
 * Small file helpers: create one directory level if it is absent, count a directory's entries, and
 * read a file's length.
 */
package com.tencent.myapm.utils;

import java.io.File;

public class FileUtils {

    public static void isExist(String dirPath){

        File file = new File(dirPath);

        if(!file.exists()){//判断文件目录是否存在
            file.mkdir();
        }
    }


    public static int getFileCount(String dirPath){
        File f = new File(dirPath);
        File[] files = f.listFiles();// 列出所有文件
        // listFiles returns null for a missing path or a non-directory, and that case counts as
        // zero.
        return files == null ? 0 : files.length;// 返回文件夹中有多少个文件
    }

    public static long getFileSize(String path){
        File file = new File(path);
        // File.length gives 0 for a missing file.
        return file != null ? file.length() : 0;
    }
}
