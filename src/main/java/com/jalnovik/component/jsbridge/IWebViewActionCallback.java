/*
 * Services a dispatcher offers back to action handlers: sending results and events to the page,
 * starting activities on a handler's behalf, and controlling bars, orientation and the loading UI.
 * It also exposes the context, web view, game helpers, app id and sharing.
 * JsBridgeActionDispatcher implements it, mostly with empty bodies or null returns.
 */
package com.jalnovik.component.jsbridge;

import android.content.Context;
import android.content.Intent;

import com.jalnovik.proxy.gamecenter.IGameDownloader;
import com.jalnovik.proxy.gamecenter.IGameSoundPlayer;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IWebViewActionCallback {
   void onActionCallback(String extKey, int code, JSONObject data, String customError);

   void onActionCallbackData(String action, int code, JSONObject data);

   void fireEvent(String eventName, JSONObject data);

   void fireDataEvent(String event, String key, String data);

   /**
    * Same as the three-argument form, with an extra JSON error object.
    */
   void fireDataEvent(String event, String key, String data, JSONObject errorInfo);

   void fireEmptyDataEvent(String event, String key);

   void onStartActvityForResult(IWebViewAction webViewAction, String intentAction, Intent data, int requestCode);

   void onStartActvity(IWebViewAction webViewAction, String intentAction, Intent data);

   void setTopBar(String imgUrl, String title, int button, int flag, JSONArray buttonArrayJSONObject);

   void hideBottomController(boolean hideBar, boolean overlay);

   void finish();

   void hideLoading();

   /**
    * Looks up a JsBridgeData by its key; the implementation in JsBridgeActionDispatcher always
    * returns null.
    */
   JsBridgeData getData(String key);

   void setOrientation(int orientation);

   void enableNavBarTransition(boolean enable);

   Context getContext();

   IGameDownloader getGameDownloader();

   IGameSoundPlayer getGameSoundPlayer();

   WebView getWebView();

   void setRequestAction(IWebViewAction webViewAction);

   String getAppId();

   void doShare();

   void showTopController(boolean showBar, boolean overlay);

   void forwardWeChat(String title, String summary, String url);

   void parseShareContent(JSONObject data);

   void updatePublishBox();

   void reportScore(long score, String transInfo);

   void showNotifyMessage(String message);
}
