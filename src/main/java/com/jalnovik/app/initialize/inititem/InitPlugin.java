/*
 * Sets up plugin handling at startup. In order, execute gives PluginCenter a fetcher and a
 * downloader class, registers the auto-updater's listeners, installs a URI handler on
 * PluginManager and sets the event reporter. The handler sends network and file URLs to the in-app
 * web view and every other plugin URI to the plugin error fragment.
 */
package com.jalnovik.app.initialize.inititem;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.syteria.util.Envi;
import com.jalnovik.app.activity.QzoneFragmentActivity;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.plugin.QzonePluginAutoUpdater;
import com.jalnovik.component.plugin.QzonePluginDownloader;
import com.jalnovik.component.plugin.QzonePluginErrorFragment;
import com.jalnovik.component.plugin.QzonePluginFetcher;
import com.jalnovik.component.report.PluginEventReporter;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.tencent.component.plugin.PluginCenter;
import com.tencent.component.plugin.PluginManageHandler;
import com.tencent.component.plugin.PluginManager;
import com.tencent.component.plugin.PluginReporter;
import com.tencent.component.utils.NetworkUtils;

import dalvik.system.Zygote;

public class InitPlugin extends IStep
{
  public InitPlugin()
  {
    Zygote.class.getName();
  }

  /**
   * Always returns true, which execute ignores. The handler captures the context and uses it later
   * to build both kinds of intent.
   */
  private static boolean installPluginHandler(final Context context)
  {
    PluginManager.getInstance(context).setPluginHandler(new PluginManageHandler.Stub()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public Intent onInterceptPluginUri(String pluginId, Uri uri)
      {
        String url;
        if (uri != null)
          url = uri.toString();
        else
          url = null;
        // The URL passes when NetworkUtils sees a network URL or URLUtil sees a file URL. A null
        // uri leaves url null, so it goes to the error page.
        if ((url != null) && ((NetworkUtils.isNetworkUrl(url)) || (URLUtil.isFileUrl(url))))
        {
          // The web view is protected from cache before the intent is built, and the URL is passed
          // in the intent's "URL" extra.
          QzoneBrowserProxy.INSTANCE.getUiInterface().protectWebviewFromCache();
          new Intent();
          Intent webIntent = QzoneBrowserProxy.INSTANCE.getUiInterface().newWebIntent(context);
          webIntent.putExtra("URL", url);
          return webIntent;
        }
        // Not a web or file url: show the plugin error page
        Intent errorIntent = new Intent();
        // The intent explicitly targets QzoneFragmentActivity and tells it which fragment class to
        // host and to ignore saved state.
        errorIntent.setComponent(new ComponentName(context, QzoneFragmentActivity.class));
        errorIntent.putExtra(QzoneFragmentActivity.EXTRA_FRAGMENT, QzonePluginErrorFragment.class.getName());
        errorIntent.putExtra(QzoneFragmentActivity.EXTRA_IGNORE_SAVED_STATE, true);
        return errorIntent;
      }
    });
    return true;
  }

  @Override
  public void execute()
  {
    PluginCenter.getInstance(Envi.context()).setFetcher(new QzonePluginFetcher());
    PluginCenter.setPluginDownloaderClass(QzonePluginDownloader.class);
    QzonePluginAutoUpdater.getInstance(Envi.context()).registerListeners();
    installPluginHandler(Envi.context());
    PluginReporter.setReporter(new PluginEventReporter());
  }
}
