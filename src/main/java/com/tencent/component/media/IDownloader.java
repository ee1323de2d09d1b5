/*
 * Contract for starting and cancelling downloads and asking their state, each keyed by its url
 * string.
 */
package com.tencent.component.media;

public abstract interface IDownloader
{
  public abstract void cancel(String url);

  public abstract void download(String url, String path, boolean flag);

  public abstract boolean isDownloading(String url);

  public abstract boolean isPendingDownload(String url);
}
