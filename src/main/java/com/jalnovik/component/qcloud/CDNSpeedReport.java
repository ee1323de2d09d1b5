/*
 * Runs a CDN speed test for a sampled share of logged-in users on mobile networks and posts the
 * result to the report host. report checks the connection and shouldReport, which refreshes the
 * GMT+8 day window and the uin-based sampling choice when needed. A sampled user then gets a
 * background job that measures a random test URL with CDNSpeedData and posts the JSON. All of this
 * shares the static flags, which a login event clears through the eagerly created instance.
 */
package com.jalnovik.component.qcloud;

import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.IObserver;

import dalvik.system.Zygote;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class CDNSpeedReport
  implements IObserver.post
{
  private static final QzoneConfig config = QzoneConfig.getInstance();
  private static boolean sampled = false;
  private static int sampleRate = 0;
  /**
   * Bounds of the current sampling day; both stay 0 until a refresh with a non-zero uin, so
   * isInSampleWindow is false until then.
   */
  private static long dayEnd = 0L;
  private static long dayStart = 0L;
  /**
   * Set only by a post answered with 200 and cleared only by resetSampling.
   */
  private static boolean reported;
  // Created eagerly so that the login observer gets registered.
  private static CDNSpeedReport instance = new CDNSpeedReport();

  private CDNSpeedReport()
  {
    Zygote.class.getName();
    registerLoginObserver();
  }

  private static boolean isInSampleWindow(long time)
  {
    return (dayStart != 0L) && (dayEnd != 0L) && (time >= dayStart) && (time < dayEnd);
  }

  public static void report()
  {
    if ((NetworkUtils.isMobileConnected(Qzone.getContext())) && (shouldReport()))
      startSpeedTest();
  }

  private static void startSpeedTest()
  {
    // The DNS lookup, download and post block, so they run on the default priority pool; the
    // report is posted even when measuring failed, just without url_state.
    PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Object>() {
      {
        Zygote.class.getName();
      }

      @Override
      public Object run(ThreadPool.JobContext context) {
        String url = CDNSpeedReport.pickTestUrl();
        CDNSpeedData data = new CDNSpeedData();
        data.measureUrl(url);
        CDNSpeedReport.postReport(data.toString());
        QZLog.d("CDNSpeedReport", data.toString());
        return null;
      }
    });
  }

  private static String pickTestUrl()
  {
    // {host} is replaced in the default list only, before it reaches getConfig; String.split drops
    // the trailing empty entry, leaving ten URLs.
    String[] urls = config.getConfig("QzoneQCloudCDN", "QCloudCDNUrls", "http://{host}/ping/t0.css|http://{host}/ping/t1.css|http://{host}/ping/t2.css|http://{host}/ping/t3.js|http://{host}/ping/t4.js|http://{host}/ping/t5.js|http://{host}/ping/t6.png|http://{host}/ping/t7.jpg|http://{host}/ping/t8.gif|http://{host}/ping/t9.zip|".replace("{host}", QzoneConfig.getReportHost())).split("\\|");
    Random random = new Random();
    return (urls != null) && (urls.length > 0) ? urls[random.nextInt(urls.length)] : "http://" + QzoneConfig.getReportHost() + "/ping/t0.css";
  }

  /**
   * Skips empty content; an encoding error stops before sending, and network errors are logged and
   * leave reported unchanged.
   */
  private static void postReport(String content)
  {
    if (!TextUtils.isEmpty(content)) {
      DefaultHttpClient client = new DefaultHttpClient();

      HttpPost post = new HttpPost("http://" + QzoneConfig.getReportHost() + "/cdn/ping.php");
      StringEntity entity;
      try {
        entity = new StringEntity(content);
        post.setEntity(entity);
      } catch (UnsupportedEncodingException e) {
        QZLog.e("CDNSpeedReport", "exception when report:UnsupportedEncodingException");
        return;
      }
      post.setHeader("Accept", "application/json");
      post.setHeader("Content-type", "application/json");

      try {
        int statusCode = client.execute(post).getStatusLine().getStatusCode();
        if (200 == statusCode)
          reported = true; 
      }
      catch (ClientProtocolException e) {
        QZLog.e("CDNSpeedReport", "exception when report:ClientProtocolException");
      } catch (IOException e) {
        QZLog.e("CDNSpeedReport", "exception when report:IOException");
      }
    }
  }

  private static boolean shouldReport() {
    long now = System.currentTimeMillis();
    if (!isInSampleWindow(now)) {
      refreshSampling();
    }
    // Refreshing does not clear reported, so after one successful post no further test runs until
    // a login event resets it.
    return (sampled) && (!reported);
  }

  private static void refreshSampling()
  {
    sampleRate = config.getConfig("QzoneQCloudCDN", "QCloudCDNSpeedTestSampleRate", 100);
    long dayIndex = getDaysSinceEpoch();
    long uin = LoginManager.getInstance().getUin();
    // Without a logged-in uin nothing is updated, so the window stays unset and the next report
    // call tries again.
    if (uin != 0L) {
      if (sampleRate == 0) {
        sampled = false;
      } else {
        // A user is sampled when the uin has the same remainder as today's day index.
        int i = (int)(dayIndex % sampleRate);
        // With rate 100 and day index 19000 the remainder is 0, so uin 123400 is sampled and uin
        // 123401 is not.
        sampled = i == uin % sampleRate;
        QZLog.i("CDNSpeedReport", "抽中的尾数： " + i);
      }
      QZLog.i("CDNSpeedReport", "是否被抽中： " + sampled);
      // Hour 24 rolls over to the next midnight, so the window spans one full GMT+8 day.
      dayStart = getTimeMillisOfDay(0, 0, 0);
      dayEnd = getTimeMillisOfDay(24, 0, 0);
    }
  }

  private static long getTimeMillisOfDay(int hour, int minute, int second) {
    return getTimeMillis(0, 0, 0, hour, minute, second);
  }

  private static long getTimeMillis(int year, int month, int day, int hour, int minute, int second) {
    // The set calls use Calendar constants YEAR, MONTH (zero-based), DAY_OF_MONTH, HOUR_OF_DAY,
    // MINUTE, SECOND and MILLISECOND; when year, month and day are all 0 the date stays today in
    // GMT+8.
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

  private static void resetSampling() {
    sampled = false;
    dayEnd = 0L;
    dayStart = 0L;
    reported = false;
  }

  private static int getDaysSinceEpoch() {
    long now = System.currentTimeMillis();
    // The base is epoch midnight in GMT+8, 28800000 ms before the epoch, so at now = 86400000 the
    // result is (86400000 + 28800000) / 86400000 = 1.
    return (int)((now - getTimeMillis(1970, 0, 1, 0, 0, 0)) / 1000L / 60L / 60L / 24L);
  }

  @Override
  public void onEventPostThread(Event event)
  {
    String sourceName = event.source.getName();
    if ("login".equals(sourceName))
      switch (event.what) {
      // Only code 4 from the login source clears the sampling state; codes 2 and 5 reach this
      // method but change nothing.
      case 4:
        resetSampling();
        break;
      }
  }

  private void registerLoginObserver()
  {
    EventCenter.getInstance().addObserver(this, "login", new int[] { 2, 5, 4 });
  }
}
