/*
 * Lists the .apk files in a fixed folder on external storage and cycles through them as Theme
 * objects. One instance is created lazily with double-checked locking, and its constructor scans
 * the folder once. nextTheme and previousTheme move a static index with wraparound. Each builds a
 * Theme holding the file name, an id carrying that index, and the file's full path.
 */
package com.jalnovik.module.theme.model;

import android.os.Environment;
import android.text.TextUtils;

import com.jalnovik.proxy.theme.model.Theme;

import dalvik.system.Zygote;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class DesignThemeContainer extends ArrayList<String> {
    private static volatile DesignThemeContainer sInstance = null;
    /**
     * Starts at 0 and is shared by all calls. The first nextTheme therefore returns element 1 when
     * there are two or more files.
     */
    private static int index = 0;
    private String themeDirName;

    {
        Zygote.class.getName();
    }

    public void loadThemeFiles() {
        // Appends without clearing, so each extra call adds the same files again.
        this.themeDirName = Environment.getExternalStorageDirectory().getPath() + File.separator + "Tencent" + File.separator + "QzoneTheme";
        File file = new File(this.themeDirName);
        if (file.exists() && file.isDirectory()) {
            String[] list = file.list(new FilenameFilter() {
                {
                    Zygote.class.getName();
                }

                @Override
                public boolean accept(File file2, String str) {
                    return str.endsWith(".apk");
                }
            });
            // File.list returns null when the directory cannot be read.
            if (list != null) {
                for (String str : list) {
                    add(str);
                }
            }
        }
    }

    public Theme nextTheme() {
        if (isEmpty()) {
            return null;
        }
        // Example: with 3 files and index 2, the index becomes 0.
        index = (index + 1) % size();
        String str = get(index);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Theme theme = new Theme();
        theme.name = str;
        // The suffix is one less than the new index, so wrapping to 0 gives "-1".
        theme.id = "99999_NEXT_" + (index - 1);
        theme.path = this.themeDirName + "/" + str;
        return theme;
    }

    public Theme previousTheme() {
        if (isEmpty()) {
            return null;
        }
        // Java's % keeps the sign, so index 0 gives -1, which is reset to size() - 1. With 3 files
        // that is 2.
        index = (index - 1) % size();
        if (index < 0) {
            index = size() - 1;
        }
        String str = get(index);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Theme theme = new Theme();
        theme.name = str;
        theme.id = "99999_PRE_" + (index + 1);
        theme.path = this.themeDirName + "/" + str;
        return theme;
    }

    private DesignThemeContainer() {
        loadThemeFiles();
    }

    /**
     * The unlocked volatile read skips locking once the instance exists, and the second check
     * inside the lock stops a duplicate from being created.
     */
    public static DesignThemeContainer getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (DesignThemeContainer.class) {
            if (sInstance == null) {
                sInstance = new DesignThemeContainer();
            }
        }
        return sInstance;
    }
}
