/*
 * Configures the shared downloaders, in the main process only. execute gives the factory a
 * keep-alive strategy, a port strategy and the config object below, and sends the network
 * library's QDLog output to Envi.log(). It then gives the image and common downloaders the same
 * IP, port and keep-alive strategies. If the image downloader is a DownloaderImpl, it also gets a
 * preprocess strategy that picks a connection pool and a Cookie header for each request, plus a
 * content handler and a report handler that share one ImageDownloadReporter.
 */
package com.jalnovik.app.initialize.inititem;

import android.content.Context;
import android.text.TextUtils;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.app.initialize.downloader.BackupIPConfigStrategy;
import com.jalnovik.app.initialize.downloader.DirectIPConfigStrategy;
import com.jalnovik.app.initialize.downloader.QzoneConfigKeepAliveStrategy;
import com.jalnovik.app.initialize.downloader.QzonePortConfigStrategy;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.ImageDownloadReporter;
import com.jalnovik.component.report.MMSystemReporter;
import com.jalnovik.component.wns.login.LoginManager;
import com.tencent.component.network.DownLoaderConfig;
import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.Downloader;
import com.tencent.component.network.downloader.handler.ContentHandler;
import com.tencent.component.network.downloader.impl.DownloaderImpl;
import com.tencent.component.network.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.component.network.downloader.strategy.KeepAliveStrategy;
import com.tencent.component.network.downloader.strategy.StrategyProvider;
import com.tencent.component.network.module.base.QDLog;
import com.tencent.component.network.module.base.inter.Log;
import com.tencent.component.utils.StringUtils;

import dalvik.system.Zygote;

import org.apache.support.http.HttpRequest;
import org.apache.support.http.HttpResponse;

public class InitImageDownloader extends IStep
{
  /**
   * Each getter reads QzoneConfig on every call instead of caching the value, so a later change in
   * a setting is seen by the next call.
   */
  private static DownLoaderConfig downLoaderConfig = new DownLoaderConfig()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public long getPhotoDownloadMinBytes()
    {
      // The setting is scaled by 1024, so it is read as kilobytes: the default 50 gives 51200
      // bytes.
      return 1024 * QzoneConfig.getInstance().getConfig("PhotoDownload", "MinBytes", 50);
    }

    @Override
    public int getPhotoDownloadMaxNum()
    {
      return QzoneConfig.getInstance().getConfig("PhotoDownload", "MaxNum-deprecated", 5);
    }

    @Override
    public String getDownloadDiagnosisTips()
    {
      String tips = null;
      try
      {
        tips = QzoneConfig.getInstance().getConfig("PhotoDownload", "DownloadDiagnosisTip");
        // The string's GBK bytes are decoded as UTF-8. If this throws, the empty catch returns
        // tips as it was last set: the undecoded string, or null if the config read itself threw.
        if (tips != null)
          tips = new String(tips.getBytes("GBK"), "UTF-8");
      }
      catch (Exception e)
      {
      }
      return tips;
    }

    @Override
    public boolean getDownloadDiagnosisEnable()
    {
      try
      {
        // A missing or non-numeric value makes parsing throw, and the catch returns true. A parsed
        // value gives true only for 1, so "0" or "2" give false.
        int value = Integer.valueOf(QzoneConfig.getInstance().getConfig("PhotoDownload", "DownloadDiagnosisEnable")).intValue();
        if (value == 1)
          return true;
      }
      catch (Exception e)
      {
        return true;
      }
      return false;
    }

    @Override
    public int getAccReportSamples()
    {
      try
      {
        // Any parse failure, including a missing value, falls through to the default of 100. A
        // parsed value is returned as is, even zero or negative.
        int samples = Integer.valueOf(QzoneConfig.getInstance().getConfig("WNSSettting", "AccReportSamples")).intValue();
        return samples;
      }
      catch (Exception e)
      {
      }
      return 100;
    }

    @Override
    public int getDownloadIPExpired()
    {
      // The IP expiry and the two IP-race settings use defaults of 2, 0 and 8, while the race
      // domain list below has no default.
      return QzoneConfig.getInstance().getConfig("PhotoDownload", "Download_IP_Expired", 2);
    }

    @Override
    public int getDownloadIPRaceUse()
    {
      return QzoneConfig.getInstance().getConfig("PhotoDownload", "Download_IPRace_Use", 0);
    }

    @Override
    public int getDownloadIPRaceEnable()
    {
      return QzoneConfig.getInstance().getConfig("PhotoDownload", "Download_IPRace_Enable", 8);
    }

    @Override
    public String getDownloadIPRaceDomains()
    {
      return QzoneConfig.getInstance().getConfig("PhotoDownload", "Download_IPRace_Domains");
    }

    @Override
    public void report2mm(String s, int i, String s1, int i1)
    {
      MMSystemReporter.report(s, i, s1, i1);
    }

    @Override
    public boolean isVip()
    {
      // With the default of -1, only a setting of exactly 1 counts as VIP.
      return QzoneConfig.getInstance().getConfig("PhotoDownload", "EnableColor", -1) == 1;
    }
  };

  public InitImageDownloader()
  {
    Zygote.class.getName();
  }

  /**
   * Installs the three strategy singletons on the common downloader, together with whatever
   * keep-alive strategy the factory holds at this moment. It also mirrors the three singletons
   * into StrategyProvider's static fields.
   */
  private static void configureCommonDownloader(Context context)
  {
    Downloader downloader = DownloaderFactory.getInstance().getCommonDownloader();
    downloader.setDirectIPConfigStrategy(DirectIPConfigStrategy.getInstance());
    downloader.setBackupIPConfigStrategy(BackupIPConfigStrategy.getInstance());
    downloader.setPortConfigStrategy(QzonePortConfigStrategy.getInstance());
    downloader.setKeepAliveStrategy(DownloaderFactory.getInstance().getKeepAliveStrategy());
    StrategyProvider.directIPConfigStrategy = DirectIPConfigStrategy.getInstance();
    StrategyProvider.backupIPConfigStrategy = BackupIPConfigStrategy.getInstance();
    StrategyProvider.portConfigStrategy = QzonePortConfigStrategy.getInstance();
  }

  /**
   * Same steps on the image downloader. Both methods write identical singletons to
   * StrategyProvider, so the order of the two calls does not change that static state.
   */
  private static void configureImageDownloader(Context context)
  {
    Downloader downloader = DownloaderFactory.getInstance().getImageDownloader();
    downloader.setDirectIPConfigStrategy(DirectIPConfigStrategy.getInstance());
    downloader.setBackupIPConfigStrategy(BackupIPConfigStrategy.getInstance());
    downloader.setPortConfigStrategy(QzonePortConfigStrategy.getInstance());
    downloader.setKeepAliveStrategy(DownloaderFactory.getInstance().getKeepAliveStrategy());
    StrategyProvider.directIPConfigStrategy = DirectIPConfigStrategy.getInstance();
    StrategyProvider.backupIPConfigStrategy = BackupIPConfigStrategy.getInstance();
    StrategyProvider.portConfigStrategy = QzonePortConfigStrategy.getInstance();
  }

  /**
   * The suffix test has no dot boundary, so "x.qpic.cn" and "qpic.cn" both match. A null or empty
   * host gives false before endsWith runs.
   */
  private static boolean isQpicHost(String host)
  {
    return (!TextUtils.isEmpty(host)) && ((host.endsWith("photo.store.qq.com")) || (host.endsWith("qpic.cn")));
  }

  @Override
  public void execute()
  {
    // Other processes return here, so none of the setup below runs outside the main process.
    if (!Envi.process().isMainProcess())
      return;
    // This must come before the configure calls and before any request handling, because all of
    // them read the keep-alive strategy back from the factory.
    DownloaderFactory.getInstance().setKeepAliveStrategy(new QzoneConfigKeepAliveStrategy());
    DownloaderFactory.getInstance().setPortStrategy(QzonePortConfigStrategy.getInstance());
    DownloaderFactory.getInstance().setDownLoaderConfig(downLoaderConfig);
    // Every level reports itself enabled, leaving filtering to Envi.log(), which receives each
    // call unchanged.
    QDLog.setLog(new Log()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public boolean isVerboseEnabled()
      {
        return true;
      }

      @Override
      public boolean isDebugEnabled()
      {
        return true;
      }

      @Override
      public boolean isInfoEnabled()
      {
        return true;
      }

      @Override
      public boolean isWarnEnabled()
      {
        return true;
      }

      @Override
      public boolean isErrorEnabled()
      {
        return true;
      }

      @Override
      public void v(String tag, String msg, Throwable tr)
      {
        Envi.log().v(tag, msg, tr);
      }

      @Override
      public void d(String tag, String msg, Throwable tr)
      {
        Envi.log().d(tag, msg, tr);
      }

      @Override
      public void i(String tag, String msg, Throwable tr)
      {
        Envi.log().i(tag, msg, tr);
      }

      @Override
      public void w(String tag, String msg, Throwable tr)
      {
        Envi.log().w(tag, msg, tr);
      }

      @Override
      public void e(String tag, String msg, Throwable tr)
      {
        Envi.log().e(tag, msg, tr);
      }
    });
    // Unless this downloader is a DownloaderImpl, none of the preprocess, content or report
    // handlers below are installed.
    Downloader imageDownloader = DownloaderFactory.getInstance().getImageDownloader();
    configureImageDownloader(Envi.context());
    configureCommonDownloader(Envi.context());
    DownloaderImpl downloaderImpl = null;
    if ((imageDownloader instanceof DownloaderImpl))
      downloaderImpl = (DownloaderImpl)imageDownloader;
    if (downloaderImpl != null)
    {
      downloaderImpl.setPreprocessStrategy(new DownloadPreprocessStrategy()
      {
        {
          Zygote.class.getName();
        }

        @Override
        public DownloadPreprocessStrategy.DownloadPool downloadPool(String url, String host)
        {
          // The five fixed hosts in isTrustedHost go to SPECIFIC1. Other hosts that the current
          // keep-alive strategy supports go to SPECIFIC, and the rest go to COMMON, as do all
          // non-fixed hosts when the factory has no strategy. The strategy is fetched on each
          // call, so a replacement set on the factory applies to later requests.
          if (isTrustedHost(host))
            return DownloadPreprocessStrategy.DownloadPool.SPECIFIC1;
          KeepAliveStrategy keepAliveStrategy = DownloaderFactory.getInstance().getKeepAliveStrategy();
          if ((keepAliveStrategy != null) && (keepAliveStrategy.supportKeepAlive(host)))
            return DownloadPreprocessStrategy.DownloadPool.SPECIFIC;
          return DownloadPreprocessStrategy.DownloadPool.COMMON;
        }

        @Override
        public void prepareRequest(String url, String host, HttpRequest request)
        {
          if ((request == null) || (host == null))
            return;
          // Matching hosts get the logged-in uin with an "o" prefix; for example, uin 12345 gives
          // "uin=o12345;". The return stops the fixed cookie below from being added as well.
          if (InitImageDownloader.isQpicHost(host))
          {
            request.addHeader("Cookie", "uin=o" + LoginManager.getInstance().getUin() + ";");
            return;
          }
          // Fixed cookie for all other hosts
          request.addHeader("Cookie", "uin=o1000000000;");
        }

        // The comparison is exact and case-insensitive, so "A1.QPIC.CN" matches. A null host fails
        // every comparison and gives false.
        private boolean isTrustedHost(String host)
        {
          try
          {
            if (("m.qpic.cn".equalsIgnoreCase(host)) || ("a1.qpic.cn".equalsIgnoreCase(host)) || ("a2.qpic.cn".equalsIgnoreCase(host)) || ("a3.qpic.cn".equalsIgnoreCase(host)) || ("a4.qpic.cn".equalsIgnoreCase(host)))
              return true;
          }
          catch (Exception e)
          {
          }
          return false;
        }
      });
      // The same reporter receives non-image responses from the content handler and is also set as
      // the downloader's report handler.
      final ImageDownloadReporter reporter = new ImageDownloadReporter();
      downloaderImpl.setContentHandler(new ContentHandler()
      {
        {
          Zygote.class.getName();
        }

        @Override
        public boolean handleContentType(DownloadResult result, HttpResponse response)
        {
          String type = result.getContent().type;
          boolean isImage = false;
          // A null or empty type returns false and is not reported. A type starting with "image"
          // in any case, such as "Image/png", returns true. Any other type, such as "text/html",
          // is reported and returns false.
          if (!TextUtils.isEmpty(type))
          {
            if (StringUtils.startsWithIgnoreCase(type, "image"))
              isImage = true;
            else
              reporter.handleContentType(result, response);
          }
          return isImage;
        }
      });
      downloaderImpl.setReportHandler(reporter);
    }
  }
}
