/*
 * Coordinates outgoing requests. One dispatcher queue is shared by the visible and invisible
 * outbox managers, and a connectivity broadcast receiver pauses or restarts outbox uploads as the
 * network changes. start registers the receiver, starts the dispatchers and records the current
 * network. quit unregisters the receiver, clears both outboxes and shuts the queue down.
 * restoreOutbox restarts a stopped engine, reloads both outboxes from their database caches and
 * starts their requests. The engine is a lazily created singleton whose connection flag and
 * network name are updated in start and in the receiver's callbacks.
 */
package com.jalnovik.component.requestengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.QZoneApplication;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.requestengine.dispatcher.DispatcherQueue;
import com.jalnovik.component.requestengine.outbox.InvisibleOutboxManager;
import com.jalnovik.component.requestengine.outbox.OutboxManager;
import com.jalnovik.component.requestengine.outbox.OutboxWrapper;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.component.utils.NetworkUtils;

import dalvik.system.Zygote;

import java.util.Iterator;
import java.util.List;

public class RequestEngine
{
  public static final String TAG = RequestEngine.class.getSimpleName();
  private static RequestEngine instance;
  private DispatcherQueue dispatcherQueue;
  /**
   * Set when a move off wifi paused a large outbox. While it is set, a later change to a mobile
   * network does not restart requests. Only the dialog's immediate-upload button clears it;
   * returning to wifi starts requests but leaves it set.
   */
  public boolean leaveWifiPaused = false;
  /**
   * Network name from the previous handled change, as getApn returns it; written on every change
   * and read here only for logging.
   */
  private String lastApn;
  /**
   * Cached flag, refreshed in start and at the top of each broadcast; isNetworkConnected returns
   * it without asking the system.
   */
  private boolean networkConnected;
  private BroadcastReceiver networkReceiver = new BroadcastReceiver()
  {
    {
      Zygote.class.getName();
    }

    // Acts only when connected, logged in and getApn does not return "none"; otherwise it just
    // records the network name. With pending requests it takes one of three branches. Off wifi
    // with a large remainder, it pauses and asks the user. On wifi, it starts requests. On any
    // other network, it starts them only if no leave-wifi pause is in force.
    private void handleNetworkChange(Context context)
    {
      String currentApn = RequestEngine.this.getApn(context);
      boolean connected = RequestEngine.this.isNetworkConnected();
      if ((!currentApn.equals("none")) && (connected) && (LoginManager.getInstance().isLogined()))
      {
        QZLog.d(RequestEngine.TAG, "outboxStateChange currentApn = " + currentApn + " lastApn = " + RequestEngine.this.lastApn);
        // Megabytes, converted by 1024*1024 before comparing with the outbox's remaining size: the
        // default 10 gives 10485760, so a 12 MB remainder on a mobile network triggers the pause.
        int leaveWifiCheckSize = QzoneConfig.getInstance().getConfig("QZoneSetting", "LeaveWifiCheckSize", 10);
        QZLog.d(RequestEngine.TAG, "outboxStateChange LEAVE_WIFI_CHECK_SIZE  = " + leaveWifiCheckSize);
        if (OutboxManager.getInstance().getRequestCount() > 0)
        {
          // leaving wifi with a large pending upload: pause and ask the user
          if ((!currentApn.equals("wifi")) && (RequestEngine.this.getOutboxSize() >= leaveWifiCheckSize * 1024 * 1024))
          {
            OutboxManager.getInstance().pauseRequests();
            RequestEngine.this.leaveWifiPaused = true;
            QZLog.d(RequestEngine.TAG, "outboxStateChange pauseAllRequest");
            // In the background only a log line is written. In the foreground the dialog needs the
            // current activity; a null activity shows nothing and leaves requests paused.
            if (QZoneApplication.status.isBackground())
              showLeaveWifiNotification(context);
            else
              showLeaveWifiDialog(QZoneActivityManager.getInstance().getCurrentActivity());
            OutboxManager.getInstance().notifyListeners();
          }
          else if (currentApn.equals("wifi"))
          {
            OutboxManager.getInstance().startAvailableRequests();
            QZLog.d(RequestEngine.TAG, "start request for wifi");
          }
          else if (!RequestEngine.this.leaveWifiPaused)
          {
            QZLog.d(RequestEngine.TAG, "start request for mobile network");
            OutboxManager.getInstance().startAvailableRequests();
          }
        }
        RequestEngine.this.lastApn = currentApn;
      }
      else
      {
        RequestEngine.this.lastApn = currentApn;
      }
    }

    // The negative button, labelled for immediate upload, restarts available requests and clears
    // the pause flag. The positive button, labelled for wifi upload, does nothing, so requests
    // stay paused until wifi returns or resumeOutbox is called.
    private void showLeaveWifiDialog(Context context)
    {
      if (context != null)
      {
        QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(context);
        builder.setMessage("WiFi已断开，继续上传吗？");
        builder.setNegativeButton("立即上传", new DialogInterface.OnClickListener()
        {
          {
            Zygote.class.getName();
          }

          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            OutboxManager.getInstance().startAvailableRequests();
            RequestEngine.this.leaveWifiPaused = false;
          }
        });
        builder.setPositiveButton("wifi上传", new DialogInterface.OnClickListener()
        {
          {
            Zygote.class.getName();
          }

          @Override
          public void onClick(DialogInterface dialog, int which)
          {
          }
        });
        builder.create().show();
        QZLog.d(RequestEngine.TAG, "showLeaveWifiDialog");
      }
    }

    private void showLeaveWifiNotification(Context context)
    {
      if (context != null)
        QZLog.d(RequestEngine.TAG, "showLeaveWifiNotification");
    }

    // Intents without an action are ignored. The cached flag is refreshed first because both the
    // disconnect check and handleNetworkChange read it. When disconnected, listeners are notified,
    // and handleNetworkChange then only records the network name.
    @Override
    public void onReceive(Context context, Intent intent)
    {
      QZLog.i(RequestEngine.TAG, "network changed");
      if (intent.getAction() != null)
      {
        RequestEngine.this.refreshNetworkState();
        if (!RequestEngine.this.isNetworkConnected())
          OutboxManager.getInstance().notifyListeners();
        handleNetworkChange(context);
      }
    }
  };
  /**
   * Set only by quit and cleared by start. It starts false, so restoreOutbox on a fresh engine
   * does not call start; the receiver must be registered by an explicit start.
   */
  private boolean stopped;

  private RequestEngine()
  {
    Zygote.class.getName();
    // Both outbox managers are given this same queue, and addRequest submits to it directly.
    this.dispatcherQueue = new DispatcherQueue(1);
    OutboxManager.getInstance().setDispatcherQueue(this.dispatcherQueue);
    InvisibleOutboxManager.getInstance().setDispatcherQueue(this.dispatcherQueue);
  }

  private void refreshNetworkState()
  {
    NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(Qzone.getContext());
    if ((networkInfo != null) && (networkInfo.isConnected()))
    {
      this.networkConnected = true;
      return;
    }
    this.networkConnected = false;
  }

  /**
   * Synchronized, so concurrent first calls create a single engine; creating it does not start it.
   */
  public static synchronized RequestEngine getInstance()
  {
    if (instance == null)
      instance = new RequestEngine();
    return instance;
  }

  public void addInvisibleRequest(Request request)
  {
    QZLog.i(TAG, "add request to InvisibleBox ");
    InvisibleOutboxManager.getInstance().submitRequest(request);
  }

  /**
   * Goes straight to the dispatcher queue rather than an outbox, unlike addInvisibleRequest; a
   * null request is still passed on and logged as "null".
   */
  public void addRequest(Request request)
  {
    this.dispatcherQueue.addRequest(request);
    QZLog.i(TAG, "add a request:" + (request != null ? request.getClass().getCanonicalName() : "null"));
  }

  /**
   * Returns "" for a null context and "none" when no network is connected. Network type 1
   * (ConnectivityManager.TYPE_WIFI) gives "wifi"; any other type gives the lower-cased extra info,
   * or "unknown" when there is none.
   */
  public String getApn(Context context)
  {
    String apn;
    if (context == null)
    {
      apn = "";
    }
    else
    {
      NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(context);
      if ((networkInfo == null) || (!networkInfo.isConnected()))
      {
        apn = "none";
      }
      else if (1 == networkInfo.getType())
      {
        apn = "wifi";
        QZLog.i(TAG, "getApn " + "wifi");
      }
      else
      {
        if (networkInfo.getExtraInfo() != null)
          apn = networkInfo.getExtraInfo().toLowerCase();
        else
          apn = "unknown";
        QZLog.i(TAG, "getApn " + apn);
      }
    }
    return apn;
  }

  public List<OutboxWrapper> getOutboxWrappers()
  {
    return OutboxManager.getInstance().getWrappers();
  }

  public int getOutboxSize()
  {
    return OutboxManager.getInstance().getRemainingSize();
  }

  /**
   * True as soon as one wrapper has mState 1; false for an empty list.
   */
  public boolean hasRunningOutbox()
  {
    Iterator iterator = OutboxManager.getInstance().getWrappers().iterator();
    while (iterator.hasNext())
      if (((OutboxWrapper)iterator.next()).mState == 1)
        return true;
    return false;
  }

  public boolean isNetworkConnected()
  {
    return this.networkConnected;
  }

  /**
   * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered. It
   * is caught so the outboxes are still cleared and the queue shut down, and stopped lets a later
   * restoreOutbox call start again.
   */
  public void quit()
  {
    QZLog.i(TAG, "quit !!!");
    try
    {
      Qzone.getContext().unregisterReceiver(this.networkReceiver);
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    InvisibleOutboxManager.getInstance().clearAll();
    OutboxManager.getInstance().clearAll();
    this.dispatcherQueue.shutdown();
    this.stopped = true;
  }

  /**
   * Restarts visible requests but leaves leaveWifiPaused unchanged.
   */
  public void resumeOutbox()
  {
    QZLog.i(TAG, "resumeOutbox ");
    OutboxManager.getInstance().startAvailableRequests();
  }

  /**
   * Each manager's database cache is initialised before any restoreRequests call, and requests
   * start only after both managers are restored. Visible requests start through
   * startAvailableRequests, invisible ones through startAllRequests(false). Listeners are notified
   * last.
   */
  public void restoreOutbox()
  {
    QZLog.i(TAG, "restore outbox ");
    if (this.stopped)
      start();
    InvisibleOutboxManager.getInstance().initDbCache("InvisibleOutbox");
    OutboxManager.getInstance().initDbCache("Outbox");
    OutboxManager.getInstance().restoreRequests();
    InvisibleOutboxManager.getInstance().restoreRequests();
    OutboxManager.getInstance().startAvailableRequests();
    InvisibleOutboxManager.getInstance().startAllRequests(false);
    OutboxManager.getInstance().notifyListeners();
  }

  /**
   * Registration and dispatcher start share one try, so if registration throws, the dispatchers
   * are not started and the error is only logged. The network name and connection flag are still
   * recorded, and stopped is cleared, either way.
   */
  public void start()
  {
    try
    {
      Qzone.getContext().registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
      this.dispatcherQueue.startDispatchers();
    }
    catch (Exception e)
    {
      QZLog.e(TAG, e.toString());
    }
    this.lastApn = getApn(Qzone.getContext());
    refreshNetworkState();
    this.stopped = false;
  }

  /**
   * Starts every invisible request with true, where restoreOutbox passes false; the visible outbox
   * is not touched.
   */
  public void wakeup()
  {
    QZLog.i(TAG, " wakeup ");
    InvisibleOutboxManager.getInstance().startAllRequests(true);
  }
}
