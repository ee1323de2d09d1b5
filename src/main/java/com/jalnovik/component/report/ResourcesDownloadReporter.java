/*
 * Turns resource download outcomes into MMSystemReporter events. onReport maps the report type to
 * an event key, with 1 for general resources and 2 for mini video, and drops any other type. A -1
 * failure that carries a DownloadReport is converted by the inherited obtainReportObj and sent as
 * JSON with that object's retCode. Every other case sends the caller's code with a readable
 * message built in a per-thread StringBuilder.
 */
package com.jalnovik.component.report;

import android.text.TextUtils;

import com.jalnovik.component.resdownload.QzoneResourcesDownloadService;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.network.common.NetworkState;
import com.tencent.component.network.downloader.DownloadReport;
import com.tencent.component.network.downloader.DownloadReporter;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.handler.ReportHandler;

import dalvik.system.Zygote;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesDownloadReporter extends DownloadReporter
  implements QzoneResourcesDownloadService.ReportHandler
{
  public ResourcesDownloadReporter()
  {
    Zygote.class.getName();

    this.counter = new AtomicInteger(0);
  }

  private String getReportKey(int reportByType)
  {
    // "download.default" marks an unknown type; onReport compares against it and reports nothing.
    String key = "download.default";
    switch (reportByType)
    {
    case 1:
      key = "QzoneNewService.resourceDownload";
      break;
    case 2:
      key = "QzoneNewService.resourceDownloadMiniVideo";
    }

    return key;
  }

  @Override
  public void onReport(int resultCode, DownloadResult result, String resultMsg, int reportByType)
  {
    String key = getReportKey(reportByType);
    if ("download.default".equals(key)) {
      return;
    }

    // Code 0 or any code other than -1 takes the message path. Code -1 takes the JSON path only
    // when a result and its report exist. Code -1 without a report falls to the default failure
    // text, since -1 has no case of its own.
    if ((resultCode != -1) || (result == null) || (result.getReport() == null)) {
      MMSystemReporter.report(key, resultCode, buildResultMessage(resultCode, result, resultMsg));
    }
    else {
      ReportHandler.DownloadReportObject drop = obtainReportObj(result, result.getReport());
      // When obtainReportObj gives null, nothing is reported.
      if (drop != null)
        MMSystemReporter.report(key, drop.retCode, toJsonString(drop));
    }
  }

  private String buildResultMessage(int resultCode, DownloadResult result, String resultMessage)
  {
    // The builder is shared by all calls on one thread, so it must be emptied before returning or
    // the next message would start with the previous text.
    StringBuilder sb = builderCache.get();
    sb.append("resultMsg:");
    // Known download codes map to fixed Chinese descriptions. Any other code, including -1, gets
    // the generic failure text.
    switch (resultCode)
    {
    case 101:
      sb.append("存储空间不足");
      break;
    case 103:
      sb.append("文件已存在");
      break;
    case 105:
      sb.append("md5校验出错");
      break;
    case 107:
      sb.append("计算文件md5失败");
      break;
    case 108:
      sb.append("url错误，或本地路径错误");
      break;
    case 112:
      sb.append("zip文件未找到");
      break;
    case 104:
      sb.append("解压失败");
      break;
    case 109:
      sb.append("下载被取消");
      break;
    case 111:
      sb.append("URL为空或result为空");
      break;
    case 0:
      sb.append("下载成功");
      break;
    default:
      sb.append("下载失败");
    }

    sb.append(",");
    sb.append("uin:");
    sb.append(LoginManager.getInstance().getUin());
    // Download details are added only when both the result and its report exist. The network type
    // is read live from NetworkState when the message is built, not taken from the report.
    if (result != null) {
      DownloadReport value = result.getReport();
      if (value != null) {
        sb.append(",");
        sb.append("url:");
        sb.append(value.url);
        sb.append(",");
        sb.append("httpStatus:");
        sb.append(value.httpStatus);
        sb.append(",");
        sb.append("fileSize:");
        sb.append(value.fileSize);
        sb.append(",");
        sb.append("remoteAddress:");
        sb.append(value.remoteAddress);
        sb.append(",");
        sb.append("totaltime:");
        sb.append(value.totaltime);
        sb.append(",");
        sb.append("dns:");
        sb.append(value.dns);
        sb.append(",");
        sb.append("networkType:");
        sb.append(NetworkState.g().getNetworkType());
        sb.append(",");
        sb.append("strategyInfo:");
        sb.append(value.strategyInfo);
        if (value.exception != null) {
          sb.append(",");
          sb.append("exceptionInfo:");
          sb.append(QZLog.getStackTraceString(value.exception));
        }
      }
    }

    // The caller's message goes last after a comma and is skipped when null or empty.
    if (!TextUtils.isEmpty(resultMessage)) {
      sb.append(",").append(resultMessage);
    }

    String result_str = sb.toString();
    // Clearing here leaves the thread's builder empty for its next use.
    sb.delete(0, sb.length());
    return result_str;
  }

  private String toJsonString(ReportHandler.DownloadReportObject drop)
  {
    // A null object gives null; a JSON failure is logged and gives an empty string.
    if (drop == null) {
      return null;
    }

    String json = "";
    try {
      JSONObject jsonObj = drop.toJSON();
      if (jsonObj != null) {
        json = jsonObj.toString();
      }
    } catch (JSONException e) {
      QZLog.d("ResourcesDownloadReporter", "JSONException when report.");
    }
    return json;
  }

  private final AtomicInteger counter;
  /**
   * Each thread lazily gets its own StringBuilder on its first get, so concurrent reports on
   * different threads never share text.
   */
  private static ThreadLocal<StringBuilder> builderCache = new ThreadLocal()
  {
    {
      Zygote.class.getName();
    }

    @Override
    protected Object initialValue()
    {
      return createBuilder();
    }

    protected StringBuilder createBuilder()
    {
      return new StringBuilder();
    }
  };
}
