package com.jalnovik.proxy.gamecenter;

import android.content.Context;

/**
 * Sound control for games; DefaultModule's version ignores every call.
 */
public abstract interface IGameSoundPlayer
{
  public abstract void onVolumeChange(Context paramContext);

  public abstract void pause();

  public abstract void play(String paramString1, String paramString2, int paramInt1, int paramInt2, IGameDownloader paramIGameDownloader);

  public abstract void release();

  public abstract void resume();

  public abstract void stopBackSound();

  public abstract void stopSound();
}
