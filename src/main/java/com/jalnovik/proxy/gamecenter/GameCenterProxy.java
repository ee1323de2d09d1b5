/*
 * Defines the game center's UI contract (openGame) and its service contract (downloader and
 * sound-player factories, game entry by app id, third-party game URL lookup). Impl binds both
 * contracts to the Proxy base by reporting a module class name and building a DefaultModule on
 * request.
 */
package com.jalnovik.proxy.gamecenter;

import android.content.Context;
import android.content.Intent;

import com.syteria.module.Module;
import com.syteria.module.Proxy;
import com.jalnovik.proxy.gamecenter.model.ServiceCallback;

import dalvik.system.Zygote;

public class GameCenterProxy
{
  /**
   * Single static Impl shared by all callers of this class.
   */
  public static final Impl impl = new Impl();

  public GameCenterProxy()
  {
    Zygote.class.getName();
  }

  public static class Impl extends Proxy<GameCenterProxy.IUI, GameCenterProxy.IService>
  {
    public Impl()
    {
      Zygote.class.getName();
    }

    public Module<GameCenterProxy.IUI, GameCenterProxy.IService> getDefaultModule()
    {
      // Builds a new DefaultModule on every call; no instance is cached here.
      return new DefaultModule();
    }

    public String getModuleClassName()
    {
      return "com.jalnovik.module.gamecenter.GameCenterModule";
    }
  }

  public static abstract interface IService
  {
    public abstract IGameDownloader buildGameDownloader(Context context);

    public abstract IGameSoundPlayer buildGameSoundPlayer(Context context);

    public abstract Class<?> getQzoneGameCenterActivityClass();

    public abstract void enterGameByAppId(Context context, long appId, Intent oldIntent);

    public abstract void getThirdGameUrl(String uniniid, ServiceCallback callback);
  }

  public static abstract interface IUI
  {
    public abstract boolean openGame(Context context, String gameId, boolean newVersion);
  }
}
