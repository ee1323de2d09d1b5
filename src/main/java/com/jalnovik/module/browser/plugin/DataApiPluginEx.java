/*
 * Extends the base data API web plugin with extra JavaScript methods: an HTTP proxy that sends
 * page requests through the app's WNS channel, share-redirect safety hints, ticket refresh, and a
 * simple log reader. Each request is parsed from a JSON string in args[0] whose "callback" field
 * names the JS function that gets the reply, and replies are built by getResult as code, msg and
 * data. The log reader keeps one static BufferedReader shared by every instance, so openLog must
 * run before readLines returns text, and closeLog or releaseGlobalResource closes it. Methods not
 * handled here fall through to the base plugin.
 */
package com.jalnovik.module.browser.plugin;

import android.app.Activity;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalnovik.QzoneGameHelper;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.app.internal.Ticket;
import com.jalnovik.component.appdownload.IRefreshTicketsCallback;
import com.jalnovik.module.browser.ui.QzoneCustomWebview;
import com.jalnovik.module.browser.ui.QzoneNormalWebActivty;
import com.jalnovik.module.browser.ui.QzoneWebBaseActivity;
import com.jalnovik.module.browser.util.QzoneBrowserUtils;
import com.jalnovik.proxy.browser.util.HttpRequestPackage;
import com.jalnovik.utils.log.QZLog;
import com.tencent.mobileqq.webviewplugin.plugins.DataApiPlugin;
import com.tencent.wns.debug.WnsTracer;
import com.tencent.wns.util.WupTool;

import dalvik.system.Zygote;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import wns_proxy.HttpReq;
import wns_proxy.HttpRsp;

public class DataApiPluginEx extends DataApiPlugin
{
  long timestamp;
  /**
   * Created lazily by getWnsDataCallback and reused for every httpProxy call of this instance.
   */
  private IWnsCallback mWnsDataCallback = null;
  /**
   * Shared by all instances; holds the file opened by openLog until closeLog, a later openLog or
   * releaseGlobalResource closes it.
   */
  public static BufferedReader reader = null;

  public DataApiPluginEx() {
    Zygote.class.getName();
  }

  /**
   * Lazily creates one callback that turns a WNS proxy result into a getResult object and sends it
   * to the JS function named by callbackId.
   */
  private IWnsCallback getWnsDataCallback() {
    if (this.mWnsDataCallback == null) {
      this.mWnsDataCallback = new IWnsCallback()
      {
        {
          Zygote.class.getName();
        }

        @Override
        public void onResult(String callbackId, boolean successFlag, int resultCode, HttpRsp rspData) {
          // On success the code is forced to 0 whatever resultCode was; on failure the transport
          // or local code, such as 2680 or 2690, is passed through, and a null response gives an
          // empty data string.
          JSONObject result = DataApiPluginEx.this.getResult(successFlag ? 0 : resultCode, "", rspData == null ? "" : rspData.body);
          DataApiPluginEx.this.callJs(callbackId, result);
        }
      };
    }
    return this.mWnsDataCallback;
  }

  /**
   * Builds the reply object sent to JS; a put failure is only printed, so the object may come back
   * partly filled.
   */
  protected JSONObject getResult(int ret, String msg, String body)
  {
    JSONObject resultJSON = new JSONObject();
    try {
      resultJSON.put("code", ret);
      resultJSON.put("msg", msg);
      // A null body leaves out the data key, since JSONObject.put with a null value removes the
      // mapping.
      resultJSON.put("data", body);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return resultJSON;
  }

  @Override
  protected boolean handleJsRequest(String url, String pkgName, String method, String... args)
  {
    // Stays true for every method handled in this class, even when its JSON cannot be parsed; only
    // the fallback to the base plugin can change it.
    boolean ret = true;
    if ("httpProxy".equals(method)) {
      try {
        JSONObject json = new JSONObject(args[0]);
        String callback = json.optString("callback");
        // The WebView's user agent is passed along when a WebView exists, otherwise null;
        // malformed JSON is dropped without any reply to JS.
        commonWNSDataChannel(this.mRuntime.getWebView() != null ? this.mRuntime.getWebView().getSettings().getUserAgentString() : null, json, callback, getWnsDataCallback());
      } catch (JSONException e) {
      }
    }
    else if ("urlShareRedirect".equals(method)) {
      try {
        JSONObject json = new JSONObject(args[0]);
        json.optString("targetUrl");
        // Marks a QzoneCustomWebview so its anti-cheat dialog will show; other WebView types are
        // left untouched.
        if ((this.mRuntime.getWebView() instanceof QzoneCustomWebview)) {
          ((QzoneCustomWebview)this.mRuntime.getWebView()).mDefendCheatDialogShowStatus = QzoneCustomWebview.DEFEND_CHEAT_DIALOG_NEED_SHOW;
        }
        // A code of 2 asks for the safe-hint dialog, with delay defaulting to 0 and duration to
        // 5000 when absent.
        if ((json.has("code")) && (json.optInt("code") == 2)) {
          int delay = json.optInt("delay", 0);
          int duration = json.optInt("duration", 5000);
          if ((this.mRuntime.getWebView() instanceof QzoneCustomWebview)) {
            ((QzoneCustomWebview)this.mRuntime.getWebView()).showSafeHintDialog(delay, duration);
          }
        }
      } catch (JSONException e) {
      }
    }
    else if ("refreshSkey".equals(method)) {
      try {
        JSONObject json = new JSONObject(args[0]);
        final String callback = json.optString("callback");
        // When isGameEnabled is true, the page is told success at once and no refresh is made.
        if (QzoneGameHelper.isGameEnabled()) {
          callJs(callback, getResult(0, "", new JSONObject()));
          QZLog.w(this.TAG, "QQ互联登录不用 refreshSkey");
        }
        else {
          Activity ac = this.mRuntime.getActivity();
          // Only a QzoneNormalWebActivty triggers a refresh; for any other activity no reply is
          // sent, so the JS callback never fires.
          if ((ac instanceof QzoneNormalWebActivty)) {
            ((QzoneWebBaseActivity)ac).refreshSkey(new IRefreshTicketsCallback()
            {
              {
                Zygote.class.getName();
              }

              @Override
              public void onFinished(boolean succed, String msg, String stigKey, long sttime, Ticket stTicket, boolean useCache) throws RemoteException {
                // Replies 0 on success and 1 on failure; the ticket values themselves are not
                // passed to the page.
                JSONObject ret = DataApiPluginEx.this.getResult(succed ? 0 : 1, "", new JSONObject());
                DataApiPluginEx.this.callJs(callback, ret);
              }

              @Override
              public IBinder asBinder() {
                return null;
              }
            });
          }
        }
      } catch (JSONException e) {
        QZLog.e(this.TAG, "", e);
      }
    }
    else {
      if ("openLog".equals(method)) {
        try {
          JSONObject json = new JSONObject(args[0]);
          String callback = json.optString("callback");
          // Picks the report log file for the current time with a window of 86400000 ms, one day.
          File logFile = WnsTracer.prepareReportLogFileByTime(System.currentTimeMillis(), 86400000L);
          boolean isSuc = false;
          try {
            if (logFile.exists()) {
              // Closes any reader left from an earlier openLog before replacing the shared one, so
              // one file handle at most stays open.
              closeReader(reader);
              reader = new BufferedReader(new FileReader(logFile));
              isSuc = true;
            } else {
              QZLog.e("ReadLog", "openlog , file is not exists");
            }
          } catch (IOException e1) {
            isSuc = false;
          }
          JSONObject json1 = new JSONObject();
          // Replies 0 when the file was opened and 1 when it is missing or could not be opened;
          // data is an empty object.
          callJs(callback, getResult(isSuc ? 0 : 1, "", json1));
        } catch (JSONException e2) {
        }
      }
      else if ("closeLog".equals(method)) {
        // The shared reader is closed before args are parsed, so the log is closed even when the
        // JSON is bad, in which case no reply is sent.
        closeReader(reader);
        reader = null;
        try {
          JSONObject json = new JSONObject(args[0]);
          callJs(json.optString("callback"), getResult(0, "", new JSONObject()));
        }
        catch (Exception e1)
        {
        }
      } else if ("readLines".equals(method)) {
        try {
          JSONObject json = new JSONObject(args[0]);
          String callback = json.optString("callback");
          if (reader != null) {
            StringBuilder sb = new StringBuilder();
            JSONObject logJson = new JSONObject();
            // lineNumber is how many lines to return, not a position; a missing value gives 0.
            // Reading resumes where the previous readLines stopped.
            int lineNumber = json.optInt("lineNumber");
            String filter = json.optString("filter");
            Pattern pattern = null;
            // an invalid filter expression means no filtering
            if (!TextUtils.isEmpty(filter)) try {
                pattern = Pattern.compile(filter); } catch (Exception ex) {
              }
            int lineCount = 0;
            String line = null;
            // Lines that fail the filter are consumed but not counted, so a rare match may read to
            // the end of file; with lineNumber 3 and filter "err", reading stops right after the
            // third line containing err.
            while (lineCount < lineNumber) {
              line = reader.readLine();
              if (line == null)
              {
                break;
              }
              if (pattern != null) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                  lineCount++;
                  sb.append(line).append("\n");
                }
              } else {
                lineCount++;
                sb.append(line).append("\n");
              }
            }
            // Falling short of lineNumber means the loop hit end of file, so logStr is empty even
            // if some lines were collected; a lineNumber of 0 or less reads nothing and gives a
            // single newline; otherwise the collected lines are sent, each ending in a newline.
            if ((lineCount < lineNumber) && (TextUtils.isEmpty(line)))
              logJson.put("logStr", "");
            else if (sb.length() <= 0)
              logJson.put("logStr", "\n");
            else
              logJson.put("logStr", sb.toString());
            callJs(callback, getResult(logJson));
          } else {
            // Without an open reader the reply is an empty logStr, the same as at end of file.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("logStr", "");
            callJs(callback, getResult(jsonObject));
          }
        } catch (JSONException e1) {
        }
        catch (IOException e2) {
        }
      } else {
        ret = super.handleJsRequest(url, pkgName, method, args);
      }
    }
    return ret;
  }

  /**
   * Closes quietly: null is ignored and close errors are only logged.
   */
  static void closeReader(Reader reader) {
    if (reader != null)
      try {
        reader.close();
      } catch (Exception e) {
        QZLog.e("ReadLog", "closeReader failed", e);
      }
  }

  /**
   * Closes and clears the shared log reader, the same as closeLog but without a reply to JS.
   */
  public static void releaseGlobalResource()
  {
    closeReader(reader);
    reader = null;
  }

  /**
   * Turns a JS request descriptor into an encoded HttpReq and sends it under the command
   * httpproxy.wnshtml; the reply arrives later on callbackHandler.
   */
  private void commonWNSDataChannel(String useragent, final JSONObject json, final String callback, final IWnsCallback callbackHandler) {
    String target = null;
    if (json == null) {
      // A null descriptor fails at once with code 2680.
      callbackHandler.onResult(callback, false, 2680, null);
    } else {
      try {
        // target is the last segment of the uri path; a path of /cgi/get.data gives get.data,
        // which becomes get_data after the dot replacement.
        String uriStr = json.getString("uri");
        if ((uriStr != null) && (uriStr.length() > 0)) {
          URI uri = URI.create(uriStr);
          String path = uri.getPath();
          target = path.substring(path.lastIndexOf("/") + 1, path.length());
        }
      } catch (Exception e) {
      }
      // A missing or unparseable uri, or a path ending in a slash, gives no target and returns
      // without any callback, so the page never gets a reply.
      if ((target == null) || (target.length() == 0)) {
        return;
      }
      target = target.replaceAll("\\.", "_");

      HttpRequestPackage httpRequestPackage = new HttpRequestPackage(useragent, json);

      int method = QzoneBrowserUtils.getMethodEnumValue(httpRequestPackage.getMethod());

      // An HTTP method that getMethodEnumValue maps to -1 is logged and dropped, also with no
      // reply.
      if (-1 == method) {
        QZLog.e(this.TAG, "method invalid: " + httpRequestPackage.getMethod());
        return;
      }
      HttpReq requestWupData = new HttpReq(method, httpRequestPackage.getHeaderString(), httpRequestPackage.getBodyString(), httpRequestPackage.getHost());

      byte[] data = WupTool.encodeWup(requestWupData);
      // Sends the encoded bytes for the current uin under the proxy command, stamped with the
      // current time.
      QzoneApi.RequestArgs requestArgs = new QzoneApi.RequestArgs(QzoneApi.getUin(), data, "httpproxy.wnshtml", false, 0, 0, System.currentTimeMillis(), 60000, false);
      QzoneApi.sendRequest(requestArgs, new QzoneApi.TransferCallback()
      {
        {
          Zygote.class.getName();
        }

        @Override
        public void onTransferSuccess(QzoneApi.ResponseArgs responsePackage, int resultCode)
        {
          HttpRsp rsp = null;
          try {
            // A decode error leaves rsp null, which is reported as failure code 2690 instead of
            // being thrown.
            rsp = WupTool.decodeWup(HttpRsp.class, responsePackage.data);
          } catch (Exception e) {
          }
          if (rsp != null) {
            callbackHandler.onResult(callback, true, resultCode, rsp);
            QZLog.d(DataApiPluginEx.this.TAG, "webview getDataByWNS on transferSuccess" + "resultCode=" + resultCode);
          } else {
            callbackHandler.onResult(callback, false, 2690, rsp);
            QZLog.e(DataApiPluginEx.this.TAG, "webview getDataByWNS on transferFail" + "Code=" + resultCode);
          }
        }

        @Override
        public void onTransferFailed(int resultCode, String failMessage)
        {
          // Transport failures pass their own resultCode to JS with no response body.
          callbackHandler.onResult(callback, false, resultCode, null);
          QZLog.e(DataApiPluginEx.this.TAG, "webview getDataByWNS on onTransferFailed" + " resultCode=" + resultCode + "; failMessage=" + failMessage);
        }
      });
    }
  }

  /**
   * Result sink for the proxy path; successFlag decides whether resultCode or 0 reaches JS.
   */
  private static abstract interface IWnsCallback
  {
    public abstract void onResult(String callbackId, boolean successFlag, int resultCode, HttpRsp rspData);
  }
}
