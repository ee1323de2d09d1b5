package com.tencent.h.library;

import android.content.Context;
import android.util.Log;

import com.tencent.h.util.HsdkUtil;

import java.io.File;
import java.util.Set;

/** The downloaded hook libraries, in the app's private "hsdk_libs" directory. */
public class LibraryStore {

    public static File getLibraryFile(Context context, LibraryInfo library) {
        return new File(context.getDir("hsdk_libs", Context.MODE_PRIVATE), library.getFileName());
    }

    /**
     * Downloads each library whose stored file is missing or fails its md5; libraries that cannot
     * be fetched go to failed. Returns how many are in place.
     */
    public static int updateLibraries(Context context, Set<LibraryInfo> libraries, Set<LibraryInfo> failed) {
        int count = 0;
        for (LibraryInfo lib : libraries) {
            File file = getLibraryFile(context, lib);
            File tmp = new File(file.getPath() + ".tmp");
            boolean ok = HsdkUtil.verifyFileMd5(file, lib.getMd5())
                    || (HsdkUtil.downloadFile(lib.getUrl(), tmp) && HsdkUtil.verifyFileMd5(tmp, lib.getMd5()) && tmp.renameTo(file));
            tmp.delete();
            if (ok) {
                count++;
            } else {
                failed.add(lib);
                Log.e("HSDK.LibraryStore", "Library update failed: " + lib);
            }
        }
        return count;
    }
}
