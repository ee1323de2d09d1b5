/*
 * Collects click reports from many overloads into one filled ReportInfo. In the main process it
 * hands the report straight to ClickReportServer; in other processes it sends it over a binder
 * interface obtained from ServiceManager. The singleton tries to connect in its constructor, and a
 * successful connection posts a message to a background handler, which resends reports queued
 * while the service was missing. A failed or absent binder call clears the service reference,
 * queues the report in mPendingList and tries to reconnect. The pending list and mReportService
 * are therefore the state shared between calling threads and the handler thread.
 */
package com.jalnovik.component.report.click;

import android.content.Context;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.annotation.Public;
import com.tencent.component.app.ServiceManager;
import com.tencent.component.utils.ProcessUtils;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.utils.handler.TaskHandlerThread;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickReport implements IClickReportClient
{
  /**
   * Message code for "service connected". handleMessage matches it by the literal 0, and
   * startConnection sends the same value.
   */
  private static final int MESSAGE_SERVICE_CONNECTED = 0;
  private static final String TAG = ClickReport.class.getSimpleName();
  /**
   * Volatile so that the unlocked first check in getInstance sees a fully built instance published
   * by another thread.
   */
  private static volatile ClickReport sInstance;
  /**
   * Binder proxy for the report service. It stays null until startConnection finds a binder, and
   * onFail resets it to null so later reports queue instead of calling a dead proxy.
   */
  private IClickReport mReportService;
  /**
   * Reports waiting for a connection. Access is guarded by locking the list itself, because report
   * threads add to it while the handler thread copies and clears it.
   */
  private List<ReportInfo> mPendingList = new ArrayList<ReportInfo>();
  private Context mContext;
  /**
   * Fixed at construction. When true, every report goes straight to ClickReportServer and the
   * binder path is skipped.
   */
  private boolean mIsMainProcess;
  private final int USE_DEFAULT_READ_SOURCE = -1001;
  /**
   * Shared static thread whose looper runs mHandler, so draining the pending list happens off the
   * caller's thread.
   */
  private static TaskHandlerThread mTaskThread = HandlerThreadFactory.getHandlerThread("Qzone_BackGround_HandlerThread");
  private BaseHandler mHandler = new BaseHandler(mTaskThread.getLooper())
  {
    {
      Zygote.class.getName();
    }

    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      default:
        return;
      case 0:
        QZLog.d(ClickReport.TAG, "handleMessage: service connected.");
        // An empty queue means nothing to resend; this covers a connect message sent when no
        // report has failed yet.
        if ((ClickReport.this.mPendingList == null) || (ClickReport.this.mPendingList.size() == 0)) {
          return;
        }
        // send the reports queued while the service was unavailable
        ArrayList<ReportInfo> pendingCopy = null;
        // The list is copied and cleared under the lock and then sent outside it, so report
        // threads adding new entries are not blocked by binder calls. A resend that fails again
        // goes through onFail and is queued afresh.
        synchronized (ClickReport.this.mPendingList)
        {
          pendingCopy = new ArrayList<ReportInfo>(ClickReport.this.mPendingList);
          ClickReport.this.mPendingList.clear();
        }
        if (pendingCopy != null)
        {
          for (ReportInfo pendingInfo : pendingCopy)
          {
            ClickReport.this.report(pendingInfo);
          }
        }
        break;
      }
    }
  };

  @Public
  public static ClickReport getReporter()
  {
    return getInstance();
  }

  /**
   * Double-checked lazy creation. The fast path reads the volatile field without locking, and the
   * second check inside the lock stops two threads from both constructing an instance.
   */
  public static ClickReport getInstance()
  {
    if (sInstance != null) {
      return sInstance;
    }
    synchronized (ClickReport.class)
    {
      if (sInstance != null) {
        return sInstance;
      }
      sInstance = new ClickReport();
      return sInstance;
    }
  }

  private void addToPendingList(ReportInfo info)
  {
    synchronized (this.mPendingList)
    {
      this.mPendingList.add(info);
      return;
    }
  }

  /**
   * Runs once per process through getInstance. It takes the app context, records whether this is
   * the main process, and sizes the ReportInfo pool from the ReportSetting/TraceReportCount config
   * (20 when unset). It then makes the first connection attempt.
   */
  private ClickReport()
  {
    Zygote.class.getName();
    if (this.mContext == null) {
      this.mContext = Qzone.getContext();
    }
    this.mIsMainProcess = ProcessUtils.isMainProcess(this.mContext);
    ReportInfo.setPoolSize(QzoneConfig.getInstance().getConfig("ReportSetting", "TraceReportCount", 20));
    startConnection();
  }

  /**
   * Binder delivery used outside the main process. With no service, or on a RemoteException, the
   * info goes to onFail to be queued and retried; any other Throwable ends the call without
   * queuing it.
   */
  private void report(ReportInfo info)
  {
    if (this.mReportService != null)
      try
      {
        this.mReportService.report(info);
        QZLog.d(TAG, "mReportService.report called.");
        return;
      }
      catch (RemoteException e)
      {
        onFail(info);
        return;
      }
      catch (Throwable e)
      {
        return;
      }
    onFail(info);
  }

  /**
   * Builds a JSON object string from the map, skipping entries whose key or value is null; for
   * example {a=1, b=null} gives {"a":"1"}. A null map, or a JSONException while building, yields
   * the empty string.
   */
  public String convertHashMapToJSONString(HashMap<String, String> map)
  {
    String result = "";
    if (map != null)
    {
      JSONObject object = new JSONObject();
      try
      {
        for (String key : map.keySet())
        {
          if ((key != null) && (map.get(key) != null)) {
            object.put(key, map.get(key));
          }
        }
        result = object.toString();
      }
      catch (JSONException e)
      {
        QZLog.e(TAG, "JSONException when convert hashmap data." + e.getMessage(), e);
        result = "";
      }
    }
    return result;
  }

  /**
   * Stores the application context and registers this object as ClickReportClient's proxy, but
   * only while no context is held yet. The check is repeated inside the lock so that concurrent
   * callers register once; a null context does nothing.
   */
  public void initiate(Context context)
  {
    if ((context != null) && (this.mContext == null))
      synchronized (this)
      {
        if (this.mContext == null)
        {
          this.mContext = context.getApplicationContext();
          ClickReportClient.setProxy(this);
        }
        return;
      }
  }

  /**
   * Convenience overloads below fill omitted fields with defaults (zero uin, network type and
   * appId, empty referId and info, sampling on, not temporary). All of them funnel into
   * reportToSpecifiedUrl with a null URL.
   */
  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves, long toUin, int networkType)
  {
    report(actionType, subactionType, reserves, toUin, networkType, 0, "", "", true, false);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves, long toUin, int networkType, int appId, String referId, String info, boolean isNeedSample, boolean isTemp)
  {
    reportToSpecifiedUrl(null, actionType, subactionType, reserves, toUin, networkType, appId, referId, info, isNeedSample, isTemp);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves, String reserves3, String reserves4, String reserves5, String reserves7, long toUin, int networkType)
  {
    report(actionType, subactionType, reserves, reserves3, reserves4, reserves5, reserves7, toUin, networkType, 0, "", "", true, false);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves, String reserves3, String reserves4, String reserves5, String reserves7, long toUin, int networkType, int appId, String referId, String info, boolean isNeedSample, boolean isTemp)
  {
    reportToSpecifiedUrl(null, actionType, subactionType, reserves, reserves3, reserves4, reserves5, reserves7, toUin, networkType, appId, referId, info, isNeedSample, isTemp, false, 0);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves, String reserves3, String reserves4, String reserves5, String reserves7, long toUin, int networkType, int appId, String referId, String info, boolean isNeedSample, boolean isTemp, int reserves6)
  {
    reportToSpecifiedUrl(null, actionType, subactionType, reserves, reserves3, reserves4, reserves5, reserves7, toUin, networkType, appId, referId, info, isNeedSample, isTemp, false, reserves6);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves, String reserves3, String reserves4, String reserves5, String reserves7)
  {
    // Zero uin and network type are passed on to the nine-argument overload, which then adds the
    // remaining defaults.
    report(actionType, subactionType, reserves, reserves3, reserves4, reserves5, reserves7, 0L, 0);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves, int appId, String referId)
  {
    report(actionType, subactionType, reserves, 0L, 0, appId, referId, "", true, false);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves, String reserves3, String reserves4, String reserves5, String reserves7, int appId, String referId)
  {
    report(actionType, subactionType, reserves, reserves3, reserves4, reserves5, reserves7, 0L, 0, appId, referId, "", true, false);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves, String reserves3, String reserves4, String reserves5, String reserves7, long toUin, int networkType, int reserves6)
  {
    report(actionType, subactionType, reserves, reserves3, reserves4, reserves5, reserves7, toUin, networkType, 0, "", "", true, false, reserves6);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves, String info, boolean isNeedSample)
  {
    report(actionType, subactionType, reserves, 0L, 0, 0, "", info, isNeedSample, false);
  }

  @Override
  public void report(String actionType, String subactionType, String reserves, long toUin, String info, boolean isNeedSample)
  {
    report(actionType, subactionType, reserves, toUin, 0, 0, "", info, isNeedSample, false);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves, String reserves3, String reserves4, String reserves5, String reserves7, boolean isNeedSample)
  {
    report(actionType, subactionType, reserves, reserves3, reserves4, reserves5, reserves7, 0L, 0, 0, "", "", isNeedSample, false);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves, String reserves3, String reserves4, String reserves5, String reserves7, String info)
  {
    report(actionType, subactionType, reserves, reserves3, reserves4, reserves5, reserves7, 0L, 0, 0, "", info, true, false);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves, String reserves3, String reserves4, String reserves5, String reserves7, String info, boolean isNeedSample)
  {
    report(actionType, subactionType, reserves, reserves3, reserves4, reserves5, reserves7, 0L, 0, 0, "", info, isNeedSample, false);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves, boolean isNeedSample)
  {
    report(actionType, subactionType, reserves, 0L, 0, 0, "", "", isNeedSample, false);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves, String info)
  {
    report(actionType, subactionType, reserves, 0L, 0, 0, "", info, true, false);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType, String reserves)
  {
    report(actionType, subactionType, reserves, 0L, 0);
  }

  @Override
  @Public
  public void report(String actionType, String subactionType)
  {
    // Shortest form: empty reserves, followed by the same defaults as the three-argument overload.
    report(actionType, subactionType, "");
  }

  /**
   * Sets only the action, subaction, reserves, read source and sampling flag; the pooled
   * ReportInfo supplies every other field. An empty pool drops the report with a log line.
   */
  @Override
  @Public
  public void reportToDefaultUrl(String actionType, String subactionType, String reserves, int readSource, boolean isNeedSample)
  {
    ReportInfo reportInfo = ReportInfo.obtain();
    if (reportInfo == null)
    {
      QZLog.d(TAG, "reportInfo is null");
      return;
    }
    reportInfo.actionType = actionType;
    reportInfo.subactionType = subactionType;
    reportInfo.reserves = reserves;
    // -1001 keeps the default read source
    if (readSource != -1001)
      reportInfo.readSource = readSource;
    reportInfo.isNeedSample = isNeedSample;
    if (this.mIsMainProcess)
    {
      ClickReportServer.report(reportInfo);
      return;
    }
    report(reportInfo);
  }

  @Override
  @Public
  public void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves, String reserves3, String reserves4, String reserves5, String reserves7, long toUin, int networkType, int appId, String referId, String info, boolean isNeedSample, boolean isTemp, boolean isReportNow, int reserves6)
  {
    // Pooled object. When obtain returns null, the report is dropped rather than allocated.
    ReportInfo reportInfo = ReportInfo.obtain();
    if (reportInfo == null)
    {
      QZLog.d(TAG, "reportInfo is null");
      return;
    }
    reportInfo.reportUrl = reportUrl;
    reportInfo.actionType = actionType;
    reportInfo.subactionType = subactionType;
    reportInfo.reserves = reserves;
    reportInfo.reserves3 = reserves3;
    reportInfo.reserves4 = reserves4;
    reportInfo.reserves5 = reserves5;
    reportInfo.reserves6 = reserves6;
    reportInfo.reserves7 = reserves7;
    reportInfo.toUin = toUin;
    reportInfo.networkType = networkType;
    reportInfo.appId = appId;
    reportInfo.referId = referId;
    reportInfo.info = info;
    reportInfo.isNeedSample = isNeedSample;
    reportInfo.isTemp = isTemp;
    reportInfo.isReportNow = isReportNow;
    if (DebugConfig.isDebug)
      QZLog.i(TAG, "robinclick@ " + actionType + "," + subactionType + "," + reserves + ",r3=" + reserves3 + ",r4=" + reserves4 + ",r5=" + reserves5 + ",r6=" + reserves6 + ",r7=" + reserves7 + ",isNeedSample=" + isNeedSample + ",isReportNow=" + isReportNow);
    // Main-process reports bypass the binder and the pending queue entirely.
    if (this.mIsMainProcess)
    {
      ClickReportServer.report(reportInfo);
      return;
    }
    report(reportInfo);
  }

  @Override
  @Public
  public void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves, long toUin, int networkType, int appId, String referId, String info, boolean isNeedSample, boolean isTemp, boolean isReportNow)
  {
    reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves, "", "", "", "", toUin, networkType, appId, referId, info, isNeedSample, isTemp, isReportNow, 0);
  }

  /**
   * Routes an already filled ReportInfo the same way the builders do; null is ignored.
   */
  @Public
  public void reportInfo(ReportInfo info)
  {
    if (info != null)
    {
      if (this.mIsMainProcess)
      {
        ClickReportServer.report(info);
        return;
      }
      report(info);
    }
  }

  @Override
  @Public
  public void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves, long toUin, int networkType, int appId, String referId, String info, boolean isNeedSample, boolean isTemp)
  {
    reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves, toUin, networkType, appId, referId, info, isNeedSample, isTemp, false);
  }

  @Override
  @Public
  public void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves, long toUin, int networkType)
  {
    reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves, toUin, networkType, 0, "", "", true, false);
  }

  @Override
  @Public
  public void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves, int appId, String referId)
  {
    reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves, 0L, 0, appId, referId, "", true, false);
  }

  @Override
  @Public
  public void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves, String info, boolean isNeedSample)
  {
    reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves, 0L, 0, 0, "", info, isNeedSample, false);
  }

  @Override
  @Public
  public void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves, boolean isNeedSample)
  {
    reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves, 0L, 0, 0, "", "", isNeedSample, false);
  }

  @Override
  @Public
  public void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves, String info)
  {
    reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves, 0L, 0, 0, "", info, true, false);
  }

  @Override
  @Public
  public void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves)
  {
    reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves, 0L, 0);
  }

  @Override
  @Public
  public void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType)
  {
    reportToSpecifiedUrl(reportUrl, actionType, subactionType, "");
  }

  @Override
  @Public
  public void reportToDC00321(String actionType, String subactionType, String reserves)
  {
    // Unlike the other builders, an exhausted pool does not drop this report; a fresh ReportInfo
    // is allocated instead. Sampling, temp and immediate flags are forced off, and the table type
    // is set to 5.
    ReportInfo reportInfo = ReportInfo.obtain();
    if (reportInfo == null)
      reportInfo = new ReportInfo();
    reportInfo.actionType = actionType;
    reportInfo.subactionType = subactionType;
    reportInfo.reserves = reserves;
    reportInfo.tableType = 5;
    reportInfo.isNeedSample = false;
    reportInfo.isTemp = false;
    reportInfo.isReportNow = false;
    reportInfo(reportInfo);
  }

  /**
   * Marks the service as gone, queues the report and tries to reconnect at once. If a binder is
   * found, the connect message makes the handler resend the queue, including this report. Any
   * Throwable here is swallowed so it does not reach the caller of report.
   */
  private void onFail(ReportInfo info)
  {
    QZLog.d(TAG, "onFail called.");
    try
    {
      this.mReportService = null;
      addToPendingList(info);
      startConnection();
      return;
    }
    catch (Throwable e)
    {
    }
  }

  /**
   * Does nothing without a context. A lookup that throws is logged and treated like a null binder,
   * so mReportService is not set and reports keep queuing until a later onFail retries.
   */
  private void startConnection()
  {
    if (this.mContext != null)
    {
      IBinder binder = null;
      try
      {
        binder = ServiceManager.getInstance(this.mContext).getService(ClickReportServer.ClickReportProvider.class);
      }
      catch (Throwable e)
      {
        QZLog.e(TAG, "exception when get ClickReport binder");
      }
      if (binder != null)
      {
        this.mReportService = IClickReport.Stub.asInterface(binder);
        this.mHandler.sendEmptyMessage(0);
        return;
      }
      QZLog.d(TAG, "binder is null");
    }
  }
}
