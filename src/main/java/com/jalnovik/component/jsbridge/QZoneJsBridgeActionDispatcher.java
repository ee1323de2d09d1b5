/*
 * Bridges JavaScript in a web view to native actions. onParseUrl decodes a URL-encoded JSON array
 * of calls and passes each one through dispatchAction to the action registered under its name.
 * Results go back to the page through sendMessage, which loads a javascript: URL naming a
 * callback. Events and data payloads are pushed to the page's QZAppExternal.fireEvent, and long
 * non-JSON content is split into chunks. The activity and the action awaiting a result are held
 * only weakly, so calls that need the activity do nothing once it is gone, and parsing and
 * fireEvent run only after setEnable(true).
 */
package com.jalnovik.component.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.jalnovik.app.DebugConfig;
import com.jalnovik.proxy.gamecenter.GameCenterProxy;
import com.jalnovik.proxy.gamecenter.IGameDownloader;
import com.jalnovik.proxy.gamecenter.IGameSoundPlayer;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.app.BaseFragmentActivity;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgeActionDispatcher extends JsBridgeActionDispatcher
  implements IJsBridgeActionDispatcher
{
  /**
   * Accepts a JavaScript identifier or a dot-separated chain of them, such as "cb" or
   * "window.app.cb1", and rejects anything with brackets, spaces or parentheses, such as
   * "alert(1)".
   */
  private static final Pattern CALLBACK_NAME_PATTERN =
    Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

  /**
   * Holds only the latest report given to reportScore; each call replaces the previous one.
   */
  private msgReportFromGame gameReport;
  public String bridgeTag = "jsbridge";
  /**
   * Stays false until setEnable(true); while false, onParseUrl and fireEvent do nothing.
   */
  private boolean enabled = false;
  public boolean ready = false;

  private IGameDownloader gameDownloader = null;

  private IGameSoundPlayer gameSoundPlayer = null;
  /**
   * Weak, so the dispatcher does not keep the activity alive; every activity call goes through
   * getActivity and is skipped when the reference is unset or cleared.
   */
  protected WeakReference<BaseFragmentActivity> activityRef = null;
  /**
   * Starts as an empty reference, so get() returns null until setRequestAction or
   * onStartActvityForResult stores an action.
   */
  public WeakReference<IWebViewAction> requestActionRef = new WeakReference(null);

  protected String appId = "";
  public QZoneJsBridgeCallSchemaAction callSchemaAction;

  public QZoneJsBridgeActionDispatcher()
  {
    Zygote.class.getName();
    // Registers the schema action under the name a page uses in its call array, and keeps it in a
    // public field so callers can reach it directly.
    addAction("QZAppExternal.callSchema", this.callSchemaAction = new QZoneJsBridgeCallSchemaAction());
  }

  private void setGameReport(msgReportFromGame gameReport)
  {
    this.gameReport = gameReport;
  }

  public void setEnable(boolean enabled)
  {
    this.enabled = enabled;
  }

  private static boolean isValidCallbackName(String name)
  {
    return CALLBACK_NAME_PATTERN.matcher(name).matches();
  }

  /**
   * Expects the decoded URL to be a JSON array of calls, each itself an array [name, params,
   * callback]. For example, [["QZAppExternal.callSchema",{"url":"x"},"cb"]] dispatches callSchema
   * with that object and callback "cb". Returns true whenever the bridge is enabled, whatever was
   * parsed or dispatched.
   */
  @Override
  protected boolean onParseUrl(String url)
  {
    boolean ok = false;
    if (this.enabled)
    {
      String decodeStr = null;
      try
      {
        decodeStr = URLDecoder.decode(url, "utf-8");
      }
      catch (Exception e)
      {
      }
      catch (OutOfMemoryError oom)
      {
        QZLog.e("JSBridge", "url is too long for URLDecoder");
      }
      JSONArray ja = null;

      try
      {
        ja = new JSONArray(decodeStr);
      }
      catch (JSONException e)
      {
        QZLog.e("JSBridge", "parse json array error");
      }
      catch (OutOfMemoryError oom)
      {
        QZLog.e("JSBridge", "parse json out of memory");
      }
      catch (Exception e)
      {
        QZLog.e("JSBridge", "parse json array Exception");
      }

      if (ja != null)
      {
        // The loop ends at the first index that holds null or lies past the end, since isNull is
        // true for both, so a null entry in the middle stops all later calls.
        for (int i = 0; !ja.isNull(i); i++)
        {
          JSONArray childJa = null;
          try
          {
            childJa = ja.getJSONArray(i);
          }
          catch (JSONException e)
          {
            QZLog.e("JSBridge", "parse sub jsonarray error at index " + i);
          }

          if (childJa != null)
          {
            String funcName = null;
            try
            {
              funcName = childJa.getString(0);
            }
            catch (JSONException e)
            {
              QZLog.e("JSBridge", "get function name failed");
            }

            // Entries with a missing or empty name are skipped. A missing params object or
            // callback only leaves that value null, and the call is still dispatched.
            if (!TextUtils.isEmpty(funcName))
            {
              JSONObject params = null;
              try
              {
                params = childJa.getJSONObject(1);
              }
              catch (JSONException e)
              {
                QZLog.e("JSBridge", "get param failed,maybe no param 001");
              }

              String callback = null;
              try
              {
                callback = childJa.getString(2);
              }
              catch (JSONException e)
              {
                QZLog.e("JSBridge", "get callback function name failed");
              }

              // A callback that fails the identifier pattern is dropped, not the whole call,
              // because sendMessage pastes the name verbatim in front of "(" in a javascript: URL.
              if (callback != null && !isValidCallbackName(callback))
              {
                QZLog.e("JSBridge", "invalid callback function name");
                callback = null;
              }

              dispatchAction(funcName, params, callback);
            }

          }

        }
      }

      ok = true;
    }

    return ok;
  }

  /**
   * Merges code and message into the caller's data object, or into a new one if data is null, and
   * sends it to the named callback. An errCode of -2 sends nothing. For errCode 0 and msg "ok" the
   * page gets {"code":0,"message":"ok"} plus any fields already in data.
   */
  @Override
  public void onActionCallback(String funcName, int errCode, JSONObject data, String msg)
  {
    if (-2 != errCode)
    {
      JSONObject json;
      if (data == null)
      {
        json = new JSONObject();
      }
      else
      {
        json = data;
      }

      try
      {
        json.put("code", errCode);
        json.put("message", msg);
      }
      catch (Exception e)
      {
      }

      sendMessage(getWebView(), funcName, json);
    }
  }

  /**
   * Records the requesting action before posting the start to the UI thread. The start is skipped
   * if the activity was destroyed meanwhile, and nothing happens at all without an activity or
   * class name.
   */
  @Override
  public void onStartActvityForResult(final IWebViewAction action, final String className, final Intent intent, final int code)
  {
    final BaseFragmentActivity activity = getActivity();

    if ((activity == null) || (TextUtils.isEmpty(className))) {
      return;
    }
    this.requestActionRef = new WeakReference(action);
    activity.postToUiThread(new Runnable()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void run()
      {
        if (!activity.isActivityDestroyed()) {
          intent.setClassName(activity, className);
          activity.startActivityForResult(intent, code);
        }
      }
    });
  }

  /**
   * Works like onStartActvityForResult but uses no request code and records no requesting action.
   */
  @Override
  public void onStartActvity(final IWebViewAction action, final String className, final Intent intent)
  {
    final BaseFragmentActivity activity = getActivity();

    if ((activity == null) || (TextUtils.isEmpty(className))) {
      return;
    }
    activity.postToUiThread(new Runnable()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void run()
      {
        if (!activity.isActivityDestroyed()) {
          intent.setClassName(activity, className);
          activity.startActivity(intent);
        }
      }
    });
  }

  /**
   * Converts json to text at once, then posts the load to the calling thread's looper, or to the
   * main looper when the thread has none. With funcName "cb" and {"code":0}, the page runs
   * javascript:cb({"code":0}). A null web view is skipped inside the posted task, load failures
   * are only logged, and the return value is always false.
   */
  @Override
  public boolean sendMessage(final WebView webview, final String funcName, JSONObject json)
  {
    final String jsonStr = json.toString();

    BaseHandler baseHandler = null;
    if (Looper.myLooper() == null)
      baseHandler = new BaseHandler(Looper.getMainLooper());
    else {
      baseHandler = new BaseHandler(Looper.myLooper());
    }
    baseHandler.post(new Runnable()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void run()
      {
        try
        {
          if (webview != null)
          {
            StringBuilder sb = new StringBuilder();
            sb.append("javascript:").append(funcName).append("(").append(jsonStr).append(")");
            String args = sb.toString();

            webview.loadUrl(args);
          }
        } catch (Exception e) {
          QZLog.e("JsBrdige", "failed to loadurl", e);
        }
      }
    });
    return false;
  }

  protected BaseFragmentActivity getActivity()
  {
    BaseFragmentActivity result = null;
    if (this.activityRef != null) {
      result = this.activityRef.get();
    }
    return result;
  }

  /**
   * Looks up the action by name and passes it the web view, the chrome client, the callback and
   * this dispatcher as the place to report results.
   */
  @Override
  protected void dispatchAction(String funcName, JSONObject params, String callback) {
    IWebViewAction action = getAction(funcName);
    action.onAction(funcName, params, getWebView(), getWebChromeClient(), callback, this);
  }

  /**
   * Adds the event name as "type" to data, using a new object if data is null. The expression it
   * sends is guarded, so the page calls QZAppExternal.fireEvent only when that function exists.
   */
  @Override
  public void fireEvent(String event, JSONObject data)
  {
    if (!this.enabled) return;

    if (data == null) {
      data = new JSONObject();
    }
    try
    {
      data.put("type", event);
    }
    catch (Exception e)
    {
    }

    if (DebugConfig.isDebug) {
      QZLog.i("QZoneJsBridgeActionDispatcher", "fireEvent json=" + data.toString());
    }
    sendMessage(getWebView(), "if(window && window.QZAppExternal && window.QZAppExternal.fireEvent)QZAppExternal.fireEvent", data);
  }

  @Override
  public void fireDataEvent(String key, String type, String content)
  {
    fireDataEvent(key, type, content, null);
  }

  /**
   * Signals an empty payload with total 0. Putting a null content with org.json removes the key,
   * so the page receives no content field.
   */
  @Override
  public void fireEmptyDataEvent(String key, String type)
  {
    JSONObject msg = new JSONObject();
    try
    {
      msg.put("type", "WEBAPP_DATA");
      JSONObject data = new JSONObject();
      data.put("key", key);
      data.put("current", 0);
      data.put("total", 0);
      data.put("type", type);

      data.put("content", null);
      msg.put("data", data);
    }
    catch (Exception e) {
      QZLog.e("JSBridge", "fireEmptyDataEvent error!", e);
    }
    sendMessage(getWebView(), "if(window && window.QZAppExternal && window.QZAppExternal.fireEvent)QZAppExternal.fireEvent", msg);
  }

  /**
   * Null, empty or JSON content goes out as one message with total 1. JSON text is parsed as an
   * object first and as an array if that fails. If both fail, the catch swallows the error and
   * nothing is sent.
   */
  @Override
  public void fireDataEvent(String key, String type, String content, JSONObject params)
  {
    // Non-JSON content is sent in chunks of this many characters, 100 ms apart.
    int size = 24576;
    if ((content == null) || (content.length() == 0) || (type.equalsIgnoreCase("json")))
    {
      JSONObject msg = new JSONObject();
      try {
        msg.put("type", "WEBAPP_DATA");
        JSONObject data = new JSONObject();
        data.put("key", key);
        data.put("current", 0);
        data.put("total", 1);
        data.put("type", type);
        if (type.equalsIgnoreCase("json") && !TextUtils.isEmpty(content)) {
          try {
            data.put("content", new JSONObject(content));
          } catch (Exception e) {
            data.put("content", new JSONArray(content));
          }
        }
        else {
          data.put("content", "");
        }
        if (params != null) {
          data.put("params", params);
        }
        msg.put("data", data);
        sendMessage(getWebView(), "if(window && window.QZAppExternal && window.QZAppExternal.fireEvent)QZAppExternal.fireEvent", msg);
      }
      catch (Exception e)
      {
      }
    }
    else {
      // Uses ceiling division: content of 50000 characters gives (49999 / 24576) + 1 = 3 chunks,
      // covering 0–24576, 24576–49152 and 49152–50000. Each message carries its index in current
      // and the chunk count in total.
      int total = (content.length() - 1) / size + 1;
      for (int i = 0; i < total; i++) {
        int start = i * size;
        int end = Math.min((i + 1) * size, content.length());
        JSONObject msg = new JSONObject();
        try {
          msg.put("type", "WEBAPP_DATA");

          JSONObject data = new JSONObject();
          data.put("key", key);
          data.put("current", i);
          data.put("total", total);
          data.put("type", type);
          if (type.equals("base64")) {
            data.put("content", content.substring(start, end));
          }
          else {
            // Chunks other than base64 are URL-encoded one at a time, so an encoded chunk can be
            // longer than size.
            data.put("content", URLEncoder.encode(content.substring(start, end), "utf-8"));
          }

          if (params != null) {
            data.put("params", params);
          }
          msg.put("data", data);

          sendMessage(getWebView(), "if(window && window.QZAppExternal && window.QZAppExternal.fireEvent)QZAppExternal.fireEvent", msg);
        }
        catch (Exception ex1)
        {
        }
        try
        {
          // Runs on the calling thread, so sending n chunks blocks it for about n × 100 ms,
          // including a pause after the last chunk.
          Thread.sleep(100L);
        }
        catch (InterruptedException e)
        {
        }
      }
    }
  }

  @Override
  public boolean sendErrorMessage(int level, String text)
  {
    QZLog.e("JSBridge", text);

    return super.sendErrorMessage(level, text);
  }

  @Override
  public void release()
  {
    // Releasing the dispatcher means notifying every registered action through destroyActions.
    destroyActions();
  }

  /**
   * Posts the finish to the UI thread. The finish is skipped when there is no activity, or when
   * the activity is destroyed by the time the task runs.
   */
  @Override
  public void finish()
  {
    final BaseFragmentActivity activity = getActivity();

    if (activity != null)
      activity.postToUiThread(new Runnable()
      {
        {
          Zygote.class.getName();
        }

        @Override
        public void run()
        {
          if (!activity.isActivityDestroyed())
            activity.finish();
        }
      });
  }

  @Override
  public String getAppId()
  {
    return this.appId;
  }

  /**
   * Runs the task synchronously on the caller's thread; no background thread is used.
   */
  @Override
  public void runTaskOnBackground(Runnable task)
  {
    task.run();
  }

  @Override
  public void runTaskOnUI(Runnable task)
  {
    // The task is dropped without notice when there is no activity.
    BaseFragmentActivity activity = getActivity();
    if (activity != null)
      activity.postToUiThread(task);
  }

  /**
   * Always null; no keyed data is stored here.
   */
  @Override
  public JsBridgeData getData(String key)
  {
    return null;
  }

  @Override
  public Context getContext() {
    // May return null when the activity reference was never set or has been cleared.
    return getActivity();
  }

  @Override
  public void setRequestAction(IWebViewAction action) {
    this.requestActionRef = new WeakReference(action);
  }

  @Override
  public void setTopBar(String parm1, String parm2, int parm3, int parm4, JSONArray parm5)
  {
  }

  @Override
  public void hideBottomController(boolean parm1, boolean parm2)
  {
  }

  @Override
  public void doShare()
  {
  }

  @Override
  public void hideLoading()
  {
  }

  /**
   * Calls onDestory on each registered action and leaves the map itself unchanged.
   */
  public void destroyActions()
  {
    if (this.actions != null) {
      for (Map.Entry<String, IWebViewAction> entry : this.actions.entrySet()) {
        entry.getValue().onDestory();
      }
    }
  }

  @Override
  public void onShareCallback(int parm1)
  {
    // Passes the share result to every registered action.
    if (this.actions != null) {
      for (Map.Entry<String, IWebViewAction> entry : this.actions.entrySet()) {
        entry.getValue().onShareCallback(parm1);
      }
    }
  }

  /**
   * Built lazily from the web view's context and then cached. While no web view exists it stays
   * null, a failure is logged, and the next call tries again.
   */
  @Override
  public IGameDownloader getGameDownloader()
  {
    if (this.gameDownloader == null)
    {
      WebView wv = getWebView();
      if (wv != null)
      {
        QZLog.i("WebView", "get webview for gameDownloader ing");
        this.gameDownloader = GameCenterProxy.impl.getServiceInterface().buildGameDownloader(wv.getContext());
      }
    }

    if (this.gameDownloader == null)
    {
      QZLog.e("WebView", "get gameDownloader failed");
    }

    return this.gameDownloader;
  }

  @Override
  public boolean onMessage(final WebView webview, final String funcName, JSONObject json)
  {
    QZLog.i("js onMessage", "js onMessage");
    return super.onMessage(webview, funcName, json);
  }

  /**
   * Unlike onActionCallback, nests data under a "data" key instead of merging fields into it, so
   * the caller's object is not modified. An errCode of -2 again suppresses the reply.
   */
  @Override
  public void onActionCallbackData(String funcName, int errCode, JSONObject data)
  {
    if (-2 != errCode)
    {
      JSONObject json = new JSONObject();
      try
      {
        json.put("code", errCode);
        json.put("data", data);
      }
      catch (Exception e)
      {
      }

      sendMessage(getWebView(), funcName, json);
    }
  }

  /**
   * Null or empty text is stored as "".
   */
  @Override
  public void reportScore(long score, String text)
  {
    msgReportFromGame data = new msgReportFromGame();
    data.score = score;
    if (TextUtils.isEmpty(text)) text = "";
    data.text = text;

    setGameReport(data);
  }

  @Override
  public void setOrientation(int parm1)
  {
  }

  @Override
  public void showNotifyMessage(String message)
  {
    // Does nothing when there is no activity.
    if (getActivity() != null)
      getActivity().showNotifyMessage(message);
  }

  @Override
  public void showTopController(boolean parm1, boolean parm2)
  {
  }

  @Override
  public void enableNavBarTransition(boolean parm1)
  {
  }

  @Override
  public void parseShareContent(JSONObject json)
  {
  }

  @Override
  public void forwardWeChat(String parm1, String parm2, String parm3)
  {
  }

  @Override
  public void updatePublishBox()
  {
  }

  /**
   * Plain holder for one score report, filled in by reportScore.
   */
  public class msgReportFromGame
  {
    public long score;
    public String text;

    public msgReportFromGame()
    {
      Zygote.class.getName();
    }
  }
}
