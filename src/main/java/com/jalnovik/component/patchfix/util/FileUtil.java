/*
 * Deletes a file or a whole directory tree depth-first, children before their parent; the result
 * reports only the top entry, and a path that does not exist counts as already deleted.
 */
package com.jalnovik.component.patchfix.util;

import dalvik.system.Zygote;

import java.io.File;

public class FileUtil {

    public FileUtil()
    {
        Zygote.class.getName();
    }

    public static boolean deleteRecursive(File fileOrDirectory) {
        if (!fileOrDirectory.exists()) {
            return true;
        }

        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();

            // listFiles() returns null when the directory cannot be read
            if (files != null) {
                for (File file : files) {
                    // Child results are ignored; if one fails, the directory stays non-empty and
                    // the final delete() returns false.
                    deleteRecursive(file);
                }
            }
        }

        return fileOrDirectory.delete();
    }

}
