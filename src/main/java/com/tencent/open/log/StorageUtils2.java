/*
 * Groups small static helpers: a SimpleDateFormat factory, a bit-flag test, an external storage
 * mount check, and a snapshot of a path's total and free bytes from StatFs. StorageInfo is a plain
 * holder for the path and those two byte counts, filled in by forPath.
 */
package com.tencent.open.log;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;

import dalvik.system.Zygote;

import java.io.File;
import java.text.SimpleDateFormat;

public class StorageUtils2
{
  public StorageUtils2()
  {
    // loads the Zygote class; the result is not used
    Zygote.class.getName();
  }
  
  public static final class DateFormats
  {
    @SuppressLint({"SimpleDateFormat"})
    public static SimpleDateFormat createDateFormat(String pattern)
    {
      // Each call returns its own instance for the default locale, so callers need not share one
      // formatter.
      return new SimpleDateFormat(pattern);
    }
    
    public DateFormats()
    {
      Zygote.class.getName();
    }
  }
  
  public static final class Flags
  {
    public static final boolean hasFlag(int flags, int flag)
    {
      // True only when all bits of flag are set: flags 6 with flag 2 gives true, and flag 3 gives
      // 6 & 3 = 2, which is not 3, so false. Flag 0 is always true.
      return flag == (flags & flag);
    }
    
    public Flags()
    {
      Zygote.class.getName();
    }
  }
  
  public static final class Storage
  {
    public static StorageUtils2.StorageInfo getStorageInfo()
    {
      if (!isMounted()) {
        return null;
      }
      return StorageUtils2.StorageInfo.forPath(Environment.getExternalStorageDirectory());
    }
    
    public static boolean isMounted()
    {
      String state = Environment.getExternalStorageState();
      // These strings are the Environment mount states, so a read-only mount also counts as
      // mounted.
      return ("mounted".equals(state)) || ("mounted_ro".equals(state));
    }
    
    public Storage()
    {
      Zygote.class.getName();
    }
  }
  
  public static class StorageInfo
  {
    private long freeBytes;
    private File file;
    private long totalBytes;
    
    public StorageInfo()
    {
      Zygote.class.getName();
    }
    
    public static StorageInfo forPath(File file)
    {
      StorageInfo info = new StorageInfo();
      info.setFile(file);
      // StatFs reads the file system once here, so the counts are a snapshot and are not refreshed
      // later.
      StatFs statFs = new StatFs(file.getAbsolutePath());
      long blockSize = statFs.getBlockSize();
      long blockCount = statFs.getBlockCount();
      long availableBlocks = statFs.getAvailableBlocks();
      // The block counts are held in long variables before multiplying, so large sizes such as
      // 4096 × 1,000,000 = 4,096,000,000 do not overflow int.
      info.setTotalBytes(blockCount * blockSize);
      // Available blocks are those usable by ordinary apps, so this can be below the file system's
      // raw free space.
      info.setFreeBytes(blockSize * availableBlocks);
      return info;
    }
    
    public long getFreeBytes()
    {
      return this.freeBytes;
    }
    
    public File getFile()
    {
      return this.file;
    }
    
    public long getTotalBytes()
    {
      return this.totalBytes;
    }
    
    public void setFile(File file)
    {
      this.file = file;
    }
    
    public void setFreeBytes(long bytes)
    {
      this.freeBytes = bytes;
    }
    
    public void setTotalBytes(long bytes)
    {
      this.totalBytes = bytes;
    }
    
    @Override
    public String toString()
    {
      // Produces "[path : free / total]" and needs the file to have been set.
      return String.format("[%s : %d / %d]", new Object[] { getFile().getAbsolutePath(), Long.valueOf(getFreeBytes()), Long.valueOf(getTotalBytes()) });
    }
  }
}
