/*
 * Adapts the shared common downloader to PluginCenter's downloader interface. It wraps the plugin
 * listener in a Downloader.DownloadListener that forwards each callback and adds the second
 * download argument. A cancellation is reported to the plugin listener as a failure with a null
 * result, so cancel and failure share one terminal callback.
 */
package com.jalnovik.component.plugin;

import android.content.Context;

import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.Downloader;
import com.tencent.component.plugin.PluginCenter;

import dalvik.system.Zygote;

public class QzonePluginDownloader
  implements PluginCenter.PluginDownloader
{
  /**
   * This downloader is obtained from the factory at construction time, and every download call
   * uses it.
   */
  private Downloader downloader;

  public QzonePluginDownloader()
  {
    Zygote.class.getName();
    this.downloader = DownloaderFactory.getInstance().getCommonDownloader();
  }

  /**
   * The context is ignored; this constructor gets the same common downloader as the no-argument
   * one.
   */
  public QzonePluginDownloader(Context context)
  {
    this.downloader = DownloaderFactory.getInstance().getCommonDownloader();
  }

  /**
   * Returns whatever the downloader's own download returns. A null listener is allowed, and in
   * that case all progress and result callbacks are dropped.
   */
  public boolean download(String url, final String paramString2, final PluginCenter.PluginDownloadListener paramPluginDownloadListener)
  {
    return this.downloader.download(url, paramString2, true, new Downloader.DownloadListener()
    {
      {
        Zygote.class.getName();
      }

      // Listeners must accept a null DownloadResult in onDownloadFailed, because this path passes
      // null.
      public void onDownloadCanceled(String url)
      {
        if (paramPluginDownloadListener != null) {
          paramPluginDownloadListener.onDownloadFailed(url, paramString2, null);
        }
      }

      public void onDownloadFailed(String url, DownloadResult result)
      {
        if (paramPluginDownloadListener != null) {
          paramPluginDownloadListener.onDownloadFailed(url, paramString2, result);
        }
      }

      public void onDownloadProgress(String url, long totalSize, float progress)
      {
        if (paramPluginDownloadListener != null) {
          paramPluginDownloadListener.onDownloadProgress(url, paramString2, totalSize, progress);
        }
      }

      public void onDownloadSucceed(String url, DownloadResult result)
      {
        if (paramPluginDownloadListener != null) {
          paramPluginDownloadListener.onDownloadSucceed(url, paramString2, result);
        }
      }
    });
  }
}
