/*
 * Web view that clears back history on each load and refreshes a repeated local page through a
 * script instead of reloading it.
 */
package com.jalnovik.module.browser.ui.pulltorefresh.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import dalvik.system.Zygote;

public class TouchOfflineWebView extends TouchWebView
{
  protected String mLastUrl;
  public TouchOfflineWebView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
  }

  public TouchOfflineWebView(Context context)
  {
    super(context);
    Zygote.class.getName();
  }

  public void loadUrl(String url)
  {
    if (!TextUtils.isEmpty(url))
    {
      if (url.startsWith("file://"))
      {
        if (url.equals(this.mLastUrl))
        {
          super.loadUrl("javascript:window.bloglist.refresh()");
          return;
        }
        this.mLastUrl = url;
      }
      else if (!url.startsWith("javascript:"))
      {
        this.mLastUrl = null;
      }
      clearHistory();
      super.loadUrl(url);
    }
  }
}
