/*
 * A web view that does three things. It tells a speed-reporting host activity each time a load
 * starts, it asks for focus before passing touches on, and it floats warning banners over the host
 * activity's window. getHostContext looks through a MutableContextWrapper, so the load hooks, the
 * keyboard listener and showSafeHintDialog all act on the activity the view currently sits in. The
 * banner shown when the keyboard opens is governed by mDefendCheatDialogShowStatus. The listener
 * built on the first onResume sets it to SHOW when it adds the banner, and the timer or close
 * button sets it back to NEED_SHOW when the banner is removed.
 */
package com.jalnovik.module.browser.ui;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.module.browser.util.SoftKeyboardObserver;
import com.jalnovik.proxy.browser.IBrowserService;
import com.jalnovik.proxy.browser.WebUtil;
import com.tencent.mobileqq.webviewplugin.CustomWebView;

import dalvik.system.Zygote;

public class QzoneCustomWebview extends CustomWebView
{
  /**
   * The four values of mDefendCheatDialogShowStatus. This class assigns DEFAULT at construction,
   * SHOW when the keyboard banner is added and NEED_SHOW when it is removed. SHOWN is never
   * assigned here, but like NEED_SHOW it lets the banner appear.
   */
  public static int DEFEND_CHEAT_DIALOG_DEFAULT = 0;
  public static int DEFEND_CHEAT_DIALOG_NEED_SHOW = 1;
  public static int DEFEND_CHEAT_DIALOG_SHOW = 2;
  public static int DEFEND_CHEAT_DIALOG_SHOWN = 3;
  public SoftKeyboardObserver mSoftKeyboardObserver;
  /**
   * Starts at DEFAULT, and no path in this class leaves DEFAULT. The keyboard banner can first
   * appear only after this public field is set from outside to NEED_SHOW or SHOWN.
   */
  public int mDefendCheatDialogShowStatus;

  public QzoneCustomWebview(Context context)
  {
    super(context);
    Zygote.class.getName();
    this.mDefendCheatDialogShowStatus = DEFEND_CHEAT_DIALOG_DEFAULT;
    // Only this constructor runs WebUtil.initWebView; views built with XML attributes through the
    // other two skip it.
    WebUtil.initWebView(this);
  }

  public QzoneCustomWebview(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
    this.mDefendCheatDialogShowStatus = DEFEND_CHEAT_DIALOG_DEFAULT;
  }

  public QzoneCustomWebview(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
    this.mDefendCheatDialogShowStatus = DEFEND_CHEAT_DIALOG_DEFAULT;
  }

  /**
   * The activity the view is shown in. The offline controller's shared view holds it in a
   * MutableContextWrapper that is moved to each new activity.
   */
  private Context getHostContext()
  {
    Context context = getContext();
    if ((context instanceof MutableContextWrapper))
      return ((MutableContextWrapper)context).getBaseContext();
    return context;
  }

  public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl)
  {
    Context context = getHostContext();
    IBrowserService.ISpeedReport speedReport;
    // A host activity that implements ISpeedReport has its load time updated just before the load
    // begins. Any other host is left alone, and loadUrl below does the same.
    if ((context instanceof IBrowserService.ISpeedReport))
    {
      speedReport = (IBrowserService.ISpeedReport)context;
      speedReport.updateLoadTime();
    }
    super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
  }

  public void loadUrl(String url)
  {
    getUrl();
    getOriginalUrl();
    Context context = getHostContext();
    IBrowserService.ISpeedReport speedReport;
    if ((context instanceof IBrowserService.ISpeedReport))
    {
      speedReport = (IBrowserService.ISpeedReport)context;
      speedReport.updateLoadTime();
    }
    super.loadUrl(url);
  }

  public boolean dispatchTouchEvent(MotionEvent event)
  {
    // requestFocusFromTouch also works in touch mode, where a plain requestFocus can be refused.
    if (!hasFocus())
    {
      requestFocus();
      requestFocusFromTouch();
    }
    try
    {
      return super.dispatchTouchEvent(event);
    }
    catch (NullPointerException e)
    {
    }
    // A NullPointerException thrown by the superclass dispatch is dropped, and the event is
    // reported as consumed.
    return true;
  }

  public void onResume()
  {
    super.onResume();
    // The null check builds the observer once, so later resumes reuse it instead of adding more
    // listeners.
    if (this.mSoftKeyboardObserver == null)
    {
      final QzoneCustomWebview localWebview = this;
      this.mSoftKeyboardObserver = new SoftKeyboardObserver(this, new SoftKeyboardObserver.OnSoftKeyboardToggledListener()
      {
        {
          Zygote.class.getName();
        }

        public void onSoftKeyboardToggled(boolean shown, int keyboardHeight, int visibleHeight)
        {
          Context context = QzoneCustomWebview.this.getHostContext();
          // The banner is added only when the keyboard opens in a QzoneWebBaseActivity host while
          // the status is NEED_SHOW or SHOWN. SHOW blocks a second banner while one is up.
          // Example: with status NEED_SHOW the keyboard opens, the banner is added and the status
          // becomes SHOW; closing and reopening the keyboard within 5 s then adds nothing.
          if ((shown) && ((context instanceof QzoneWebBaseActivity)) && (localWebview != null) && (QzoneCustomWebview.this.mDefendCheatDialogShowStatus != DEFEND_CHEAT_DIALOG_DEFAULT) && (QzoneCustomWebview.this.mDefendCheatDialogShowStatus != DEFEND_CHEAT_DIALOG_SHOW))
            if ((context instanceof QzoneWebBaseActivity))
            {
              QzoneWebBaseActivity activity = (QzoneWebBaseActivity)context;
              LayoutInflater inflater = activity.getLayoutInflater();
              final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
              Resources resources = activity.getResources();
              final WindowManager localWindowManager = activity.getWindowManager();
              final RelativeLayout localRelativeLayout = (RelativeLayout)inflater.inflate(R.layout.custom_toast, null);
              final TextView messageView = (TextView)localRelativeLayout.findViewById(R.id.toast_msg);
              ImageView closeView = (ImageView)localRelativeLayout.findViewById(R.id.toast_close);
              layoutParams.gravity = 49;
              // The y offset places the banner below the title bar height reported by the
              // activity.
              layoutParams.y = activity.getTitleBarHeight();
              layoutParams.type = 1002;
              layoutParams.format = 1;
              layoutParams.flags = 262664;
              layoutParams.width = -1;
              layoutParams.height = -2;
              messageView.setText(resources.getText(R.string.defend_cheat));
              // The timer is posted before addView, so the 5000 ms auto-dismiss counts from just
              // before the banner appears. The getParent check skips a layout no longer attached
              // to a window, so a timer left over from a banner already closed by its button
              // leaves the status alone.
              activity.postToUiThreadDelayed(new Runnable()
              {
                {
                  Zygote.class.getName();
                }

                public void run()
                {
                  if ((localRelativeLayout != null) && (localRelativeLayout.getParent() != null) && (QzoneCustomWebview.this.mDefendCheatDialogShowStatus == DEFEND_CHEAT_DIALOG_SHOW))
                  {
                    // Moving back to NEED_SHOW re-arms the banner for the next keyboard opening.
                    // Any exception from removeView is swallowed.
                    QzoneCustomWebview.this.mDefendCheatDialogShowStatus = DEFEND_CHEAT_DIALOG_NEED_SHOW;
                    try
                    {
                      localWindowManager.removeView(localRelativeLayout);
                      return;
                    }
                    catch (Exception e)
                    {
                    }
                  }
                }
              }
              , 5000L);
              closeView.setOnClickListener(new View.OnClickListener()
              {
                {
                  Zygote.class.getName();
                }

                public void onClick(View view)
                {
                  // Whichever of the close button and the timer removes the banner first sets
                  // NEED_SHOW. The other then sees a status other than SHOW and skips removal.
                  if ((localRelativeLayout != null) && (QzoneCustomWebview.this.mDefendCheatDialogShowStatus == DEFEND_CHEAT_DIALOG_SHOW))
                  {
                    QzoneCustomWebview.this.mDefendCheatDialogShowStatus = DEFEND_CHEAT_DIALOG_NEED_SHOW;
                    localWindowManager.removeView(localRelativeLayout);
                  }
                }
              });
              localWindowManager.addView(localRelativeLayout, layoutParams);
              QzoneCustomWebview.this.mDefendCheatDialogShowStatus = DEFEND_CHEAT_DIALOG_SHOW;
            }
        }
      });
    }
  }

  /**
   * Shows the hint banner showDelay ms from now and removes it paramInt2 ms after it appears. With
   * 1000 and 3000 it is visible from about 1 s to 4 s. Does nothing unless the context is a
   * QzoneWebBaseActivity.
   */
  public void showSafeHintDialog(int showDelay, final int paramInt2)
  {
    Context context = getHostContext();
    // This banner neither reads nor changes mDefendCheatDialogShowStatus. Each call inflates its
    // own layout, so repeated calls give separate banners.
    if ((context instanceof QzoneWebBaseActivity))
    {
      final QzoneWebBaseActivity localQzoneWebBaseActivity = (QzoneWebBaseActivity)context;
      LayoutInflater inflater = localQzoneWebBaseActivity.getLayoutInflater();
      final WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
      Resources resources = localQzoneWebBaseActivity.getResources();
      final WindowManager localWindowManager = localQzoneWebBaseActivity.getWindowManager();
      final RelativeLayout localRelativeLayout = (RelativeLayout)inflater.inflate(R.layout.custom_toast, null);
      TextView messageView = (TextView)localRelativeLayout.findViewById(R.id.toast_msg);
      ImageView closeView = (ImageView)localRelativeLayout.findViewById(R.id.toast_close);
      localLayoutParams.gravity = 49;
      localLayoutParams.y = localQzoneWebBaseActivity.getTitleBarHeight();
      localLayoutParams.type = 1002;
      localLayoutParams.format = 1;
      localLayoutParams.flags = 262664;
      localLayoutParams.width = -1;
      localLayoutParams.height = -2;
      messageView.setText(resources.getText(R.string.defend_cheat_hint));
      // If the close button removes the banner first, the timer's later removeView fails on a view
      // that is no longer attached, and the exception is caught there.
      closeView.setOnClickListener(new View.OnClickListener()
      {
        {
          Zygote.class.getName();
        }

        public void onClick(View view)
        {
          if (localRelativeLayout != null)
            try
            {
              if (localWindowManager != null)
                localWindowManager.removeView(localRelativeLayout);
              return;
            }
            catch (Exception e)
            {
            }
        }
      });
      // The removal timer is posted from inside this runnable, so paramInt2 counts from when the
      // banner is added, not from the call. Removal is still scheduled even if addView threw.
      localQzoneWebBaseActivity.postToUiThreadDelayed(new Runnable()
      {
        {
          Zygote.class.getName();
        }

        public void run()
        {
          if (localRelativeLayout != null)
          {
            try
            {
              if (localWindowManager != null)
                localWindowManager.addView(localRelativeLayout, localLayoutParams);
            }
            catch (Exception e)
            {
            }
          }
          localQzoneWebBaseActivity.postToUiThreadDelayed(new Runnable()
          {
            {
              Zygote.class.getName();
            }

            public void run()
            {
              if (localRelativeLayout != null)
                try
                {
                  if (localWindowManager != null)
                    localWindowManager.removeView(localRelativeLayout);
                  return;
                }
                catch (Exception e)
                {
                }
            }
          }
          , paramInt2);
        }
      }
      , showDelay);
    }
  }
}
