/*
 * Shows a plugin launch error page bundled in the app's assets, displayed in a WebView. Once the
 * page finishes loading, its HTML title is copied into the bar title. onDestroy destroys the
 * WebView to release it.
 */
package com.jalnovik.component.plugin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.proxy.browser.WebUtil;
import com.tencent.component.app.BaseFragment;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import dalvik.system.Zygote;

public class QzonePluginErrorFragment extends BaseFragment
{
  private TextView titleView;
  private WebView webView;

  public QzonePluginErrorFragment()
  {
    Zygote.class.getName();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  public void onDestroy()
  {
    super.onDestroy();
    // The null check is needed because onDestroy can run without onCreateView having created the
    // view, and in that case webView was never assigned.
    if (this.webView != null) {
      this.webView.destroy();
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.qz_fragment_plugin_error_page, container, false);
    this.titleView = ((TextView)view.findViewById(R.id.bar_title));
    this.webView = ((WebView)view.findViewById(R.id.webview));
    // The client is installed before loadUrl, so onPageFinished fires for this load and sets the
    // bar title from the page's title.
    this.webView.setWebViewClient(new WebViewClient()
    {
      {
        Zygote.class.getName();
      }

      public void onPageFinished(WebView view, String url)
      {
        QzonePluginErrorFragment.this.titleView.setText(view.getTitle());
      }
    });
    WebUtil.initWebView(this.webView);
    this.webView.loadUrl("file:///android_asset/plugins/page/launch_error_page.html");
    return view;
  }
}
