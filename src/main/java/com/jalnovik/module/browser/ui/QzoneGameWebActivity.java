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

/**
 * Full-screen game page with a floating bubble menu. The Back key goes to the home screen, and a
 * close broadcast from another game page finishes this one.
 */
public class QzoneGameWebActivity extends QzoneWebBaseActivity
{
  private static final String TAG = "QzoneGameWebActivity";
  private ArrowBubbleV2 arrowBubble;
  private SuspendedBubbles bubbles;
  private String mSetOnShareCallback;
  private Runnable initBubbleRunnable;
  /**
   * Volatile, with a second check at registration, so a double register or double unregister is
   * skipped.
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

      public void onReceive(Context paramContext, Intent paramIntent)
      {
        int i = paramIntent.getIntExtra("sender", 0);
        QZLog.i("QzoneGameWebActivity", "收到广播消息，关闭QzoneGameWebActivity sender=" + i + ",current hash code=" + QzoneGameWebActivity.this.hashCode());
        // Close this page when another game page sent the broadcast
        if ((i != 0) && (i != QzoneGameWebActivity.this.hashCode()))
          QzoneGameWebActivity.this.finish();
      }
    };
  }

  public void onCreate(Bundle paramBundle)
  {
    if (QZLog.isDebug())
      QZLog.i("QzoneGameWebActivity", "onCreate");
    super.onCreate(paramBundle);
    disableCloseGesture();
    registerBroadcast();
    // Hands this page's hash to the utility; it matches the "sender" value that receivers compare
    // against.
    QzoneGameAppWebviewUtils.onGameWebCreated(hashCode());
  }

  protected void initController(Bundle paramBundle)
  {
    this.mController = new QZoneFullscreenWebviewController(this, paramBundle);
  }

  protected void initData()
  {
  }

  @SuppressLint({"NewApi", "ResourceAsColor"})
  private LinearLayout initBubbleStub()
  {
    LinearLayout localLinearLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.qz_game_bubble_panel, this.mController.getWebViewParentView(), false);
    View localView1;
    View localView2;
    View localView3;
    if (localLinearLayout != null)
    {
      localView1 = localLinearLayout.findViewById(R.id.bubble_exit);
      if (localView1 != null)
      {
        localView1.setOnTouchListener(new View.OnTouchListener()
        {
          {
            Zygote.class.getName();
          }

          @SuppressLint({"ResourceAsColor"})
          public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
          {
            // Only ACTION_UP (1) acts; every touch event is consumed, so the view never gets a
            // normal click.
            switch (paramMotionEvent.getAction())
            {
            default:
              return true;
            case 1:
            }
            QzoneGameWebActivity.this.arrowBubble.hide();
            QZLog.i("QzoneGameWebActivity", "点击切换账号按钮");
            QzoneBrowserGameHelper.logout();
            // Finishes the page after a configurable delay, 15000 ms by default, giving the logout
            // and tab switch time to start first.
            int i = QzoneConfig.getInstance().getConfig("QzoneGame", "CHANGE_ACCOUNT_FINSIH_ACTIVITY_TIMEOUT", 15000);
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
                catch (Exception localException)
                {
                  QZLog.i("QzoneGameWebActivity", "点击切换账号按钮 finish exception.", localException);
                }
              }
            }
            , i);
            QzoneGameWebActivity.this.goToGamebarTabIfNeeded();
            QzoneGameHelper.reportMta("event_click_change_account_fromgameweb", 0);
            return true;
          }
        });
      }
      localView2 = localLinearLayout.findViewById(R.id.bubble_gamecenter);
      if (localView2 != null)
      {
        localView2.setOnTouchListener(new View.OnTouchListener()
        {
          {
            Zygote.class.getName();
          }

          @SuppressLint({"ResourceAsColor"})
          public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
          {
            switch (paramMotionEvent.getAction())
            {
            default:
              return true;
            case 1:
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
      localView3 = localLinearLayout.findViewById(R.id.bubble_debug);
      if (localView3 != null)
      {
        // The debug buttons are shown and wired only when debugging is enabled; otherwise they are
        // hidden as GONE (8).
        if (DebugConfig.debugEnabled)
        {
          localView3.setVisibility(0);
          localView3.setOnTouchListener(new View.OnTouchListener()
          {
            {
              Zygote.class.getName();
            }

            @SuppressLint({"ResourceAsColor"})
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
            {
              switch (paramMotionEvent.getAction())
              {
              default:
                return true;
              case 1:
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
          localView3.setVisibility(8);
      }
      View localView4 = localLinearLayout.findViewById(R.id.bubble_debug2);
      if (localView4 != null)
      {
        if (DebugConfig.debugEnabled)
        {
          localView4.setVisibility(0);
          localView4.setOnTouchListener(new View.OnTouchListener()
          {
            {
              Zygote.class.getName();
            }

            @SuppressLint({"ResourceAsColor"})
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
            {
              switch (paramMotionEvent.getAction())
              {
              default:
                return true;
              case 1:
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
          localView4.setVisibility(8);
      }
    }
    return localLinearLayout;
  }

  @SuppressLint({"NewApi"})
  public void onWebViewHistoryChange(boolean paramBoolean)
  {
  }

  @SuppressLint({"NewApi"})
  protected void initScreenUI()
  {
    BaseHandler localBaseHandler = getBaseHandler();
    if (localBaseHandler == null)
      QZLog.e("QzoneGameWebActivity", "getBaseHandler null");
    else
    {
      // Removing the callback first keeps repeated calls from stacking up; only the last call's 5
      // s delay runs.
      localBaseHandler.removeCallbacks(this.initBubbleRunnable);
      localBaseHandler.postDelayed(this.initBubbleRunnable, 5000L);
    }
  }

  private void initBubbleImpl()
  {
    this.bubbles = new SuspendedBubbles(this);
    RelativeLayout localRelativeLayout = (RelativeLayout)findViewById(R.id.rootView);
    // If rootView is missing, the bubbles are still created but never attached, and the menu is
    // not appended.
    if (localRelativeLayout != null)
      localRelativeLayout.addView(this.bubbles);
    this.bubbles.show();
    this.bubbles.bringToFront();
    LinearLayout localLinearLayout = initBubbleStub();
    this.arrowBubble = new ArrowBubbleV2(this.bubbles, localLinearLayout, 7);
    if (localRelativeLayout != null)
      this.arrowBubble.appendTo(localRelativeLayout);
    this.bubbles.setOnClickListener(new View.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(View paramView)
      {
        // arrowBubble is set before the listeners are attached, so it is non-null whenever they
        // run.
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

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    switch (paramInt)
    {
    case 4:
      // Back key sends the app to the home screen instead of closing the game
      try
      {
        Intent localIntent = new Intent("android.intent.action.MAIN");
        localIntent.addCategory("android.intent.category.HOME");
        // If going home fails, the page finishes instead. In both cases the key is consumed.
        startActivity(localIntent);
        QZLog.i("QzoneGameWebActivity", "点击返回键回到桌面");
      }
      catch (Exception localException)
      {
        QZLog.w("QzoneGameWebActivity", "点击返回键回到桌面失败，finish game.", localException);
        finish();
      }
      return true;
    default:
      return super.onKeyDown(paramInt, paramKeyEvent);
    }
  }

  protected void initJsBridge()
  {
    this.mController.initJsBridge(this.mWebView, "web_app_id");
  }

  protected void initOrientation()
  {
  }

  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  protected void onWebViewResume()
  {
    if (QZLog.isDebug())
      QZLog.i("QzoneGameWebActivity", "onWebViewResume " + hashCode());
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

  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    if (this.arrowBubble != null)
      this.arrowBubble.ConfigurationChange();
    if (this.bubbles != null)
      this.bubbles.bringToFront();
  }

  protected void onDestroy()
  {
    if (QZLog.isDebug())
      QZLog.i("QzoneGameWebActivity", "onDestroy " + hashCode());
    // Unregistering and cancelling the pending bubble setup before super.onDestroy keeps the
    // receiver from leaking and keeps initBubbleImpl from running on a destroyed page.
    removeBroadcast();
    BaseHandler localBaseHandler = getBaseHandler();
    if (localBaseHandler != null)
      localBaseHandler.removeCallbacks(this.initBubbleRunnable);
    super.onDestroy();
  }

  private void registerBroadcast()
  {
    Context localContext;
    IntentFilter localIntentFilter;
    if (!this.mReceiverRegistered)
    {
      if (QZLog.isDebug())
        QZLog.i("QzoneGameWebActivity", "registerBroadcast");
      localIntentFilter = new IntentFilter();
      localIntentFilter.addAction("com.tencent.qzweiduan40.ACTION_BROADCAST_CLOSE_GAME_WEB_PAGE");
      localContext = Qzone.getContext();
      if (!this.mReceiverRegistered)
      {
        try
        {
          // Registered on the application context with the broadcast permission, so only holders
          // of that permission can close the page. The flag is set only when registration
          // succeeds.
          localContext.registerReceiver(this.mReceiver, localIntentFilter, CoverEnv.getBroadcastPermission(), null);
          this.mReceiverRegistered = true;
        }
        catch (Exception localException)
        {
          QZLog.e("QzoneGameWebActivity", "regist receiver error:", localException);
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
      catch (Exception localException)
      {
        QZLog.e("QzoneGameWebActivity", "unregisterReceiver error ", localException);
      }
      // The flag is cleared even if unregistering throws, so no retry is attempted.
      this.mReceiverRegistered = false;
    }
  }

  public void setOnShareCallback(String paramString)
  {
    this.mSetOnShareCallback = paramString;
  }

  public String getOnShareCallback()
  {
    return this.mSetOnShareCallback;
  }
}
