/*
 * Base dispatcher for the JS bridge: it keeps a name-to-action map, recognises bridge URLs, and
 * can push an error object into the page as javascript. parseUrl decides whether a URL belongs to
 * the bridge and passes the rest to onParseUrl, which subclasses override. getAction resolves
 * names with a fallback that does nothing. The web view and chrome client are held weakly and must
 * be set before their getters, or sendErrorMessage, can use them.
 */
package com.jalnovik.component.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnovik.proxy.gamecenter.IGameDownloader;
import com.jalnovik.proxy.gamecenter.IGameSoundPlayer;
import com.jalnovik.utils.log.QZLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsBridgeActionDispatcher extends BaseWebViewActionDispatcher implements IWebViewActionCallback, IJsBridgeActionDispatcher {
   private static final String TAG = "JsBridgeActionDispatcher";
   /**
    * Compared with the parsed URL's scheme in parseUrl and stripped from matching URLs; change it
    * with setScheme before parsing.
    */
   public String scheme = "jsbridge";
   /**
    * Weak references, so the dispatcher does not keep the view or client alive; the getters return
    * null before any set call or once the object is collected.
    */
   public WeakReference<WebView> referenceWebView = null;
   public WeakReference<WebChromeClient> referenceWebChromeClient = null;

   public JsBridgeActionDispatcher() {
      Zygote.class.getName();
      this.actions = new HashMap<>();
   }

   public void setScheme(String scheme) {
      this.scheme = scheme;
   }

   /**
    * Adding a name that already exists replaces the earlier action.
    */
   public void addAction(String name, IWebViewAction action) {
      this.actions.put(name, action);
   }

   /**
    * A missing name, or a map that is not yet created, falls back to the shared BaseWebViewAction
    * that does nothing.
    */
   protected IWebViewAction getAction(String name) {
      return this.actions != null && this.actions.containsKey(name)?this.actions.get(name):BaseWebViewAction.getInstance();
   }

   public boolean sendMessage(WebView webView, String msg, JSONObject data) {
      return false;
   }

   public boolean onMessage(WebView webView, String msg, JSONObject data) {
      return false;
   }

   public boolean parseUrl(String url) {
      boolean isJsbridge = false;
      if(!TextUtils.isEmpty(url)) {
         String decodeUrl = null;
         Uri uri = null;

         try {
            decodeUrl = URLDecoder.decode(url, "utf-8");
            uri = Uri.parse(decodeUrl);
         } catch (Exception e) {
            QZLog.w("JsBridgeActionDispatcher", "parseUrl error. url=" + url + ",decodeUrl=" + decodeUrl, e);
            return isJsbridge;
         }

         if(decodeUrl != null && uri != null && this.scheme.equals(uri.getScheme()) && (decodeUrl.contains("[\"QZAppExternal") || decodeUrl.contains("[\'QZAppExternal"))) {
            // The raw URL is passed on, not the decoded one, so the example above reaches
            // onParseUrl as x/%5B%22QZAppExternal%22%5D; its return value is ignored.
            this.onParseUrl(url.replaceFirst(this.scheme + "://", ""));
            isJsbridge = true;
         }
      }

      return isJsbridge;
   }

   protected boolean onParseUrl(String url) {
      return false;
   }

   public void setExternalName(String name) {
   }

   public void release() {
   }

   protected void dispatchAction(String name, JSONObject data, String extKey) {
   }

   public void onActionCallback(String extKey, int code, JSONObject data, String customError) {
   }

   /**
    * Returns true even when no web view is attached and nothing is sent.
    */
   public boolean sendErrorMessage(int code, String message) {
      WebView webView = this.getWebView();
      if(webView != null) {
         webView.loadUrl("javascript:" + this.createErrorMessage(code, message));
      }

      return true;
   }

   /**
    * Code 5 with message "x" yields {"code":5,"message":"x"}, because putting a null value removes
    * the data key. If a put throws, the script no-op void(0) is returned instead.
    */
   protected String createErrorMessage(int code, String message) {
      JSONObject error = new JSONObject();
      String result = "void(0)";

      try {
         error.put("code", code);
         error.put("message", message);
         error.put("data", (Object)null);
         result = error.toString();
      } catch (JSONException e) {
         ;
      }

      return result;
   }

   public void setWebView(WebView webView) {
      this.referenceWebView = new WeakReference<>(webView);
   }

   public WebView getWebView() {
      return this.referenceWebView != null?this.referenceWebView.get():null;
   }

   public void setWebChromeClient(WebChromeClient webChromeClient) {
      this.referenceWebChromeClient = new WeakReference<>(webChromeClient);
   }

   public WebChromeClient getWebChromeClient() {
      return this.referenceWebChromeClient != null?this.referenceWebChromeClient.get():null;
   }

   public void runTaskOnBackground(Runnable runnale) {
   }

   public void runTaskOnUI(Runnable runnable) {
   }

   public void fireEvent(String eventName, JSONObject data) {
   }

   public void fireDataEvent(String event, String key, String data) {
   }

   public void fireDataEvent(String event, String key, String data, JSONObject errorInfo) {
   }

   public void fireEmptyDataEvent(String event, String key) {
   }

   public void onStartActvityForResult(IWebViewAction webViewAction, String intentAction, Intent data, int requestCode) {
   }

   public void onStartActvity(IWebViewAction webViewAction, String intentAction, Intent data) {
   }

   public void finish() {
   }

   /**
    * Fixed to the string jsbridge, whatever the scheme is set to.
    */
   public String getAppId() {
      return "jsbridge";
   }

   public JsBridgeData getData(String key) {
      return null;
   }

   public Context getContext() {
      return null;
   }

   public IGameDownloader getGameDownloader() {
      return null;
   }

   public void doShare() {
   }

   public void reportScore(long score, String transInfo) {
   }

   public void setTopBar(String imgUrl, String title, int button, int flag, JSONArray buttonArrayJSONObject) {
   }

   public void setRequestAction(IWebViewAction webViewAction) {
   }

   public void hideBottomController(boolean hideBar, boolean overlay) {
   }

   public void hideLoading() {
   }

   public IGameSoundPlayer getGameSoundPlayer() {
      return null;
   }

   public void setOrientation(int orientation) {
   }

   public void onShareCallback(int error) {
   }
}
