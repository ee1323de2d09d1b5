/*
 * Starts the skin engine, guarded by isHasInit so calls after a success do nothing.
 * initThemeEngine derives resource base ids, picks a path by isSkinEngieAccelerated, installs a
 * handler for bitmap decode failures and preloads one drawable before setting isHasInit. The
 * accelerated path reuses a cache only when the config file holds the same APP_ID and revision;
 * otherwise it initializes normally and rewrites both files on a background pool. Any exception
 * during start-up tears the engine down and clears IS_SUPPORT_THEME.
 */
package com.syteria;

import android.content.Context;

import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;
import com.tencent.theme.SkinEngine;
import com.tencent.theme.SkinEngineHandler;
import com.tencent.theme.UnSupportPlatformException;

import dalvik.system.Zygote;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ThemeUtils
{
  /**
   * Starts false and no code in this class assigns it, so initThemeEngine takes the
   * non-accelerated branch.
   */
  private static boolean isSkinEngieAccelerated = false;
  public static boolean IS_SUPPORT_THEME = true;
  public static boolean isHasInit = false;
  static int APP_ID;
  /**
   * Written to the config file with APP_ID and compared on the next start; changing either makes
   * an existing cache unusable, so it is rebuilt.
   */
  static String revision;
  
  static
  {
    APP_ID = 100;
    revision = "1.0.0.BF4CA";
  }
  
  public ThemeUtils()
  {
    Zygote.class.getName();
  }
  
  public static void initThemeEngine(Context context, int drawableResId, int colorResId, int preloadDrawableId, boolean flag, int[] drawableIds)
  {
    try
    {
      if (!isHasInit)
      {
        SkinEngine.mIconResourceID = drawableResId;
        // Keep only the package/type part of the resource ids
        int drawableBase = drawableResId >> 16;
        // Example: 0x7f020123 becomes 0x7f020000.
        drawableBase <<= 16;
        int colorBase = colorResId >> 16;
        colorBase <<= 16;
        if (isSkinEngieAccelerated) {
          initSkinEngineWithAccelerated(context, drawableBase, colorBase, drawableIds);
        } else {
          initSkinEngineWithOutAccelerated(context, drawableBase, colorBase, drawableIds);
        }
        SkinEngine.getInstances().setSkinEngineHandler(new SkinEngineHandler()
        {
          {
            Zygote.class.getName();
          }
          
          public boolean onDecodeOOM(OutOfMemoryError error, String path, boolean isNinePatch)
          {
            // Requests garbage collection before returning true.
            System.gc();
            return true;
          }
          
          public boolean onDecodeReturnNullBitmap(String path, boolean isNinePatch)
          {
            return true;
          }
          
          public boolean onSecondDecodeOOM(OutOfMemoryError error, String path, boolean isNinePatch)
          {
            return true;
          }
        });
        // Runs before isHasInit is set, so if it throws, the catch below leaves isHasInit false
        // and a later call retries.
        context.getResources().getDrawable(preloadDrawableId);
        isHasInit = true;
      }
      return;
    }
    catch (Exception e)
    {
      // Only Exception is caught, so errors such as OutOfMemoryError propagate instead of
      // disabling theming.
      SkinEngine.getInstances().unInit();
      IS_SUPPORT_THEME = false;
    }
  }
  
  public static void initSkinEngineWithAccelerated(final Context context, int drawableBase, int colorBase, int[] drawableIds)
    throws Exception
  {
    File cacheDir = context.getCacheDir();
    File cacheFile = new File(cacheDir, "/skin/skin_cache");
    File configFile = new File(cacheDir, "/skin/config");
    if (configFile.exists())
    {
      ObjectInputStream stream = new ObjectInputStream(new BufferedInputStream(new FileInputStream(configFile)));
      int appId = stream.readInt();
      String cachedRevision = stream.readUTF();
      stream.close();
      if ((appId == APP_ID) && (revision.equals(cachedRevision)))
      {
        // A null drawableIds passes R.drawable with drawableBase; otherwise the explicit id list
        // is used.
        if (drawableIds == null)
        {
          SkinEngine.init(context, R.drawable.class, drawableBase, R.color.class, colorBase, cacheFile);
          return;
        }
        SkinEngine.init(context, drawableIds, R.color.class, colorBase, cacheFile);
        return;
      }
    }
    initSkinEngineWithOutAccelerated(context, drawableBase, colorBase, drawableIds);
    PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Object>()
    {
      {
        Zygote.class.getName();
      }
      
      public Object run(ThreadPool.JobContext jobContext)
      {
        try
        {
          // The engine is already initialized at this point, so a failed write is ignored and only
          // loses the cache for the next start.
          ThemeUtils.writeCacheFile(context);
        }
        catch (IOException e) {}
        return null;
      }
    });
  }
  
  static void writeCacheFile(Context context)
    throws IOException
  {
    File cacheDir = context.getCacheDir();
    File cacheFile = new File(cacheDir, "/skin/skin_cache");
    File configFile = new File(cacheDir, "/skin/config");
    File tempFile = new File(cacheDir, "/skin/skin_cache.tmp");
    File parentDir = configFile.getParentFile();
    if (!parentDir.exists()) {
      parentDir.mkdirs();
    }
    if (cacheFile.exists()) {
      cacheFile.delete();
    }
    if (configFile.exists()) {
      configFile.delete();
    }
    if (tempFile.exists()) {
      tempFile.delete();
    }
    // The config is recreated empty and gets APP_ID and revision only after the engine cache has
    // been written and renamed.
    configFile.createNewFile();
    SkinEngine.getInstances().writeCacheFile(tempFile);
    if (tempFile.exists()) {
      // Writing to a temporary file first means skin_cache appears only after the engine's write
      // has returned.
      tempFile.renameTo(cacheFile);
    }
    ObjectOutputStream stream = new ObjectOutputStream(new FileOutputStream(configFile));
    stream.writeInt(APP_ID);
    stream.writeUTF(revision);
    stream.close();
  }
  
  public static void initSkinEngineWithOutAccelerated(Context context, int drawableBase, int colorBase, int[] drawableIds)
    throws UnSupportPlatformException
  {
    // Same choice as the accelerated path, but with no cache file passed.
    if (drawableIds == null)
    {
      SkinEngine.init(context, R.drawable.class, drawableBase, R.color.class, colorBase, null);
      return;
    }
    SkinEngine.init(context, drawableIds, R.color.class, colorBase, null);
  }
}
