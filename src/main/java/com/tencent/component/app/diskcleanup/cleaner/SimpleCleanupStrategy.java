/*
 * Deletes the oldest matching entries in one FileType's directory until both its size and its
 * count are at or under their targets, or no entries are left. The FileType's cached size and
 * count are lowered as it goes. Entries are chosen by suffix and removed in order of modification
 * time, and a path that is not a directory is deleted whole. When a reporter is set, it receives
 * the elapsed time, freed size and removed count.
 */
package com.tencent.component.app.diskcleanup.cleaner;

import android.text.TextUtils;

import com.tencent.component.app.diskcleanup.CleanupStrategy;
import com.tencent.component.app.diskcleanup.FileType;
import com.tencent.component.app.diskcleanup.ICleanupReporter;
import com.tencent.component.app.diskcleanup.Logger;
import com.tencent.component.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class SimpleCleanupStrategy implements CleanupStrategy
{
    private ICleanupReporter reporter;
    private static final String TAG = "Cleaner";

    public SimpleCleanupStrategy(ICleanupReporter reporter)
    {
        this.reporter = reporter;
    }

    public boolean cleanup(final FileType fileType)
    {
        // A type with no directory path cleans nothing and reports nothing.
        if (TextUtils.isEmpty(fileType.getDir()))
        {
            return false;
        }

        double size = 0.0;
        int count = 0;
        long startTime = System.currentTimeMillis();
        boolean isSucceed = false;
        File dir = new File(fileType.getDir());
        final String path = fileType.getDir();

        if (dir.isDirectory())
        {
            File[] files = dir.listFiles(new FilenameFilter()
            {
                @Override
                public boolean accept(File dir, String filename)
                {
                    // With an empty suffix, only names without a dot match, so "cache" is picked
                    // and "a.jpg" is not.
                    if (TextUtils.isEmpty(fileType.getSuffix())){
                        return !filename.contains(".");
                    }

                    return filename.endsWith(fileType.getSuffix());
                }
            });
            if (files != null)
            {
                // lastModified is read on every comparison, so a file changing during the sort can
                // make the order inconsistent. Arrays.sort may then throw
                // IllegalArgumentException, which ends the clean before anything is deleted.
                try
                {
                    // 按文件修改时间从新到旧排序
                    Arrays.sort(files, new Comparator<File>()
                    {
                        @Override
                        public int compare(File lhs, File rhs)
                        {
                            return rhs.lastModified() > lhs.lastModified() ? 1 : (rhs.lastModified() == lhs.lastModified() ? 0 : -1);
                        }
                    });
                }
                catch( IllegalArgumentException e)
                {
                    Logger.e(TAG, "clean failure", e);
                    return false;
                }

                // 按修改时间从旧到新删除文件，直到满足文件数量或者大小限值
                for( int i = files.length - 1; i >= 0; i--)
                {
                    // Size and count are taken before the delete, because the entry can no longer
                    // be measured afterwards.
                    long fileSize = FileUtils.sizeOf(files[i], fileType.getSuffix());
                    int fileCount = FileUtils.countOf(files[i], fileType.getSuffix());

                    // A failed delete changes no totals, and the loop moves on to the next-newer
                    // entry.
                    if (FileUtils.delete(files[i]))
                    {
                        isSucceed = true;
                        count += fileCount;
                        size += fileSize;

                        fileType.setFileSize(fileType.getFileSize() - fileSize);
                        fileType.setFileCount(fileType.getFileCount() - fileCount);

                        // Cleaning starts when a max is reached but stops only at the lower
                        // targets, and both must be met: a size at target with the count still
                        // above keeps deleting.
                        if (fileType.getFileSize() <= fileType.getFileSizeTarget() && fileType.getFileCount() <= fileType.getFileCountTarget())
                            break; // 小于限值目标，跳出循环
                    }
                }
            }
        }
        else
        {
            // Not a directory: the path is deleted as a single entry and counted once.
            long fileSize = FileUtils.sizeOf(dir, fileType.getSuffix());
            if (FileUtils.delete(dir))
            {
                isSucceed = true;
                size += fileSize;
                count += 1;

                fileType.setFileSize(fileType.getFileSize() - fileSize);
                fileType.setFileCount(fileType.getFileCount() - 1);
            }
        }

        Logger.i(TAG, "clean  " + isSucceed + "," + fileType);

        if (reporter != null)
        {
            // Integer division truncates, so for example 2,499 ms elapsed is reported as 2
            // seconds.
            long usedTime = System.currentTimeMillis() - startTime;
            // The time is reported in whole seconds and the size in MiB rounded to one decimal,
            // for example 1,572,864 bytes is 1.5. The formatted string always uses a dot as the
            // decimal separator, so the Double parse does not depend on the device locale.
            reporter.reportCleanup(path, usedTime / 1000, Double.valueOf(String.format(Locale.US, "%.1f", size * 1.0 / 1024 / 1024)), count);
            Logger.i(TAG, "cleanup result = [dir=" + path + ",cleanTime=" + usedTime + ",cleanSize=" + size + ",cleanCount=" + count + "]");
        }

        // true when at least one entry was deleted, even if the targets were not reached.
        return isSucceed;
    }
}
