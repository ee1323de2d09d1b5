/*
 * Keeps one web view in a static field and hands it from one controller instance to the next, so a
 * later page can show it without building a new one. The first createWebView builds the view
 * around a MutableContextWrapper. Later calls reuse that view, point the wrapper at the current
 * activity and show the host hint. onDestory detaches the view and points the wrapper at the
 * application context, while the static field keeps the view for the next instance.
 */
package com.jalnovik.module.browser.controller;

import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jalnovik.module.browser.ui.QzoneCustomWebview;
import com.jalnovik.module.browser.ui.QzoneNormalWebActivty;
import com.jalnovik.module.browser.ui.QzoneWebBaseActivity;
import com.jalnovik.module.browser.ui.pulltorefresh.view.TouchOfflineWebView;
import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

public class QZoneNormalWebviewOfflineController extends QZoneNormalWebviewController
{
  private static final String TAG = "QZoneNormalWebviewOfflineController";
  /**
   * Shared by every instance and never cleared in this class, so it outlives the activities that
   * show it; it is null until the first createWebView.
   */
  public static QzoneCustomWebview mSavedWebView;

  public QZoneNormalWebviewOfflineController(QzoneWebBaseActivity activity, Bundle bundle)
  {
    super(activity, bundle);
    Zygote.class.getName();
  }

  public void createWebView()
  {
    if (mSavedWebView == null)
    {
      // The wrapper lets the base context be swapped later, so the cached view can move between
      // activities.
      this.mWebView = new TouchOfflineWebView(new MutableContextWrapper(this.mActivity))
      {
        {
          Zygote.class.getName();
        }

        // Any exception from the base click is swallowed and reported as not clicked (false).
        public boolean performClick()
        {
          boolean clicked = false;
          try
          {
            clicked = super.performClick();
          }
          catch (Exception e)
          {
          }
          return clicked;
        }
      };
      mSavedWebView = this.mWebView;
      return;
    }
    this.mWebView = mSavedWebView;
    if ((this.mActivity != null) && (this.mWebView.getContext() instanceof MutableContextWrapper))
      ((MutableContextWrapper)this.mWebView.getContext()).setBaseContext(this.mActivity);
    // Reuse path only: pull-to-refresh is turned on and the hint names the host of the view's
    // original URL. If parsing fails, the text is skipped and the failure is logged.
    if ((this.mActivity != null) && ((this.mActivity instanceof QzoneNormalWebActivty)))
    {
      ((QzoneNormalWebActivty)this.mActivity).setPullDownToRefreshEnable(true);
      try
      {
        Uri uri = Uri.parse(this.mWebView.getOriginalUrl());
        if (this.mWebUrlTv != null)
        {
          String host = uri.getHost();
          this.mWebUrlTv.setText("网页由 " + host + " 提供");
        }
      }
      catch (Exception e)
      {
        LogUtil.d("QZoneNormalWebviewOfflineController", "url parse error & no show hint");
      }
      if (this.mX5HintContainer != null)
        this.mX5HintContainer.setVisibility(View.VISIBLE);
    }
  }

  public void onDestory()
  {
    if (this.mWebView.getParent() != null)
      ((ViewGroup)this.mWebView.getParent()).removeView(this.mWebView);
    if (this.mWebView.getContext() instanceof MutableContextWrapper)
    {
      MutableContextWrapper wrapper = (MutableContextWrapper)this.mWebView.getContext();
      // Rebinding to the application context stops the cached view from keeping the destroyed
      // activity reachable.
      wrapper.setBaseContext(wrapper.getApplicationContext());
    }
    this.mWebView = null;
    super.onDestory();
  }

  public boolean needAnimatorWhenLoad()
  {
    // True only when no view has been cached yet, that is, when createWebView builds a fresh one.
    return mSavedWebView == null;
  }

  public String getLastLoadedUrl()
  {
    // Returns an empty string when nothing is cached.
    return mSavedWebView != null ? mSavedWebView.getUrl() : "";
  }
}
