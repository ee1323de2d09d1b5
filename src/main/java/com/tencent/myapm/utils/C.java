/*
 * Resolves a data directory on external storage when the class loads and creates it if it is
 * missing. If storage is not mounted, myAPM_Data_Path stays empty, so paths built from it become
 * relative. createFile makes empty files under that path. m forwards a class id to the bit set
 * kept by UploadDataThread.
 */
package com.tencent.myapm.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class C {

    public static final String TAG = "APM_C";

    public static int maxLevelTime = 100;

    /**
     * 各级目录存放数据的文件名
     */
    public static final String EXCEPTION_LOG = "log";
    public static final String BASE_INFO_FILE = "baseInfo";
    /**
     * Empty, so appending TIME_FOOTPRINT to a path adds nothing.
     */
    public static final String TIME_FOOTPRINT = ""; //文件名
    public static final String SMALL_DATA_FILE = "nonSmallData" ;
    public static final String TEMP_DATA_FILE = "tempSmallData";

    public static String myAPM_Data_Path = "";

    static {
        i();
    }

    public static void i(){

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            String rootPath = Environment.getExternalStorageDirectory().toString();
            Log.d(TAG, "rootPath:" + rootPath);
            // The trailing slash lets callers append file names directly, as in myAPM_Data_Path +
            // "baseInfo".
            myAPM_Data_Path = rootPath + "/myAPM/";
            Log.d(TAG, "myAPM_Data_Path:" + myAPM_Data_Path + ", threadId:" + Thread.currentThread().getId());
            File file = new File(myAPM_Data_Path);
            if(!file.isDirectory()){
                // The mkdirs result is ignored, so a failure only shows up later when files under
                // the path cannot be created.
                file.mkdirs();
            }
        }
    }


    public static void createFile(String filename){

        File file = new File(myAPM_Data_Path + filename);
        // An existing file is left untouched; createNewFile errors are printed and swallowed.
        if(!file.exists()){
            try {
                file.createNewFile();
                Log.d(TAG, "have created: " + file.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    public static void m(int classId){

        UploadDataThread.postSmallData(classId);
    }

}
