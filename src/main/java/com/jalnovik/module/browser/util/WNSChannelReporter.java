/*
 * Sends browser reports through QzoneBrowserApi.reportToMM, each tagged with a fixed command
 * string. reportErrorToMM and reportSuccessToMM report a URL under "gamebar.wnschannel" with
 * result code -1 or 0, and convertDetail builds their detail text. reportWnsRadio picks a command
 * from a numeric type and adds a suffix to the detail for every type except 1. The only shared
 * state is a per-thread StringBuilder that convertDetail reuses and empties after each call.
 */
package com.jalnovik.module.browser.util;

import com.jalnovik.module.browser.business.QzoneBrowserApi;

import dalvik.system.Zygote;

public class WNSChannelReporter
{
  public static final int CODE_SUCCESS = 0;
  public static final int CODE_UNKNOW_ERR = -1;
  public static final String COMMAND_ID = "gamebar.wnschannel";
  public static final int ERROR_CODE_IN_COMPARE = 1;
  public static final int ERROR_CODE_IN_DIFF = 0;
  public static final int ERROR_CODE_IN_JSON_ERROR = 3;
  public static final int ERROR_CODE_IN_NEW_PATCH = 4;
  public static final int ERROR_CODE_IN_NEW_TEMPLATE = 5;
  public static final int ERROR_CODE_IN_OUT_OF_TIME = 6;
  public static final int ERROR_CODE_IN_STORE_COMPARE = 2;
  public static final int ERROR_CODE_IN_STORE_PATCH = 8;
  public static final int ERROR_CODE_IN_WNS_OUT_OF_TIME = 7;
  public static final String WNSHTML_COMP_TIME = "wnshtml.comptime";
  public static final String WNSHTML_DIFF_ERROR = "wnshtml.differror";
  public static final String WNSHTML_DIFF_FROM_SERVER = "wnshtml.srvtime";
  public static final String WNSHTML_DIFF_SUC = "wnshtml.diffcompare";
  public static final String WNSHTML_DIFF_TIME = "wnshtml.difftime";
  public static final String WNSHTML_GET_HTML = "wnshtml.gethtml2.";
  public static final String WNSHTML_OLD_GET_HTML = "wnshtml.oldgethtml";
  public static final String WNSHTML_WEBVIEWLOAD_1 = "wnshtml.webviewload2.";
  public static final String WNSHTML_WEBVIEW_INIT = "wnshtml.webviewinit";
  /**
   * Each thread gets its own builder, so convertDetail calls on different threads never mix their
   * text.
   */
  private static ThreadLocal<StringBuilder> sLocalStringBuilder = new ThreadLocal<StringBuilder>()
  {
    {
      Zygote.class.getName();
    }

    @Override
    protected StringBuilder initialValue()
    {
      // The builder starts empty, and convertDetail clears it after each use, so every call begins
      // with an empty builder.
      return new StringBuilder();
    }
  };

  public WNSChannelReporter()
  {
    Zygote.class.getName(); } 

  public static void reportErrorToMM(String url, long timeCost)
  {
    // The code -1 matches CODE_UNKNOW_ERR, so convertDetail labels the detail "error".
    QzoneBrowserApi.reportToMM("gamebar.wnschannel", -1, timeCost, convertDetail(-1, url), true);
  }

  public static void reportSuccessToMM(String url, long timeCost)
  {
    QzoneBrowserApi.reportToMM("gamebar.wnschannel", 0, timeCost, convertDetail(0, url), true);
  }

  public static void reportWnsRadio(int type, int resultCode, String detail, String detailSuffix, long timeCost)
  {
    // Any type outside 1 to 6 reaches the default branch and sends nothing. Type 1 sends the
    // detail without the suffix.
    switch (type)
    {
    default:
      return;
    case 1:
      QzoneBrowserApi.reportToMM("wnshtml.webviewinit", resultCode, timeCost, detail, false);
      return;
    case 2:
      QzoneBrowserApi.reportToMM("wnshtml.gethtml2.", resultCode, timeCost, detail + detailSuffix, true);
      return;
    case 3:
      QzoneBrowserApi.reportToMM("wnshtml.webviewload2.", resultCode, timeCost, detail + detailSuffix, false);
      return;
    case 4:
      QzoneBrowserApi.reportToMM("wnshtml.diffcompare", resultCode, timeCost, detail + detailSuffix, true);
      return;
    case 5:
      QzoneBrowserApi.reportToMM("wnshtml.differror", resultCode, timeCost, detail + detailSuffix, false);
      return;
    // Case 6 has no body, so it leaves the switch and reaches the "wnshtml.oldgethtml" report
    // below. Every other case returns before that line.
    case 6:
    }
    QzoneBrowserApi.reportToMM("wnshtml.oldgethtml", resultCode, timeCost, detail + detailSuffix, true);
  }

  private static String convertDetail(int resultCode, String url)
  {
    // For example, resultCode 0 with url "abc" gives "url:abc,resultName:success".
    StringBuilder builder = sLocalStringBuilder.get();
    builder.append("url:");
    builder.append(url);
    builder.append(',');
    builder.append("resultName:");
    String resultName;
    // Any nonzero code is labelled "error", not only -1.
    if (resultCode == 0)
      resultName = "success";
    else
      resultName = "error";
    builder.append(resultName);
    String result = builder.toString();
    // the builder is reused per thread, so clear it for the next call
    builder.delete(0, builder.length());
    return result;
  }
}
