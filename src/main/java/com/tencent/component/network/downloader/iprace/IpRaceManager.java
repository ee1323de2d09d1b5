/*
 * Races HTTP HEAD requests against candidate IP routes for a download URL's domain and keeps the
 * first route that answers. runIpRace queues the work on one handler thread, so races run one at a
 * time. doIpRace filters the URL and checks for a still-valid earlier result, then
 * doIpRaceProccess tries the route groups port by port. Each group starts one thread per route;
 * those threads hand RaceResult objects back through mBlockQueue, which do1GIpRaceProccess polls
 * until a route answers 200 or time runs out. A winner goes either to ConfigManager's best
 * strategy or to mRaceResultMap, which is persisted as Base64 of a marshalled Parcel in
 * SharedPreferences.
 */
package com.tencent.component.network.downloader.iprace;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.component.network.downloader.common.IPInfo;
import com.tencent.component.network.downloader.common.Utils;
import com.tencent.component.network.downloader.strategy.DownloadConnectionReuseStrategy;
import com.tencent.component.network.downloader.strategy.DownloadRedirectStrategy;
import com.tencent.component.network.module.base.QDLog;
import com.tencent.component.network.utils.HttpUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.ClientProtocolException;
import org.apache.support.commons.codec.binary.Base64;
import org.apache.support.http.HttpResponse;
import org.apache.support.http.StatusLine;
import org.apache.support.http.client.HttpClient;
import org.apache.support.http.client.methods.HttpHead;
import org.apache.support.http.conn.ClientConnectionManager;
import org.apache.support.http.impl.client.AbstractHttpClient;
import org.apache.support.http.protocol.HttpContext;

public class IpRaceManager
{
  public static final int ERROR_NETWORK = -2;
  public static final int ERROR_TIMEOUT = -3;
  public static final int FAILURE = -1;
  public static final int SUCCESS = 0;
  /**
   * Set once by init; getInstance returns null until init has run.
   */
  private static IpRaceManager sIpRaceManager = null;
  private static Object mInitLock = new Object();
  private HandlerThread mMainThread;
  private Handler mHandle;
  private Context mContext;
  private ConfigManager mCfgMgr;
  /**
   * Written by the per-route race threads and drained by the handler thread; capacity 32, so offer
   * drops results once it is full.
   */
  private BlockingQueue<RaceResult> mBlockQueue;
  /**
   * Cache of winning routes keyed by ConfigManager's domain cache key, used only when raceUse() is
   * false; each change made in doIpRace and onIpRaceSuccess is followed by saveIpraceConfig.
   */
  private Map<String, RaceResult> mRaceResultMap = null;
  private ReportManager mReportMgr;
  private SharedPreferences mSetting;

  public IpRaceManager(Context context)
  {
    mContext = context;
    mCfgMgr = new ConfigManager(mContext);
    mReportMgr = new ReportManager();
    // Races run on this one looper thread, so doIpRace calls never overlap and the shared queue
    // has a single consumer.
    mMainThread = new HandlerThread("ip_race_main");
    mMainThread.start();
    mHandle = new Handler(mMainThread.getLooper());
    mBlockQueue = new ArrayBlockingQueue(32);
    mRaceResultMap = new HashMap();
    // Without a context no preferences exist, so load and save do nothing and the result map lives
    // in memory only.
    if (mContext != null) {
      mSetting = mContext.getSharedPreferences("downlod_iprace", 0);
    }
    loadIpraceConfig();
  }

  private String getTag() {
    return "IpRaceManager";
  }

  /**
   * Double-checked under mInitLock so concurrent callers create one instance; later calls ignore
   * their context.
   */
  public static void init(Context context) {
    if (sIpRaceManager == null)
      synchronized (mInitLock) {
        if (sIpRaceManager == null)
          sIpRaceManager = new IpRaceManager(context);
      }
  }

  public static IpRaceManager getInstance()
  {
    return sIpRaceManager;
  }

  public void reportUseIpType(int type)
  {
    mReportMgr.report("Download_IP_Type", type);
  }

  /**
   * Returns whether the task was queued, not the race outcome; exceptions thrown by the race are
   * only logged.
   */
  public boolean runIpRace(final String url) {
    return this.mHandle.post(new Runnable()
    {
      public void run()
      {
        try
        {
          IpRaceManager.this.doIpRace(url);
        } catch (Exception e) {
          QDLog.e(IpRaceManager.this.getTag(), "doIpRace Exception " + url, e);
        }
      }
    });
  }

  /**
   * Returns 0 when racing is disabled, not needed or already covered by a valid earlier result, -1
   * on bad input or missing configuration, and otherwise the outcome of doIpRaceProccess.
   */
  private int doIpRace(String url) {
    int ret = 0;

    if (!this.mCfgMgr.raceEnable()) {
      QDLog.d(getTag(), "ip race is disable !!");
      return ret;
    }
    if (TextUtils.isEmpty(url)) {
      QDLog.d(getTag(), "url is empty !!");
      return -1;
    }
    int port = Utils.getPort(url);
    // Only URLs with no valid explicit port, or with port 80, are raced; port 8080, for example,
    // returns 0 here without racing.
    if ((Utils.isPortValid(port)) && (port != 80))
    {
      return ret;
    }
    String domain = Utils.getDomin(url);
    if (TextUtils.isEmpty(domain)) {
      QDLog.d(getTag(), "domain is empty !!, url: " + url);
      return -1;
    }
    if (!this.mCfgMgr.inDomainList(domain)) {
      return ret;
    }
    int reason;
    String domainWithPort = Utils.getDominWithPort(url);
    if (TextUtils.isEmpty(domainWithPort)) {
      QDLog.d(getTag(), "domainWithPort is empty, url: " + url);
      return -1;
    }
    // Done before raceUse and needReRunBestStrategy so both answer for this URL and domain.
    this.mCfgMgr.resetConfigManager(url, domain);
    if (this.mCfgMgr.raceUse()) {
      IPInfo bestIpInfo = new IPInfo();
      reason = this.mCfgMgr.needReRunBestStrategy(bestIpInfo);
      // A non-negative reason means the stored best strategy is kept; a negative one is the reason
      // logged when the race begins.
      if (reason >= 0) {
        QDLog.d(getTag(), domainWithPort + " race success result(" + bestIpInfo.toString() + ") in bestStrategy");
        return ret;
      }
    } else {
      // -4 is the reason logged for a missing or expired entry in mRaceResultMap.
      reason = -4;
      String key = this.mCfgMgr.getDomainCacheKey(domainWithPort);
      RaceResult result = this.mRaceResultMap.get(key);
      if ((result != null) && (raceResultValid(result))) {
        QDLog.d(getTag(), domainWithPort + " race success result(" + result.ipInfo.toString() + ") in RaceResultMap");
        return ret;
      }
      // Drops the expired entry and persists the map so it is not loaded again.
      if (this.mRaceResultMap.containsKey(key)) {
        this.mRaceResultMap.remove(key);
        saveIpraceConfig();
      }
    }
    RaceRouteGroupMap raceRouteGrpMap = this.mCfgMgr.getRaceRouteGroupMap(url, domain);
    if (raceRouteGrpMap == null) {
      QDLog.d(getTag(), "get " + domain + " RaceRouteGroupMap error");
      return -1;
    }

    QDLog.i(getTag(), domain + " begin http race, reason=" + reason);
    ret = doIpRaceProccess(url, domain, raceRouteGrpMap);
    return ret;
  }

  /**
   * Valid while the age of timeStamp is below getDownloadIPExpired; a null result is never valid.
   */
  private boolean raceResultValid(RaceResult result) {
    return (result != null) && (System.currentTimeMillis() - result.timeStamp < this.mCfgMgr.getDownloadIPExpired());
  }

  private int doIpRaceProccess(String url, String domain, RaceRouteGroupMap routeGroupMap)
  {
    int[] supportPorts = null;
    if (routeGroupMap != null) supportPorts = routeGroupMap.getSupportPorts();
    if (supportPorts != null) {
      RaceResult result = new RaceResult();
      long startTime = System.currentTimeMillis();
      // Ports are tried in the order getSupportPorts gives, stopping at the first group whose race
      // returns a non-negative value.
      int[] ports = supportPorts; int count = ports.length; for (int index = 0; index < count; index++) { int port = ports[index];
        if (do1GIpRaceProccess(url, routeGroupMap.get(port), result) < 0) {
          QDLog.i(getTag(), "do1GIpRaceProccess " + domain + ":" + port + " error, continue");
        } else {
          break;
        }
      }

      int costTime = (int)(System.currentTimeMillis() - startTime);
      if ((result.ret == 0) && (result.ipInfo != null)) {
        return onIpRaceSuccess(url, domain, costTime, result);
      }
      // Failures are split by elapsed time: with two groups the race counts as a timeout (-3) only
      // if it took longer than twice IPRACE_TIMEOUT, otherwise as a network error (-2).
      if (costTime > routeGroupMap.size() * ConfigManager.IPRACE_TIMEOUT)
        return onIpRaceFailure(url, domain, costTime, -3);
      return onIpRaceFailure(url, domain, costTime, -2);
    }

    QDLog.e(getTag(), "get " + domain + " support ports error");
    return -1;
  }

  /**
   * Reports the detailed code with the elapsed time but returns -1 to the caller.
   */
  private int onIpRaceFailure(String url, String domain, int costTime, int ret) {
    QDLog.e(getTag(), "ip race " + domain + " failed " + ret);
    this.mReportMgr.report("Download_IPRace_Ret", ret, costTime);
    return -1;
  }

  private int onIpRaceSuccess(String url, String domain, int costTime, RaceResult result) {
    IPInfo ipInfo = result.ipInfo;
    String domainWithPort = Utils.getDominWithPort(url);
    String key = this.mCfgMgr.getDomainCacheKey(domainWithPort);

    this.mReportMgr.report("Download_IPRace_Ret", 0, costTime);
    this.mReportMgr.report("Download_IPRace_ResultType", ipInfo.type);
    // The winner is stored in one place only: with raceUse it goes to the best strategy and any
    // cached map entry is removed, otherwise it replaces the map entry.
    if (this.mCfgMgr.raceUse()) {
      QDLog.i(getTag(), "update " + domain + " => " + ipInfo.toString() + " to BestStrategy");
      this.mCfgMgr.updateBestStrategy(url, domain, ipInfo);
      if (this.mRaceResultMap.containsKey(key)) {
        this.mRaceResultMap.remove(key);
        saveIpraceConfig();
      }
    } else {
      QDLog.i(getTag(), "update " + domain + " => " + ipInfo.toString() + " to RaceResultMap");
      this.mRaceResultMap.put(key, result);
      saveIpraceConfig();
    }return 0;
  }

  private void stopIpRace(HttpRaceRequest[] requests)
  {
    for (int i = 0; i < requests.length; i++)
      requests[i].close();
  }

  /**
   * Builds one request per route and starts each on its own thread; threads post to mBlockQueue
   * and are never joined, so stopIpRace is the only way to cut them short.
   */
  private HttpRaceRequest[] startIpRace(String url, RaceRouteGroup routeGroup)
  {
    int len = routeGroup.size();
    HttpRaceRequest[] requests = new HttpRaceRequest[len];
    for (int i = 0; i < requests.length; i++)
      requests[i] = new HttpRaceRequest(url, routeGroup.get(i));
    Thread[] arrThread = new Thread[len];
    for (int i = 0; i < arrThread.length; i++)
      arrThread[i] = new Thread((Runnable)requests[i], "ip_race_tmp_" + i);
    for (int i = 0; i < arrThread.length; i++)
      try {
        arrThread[i].start();
      } catch (Exception e) {
      }
    return requests;
  }

  private void ThreadSleep(long time) {
    try {
      Thread.currentThread(); 
		Thread.sleep(time);
    } catch (InterruptedException e) {
    }
  }

  /**
   * Returns 0 with result filled from the first route that answered 200, -3 when IPRACE_TIMEOUT
   * ran out, or -2 when every route in the group answered without success.
   */
  private int do1GIpRaceProccess(String url, RaceRouteGroup routeGroup, RaceResult result) {
    int ret = 0;
    // Clearing first discards answers from earlier groups that arrived before this race started.
    this.mBlockQueue.clear();
    HttpRaceRequest[] requests = startIpRace(url, routeGroup);

    RaceResult r = null;
    // Decreased by 30 ms each round, so the loop runs at most IPRACE_TIMEOUT / 30 rounds, rounded
    // up.
    long timeure = ConfigManager.IPRACE_TIMEOUT;

    int j = 0;
    int len = requests.length;
    // poll every 30ms until one route succeeds, all routes have answered or the time is up
    while (timeure > 0L) {
      // j counts answers from this group; with three routes that all failed, the round after j
      // reaches 3 returns -2 without waiting out the timeout.
      if (j >= len) {
        return -2;
      }
      timeure -= 30L;
      ThreadSleep(30L);
      if (!this.mBlockQueue.isEmpty())
      {
        RaceResult rtmp = null;
        do {
          RaceResult temp = this.mBlockQueue.poll();
          if (temp == null)
            break;
          // An answer whose route is not in this group is left over from an earlier group.
          if (routeGroup.indexOf(temp.ipInfo) < 0)
            continue;
          j++;
          if (temp.ret != 0)
            continue;
          r = temp;
          break;
        }
        while (true);

        // r is only ever set to a successful answer, so a non-null r means a winner was found.
        if ((r != null) && (r.ret == 0)) {
          break;
        }
        // rtmp stays null, so a round without a winner leaves r null.
        r = rtmp;
      }
    }

    // Aborts the HEAD requests still running so their threads finish early.
    stopIpRace(requests);

    // Fields are copied because result belongs to the caller and is reused across port groups.
    if ((r != null) && (routeGroup.indexOf(r.ipInfo) >= 0)) {
      result.ret = r.ret;
      result.costTime = r.costTime;
      result.ipInfo = r.ipInfo;
      result.timeStamp = r.timeStamp;
    }
    else if (timeure <= 0L)
      ret = -3;
    else {
      ret = -2;
    }
    return ret;
  }

  private int cleanExpiredRaceResult() {
    List keys = new ArrayList();
    // Expired keys are collected first and removed afterwards, since removing inside the keySet
    // loop would throw ConcurrentModificationException.
    for (String key : mRaceResultMap.keySet()) {
      RaceResult result = mRaceResultMap.get(key);
      if (!raceResultValid(result)) {
        keys.add(key);
      }
    }
    for (String key : (List<String>) keys) {
      mRaceResultMap.remove(key);
    } return keys.size();
  }

  private void loadIpraceConfig() {
    if (mSetting != null) {
      mRaceResultMap.clear();
      String ret = mSetting.getString("download_iprace_result", null);
      if (ret == null)
        return;
      Parcel in = null;
      try {
        // Reverses saveIpraceConfig: Base64 text to marshalled bytes to a Parcel, read back into
        // the map with the app class loader.
        byte[] bin = Base64.decodeBase64(ret);
        in = Utils.unmarshall(bin);
        in.readMap(mRaceResultMap, mContext.getClassLoader());
      } catch (Throwable t) {
        // A failure is only logged; the map then keeps whatever entries were read before it.
        QDLog.e(getTag(), "load iprace result map", t);
      } finally {
        if (in != null)
          in.recycle();
      }
      // Entries that expired while stored are purged, and the trimmed map is written back.
      if (cleanExpiredRaceResult() > 0)
        saveIpraceConfig();
    }
  }

  private void saveIpraceConfig() {
    if (mSetting != null) {
      // Expired entries are purged before each write so they are never persisted.
      cleanExpiredRaceResult();
      Parcel out = null;
      try {
        out = Parcel.obtain();
        out.writeMap(mRaceResultMap);
        byte[] bin = out.marshall();
        String ret = new String(Base64.encodeBase64(bin));
        // commit writes synchronously, on the handler thread.
        mSetting.edit().putString("download_iprace_result", ret).commit();
      } catch (Exception e) {
        QDLog.e(getTag(), "save iprace result map", e);
      } finally {
        if (out != null)
          out.recycle();
      }
    }
  }

  /**
   * One race outcome: ret 0 means the route answered 200, ipInfo is the route, and timeStamp is
   * the finish time used for expiry.
   */
  private static class RaceResult
    implements Parcelable
  {
    public static final Parcelable.Creator<RaceResult> CREATOR = new Parcelable.Creator()
    {
      public IpRaceManager.RaceResult createFromParcel(Parcel in) {
        return new IpRaceManager.RaceResult(in);
      }

      public IpRaceManager.RaceResult[] newArray(int size)
      {
        return new IpRaceManager.RaceResult[size];
      }
    };
    public long costTime = 0L;
    public long timeStamp = 0L;
    public IPInfo ipInfo = null;
    public int ret = -1;

    public RaceResult() {
      this.ret = -1;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing either order breaks
     * results already stored in preferences.
     */
    public RaceResult(Parcel parcel) {
      this.ret = -1;
      this.ret = parcel.readInt();
      this.costTime = parcel.readLong();
      this.timeStamp = parcel.readLong();
      this.ipInfo = ((IPInfo)parcel.readParcelable(IPInfo.class.getClassLoader()));
    }

    public int describeContents() {
      return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
      out.writeInt(this.ret);
      out.writeLong(this.costTime);
      out.writeLong(this.timeStamp);
      out.writeParcelable(this.ipInfo, flags);
    }
  }

  private class HttpRaceRequest
    implements Runnable
  {
    public final int MAX_CONNECTION = 4;
    public final int MAX_CONNECTION_PER_ROUTE = 4;
    public final long TIME_TO_LIVE = 120L;
    public final TimeUnit TIME_TO_LIVE_UNIT = TimeUnit.SECONDS;
    private HttpClient mHttpClient;
    private String mUrl = null;
    private String mRealUrl = null;
    private String mDomain = null;
    private IPInfo mRaceRoute = null;
    private HttpHead mRequest = null;

    public HttpRaceRequest(String url, IPInfo racers)
    {
      this.mUrl = url;
      this.mRealUrl = url;
      this.mRaceRoute = racers;
    }

    /**
     * detectProccess always returns a result and any Throwable becomes a failure result for the
     * same route, so each started request offers one answer to the queue.
     */
    public void run()
    {
      IpRaceManager.RaceResult result = null;
      try {
        RaceResult result1 = detectProccess(this.mUrl, this.mRaceRoute);
        if (result1 != null){
          result = result1;
          return;
        }

      }
      catch (Throwable e) {
        result = new RaceResult();
        result.ret = -1;
        result.ipInfo = this.mRaceRoute;
        return;
      } finally {
        if (result != null)
          IpRaceManager.this.mBlockQueue.offer(result);
      }
      
    }

    public void close() {
      if (this.mRequest != null)
        this.mRequest.abort();
    }

    /**
     * Pool settings use literal values equal to the MAX_CONNECTION, MAX_CONNECTION_PER_ROUTE and
     * TIME_TO_LIVE fields.
     */
    private HttpClient createHttpClient() {
      HttpUtils.ClientOptions clientOptions = new HttpUtils.ClientOptions();
      clientOptions.multiConnection = true;
      clientOptions.maxConnection = 4;
      clientOptions.maxConnectionPerRoute = 4;
      clientOptions.timeToLive = 120L;
      clientOptions.timeToLiveUnit = this.TIME_TO_LIVE_UNIT;
      HttpClient httpClient = HttpUtils.createHttpClient(clientOptions);
      initHttpClient(httpClient);
      return httpClient;
    }

    private void initHttpClient(HttpClient httpClient) {
      if ((httpClient != null) && ((httpClient instanceof AbstractHttpClient))) {
        ((AbstractHttpClient)httpClient).setReuseStrategy(new DownloadConnectionReuseStrategy());
        ((AbstractHttpClient)httpClient).setRedirectStrategy(new DownloadRedirectStrategy());
      }
    }

    private void paraseHttpUrl(String url, IPInfo routerInfo) {
      this.mDomain = Utils.getDomin(url);
      String domainWithPort = Utils.getDominWithPort(url);int port = routerInfo.port;String ip = routerInfo.ip;
      // Addresses with two or more colons are taken as IPv6 and leave mRealUrl unchanged.
      if (Utils.count(ip, ':') < 2) {
        if (!Utils.isPortValid(port)) {
          port = 80;
        }
        ip = ip + ":" + port;
        if (!TextUtils.isEmpty(domainWithPort)) {
          this.mRealUrl = this.mRealUrl.replaceFirst(domainWithPort, ip);
        }
      }
    }

    /**
     * Returns 0 only for a 200 response to the HEAD request; any other status, a null client or
     * request, or any exception gives -1.
     */
    private int httpRaceProccess(String url, IPInfo routerInfo)
    {
      int ret = -1;
      try {
        paraseHttpUrl(url, routerInfo);
        this.mHttpClient = createHttpClient();
        if (this.mHttpClient == null) {
          QDLog.e(getTag(), "createHttpClient failed " + routerInfo.toString() + " , url: " + url);
        }
        else {
          this.mRequest = null;
          try {
            // Kept in a field so close() from the racing thread can abort it.
            this.mRequest = HttpUtils.createHttpHead(mContext, this.mDomain, this.mRealUrl, null, null);
          }
          catch (MalformedURLException e)
          {
            this.mRequest = null;
            QDLog.e(getTag(), "createHttpHead failed" + routerInfo.toString() + " , url: " + url, e);
          }if (this.mRequest != null) {
            HttpResponse response = null;
            HttpContext httpContext = HttpUtils.createHttpContext();
            try {
              QDLog.i(getTag(), "begin http race " + routerInfo.toString() + " , url: " + url);
              response = this.mHttpClient.execute(this.mRequest, httpContext);
            } catch (ClientProtocolException e) {
              QDLog.e(getTag(), "http execute failed " + routerInfo.toString() + " , url: " + url, e);
            } catch (IOException e) {
              QDLog.e(getTag(), "http execute failed " + routerInfo.toString() + " , url: " + url, e);
            }

            if (response != null) {
              StatusLine statusCode = response.getStatusLine();
              if (statusCode != null) {
                int code = statusCode.getStatusCode();
                if (200 == code) {
                  QDLog.i(getTag(), "http race success " + routerInfo.toString() + " , url: " + url);
                  ret = 0;
                }
              }
            }
          }
        }
      } catch (Exception e) {
      }
      return ret;
    }

    /**
     * Times the race, shuts down the client's connection manager to free its connections, and
     * stamps the result with the finish time used for expiry.
     */
    private IpRaceManager.RaceResult detectProccess(String url, IPInfo config)
    {
      IpRaceManager.RaceResult raceResult = new IpRaceManager.RaceResult();
      long starttime = System.currentTimeMillis();
      int ret = httpRaceProccess(url, config);
      long endtime = System.currentTimeMillis();
      if (ret != 0)
        QDLog.e(IpRaceManager.this.getTag(), "http race failed " + config.toString() + " , url: " + url);
      if (this.mHttpClient != null) {
        ClientConnectionManager clientConnectionManager = this.mHttpClient.getConnectionManager();
        if (clientConnectionManager != null) {
          clientConnectionManager.shutdown();
        }
      }
      raceResult.ret = ret;
      raceResult.ipInfo = config;
      raceResult.costTime = (endtime - starttime);
      raceResult.timeStamp = System.currentTimeMillis();
      return raceResult;
    }
  }
}
