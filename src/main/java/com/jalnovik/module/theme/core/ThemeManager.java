/*
 * Applies and records the active theme. activateThemeId skips an id that is already current and
 * otherwise sends the switch over IPC. The listener then calls back into activateTheme,
 * activateDefaultTheme or applyLocalTheme. Each of these points SkinEngine at a resource folder,
 * or at null for the default. On success it stores the id through ThemeAccountManager and
 * announces it through ThemeUpdateMonitor. The singleton keeps the application context and starts
 * the IPC client on a background thread.
 */
package com.jalnovik.module.theme.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.resdownload.QzoneResourcesFileManager;
import com.jalnovik.proxy.theme.model.Theme;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.thread.SmartThreadPool;
import com.tencent.component.utils.UnzipUtils;
import com.tencent.theme.SkinEngine;

import dalvik.system.Zygote;

import java.io.File;

public class ThemeManager
{
  /**
   * Volatile so that the unlocked first check in getInstance sees a fully built instance.
   */
  private static volatile ThemeManager instance;
  private final Context context;
  private QzoneResourcesFileManager resourcesFileManager;
  private ThemeAccountManager accountManager;
  /**
   * Starts at the default id "0"; the constructor does not load the saved id.
   */
  private String currentThemeId = "0";
  /**
   * Read and set by ThemePlatform to decide whether an update should relaunch activities.
   */
  private boolean pendingRefresh = false;
  private ThemeDownloadConfig downloadConfig;

  private ThemeManager(final Context context)
  {
    Zygote.class.getName();
    Log.d("reus", "theme2 1");
    // Falls back to the given context when it has no application context.
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    this.resourcesFileManager = QzoneResourcesFileManager.getInstance("qzone_theme_res");
    this.accountManager = ThemeAccountManager.getInstance(this.context);
    QZLog.d("ThemeManager", "init  ThemeDownloadConfig");
    this.downloadConfig = ThemeDownloadConfig.getInstance(this.context);
    QZLog.d("ThemeManager", "init  ThemeDownloadConfig end");
    // Runs ThemeIPCService.init off the calling thread; remote calls made before it finishes find
    // no context and return defaults.
    SmartThreadPool.getLightThreadPool().submit(new Runnable()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void run()
      {
        ThemeIPCService.init(context);
      }
    });
    Log.d("reus", "theme2 2");
  }

  public void setPendingRefresh(boolean pendingRefresh)
  {
    this.pendingRefresh = pendingRefresh;
  }

  public boolean getPendingRefresh()
  {
    return this.pendingRefresh;
  }

  private void reportError(String message)
  {
    ThemeUpdateMonitor.getInstance(this.context).sendThemeChangedFail(message);
  }

  /**
   * Returns true with no work when the id matches, for example current "0" and request "0";
   * otherwise returns the result of the remote switch.
   */
  public boolean activateThemeId(String themeId)
  {
    if (TextUtils.equals(this.currentThemeId, themeId))
    {
      QZLog.d("ThemeManager", "no need to active theme, themeId = " + this.currentThemeId);
      return true;
    }
    QZLog.d("ThemeManager", "mCurrentThemeId=" + this.currentThemeId + ", update Theme to id = " + themeId);
    return applyThemeId(themeId);
  }

  public boolean applyThemeId(String themeId)
  {
    return ThemeIPCService.switchTheme(themeId);
  }

  /**
   * Sends the pre-change event, clears the skin path, then saves "0"; returns false when already
   * on the default.
   */
  boolean activateDefaultTheme()
  {
    if (!isDefaultTheme())
    {
      ThemeUpdateMonitor.getInstance(this.context).sendPreThemeChanged("0");
      SkinEngine.getInstances().setSkinRootPath(Qzone.getContext(), null, true);
      saveActiveTheme(this.currentThemeId, "0", null);
      QZLog.d("ThemeManager", "active DefaultTheme suceess");
      return true;
    }
    return false;
  }

  /**
   * Needs a non-empty id, a downloaded package and a resource path, then points SkinEngine at
   * path/res. Each failed step reports an error and returns false, and the id is saved only when
   * SkinEngine accepts the path.
   */
  public boolean activateTheme(Theme theme)
  {
    boolean result = false;
    if ((theme != null) && (!TextUtils.isEmpty(theme.id)))
    {
      if (!this.resourcesFileManager.isDownloaded(theme.id, true))
      {
        reportError("01-主题包未下载");
        QZLog.d("ThemeManager", "the theme is not downloaded");
      }
      else
      {
        String path = this.resourcesFileManager.getResourcePath(theme.id);
        if (TextUtils.isEmpty(path))
        {
          reportError("02-主题资源不存在");
          QZLog.d("ThemeManager", "the theme path is not exits");
        }
        else
        {
          QZLog.v("ThemeManager", "active theme res path = " + path);
          String resPath = path + "/res";
          ThemeUpdateMonitor.getInstance(this.context).sendPreThemeChanged(theme.id);
          if (SkinEngine.getInstances().setSkinRootPath(this.context, resPath, true))
          {
            saveActiveTheme(this.currentThemeId, theme.getId(), theme.getUrl());
            QZLog.d("ThemeManager", "active theme succ, name:" + theme.getName() + ", id:" + theme.getId() + " , path:" + resPath);
            result = true;
          }
          else
          {
            reportError("设置主题失败");
            QZLog.d("ThemeManager", "active theme fail");
          }
        }
      }
    }
    return result;
  }

  public Theme findThemeById(String themeId)
  {
    Theme theme = this.downloadConfig.getThemeById(themeId);
    if (theme == null)
      QZLog.d("ThemeManager", "findThemeById-->theme id=" + themeId + " is not download");
    return theme;
  }

  /**
   * Stores the new id before sending the post-change event.
   */
  private void saveActiveTheme(String oldThemeId, String newThemeId, String themeUrl)
  {
    setCurrentThemeId(newThemeId);
    QZLog.d("ThemeManager", "save active succ theme to prefer:" + newThemeId);
    ThemeUpdateMonitor.getInstance(this.context).sendPostThemeChanged(newThemeId);
  }

  public String getCurrentThemeId()
  {
    return this.currentThemeId;
  }

  /**
   * Also persists the id through ThemeAccountManager, so the saved theme follows each successful
   * switch.
   */
  private void setCurrentThemeId(String themeId)
  {
    this.currentThemeId = themeId;
    ThemeAccountManager.getInstance(this.context).saveThemeId(themeId);
  }

  public boolean isDefaultTheme()
  {
    return TextUtils.equals("0", this.currentThemeId);
  }

  public boolean isAlternateTheme()
  {
    return "1".equals(this.currentThemeId);
  }

  /**
   * Double-checked creation: the context of the first call is kept and later contexts are ignored.
   */
  public static ThemeManager getInstance(Context context)
  {
    if (instance != null)
      return instance;
    synchronized (ThemeManager.class)
    {
      if (instance == null)
        instance = new ThemeManager(context);
      return instance;
    }
  }

  // Unpacks a local theme archive into the temporary folder and applies it.
  boolean applyLocalTheme(Theme theme)
  {
    // Needs a theme with a non-empty archive path.
    if ((theme != null) && (!TextUtils.isEmpty(theme.path)))
    {
      String tmpDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Tencent" + File.separator + "QzoneTheme/tmp";
      File noMediaFile = new File(tmpDir + ".nomedia");
      try
      {
        // A failure to create the marker file is ignored and unpacking goes ahead.
        noMediaFile.createNewFile();
      }
      catch (Exception e)
      {
      }
      try
      {
        // Extracts into a folder named after the theme, so resources end up under tmpDir/name/res.
        UnzipUtils.unzipToFolder(theme.path, tmpDir, theme.name, false, true);
        String resPath = tmpDir + "/" + theme.name + "/res";
        File xhdpiDir = new File(resPath + "/drawable-xhdpi-v4");
        // When present, the v4-qualified xhdpi folder is renamed to plain drawable-xhdpi.
        if (xhdpiDir.exists())
          xhdpiDir.renameTo(new File(resPath + "/drawable-xhdpi"));
        // Any exception while unpacking or applying falls through to the catch and returns false.
        ThemeUpdateMonitor.getInstance(this.context).sendPreThemeChanged(theme.id);
        if (SkinEngine.getInstances().setSkinRootPath(Qzone.getContext(), resPath))
        {
          saveActiveTheme(this.currentThemeId, theme.id, null);
          return true;
        }
        else
          reportError("主题切换失败");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Returns false when the theme could not be unpacked or applied.
    return false;
  }
}
