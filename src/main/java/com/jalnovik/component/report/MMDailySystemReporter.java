/*
 * Limits system event reports to at most one per distinct key per calendar day for each uin. The
 * reportDaily overloads fill in costTime 0 and the logged-in uin. reportDailyForUin asks
 * isReportedToday, which reads and writes a timestamp in that uin's cache preferences. Only when
 * that check passes does it forward to MMSystemReporter.report.
 */
package com.jalnovik.component.report;

import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.wns.login.LoginManager;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

import java.util.Date;

public class MMDailySystemReporter
{
  public MMDailySystemReporter()
  {
    Zygote.class.getName();
  }

  public static void reportDaily(String eventName, int resultCode, String resultMsg, boolean immediately)
  {
    reportDaily(eventName, resultCode, resultMsg, 0, immediately);
  }

  public static void reportDaily(String eventName, int resultCode, String resultMsg, int costTime, boolean immediately)
  {
    reportDailyForUin(eventName, resultCode, resultMsg, costTime, immediately, LoginManager.getInstance().getUin());
  }

  public static void reportDailyForUin(String eventName, int resultCode, String resultMsg, int costTime, boolean immediately, long uin)
  {
    // The timestamp is stored inside the check before report runs, so if the report throws, the
    // event still counts as sent for today.
    if (!isReportedToday(eventName, resultCode, resultMsg, costTime, uin))
      MMSystemReporter.report(eventName, resultCode, resultMsg, costTime, immediately, uin);
  }

  // Returns true if already reported today; otherwise records the current time and returns false.
  private static boolean isReportedToday(String eventName, int resultCode, String resultMsg, int costTime, long uin)
  {
    boolean reported = false;
    SharedPreferences pref = PreferenceManager.getCachePreference(Qzone.getContext(), uin);
    String key = buildDailyReportKey(eventName, resultCode, resultMsg, costTime);
    // A missing key yields 0, which is not today, so the first call for a key records the time and
    // reports.
    long time = pref.getLong(key, 0L);
    // isToday compares calendar days in the device's local time zone, not a 24-hour window. A
    // report at 23:59 can therefore repeat at 00:01.
    if (DateUtils.isToday(time)) {
      if (DebugConfig.isDebug) {
        Log.d(logTag, key + " " + new Date(time) + "是今天,一天之内不重复上报.");
      }
      reported = true;
    }
    else {
      // commit writes synchronously so the stored time is persisted before returning.
      pref.edit().putLong(key, System.currentTimeMillis()).commit();
      reported = false;
    }
    return reported;
  }

  private static String buildDailyReportKey(String eventName, int resultCode, String resultMsg, int costTime) {
    // The message enters the key only as its hash, so two messages with equal hashes share one
    // daily slot.
    int msgHash = resultMsg.hashCode();
    StringBuilder sb = new StringBuilder();
    // For eventName "login", code 0 and costTime 0 the key is
    // "MMDailySystemReporter:report_last_time_login_0_<hash>_0". A different costTime therefore
    // counts as a separate event.
    sb.append("MMDailySystemReporter:").append("report_last_time").append("_").append(eventName).append("_").append(resultCode).append("_").append(msgHash).append("_").append(costTime);
    return sb.toString();
  }

  private static final String logTag = MMDailySystemReporter.class.getSimpleName();
}
