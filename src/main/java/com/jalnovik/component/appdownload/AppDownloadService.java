/*
 * Runs download operations against a shared SDK download client and passes that client's per-URL
 * callbacks on to app listeners. Each public operation except unregisterListener goes through
 * withClient. withClient gets the client on the default priority thread pool and then calls
 * onClientReady or onClientError, so the SDK calls run off the caller's thread and after the
 * method has returned. TMADownloadSDKListenerManager keeps one TMADownloadSDKListener per URL in a
 * static map. That object is what gets registered with the client, and it holds the app listeners
 * plus the app id, apk name and refer used for reporting and install. When the map becomes empty,
 * all SDK services are closed.
 */
package com.jalnovik.component.appdownload;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.proxy.gamecenter.GameCenterUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.Global;
import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.event.Observable;
import com.tencent.tmassistantsdk.downloadclient.ITMAssistantDownloadSDKClientListener;
import com.tencent.tmassistantsdk.downloadclient.TMAssistantDownloadSDKClient;
import com.tencent.tmassistantsdk.downloadclient.TMAssistantDownloadSDKManager;
import com.tencent.tmassistantsdk.downloadclient.TMAssistantDownloadTaskInfo;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.HashMap;

public class AppDownloadService
  extends Observable
{
  /**
   * Created on the first getInstance call and then reused, so state callbacks and public callers
   * reach the same object.
   */
  private static AppDownloadService instance;
  private final String TAG = "AppDownloadService";
  
  public AppDownloadService()
  {
    Zygote.class.getName();
  }
  
  public static AppDownloadService getInstance()
  {
    if (instance == null) {
      instance = new AppDownloadService();
    }
    return instance;
  }
  
  /**
   * Gets the SDK client under a fixed name from the application context on a pool thread, then
   * hands it to the listener. If getting the client throws, onClientError runs instead. If the
   * client comes back null, neither callback runs. A null listener returns at once, since
   * instanceof is false for null.
   */
  private void withClient(final DownloaderFactory.AppdownloaderListener paramAppdownloaderListener)
  {
    if (!(paramAppdownloaderListener instanceof DownloaderFactory.AppdownloaderListener)) {
      return;
    }
    PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Object>()
    {
      {
        Zygote.class.getName();
      }
      
      public Object run(ThreadPool.JobContext jc)
        throws InterruptedException
      {
        TMAssistantDownloadSDKClient client;
        try
        {
          client = TMAssistantDownloadSDKManager.getInstance(Qzone.getContext().getApplicationContext()).getDownloadSDKClient("qzone");
          QZLog.i("AppDownloadService", "getAppDownloader succ");
        }
        catch (Exception e)
        {
          LogUtil.e("AppDownloadService", "get TMAssistantDownloadSDKClient error");
          QZLog.e(e);
          if ((paramAppdownloaderListener instanceof DownloaderFactory.AppdownloaderListener)) {
            paramAppdownloaderListener.onClientError();
          }
          return null;
        }
        // A null client is dropped here without telling the listener, so callers that wait on a
        // callback get none in that case.
        if (((paramAppdownloaderListener instanceof DownloaderFactory.AppdownloaderListener)) && (client != null)) {
          paramAppdownloaderListener.onClientReady(client);
        }
        return null;
      }
    });
  }
  
  /**
   * Cancels the SDK task, then detaches and releases the URL's SDK listener.
   * unregisterTaskListener clears running before release, so the map entry is removed as well.
   */
  public void cancelDownload(final String paramString)
  {
    withClient(new DownloaderFactory.AppdownloaderListener()
    {
      {
        Zygote.class.getName();
      }
      
      public void onClientReady(TMAssistantDownloadSDKClient client)
        throws InterruptedException
      {
        client.cancelDownloadTask(paramString);
        AppDownloadService.this.unregisterTaskListener(client, paramString);
      }
      
      public void onClientError() {}
    });
  }
  
  /**
   * Reports the URL's task state to the listener: the wrapped task info when the client returns
   * one, and null when the lookup throws, returns nothing or the client could not be obtained
   * because of an exception. If withClient gets a null client, the listener is not called at all.
   */
  public void getDownloadTaskState(final String paramString, final GetDownloadTaskStateListener paramGetDownloadTaskStateListener)
  {
    QZLog.i("AppDownloadService", "call getDownloadTaskState");
    withClient(new DownloaderFactory.AppdownloaderListener()
    {
      {
        Zygote.class.getName();
      }
      
      public void onClientReady(TMAssistantDownloadSDKClient client)
      {
        TMAssistantDownloadTaskInfo taskInfo = null;
        try
        {
          QZLog.i("AppDownloadService", "getDownloadTaskState url=" + paramString);
          taskInfo = client.getDownloadTaskState(paramString);
          QZLog.i("AppDownloadService", "getDownloadTaskState data=" + (taskInfo == null));
        }
        catch (Exception e)
        {
          QZLog.e("AppDownloadService", "getDownloadTaskState error", e);
        }
        finally
        {
          // Doing this in finally means a caller waiting on the result still hears back after
          // getDownloadTaskState throws. The null check picks between the wrapper and a plain
          // null.
          if ((paramGetDownloadTaskStateListener instanceof GetDownloadTaskStateListener)) {
            try
            {
              if (taskInfo != null)
              {
                QZLog.i("AppDownloadService", "getDownloadTaskState succ,data not null");
                paramGetDownloadTaskStateListener.onGotDownloadTaskState(new QzoneTMAssistantDownloadTaskInfo(taskInfo));
              }
              else
              {
                paramGetDownloadTaskStateListener.onGotDownloadTaskState(null);
              }
            }
            catch (RemoteException e)
            {
              e.printStackTrace();
            }
          }
        }
      }
      
      public void onClientError()
      {
        if ((paramGetDownloadTaskStateListener instanceof GetDownloadTaskStateListener)) {
          try
          {
            paramGetDownloadTaskStateListener.onGotDownloadTaskState(null);
          }
          catch (RemoteException e)
          {
            e.printStackTrace();
          }
        }
      }
    });
  }
  
  /**
   * Pauses the task but leaves its SDK listener registered, so later progress and state callbacks
   * still reach the app listeners.
   */
  public void pauseDownload(final String paramString)
  {
    withClient(new DownloaderFactory.AppdownloaderListener()
    {
      {
        Zygote.class.getName();
      }
      
      public void onClientReady(TMAssistantDownloadSDKClient client)
        throws InterruptedException
      {
        client.pauseDownloadTask(paramString);
      }
      
      public void onClientError() {}
    });
  }
  
  /**
   * Attaches an app listener to the URL without starting a download. If the URL already has an SDK
   * listener, the app listener joins it. Otherwise obtain creates one that holds the app listener,
   * and that new object is registered with the client.
   */
  public void registerListener(final IAppDownloadListenner paramIAppDownloadListenner, final String paramString)
  {
    withClient(new DownloaderFactory.AppdownloaderListener()
    {
      {
        Zygote.class.getName();
      }
      
      public void onClientReady(TMAssistantDownloadSDKClient client)
      {
        if (AppDownloadService.TMADownloadSDKListenerManager.hasListener(paramString))
        {
          QZLog.i("AppDownloadService", "TMADownloadSDKListenerManager has listener");
          // Passing null info makes setInfo keep the stored app id, apk name and refer.
          // addListener ignores a listener that is already present by equals.
          AppDownloadService.TMADownloadSDKListenerManager.obtain(null, paramString, null, null, null).addListener(paramIAppDownloadListenner);
        }
        else
        {
          QZLog.i("AppDownloadService", "TMADownloadSDKListenerManager has no listener");
          client.registerDownloadTaskListener(AppDownloadService.TMADownloadSDKListenerManager.obtain(paramIAppDownloadListenner, paramString, null, null, null));
        }
      }
      
      public void onClientError() {}
    });
  }
  
  /**
   * Detaches and releases the whole SDK listener for the URL, which drops every app listener on
   * it, not just one.
   */
  public void removeListener(final String paramString)
  {
    withClient(new DownloaderFactory.AppdownloaderListener()
    {
      {
        Zygote.class.getName();
      }
      
      public void onClientReady(TMAssistantDownloadSDKClient client)
      {
        AppDownloadService.this.unregisterTaskListener(client, paramString);
      }
      
      public void onClientError() {}
    });
  }
  
  /**
   * Argument order matters. The second parameter is stored as app id, the third as refer and the
   * fourth as apk name, and the fifth goes unchanged to startDownloadTask. The listener is set up
   * before the task starts, so callbacks from the starting task find it in place.
   */
  public void startDownload(final String paramString1, final String paramString2, final String paramString3, final String paramString4, final String paramString5, final IAppDownloadListenner paramIAppDownloadListenner)
  {
    QZLog.i("AppDownloadService", "startDownload urlString=" + paramString1);
    withClient(new DownloaderFactory.AppdownloaderListener()
    {
      {
        Zygote.class.getName();
      }
      
      public void onClientReady(TMAssistantDownloadSDKClient client)
        throws InterruptedException
      {
        if (!AppDownloadService.TMADownloadSDKListenerManager.hasListener(paramString1)) {
          client.registerDownloadTaskListener(AppDownloadService.TMADownloadSDKListenerManager.obtain(paramIAppDownloadListenner, paramString1, paramString3, paramString2, paramString4));
        } else {
          // For an existing entry, setInfo still runs, so a second start can fill in values that
          // were empty before.
          AppDownloadService.TMADownloadSDKListenerManager.obtain(null, paramString1, paramString3, paramString2, paramString4).addListener(paramIAppDownloadListenner);
        }
        client.startDownloadTask(paramString1, paramString5);
      }
      
      public void onClientError() {}
    });
  }
  
  /**
   * Removes one app listener, unlike removeListener, and runs on the caller's thread. Once none
   * remain, release drops the map entry unless running is set, but the SDK listener is not
   * unregistered from the client. For an unknown URL, obtain creates an empty entry that release
   * then removes again.
   */
  public void unregisterListener(IAppDownloadListenner listener, String url)
  {
    TMADownloadSDKListener sdkListener = TMADownloadSDKListenerManager.obtain(null, url, null, null, null);
    if (sdkListener != null)
    {
      sdkListener.removeListener(listener);
      if (sdkListener.listenerCount() <= 0) {
        sdkListener.release(url);
      }
    }
  }
  
  /**
   * Does nothing for a null client or an empty URL. Otherwise it looks up the URL's SDK listener
   * through obtain, which creates one if missing, unregisters it from the client and then releases
   * it.
   */
  private void unregisterTaskListener(TMAssistantDownloadSDKClient client, String url)
  {
    if ((client == null) || (TextUtils.isEmpty(url))) {
      return;
    }
    TMADownloadSDKListener sdkListener = TMADownloadSDKListenerManager.obtain(null, url, null, null, null);
    if (sdkListener != null) {
      try
      {
        client.unRegisterDownloadTaskListener(sdkListener);
      }
      catch (Exception e)
      {
        return;
      }
      finally
      {
        // the listener is released even when unregistering fails
        sdkListener.running = false;
        sdkListener.release(url);
      }
    }
  }
  
  /**
   * Per-URL bridge that is registered with the SDK client. It filters callbacks by taskUrl and
   * forwards them to each app listener in its list. Its running flag follows the last reported
   * state and decides whether release drops the map entry.
   */
  public static class TMADownloadSDKListener
    implements TransformDownloadTaskListener, ITMAssistantDownloadSDKClientListener
  {
    private String appId;
    private String apkName;
    private ArrayList<IAppDownloadListenner> listeners;
    /**
     * When taskUrl equals this key, the object accepts callbacks for any URL and skips the report,
     * install and removal steps for end states.
     */
    public String ownerKey = "QZoneJsBridgeAppApiAction";
    private String refer;
    /**
     * True only while the last state callback reported state 2. While it is set, release keeps the
     * map entry.
     */
    private boolean running = false;
    private String taskUrl;
    
    protected TMADownloadSDKListener()
    {
      Zygote.class.getName();
    }
    
    private TMADownloadSDKListener(IAppDownloadListenner listener)
    {
      Zygote.class.getName();
      addListener(listener);
    }
    
    /**
     * Puts itself into the manager's map under url, replacing any entry already stored there.
     */
    private TMADownloadSDKListener(IAppDownloadListenner listener, String url)
    {
      this(listener);
      Zygote.class.getName();
      this.taskUrl = url;
      AppDownloadService.TMADownloadSDKListenerManager.register(this, url);
    }
    
    /**
     * Linear search by equals that returns the stored instance. It returns null for a null
     * argument or an empty or missing list.
     */
    private IAppDownloadListenner findListener(IAppDownloadListenner listener)
    {
      if ((listener == null) || (this.listeners == null) || (this.listeners.size() == 0)) {
        return null;
      }
      int j = this.listeners.size();
      int i = 0;
      while (i < j)
      {
        IAppDownloadListenner candidate = this.listeners.get(i);
        if (listener.equals(candidate)) {
          return candidate;
        }
        i += 1;
      }
      return null;
    }
    
    private ArrayList<IAppDownloadListenner> getListeners()
    {
      if (this.listeners == null) {
        this.listeners = new ArrayList();
      }
      return this.listeners;
    }
    
    private void setInfo(String appId, String apkName, String refer)
    {
      if (!TextUtils.isEmpty(appId)) {
        this.appId = appId;
      }
      if (!TextUtils.isEmpty(apkName)) {
        this.apkName = apkName;
      }
      if (!TextUtils.isEmpty(refer)) {
        this.refer = refer;
      }
    }
    
    /**
     * Forwards progress only for this object's URL, or for any URL when taskUrl equals ownerKey. A
     * Throwable from one subscriber ends the loop, so the subscribers after it miss this update.
     */
    public void OnDownloadSDKTaskProgressChanged(TMAssistantDownloadSDKClient client, String url, long receivedLen, long totalLen)
    {
      if (TextUtils.isEmpty(url)) {
        return;
      }
      if ((!url.equals(this.taskUrl)) && (!this.ownerKey.equals(this.taskUrl))) {
        return;
      }
      ArrayList<IAppDownloadListenner> subscribers = getListeners();
      int j = subscribers.size();
      int i = 0;
      while (i < j) {
        try
        {
          IAppDownloadListenner subscriber = subscribers.get(i);
          if ((subscriber instanceof IAppDownloadListenner)) {
            subscriber.onDownloadSDKTaskProgressChanged(url, receivedLen, totalLen);
          }
          i += 1;
        }
        catch (Throwable t)
        {
          return;
        }
      }
    }
    
    /**
     * Forwards the state to each app listener. The finally block then updates running and handles
     * end states even if a listener threw.
     */
    public void OnDownloadSDKTaskStateChanged(TMAssistantDownloadSDKClient client, String url, int state, int errorCode, String errorMsg)
    {
      // Unlike the progress callback, url is not checked for empty here. A null URL
      // throws before any listener is called.
      if ((!url.equals(this.taskUrl)) && (!this.ownerKey.equals(this.taskUrl))) {
        return;
      }
      try
      {
        ArrayList<IAppDownloadListenner> subscribers = getListeners();
        int i = 0;
        int j = subscribers.size();
        while (i < j)
        {
          IAppDownloadListenner subscriber = subscribers.get(i);
          if ((subscriber instanceof IAppDownloadListenner)) {
            subscriber.onDownloadSDKTaskStateChanged(url, state, errorCode, errorMsg);
          }
          i += 1;
        }
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        // Only state 2 sets running. Every other state clears it, so a later release can drop the
        // entry.
        if (state == 2) {
          this.running = true;
        } else {
          this.running = false;
        }
        if ((state == 4) && (!this.ownerKey.equals(this.taskUrl)))
        {
          ClickReport.getInstance().report("22", "14", this.appId, 0L, 0, 0, this.apkName, "", false, false);
          if (!TextUtils.isEmpty(this.refer)) {
            // This lookup runs later on a pool thread, while the removeListener call below may
            // release this object first. appId and refer are still readable then, because release
            // clears only the listener list.
            AppDownloadService.getInstance().getDownloadTaskState(this.taskUrl, new GetDownloadTaskStateListener()
            {
              {
                Zygote.class.getName();
              }
              
              // The callback is called directly in this process and never passed through a binder,
              // so none is returned.
              public IBinder asBinder()
              {
                return null;
              }
              
              public void onGotDownloadTaskState(QzoneTMAssistantDownloadTaskInfo taskInfo)
                throws RemoteException
              {
                if (taskInfo != null)
                {
                  String savePath = taskInfo.getSavePath();
                  if (!TextUtils.isEmpty(savePath))
                  {
                    GameCenterUtil.installPackage(QZoneActivityManager.getInstance().getCurrentActivity(), savePath);
                    ClickReport.getInstance().report("22", "13", "" + TMADownloadSDKListener.this.appId, false);
                    // appId must hold a decimal long here, since parseLong throws otherwise. The
                    // install and the click report have already run by this point.
                    GameCenterUtil.scheduleLaunchReport(Long.valueOf(Long.parseLong(TMADownloadSDKListener.this.appId)), TMADownloadSDKListener.this.refer);
                  }
                }
              }
            });
          }
        }
        // States 4, 5 and 6 end tracking for URL-bound objects by unregistering and releasing this
        // URL's listener through the singleton.
        if (((state == 4) || (state == 5) || (state == 6)) && (!this.ownerKey.equals(this.taskUrl))) {
          AppDownloadService.getInstance().removeListener(url);
        }
      }
    }
    
    /**
     * Tells each app listener that the download service is gone. The finally block then
     * unregisters and releases this URL's listener on the given client.
     */
    public void OnDwonloadSDKServiceInvalid(TMAssistantDownloadSDKClient client)
    {
      try
      {
        ArrayList<IAppDownloadListenner> subscribers = getListeners();
        int j = subscribers.size();
        int i = 0;
        while (i < j)
        {
          IAppDownloadListenner subscriber = subscribers.get(i);
          if ((subscriber instanceof IAppDownloadListenner)) {
            subscriber.onDownloadSDKServiceInvalid();
          }
          i += 1;
        }
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        AppDownloadService.getInstance().unregisterTaskListener(client, this.taskUrl);
      }
    }
    
    /**
     * Ignores null and any listener already present by equals, so the list never holds null or
     * duplicates.
     */
    protected void addListener(IAppDownloadListenner listener)
    {
      if ((listener == null) || (findListener(listener) != null)) {
        return;
      }
      getListeners().add(listener);
    }
    
    /**
     * Returns 0 after release, because release sets the list to null.
     */
    public int listenerCount()
    {
      if (this.listeners != null) {
        return this.listeners.size();
      }
      return 0;
    }
    
    /**
     * Empties the list and drops it, so a later getListeners starts a new empty one. The map entry
     * is removed only when running is false, and removing the last entry closes all SDK services.
     */
    public void release(String url)
    {
      getListeners().removeAll(getListeners());
      this.listeners = null;
      if (!this.running) {
        AppDownloadService.TMADownloadSDKListenerManager.unregister(url);
      }
    }
    
    /**
     * Removes the first listener equal to the argument. When none matches, remove(null) changes
     * nothing, because addListener never stores null.
     */
    public void removeListener(IAppDownloadListenner listener)
    {
      if ((listener == null) || (this.listeners == null)) {
        return;
      }
      int j = this.listeners.size();
      IAppDownloadListenner found = null;
      int i = 0;
      while (i < j)
      {
        IAppDownloadListenner candidate = this.listeners.get(i);
        if (listener.equals(candidate))
        {
          found = candidate;
          break;
        }
        i += 1;
      }
      this.listeners.remove(found);
    }
  }
  
  /**
   * Static registry keyed by URL and shared by all calls. Entries are added only by the
   * TMADownloadSDKListener constructor and removed only through release.
   */
  public static class TMADownloadSDKListenerManager
  {
    private static HashMap<String, AppDownloadService.TMADownloadSDKListener> listenerMap;
    
    public TMADownloadSDKListenerManager()
    {
      Zygote.class.getName();
    }
    
    private static HashMap<String, AppDownloadService.TMADownloadSDKListener> getListenerMap()
    {
      if (listenerMap == null) {
        listenerMap = new HashMap();
      }
      return listenerMap;
    }
    
    private static boolean hasListener(String url)
    {
      return getListenerMap().get(url) != null;
    }
    
    private static void register(AppDownloadService.TMADownloadSDKListener listener, String url)
    {
      getListenerMap().put(url, listener);
    }
    
    /**
     * Closing all services when the map becomes empty keeps the SDK running only while at least
     * one URL is tracked.
     */
    private static void unregister(String url)
    {
      getListenerMap().remove(url);
      if (getListenerMap().size() == 0) {
        TMAssistantDownloadSDKManager.closeAllService(Global.getApplicationContext2());
      }
    }
    
    /**
     * Returns the existing listener for the URL or creates one, which registers itself in the map.
     * So calling this only to look up an entry still creates one when none exists. Arguments are
     * applied by setInfo as (appId, apkName, refer);
     * empty values never overwrite earlier ones.
     */
    public static AppDownloadService.TMADownloadSDKListener obtain(IAppDownloadListenner listener, String url, String refer, String appId, String apkName)
    {
      AppDownloadService.TMADownloadSDKListener existing = getListenerMap().get(url);
      AppDownloadService.TMADownloadSDKListener sdkListener = existing;
      if (existing == null) {
        sdkListener = new AppDownloadService.TMADownloadSDKListener(listener, url);
      }
      if (sdkListener != null) {
        sdkListener.setInfo(appId, apkName, refer);
      }
      return sdkListener;
    }
  }
}
