/*
 * Routes theme switches and account changes through a binder interface so that one server object
 * passes them on to registered listeners. Callers use the static switchTheme and updateUin, which
 * go through the lazily created ThemeApiClient. The client looks up the ThemeApiServer binder
 * through ServiceManager by the ThemeApiProvider class and caches it while it still answers. init
 * must run first: it stores the context the client needs to find the service and registers a
 * ThemeChangeListener. The server calls onThemeChanged on each listener, and each listener turns
 * the id into a ThemeManager action.
 */
package com.jalnovik.module.theme.core;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.jalnovik.app.Qzone;
import com.jalnovik.module.theme.model.DesignThemeContainer;
import com.jalnovik.proxy.theme.model.Theme;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.annotation.Remote;
import com.tencent.component.app.ServiceManager;
import com.tencent.component.app.ServiceProvider;
import com.tencent.component.utils.ProcessUtils;
import com.tencent.component.utils.Singleton;
import com.tencent.theme.SkinEngine;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class ThemeIPCService
{

  public ThemeIPCService()
  {
    Zygote.class.getName();
  }

  /**
   * Returns true only when the client reached the server and the server reported success; an
   * unreachable service gives false.
   */
  @Remote
  public static boolean switchTheme(String themeId)
  {
    boolean result = false;
    try
    {
      if (ThemeApiClient.getInstance().applyTheme(themeId)) {
        result = true;
      }
      return result;
    }
    catch (RemoteException e) {}
    return false;
  }

  /**
   * Must run before any remote call, because the client cannot locate the service until it holds a
   * context.
   */
  public static void init(Context context)
  {
    ThemeApiClient.getInstance().init(context);
  }

  /**
   * Serializes updateUin calls made in this process.
   */
  private static final Object lock = new Object();

  /**
   * Errors of any kind are swallowed, so the caller gets no signal when the uin could not be
   * delivered.
   */
  @Remote
  public static void updateUin(long uin)
  {
    synchronized (lock)
    {
      try
      {
        ThemeApiClient.getInstance().setUin(uin);
        return;
      }
      catch (RemoteException e)
      {
        return;
      }
      catch (Throwable t)
      {
      }
    }
  }

  /**
   * The client asks ServiceManager for this class and receives the server singleton as the binder.
   */
  public static final class ThemeApiProvider
    implements ServiceProvider
  {
    public ThemeApiProvider()
    {
      Zygote.class.getName();
    }

    @Override
    public IBinder get(Context context)
    {
      return getServer(context);
    }

    public ThemeIPCService.ThemeApiServer getServer(Context context)
    {
      return ThemeIPCService.ThemeApiServer.getInstance(context);
    }
  }

  /**
   * Local proxy with the server's interface. Each method first fetches a live remote handle, then
   * falls back to a default when none is available or the call throws.
   */
  static final class ThemeApiClient
    implements IThemeApi
  {
    private Context appContext;
    /**
     * Cached remote handle, replaced by getRemoteApi once its binder stops answering.
     */
    private IThemeApi remoteApi;

    private ThemeApiClient()
    {
      Zygote.class.getName();
    }

    @Override
    public void registerListener(IThemeChangeLisenter listener)
      throws RemoteException
    {
      IThemeApi api = getRemoteApi();
      if (api != null)
        try
        {
          api.registerListener(listener);
          return;
        }
        catch (RemoteException e)
        {
          e.printStackTrace();
        }
    }

    @Override
    public boolean applyTheme(String themeId)
      throws RemoteException
    {
      IThemeApi api = getRemoteApi();
      if (api != null)
        try
        {
          return api.applyTheme(themeId);
        }
        catch (RemoteException e)
        {
          e.printStackTrace();
        }
      return false;
    }

    @Override
    public String getThemeId()
      throws RemoteException
    {
      IThemeApi api = getRemoteApi();
      if (api != null)
        try
        {
          return api.getThemeId();
        }
        catch (RemoteException e)
        {
          e.printStackTrace();
        }
      // Reports the default theme id "0" when the service cannot be reached.
      return "0";
    }

    @Override
    public void setUin(long uin)
      throws RemoteException
    {
      IThemeApi api = getRemoteApi();
      if (api != null)
        try
        {
          api.setUin(uin);
        }
        catch (RemoteException e)
        {
          e.printStackTrace();
        }
    }

    @Override
    public IBinder asBinder()
    {
      IThemeApi api = getRemoteApi();
      if (api != null)
        return api.asBinder();
      return null;
    }

    /**
     * Stores the application context before registering, since getRemoteApi reads it to locate the
     * service; the listener is registered through the binder, so it reaches the server wherever
     * that lives.
     */
    final void init(Context context)
    {
      this.appContext = context.getApplicationContext();
      try
      {
        registerListener(new ThemeIPCService.ThemeChangeListener(this.appContext));
        return;
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    // Reconnects to the theme service when the cached binder is missing or dead.
    private IThemeApi getRemoteApi()
    {
      IThemeApi api = null;
      // Fast path without locking while the cached binder still answers.
      if ((this.remoteApi != null) && (isAlive(this.remoteApi.asBinder())))
      {
        api = this.remoteApi;
      }
      else
      {
        synchronized (this)
        {
          // Checked again inside the lock because another thread may have reconnected in the
          // meantime.
          if ((this.remoteApi != null) && (isAlive(this.remoteApi.asBinder())))
          {
            api = this.remoteApi;
          }
          else
          {
            Context context = this.appContext;
            if (context != null)
            {
              IBinder service = ServiceManager.getInstance(context).getService(ThemeIPCService.ThemeApiProvider.class);
              if (service != null)
                api = IThemeApi.Stub.asInterface(service);
              // Stored even when null, so a failed lookup drops a dead handle and the next call
              // tries again.
              this.remoteApi = api;
            }
          }
        }
      }
      return api;
    }

    private static boolean isAlive(IBinder binder)
    {
      // A binder counts as alive only if it exists, reports itself alive and answers a ping.
      return (binder != null) && (binder.isBinderAlive()) && (binder.pingBinder());
    }

    public static ThemeIPCService.ThemeApiClient getInstance()
    {
      return instanceHolder.get(null);
    }

    private static final Singleton<ThemeIPCService.ThemeApiClient, Void> instanceHolder = new Singleton<ThemeIPCService.ThemeApiClient, Void>()
    {
      {
        Zygote.class.getName();
      }

      @Override
      protected ThemeIPCService.ThemeApiClient create(Void unused)
      {
        return new ThemeIPCService.ThemeApiClient();
      }
    };
  }

  /**
   * Binder-side object holding the listener list and the current theme id; one instance comes from
   * the singleton, built with the first context passed in.
   */
  static final class ThemeApiServer extends IThemeApi.Stub
  {
    private ArrayList<IThemeChangeLisenter> listeners;
    private String currentThemeId;
    private ThemeAccountManager accountManager;

    private ThemeApiServer(Context context)
    {
      Zygote.class.getName();
      this.listeners = new ArrayList();
      this.accountManager = ThemeAccountManager.getInstance(context);
    }

    public static ThemeApiServer getInstance(Context context)
    {
      return instanceHolder.get(context);
    }

    @Override
    public void registerListener(IThemeChangeLisenter listener)
      throws RemoteException
    {
      // Null listeners are ignored, but duplicates are kept, so registering twice delivers each
      // change twice.
      if (listener == null)
        return;
      synchronized (this.listeners)
      {
        this.listeners.add(listener);
        return;
      }
    }

    /**
     * Returns true after notifying, even if some listeners threw; a failing listener does not stop
     * the rest.
     */
    @Override
    public boolean applyTheme(String themeId)
      throws RemoteException
    {
      boolean result = false;
      if (this.listeners != null)
        synchronized (this.listeners)
        {
          for (IThemeChangeLisenter listener : this.listeners)
            if (listener != null)
              try
              {
                listener.onThemeChanged(themeId);
              }
              catch (RemoteException e)
              {
                e.printStackTrace();
              }
          result = true;
        }
      return result;
    }

    @Override
    public String getThemeId()
      throws RemoteException
    {
      // Null until setUin has run once.
      return this.currentThemeId;
    }

    /**
     * Nothing changes when the uin is unchanged. Example: stored uin 100 with theme "5", new uin
     * 200 whose saved theme is "7" sets and activates "7". If both old and new theme are "0", the
     * skin path is reset to default instead.
     */
    @Override
    public void setUin(long newUin)
      throws RemoteException
    {
      // A uin of zero or less means no account, which maps to the default id "0".
      long uin = this.accountManager.getUin();
      if (uin <= 0L)
        this.currentThemeId = "0";
      else
        this.currentThemeId = this.accountManager.getThemeId();
      QZLog.i("ThemeApiServer", "update uin:" + uin + " to :" + newUin + ",update from themeid:" + this.currentThemeId);
      if (uin != newUin)
      {
        this.accountManager.setUin(newUin);
        String themeId = this.accountManager.getThemeId();
        QZLog.i("ThemeApiServer", "updateThemeResources check :" + themeId);
        if ((themeId != null) && (!themeId.equals(this.currentThemeId)))
        {
          this.currentThemeId = themeId;
          ThemeManager.getInstance(Qzone.getContext()).activateThemeId(this.currentThemeId);
          QZLog.i("ThemeApiServer", "updateThemeResources to :" + this.currentThemeId);
        }
        else if ("0".equals(themeId))
        {
          SkinEngine.getInstances().setSkinRootPath(Qzone.getContext(), null, true);
        }
      }
    }

    private static final Singleton<ThemeIPCService.ThemeApiServer, Context> instanceHolder = new Singleton<ThemeIPCService.ThemeApiServer, Context>()
    {
      {
        Zygote.class.getName();
      }

      @Override
      protected ThemeIPCService.ThemeApiServer create(Context context)
      {
        return new ThemeIPCService.ThemeApiServer(context);
      }
    };
  }

  /**
   * Turns a theme id received from the server into a ThemeManager action in the process that
   * registered it.
   */
  static final class ThemeChangeListener extends IThemeChangeLisenter.Stub
  {
    private Context appContext;

    public ThemeChangeListener(Context context)
    {
      Zygote.class.getName();
      this.appContext = context;
    }

    @Override
    public boolean onThemeChanged(String themeId)
      throws RemoteException
    {
      boolean result = false;
      ThemeManager themeManager = ThemeManager.getInstance(this.appContext);
      // "0" restores the default and the two 99999 ids step through the design theme list. Any
      // other id is applied only in the main process; elsewhere the result stays false.
      if ("0".equals(themeId))
      {
        result = themeManager.activateDefaultTheme();
      }
      else if ("99999_NEXT".equals(themeId))
      {
        Theme theme = DesignThemeContainer.getInstance().nextTheme();
        if (theme != null)
          result = themeManager.applyLocalTheme(theme);
      }
      else if ("99999_PRE".equals(themeId))
      {
        Theme theme = DesignThemeContainer.getInstance().previousTheme();
        if (theme != null)
          result = themeManager.applyLocalTheme(theme);
      }
      else if (ProcessUtils.isMainProcess(this.appContext.getApplicationContext()))
      {
        // findThemeById may return null, in which case activateTheme returns false.
        result = themeManager.activateTheme(themeManager.findThemeById(themeId));
      }
      return result;
    }
  }
}
