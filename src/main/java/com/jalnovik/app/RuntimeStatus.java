/*
 * Holds process-wide runtime flags as static fields with only a few getters. Most fields are
 * volatile, so a write on one thread is seen by reads on another. The static initializer sets the
 * starting state: foreground, page visible, app active, no background task and display mode 1.
 * isNetworkAvailable is synchronized and networkAvailable starts true.
 */
package com.jalnovik.app;

import com.syteria.widget.AsyncImageView;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class RuntimeStatus
{
  private static volatile boolean appActive;
  /**
   * Weak references, so the list does not keep views alive; an entry's get() returns null once its
   * view has been collected.
   */
  public static ArrayList<WeakReference<AsyncImageView>> asyncImageViews = new ArrayList();
  private static volatile boolean backgroundTaskRunning;
  private static volatile int displayMode;
  private static boolean exiting = false;
  private static volatile int activityCount = 0;
  public static boolean debugEnabled = false;
  private static volatile boolean foreground;
  private static boolean locked = false;
  private static volatile boolean loggingPaused = false;
  public static boolean loggingEnabled = true;
  private static boolean networkAvailable = true;
  private static volatile boolean pageVisible;
  private static boolean pushEnabled = false;
  private static volatile int themeId = 1;
  
  public RuntimeStatus()
  {
    Zygote.class.getName();
  }
  
  public static int getActivityCount()
  {
    return activityCount;
  }
  
  public static int getDisplayMode()
  {
    return displayMode;
  }
  
  public static boolean isForeground()
  {
    return foreground;
  }
  
  public static synchronized boolean isNetworkAvailable()
  {
    return networkAvailable;
  }
  
  /**
   * Runs once, when the class loads, before any getter can return a value.
   */
  static
  {
    foreground = true;
    backgroundTaskRunning = false;
    displayMode = 1;
    pageVisible = true;
    appActive = true;
  }
}
