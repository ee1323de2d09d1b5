package com.jalnovik.proxy.gamecenter;

/**
 * Game asset download contract; GameDownListener.onLoad delivers the outcome.
 */
public abstract interface IGameDownloader
{
  public abstract void download(String paramString1, String paramString2, boolean paramBoolean, GameDownListener paramGameDownListener);

  public static abstract interface GameDownListener
  {
    public abstract void onLoad(String paramString1, String paramString2, String paramString3, int paramInt);
  }
}
