/*
 * Maps a link type code to the reserve and sub-action strings used in click reports, and sends
 * link-click reports with action type "336". Only types 2, 4, 202, 311 and 334 are mapped.
 * fillReserve and reportLinkClick repeat the same type-to-reserve table, so the two switches must
 * be kept in step.
 */
package com.jalnovik.component.report.click;

import android.text.TextUtils;

import dalvik.system.Zygote;

public class HyperLinkClickReportHelper
{
  public HyperLinkClickReportHelper()
  {
    Zygote.class.getName();
  }

  /**
   * An unmapped type leaves info.reserves unchanged.
   */
  public static void fillReserve(ReportInfo info, int type)
  {
    switch (type)
    {
    case 2:
      info.reserves = "2";
      break;
    case 4:
      info.reserves = "3";
      break;
    case 202:
      info.reserves = "4";
      break;
    case 311:
      info.reserves = "1";
      break;
    case 334:
      info.reserves = "5";
      break;
    default:
      break;
    }
  }

  public static void reportLinkClick(String subActionType, int type, long value, String text)
  {
    // A null or empty subActionType falls back to getSubActionType. For example, type 311 with no
    // subActionType reports sub-action "3" with reserve "1", while an unmapped type sends "" for
    // both.
    String actualSubActionType = TextUtils.isEmpty(subActionType) ? getSubActionType(type) : subActionType;
    String reserve = "";
    switch (type)
    {
    case 2:
      reserve = "2";
      break;
    case 4:
      reserve = "3";
      break;
    case 202:
      reserve = "4";
      break;
    case 311:
      reserve = "1";
      break;
    case 334:
      reserve = "5";
      break;
    default:
      break;
    }
    ClickReport.getInstance().report("336", actualSubActionType, reserve, value, 0, 0, "", text, true, false);
  }

  /**
   * Returns "" for any type outside the five mapped codes.
   */
  public static String getSubActionType(int type)
  {
    String result;
    switch (type)
    {
    case 2:
      result = "4";
      break;
    case 4:
      result = "5";
      break;
    case 202:
      result = "6";
      break;
    case 311:
      result = "3";
      break;
    case 334:
      result = "7";
      break;
    default:
      result = "";
      break;
    }
    return result;
  }
}
