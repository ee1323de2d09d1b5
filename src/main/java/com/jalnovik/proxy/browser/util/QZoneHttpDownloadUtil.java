/*
 * Downloads a URL into a local file through one shared Apache HttpClient and reports the outcome
 * as an int code, with 0 meaning success. downloadFile checks for an active network, rewrites the
 * URL with QzoneOfflinePluginHelper.processUrl and hands off to doDownload. doDownload sets proxy,
 * timeouts and headers, repeats failed attempts, saves response headers beside the file, checks
 * length and an optional MD5, and deletes the file on any failure. The static block builds the
 * client on a thread-safe connection manager and starts IdleConnectionMonitorThread, which prunes
 * that manager's pooled connections until about five minutes after class load.
 */
package com.jalnovik.proxy.browser.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.jalnovik.app.Qzone;
import com.jalnovik.proxy.browser.QzoneOfflineJsPlugin;
import com.jalnovik.proxy.browser.QzoneOfflinePluginHelper;
import com.tencent.component.biz.common.offline.QLog;
import com.tencent.component.biz.common.util.NetworkUtil;
import com.tencent.mobileqq.webviewplugin.util.ThreadManager;

import dalvik.system.Zygote;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class QZoneHttpDownloadUtil
{
  /**
   * Set once when the class is initialised and read by IdleConnectionMonitorThread to decide when
   * to stop.
   */
  static long createTime = System.currentTimeMillis();
  /**
   * Shared by every download; concurrent execute calls are supported because it sits on the
   * ThreadSafeClientConnManager built in the static block.
   */
  public static final DefaultHttpClient httpClient;
  static IdleConnectionMonitorThread idleConnectionMonitor;

  public QZoneHttpDownloadUtil()
  {
    Zygote.class.getName();
  }

  /**
   * True for the listed codes and for any code whose decimal text does not start with "4", so 500
   * and -999 pass, 404 passes because it is listed, and 401 fails.
   */
  public static boolean isAcceptableCode(int code)
  {
    String codeText = String.valueOf(code);
    return (code == 0) || (code == 1) || (code == 2) || (code == 8) || (code == 10) || (code == 11) || (code == 13) || (code == 200) || (code == 502) || (code == 403) || (code == 504) || (code == 404) || (code == 408) || (!codeText.startsWith("4"));
  }

  /**
   * Uses regex replaceAll, hence the escapes; for example "a{b}|c" becomes "a%7Bb%7D%7Cc".
   */
  public static String encodeUrlBraces(String url)
  {
    return url.replaceAll("\\{", "%7B").replaceAll("\\}", "%7D").replaceAll("\\|", "%7C");
  }

  /**
   * Returns 1 when there is no context, connectivity service or active network, and 13 when the
   * processed URL is malformed. Otherwise it returns doDownload's code with maxTryCount 2, which
   * allows three attempts.
   */
  public static int downloadFile(String urlString, File file, String origin, int acceptType)
  {
    ConnectivityManager connectivityManager = null;
    int result;
    if (Qzone.getContext() != null)
      connectivityManager = (ConnectivityManager)Qzone.getContext().getSystemService("connectivity");
    if (connectivityManager == null)
    {
      if (QLog.isColorLevel())
        QLog.w("QZoneHttpDownloadUtil", 2, "Download failed-----------connectivityManager is null");
      result = 1;
      return result;
    }
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if (networkInfo == null)
    {
      if (QLog.isColorLevel())
        QLog.w("QZoneHttpDownloadUtil", 2, "Download failed-----------activeNetworkInfo is null!");
      result = 1;
      return result;
    }
    String finalUrl = QzoneOfflinePluginHelper.processUrl(urlString);
    try
    {
      URL url = new URL(finalUrl);
      result = doDownload(url, file, networkInfo, 2, origin, acceptType);
      return result;
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
      return 13;
    }
  }

  /**
   * Returns 0 on success, 4 for file errors, 13 for an unusable URL, 8 for a short body, -999 for
   * an MD5 mismatch, a mapped network error code, or the HTTP status when it is not 200. Every
   * non-zero result deletes the file.
   */
  private static int doDownload(URL url, File file, NetworkInfo networkInfo, int maxTryCount, String origin, int acceptType)
  {
    long startTime = System.currentTimeMillis();
    Object lock = new Object();
    if (file == null)
    {
      QLog.d("QZoneHttpDownloadUtil", 1, "Download. result=DOWNLOAD_SAVE_FILE_FAIL as file == null.");
      return 4;
    }
    // A negative count falls back to 2; a count of 0 still gives one attempt because the loop is a
    // do-while.
    if (maxTryCount < 0)
      maxTryCount = 2;
    try
    {
      File parentDir = file.getParentFile();
      if ((parentDir != null) && (!parentDir.exists()))
        parentDir.mkdirs();
    }
    catch (Exception e)
    {
      QLog.d("QZoneHttpDownloadUtil", 1, "Download. result=DOWNLOAD_SAVE_FILE_FAIL as file exception.");
      return 4;
    }
    String urlString = url.toString();
    // Taken from the URL's _checkmd5 parameter; when it is null or empty, the MD5 check is
    // skipped.
    String expectedMd5 = QzoneOfflinePluginHelper.getUrlParam(urlString, "_checkmd5");
    HttpGet httpGet;
    try
    {
      httpGet = new HttpGet(urlString);
    }
    catch (IllegalArgumentException e)
    {
      // HttpGet rejects some characters in the URI, so a second try percent-encodes braces and
      // pipes before giving up with 13.
      try
      {
        httpGet = new HttpGet(encodeUrlBraces(urlString));
      }
      catch (IllegalArgumentException e2)
      {
        QLog.d("QZoneHttpDownloadUtil", 1, "Download. result=DOWNLOAD_URL_STRING_ILLEGAL as new HttpGet exception.");
        return 13;
      }
    }
    HttpParams params = new BasicHttpParams();
    int connectionTimeout = 20000;
    int socketTimeout = 60000;
    // Mobile networks get 20 s connect and 60 s read timeouts with a 2048-byte socket buffer, and
    // other networks get 10 s and 30 s with 4096. Without network info, the 20 s and 60 s defaults
    // stay.
    if (networkInfo != null)
    {
      String proxyHost = Proxy.getDefaultHost();
      int proxyPort = Proxy.getDefaultPort();
      String extraInfo = networkInfo.getExtraInfo();
      // wap access points go through the system proxy
      if ((NetworkUtil.isMobileNetworkInfo(networkInfo)) && ((extraInfo == null) || (extraInfo.endsWith("wap"))) && (proxyHost != null) && (proxyPort > 0))
        params.setParameter("http.route.default-proxy", new HttpHost(proxyHost, proxyPort));
      if (NetworkUtil.isMobileNetworkInfo(networkInfo))
      {
        connectionTimeout = 20000;
        socketTimeout = 60000;
        params.setIntParameter("http.socket.buffer-size", 2048);
      }
      else
      {
        connectionTimeout = 10000;
        socketTimeout = 30000;
        params.setIntParameter("http.socket.buffer-size", 4096);
      }
    }
    params.setParameter("http.connection.timeout", connectionTimeout);
    params.setParameter("http.socket.timeout", socketTimeout);
    httpGet.setParams(params);
    File headersFile = new File(file.getPath() + ".headers");
    // Earlier copies of the file and its .headers sidecar are removed first, so a failed download
    // cannot leave an older file in place.
    if ((file != null) && (file.exists()))
      file.delete();
    if ((headersFile != null) && (headersFile.exists()))
      headersFile.delete();
    HttpEntity entity = null;
    // Starts at -1, so with maxTryCount 2 the attempts run at -1, 0 and 1, and the loop ends once
    // tryCount reaches 2.
    int tryCount = -1;
    OutputStream outputStream = null;
    int result;
    do
    {
      // on the retry, route through the target host as proxy
      if (tryCount == 0)
      {
        params.setParameter("http.route.default-proxy", new HttpHost(url.getHost(), url.getPort()));
        httpGet.setParams(params);
      }
      // Stays 5 when something other than an IOException is thrown before a status is known.
      result = 5;
      try
      {
        String accept = QzoneOfflineJsPlugin.getAcceptHeader(urlString, acceptType);
        if (accept != null)
        {
          httpGet.addHeader("Accept", accept);
          if (QzoneOfflineJsPlugin.debugEnabled)
            QLog.i("QZoneHttpDownloadUtil", 2, "HttpGet addHeader, Accept : " + accept);
        }
        if ((origin != null) && (!origin.equals("")))
          httpGet.addHeader("Origin", origin);
        httpGet.addHeader("Accept-Encoding", "gzip");
        if (QzoneOfflineJsPlugin.debugEnabled)
          QLog.i("QZoneHttpDownloadUtil", 2, "HttpGet addHeader, Origin : " + origin);
        // URL.getPort returns -1 when the URL gives no port, which HttpHost leaves to the scheme's
        // default port, 80 or 443 as registered in the static block.
        HttpResponse response = httpClient.execute(new HttpHost(url.getHost(), url.getPort(), url.getProtocol()), httpGet);
        StatusLine statusLine = response.getStatusLine();
        Header[] headers = response.getAllHeaders();
        // A status other than 200 becomes the result as it is, so a persistent 404 is retried and
        // finally returned as 404.
        result = statusLine.getStatusCode();
        entity = response.getEntity();
        if (200 == result)
        {
          QzoneOfflinePluginHelper.saveHeaders(headers, headersFile, urlString);
          long contentLength = entity.getContentLength();
          long fileLength = 0L;
          // Reset so that a FileNotFoundException leaves 5 rather than 200.
          result = 5;
          try
          {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // The body is written as received, and gzip is requested, so the file may hold
            // compressed bytes; for this reason Content-Encoding is passed on to the MD5 step.
            entity.writeTo(outputStream);
            outputStream.flush();
            fileLength = file.length();
            file.setLastModified(System.currentTimeMillis());
            if (QLog.isColorLevel())
              QLog.i("QZoneHttpDownloadUtil", 2, "Download success. cost " + (System.currentTimeMillis() - startTime) + "ms, size is " + fileLength + " for " + url);
            result = 0;
            if ((expectedMd5 != null) && (expectedMd5.length() != 0))
            {
              boolean gzipped = "gzip".equalsIgnoreCase(getHeaderValue(headers, "Content-Encoding"));
              String fileMd5 = getFileMd5(file.getAbsolutePath(), gzipped);
              // getFileMd5 returns lowercase hex or an empty string and never null, so a failed
              // hash also counts as a mismatch. An uppercase _checkmd5 value never matches. A
              // result of -999 ends the loop without further attempts.
              if ((fileMd5 != null) && (!fileMd5.equals(expectedMd5)))
              {
                QLog.w("QZoneHttpDownloadUtil", 2, "MD5 check failed !! input=" + urlString + " ,md5 should be=" + fileMd5);
                result = -999;
              }
            }
          }
          catch (FileNotFoundException e)
          {
            QLog.d("QZoneHttpDownloadUtil", 1, "FileNotFoundException file exist=" + file.exists() + ", dir exist=" + file.getParentFile().exists());
          }
          catch (IOException e)
          {
            if (QLog.isColorLevel())
              QLog.d("QZoneHttpDownloadUtil", 2, e.getMessage(), e);
            result = 4;
          }
          // Example: Content-Length 1000 with only 600 bytes on disk gives 8, while an unknown
          // length of -1 skips the check. This also runs after an IOException, when fileLength is
          // still 0.
          if ((contentLength > 0L) && (fileLength < contentLength))
          {
            if (QLog.isColorLevel())
              QLog.w("QZoneHttpDownloadUtil", 2, "Download fail. contentLen=" + contentLength + ", fileLen=" + file.length() + ", url=" + url);
            result = 8;
          }
        }
      }
      catch (IOException e)
      {
        if (QLog.isColorLevel())
          QLog.d("QZoneHttpDownloadUtil", 2, "Download fail 1. url=" + url, e);
        // Unknown hosts give 10, connect or read timeouts give 2, other socket errors give 11, and
        // any remaining IOException gives 4.
        if (e instanceof UnknownHostException)
          result = 10;
        else if ((e instanceof ConnectTimeoutException) || (e instanceof SocketTimeoutException))
          result = 2;
        else if (e instanceof SocketException)
          result = 11;
        else
          result = 4;
      }
      catch (Exception e)
      {
        if (QLog.isColorLevel())
          QLog.d("QZoneHttpDownloadUtil", 2, "Download fail 2. url=" + url, e);
        result = 5;
      }
      catch (Throwable e)
      {
        if (QLog.isColorLevel())
          QLog.d("QZoneHttpDownloadUtil", 2, "Download fail 2. url=" + url, e);
        result = 5;
      }
      finally
      {
        // consumeContent releases the connection back to the shared pool, so later attempts and
        // downloads can reuse it.
        if (entity != null)
          try
          {
            entity.consumeContent();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        if (outputStream != null)
          try
          {
            outputStream.close();
          }
          catch (IOException e)
          {
          }
        // remove a partial or invalid download
        if ((result != 0) && (file != null))
          try
          {
            File parentDir = file.getParentFile();
            if ((parentDir != null) && (!parentDir.exists()))
              parentDir.mkdirs();
            if (file.exists())
            {
              boolean deleted = file.delete();
              QLog.i("QZoneHttpDownloadUtil", 1, "没下载成功,把文件删除,delSuc=" + deleted + ",url = " + urlString + " ,errcode=" + result);
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
      }
      tryCount++;
      if (QLog.isColorLevel())
        QLog.d("QZoneHttpDownloadUtil", 2, "Download. result=" + result + ", url=" + url);
      if (result != 0)
        QLog.d("QZoneHttpDownloadUtil", 1, "Download. result=" + result + ", url=" + url + " ,tryCount=" + tryCount);
      // Waits 500 ms between attempts on a local lock that nothing notifies, so the wait acts as a
      // plain sleep; no wait follows the third attempt.
      if ((result != 0) && (tryCount < 2))
      {
        synchronized (lock)
        {
          try
          {
            lock.wait(500L);
          }
          catch (InterruptedException e)
          {
          }
        }
      }
    }
    while ((result != -999) && (result != 0) && (tryCount < maxTryCount));
    return result;
  }

  /**
   * Returns the value of the first header whose name matches exactly, case included, or null when
   * none matches or the inputs are empty.
   */
  private static String getHeaderValue(Header[] headers, String name)
  {
    String value = null;
    if ((name != null) && (name.length() != 0) && (headers != null))
    {
      for (Header header : headers)
      {
        if ((header != null) && (name.equals(header.getName())))
          return header.getValue();
      }
    }
    return value;
  }

  /**
   * Lowercases the helper's hash and turns null into an empty string, so callers always get a
   * comparable string.
   */
  private static String getFileMd5(String path, boolean gzipped)
  {
    String md5 = QzoneOfflinePluginHelper.calculateFileMd5(path, gzipped);
    String lowerMd5 = null;
    if (md5 != null)
      lowerMd5 = md5.toLowerCase();
    if (lowerMd5 == null)
      lowerMd5 = "";
    return lowerMd5;
  }

  /**
   * Configures HTTP/1.1, the ISO-8859-1 content charset and expect-continue, and registers plain
   * sockets on port 80 and SSL on 443. It then starts the idle monitor on ThreadManager's network
   * thread.
   */
  static
  {
    HttpParams httpParams = new BasicHttpParams();
    HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");
    HttpProtocolParams.setUseExpectContinue(httpParams, true);
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
    ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
    httpClient = new DefaultHttpClient(connManager, httpParams);
    // Adds the library's own per-request retries beneath the attempt loop in doDownload.
    httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
    idleConnectionMonitor = new IdleConnectionMonitorThread(connManager);
    ThreadManager.executeOnNetWorkThread(idleConnectionMonitor);
  }

  /**
   * Every 30 s, closes expired connections and those idle over 60 s in the given manager, until
   * stop is called or the five-minute limit passes.
   */
  public static class IdleConnectionMonitorThread
    implements Runnable
  {
    private final ClientConnectionManager connectionManager;
    /**
     * Volatile so that a flag set by stop on another thread is seen by the loop in run.
     */
    private volatile boolean stopRequested;

    public IdleConnectionMonitorThread(ClientConnectionManager connectionManager)
    {
      Zygote.class.getName();
      this.connectionManager = connectionManager;
    }

    public void run()
    {
      while (!this.stopRequested)
      {
        synchronized (this)
        {
          try
          {
            // Each round waits up to 30 s, and the notifyAll in stop cuts the wait short.
            wait(30000L);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
        }
        try
        {
          this.connectionManager.closeExpiredConnections();
          this.connectionManager.closeIdleConnections(60L, TimeUnit.SECONDS);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        // stop monitoring five minutes after the class was loaded
        if (System.currentTimeMillis() - QZoneHttpDownloadUtil.createTime > 300000L)
          stop();
      }
    }

    /**
     * Sets the flag before notifying, so a woken run loop sees it and exits after one last
     * cleanup.
     */
    public void stop()
    {
      this.stopRequested = true;
      synchronized (this)
      {
        notifyAll();
        return;
      }
    }
  }
}
