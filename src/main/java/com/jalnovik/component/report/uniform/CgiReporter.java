/*
 * Turns push and app-start events into pooled ReportInfo records and hands them to the click
 * reporter, marked for immediate and unsampled sending. Custom key-value and push-act reports are
 * accepted without doing anything. The two working methods return true unless building or
 * submitting the record throws; then the Throwable is logged and false is returned.
 */
package com.jalnovik.component.report.uniform;

import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.component.report.click.ReportInfo;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

public class CgiReporter
  implements IReport
{
  public CgiReporter()
  {
    Zygote.class.getName();
  }

  /**
   * Does nothing and answers true, so a proxy that ORs results always gets true from this
   * reporter, whatever the other backends return.
   */
  @Override
  public boolean reportCustomKv(String cmd, String key, String value)
  {
    return true;
  }

  @Override
  public boolean reportPush(int pushType, String actionType, String pushState, int mergeNum, String action)
  {
    boolean success = true;
    try
    {
      QZLog.d("CgiReporter", "report push pushType=" + pushType + ",actionType=" + actionType + ",pushState=" + pushState + ",mergeNum=" + mergeNum + ",action=" + action);
      // Push records use table type 1, with the subaction fixed to "0" and the caller's action
      // string carried in reserves.
      ReportInfo reportInfo = ReportInfo.obtain();
      reportInfo.actionType = actionType;
      reportInfo.subactionType = "0";
      reportInfo.reserves = action;
      reportInfo.tableType = 1;
      reportInfo.isNeedSample = false;
      reportInfo.isReportNow = true;
      reportInfo.pushType = pushType;
      reportInfo.pushState = pushState;
      reportInfo.mergeNum = mergeNum;
      ClickReport.getInstance().reportInfo(reportInfo);
      return success;
    }
    catch (Throwable e)
    {
      QZLog.e("CgiReporter", "", e);
      success = false;
    }
    return success;
  }

  /**
   * Accepted without effect, like reportCustomKv.
   */
  @Override
  public boolean reportPushAct(int pushType, String actionType, String pushState, int mergeNum, String action)
  {
    return true;
  }

  @Override
  public boolean reportStart(String startType, String from, String to, String schema)
  {
    boolean success = true;
    try
    {
      QZLog.d("CgiReporter", "report start startType=" + startType + ",from=" + from + ",to=" + to + ",schema=" + schema);
      ReportInfo reportInfo = ReportInfo.obtain();
      // Start records use table type 4 with a fixed action type "1" and subaction "0"; the four
      // start arguments are copied unchanged, nulls included.
      reportInfo.tableType = 4;
      reportInfo.actionType = "1";
      reportInfo.subactionType = "0";
      reportInfo.isNeedSample = false;
      reportInfo.isReportNow = true;
      reportInfo.startType = startType;
      reportInfo.from = from;
      reportInfo.to = to;
      reportInfo.schema = schema;
      ClickReport.getInstance().reportInfo(reportInfo);
      return success;
    }
    catch (Throwable e)
    {
      QZLog.e("CgiReporter", "", e);
      success = false;
    }
    return success;
  }
}
