/*
 * Contract for fetching a game resource by url and bid, reporting file path and ret code to
 * GameDownListener.onLoad.
 */
package com.jalnovik.proxy.gamecenter;

public abstract interface IGameDownloader
{
  public abstract void download(String url, String bid, boolean isForce, GameDownListener listener);

  public static abstract interface GameDownListener
  {
    public abstract void onLoad(String bid, String url, String filePath, int ret);
  }
}
