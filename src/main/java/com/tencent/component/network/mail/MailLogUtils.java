/*
 * Gathers diagnostic files, packs them into zip archives and returns the archive path, or null on
 * failure. ANR trace files are found under the system anr directory and filtered by whether they
 * mention a package name, then zipped through Compress. General logs are packed through
 * Envi.log(). zipANR and zipLog write to LOG_DIR when external storage is mounted and to the app's
 * private files directory otherwise. zipLogcat writes next to the log file.
 */
package com.tencent.component.network.mail;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.syteria.util.Envi;

import dalvik.system.Zygote;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

public class MailLogUtils
{
  private static final String ANR_DIR = "/data/anr/";
  private static final String ANR_PATH = "/data/anr/traces.txt";
  /**
   * Upper bound on how many leading bytes of a trace file isAppANR searches for the package name.
   */
  private static int BUFFER_SIZE = 2048;
  public static final String LOG_DIR = Environment.getExternalStorageDirectory() + "/Tencent/Qzone/";
  public static final String SRC_LOG_DIR;
  private static final String TAG = MailLogUtils.class.getSimpleName();

  static
  {
    SRC_LOG_DIR = Environment.getExternalStorageDirectory().toString() + "/Tencent/wns/Logs";
  }

  public MailLogUtils()
  {
    Zygote.class.getName();
  }

  /**
   * Returns null when no trace file qualifies or zipping throws IOException. With mounted storage
   * the archive is LOG_DIR + fileName + ".zip". Otherwise it is written with openFileOutput mode 0
   * (private), and the returned path is rebuilt from getFilesDir to point at that file.
   */
  public static String zipANR(Context context, String fileName, String packageName, boolean includeAll)
  {
    ArrayList<String> paths = findANRPath(packageName, includeAll);
    if ((paths == null) || (paths.size() <= 0))
      return null;
    if (Environment.getExternalStorageState().equals("mounted"))
    {
      String zipPath = LOG_DIR + fileName + ".zip";
      File zipFile = new File(zipPath);
      if (zipFile.exists())
        zipFile.delete();
      try
      {
        Compress.zip(paths.toArray(new String[paths.size()]), zipPath);
        return zipPath;
      }
      catch (IOException e)
      {
        Envi.log().d(TAG, "crash when getting log", e);
      }
    }
    else
    {
      try
      {
        Compress.zip(paths.toArray(new String[paths.size()]), context.openFileOutput(fileName + ".zip", 0));
        return context.getFilesDir().getPath() + File.separator + fileName + ".zip";
      }
      catch (IOException e)
      {
        Envi.log().d(TAG, "crash when getting log", e);
      }
    }
    return null;
  }

  /**
   * When traces.txt exists as a file, the directory is never listed and only that file can be
   * returned. Otherwise only files whose names contain packageName are considered. includeAll
   * keeps all of them; without it the method returns as soon as the first file whose content
   * mentions the package is found.
   */
  private static ArrayList<String> findANRPath(final String packageName, boolean includeAll)
  {
    ArrayList<String> paths = new ArrayList<String>();
    File traces = new File(ANR_PATH);
    if (traces.exists() && traces.isFile())
    {
      if (includeAll || isAppANR(traces, packageName))
        paths.add(traces.getPath());
    }
    else
    {
      File anrDir = new File(ANR_DIR);
      if (anrDir.isDirectory())
      {
        File[] files = anrDir.listFiles(new FilenameFilter()
        {
          {
            Zygote.class.getName();
          }

          @Override
          public boolean accept(File dir, String name)
          {
            return name.contains(packageName);
          }
        });
        if ((files != null) && (files.length > 0))
        {
          for (int i = 0; i < files.length; i++)
          {
            if (includeAll)
            {
              paths.add(files[i].getPath());
            }
            else if (isAppANR(files[i], packageName))
            {
              paths.add(files[i].getPath());
              return paths;
            }
          }
        }
      }
    }
    return paths;
  }

  private static String getLogDataFile()
    throws IOException
  {
    String uin = Envi.app().curUin() < 10000L ? "未知uin" : String.valueOf(Envi.app().curUin());
    String path = LOG_DIR + uin + ".log";
    File file = new File(path);
    if (file.exists())
      file.delete();
    file.createNewFile();
    return path;
  }

  // Looks for the package name in the first bytes of the file.
  private static boolean isAppANR(File file, String packageName)
  {
    FileInputStream stream = null;
    try
    {
      stream = new FileInputStream(file);
      // Reads at most BUFFER_SIZE bytes, further bounded by available(), so only the start of the
      // file is searched.
      byte[] head = new byte[Math.min(stream.available(), BUFFER_SIZE)];
      stream.read(head);
      byte[] target = packageName.getBytes();
      int length = target.length;
      // Start offsets run from 0 to limit - 1. With a 2048-byte head and a 20-byte name, limit is
      // 2027 and offsets 0 through 2026 are tried. A name longer than head.length - 1 returns
      // false at once.
      int limit = head.length - length - 1;
      if (limit < 0)
        return false;
      for (int i = 0; i < limit; i++)
      {
        boolean matched = true;
        for (int j = 0; j < length; j++)
        {
          if (head[i + j] != target[j])
          {
            matched = false;
            break;
          }
        }
        if (matched)
          return true;
      }
      return false;
    }
    catch (IOException e)
    {
      // A file that cannot be read counts as not mentioning the package, so the search goes on.
      return false;
    }
    finally
    {
      if (stream != null)
      {
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  public static String zipLog(Context context, String logDir, String fileName)
  {
    return zipLog(context, logDir, fileName, System.currentTimeMillis());
  }

  /**
   * A blank fileName becomes "log" and a trailing ".zip" is stripped, so "report.zip" yields
   * LOG_DIR + "report.zip" rather than "report.zip.zip". time goes straight to packLogs; the
   * shorter overload passes the current time.
   */
  public static String zipLog(Context context, String logDir, String fileName, long time)
  {
    if (TextUtils.isEmpty(fileName))
      fileName = "log";
    if (fileName.endsWith(".zip"))
      fileName = fileName.substring(0, fileName.length() - 4);
    String zipPath;
    if (Environment.getExternalStorageState().equals("mounted"))
    {
      zipPath = LOG_DIR + fileName + ".zip";
      // The parent directory is only created when no archive exists yet, because an existing
      // archive means the directory is already there.
      File zipFile = new File(zipPath);
      if (zipFile.exists())
        zipFile.delete();
      else
        zipFile.getParentFile().mkdirs();
      String srcDir = TextUtils.isEmpty(logDir) ? SRC_LOG_DIR : logDir;
      if (!Envi.log().packLogs(time, new File(srcDir), new File(zipPath)))
        return null;
    }
    else
    {
      zipPath = context.getFilesDir().getPath() + File.separator + fileName + ".zip";
      // Without external storage the source is a temp folder inside the private files directory,
      // created if absent, and logDir is ignored.
      String tempPath = context.getFilesDir().getPath() + File.separator + "temp";
      File tempDir = new File(tempPath);
      if (!tempDir.exists())
        tempDir.mkdirs();
      if (!Envi.log().packLogs(time, tempDir, new File(zipPath)))
        return null;
    }
    return zipPath;
  }

  /**
   * Zips the file returned by Envi.log().getLogFile into logcat.zip beside it, replacing any
   * earlier archive. Returns null when there is no log file, it has no parent, or zipping fails.
   */
  public static String zipLogcat(Context context)
  {
    File logFile = Envi.log().getLogFile(context);
    if (logFile != null)
    {
      File parentFile = logFile.getParentFile();
      if (parentFile != null)
      {
        File zipFile = new File(parentFile.getAbsolutePath() + File.separator + "logcat.zip");
        if (zipFile.exists())
          zipFile.delete();
        String zipPath = zipFile.getAbsolutePath();
        try
        {
          Compress.zip(new String[] { logFile.getAbsolutePath() }, zipPath);
          return zipPath;
        }
        catch (IOException e)
        {
          Envi.log().d(TAG, "crash when getting log", e);
        }
      }
    }
    return null;
  }
}
