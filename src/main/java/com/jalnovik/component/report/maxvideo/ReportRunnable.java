/*
 * Sends a report body to a URL as an HTTP POST. When the post does not end with status 200, it
 * posts itself again, five minutes later, on a weakly held handler thread. The attempt count and
 * success flag are instance fields, so one object carries them across these reruns. An empty body
 * ends the run before any attempt is counted.
 */
package com.jalnovik.component.report.maxvideo;

import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.HttpUtils;
import com.tencent.component.utils.handler.TaskHandlerThread;

import dalvik.system.Zygote;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.apache.support.http.HttpResponse;
import org.apache.support.http.client.ClientProtocolException;
import org.apache.support.http.entity.StringEntity;

public class ReportRunnable
  implements Runnable
{
  public static final String TAG = ReportRunnable.class.getSimpleName();
  private int retryCount;
  private String reportString;
  private String reportUrl;
  private boolean succeeded;
  /**
   * Weak, so a queued runnable does not keep the handler thread reachable; if the reference was
   * never set, or the thread has been collected, no retry is scheduled.
   */
  private WeakReference<TaskHandlerThread> threadRef;

  public ReportRunnable()
  {
    Zygote.class.getName();
  }

  @Override
  public void run()
  {
    if (TextUtils.isEmpty(this.reportString))
    {
      QZLog.w(TAG, "ReportRunnable mReportString isEmpty");
      return;
    }
    this.retryCount += 1;
    try
    {
      // A null response or status line leaves succeeded false without a log line. Any exception or
      // Error is only logged at debug level, and the run falls through to the retry check.
      HttpResponse response = HttpUtils.executeHttpPost(Qzone.getContext(), this.reportUrl, new StringEntity(this.reportString));
      if ((response != null) && (response.getStatusLine() != null))
      {
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == 200)
        {
          this.succeeded = true;
          QZLog.i(TAG, "ReportRunnable success: mReportUrl=" + this.reportUrl + " mReportString=" + this.reportString);
        }
        else
        {
          QZLog.e(TAG, "ReportRunnable error: mReportUrl=" + this.reportUrl + " getStatusCode=" + statusCode);
        }
      }
    }
    catch (UnsupportedEncodingException e)
    {
      QZLog.d(TAG, "ReportRunnable exception ", e);
    }
    catch (ClientProtocolException e)
    {
      QZLog.d(TAG, "ReportRunnable exception ", e);
    }
    catch (IOException e)
    {
      QZLog.d(TAG, "ReportRunnable exception ", e);
    }
    catch (IllegalArgumentException e)
    {
      QZLog.d(TAG, "ReportRunnable exception ", e);
    }
    catch (Exception e)
    {
      QZLog.d(TAG, "ReportRunnable exception ", e);
    }
    catch (Error e)
    {
      QZLog.d(TAG, "ReportRunnable exception ", e);
    }
    // retry later, at most three attempts in total
    if ((!this.succeeded) && (this.retryCount <= 3) && (this.threadRef != null))
    {
      // 300000 ms is five minutes. The same instance is reposted, so retryCount keeps growing
      // across attempts until the check above stops the reposting.
      TaskHandlerThread thread = this.threadRef.get();
      if (thread != null)
        thread.postDelay(this, 300000L);
    }
  }
}
