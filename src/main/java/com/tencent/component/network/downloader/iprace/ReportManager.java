/*
 * Sends IP race statistics, named by the command ids below, to the downloader configuration's
 * report2mm through DownloaderFactory with an empty string argument; the two-argument report
 * passes a cost time of 0.
 */
package com.tencent.component.network.downloader.iprace;

import com.tencent.component.network.DownloaderFactory;

public class ReportManager
{
  public static final String COMMANDID_DOWNLOAD_IP_TYPE = "Download_IP_Type";
  public static final String COMMANDID_DOWNLOAD_IPRACE_RET = "Download_IPRace_Ret";
  public static final String COMMANDID_DOWNLOAD_IPRACE_RESULT_TYPE = "Download_IPRace_ResultType";

  public void report(String commandId, int resultCode)
  {
    report(commandId, resultCode, 0);
  }

  public void report(String commandId, int resultCode, int costtime) {
    DownloaderFactory.getInstance().getDownLoaderConfig().report2mm(commandId, resultCode, "", costtime);
  }
}
