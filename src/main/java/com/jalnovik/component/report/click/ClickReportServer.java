/*
 * Collects click-statistics records, decides once per day whether the logged-in user is sampled,
 * and batches records for upload to a default or per-URL endpoint on a background thread pool.
 * Records wait in static lists, and each is locked by synchronizing on the list itself. A flush
 * copies and clears a list, resets that list's batch timer and hands the copy to a ReportRunnable,
 * which builds a JSON body, zips it and posts it, retrying on a timer. Every public report
 * overload ends in report(ReportInfo), which only writes a debug log. Login events replay records
 * held while no user was known and reset the sample, and ReportBinder with ClickReportProvider
 * expose report over an IClickReport binder.
 */
package com.jalnovik.component.report.click;

import NS_MOBILE_CLIENT_UPDATE.REPORT_INFO;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.syteria.util.Envi;
import com.jalnovik.app.AppConfig;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.uniform.ReportProxy;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.QZoneClickReportConfig;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.Global;
import com.tencent.component.app.ServiceProvider;
import com.tencent.component.network.mail.Compress;
import com.tencent.component.thread.HeavyThreadPool;
import com.tencent.component.utils.HttpUtils;
import com.tencent.component.utils.Singleton;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.IObserver;

import dalvik.system.Zygote;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.apache.support.http.HttpResponse;
import org.apache.support.http.client.ClientProtocolException;
import org.apache.support.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickReportServer implements IObserver.post
{
  private static final String TAG = ClickReportServer.class.getSimpleName();
  /**
   * Fixed at class load, so the first batch for a newly seen URL is timed from class load rather
   * than from its first record.
   */
  private static final long SPECIFIED_URL_INITIAL_START_TIME = SystemClock.uptimeMillis();
  /**
   * Start of the current default-endpoint batch in uptime millis; it is reset on every flush and
   * compared against getReportInterval().
   */
  private static long startTime = SystemClock.uptimeMillis();
  /**
   * Per-URL counterpart of startTime, keyed by the same URL strings as storedSpecifiedUrlClicks.
   */
  private static HashMap<String, Long> specifiedUrlStartTimes = new HashMap();

  /**
   * Pending records for the default endpoint; callers synchronize on this list before changing it.
   */
  private static ArrayList<ReportInfo> storedClicks = new ArrayList();
  private static HashMap<String, ArrayList<ReportInfo>> storedSpecifiedUrlClicks = new HashMap();

  private static final QzoneConfig QZONE_CONFIG = QzoneConfig.getInstance();
  private static String currentRefer = "";
  private static String launchFrom = "";

  /**
   * Result of the daily draw in userSample(); it only counts while isTodayTime finds the current
   * time inside the sample window.
   */
  private static boolean isSampled = false;
  private static int reportSampleRate = 0;
  private static final boolean IS_NEED_SAMPLE = false;
  /**
   * The window bounds are 0 until a draw with a nonzero uin, and isTodayTime treats 0 as no
   * window.
   */
  private static long sampleValidEndTime = 0L;
  private static long sampleValidStartTime = 0L;
  private static final boolean IS_BATCH_REPORT = true;
  public static final boolean IS_REPORT_TEMP = false;
  /**
   * Records held by reportLaterOrIngore while the internal flag is set and no uin is known; the
   * login handler replays or keeps them.
   */
  private static ArrayList<ReportInfo> tempReportList = new ArrayList();

  /**
   * Created eagerly, so loading the class runs the constructor and registers the login observer.
   */
  private static ClickReportServer instance = new ClickReportServer();

  private ClickReportServer()
  {
    Zygote.class.getName();
    addInterestedThing();
  }

  @Override
  public void onEventPostThread(Event event)
  {
    // Only events from the "login" source matter, and only what codes 2, 5 and 4, which are the
    // codes registered in addInterestedThing.
    if ("login".equals(event.source.getName())) {
      switch (event.what)
      {
      case 2:
      case 5:
        // isNeedReport may run a fresh draw here, so a user who just logged in is sampled before
        // the held records are judged.
        if (isNeedReport()) {
          int size = tempReportList.size();
          for (int i = 0; i < size; ++i) {
            ReportInfo info = tempReportList.get(i);
            // Only records whose time lies in today's sample window are replayed, and the rest are
            // dropped by the clear below.
            if ((info != null) && 
              (isTodayTime(info.time))) {
              report(info);
            }
          }
          tempReportList.clear();
        } else {
          // When the user is not sampled, pending default-endpoint records are discarded, while
          // tempReportList is left as it is.
          synchronized (storedClicks) {
            storedClicks.clear();
          }
        }
        break;
      case 4:
        clearUserSample();
      }
    }
  }

  private void addInterestedThing()
  {
    EventCenter.getInstance().addObserver(this, "login", new int[] { 2, 5, 4 });
  }

  public static void setCurrentRefer(String currentRefer) {
    ClickReportServer.currentRefer = currentRefer;
  }

  public static String getCurrentRefer() {
    return currentRefer;
  }

  public static String getLaunchFrom() {
    return launchFrom;
  }

  public static void setLaunchFrom(String launchFrom) {
    ClickReportServer.launchFrom = launchFrom;
  }

  /**
   * Counts whole days from midnight 1970-01-01 in GMT+8 rather than UTC, so the day number changes
   * at GMT+8 midnight.
   */
  private static int getDaysSince1970() {
    long epochMillis = getBeijingTimeInMillis(1970, 0, 1, 0, 0, 0);
    return (int)((System.currentTimeMillis() - epochMillis) / 1000L / 60L / 60L / 24L);
  }

  private static void userSample()
  {
    // The rate comes from config with a default of 100, so roughly one user in rate is drawn each
    // day.
    reportSampleRate = QZONE_CONFIG.getConfig("ReportSetting", "TraceReportSamples", 100);
    long days = getDaysSince1970();
    long uin = LoginManager.getInstance().getUin();
    if (uin != 0L) {
      if (reportSampleRate == 0) {
        isSampled = false;
      } else {
        // Example: with rate 100 and day number 19000 the remainder is 0, so only users whose uin
        // ends in 00 are drawn that day, and the next day those ending in 01.
        int remainder = (int)(days % reportSampleRate);
        isSampled = (remainder == uin % reportSampleRate);
        QZLog.i(TAG, "抽中的尾数： " + remainder);
      }
      QZLog.i(TAG, "是否被抽中： " + isSampled);
      // The window runs from 00:00 today to hour 24, which a lenient Calendar rolls over to the
      // next midnight, all in GMT+8.
      sampleValidStartTime = getBeijingTimeInMillis(0, 0, 0);
      sampleValidEndTime = getBeijingTimeInMillis(24, 0, 0);
    }
  }

  private static long getBeijingTimeInMillis(int hour, int minute, int second) {
    return getBeijingTimeInMillis(0, 0, 0, hour, minute, second);
  }

  /**
   * Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, and 11 to 14 are HOUR_OF_DAY,
   * MINUTE, SECOND and MILLISECOND. The date is kept as today's only when year, month and day are
   * all 0.
   */
  private static long getBeijingTimeInMillis(int year, int month, int day, int hour, int minute, int second) {
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
    if ((year != 0) || (month != 0) || (day != 0)) {
      calendar.set(1, year);
      calendar.set(2, month);
      calendar.set(5, day);
    }
    calendar.set(11, hour);
    calendar.set(12, minute);
    calendar.set(13, second);
    calendar.set(14, 0);
    return calendar.getTimeInMillis();
  }

  private static void clearUserSample() {
    isSampled = false;
    sampleValidStartTime = 0L;
    sampleValidEndTime = 0L;
  }

  /**
   * The upper bound is exclusive, so a time at exactly the next midnight falls outside and forces
   * a new draw.
   */
  private static boolean isTodayTime(long time) {
    return (sampleValidStartTime != 0L) && (sampleValidEndTime != 0L) && (time >= sampleValidStartTime) && (time < sampleValidEndTime);
  }

  private static boolean isNeedReport()
  {
    // Redraws only when the current time has left the window or no window exists yet, so the draw
    // result holds for a whole GMT+8 day.
    if (!isTodayTime(System.currentTimeMillis()))
    {
      userSample();
    }
    return isSampled;
  }

  private static int getReportInterval() {
    // Config gives seconds with a default of 600, returned in millis, so by default 600000 ms.
    return QZONE_CONFIG.getConfig("ReportSetting", "TraceReportInterval", 600) * 1000;
  }

  private static int getReportUpperLimit() {
    return QZONE_CONFIG.getConfig("ReportSetting", "TraceReportCount", 20);
  }

  /**
   * Returns true when the record should not be sent now: Global is not initialized yet, or the
   * internal flag is set and the uin is 0, in which case the record is queued and a toast is
   * shown. Returns false only when Global is initialized and that queueing case does not apply.
   */
  private static boolean reportLaterOrIngore(ReportInfo info)
  {
    boolean deferred = true;
    if (Global.isInitialized()) {
      long uin = LoginManager.getInstance().getUin();
      if ((AppConfig.getInternalFlag()) && (uin == 0L)) {
        tempReportList.add(info);
        ToastUtils.show(0, Qzone.getContext(), "未登录");
      }
      else
        deferred = false;
    }
    return deferred;
  }

  private static void reportToStandardUrl(ReportInfo info) {
    synchronized (storedClicks) {
      storedClicks.add(info);
    }
    // With the internal flag set, every record flushes at once. Otherwise a record not marked
    // isReportNow flushes when the batch reaches the count limit (default 20) or the interval has
    // passed with records pending.
    if (AppConfig.getInternalFlag()) {
      startReportImediately();
    } else if (!info.isReportNow) {
      int size = storedClicks.size();
      long elapsed = SystemClock.uptimeMillis() - startTime;
      if ((size >= getReportUpperLimit()) || ((elapsed >= getReportInterval()) && (size > 0)))
        startReportImediately();
    }
    else {
      startReportImediately();
    }
  }

  private static void reportToSpecifiedUrl(ReportInfo info) {
    // The first record for a URL creates its list and sets its timer to class load, so it flushes
    // at once if the interval has already passed since then.
    if (!storedSpecifiedUrlClicks.containsKey(info.reportUrl)) {
      specifiedUrlStartTimes.put(info.reportUrl, Long.valueOf(SPECIFIED_URL_INITIAL_START_TIME));
      storedSpecifiedUrlClicks.put(info.reportUrl, new ArrayList());
    }
    synchronized (storedSpecifiedUrlClicks) {
      ((ArrayList)storedSpecifiedUrlClicks.get(info.reportUrl)).add(info);
    }
    if (AppConfig.getInternalFlag()) {
      startReportToSpecifiedUrlImmediately(info.reportUrl);
    } else if (!info.isReportNow) {
      int size = ((ArrayList)storedSpecifiedUrlClicks.get(info.reportUrl)).size();
      long elapsed = SystemClock.uptimeMillis() - specifiedUrlStartTimes.get(info.reportUrl).longValue();
      if ((size >= getReportUpperLimit()) || ((elapsed >= getReportInterval()) && (size > 0)))
        startReportToSpecifiedUrlImmediately(info.reportUrl);
    }
    else {
      startReportToSpecifiedUrlImmediately(info.reportUrl);
    }
  }

  public static void startReportImediately() {
    // The emptiness check is a fast path; the copy, clear and timer reset happen together under
    // the lock so records added meanwhile go to the next batch.
    if (!storedClicks.isEmpty()) {
      ArrayList list = null;
      synchronized (storedClicks) {
        list = new ArrayList(storedClicks);
        storedClicks.clear();
        startTime = SystemClock.uptimeMillis();
      }
      // The runnable gets its own copy, so later adds to storedClicks cannot change a batch in
      // flight.
      HeavyThreadPool.getHeavyThreadPool().submit(new ReportRunnable(list));
    }
  }

  public static void startReportToSpecifiedUrlImmediately(String url) {
    // Returns without work for an empty URL, a URL never seen, or a URL whose list is empty.
    if ((!TextUtils.isEmpty(url)) && (storedSpecifiedUrlClicks.get(url) != null) && (!((ArrayList)storedSpecifiedUrlClicks.get(url)).isEmpty())) {
      ArrayList list = null;
      synchronized (storedSpecifiedUrlClicks) {
        list = new ArrayList(storedSpecifiedUrlClicks.get(url));
        ((ArrayList)storedSpecifiedUrlClicks.get(url)).clear();
        specifiedUrlStartTimes.put(url, Long.valueOf(SystemClock.uptimeMillis()));
      }
      HeavyThreadPool.getHeavyThreadPool().submit(new ReportRunnable(list, url));
    }
  }

  /**
   * Every overload below and the binder route here, and this method does nothing but write a debug
   * log when debug logging is on.
   */
  public static void report(ReportInfo info) {
    if (QZLog.isDebug()) {
      QZLog.d(TAG, "不上报了 后台改为上报MTA");
    }
  }

  public static void report(int actionType) {
    report(new ReportInfo(actionType));
  }

  public static void report(String actionType, String subactionType, String reserves) {
    ReportInfo info = new ReportInfo();
    info.actionType = actionType;
    info.subactionType = subactionType;
    info.reserves = reserves;
    report(info);
  }

  public ClickReportServer getInstance() {
    return instance;
  }

  public static void reportTotalForegroundTime() {
    ReportInfo info = new ReportInfo();
    info.actionType = String.valueOf(12);
    info.subactionType = String.valueOf(2);
    // Foreground time in whole seconds, truncated: 90500 ms since foregroundTime gives "90".
    info.info = String.valueOf((System.currentTimeMillis() - QZoneClickReportConfig.foregroundTime) / 1000L);
    // Marked as unsampled, so it reads as a full report in the internal toast text.
    info.isNeedSample = false;
    report(info);
  }

  static final class ReportBinder extends IClickReport.Stub
  {
    /**
     * Creates the binder lazily on first get and then returns the same one; the Void argument is
     * unused.
     */
    private static final Singleton<ReportBinder, Void> sSingleton = new Singleton<ReportBinder, Void>()
    {
      {
        Zygote.class.getName();
      }

      @Override
      protected ReportBinder create(Void v)
      {
        return new ReportBinder();
      }
    };

    ReportBinder()
    {
      Zygote.class.getName();
    }

    @Override
    public void report(ReportInfo info)
      throws RemoteException
    {
      // Binder calls from other processes end in the same static report path as local calls.
      ClickReportServer.report(info);
    }

    public static ClickReportServer.ReportBinder getInstance()
    {
      return sSingleton.get(null);
    }
  }

  public static final class ClickReportProvider
    implements ServiceProvider<ReportBinder>
  {
    public ClickReportProvider()
    {
      Zygote.class.getName();
    }

    @Override
    public ReportBinder get(Context context)
    {
      // The context is ignored, and every caller gets the shared binder.
      return ClickReportServer.ReportBinder.getInstance();
    }
  }

  public static class ReportRunnable
    implements Runnable
  {
    private static final int MAX_TRY_COUNT = 1;
    private static final int MAX_FIVE_MINUTE_TRY = 3;
    /**
     * init sets inited even when JSON building fails, so a retried run never rebuilds the body.
     */
    boolean inited = false;
    boolean successed = false;

    /**
     * Stays null when the list was empty or JSON failed, and run then returns without posting.
     */
    String body = null;
    /**
     * Failed attempts in the current run; at 2 the run reschedules itself.
     */
    int tryCount = 0;
    /**
     * Number of five-minute reschedules so far; once it passes 3 the loop no longer runs.
     */
    int fiveMinTry = 0;
    private final int REPORT_CODE_SUCCESS = 1001;
    private final int REPORT_CODE_UNSUPPORTED_ENCODING = 1002;
    private final int REPORT_CODE_CLIENT_PROTOCOL = 1003;
    private final int REPORT_CODE_IO_EXCEPTION = 1004;
    private final int REPORT_CODE_SECURITY_EXCEPTION = 1005;
    private final int REPORT_CODE_UNKNOWN_THROWABLE = 1006;

    String message = "";
    /**
     * HTTP status of the last response, or one of the 100x codes below for a null response or an
     * exception, and -1 before any attempt.
     */
    int reportCode = -1;
    ArrayList<ReportInfo> listToSend = null;
    String clickReportUrl;

    public ReportRunnable(ArrayList<ReportInfo> listToSend) {
      Zygote.class.getName();
      this.listToSend = listToSend;
    }

    public ReportRunnable(ArrayList<ReportInfo> listToSend, String clickReportUrl) {
      Zygote.class.getName();
      this.listToSend = listToSend;
      this.clickReportUrl = clickReportUrl;
    }

    private void init() {
      if (this.inited) {
        return;
      }

      if (this.listToSend.isEmpty()) {
        QZLog.e(ClickReportServer.TAG, "listToSend is empty.");
        return;
      }
      ArrayList<ReportInfo> list = this.listToSend;

      // Body shape: count, qua, device_info, uin, and data as an array of each record's toJSON
      // output.
      JSONObject object = new JSONObject();
      try {
        object.put("count", list.size());
        object.put("qua", Qzone.getQua());
        object.put("device_info", Envi.app().devInfo());
        object.put("uin", LoginManager.getInstance().getUin());

        QZLog.d(ClickReportServer.TAG, "uin:" + LoginManager.getInstance().getUin() + ", qua:" + Qzone.getQua() + ", ReportInfo count: " + list.size());

        JSONArray array = new JSONArray();

        for (ReportInfo info : list) {
          array.put(info.toJSON());
          QZLog.d(ClickReportServer.TAG, "ReportInfo, actionType:" + info.actionType + ", subactionType:" + info.subactionType + ", reserves:" + info.reserves);
          // The internal toast text is built only for a batch of one record.
          if ((AppConfig.getInternalFlag()) && (list.size() == 1)) {
            this.message = ("点击统计上报信息: " + info.actionType + ", " + info.subactionType + ", " + info.reserves + ", ");
            if (info.isNeedSample)
              this.message += ("抽样上报, 1/" + ClickReportServer.reportSampleRate + ", ");
            else {
              this.message += "全量上报, ";
            }
          }
        }
        object.put("data", array);
      } catch (JSONException e) {
        object = null;
        QZLog.e(ClickReportServer.TAG, "JSONException when send click report.", e);
      }
      if (object != null) {
        this.body = object.toString();
      }
      this.inited = true;
      // Counts each body build under click.cgi.count, including one whose JSON failed.
      ReportProxy.getInstance().reportCustomKv("click.cgi.count", "ret", "0");
    }

    /**
     * Groups records by tableType into one REPORT_INFO per table 0, 1, 4 and 5; null records,
     * records whose toMap gives null, and other table types are dropped.
     */
    private ArrayList<REPORT_INFO> processReportInfoList() {
      ArrayList list = new ArrayList();

      if (this.listToSend.isEmpty()) {
        QZLog.e(ClickReportServer.TAG, "listToSend is empty.");
        return list;
      }
      if ((AppConfig.getInternalFlag()) && (this.listToSend.size() == 1)) {
        ReportInfo first = this.listToSend.get(0);
        this.message = ("点击统计上报信息: " + first.actionType + ", " + first.subactionType + ", " + first.reserves + ", ");
        if (first.isNeedSample)
          this.message += ("抽样上报, 1/" + ClickReportServer.reportSampleRate + ", ");
        else {
          this.message += "全量上报, ";
        }
        ToastUtils.show(0, Qzone.getContext(), this.message);
      }

      ReportInfos infos = new ReportInfos();

      for (ReportInfo info : this.listToSend) {
        // Each continue inside the switch skips to the next record, not out of the switch.
        if (info == null) continue;
        switch (info.tableType) {
        case 0:
          if (infos.qzone_read.info == null) continue;
          Map readMap = info.toMap();
          if (readMap == null) continue; infos.qzone_read.info.add(readMap);

          break;
        case 1:
          if (infos.qzone_push.info == null) continue;
          Map pushMap = info.toMap();
          if (pushMap == null) continue; infos.qzone_push.info.add(pushMap);

          break;
        case 4:
          if (infos.qzone_source_from.info == null) continue;
          Map sourceFromMap = info.toMap();
          if (sourceFromMap == null) continue; infos.qzone_source_from.info.add(sourceFromMap);

          break;
        case 5:
          if (infos.qzone_mini_video.info == null) continue;
          Map miniVideoMap = info.toMap();
          // Falling into the empty 2 and 3 cases has no effect.
          if (miniVideoMap == null) continue; infos.qzone_mini_video.info.add(miniVideoMap);
        case 2:
        case 3:
        }

      }

      // Output order is read, push, source_from, mini_video, and tables with no records are left
      // out.
      if ((infos.qzone_read.info != null) && (!infos.qzone_read.info.isEmpty())) {
        list.add(infos.qzone_read);
      }
      if ((infos.qzone_push.info != null) && (!infos.qzone_push.info.isEmpty())) {
        list.add(infos.qzone_push);
      }
      if ((infos.qzone_source_from.info != null) && (!infos.qzone_source_from.info.isEmpty())) {
        list.add(infos.qzone_source_from);
      }
      if ((infos.qzone_mini_video.info != null) && (!infos.qzone_mini_video.info.isEmpty())) {
        list.add(infos.qzone_mini_video);
      }

      return list;
    }

    @Override
    public void run() {
      if (TextUtils.isEmpty(this.clickReportUrl)) {
        // A runnable created without a URL uses the configured TraceReportURL, falling back to the
        // report host's client_report_statis path.
        this.clickReportUrl = ClickReportServer.QZONE_CONFIG.getConfig("ReportSetting", "TraceReportURL", "http://" + QzoneConfig.getReportHost() + "/cgi-bin/client/client_report_statis");
      }
      init();
      if ((TextUtils.isEmpty(this.clickReportUrl)) || (TextUtils.isEmpty(this.body))) {
        return;
      }

      QZLog.i(ClickReportServer.TAG, "start report thread.");
      // Each run makes at most two attempts before rescheduling itself. Trace with every post
      // failing: runs with fiveMinTry 0, 1, 2 and 3 each fail twice and reschedule, bringing it to
      // 4, and the fifth run skips the loop and logs the final code, so eight posts in all.
      while ((!this.successed) && (this.fiveMinTry <= 3))
      {
        // after repeated failures, retry the whole report five minutes later
        if (this.tryCount > 1) {
          // Resubmits this same object, so body, message, fiveMinTry and the reset tryCount carry
          // over to the later run.
          HeavyThreadPool.getHeavyThreadPool().submit(this, Integer.valueOf(300000));
          ++this.fiveMinTry;
          this.tryCount = 0;
          return;
        }
        try {
          // The JSON body is zipped before posting, while the debug log below shows it
          // uncompressed.
          HttpResponse response = HttpUtils.executeHttpPost(Qzone.getContext(), this.clickReportUrl, new ByteArrayEntity(Compress.zip(this.body)));
          if (QZLog.isDebug()) {
            QZLog.d(ClickReportServer.TAG, "点击上报内容: " + this.body);
          }
          if (response != null) {
            this.reportCode = response.getStatusLine().getStatusCode();
            // Only status 200 counts as success: records are recycled and the list is cleared, so
            // they must not be used after this.
            if (response.getStatusLine().getStatusCode() == 200) {
              for (ReportInfo info : this.listToSend) {
                info.recycle();
              }
              this.listToSend.clear();
              this.successed = true;
              QZLog.i(ClickReportServer.TAG, "report success.");
              if (AppConfig.getInternalFlag())
                ToastUtils.show(0, Qzone.getContext(), this.message + "上报成功");
            }
            else {
              QZLog.e(ClickReportServer.TAG, "HttpStatus error when report : " + response.getStatusLine().getStatusCode());
              if (AppConfig.getInternalFlag())
                ToastUtils.show(0, Qzone.getContext(), this.message + "上报失败, error code:" + response.getStatusLine().getStatusCode());
              // A non-200 status counts as a failed attempt just like a thrown exception.
              ++this.tryCount;
            }
          } else {
            this.reportCode = 1001;
          }
        } catch (UnsupportedEncodingException e) {
          ++this.tryCount;
          this.reportCode = 1002;
          QZLog.w(ClickReportServer.TAG, "exception when report:UnsupportedEncodingException", e);
        } catch (ClientProtocolException e) {
          ++this.tryCount;
          this.reportCode = 1003;
          QZLog.w(ClickReportServer.TAG, "exception when report:ClientProtocolException", e);
        } catch (IOException e) {
          ++this.tryCount;
          this.reportCode = 1004;
          QZLog.w(ClickReportServer.TAG, "exception when report:IOException", e);
        } catch (SecurityException e) {
          ++this.tryCount;
          this.reportCode = 1005;
          QZLog.w(ClickReportServer.TAG, "exception when report:SecurityException", e);
        } catch (Throwable e) {
          ++this.tryCount;
          this.reportCode = 1006;
          QZLog.w(ClickReportServer.TAG, "exception when report:Throwable", e);
        }
      }
      // The result is recorded once, on success or after the last reschedule, not on intermediate
      // runs that end in a reschedule.
      if ((this.successed) || (this.fiveMinTry > 3)) {
        QZLog.i(ClickReportServer.TAG, "report ret=" + this.reportCode);
        ReportProxy.getInstance().reportCustomKv("click.cgi.ret", "ret", String.valueOf(this.reportCode));
      }
    }

    /**
     * Holds one REPORT_INFO per table type, each starting with an empty list that
     * processReportInfoList fills.
     */
    class ReportInfos {
      REPORT_INFO qzone_read;
      REPORT_INFO qzone_push;
      REPORT_INFO qzone_source_from;
      REPORT_INFO qzone_mini_video;

      ReportInfos()
      {
        Zygote.class.getName();
        this.qzone_read = new REPORT_INFO(0, new ArrayList());
        this.qzone_push = new REPORT_INFO(1, new ArrayList());
        this.qzone_source_from = new REPORT_INFO(4, new ArrayList());
        this.qzone_mini_video = new REPORT_INFO(5, new ArrayList());
      }
    }
  }
}
