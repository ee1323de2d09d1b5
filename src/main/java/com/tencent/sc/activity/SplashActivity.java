/*
 * Runs the launch screen. When opened from the launcher, it shows a placeholder view. On the first
 * window focus it runs startup work, a safe-mode check and a duplicate-task check, then shows the
 * configured splash view and starts an automatic login. Login progress comes back through onResult
 * and network-engine events. Four handler message codes on the main looper act as timers: 1 for
 * the login timeout, 3 for the network-engine wait, 2 for a delayed finish and 4 for the end of
 * the splash. scheduleSplashFinish turns the splash show time into message 4. finishSplash then
 * opens the main page when logged in, or finishes.
 */
package com.tencent.sc.activity;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;

import com.syteria.R;
import com.syteria.util.Envi;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.EventConstant;
import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.QZoneApplication;
import com.jalnovik.app.initialize.StartupManager;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.debug.SpeedReport;
import com.jalnovik.component.performancemonitor.TimePrinter;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.serveripreporter.WebAppIpManager;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.account.QzoneUser;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.login.LoginRequest;
import com.jalnovik.module.global.Lanch;
import com.jalnovik.module.global.QZoneSafeMode;
import com.jalnovik.proxy.splash.SplashProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.app.ApplicationManager;
import com.tencent.component.app.BaseActivity;
import com.tencent.component.app.common.SafeBundle;
import com.tencent.component.thread.SmartThreadPool;
import com.tencent.component.utils.PerformanceUtil;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;
import com.tencent.component.utils.event.IObserver;
import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

@TargetApi(11)
public class SplashActivity extends BaseActivity implements Handler.Callback, QZoneServiceCallback, IObserver.main
{
  /**
   * Wraps the launch intent's extras in onCreate. enterMainPage reads it later for the shortcut
   * key.
   */
  private SafeBundle intentBundle;
  /**
   * Stays true unless the extras set key_splash_is_from_lanch to false. It chooses between the
   * full startup path and the short path that only schedules the finish.
   */
  private boolean fromLanch = true;
  /**
   * Set when the safe-mode check finishes the activity, so onPause then skips saving the splash
   * item.
   */
  private boolean exitedBySafeMode;
  /**
   * Set in onCreate and cleared on the first focused window, so the focus-driven startup runs once
   * per instance.
   */
  private boolean focusPending;
  /**
   * Taken at the first focus and passed to getSplashShowTime as the start of the splash display.
   */
  private long splashStartTime;
  /**
   * Set only on the branch that starts a fast login without an existing session. On every other
   * path it stays 0 when passed to getSplashShowTime.
   */
  private long fastLoginStartTime;
  /**
   * Bound to the main looper, so every timer message is handled on the UI thread by handleMessage.
   */
  protected BaseHandler handler = new BaseHandler(Looper.getMainLooper(), this);
  /**
   * Lets checkLoginStatus act at most once, although startFastLogin, message 3 and the
   * network-init event can all reach it.
   */
  private volatile boolean loginChecked;
  private volatile boolean splashReady = true;
  /**
   * Lets onPause tell the splash service whether this is the first pause of this instance.
   */
  private volatile boolean pausedOnce = false;

  public SplashActivity()
  {
    Zygote.class.getName();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    TimePrinter.printStartup("SplashActivity onCreate >>>>>");
    super.onCreate(savedInstanceState);

    this.intentBundle = new SafeBundle(getIntent().getExtras());

    if (this.intentBundle != null)
      this.fromLanch = this.intentBundle.getBoolean("key_splash_is_from_lanch", true);
    else {
      this.fromLanch = true;
    }

    // Arms the one-time startup in onWindowFocusChanged.
    this.focusPending = true;
    if (this.fromLanch) {
      // The placeholder is shown and the splash service initialised and loaded before the window
      // gains focus. The real splash view replaces the placeholder later in setSplashImage.
      setContentView(StartupManager.createPlaceholderView());
      SplashProxy.impl.getServiceInterface().initSplash();
      SplashProxy.impl.getServiceInterface().loadSplash();
    }

    this.splashReady = true;
    TimePrinter.printStartup("SplashActivity onCreate end >>>>>");
  }

  /**
   * Turns on only when both debug flags are set, and violations are only logged. The thread policy
   * covers the calling thread, which here is a light-pool worker.
   */
  private void enableStrictMode()
  {
    if ((DebugConfig.debugEnabled) && (DebugConfig.strictModeEnabled)) {
      StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
      StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }
  }

    /**
     * Back goes through the same ending as the splash timer: the main page if launched and logged
     * in, otherwise finish.
     */
    public void onBackPressed()
    {
        finishSplash();
    }

    /**
     * Both launch overrides pass the intent through addNoUserActionFlag before handing it on.
     */
    @Override
    public void startActivity(Intent intent) {
        addNoUserActionFlag(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        addNoUserActionFlag(intent);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing when the splash itself opens
     * the next screen.
     */
    private void addNoUserActionFlag(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    }

  /**
   * Returns true only when other tracked activities are alive and the launch intent carries the
   * flag bit tested below. For example, an activity count of 0 or a null intent gives false
   * whatever the flags are.
   */
  private boolean shouldSkipSplash()
  {
    Intent intent = getIntent();
    boolean flag = QZoneActivityManager.getInstance().getActivityCount() > 0;
    if ((flag) && (intent != null))
    {
      // the task was brought to front while other activities are alive
      int flags = intent.getFlags();
      if (((flags & 0x400000) != 0))
        return true;
    }
    return false;
  }

  /**
   * Only request code 61441 is acted on, and it ends the splash whatever the result code or data.
   * Other codes are ignored.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == 61441) {
      QZLog.v("SplashActivity", "back from shuoshuo");
      finishSplash();
    }
  }

  protected void onResume() {
    super.onResume();

    SplashProxy.impl.getUiInterface().onResume();
  }

  /**
   * The first pause passes true to saveSplashItem and later pauses pass false. Nothing is saved
   * once the safe-mode check has finished the activity.
   */
  protected void onPause() {
    super.onPause();

    SplashProxy.impl.getUiInterface().onPause();

    if (!this.exitedBySafeMode) {
      boolean isFirstPaused = !this.pausedOnce;
      this.pausedOnce = true;
      SplashProxy.impl.getServiceInterface().saveSplashItem(isFirstPaused);
      QZLog.v("SplashActivity", "onPause save splash item");
    }
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    TimePrinter.printStartup("Splash onWindowFocus  >>>>>");
    super.onWindowFocusChanged(hasFocus);
    // Acts only on the first focus gain. Focus loss and later gains only log.
    if ((hasFocus) && (this.focusPending)) {
      if (this.fromLanch) {
        TimePrinter.printStartup("SplashActivity onWindowFocusChanged >>>>>");
        this.focusPending = false;
        this.splashStartTime = System.currentTimeMillis();
        // StartupManager.start and the checks below run in a later main-thread task, after this
        // focus callback has returned.
        postToUiThread(new Runnable()
        {
          {
            Zygote.class.getName();
          }

          public void run() {
            TimePrinter.printStartup("SplashActivity onWindowFocusChanged next >>>>>");
            StartupManager.start();
            TimePrinter.printStartup("SplashActivity StartupManager.init_defaultSplash_to_configSplash >>>>>");

            // The safe-mode exit sets exitedBySafeMode before finishing, so the coming onPause
            // does not save the splash item.
            if (QZoneSafeMode.getInstance().shouldSkipCheck()) {
              SplashActivity.this.exitedBySafeMode = true;
              SplashActivity.this.finish();
            } else {
                TimePrinter.printStartup("SplashActivity needEnterSafeMode");
                // A task brought forward while other activities live ends here, with no splash
                // view and no login.
                if (SplashActivity.this.shouldSkipSplash())
                    SplashActivity.this.finish();
                else {
                    TimePrinter.printStartup("SplashActivity addActivity");
                    // The device probes and application-level startup run on the light pool,
                    // alongside the splash view and login on the main thread. This code enforces
                    // no order between them.
                    SmartThreadPool.getLightThreadPool().submit(new Runnable() {
                        {
                            Zygote.class.getName();
                        }

                        @Override
                        public void run() {
                            TimePrinter.printStartup("SplashActivity onWindowFocusChanged StartupManager.init_afterSplash start >>>>>");
                            SplashActivity.this.enableStrictMode();

                            PerformanceUtil.getNumCores();
                            TimePrinter.printStartup("SplashActivity onWindowFocusChanged getNumCores");

                            PerformanceUtil.getCpuFrequence();
                            TimePrinter.printStartup("SplashActivity onWindowFocusChanged getCpuFrequence");

                            PerformanceUtil.getTotalMemory();
                            TimePrinter.printStartup("SplashActivity onWindowFocusChanged getTotalMemory");

                            StartupManager.onApplicationCreate((Application) Envi.context());
                            TimePrinter.printStartup("SplashActivity onWindowFocusChanged StartupManager.init_afterSplash >>>>>");
                            // Sends a screen-on notification only when the application status
                            // still reports background.
                            if (QZoneApplication.status.isBackground()) {
                                QZoneApplication.eventNotifier.onScreenOn();
                                TimePrinter.printStartup("SplashActivity onWindowFocusChanged onEnterForeground >>>>>");
                            }
                        }
                    });
                    TimePrinter.printStartup("SplashActivity setConfigSplashView");
                    // The splash view is set before login starts, so a fast login result can only
                    // end a splash that is already showing.
                    SplashActivity.this.setSplashImage();
                    SplashActivity.this.startFastLogin();
                    TimePrinter.printStartup("SplashActivity onWindowFocusChanged fastLogin");
                }
            }
          }
        });
        // Submitted on every first launcher focus, next to the posted task and independent of its
        // safe-mode or skip outcome.
        SmartThreadPool.getLightThreadPool().submit(new Runnable()
        {
          {
            Zygote.class.getName();
          }

          public void run() {
            WebAppIpManager.getInstance().init();
          }
        });
        TimePrinter.printStartup("SplashActivity onWindowFocusChanged end >>>>>");
      }
      else
      {
        // Without a launcher start there is no startup or login. fastLoginStartTime stays 0 and
        // only the finish is scheduled.
        this.focusPending = false;
        this.splashStartTime = System.currentTimeMillis();
        postToUiThread(new Runnable()
        {
          {
            Zygote.class.getName();
          }

          public void run() {
            SplashActivity.this.onSplashDismissed();
            SplashActivity.this.scheduleSplashFinish();
          }
        });
      }
    }
      TimePrinter.printStartup("SplashActivity onWindowFocusChanged end >>>>>");
  }

  /**
   * Registers the observer first, so network-engine init events reach onEventUIThread. If the
   * engine is already initialised, the login check runs now. Otherwise message 3 rechecks after 5
   * s.
   */
  private void startFastLogin()
  {
    QZLog.d("SplashActivity", "[qzgame_open_speed] fast login");
    registerNetworkObserver();
    TimePrinter.printStartup("SplashActivity fastLogin addInterestedThing");
    if (NetworkEngine.getInstance().isInit()) {
      checkLoginStatus();
      TimePrinter.printStartup("SplashActivity fastLogin checkLoginStatus");
    }
    else {
      this.handler.sendEmptyMessageDelayed(3, 5000L);
    }
      TimePrinter.printStartup("SplashActivity fastLogin end");
  }

  /**
   * Three outcomes. A live session with a non-zero uin and an auto-login account sends a
   * FAST_LOGIN request and schedules the finish at once. No session but an auto-login last account
   * starts fastlogin and waits for onResult. Anything else goes to the login page.
   */
  private void checkLoginStatus() {
    if (this.loginChecked)
      return;
    this.loginChecked = true;
    QzoneUser lastAccount = LoginManager.getInstance().getLastLoginUser();
    if (QZLog.isDebug()) {
      QZLog.d("SplashActivity", "checkLoginStatus lastAccount=" + lastAccount);
      QZLog.d("SplashActivity", "checkLoginStatus getUin=" + LoginManager.getInstance().getUin() + ",isLogined=" + LoginManager.getInstance().isLogined());
    }
    // A uin of 0 counts as not logged in, even if isLogined is true.
    if ((LoginManager.getInstance().isLogined()) && (LoginManager.getInstance().getUin() != 0L)) {
      if ((lastAccount != null) && (lastAccount.isAutoLogin())) {
        QZLog.d("SplashActivity", "checkLoginStatus lastAccount is auto login..");
        SpeedReport.g().end(SpeedReport.Point.LOC_LOGIN);
        LoginRequest request = new LoginRequest(this, LoginRequest.LoginType.FAST_LOGIN, lastAccount.getAccount());
        request.setGuest(false);
        LoginManager.getInstance().login(request);
        // scheduleSplashFinish, called next, removes message 1 again. In this branch the splash
        // timing, not the 50 s timeout, ends the screen.
        this.handler.sendEmptyMessageDelayed(1, 50000L);
        scheduleSplashFinish();
      } else {
        QZLog.d("SplashActivity", "checkLoginStatus lastAccount is NOT auto login- to login page");
        if (QZLog.isDebug()) {
          QZLog.i("SplashActivity", "lastLoginAccount from AccountDB is NULL !!!!");
        }
          goToLoginPage();
      }
    } else if (lastAccount != null) {
      QZLog.d("SplashActivity", "checkLoginStatus lastAccount is NOT null");
      if (lastAccount.isAutoLogin()) {
        QZLog.d("SplashActivity", "checkLoginStatus last account is auto login, account=" + lastAccount.getAccount());
        // Feeds getSplashShowTime so the splash length can account for when the login began.
        this.fastLoginStartTime = System.currentTimeMillis();
        if (QZLog.isDebug()) {
          QZLog.d("SplashActivity", "checkLoginStatus,Fast Login,account:" + lastAccount);
        }
        // The 50 s timeout is queued before fastlogin is called, so a result delivered during the
        // call can still remove it.
        this.handler.sendEmptyMessageDelayed(1, 50000L);
        LoginManager.getInstance().fastlogin(this, lastAccount.getAccount());
      } else {
        QZLog.d("SplashActivity", "checkLoginStatus last account is NOT auto login, go to login page");
        if (QZLog.isDebug()) {
          QZLog.i("SplashActivity", "lastLogin is NOT AutoLogin");
        }
          goToLoginPage();
      }
    } else {
      QZLog.d("SplashActivity", "checkLoginStatus lastAccount is null");
      if (QZLog.isDebug()) {
        QZLog.i("SplashActivity", "lastLoginAccount from AccountDB is NULL !!!!");
      }
        goToLoginPage();
    }
  }

  /**
   * Always returns false. Code 1 follows a 50 s login wait, code 3 a 5 s engine wait, code 2 a
   * delayed finish after leaving for another page, and code 4 the end of the splash display.
   */
  public boolean handleMessage(Message msg) {
    TimePrinter.printStartup("SplashActivity handleMessage >>>>> " + msg.what);
    switch (msg.what)
    {
    case 1:
      QZLog.e("SplashActivity", "fastLogin Timeout,loginStatus:" + LoginManager.getInstance().getCurrentLoginStatus());
      if (LoginManager.getInstance().isLogined())
        scheduleSplashFinish();
      else
        goToLoginPage();
      break;
    case 3:
      QZLog.d("SplashActivity", "handleMessage WHAT_WNS_BIND_TIMEOUT");
      // If the engine became ready, the check runs; it does nothing if the init event already ran
      // it. Otherwise the current login state decides between the splash finish and the login
      // page.
      if (NetworkEngine.getInstance().isInit())
        checkLoginStatus();
      else if (LoginManager.getInstance().isLogined()) {
        scheduleSplashFinish();
      } else {
        goToLoginPage();
      }
      break;
    case 2:
      QZLog.i("SplashActivity", "delay finish splash");
      try {
        finish();
      } catch (Throwable e) {
      }
      break;
    case 4:
      finishSplash();
      break;
    }

    return false;
  }

  private void setSplashImage()
  {
    TimePrinter.printStartup("SplashActivity setSplashImage getSplashView");
    // A null view leaves the placeholder from onCreate on screen.
    View splashView = SplashProxy.impl.getUiInterface().getSplashView(this);
    if (splashView != null)
      setContentView(splashView);
    TimePrinter.printStartup("SplashActivity setSplashImage end");
  }

  private void onSplashDismissed()
  {
  }

  private void enterMainPage() {
    TimePrinter.printStartup("SplashActivity enterMainPageInner login success >>>>>");
    // Only the shortcut value albumShortcut forwards the whole extras bundle to the main page. Any
    // other value, or no shortcut key, passes false.
    if ((this.intentBundle != null) && (this.intentBundle.containsKey("shortcut"))) {
      String action = this.intentBundle.getString("shortcut");
      if ((action != null) && (action.equals("albumShortcut")))
        Lanch.toMainPage(this, 67108864, this.intentBundle.getInternalBundle());
      else
        Lanch.toMainPage(this, 67108864, false);
    }
    else {
      Lanch.toMainPage(this, 67108864, false);
    }

    TimePrinter.printStartup("SplashActivity enterMainPageInner Lanch.toMainPage");
    // This activity stays alive behind the main page until message 2 finishes it 10 s later.
    this.handler.sendEmptyMessageDelayed(2, 10000L);
    SpeedReport.g().setReportType(SpeedReport.ReportType.LOCAL_LOGIN);
  }

  /**
   * Cancels the login timeout. After 800 ms it creates a shortcut when the config value is exactly
   * "1", opens the login page, and finishes this activity 3 s after that.
   */
  private void goToLoginPage() {
    this.handler.removeMessages(1);
    this.handler.postDelayed(new Runnable()
    {
      {
        Zygote.class.getName();
      }

      public void run() {
        String flag =  QzoneConfig.getInstance().getConfig("QZoneSetting", QzoneConfig.CREATE_SHORTCUT_ON_INSTALL_KEY, QzoneConfig.CREATE_SHORTCUT_ON_INSTALL_DEFAULT);
        if ("1".equals(flag)) {
          Lanch.createShortcut(SplashActivity.this);
        }
        Lanch.toLoginPage(SplashActivity.this);
        SplashActivity.this.handler.sendEmptyMessageDelayed(2, 3000L);
        SpeedReport.g().setReportType(SpeedReport.ReportType.NET_LOGIN);
      }
    }
    ,800L);
  }

  /**
   * Examples of the show time: 1000000000 schedules nothing; 0 ends the splash at once; -5 is
   * clamped to 0 and sent as message 4 on the next loop; 1500 sends message 4 after 1.5 s. Each
   * call first removes the login timeout.
   */
  private void scheduleSplashFinish()
  {
    this.handler.removeMessages(1);

    long splashShowTime = SplashProxy.impl.getServiceInterface().getSplashShowTime(this.splashStartTime, this.fastLoginStartTime, this.fromLanch);
    QZLog.i("SplashActivity", "splash show time = " + splashShowTime);

    // sentinel value: nothing is scheduled
    if (1000000000L == splashShowTime)
    {
      return;
    }if (0L == splashShowTime)
      finishSplash();
    else {
      splashShowTime = splashShowTime < 0L ? 0L : splashShowTime;
      this.handler.sendEmptyMessageDelayed(4, splashShowTime);
    }
  }

  private void finishSplash()
  {
    QZLog.d("SplashActivity", "finishSplash");
    // When launched and logged in, the activity is not finished here; enterMainPage leaves that to
    // message 2.
    if (this.fromLanch)
    {
      if (LoginManager.getInstance().isLogined())
        enterMainPage();
      else {
        QZLog.i("SplashActivity", "mIsFromLanch＝true, 没有登陆, finish闪屏");
        finish();
      }
    }
    else
      finish();
  }

  public void finish()
  {
    // Splash UI release also runs in onDestroy, so it can be called twice for one instance.
    SplashProxy.impl.getUiInterface().release();
    QZLog.d("SplashActivity", "end finish");
    super.finish();
  }

  /**
   * 1000005 counts as success. 1000006 is a failure unless the return code is 583, which is
   * ignored and leaves the timeout queued. 1000007 needs a verify code. 1000009 reports a disabled
   * network and still goes on to the splash finish. Other codes, and null, do nothing.
   */
  private void handleLoginResult(QZoneResult result) {
    if (result != null)
      switch (result.what) {
      case 1000005:
        onFastLoginSuccess();
        break;
      case 1000006:

        if (583 == result.getReturnCode())
        {
          break;
        }

        this.handler.removeMessages(1);

        QZLog.i("SplashActivity", "fastLogin failed[errorCode:" + result.getReturnCode() + ",message:" + result.getMessage() + "],toLoginPage...");
          goToLoginPage();
        break;
      case 1000007:
        this.handler.removeMessages(1);
        QZLog.i("SplashActivity", "fastLogin failed(need verifyCode),toLoginPage...");
          goToLoginPage();
        break;
      case 1000009:
        this.handler.removeMessages(1);
        QZLog.i("SplashActivity", "fastLogin failed(Network disable),toMainPange...");
        scheduleSplashFinish();
      }
  }

  public void onResult(final QZoneResult result)
  {
    TimePrinter.printStartup("SplashActivity result star");
    // Results that are null, or that arrive while finishing, are dropped.
    if ((result != null) && (!isFinishing())) {
      if (Looper.myLooper() == Looper.getMainLooper()) {
        TimePrinter.printStartup("SplashActivity result ser");
        handleLoginResult(result);
        TimePrinter.printStartup("SplashActivity result star");
      } else {
          TimePrinter.printStartup("SplashActivity result star");
        // Off the main thread, a success is handled directly on the calling thread, while every
        // other result is posted to the UI thread.
        if (result.what == 1000005)
          onFastLoginSuccess();
        else {
            postToUiThread(new Runnable() {
                {
                    Zygote.class.getName();
                }

                public void run() {
                    SplashActivity.this.handleLoginResult(result);
                }
            });
        }
          TimePrinter.printStartup("SplashActivity result star");
      }
        TimePrinter.printStartup("SplashActivity result end");
    }
  }

  private void onFastLoginSuccess()
  {
    this.handler.removeMessages(1);
    if (QZLog.isDebug()) {
      QZLog.d("SplashActivity", "fastLogin success,toMainPange...");
    }
    scheduleSplashFinish();
  }

  protected void onStart() {
    super.onStart();
    SplashProxy.impl.getServiceInterface().onActivityStart();
  }

  protected void onStop() {
    super.onStop();
    SplashProxy.impl.getServiceInterface().onActivityStop();
  }

  public void onEventUIThread(Event event) {
    // Accepts only events whose source has the network class name and whose sender is the
    // NetworkEngine instance.
    if ((!EventConstant.NetWork.networkClassName.equals(event.source.getName())) || (event.source.getSender() != NetworkEngine.getInstance())) {
      return;
    }
    switch (event.what)
    {
    case 0:
      if (QZLog.isDebug()) {
        QZLog.d("SplashActivity", "EVENT_NETWORK_INIT_SUCCESS wns init success,start to login.");
      }
      checkLoginStatus();
      break;
    case 1:
      if (QZLog.isDebug()) {
        QZLog.d("SplashActivity", "wns init failed!!exit app.");
      }
      // On init failure, the timeout is removed, a toast is shown and the log is flushed. After 2
      // s the app exits and killAll is called.
      this.handler.removeMessages(1);
      ToastUtils.show(1, this, R.string.qz_copy_so_failed);
      QZLog.flush();
      this.handler.postDelayed(new Runnable()
      {
        {
          Zygote.class.getName();
        }

        public void run() {
          QZoneActivityManager.getInstance().exitQZone();
          ApplicationManager.getInstance(SplashActivity.this.getApplicationContext()).killAll();
        }
      }
      , 2000L);
    }
  }

  protected void onUserLeaveHint() {
    super.onUserLeaveHint();
    if (this.exitedBySafeMode) {
    }
  }

  private void registerNetworkObserver()
  {
    // Subscribes to event codes 0 (init success) and 1 (init failure) from the network engine
    // source.
    EventCenter.getInstance().addUIObserver(this, new EventSource(EventConstant.NetWork.networkClassName, NetworkEngine.getInstance()), 0, 1);
  }

  private void unregisterNetworkObserver() {
    EventCenter.getInstance().removeObserver(this);
  }

  protected void onDestroy() {
    // Removes timeout messages 1 and 3. Exceptions from the release and observer removal are
    // ignored, so super.onDestroy and the service onDestroy still run.
    this.handler.removeMessages(1);
    this.handler.removeMessages(3);
    try {
      SplashProxy.impl.getUiInterface().release();
      unregisterNetworkObserver();
    } catch (Exception e) {
    }
    super.onDestroy();
      SplashProxy.impl.getServiceInterface().onDestroy();
  }
}
