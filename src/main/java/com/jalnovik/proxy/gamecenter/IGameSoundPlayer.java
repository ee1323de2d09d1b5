/*
 * Contract for a game sound player that plays by bid and URL through an IGameDownloader and can
 * pause, resume, stop and release.
 */
package com.jalnovik.proxy.gamecenter;

import android.content.Context;

public abstract interface IGameSoundPlayer
{
  public abstract void onVolumeChange(Context context);

  public abstract void pause();

  public abstract void play(String bid, String urlPath, int loop, int type, IGameDownloader loader);

  public abstract void release();

  public abstract void resume();

  public abstract void stopBackSound();

  public abstract void stopSound();
}
