package com.jalnovik.component.resdownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.patchfix.util.FileUtil;
import com.jalnovik.utils.log.QZLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The downloaded resource folders of one business (covers, themes, ...), by resource name. A
 * folder added is moved under the manager's root directory when it can be, and with a verify
 * strategy its digest is kept so a later isDownloaded(name, true) notices changed files.
 */
public class QzoneResourcesFileManager {
    private static final Map<String, QzoneResourcesFileManager> managers = new HashMap<String, QzoneResourcesFileManager>();
    private final String name;
    private final SharedPreferences preferences;
    private VerifyStrategy verifyStrategy;

    public interface VerifyStrategy {
        String computeDirectoryDigest(File dir, long salt);
    }

    private QzoneResourcesFileManager(String name) {
        this.name = name;
        this.preferences = Qzone.getContext().getSharedPreferences("qz_resources_" + name, Context.MODE_PRIVATE);
    }

    public static synchronized QzoneResourcesFileManager getInstance(String name) {
        QzoneResourcesFileManager manager = managers.get(name);
        if (manager == null) {
            manager = new QzoneResourcesFileManager(name);
            managers.put(name, manager);
        }
        return manager;
    }

    public static QzoneResourcesFileManager getFileManager(String name) {
        return getInstance(name);
    }

    public void setVerifyStrategy(VerifyStrategy strategy) {
        this.verifyStrategy = strategy;
    }

    public String getRootDir() {
        File root = new File(Qzone.getContext().getFilesDir(), "qz_resources" + File.separator + name);
        root.mkdirs();
        return root.getAbsolutePath();
    }

    public synchronized void addResource(String path, String resourceName) {
        File dir = new File(path);
        File target = new File(getRootDir(), resourceName);
        if (!target.getAbsolutePath().equals(dir.getAbsolutePath())) {
            FileUtil.deleteRecursive(target);
            if (dir.renameTo(target)) {
                dir = target;
            }
        }
        long salt = System.currentTimeMillis();
        SharedPreferences.Editor editor = preferences.edit().putString("path_" + resourceName, dir.getAbsolutePath()).putLong("salt_" + resourceName, salt);
        if (verifyStrategy != null) {
            editor.putString("digest_" + resourceName, verifyStrategy.computeDirectoryDigest(dir, salt));
        }
        editor.apply();
        QZLog.i("QzoneResourcesFileManager", name + " added " + resourceName + " at " + dir);
    }

    /** The folder of a resource, or null when it is not (or no longer) on disk. */
    public String getResourcePath(String resourceName) {
        String path = preferences.getString("path_" + resourceName, null);
        return path != null && new File(path).isDirectory() ? path : null;
    }

    public boolean isDownloaded(String resourceName, boolean verify) {
        String path = getResourcePath(resourceName);
        if (path == null) {
            return false;
        }
        if (!verify || verifyStrategy == null) {
            return true;
        }
        String digest = preferences.getString("digest_" + resourceName, null);
        return !TextUtils.isEmpty(digest) && digest.equals(verifyStrategy.computeDirectoryDigest(new File(path), preferences.getLong("salt_" + resourceName, 0L)));
    }

    /** Deletes what is in dir (and dir itself with deleteDir); recursive also empties sub-folders. */
    public synchronized void deleteFiles(String dir, boolean recursive, boolean deleteDir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() || recursive) {
                    FileUtil.deleteRecursive(file);
                }
            }
        }
        if (deleteDir) {
            new File(dir).delete();
        }
        if (dir.equals(getRootDir())) {
            preferences.edit().clear().apply();
        }
    }
}
