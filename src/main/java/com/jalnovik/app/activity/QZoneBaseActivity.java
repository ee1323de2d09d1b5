/*
 * Base class for the app's screens. It ties lifecycle callbacks to splash, theme, audio and
 * startup checks. A held-menu-plus-volume-down chord saves a JPEG screenshot and plays a white
 * fade mask over the content. Service results and handler messages are moved onto the main thread
 * before subclasses see them. dispatchKeyEvent records the menu-key state that onKeyDown reads,
 * and captureScreenshot chains captureView, saveBitmap and showScreenshotMask in that order.
 * onCreate creates uiHandler and preferences only outside safe mode, and logout2 runs a two-step
 * async chain that ends in logoutCallback relaunching the app from the root activity.
 */
package com.jalnovik.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syteria.R;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.app.QzoneConstant;
import com.jalnovik.app.QzoneExit;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.checkapp.AppSoValid;
import com.jalnovik.component.checkapp.CheckAppValid;
import com.jalnovik.component.sound.AudioHelper;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.login.WnsLoginAgent;
import com.jalnovik.module.global.Lanch;
import com.jalnovik.module.global.QZoneSafeMode;
import com.jalnovik.proxy.feed.AudioFeedBubbleList;
import com.jalnovik.proxy.feed.FeedProxy;
import com.jalnovik.proxy.setting.SettingProxy;
import com.jalnovik.proxy.splash.SplashProxy;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.jalnovik.proxy.theme.ThemeUtlis;
import com.jalnovik.utils.AlbumUtil;
import com.jalnovik.utils.DateUtil;
import com.jalnovik.utils.DialogUtils;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.debug.ExceptionTracer;
import com.tencent.component.debug.extra.ExtraInfoRecoder;
import com.tencent.component.hdasync.HdAsync;
import com.tencent.component.hdasync.HdAsyncAction;
import com.tencent.component.hdasync.HdAsyncResult;
import com.tencent.component.thread.SmartThreadPool;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.PlatformUtil;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.IObserver;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.utils.preference.PreferenceManager;
import com.tencent.component.widget.titlebar.ImmersiveTitleBar;

import dalvik.system.Zygote;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Subclasses customise behaviour through onServiceResult, onHandleMessage, shouldUseParentBack and
 * the NpTest hooks; results from services reach them only through the final onResult.
 */
public abstract class QZoneBaseActivity extends BusinessBaseActivity implements QZoneServiceCallback, IObserver.post
{
  /**
   * Written from the display density on each non-safe-mode onCreate; it keeps its previous value,
   * initially 0, if reading the density throws.
   */
  public static float screenDensity;
  private AlphaAnimation fadeAnimation;
  private Animation.AnimationListener fadeListener;
  /**
   * True while the screenshot fade runs; it blocks new captures and makes dispatchKeyEvent swallow
   * menu-key releases.
   */
  private boolean animating = false;
  /**
   * Set by dispatchKeyEvent on a menu-key press and kept only while the next events are
   * volume-down presses, so onKeyDown can detect the chord.
   */
  private boolean menuKeyPressed = false;
  private LinearLayout maskLayout;
  /**
   * Whether lockOrientation and onConfigurationChanged should keep forcing an orientation;
   * savedOrientation records the last value requested so a request is not repeated.
   */
  private boolean orientationLocked = false;
  private int savedOrientation;
  private String pageName;
  public BaseHandler uiHandler = null;
  public Context appContext;
  public boolean checkOnResume = true;

  public boolean enabledFlag = true;

  private DialogUtils.LoadingDialog loadingDialog;
  EditText inputEditText = null;
  HandlerThread realTimeThread = HandlerThreadFactory.getHandlerThread("Qzone_RealTime_HandlerThread");

  /**
   * Bound to the named factory thread's looper while the activity instance is being constructed.
   */
  Handler realTimeHandler = new Handler(this.realTimeThread.getLooper());

  boolean pendingFlag = false;

  public SharedPreferences preferences = null;
  public ImageView imageView;
  /**
   * Passed to LoginManager.logout by logout2.
   */
  private QZoneServiceCallback logoutCallback;

  public QZoneBaseActivity()
  {
    Zygote.class.getName();
    // Keeps animating in step with the fade animation, so the flag clears when the mask finishes
    // fading.
    this.fadeListener = new Animation.AnimationListener()
    {
      {
        Zygote.class.getName();
      }

      public void onAnimationStart(Animation animation)
      {
        QZoneBaseActivity.this.animating = true;
      }

      public void onAnimationRepeat(Animation animation)
      {
      }

      public void onAnimationEnd(Animation animation)
      {
        QZoneBaseActivity.this.animating = false;
      }
    };
    this.logoutCallback = new QZoneServiceCallback()
    {
      {
        Zygote.class.getName();
      }

      public void onResult(QZoneResult result)
      {
        // The logout is issued from a pool thread in logout2, so dismissing the dialog and
        // relaunching are posted to the UI thread.
        QZoneBaseActivity.this.postToUiThread(new Runnable()
        {
          {
            Zygote.class.getName();
          }

          public void run()
          {
            if (QZoneBaseActivity.this.loadingDialog != null)
              QZoneBaseActivity.this.loadingDialog.dismiss();
            QZoneBaseActivity.this.restartApp();
          }
        });
      }
    };
  }

  public BaseHandler getUiHandler()
  {
    return this.uiHandler;
  }

  public static boolean isSmallScreen()
  {
    // imageMaxHeight holds the longer display side once onCreate has filled it, so this is true
    // when that side is at most 320 px.
    return QzoneConstant.imageMaxHeight <= 320;
  }

  protected void onStart()
  {
    super.onStart();
    SplashProxy.impl.getServiceInterface().onActivityStart();
  }

  protected void onResume()
  {
    super.onResume();
    SplashProxy.impl.getServiceInterface().onActivityResume();
    // With no enabled theme the status bar is switched to dark mode.
    if (!ThemeProxy.impl.getServiceInterface().isEnabled())
      ImmersiveTitleBar.setStatusBarDarkMode(true, this);
    // Accessibility registration happens only on debug builds running above API 14.
    if ((DebugConfig.isDebug) && (Build.VERSION.SDK_INT > 14))
      ViewAccessibilityHelper.registerAccessibility(Qzone.getContext(), this);
  }

  /**
   * Returns whether the lock ends up in effect. For example, with lock=true and hardKeyboardHidden
   * 1 it requests orientation 0, records 2 and returns true. With hardKeyboardHidden 0 it clears
   * the lock and returns false. Passing false only clears the flag and requests nothing.
   */
  protected boolean lockOrientation(boolean lock)
  {
    this.orientationLocked = lock;
    if (this.orientationLocked)
    {
      Configuration config = getResources().getConfiguration();
      this.savedOrientation = config.orientation;
      if (config.hardKeyboardHidden == 0)
        this.orientationLocked = false;
      if (config.hardKeyboardHidden == 1)
      {
        setRequestedOrientation(0);
        this.savedOrientation = 2;
      }
    }
    return this.orientationLocked;
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    // While locked, any keyboard state other than 2 re-requests orientation 0. State 2 requests
    // orientation 1 unless savedOrientation already says 1.
    if (this.orientationLocked)
      if (newConfig.hardKeyboardHidden != 2)
      {
        setRequestedOrientation(0);
        this.savedOrientation = 2;
      }
      else if (this.savedOrientation != 1)
      {
        setRequestedOrientation(1);
        this.savedOrientation = 1;
      }
    super.onConfigurationChanged(newConfig);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // In debug theme-design mode the volume keys cycle themes and consume the event, so the
    // screenshot chord cannot fire there.
    if ((DebugConfig.isDebug) && (ThemeUtlis.isDesignThemeEnabled(getApplicationContext())))
    {
      if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
      {
        if (ThemeProxy.impl.getServiceInterface().switchTheme("99999_NEXT"))
          ToastUtils.show(1, this, "主题切换成功!");
        else
          ToastUtils.show(1, this, "主题切换失败!");
        return true;
      }
      if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
      {
        if (ThemeProxy.impl.getServiceInterface().switchTheme("99999_PRE"))
          ToastUtils.show(1, this, "主题切换成功!");
        else
          ToastUtils.show(1, this, "主题切换失败!");
        return true;
      }
    }
    boolean result = false;

    // dispatchKeyEvent runs before this and only keeps menuKeyPressed when this volume-down press
    // directly follows a menu press.
    if ((this.menuKeyPressed) && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN))
    {
      captureScreenshot();
      showNotifyMessage(R.string.qz_common_screenshot_success);
      result = true;
    }
    else
    {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  protected void captureScreenshot()
  {
    // A chord pressed during the 1200 ms fade does nothing, so the white mask itself is not
    // captured.
    if (this.animating)
    {
      return;
    }
    // A null view means the whole decor view; if capture fails, saveBitmap gets null and returns
    // null, but the mask is still shown.
    Bitmap bitmap = captureView(null);
    saveBitmap(bitmap);
    showScreenshotMask();
  }

  /**
   * Returns a cropped copy of the view's drawing cache. It returns null off the main thread, when
   * the cache is null, or on any Throwable, which is swallowed.
   */
  protected Bitmap captureView(View view)
  {
    Bitmap result = null;

    try
    {
      if (!isMainThread())
      {
        ToastUtils.show(1, this, "截图失败，请在主线程调用");
        return null;
      }
      if (view == null)
      {
        view = getWindow().getDecorView();
      }
      view.setDrawingCacheEnabled(true);
      view.buildDrawingCache();
      Bitmap bitmap = view.getDrawingCache();
      if (bitmap == null)
      {
        QZLog.d("com.tencent.qzweiduan40", "截图失败，创建图片文件失败");
        ToastUtils.show(1, this, "截图失败，创建图片文件失败");
      }
      else
      {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Crops to the smaller of display and cache size; for example, a 1080x2340 cache on a
        // 1080x2280 display gives a 1080x2280 bitmap.
        int width = Math.min(dm.widthPixels, bitmap.getWidth());
        int height = Math.min(dm.heightPixels, bitmap.getHeight());
        Bitmap copyBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        view.destroyDrawingCache();
        result = copyBitmap;
      }
    }
    catch (Throwable throwable)
    {
    }
    return result;
  }

  protected String saveBitmap(Bitmap bitmap)
  {
    return saveBitmap(bitmap, null);
  }

  /**
   * Returns the written path, or null for a null bitmap or a caught failure. A non-empty filePath
   * is used as given; otherwise a timestamped .jpg in AlbumUtil.cameraDir is used.
   */
  protected String saveBitmap(Bitmap bitmap, String filePath)
  {
    String result = null;
    if (bitmap != null)
    {
      try
      {
        boolean needScanFile;
        String path;
        if ((filePath != null) && (filePath.length() != 0))
        {
          needScanFile = false;
          path = filePath;
        }
        else
        {
          // no path given: save into the album folder and let the media scanner pick it up
          path = AlbumUtil.cameraDir + DateUtil.formatFileTimestamp(System.currentTimeMillis()) + ".jpg";
          needScanFile = true;
        }

        File file = new File(path);

        if ((!file.getParentFile().exists()) && (!file.mkdirs()))
          QZLog.d("com.tencent.qzweiduan40", "截图失败，创建图片文件失败");

        // Deleting first means an existing file at the same path is replaced rather than appended
        // to.
        file.delete();
        file.createNewFile();

        FileOutputStream out = new FileOutputStream(path);

        if (out != null)
        {
          // JPEG at quality 80.
          bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
          out.flush();
          out.close();
          if (needScanFile)
          {
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanIntent.setData(Uri.parse("file://" + path));
            sendBroadcast(scanIntent);
          }
        }

        result = path;
      }
      catch (FileNotFoundException e)
      {
        QZLog.d("com.tencent.qzweiduan40", "保存图片失败:" + e);
      }
      catch (IOException e)
      {
        QZLog.d("com.tencent.qzweiduan40", "保存图片失败:" + e);
      }
      catch (OutOfMemoryError e)
      {
        // Out-of-memory while encoding is reported to the user and the tracer, and null is
        // returned.
        showNotifyMessage(R.string.qz_common_screenshot_save_pic_fail_by_oom);
        QZLog.d("com.tencent.qzweiduan40", "内存不足，保存图片失败:" + e);
        ExceptionTracer.getInstance().report(e);
      }
    }
    return result;
  }

  private void showScreenshotMask()
  {
    // The mask is created once, full size, opaque white (-1), and added to the root content view;
    // later screenshots reuse it.
    if (this.maskLayout == null)
    {
      this.maskLayout = new LinearLayout(this);
      this.maskLayout.setBackgroundColor(-1);
      Gallery.LayoutParams param = new Gallery.LayoutParams(-1, -1);
      ViewGroup rootLayout = (ViewGroup)getWindow().getDecorView().findViewById(16908290);

      rootLayout.addView(this.maskLayout, param);
    }

    if (this.fadeAnimation == null)
    {
      // Fades from opaque to transparent over 1200 ms; fillAfter keeps it transparent afterwards
      // instead of snapping back to white.
      this.fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
      this.fadeAnimation.setDuration(1200L);
      this.fadeAnimation.setFillAfter(true);
      this.fadeAnimation.setInterpolator(AnimationUtils.loadInterpolator(this, 17432580));
      this.fadeAnimation.setAnimationListener(this.fadeListener);
    }

    // Set before starting so the guards apply at once, before onAnimationStart is called.
    this.animating = true;
    this.fadeAnimation.reset();
    this.maskLayout.startAnimation(this.fadeAnimation);
  }

  /**
   * Worked chord: menu down sets the flag, and repeated menu-down events keep it. A volume-down
   * press while menu is held keeps it, so onKeyDown takes a screenshot. Releasing menu, or any
   * other event, clears it.
   */
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    int keyCode = event.getKeyCode();
    boolean result = false;

    if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN))
    {
      this.menuKeyPressed = true;
    }
    else if ((!this.menuKeyPressed) || (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) || (event.getAction() != KeyEvent.ACTION_DOWN))
    {
      this.menuKeyPressed = false;
    }

    // Menu releases are consumed during the fade so they do not open the menu over the mask.
    if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_UP) && (this.animating))
    {
      return true;
    }
    try
    {
      // Exceptions thrown while dispatching are printed and the event is reported as unhandled.
      result = super.dispatchKeyEvent(event);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Returns false when the input method service is missing or throws; errors are logged.
   */
  protected boolean hideSoftInput(IBinder windowToken, int flags)
  {
    boolean ret = false;
    try
    {
      InputMethodManager imm = (InputMethodManager)getSystemService("input_method");

      if (imm != null)
        ret = imm.hideSoftInputFromWindow(windowToken, flags);
    }
    catch (Exception e)
    {
      QZLog.e("QzoneBaseActivity", e.getMessage(), e);
    }
    return ret;
  }

  /**
   * Returns false when the input method service is missing or throws; errors are logged.
   */
  protected boolean showSoftInput(View focusedView, int flags)
  {
    boolean ret = false;

    try
    {
      InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
      if (imm != null)
        ret = imm.showSoftInput(focusedView, flags);
    }
    catch (Exception e)
    {
      QZLog.e("QzoneBaseActivity", e.getMessage(), e);
    }
    return ret;
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    ExtraInfoRecoder.getInstance().addMessage("onCreate:" + getPageName(), 0);
    // In safe mode the activity finishes straight away, so uiHandler, preferences and appContext
    // stay null.
    if (QZoneSafeMode.getInstance().isSafeModeActive())
    {
      super.onCreate(savedInstanceState);
      finish();
      return;
    }
    // appContext is set before super.onCreate, so it is available to anything the superclass calls
    // back into.
    this.appContext = getApplicationContext();
    super.onCreate(savedInstanceState);
    try
    {
      screenDensity = getResources().getDisplayMetrics().density;
    }
    catch (Error error)
    {
    }
    catch (Exception exception)
    {
    }
    // Preferences are scoped to the current account id from QzoneApi.getUin().
    this.preferences = PreferenceManager.getDefaultPreference(Qzone.getContext(), QzoneApi.getUin());

    // Fills the shared image limits only while the initialized flag is false. The shorter side
    // becomes imageMaxWidth; for example, a 1920x1080 landscape display gives width 1080 and
    // height 1920.
    if (!QzoneConstant.initialized)
    {
      Display dis = getWindowManager().getDefaultDisplay();
      DisplayMetrics dm = new DisplayMetrics();
      dis.getMetrics(dm);
      QzoneConstant.imageScale = dm.density;
      int width = dis.getWidth();
      int height = dis.getHeight();
      if (width < height)
      {
        QzoneConstant.imageMaxWidth = width;
        QzoneConstant.imageMaxHeight = height;
      }
      else
      {
        QzoneConstant.imageMaxWidth = height;
        QzoneConstant.imageMaxHeight = width;
      }
      QzoneConstant.initialized = true;
    }

    // Created last so messages are routed to onHandleMessage only once setup is done.
    this.uiHandler = new ActivityHandler(this);
  }

  protected void onNpTestStart()
  {
  }

  protected void onNpTestStop()
  {
  }

  protected void onNpTestSave()
  {
  }

  /**
   * Returns true for the six handled menu ids; any other id returns false without calling the
   * superclass.
   */
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int id = item.getItemId();
    boolean isExit = false;
    if (id == R.id.menuLogout)
    {
      isExit = true;
      logout2();
    }
    else if (id == R.id.menuExit)
    {
      isExit = true;
      QzoneExit.exitWithConfirm(this);
    }
    else if (id == R.id.menuSetting)
    {
      isExit = true;
      SettingProxy.INSTANCE.getUiInterface().openSettingActivity(this, null);
    }
    else if (id == R.id.menuNpTestStart)
    {
      isExit = true;
      onNpTestStart();
    }
    else if (id == R.id.menuNpTestStop)
    {
      isExit = true;
      onNpTestStop();
    }
    else if (id == R.id.menuNpTestSave)
    {
      isExit = true;
      onNpTestSave();
    }

    return isExit;
  }

  protected void onResumeFragments()
  {
    ExtraInfoRecoder.getInstance().addMessage("onResume:" + getPageName(), 0);
    // In safe mode startup checks are skipped.
    if (QZoneSafeMode.getInstance().isSafeModeActive())
    {
      super.onResumeFragments();
      return;
    }
    super.onResumeFragments();
    // Subclasses can set checkOnResume to false to skip the checks on each resume.
    if (this.checkOnResume)
      runStartupChecks();
  }

  /**
   * Runs on every resume: forces portrait, validates the app and its native libraries, and
   * attaches a decor long-click listener.
   */
  protected void runStartupChecks()
  {
    setPortrait();
    CheckAppValid.check();
    AppSoValid.check();

    if ((getWindow() != null) && (getWindow().getDecorView() != null))
    {
      getWindow().getDecorView().setOnLongClickListener(new View.OnLongClickListener()
      {
        {
          Zygote.class.getName();
        }

        public boolean onLongClick(View v)
        {
          // Returning false leaves the long click unconsumed.
          ToastUtils.show(QZoneBaseActivity.this, "截屏成功");
          return false;
        }
      });
    }
  }

  protected void onPause()
  {
    ExtraInfoRecoder.getInstance().addMessage("onPause:" + getPageName(), 0);
    // Audio and the proximity sensor are stopped before the superclass pauses.
    AudioHelper.stopProximitySensor();
    resetAudioState();
    super.onPause();
  }

  protected void onStop()
  {
    ExtraInfoRecoder.getInstance().addMessage("onStop:" + getPageName(), 0);
    super.onStop();
    SplashProxy.impl.getServiceInterface().onActivityStop();
  }

  protected void resetAudioState()
  {
    // The audio feed is stopped only when the bubble list is disabled.
    if (!AudioFeedBubbleList.enabled)
      FeedProxy.instance.getUiInterface().stopAudioFeed();
    AudioHelper.setModeNormalByTelephonyState();
  }

  protected void onDestroy()
  {
    if (QZoneSafeMode.getInstance().isSafeModeActive())
    {
      super.onDestroy();
    }
    else
    {
      if ((DebugConfig.isDebug) && (DebugConfig.isNpTestEnabled))
        onNpTestStop();

      // Clears input-method references to this activity before the superclass destroys it.
      fixInputMethodLeak(this);

      super.onDestroy();
    }
  }

  /**
   * Uses reflection on the input method manager's three fields and nulls each view whose context
   * is ctx. The first field that cannot be read or written is logged and ends the loop, so the
   * remaining fields are left untouched.
   */
  public static void fixInputMethodLeak(Context ctx)
  {
    if (ctx == null)
      return;
    InputMethodManager imm = (InputMethodManager)ctx.getSystemService("input_method");

    if (imm == null)
      return;

    // clear the input method manager's view references that still point at this context
    String[] fieldNames = new String[3];
    fieldNames[0] = "mCurRootView";
    fieldNames[1] = "mServedView";
    fieldNames[2] = "mNextServedView";
    int i = 0;
    while (true)
    {
      if (i >= fieldNames.length)
        break;

      String pFeildName = fieldNames[i];
      try
      {
        Field field = imm.getClass().getDeclaredField(pFeildName);
        field.setAccessible(true);
        Object inputView = field.get(imm);
        if ((inputView != null) && ((inputView instanceof View)))
        {
          if (((View)inputView).getContext() == ctx)
            field.set(imm, null);
        }
        i++;
      }
      catch (Throwable cause)
      {
        QZLog.e("QZoneBaseActivity", "fixInputMethodManagerLeak:" + ctx);
        break;
      }
    }
  }

  public void setPortrait()
  {
    // Same value that lockOrientation and onConfigurationChanged use for orientation 1.
    setRequestedOrientation(1);
  }

  public boolean isNetworkConnected()
  {
    ConnectivityManager cm = (ConnectivityManager)getSystemService("connectivity");
    if (cm == null)
      return false;
    // The manager is only checked for null; the connection state comes from NetworkUtils using the
    // application context.
    NetworkInfo ni = NetworkUtils.getActiveNetworkInfo(Qzone.getContext());
    return (ni != null) && (ni.isConnected());
  }

  public void onBackPressed()
  {
    try
    {
      // An embedded activity whose subclass returns true hands the back press to its parent. The
      // press is skipped when the receiving activity is already finishing.
      boolean must = shouldUseParentBack();
      Activity parent = getParent();
      if ((parent != null) && (must))
      {
        if (!parent.isFinishing())
          parent.onBackPressed();
      }
      else
      {
        if (!isFinishing())
          super.onBackPressed();
      }
    }
    catch (IllegalStateException e)
    {
      QZLog.e("com.tencent.qzweiduan40", "系统bug，重启来恢复状态");
      QzoneExit.exitQzone(this, false);
    }
  }

  protected boolean shouldUseParentBack()
  {
    return false;
  }

  /**
   * Walks up the parent chain to the top-level activity, so the dialog and relaunch attach to it
   * rather than to an embedded child.
   */
  private Context getRootActivity()
  {
    Activity activity = this;

    while (activity.getParent() != null)
      activity = activity.getParent();
    return activity;
  }

  /**
   * Step one runs on the main looper: it creates the non-cancelable loading dialog once and shows
   * it. Step two runs on the light thread pool: it sets the password login type and logs out.
   * Completion then arrives through logoutCallback.
   */
  protected void logout2()
  {
    HdAsync.with(this).then(new HdAsyncAction(Looper.getMainLooper())
    {
      {
        Zygote.class.getName();
      }

      public HdAsyncResult call(Object input)
      {
        if (QZoneBaseActivity.this.loadingDialog == null)
        {
          QZoneBaseActivity.this.loadingDialog = DialogUtils.createLoadingDialog(QZoneBaseActivity.this.getRootActivity());
          QZoneBaseActivity.this.loadingDialog.setCancelable(false);
          QZoneBaseActivity.this.loadingDialog.setTitle(R.string.logout_waitting_text);
        }
        if (!QZoneBaseActivity.this.loadingDialog.isShowing())
          QZoneBaseActivity.this.loadingDialog.show();
        return doNext(true);
      }
    }).then(new HdAsyncAction(SmartThreadPool.getLightThreadPool())
    {
      {
        Zygote.class.getName();
      }

      public HdAsyncResult call(Object input)
      {
        LoginManager.getInstance().setLoginType(WnsLoginAgent.QzoneLoginType.LOGIN_WITH_PASSWORD);

        LoginManager.getInstance().logout(QZoneBaseActivity.this.logoutCallback, false);
        return doNext(false);
      }
    }).call();
  }

  private void restartApp()
  {
    QzoneExit.cancelNotifications();
    // Relaunches from the root activity after clearing notifications.
    Lanch.launch(getRootActivity());
  }

  protected void onServiceResult(QZoneResult result)
  {
  }

  /**
   * Null results are dropped, as are results arriving while finishing. Off-thread results are
   * posted, and finishing is checked again because the activity may finish before the runnable
   * runs.
   */
  public final void onResult(final QZoneResult result)
  {
    if ((result == null) || (isFinishing()))
      return;
    if (isMainThread())
    {
      onServiceResult(result);
    }
    else
    {
      postToUiThread(new Runnable()
      {
        {
          Zygote.class.getName();
        }

        public void run()
        {
          if (QZoneBaseActivity.this.isFinishing())
            return;
          QZoneBaseActivity.this.onServiceResult(result);
        }
      });
    }
  }

  public void finish()
  {
    super.finish();

    // Both extras must be present, with -1 meaning absent, and PlatformUtil.version() must be at
    // least 7. Only then is the transition applied, right after super.finish.
    int enterAnim = getIntent().getIntExtra("enter_animation", -1);

    int exitAnim = getIntent().getIntExtra("exit_animation", -1);

    if ((enterAnim == -1) || (exitAnim == -1) || (PlatformUtil.version() < 7))
      return;
    overridePendingTransition(enterAnim, exitAnim);
  }

  protected boolean onHandleMessage(Message msg)
  {
    return false;
  }

  public String getPageName()
  {
    // Computed once from the runtime class, so each subclass reports its own simple name in the
    // lifecycle log messages.
    if (this.pageName == null)
      this.pageName = getClass().getSimpleName();
    return this.pageName;
  }

  public void onEventPostThread(Event event)
  {
  }

  /**
   * Holds the activity weakly so queued messages do not keep it alive. Messages are dropped once
   * it is collected or finishing, and otherwise forwarded to onHandleMessage.
   */
  static class ActivityHandler extends BaseHandler
  {
    WeakReference<QZoneBaseActivity> activityRef = null;

    private ActivityHandler(QZoneBaseActivity activity)
    {
      Zygote.class.getName();
      this.activityRef = new WeakReference(activity);
    }

    public void handleMessage(Message msg)
    {
      if ((this.activityRef == null) || (msg == null))
        return;

      QZoneBaseActivity activity = this.activityRef.get();

      if ((activity == null) || (activity.isFinishing()))
        return;

      activity.onHandleMessage(msg);
    }
  }
}
