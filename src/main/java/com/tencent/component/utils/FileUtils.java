/*
 * Copies files out of the Android asset store and the file system, deletes, unzips, and measures
 * or counts file trees. Asset and file copies first check an existing destination with a pluggable
 * comparator and skip the write when it reports a match. Otherwise they clear blocking paths,
 * create parent directories, stream the data and delete the destination on failure. Split assets
 * can be rebuilt by joining numbered pieces into one file. The only shared state is a byte-buffer
 * pool, and copyFile is its only user.
 */
package com.tencent.component.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.util.DataUtils;
import com.tencent.component.cache.common.BytesBufferPool;

import dalvik.system.Zygote;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileUtils
{
  /**
   * Serves as the first piece index when joining split assets, and elsewhere as a plain zero start
   * index or write offset.
   */
  private static final int ASSET_SPLIT_BASE = 0;

  /**
   * Treats the destination as current when its length equals the asset's length. For example, a
   * 4096-byte asset and a 4096-byte file skip the copy. The -1 that getAssetLength returns for an
   * unreadable asset never matches, so the copy then proceeds.
   */
  public static final AssetFileComparator SIMPLE_ASSET_COMPARATOR = new AssetFileComparator()
  {
    {
      Zygote.class.getName();
    }

    public boolean equals(Context context, String assetPath, File file)
    {
      long assetLength = FileUtils.getAssetLength(context, assetPath);
      return (assetLength != -1L) && (assetLength == file.length());
    }
  };
  /**
   * Treats the two files as the same only when both length and last-modified time are equal.
   */
  public static final FileComparator SIMPLE_COMPARATOR = new FileComparator()
  {
    {
      Zygote.class.getName();
    }

    public boolean equals(File source, File dest)
    {
      return (source.length() == dest.length()) && (source.lastModified() == dest.lastModified());
    }
  };
  /**
   * Compares the strings SecurityUtils.encrypt returns for each file. A null result for the source
   * counts as a mismatch, so the copy goes ahead.
   */
  public static final FileComparator STRICT_COMPARATOR = new FileComparator()
  {
    {
      Zygote.class.getName();
    }

    public boolean equals(File source, File dest)
    {
      String sSrc = SecurityUtils.encrypt(source);
      return sSrc == null ? false : sSrc.equals(SecurityUtils.encrypt(dest));
    }
  };
  private static final String TAG = "FileUtils";
  /**
   * Pool shared by every copyFile call. Each call takes one buffer and hands it back in its
   * finally block.
   */
  private static final BytesBufferPool sBytesBufferPool = new BytesBufferPool(2, 8192);

  public FileUtils()
  {
    // keeps a reference to dalvik.system.Zygote
    Zygote.class.getName();
  }

  /**
   * Uses the length-based asset comparator, so a destination with the asset's length is kept.
   */
  public static boolean copyAssets(Context context, String srcFilePath, String dstFilePath)
  {
    return copyAssets(context, srcFilePath, dstFilePath, SIMPLE_ASSET_COMPARATOR);
  }

  public static boolean copyAssets(Context context, String srcFilePath, String dstFilePath, AssetFileComparator comparator)
  {
    return performCopyAssetsFile(context, srcFilePath, dstFilePath, comparator);
  }

  /**
   * Streams a regular file into a caller-owned stream, which is never closed here. Returns false
   * for an empty path, a null stream, a missing or non-regular file, or any error. Bytes already
   * written to os before an error remain there.
   */
  public static boolean copyFile(String filePath, OutputStream os)
  {
    boolean ret = false;
    if ((TextUtils.isEmpty(filePath)) || (os == null))
      return ret;
    FileInputStream is = null;
    BytesBufferPool.BytesBuffer buffer = sBytesBufferPool.get();
    try
    {
      File file = new File(filePath);
      if ((file.exists()) && (file.isFile()))
      {
        is = new FileInputStream(file);
        int count;
        while (true)
        {
          count = is.read(buffer.data, 0, buffer.data.length);
          if (count <= 0)
            break;
          os.write(buffer.data, 0, count);
        }
        ret = true;
      }
    }
    catch (Throwable e)
    {
      Log.e("FileUtils", "exception when copy file!", e);
      ret = false;
    }
    finally
    {
      sBytesBufferPool.recycle(buffer);
      if (is != null)
      {
        try
        {
          is.close();
        }
        catch (Throwable e)
        {
        }
      }
    }
    return ret;
  }

  public static boolean copyFiles(File source, File dest)
  {
    return copyFiles(source, dest, null);
  }

  public static boolean copyFiles(File source, File dest, FileFilter filter)
  {
    return copyFiles(source, dest, filter, SIMPLE_COMPARATOR);
  }

  /**
   * A source file goes to performCopyFile. A source directory is walked, and each child is copied
   * to dest/childName. The result is true only when every child succeeds, and a file the filter
   * rejects counts as a failure. An empty directory returns true but creates nothing at dest. The
   * filter is applied to files only, never to directories.
   */
  public static boolean copyFiles(File source, File dest, FileFilter filter, FileComparator comparator)
  {
    boolean ret = false;
    if ((source == null) || (dest == null) || (!source.exists()))
      return ret;
    if (source.isFile())
    {
      ret = performCopyFile(source, dest, filter, comparator);
    }
    else
    {
      File[] files = source.listFiles();
      if (files != null)
      {
        ret = true;
        for (File file : files)
        {
          if (!copyFiles(file, new File(dest, file.getName()), filter, comparator))
            ret = false;
        }
      }
    }
    return ret;
  }

  /**
   * Asks for a file descriptor first, which gives the stored length. If that throws IOException,
   * falls back to the available() value of an opened stream. Returns -1 when neither way can open
   * the asset.
   */
  public static long getAssetLength(Context context, String path)
  {
    AssetManager assets = context.getAssets();
    InputStream in = null;
    try
    {
      AssetFileDescriptor afd = assets.openFd(path);
      return afd.getLength();
    }
    catch (IOException e)
    {
      try
      {
        in = assets.open(path);
        return in.available();
      }
      catch (IOException e1)
      {
        return -1L;
      }
      finally
      {
        closeSilently(in);
      }
    }
  }

  /**
   * Always rewrites the destination; no comparator is consulted.
   */
  public static boolean mergeAndCopyAssets(Context context, String srcFilePath, String srcSplitSuffix, String dstFilePath)
  {
    return performMergeCopyAssetsFile(context, srcFilePath, srcSplitSuffix, dstFilePath);
  }

  /**
   * Returns true without writing when the comparator matches an existing destination. Otherwise it
   * makes the destination path writable, copies the asset in 1 KB chunks, and on any Throwable
   * deletes the destination and returns false.
   */
  private static boolean performCopyAssetsFile(Context context, String srcFilePath, String dstFilePath, AssetFileComparator comparator)
  {
    boolean ret = false;
    InputStream is = null;
    OutputStream os = null;
    if ((isEmpty(srcFilePath)) || (isEmpty(dstFilePath)))
      return ret;
    AssetManager am = context.getAssets();
    File destFile = new File(dstFilePath);
    try
    {
      if (destFile.exists())
      {
        if ((comparator != null) && (comparator.equals(context, srcFilePath, destFile)))
        {
          ret = true;
          return ret;
        }
        // A directory sitting at the destination path would stop FileOutputStream, so it is
        // removed. An existing regular file is simply overwritten.
        if (destFile.isDirectory())
          delete(destFile);
      }
      File destParent = destFile.getParentFile();
      // A regular file where the parent directory should be is removed so that mkdirs can create
      // the directory.
      if (destParent.isFile())
        delete(destParent);
      if ((!destParent.exists()) && (!destParent.mkdirs()))
        return ret;
      is = am.open(srcFilePath);
      // available() serves as the emptiness test. An asset reporting 0 returns false and no
      // destination file is created.
      int length = is.available();
      if (length <= 0)
      {
        LogUtil.i("FileUtils", "asset is empty! path(" + srcFilePath + ")");
        ret = false;
      }
      else
      {
        os = new BufferedOutputStream(new FileOutputStream(destFile));
        byte[] buffer = new byte[1024];
        int c;
        while (true)
        {
          c = is.read(buffer);
          if (c <= 0)
            break;
          os.write(buffer, 0, c);
        }
        ret = true;
      }
    }
    catch (Throwable t)
    {
      LogUtil.i("FileUtils", "fail to copy assets file" + t.toString());
      delete(destFile);
      ret = false;
    }
    finally
    {
      closeSilently(is);
      closeSilently(os);
    }
    return ret;
  }

  /**
   * Returns false when the filter rejects the source or the source is not an existing regular
   * file. A destination that the comparator does not match is deleted first, recursively if it is
   * a directory. The copy is one channel transfer, and on any Throwable the destination is
   * deleted.
   */
  private static boolean performCopyFile(File source, File dest, FileFilter filter, FileComparator comparator)
  {
    boolean ret = false;
    FileChannel srcChannel = null;
    FileChannel dstChannel = null;
    if ((source == null) || (dest == null))
      return ret;
    if ((filter != null) && (!filter.accept(source)))
      return ret;
    try
    {
      if ((!source.exists()) || (!source.isFile()))
        return false;
      if (dest.exists())
      {
        if ((comparator != null) && (comparator.equals(source, dest)))
          return true;
        delete(dest);
      }
      File destParent = dest.getParentFile();
      if (destParent.isFile())
        delete(destParent);
      if ((!destParent.exists()) && (!destParent.mkdirs()))
        return false;
      srcChannel = new FileInputStream(source).getChannel();
      dstChannel = new FileOutputStream(dest).getChannel();
      // Moves srcChannel.size() bytes into the destination starting at position 0 in a single
      // transferFrom call.
      dstChannel.transferFrom(srcChannel, 0L, srcChannel.size());
      ret = true;
    }
    catch (Throwable t)
    {
      LogUtil.i("FileUtils", "fail to copy file", t);
      delete(dest);
      ret = false;
    }
    finally
    {
      closeSilently(srcChannel);
      closeSilently(dstChannel);
    }
    return ret;
  }

  public static boolean delete(File f)
  {
    return delete(f, false);
  }

  /**
   * Removes the entries in dstFilePath's parent directory whose names start with name, the named
   * file included when it matches. For example, "/a/b/lib.so" with name "lib" removes
   * "/a/b/lib.so" and "/a/b/libx.tmp". Directories go only if already empty, since File.delete is
   * used.
   */
  public static void deleteFilesStartWithGivenString(String dstFilePath, String name)
  {
    File newFile = new File(dstFilePath);
    if (newFile.getParentFile().exists())
    {
      File arrayFile = newFile.getParentFile();
      File[] allFiles = arrayFile.listFiles();
      if (allFiles != null)
      {
        for (File file : allFiles)
        {
          if (file.getName().startsWith(name))
            file.delete();
        }
      }
    }
  }

  /**
   * Files are deleted directly, and directories are emptied recursively. contentsOnly is passed
   * down, so with true every subdirectory is kept as well and only files are removed. For a
   * directory, ret starts true and is only OR-ed, so the result is true whenever the listing
   * succeeds.
   */
  public static boolean delete(File f, boolean contentsOnly)
  {
    boolean ret = false;
    if ((f == null) || (!f.exists()))
      return ret;
    if (f.isFile())
    {
      ret = f.delete();
    }
    else
    {
      File[] files = f.listFiles();
      if (files != null)
      {
        ret = true;
        for (File file : files)
          ret |= delete(file, contentsOnly);
        if (!contentsOnly)
          ret |= f.delete();
      }
    }
    return ret;
  }

  /**
   * Opens the archive with random access and extracts each entry under targetDir, reusing one 8 KB
   * buffer. A rejected entry name stops with false and leaves earlier outputs on disk. An
   * IOException also returns false.
   */
  public static boolean unZipFast(File zipFile, File targetDir)
  {
    if ((zipFile == null) || (zipFile.length() <= 0L) || (!zipFile.canRead()))
      return false;
    if (targetDir.isFile())
      targetDir.delete();
    if (!targetDir.exists())
      targetDir.mkdirs();
    ZipFile zip = null;
    try
    {
      zip = new ZipFile(zipFile);
      Enumeration<? extends ZipEntry> entries = zip.entries();
      byte[] buffer = new byte[8192];
      while (entries.hasMoreElements())
      {
        ZipEntry entry = entries.nextElement();
        String name = entry.getName();
        if (!checkEternalFilePath(name))
        {
          Log.e("unZipFast", "name is empty or contains ../");
          return false;
        }
        File outFile = new File(targetDir, name);
        // Directory entries only create the directory. File entries are opened directly at
        // targetDir/name.
        if (entry.isDirectory())
        {
          outFile.mkdirs();
          continue;
        }
        OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));
        InputStream is = new BufferedInputStream(zip.getInputStream(entry));
        try
        {
          int len;
          while (true)
          {
            len = is.read(buffer, 0, buffer.length);
            if (len == -1)
              break;
            os.write(buffer, 0, len);
          }
        }
        finally
        {
          DataUtils.closeDataObject(is);
          DataUtils.closeDataObject(os);
        }
      }
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
    finally
    {
      if (zip != null)
      {
        try
        {
          zip.close();
        }
        catch (IOException e)
        {
        }
      }
    }
  }

  /**
   * Reads the archive as a stream through an 8 KB buffered input. The parent directories of each
   * file entry are created before it is written. Returns true only after all entries are written
   * and the stream closes without error.
   */
  public static boolean unzip(File file, File dir)
  {
    boolean ret = false;
    BufferedOutputStream bufferedOutputStream = null;
    if ((file == null) || (file.length() < 1L) || (!file.canRead()))
      return ret;
    if (!dir.exists())
      dir.mkdirs();
    ZipInputStream zin = null;
    byte[] buffer = new byte[8192];
    try
    {
      zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(file), 8192));
      ZipEntry zipEntry;
      while ((zipEntry = zin.getNextEntry()) != null)
      {
        String name = zipEntry.getName();
        // A rejected entry name returns false straight away, and the finally block still closes
        // the stream.
        if (!checkEternalFilePath(name))
          return false;
        if (zipEntry.isDirectory())
        {
          new File(dir, name).mkdirs();
          continue;
        }
        File outFile = new File(dir, name);
        outFile.getParentFile().mkdirs();
        bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outFile), 8192);
        int len;
        while (-1 != (len = zin.read(buffer, 0, buffer.length)))
          bufferedOutputStream.write(buffer, 0, len);
        bufferedOutputStream.flush();
        bufferedOutputStream.close();
      }
      ret = true;
    }
    catch (IOException e)
    {
      ret = false;
    }
    finally
    {
      if (zin != null)
      {
        try
        {
          // An error while closing the stream turns an otherwise successful result into false.
          zin.closeEntry();
          zin.close();
        }
        catch (IOException e)
        {
          ret = false;
        }
        DataUtils.closeDataObject(bufferedOutputStream);
        DataUtils.closeDataObject(zin);
      }
    }
    return ret;
  }

  /**
   * Accepts a name only if it is non-empty and does not contain "../". For example, "img/a.png"
   * passes, while "img/../a.png" and "" are refused.
   */
  private static boolean checkEternalFilePath(String entryName)
  {
    boolean result = false;
    if ((!TextUtils.isEmpty(entryName)) && (!entryName.contains("../")))
      result = true;
    return result;
  }

  /**
   * Writes dstFilePath from either the whole asset, when it exists, or its numbered pieces joined
   * in index order. On any Throwable the target is deleted and false is returned.
   */
  private static boolean performMergeCopyAssetsFile(Context context, String srcFilePath, String srcSplitSuffix, String dstFilePath)
  {
    boolean result = false;
    InputStream is = null;
    OutputStream os = null;
    if ((isEmpty(srcFilePath)) || (isEmpty(dstFilePath)))
      return result;
    AssetManager am = context.getAssets();
    File targetFile = new File(dstFilePath);
    try
    {
      int index = ASSET_SPLIT_BASE;
      boolean mustMerge = true;
      File targetParent = targetFile.getParentFile();
      if (targetParent.isFile())
        delete(targetParent);
      if ((!targetParent.exists()) && (!targetParent.mkdirs()))
        return result;
      // The asset path must contain a '/' after its first character. "x.dex" (index -1) and
      // "/x.dex" (index 0) are refused.
      int sourcePosition = srcFilePath.lastIndexOf('/');
      if (sourcePosition <= 0)
      {
        LogUtil.i("FileUtils", "assetPath error!,assetPath:" + srcFilePath);
        return result;
      }
      String sourcePath = srcFilePath.substring(ASSET_SPLIT_BASE, sourcePosition);
      String[] children = am.list(sourcePath);
      ArrayList<String> partFilePathArray = new ArrayList<>();
      if (children != null)
      {
        index = ASSET_SPLIT_BASE;
        while (index < children.length)
        {
          String childPath = sourcePath + "/" + children[index];
          // The whole asset exists as a sibling, so it is copied as-is and the pieces are ignored.
          if (childPath.equals(srcFilePath))
          {
            LogUtil.i("FileUtils", "find orignal dex file,no need merge");
            mustMerge = false;
          }
          // Uses a substring test, so for "lib/x.dex" with suffix ".part", both "lib/x.dex.part0"
          // and "lib/x.dex.part12" are collected.
          if (childPath.contains(srcFilePath + srcSplitSuffix))
            partFilePathArray.add(childPath);
          ++index;
        }
      }
      int len;
      if (mustMerge)
      {
        // Pieces are needed but none were found, so the method returns false before creating the
        // target file.
        if (partFilePathArray.size() <= 0)
        {
          LogUtil.i("FileUtils", "need merge but piece size = 0 error!,assetPath:" + srcFilePath + ",pieceIndex" + partFilePathArray.size());
          return result;
        }
        byte[] buffer = new byte[1024];
        os = new BufferedOutputStream(new FileOutputStream(targetFile));
        // pieces are named srcFilePath + srcSplitSuffix + index, starting at ASSET_SPLIT_BASE
        for (int c = ASSET_SPLIT_BASE; c < partFilePathArray.size(); c++)
        {
          // Pieces are written by numeric index, not by listing order. For example, .part0, .part1
          // and .part2 are appended as 0, 1, 2.
          String fileName = srcFilePath + srcSplitSuffix + c;
          if (partFilePathArray.contains(fileName))
          {
            is = am.open(fileName);
            while (true)
            {
              len = is.read(buffer);
              if (len <= 0)
                break;
              os.write(buffer, ASSET_SPLIT_BASE, len);
            }
            closeSilently(is);
          }
        }
      }
      else
      {
        is = am.open(srcFilePath);
        os = new BufferedOutputStream(new FileOutputStream(targetFile));
        byte[] buffer = new byte[1024];
        while (true)
        {
          len = is.read(buffer);
          if (len <= 0)
            break;
          os.write(buffer, ASSET_SPLIT_BASE, len);
        }
      }
      result = true;
    }
    catch (Throwable t)
    {
      LogUtil.i("FileUtils", "fail to copy assets file", t);
      delete(targetFile);
      result = false;
    }
    finally
    {
      closeSilently(is);
      closeSilently(os);
    }
    return result;
  }

  /**
   * "*" keeps every child. An empty fileType keeps names without a '.'. Any other fileType keeps
   * names ending with it. Subdirectories are passed through so that their matching files are
   * summed by sizeOf.
   */
  public static long sizeOfDirectory(File directory, String fileType)
  {
    File[] listFiles;
    int i;
    int length;
    long size = 0L;
    if ("*".equals(fileType))
      listFiles = directory.listFiles();
    else
      listFiles = directory.listFiles(new FilenameFilter()
      {
        {
          Zygote.class.getName();
        }

        public boolean accept(File dir, String name)
        {
          // The same matching rule as sizeOf, applied to the direct children so that non-matching
          // files are never summed; subdirectories are always kept so their files are counted.
          return new File(dir, name).isDirectory() || (TextUtils.isEmpty(fileType) ? !name.contains(".") : name.endsWith(fileType));
        }
      });
    if (listFiles != null)
    {
      i = ASSET_SPLIT_BASE;
      length = listFiles.length;
      while (i < length)
      {
        // Recurses through sizeOf, which re-enters this method for subdirectories.
        size += sizeOf(listFiles[i], fileType);
        // stop once the sum has overflowed
        if (size < 0L)
          break;
        i++;
      }
    }
    return size;
  }

  /**
   * Returns 0 for a missing path. For example, with ".jpg", "a.jpg" adds its length and "a.png"
   * adds 0. With "", "README" is counted and "a.txt" is not.
   */
  public static long sizeOf(File file, String fileType)
  {
    long size = 0L;
    if (!file.exists())
      return size;
    if (file.isDirectory())
    {
      size = sizeOfDirectory(file, fileType);
    }
    else if ("*".equals(fileType))
    {
      size = file.length();
    }
    else
    {
      String name = file.getName();
      boolean matches = TextUtils.isEmpty(fileType) ? !name.contains(".") : name.endsWith(fileType);
      if (matches)
        size = file.length();
    }
    return size;
  }

  public static long sizeOf(File file)
  {
    return sizeOf(file, "*");
  }

  /**
   * Counts matching regular files at any depth, using the same fileType rules as sizeOf.
   * Directories themselves add 0, and a missing path gives 0.
   */
  public static int countOf(File file, String fileType)
  {
    int count = 0;
    if (!file.exists())
      return count;
    if (file.isDirectory())
    {
      File[] files = file.listFiles();
      if (files != null)
      {
        int i = ASSET_SPLIT_BASE;
        int length = files.length;
        while (i < length)
        {
          count += countOf(files[i], fileType);
          i++;
        }
      }
    }
    else if ("*".equals(fileType))
    {
      count = 1;
    }
    else
    {
      String name = file.getName();
      boolean matches = TextUtils.isEmpty(fileType) ? !name.contains(".") : name.endsWith(fileType);
      count = matches ? 1 : 0;
    }
    return count;
  }

  /**
   * A null argument is ignored, and any Throwable raised by close is swallowed.
   */
  private static void closeSilently(Closeable f)
  {
    try
    {
      if (f != null)
        f.close();
      return;
    }
    catch (Throwable e)
    {
    }
  }

  private static boolean isEmpty(String text)
  {
    return (text == null) || (text.length() == 0);
  }

  /**
   * Returns true when the existing file already matches the asset, so the copy is skipped and
   * reported as a success.
   */
  public static abstract interface AssetFileComparator
  {
    public abstract boolean equals(Context context, String assetPath, File file);
  }

  /**
   * Returns true when dest already matches source, so performCopyFile keeps dest and reports
   * success.
   */
  public static abstract interface FileComparator
  {
    public abstract boolean equals(File source, File dest);
  }
}
