package com.jalnovik.component.plugin;

import android.content.Context;

import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.Downloader;
import com.tencent.component.plugin.PluginCenter;

import dalvik.system.Zygote;

/**
 * Adapts Downloader to PluginCenter's interface. Each callback is forwarded with the target path,
 * paramString2, added.
 */
public class QzonePluginDownloader
  implements PluginCenter.PluginDownloader
{
  private Downloader downloader;

  public QzonePluginDownloader()
  {
    Zygote.class.getName();
    this.downloader = DownloaderFactory.getInstance().getCommonDownloader();
  }

  public QzonePluginDownloader(Context context)
  {
    this.downloader = DownloaderFactory.getInstance().getCommonDownloader();
  }

  public boolean download(String paramString1, final String paramString2, final PluginCenter.PluginDownloadListener paramPluginDownloadListener)
  {
    return this.downloader.download(paramString1, paramString2, true, new Downloader.DownloadListener()
    {
      {
        Zygote.class.getName();
      }

      // A cancel is reported as a failure with a null result, so listeners must accept a null
      // DownloadResult.
      public void onDownloadCanceled(String paramAnonymousString)
      {
        // With a null listener the download still runs, but no events are delivered.
        if (paramPluginDownloadListener != null) {
          paramPluginDownloadListener.onDownloadFailed(paramAnonymousString, paramString2, null);
        }
      }

      public void onDownloadFailed(String paramAnonymousString, DownloadResult paramAnonymousDownloadResult)
      {
        if (paramPluginDownloadListener != null) {
          paramPluginDownloadListener.onDownloadFailed(paramAnonymousString, paramString2, paramAnonymousDownloadResult);
        }
      }

      public void onDownloadProgress(String paramAnonymousString, long paramAnonymousLong, float paramAnonymousFloat)
      {
        if (paramPluginDownloadListener != null) {
          paramPluginDownloadListener.onDownloadProgress(paramAnonymousString, paramString2, paramAnonymousLong, paramAnonymousFloat);
        }
      }

      public void onDownloadSucceed(String paramAnonymousString, DownloadResult paramAnonymousDownloadResult)
      {
        if (paramPluginDownloadListener != null) {
          paramPluginDownloadListener.onDownloadSucceed(paramAnonymousString, paramString2, paramAnonymousDownloadResult);
        }
      }
    });
  }
}
