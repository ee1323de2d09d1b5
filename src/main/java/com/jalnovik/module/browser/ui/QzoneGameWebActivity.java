/*
 * A full-screen game page on QzoneWebBaseActivity that listens for a close broadcast from create
 * until destroy, so a broadcast from another instance shuts this one. About 5 s after
 * initScreenUI, it adds a draggable floating bubble. Tapping the bubble toggles an arrow panel
 * with switch-account and more-games buttons, plus two debug buttons when debug is enabled;
 * dragging the bubble hides the panel. The back key sends the user to the home screen instead of
 * closing the game. The web view lifecycle hooks forward first to the web view and then to the
 * QZoneFullscreenWebviewController created in initController.
 */
package com.jalnovik.module.browser.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syteria.R;
import com.syteria.proxy.covercomponent.env.CoverEnv;
import com.jalnovik.QzoneGameHelper;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.module.browser.controller.QZoneFullscreenWebviewController;
import com.jalnovik.module.browser.ui.gamewebview.ArrowBubbleV2;
import com.jalnovik.module.browser.ui.gamewebview.SuspendedBubbles;
import com.jalnovik.module.browser.util.QzoneBrowserGameHelper;
import com.jalnovik.module.global.Lanch;
import com.jalnovik.module.global.QzoneGameAppWebviewUtils;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

public class QzoneGameWebActivity extends QzoneWebBaseActivity
{
  private static final String TAG = "QzoneGameWebActivity";
  /**
   * Assigned in initBubbleImpl only after initBubbleStub has set button listeners that use it.
   * Those listeners read the field at touch time, by which point it is set.
   */
  private ArrowBubbleV2 arrowBubble;
  private SuspendedBubbles bubbles;
  /**
   * Stored by setOnShareCallback and returned unchanged by getOnShareCallback; nothing else in
   * this class uses it.
   */
  private String mSetOnShareCallback;
  /**
   * Kept in a field so initScreenUI and onDestroy can remove the same pending instance from the
   * handler.
   */
  private Runnable initBubbleRunnable;
  /**
   * Volatile flag that registerBroadcast sets and removeBroadcast clears, so unregistering is
   * tried only for a receiver that was registered.
   */
  private volatile boolean mReceiverRegistered;
  BroadcastReceiver mReceiver;

  public QzoneGameWebActivity()
  {
    Zygote.class.getName();
    this.initBubbleRunnable = new Runnable()
    {
      {
        Zygote.class.getName();
      }

      public void run()
      {
        QzoneGameWebActivity.this.initBubbleImpl();
      }
    };
    this.mReceiverRegistered = false;
    this.mReceiver = new BroadcastReceiver()
    {
      {
        Zygote.class.getName();
      }

      public void onReceive(Context context, Intent intent)
      {
        // A missing extra reads as 0 and is ignored, as is this page's own hash code. Example:
        // with an own hash of 100, sender 200 finishes this page, while sender 100 or 0 does not.
        int senderHash = intent.getIntExtra("sender", 0);
        QZLog.i("QzoneGameWebActivity", "收到广播消息，关闭QzoneGameWebActivity sender=" + senderHash + ",current hash code=" + QzoneGameWebActivity.this.hashCode());
        // Close this page when another game page sent the broadcast
        if ((senderHash != 0) && (senderHash != QzoneGameWebActivity.this.hashCode()))
          QzoneGameWebActivity.this.finish();
      }
    };
  }

  public void onCreate(Bundle savedInstanceState)
  {
    if (QZLog.isDebug())
      QZLog.i("QzoneGameWebActivity", "onCreate");
    super.onCreate(savedInstanceState);
    disableCloseGesture();
    // The receiver is registered before this page's hash code is passed to
    // QzoneGameAppWebviewUtils, so it already listens for any close broadcast sent afterwards.
    registerBroadcast();
    QzoneGameAppWebviewUtils.onGameWebCreated(hashCode());
  }

  protected void initController(Bundle savedInstanceState)
  {
    this.mController = new QZoneFullscreenWebviewController(this, savedInstanceState);
  }

  protected void initData()
  {
  }

  @SuppressLint({"NewApi", "ResourceAsColor"})
  private LinearLayout initBubbleStub()
  {
    // Inflated against the web view's parent to get its layout params, but not attached to it;
    // initBubbleImpl passes the panel to ArrowBubbleV2.
    LinearLayout bubblePanel = (LinearLayout)getLayoutInflater().inflate(R.layout.qz_game_bubble_panel, this.mController.getWebViewParentView(), false);
    View exitButton;
    View gameCenterButton;
    View debugButton;
    if (bubblePanel != null)
    {
      exitButton = bubblePanel.findViewById(R.id.bubble_exit);
      if (exitButton != null)
      {
        exitButton.setOnTouchListener(new View.OnTouchListener()
        {
          {
            Zygote.class.getName();
          }

          @SuppressLint({"ResourceAsColor"})
          public boolean onTouch(View view, MotionEvent event)
          {
            // Every action returns true. Consuming ACTION_DOWN is what lets this listener receive
            // the ACTION_UP that does the switch-account work.
            switch (event.getAction())
            {
            default:
              return true;
            case MotionEvent.ACTION_UP:
            }
            QzoneGameWebActivity.this.arrowBubble.hide();
            QZLog.i("QzoneGameWebActivity", "点击切换账号按钮");
            QzoneBrowserGameHelper.logout();
            // The page is finished after a delay read from QzoneConfig, with 15000 ms as the
            // default argument. goToGamebarTabIfNeeded and the report run right after the finish
            // is scheduled, not after it happens.
            int finishDelay = QzoneConfig.getInstance().getConfig("QzoneGame", "CHANGE_ACCOUNT_FINSIH_ACTIVITY_TIMEOUT", 15000);
            QzoneGameWebActivity.this.postToUiThreadDelayed(new Runnable()
            {
              {
                Zygote.class.getName();
              }

              public void run()
              {
                try
                {
                  QzoneGameWebActivity.this.finish();
                  return;
                }
                catch (Exception e)
                {
                  // Any exception from the delayed finish is logged and dropped.
                  QZLog.i("QzoneGameWebActivity", "点击切换账号按钮 finish exception.", e);
                }
              }
            }
            , finishDelay);
            QzoneGameWebActivity.this.goToGamebarTabIfNeeded();
            QzoneGameHelper.reportMta("event_click_change_account_fromgameweb", 0);
            return true;
          }
        });
      }
      gameCenterButton = bubblePanel.findViewById(R.id.bubble_gamecenter);
      if (gameCenterButton != null)
      {
        gameCenterButton.setOnTouchListener(new View.OnTouchListener()
        {
          {
            Zygote.class.getName();
          }

          @SuppressLint({"ResourceAsColor"})
          public boolean onTouch(View view, MotionEvent event)
          {
            switch (event.getAction())
            {
            default:
              return true;
            case MotionEvent.ACTION_UP:
              // With no network a toast is shown and the game center is not opened, but the panel
              // is still hidden and the click still reported.
              if (!CoverEnv.isNetworkAvailable())
              {
                CoverEnv.showToast("网络连接不可用，请稍后重试");
                QzoneGameWebActivity.this.arrowBubble.hide();
                QzoneGameHelper.reportMta("event_click_more_game_fromgameweb", 0);
                return true;
              }
              QzoneBrowserGameHelper.doGotoGameCenter();
              QZLog.i("QzoneGameWebActivity", "点击更多游戏按钮");
              QzoneGameWebActivity.this.arrowBubble.hide();
              QzoneGameHelper.reportMta("event_click_more_game_fromgameweb", 0);
              return true;
            }
          }
        });
      }
      debugButton = bubblePanel.findViewById(R.id.bubble_debug);
      if (debugButton != null)
      {
        // Both debug buttons get listeners and become visible only when DebugConfig.debugEnabled
        // is set; otherwise they are set GONE with no listener.
        if (DebugConfig.debugEnabled)
        {
          debugButton.setVisibility(View.VISIBLE);
          debugButton.setOnTouchListener(new View.OnTouchListener()
          {
            {
              Zygote.class.getName();
            }

            @SuppressLint({"ResourceAsColor"})
            public boolean onTouch(View view, MotionEvent event)
            {
              switch (event.getAction())
              {
              default:
                return true;
              case MotionEvent.ACTION_UP:
                if (!CoverEnv.isNetworkAvailable())
                {
                  CoverEnv.showToast("网络连接不可用，请稍后重试");
                  QzoneGameWebActivity.this.arrowBubble.hide();
                  return true;
                }
                Lanch.launch(Qzone.getContext(), -1, false);
                QZLog.i("QzoneGameWebActivity", "点击刷新按钮");
                QzoneGameWebActivity.this.arrowBubble.hide();
                return true;
              }
            }
          });
        }
        else
          debugButton.setVisibility(View.GONE);
      }
      View debugGpuButton = bubblePanel.findViewById(R.id.bubble_debug2);
      if (debugGpuButton != null)
      {
        if (DebugConfig.debugEnabled)
        {
          debugGpuButton.setVisibility(View.VISIBLE);
          debugGpuButton.setOnTouchListener(new View.OnTouchListener()
          {
            {
              Zygote.class.getName();
            }

            @SuppressLint({"ResourceAsColor"})
            public boolean onTouch(View view, MotionEvent event)
            {
              switch (event.getAction())
              {
              default:
                return true;
              case MotionEvent.ACTION_UP:
                if (!CoverEnv.isNetworkAvailable())
                {
                  CoverEnv.showToast("网络连接不可用，请稍后重试");
                  QzoneGameWebActivity.this.arrowBubble.hide();
                  return true;
                }
                QzoneBrowserGameHelper.doGotoDebugGPUPage();
                QZLog.i("QzoneGameWebActivity", "点击debug gpu按钮");
                QzoneGameWebActivity.this.arrowBubble.hide();
                return true;
              }
            }
          });
        }
        else
          debugGpuButton.setVisibility(View.GONE);
      }
    }
    return bubblePanel;
  }

  @SuppressLint({"NewApi"})
  public void onWebViewHistoryChange(boolean canGoBack)
  {
  }

  @SuppressLint({"NewApi"})
  protected void initScreenUI()
  {
    BaseHandler handler = getBaseHandler();
    if (handler == null)
      QZLog.e("QzoneGameWebActivity", "getBaseHandler null");
    else
    {
      // Removing before posting leaves at most one pending run, so a second call restarts the 5000
      // ms wait instead of building a second bubble. With no handler the bubble is never built.
      handler.removeCallbacks(this.initBubbleRunnable);
      handler.postDelayed(this.initBubbleRunnable, 5000L);
    }
  }

  private void initBubbleImpl()
  {
    this.bubbles = new SuspendedBubbles(this);
    RelativeLayout rootView = (RelativeLayout)findViewById(R.id.rootView);
    if (rootView != null)
      rootView.addView(this.bubbles);
    this.bubbles.show();
    this.bubbles.bringToFront();
    LinearLayout bubblePanel = initBubbleStub();
    this.arrowBubble = new ArrowBubbleV2(this.bubbles, bubblePanel, 7);
    if (rootView != null)
      this.arrowBubble.appendTo(rootView);
    this.bubbles.setOnClickListener(new View.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(View view)
      {
        if (QzoneGameWebActivity.this.arrowBubble.isShown())
        {
          QzoneGameWebActivity.this.arrowBubble.hide();
          QZLog.i("QzoneGameWebActivity", "点击浮点，隐藏更多游戏和切换账号按钮");
          return;
        }
        QzoneGameWebActivity.this.arrowBubble.show();
        QZLog.i("QzoneGameWebActivity", "点击浮点，显示更多游戏和切换账号按钮");
      }
    });
    this.bubbles.setListener(new SuspendedBubbles.SuspendedBubblesListener()
    {
      {
        Zygote.class.getName();
      }

      public void onDrag()
      {
        if ((QzoneGameWebActivity.this.arrowBubble != null) && (QzoneGameWebActivity.this.arrowBubble.isShown()))
        {
          QzoneGameWebActivity.this.arrowBubble.hide();
          QZLog.i("QzoneGameWebActivity", "onDrag，隐藏更多游戏和切换账号按钮");
        }
      }
    });
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode)
    {
    case KeyEvent.KEYCODE_BACK:
      // Back key sends the app to the home screen instead of closing the game
      try
      {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        startActivity(intent);
        QZLog.i("QzoneGameWebActivity", "点击返回键回到桌面");
      }
      catch (Exception e)
      {
        QZLog.w("QzoneGameWebActivity", "点击返回键回到桌面失败，finish game.", e);
        finish();
      }
      // Back is consumed in both cases, so the base class never handles it. If starting the home
      // activity throws, the game is finished instead.
      return true;
    default:
      return super.onKeyDown(keyCode, event);
    }
  }

  protected void initJsBridge()
  {
    this.mController.initJsBridge(this.mWebView, "web_app_id");
  }

  protected void initOrientation()
  {
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }

  protected void onWebViewResume()
  {
    if (QZLog.isDebug())
      QZLog.i("QzoneGameWebActivity", "onWebViewResume " + hashCode());
    // The web view is resumed before the controller, and onWebViewPause pauses it in the same
    // order.
    this.mWebView.onResume();
    this.mController.onResume();
  }

  protected void onWebViewPause()
  {
    if (QZLog.isDebug())
      QZLog.i("QzoneGameWebActivity", "onWebViewPause " + hashCode());
    this.mWebView.onPause();
    this.mController.onPause();
  }

  protected void onWebViewDestory()
  {
    this.mController.onDestory();
  }

  public void refreshBackView()
  {
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Both fields stay null until the delayed initBubbleImpl runs, so a configuration change in
    // the first 5 s skips them.
    if (this.arrowBubble != null)
      this.arrowBubble.ConfigurationChange();
    if (this.bubbles != null)
      this.bubbles.bringToFront();
  }

  protected void onDestroy()
  {
    if (QZLog.isDebug())
      QZLog.i("QzoneGameWebActivity", "onDestroy " + hashCode());
    // The receiver is removed and the pending bubble runnable cancelled before super.onDestroy, so
    // a waiting initBubbleImpl does not run on a destroyed page.
    removeBroadcast();
    BaseHandler handler = getBaseHandler();
    if (handler != null)
      handler.removeCallbacks(this.initBubbleRunnable);
    super.onDestroy();
  }

  private void registerBroadcast()
  {
    Context context;
    IntentFilter filter;
    if (!this.mReceiverRegistered)
    {
      if (QZLog.isDebug())
        QZLog.i("QzoneGameWebActivity", "registerBroadcast");
      filter = new IntentFilter();
      filter.addAction("com.tencent.qzweiduan40.ACTION_BROADCAST_CLOSE_GAME_WEB_PAGE");
      context = Qzone.getContext();
      // The flag is checked again just before registering. The receiver goes on the context from
      // Qzone.getContext rather than this activity, guarded by CoverEnv's broadcast permission, so
      // only senders holding it are delivered.
      if (!this.mReceiverRegistered)
      {
        try
        {
          context.registerReceiver(this.mReceiver, filter, CoverEnv.getBroadcastPermission(), null);
          // Set only on success. After a failure the flag stays false, and removeBroadcast skips
          // unregistering.
          this.mReceiverRegistered = true;
        }
        catch (Exception e)
        {
          QZLog.e("QzoneGameWebActivity", "regist receiver error:", e);
        }
      }
    }
  }

  private void removeBroadcast()
  {
    if (this.mReceiverRegistered)
    {
      if (QZLog.isDebug())
        QZLog.i("QzoneGameWebActivity", "removeBroadcast");
      try
      {
        Qzone.getContext().unregisterReceiver(this.mReceiver);
      }
      catch (Exception e)
      {
        QZLog.e("QzoneGameWebActivity", "unregisterReceiver error ", e);
      }
      // Cleared even when unregisterReceiver throws, so a later registerBroadcast is not blocked.
      this.mReceiverRegistered = false;
    }
  }

  public void setOnShareCallback(String callback)
  {
    this.mSetOnShareCallback = callback;
  }

  public String getOnShareCallback()
  {
    return this.mSetOnShareCallback;
  }
}
