/*
 * Fills the shared Envi environment for the current process. Execute builds anonymous adapters for
 * logging, app info, threads, process kind, network, configuration and common services, each
 * forwarding to existing app components, and registers them in one Envi.set call. The process
 * adapter resolves the process name lazily and caches it, and the config adapter caches one
 * setting; the other adapters look values up on each call. After registration EventCenter is given
 * the same thread-pool adapter. The static uploadFile sends a log file as a multipart POST, and
 * the common adapter's uploadLogFile uses it.
 */
package com.jalnovik.app.initialize.inititem;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.syteria.proxy.feedcomponent.FeedGlobalEnv;
import com.syteria.proxy.feedcomponent.text.CellTextView;
import com.syteria.util.Envi;
import com.jalnovik.app.AppConfig;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneConstant;
import com.jalnovik.app.RuntimeStatus;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.app.thread.ImageExecutor;
import com.jalnovik.component.loader.LoaderContext;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.MMSystemReporter;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.module.global.QZoneSafeMode;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.utils.ImageUtil;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.base.os.Device;
import com.tencent.base.os.Native;
import com.tencent.base.os.dns.DnsMain;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.component.EnterSafeModeThrowable;
import com.tencent.component.debug.ExceptionTracer;
import com.tencent.component.media.utils.BitmapUtils;
import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;
import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.PerformanceUtil;
import com.tencent.component.utils.ProcessUtils;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.utils.preference.PreferenceManager;
import com.tencent.wns.client.WnsClientLog;
import com.tencent.wns.config.ExtraConfig;

import dalvik.system.Zygote;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Executor;

public class EnviStep extends IStep
{
  public EnviStep()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    // Envi's context comes from LoaderContext, the same context handed to Envi.set at the end; the
    // adapters below read it through LoaderContext or Qzone.
    Envi.setContext(LoaderContext.context());
    // Logging adapter: every level, with or without a Throwable, forwards unchanged to QZLog; log
    // file lookup and packing go to LogUtil and WnsClientLog.
    Envi.IEnvi.ILog log = new Envi.IEnvi.ILog()
    {
      {
        Zygote.class.getName();
      }

      public void v(String tag, String msg)
      {
        QZLog.v(tag, msg);
      }

      public void d(String tag, String msg)
      {
        QZLog.d(tag, msg);
      }

      public void i(String tag, String msg)
      {
        QZLog.i(tag, msg);
      }

      public void w(String tag, String msg)
      {
        QZLog.w(tag, msg);
      }

      public void e(String tag, String msg)
      {
        QZLog.e(tag, msg);
      }

      public void v(String tag, String msg, Throwable tr)
      {
        QZLog.v(tag, msg, tr);
      }

      public void d(String tag, String msg, Throwable tr)
      {
        QZLog.d(tag, msg, tr);
      }

      public void i(String tag, String msg, Throwable tr)
      {
        QZLog.i(tag, msg, tr);
      }

      public void w(String tag, String msg, Throwable tr)
      {
        QZLog.w(tag, msg, tr);
      }

      public void e(String tag, String msg, Throwable tr)
      {
        QZLog.e(tag, msg, tr);
      }

      public void flush()
      {
        QZLog.flush();
      }

      public File getLogFile(Context context)
      {
        return LogUtil.getLogFile(context);
      }

      public boolean packLogs(long time, File srcFile, File destFile)
      {
        return WnsClientLog.packLogs(time, srcFile, destFile);
      }
    };
    // App-info adapter: nothing is cached here, so each call reads the current value, e.g. curUin
    // reflects whoever LoginManager reports as logged in at that moment.
    Envi.IEnvi.IApp app = new Envi.IEnvi.IApp()
    {
      {
        Zygote.class.getName();
      }

      public String qua()
      {
        return Qzone.getQua();
      }

      public String packageName()
      {
        return Qzone.getPackageName();
      }

      public int versionCode()
      {
        return Qzone.getVersionCode();
      }

      public String versionName()
      {
        return Qzone.getVersionName();
      }

      public String buildNumber()
      {
        // buildNumber is served by the version patch value.
        return Qzone.getVersionPatch();
      }

      public String channelId()
      {
        return AppConfig.getChannelVerType();
      }

      public String devInfo()
      {
        return Device.getInfo();
      }

      public boolean isDebug()
      {
        return DebugConfig.isDebug;
      }

      public long curUin()
      {
        return LoginManager.getInstance().getUin();
      }
    };
    // Thread adapter: the downloader executor and submit both use the default PriorityThreadPool,
    // so downloads and submitted tasks share one pool, while image work goes to ImageExecutor.
    Envi.IEnvi.IThreadPool threadPool = new Envi.IEnvi.IThreadPool()
    {
      {
        Zygote.class.getName();
      }

      public Handler backGroundHandler()
      {
        // The handler thread is looked up by name on every call, always with the same name.
        return HandlerThreadFactory.getHandlerThread("Qzone_BackGround_HandlerThread").getHandler();
      }

      public Executor getDownloaderExecutor()
      {
        return PriorityThreadPool.getDefault().getExecutor();
      }

      public Executor getImageManagerExecutor()
      {
        return ImageExecutor.getInstance();
      }

      public void submit(final Runnable runnable)
      {
        // The Runnable is wrapped in a Job whose result is always null, since submit hands no
        // result back to its caller.
        PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Object>()
        {
          {
            Zygote.class.getName();
          }

          public Object run(ThreadPool.JobContext jobContext)
          {
            runnable.run();
            return null;
          }
        });
      }
    };
    // Process adapter: all flags are filled together by initProcessInfo on the first call to any
    // accessor; once the initialised flag is set, later calls just read the cached fields.
    Envi.IEnvi.IProcessUtil processUtil = new Envi.IEnvi.IProcessUtil()
    {
      volatile boolean wnsProcess;
      volatile boolean browserProcess;
      volatile boolean mainProcess;
      volatile boolean localPhotoProcess;
      volatile boolean qzCameraProcess;
      volatile boolean pluginProcess;
      volatile boolean liveVideoProcess;
      volatile boolean videoFlowProcess;
      // Guards the lazy fill; volatile so a value written by one thread is visible to others.
      volatile boolean processInfoInitialized = false;
      volatile String cachedProcessName;

      {
        Zygote.class.getName();
      }

      // Resolves the current process name once and derives the process kind from its suffix.
      private void initProcessInfo()
      {
        this.cachedProcessName = ProcessUtils.myProcessName(LoaderContext.context());
        // The main-process flag comes from ProcessUtils directly rather than from the name, so it
        // is set even when the name is null.
        this.mainProcess = ProcessUtils.isMainProcess(LoaderContext.context());
        // Each kind is a substring test on the name, e.g. a name ending in ":browser" sets only
        // browserProcess; a null name leaves all seven suffix flags false.
        this.browserProcess = ((this.cachedProcessName != null) && (this.cachedProcessName.contains(":browser")));
        this.wnsProcess = ((this.cachedProcessName != null) && (this.cachedProcessName.contains(":service")));
        this.localPhotoProcess = ((this.cachedProcessName != null) && (this.cachedProcessName.contains(":localphoto")));
        this.qzCameraProcess = ((this.cachedProcessName != null) && (this.cachedProcessName.contains(":qzcamera")));
        this.pluginProcess = ((this.cachedProcessName != null) && (this.cachedProcessName.contains(":plugin")));
        this.liveVideoProcess = ((this.cachedProcessName != null) && (this.cachedProcessName.contains(":livevideo")));
        this.videoFlowProcess = ((this.cachedProcessName != null) && (this.cachedProcessName.contains(":videoflow")));
        // The resolved name and main flag are also pushed into the base library's ProcessUtils so
        // both layers report the same process.
        com.tencent.base.util.ProcessUtils.setProcessName(this.cachedProcessName);
        com.tencent.base.util.ProcessUtils.setIsMainProcess(this.mainProcess);
      }

      public String processName()
      {
        if (!this.processInfoInitialized)
        {
          this.processInfoInitialized = true;
          initProcessInfo();
        }
        return this.cachedProcessName;
      }

      public boolean isMainProcess()
      {
        if (!this.processInfoInitialized)
        {
          this.processInfoInitialized = true;
          initProcessInfo();
        }
        return this.mainProcess;
      }

      public boolean isWnsProcess()
      {
        if (!this.processInfoInitialized)
        {
          this.processInfoInitialized = true;
          initProcessInfo();
        }
        return this.wnsProcess;
      }

      public boolean isBrowserProcess()
      {
        if (!this.processInfoInitialized)
        {
          this.processInfoInitialized = true;
          initProcessInfo();
        }
        return this.browserProcess;
      }

      public boolean isPluginProcess()
      {
        if (!this.processInfoInitialized)
        {
          this.processInfoInitialized = true;
          initProcessInfo();
        }
        return this.pluginProcess;
      }

      public boolean isQzcameraProcess()
      {
        if (!this.processInfoInitialized)
        {
          this.processInfoInitialized = true;
          initProcessInfo();
        }
        return this.qzCameraProcess;
      }

      public boolean isLiveVideoProcess()
      {
        if (!this.processInfoInitialized)
        {
          this.processInfoInitialized = true;
          initProcessInfo();
        }
        return this.liveVideoProcess;
      }

      public boolean isVideoFlowProcess()
      {
        if (!this.processInfoInitialized)
        {
          this.processInfoInitialized = true;
          initProcessInfo();
        }
        return this.videoFlowProcess;
      }

      public boolean isLocalPhotoProcess()
      {
        if (!this.processInfoInitialized)
        {
          this.processInfoInitialized = true;
          initProcessInfo();
        }
        return this.localPhotoProcess;
      }

      public boolean isOtherProcess()
      {
        if (!this.processInfoInitialized)
        {
          this.processInfoInitialized = true;
          initProcessInfo();
        }
        // Other means none of main, WNS, browser, live video or video flow; local photo, camera
        // and plugin processes therefore also count as other.
        return (!this.mainProcess) && (!this.wnsProcess) && (!this.browserProcess) && (!this.liveVideoProcess) && (!this.videoFlowProcess);
      }
    };
    // Network adapter: the boolean checks delegate to Device.Network and host lookup to DnsMain.
    Envi.IEnvi.INetwork network = new Envi.IEnvi.INetwork()
    {
      {
        Zygote.class.getName();
      }

      public boolean isAvailable()
      {
        return Device.Network.isAvailable();
      }

      public boolean isWap()
      {
        return Device.Network.isWap();
      }

      public boolean isMobile()
      {
        return Device.Network.isMobile();
      }

      public boolean is2G()
      {
        return Device.Network.is2G();
      }

      public boolean is3G()
      {
        return Device.Network.is3G();
      }

      public boolean isWifi()
      {
        return Device.Network.isWifi();
      }

      public boolean isEthernet()
      {
        return Device.Network.isEthernet();
      }

      public InetAddress[] getBetterHostByName(String host, long timeout)
      {
        return DnsMain.getBetterHostByName(host, timeout);
      }

      public String getNetworkType()
      {
        // Starts as "unknown", which is what is returned when there is no current network state.
        String type = "unknown";
        NetworkState currState = NetworkDash.getCurrState();
        if (currState == null)
          return type;
        // Only WIFI and the 2G, 3G and 4G mobile types get a label; any other type falls through
        // to "unknown".
        switch (currState.getType())
        {
        case WIFI:
          type = "wifi";
          break;
        case MOBILE_4G:
          type = "4G";
          break;
        case MOBILE_3G:
          type = "3G";
          break;
        case MOBILE_2G:
          type = "2G";
          break;
        default:
          type = "unknown";
          break;
        }
        return type;
      }
    };
    Envi.IEnvi.IConfig config = new Envi.IEnvi.IConfig()
    {
      // -1 means not yet read; the config lookup also defaults to -1, so a missing setting keeps
      // this at -1 and is looked up again on the next call.
      private int bitmapNativeAlloc = -1;

      {
        Zygote.class.getName();
      }

      public boolean getCurrentLoadingImgStatus()
      {
        // Whether images are loading is answered by network availability alone.
        return RuntimeStatus.isNetworkAvailable();
      }

      public String getPicPathFromContentURI(Uri uri)
      {
        return ImageUtil.getPicPathFromContentUri(Qzone.getContext(), uri);
      }

      public boolean enableBitmapNativeAlloc()
      {
        if (this.bitmapNativeAlloc == -1)
          this.bitmapNativeAlloc = QzoneConfig.getInstance().getConfig("QZoneSetting", "DecodeInNativeAlloc", -1);
        // Enabled when the setting is absent (-1) or 1; any other value, e.g. 0, disables it and
        // stays cached.
        return (this.bitmapNativeAlloc == -1) || (this.bitmapNativeAlloc == 1);
      }

      public BitmapFactory.Options getOptions()
      {
        return BitmapUtils.getOptions();
      }

      public String readOperator()
      {
        return ExtraConfig.readOperator();
      }

      public boolean fontInterceptorOnInterceptSetTextSize(View view, float size)
      {
        // TextView gets the size as given; CellTextView gets it scaled by
        // FeedGlobalEnv.adjustTextSize. True means the size was applied, false leaves the view to
        // the caller.
        if (view instanceof TextView)
        {
          ((TextView)view).setTextSize(size);
          return true;
        }
        if (view instanceof CellTextView)
        {
          ((CellTextView)view).setTextSize(FeedGlobalEnv.getInstance().adjustTextSize(size));
          return true;
        }
        return false;
      }

      public int getDecodeThreadNum(boolean allCores)
      {
        int numCores = PerformanceUtil.getNumCores();
        // Clamps a core count below 1 up to 1 so the result is never 0.
        if (numCores < 1)
          numCores = 1;
        // Without allCores one core is kept free: 4 cores give 3, while 1 core still gives 1; with
        // allCores 4 cores give 4.
        int threadNum = ((!allCores) && (numCores > 1)) ? numCores - 1 : numCores;
        // Below API level 14 decoding is limited to one thread regardless of the core count.
        return Build.VERSION.SDK_INT < 14 ? 1 : threadNum;
      }

      public boolean enableSocketMonitor()
      {
        // Socket monitoring is switched off: this returns false and both URL helpers below return
        // null.
        return false;
      }

      public String getSocketMonitorUrl(String url, Object param)
      {
        return null;
      }

      public String removeSocketMonitorParam(String url)
      {
        return null;
      }

      public String getImageCacheDir(boolean external)
      {
        // The external path is relative (Android/data/<package>/cache) with no storage root, while
        // the internal one is the absolute app cache directory.
        return external ? "Android" + File.separator + "data" + File.separator + Qzone.getContext().getPackageName() + File.separator + "cache" : Qzone.getContext().getCacheDir().getAbsolutePath();
      }

      public boolean needCheckAvatar()
      {
        // Avatar checking is off, and getAvatarPath below returns null for any url.
        return false;
      }

      public String getAvatarPath(String url)
      {
        return null;
      }

      public int getConfigRate()
      {
        // Performance-monitor settings come from the PerformanceMonitor section, falling back to
        // 10, 48 and 3000 when unset.
        return QzoneConfig.getInstance().getConfig("PerformanceMonitor", "Rate", 10);
      }

      public int getConfigDuration()
      {
        return QzoneConfig.getInstance().getConfig("PerformanceMonitor", "Duration", 48);
      }

      public int getConfigInterval()
      {
        return QzoneConfig.getInstance().getConfig("PerformanceMonitor", "Interval", 3000);
      }
    };
    // Registers every adapter plus an inline common-services adapter and the loader context; the
    // argument order is log, app, thread pool, process, network, common, config, context.
    Envi.set(log, app, threadPool, processUtil, network, new Envi.IEnvi.ICommon()
    {
      {
        Zygote.class.getName();
      }

      public boolean isSafeMode()
      {
        return QZoneSafeMode.getInstance().isSafeModeActive();
      }

      public Throwable enterSafeModeThrowable(int type, int code, Throwable cause)
      {
        // Only builds the Throwable; throwing it is left to the caller.
        return new EnterSafeModeThrowable(type, code, cause);
      }

      // The three-argument report goes straight to MMSystemReporter, while the four-argument form
      // routes through the browser proxy's service interface.
      public void reportToMM(String name, int code, String detail)
      {
        MMSystemReporter.report(name, code, detail);
      }

      public void reportToMM(String name, int code, String detail, boolean flag)
      {
        QzoneBrowserProxy.INSTANCE.getServiceInterface().report(name, code, detail, flag);
      }

      public boolean loadLibrary(String libName)
      {
        return Native.loadLibrary(libName);
      }

      public void notify(String name, int what, Object params)
      {
        // The name becomes an EventSource, and what and params are posted through EventCenter.
        EventCenter.getInstance().post(new EventSource(name), what, params);
      }

      public SharedPreferences getPreference(long uin, String name)
      {
        return PreferenceManager.getPreference(Qzone.getContext(), uin, name);
      }

      public SharedPreferences getDefaultGlobalPreference()
      {
        return PreferenceManager.getDefaultGlobalPreference(Qzone.getContext());
      }

      public void handleDownloadError(Throwable error)
      {
        // Download errors and image manager errors below both go to the same ExceptionTracer
        // report.
        ExceptionTracer.getInstance().report(error);
      }

      public int getScreenHeight()
      {
        // Screen size is reported as the image max height and width constants, not measured from
        // the display.
        return QzoneConstant.imageMaxHeight;
      }

      public int getScreenWidth()
      {
        return QzoneConstant.imageMaxWidth;
      }

      public boolean copyFiles(File srcFile, File destFile)
      {
        return FileUtils.copyFiles(srcFile, destFile);
      }

      public void reportImageManagerException(Throwable error)
      {
        ExceptionTracer.getInstance().report(error);
      }

      // The title, the message and the two buttons are set on the builder.
      public void showAlertDialog(Context context, String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText, DialogInterface.OnClickListener negativeListener)
      {
        QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        builder.create().show();
      }

      public void showToast(int type, Context context, CharSequence text, int duration)
      {
        ToastUtils.show(type, context, text, duration);
      }

      public int getCPUCores()
      {
        return PerformanceUtil.getNumCores();
      }

      public long getFreeMemory()
      {
        // Shifted right by 20, which divides by 1,048,576: 2,147,483,648 becomes 2048. Total
        // memory below is scaled the same way.
        return PerformanceUtil.getAvailMemory() >> 20;
      }

      public long getTotalMemory()
      {
        return PerformanceUtil.getTotalMemory() >> 20;
      }

      public boolean zipLogFile(File[] files, File zipFile)
      {
        return com.tencent.base.util.FileUtils.zip(files, zipFile);
      }

      public void uploadLogFile(File file)
      {
        // The file is deleted only when uploadFile returns "1" (HTTP 200); any failure keeps it on
        // disk. The product id sent is "1".
        if ("1".equals(EnviStep.uploadFile(file, LoginManager.getInstance().getUin(), "1")))
          file.delete();
      }
    }
    , config
    , LoaderContext.context());
    // EventCenter receives the same thread-pool adapter before getInstance is called, so the pool
    // is already in place when the singleton is touched.
    EventCenter.setThreadPool(threadPool);
    EventCenter.getInstance();
  }

  // Posts the file as multipart form data; returns "1" on HTTP 200, otherwise "0".
  public static String uploadFile(File file, long uin, String productId)
  {
    HttpURLConnection connection = null;
    DataOutputStream output = null;
    // A new random UUID per call is used as the multipart boundary.
    String boundary = UUID.randomUUID().toString();
    try
    {
      connection = (HttpURLConnection)new URL("https://upload.example/upload.php").openConnection();
      // Read and connect timeouts are 300000 ms, i.e. five minutes each.
      connection.setReadTimeout(300000);
      connection.setConnectTimeout(300000);
      connection.setDoInput(true);
      connection.setDoOutput(true);
      connection.setUseCaches(false);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Charset", "utf-8");
      connection.setRequestProperty("connection", "keep-alive");
      connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
      // A null file returns "0" before any body is written; the connection created above is still
      // released in the outer finally.
      if (file == null)
        return "0";
      output = new DataOutputStream(connection.getOutputStream());
      try
      {
        StringBuffer header = new StringBuffer();
        // First part header: the form field "file", carrying the file's own name, sent as
        // octet-stream.
        header.append("--").append(boundary).append("\r\n");
        header.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
        header.append("Content-Type: application/octet-stream; charset=utf-8" + "\r\n");
        header.append("\r\n");
        output.write(header.toString().getBytes());
        InputStream input = null;
        try
        {
          input = new FileInputStream(file);
          // Copies the file in 8192-byte chunks until read returns -1.
          byte[] buffer = new byte[8192];
          while (true)
          {
            int read = input.read(buffer);
            if (read == -1)
              break;
            output.write(buffer, 0, read);
          }
        }
        finally
        {
          // The input stream is closed even if a read or write throws.
          if (input != null)
            input.close();
        }
        // CRLF ends the file bytes, then a boundary line opens the next part.
        output.write("\r\n".getBytes());
        output.write(("--" + boundary + "\r\n").getBytes());
        String uinDisposition = "Content-Disposition: form-data; name=\"qq\"" + "\r\n";
        String uinValue = uin + "\r\n";
        String uinBoundary = "--" + boundary + "\r\n";
        String productDisposition = "Content-Disposition: form-data; name=\"p_id\"" + "\r\n";
        String productValue = productId + "\r\n";
        String endBoundary = "--" + boundary + "\r\n";
        // Two text fields follow: "qq" with the uin and "p_id" with productId, e.g. uin 12345 and
        // product "1" give the values "12345" and "1", each followed by a boundary line.
        output.write((uinDisposition + "\r\n" + uinValue + uinBoundary + productDisposition + "\r\n" + productValue + endBoundary).getBytes());
        output.flush();
      }
      finally
      {
        // The output is closed before the response code is read, which completes the request body.
        output.close();
      }
      // Any status other than 200, even another 2xx code, counts as failure.
      if (connection.getResponseCode() != 200)
        return "0";
      return "1";
    }
    catch (Throwable e)
    {
      // Any Throwable, including I/O errors or an unreadable file, is printed and mapped to "0",
      // so callers never see an exception.
      e.printStackTrace();
      return "0";
    }
    finally
    {
      // The connection is disconnected on every exit path, including the early null-file return.
      if (connection != null)
        connection.disconnect();
    }
  }
}
