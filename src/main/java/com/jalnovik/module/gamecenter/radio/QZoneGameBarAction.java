/*
 * Handles JavaScript bridge calls from a game web page and answers them through
 * IWebViewActionCallback, keyed by the page's callbackTag. onAction either opens a game for the
 * "QZAppExternal.loadgame" tag or branches on the JSON "type" field to share, create, send or
 * close a WebSocket, hide the loading view, or fetch data over WNS. Each instance keeps one
 * WebSocket: create replaces it, send and close act on it, and release closes it. WNS calls are
 * allowed only when the page's host is qq.com or qzone.com or a subdomain of them. Their
 * parameters are flattened into a query string, and the reply arrives later through
 * WebGetDataFromWnsListener.
 */
package com.jalnovik.module.gamecenter.radio;

import WELNOZO.CommWebTypeRsp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.syteria.proxy.covercomponent.env.CoverEnv;
import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.module.global.QzoneGameAppWebviewUtils;
import com.jalnovik.proxy.browser.GameCenterMessageResult;
import com.jalnovik.proxy.browser.IBrowserService;
import com.jalnovik.proxy.browser.IQzoneGameInfoCallback;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.gamecenter.GameCenterProxy;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.websocket.WebSocket;
import com.jalnovik.widget.websocket.WebSocketFactory;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QZoneGameBarAction implements IWebViewAction{
	/**
	 * 游戏分享
	 */
	private final String GAME_SHARE = "share";
	/**
	 * 创建websocket
	 * */
	private final String GAME_WEBSOCKET_CREATE = "websocket.create";
	/**
	 * 关闭websocket
	 * */
	private final String GAME_WEBSOCKET_CLOSE = "websocket.onclose";
	/**
	 * websocket发送消息
	 * */
	private final String GAME_WEBSOCKET_SEND = "websocket.send";
	/**
	 * wns拉取数据
	 */
	private final String GAME_WNS_GET = "wns";
	/**
	 * 游戏web页面可以隐藏loading了
	 */
	private final String HIDE_LOADING = "hideLoading";
	public static final String TAG="QZoneGameBarAction";
	public static final int SHARE_RET_CODE_SUCC = 0;
	public static final int SHARE_RET_CODE_ERROR = -1;
	public static final int SHARE_RET_CODE_ERROR_UNINSTALL = -1000;//未安装
	public static final int SHARE_RET_CODE_ERROR_CANCEL = -2000;//用户取消
	public static final String INTENT_KEY_INIT_TITLE = "initTitle";
	private ShareCallback shareCallback;
	/**
	 * Holds the socket from the most recent create; send, close and release all act only on this
	 * one.
	 */
	private WebSocket webSocket;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data, WebView webView,
			WebChromeClient webChromeClient, IWebViewActionCallback callback) {
	}

	@Override
	public void onAction(String actionTag, JSONObject jsData, WebView webView,
			WebChromeClient webChromeClient, String callbackTag,IWebViewActionCallback callback) {
		if(QZLog.isDebug()){
			QZLog.i(TAG, "jsbridge actionTag="+actionTag+",jsdata="+jsData+",callbackTag="+callbackTag);
		}
		try {
			// Branches that answer the page themselves, or send no answer at all, clear this so
			// the generic success reply at the end is not sent.
			boolean needCallback = true;
			//游戏加载
            if (actionTag.equals("QZAppExternal.loadgame")) {
            	//第一步先判断网络是否可用
            	if(!CoverEnv.isNetworkAvailable()){
            		// Returns before callback.finish(), so the page gets nothing back when
            		// offline.
            		CoverEnv.showToast("网络连接不可用，请稍后重试");
            		return;
            	}
            	//关闭游戏页面浮层
	        	QzoneGameAppWebviewUtils.sendCloseGameWebPage(0);
            	// The game opens only when the callback has a context, but finish() runs either
            	// way.
            	if(callback.getContext()!=null){
            		//进入游戏详情界面
	        		String gameInfo = jsData.getString("callback");
					boolean isOutOfBrowser = false;
					if (gameInfo != null && !gameInfo.startsWith("http://") && !gameInfo.startsWith("https://"))
						isOutOfBrowser = true;
					
					String query = isOutOfBrowser ? gameInfo:jsData.toString();
	        		GameCenterProxy.impl.getUiInterface().openGame(webView.getContext(), query,isOutOfBrowser);
            	}
            	callback.finish();
            } 
            else {
                // getString throws when "type" is absent, which ends in the catch below: the error
                // is logged and the page gets no reply.
                String jsonType = jsData.getString("type");
                JSONObject resultData = new JSONObject();
                if (GAME_SHARE.equals(jsonType)) {
                	// Share results arrive later, so the callback and tag are kept in
                	// ShareCallback and no immediate reply is sent.
                	if(callback!=null){
                    	callback.parseShareContent(jsData);
                    	callback.doShare();
                    	shareCallback = new ShareCallback(callback,callbackTag);
    					needCallback = false;
                	}else{
                		needCallback = false;
                	}
                }else if(GAME_WEBSOCKET_CREATE.equals(jsonType)){
                	// The new socket's id goes back in the generic success reply; if
                	// createWebSocket returns null, the page still gets "success" with empty data.
                	String url = jsData.getString("url");
                	QZLog.v("JsBridge", "websocket url:" + url);
                	WebSocketFactory webSocketFactory = new WebSocketFactory(webView);
                	webSocket = webSocketFactory.createWebSocket(url);
                	if(webSocket != null){
                		QZLog.v("JsBridge", "websocket id:" + webSocket.getId());
                		resultData.put("id", webSocket.getId());
                	}
                } else if(GAME_WEBSOCKET_SEND.equals(jsonType)){
                	// Without a socket, send, and close below, do nothing and send no reply.
                	if(webSocket != null){
	                	String data = jsData.getString("data");
	                	webSocket.send(data);
	                	needCallback = false;
                	}else{
                		needCallback = false;
                	}
                } else if(GAME_WEBSOCKET_CLOSE.equals(jsonType)){
                	if(webSocket != null){
                		webSocket.close();
                		needCallback = false;
                	}else{
                		needCallback = false;
                	}
                } else if(HIDE_LOADING.equals(jsonType)){
                	if(callback!=null){
    					callback.hideLoading();
                		needCallback = false;
                	}else{
                		needCallback = false;
                	}
                } else if(GAME_WNS_GET.equals(jsonType)){
					// Permission is judged from the current URL of the callback's WebView, not
					// from anything in jsData.
					String mURL = callback.getWebView().getUrl();
					if (mURL != null && mURL.length()>0) {
						Uri u = Uri.parse(mURL);
						if (u != null && checkWNSLimits(u.getHost())) {
							String wnsCmd = jsData.getString("cmd");
							
							// "param" is optional; when it is missing or not an object, it stays
							// null and becomes an empty parameter string.
							JSONObject paramJson = null;
							try{
								paramJson = jsData.getJSONObject("param");
							}catch (JSONException e) {
							}
							// "extInfo" is required, since getString throws without it, which ends
							// in the outer catch with no reply.
							String extInfo = jsData.getString("extInfo");
							String paramStr = parseJsonToUriParam(paramJson);
							IBrowserService impl = QzoneBrowserProxy.INSTANCE.getServiceInterface();
							// With no browser service available, the request is dropped and the
							// page gets no reply.
							if (impl != null) {
								impl.getDataByWNS(wnsCmd, paramStr, extInfo, new WebGetDataFromWnsListener(callbackTag, callback));
							}
						} else {
							//没权限的返回
							JSONObject result = new JSONObject();
							result.put("code",NO_LIMIT_TO_VISIT_WNS);
							result.put("msg", "NO_LIMIT_TO_VISIT_WNS");
							callback.onActionCallback(callbackTag, NO_LIMIT_TO_VISIT_WNS,result, "NO_LIMIT_TO_VISIT_WNS");
						}
					}
					// The WNS reply comes from the listener or from the refusal above; an empty
					// page URL gets no reply at all.
					needCallback = false;
				} 
                else {
					QZLog.e(actionTag, "unmatch type: "+jsonType);
					needCallback = false;
				}

                if (needCallback && callback != null) {
                	callback.onActionCallback(callbackTag, SHARE_RET_CODE_SUCC, resultData, "success");
                }
            }
		} catch (Exception e) {
			QZLog.e(actionTag, e.toString(), e);
		}
    }
	
	/**
	 * Closes the current socket if there is one; any Throwable from close is ignored.
	 */
	public void release(){
		try{
			if(webSocket != null){
				webSocket.close();
			}
		}catch(Throwable e){
		}
	}

	@Override
	public void onDestory() {
	}

	@Override
	public void onPageReload() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onShareCallback(int retCode) {
	}

	@Override
	public void onVolumeChange(Context context) {
	}
	

	/**
	 * Sends a share result back to the page once; after the first reply the callback is cleared,
	 * so later calls do nothing, and an empty tag means nothing is sent.
	 */
	private static class ShareCallback {

		private IWebViewActionCallback callback;
		private String callbackTag;

		public ShareCallback(IWebViewActionCallback callback,String callbackTag) {
			this.callback = callback;
			this.callbackTag = callbackTag;
		}

		public void onResp(int errCode) {
			if (callback != null && !TextUtils.isEmpty(callbackTag)) {
				// Only code 0 counts as success; every other code, such as -1000 or -2000, is
				// reported with the message "error".
				String msg = errCode == SHARE_RET_CODE_SUCC ? "success" : "error";
				callback.onActionCallback(callbackTag, errCode, null, msg);
				callback = null;
			}
		}

	}
	
	
	/**
	 * Result code for a refused WNS call; it follows the listener's own codes -1 to -3.
	 */
	private final int NO_LIMIT_TO_VISIT_WNS = -4;
	
	private boolean checkWNSLimits(String hostname) {
		if(hostname != null && hostname.length()>0){
			if ( hostname.toLowerCase(Locale.US).matches("(.*\\.)?(qq|qzone)\\.com") == true) {
				return true;
			} else {
				return false;
			}
		}else{
			return false;
		}
		
	}
	
	/**
	 * Flattens one JSON level into a query string: values are URI-encoded but keys are not, nested
	 * objects are skipped, and an array repeats its key once for each scalar element;
	 * {"a":1,"b":[2,3]} gives a=1&b=2&b=3, in the order keys() returns.
	 */
	private String parseJsonToUriParam(JSONObject param) {
		if (param == null) {
			return "";
		}
		
		Iterator<String> it = param.keys();
		StringBuilder sb = new StringBuilder();
		Object obj = null;
		while (it.hasNext()) {
			String key = it.next();
			
			if (key != null) {
				try {
					obj = param.get(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (obj instanceof JSONObject) {//json怎么处理 跳过
					continue;
				} else if (obj instanceof JSONArray) {
					int size = ((JSONArray)obj).length();
					
					Object value = null;
					for (int i=0;i<size;i++) {
						try {
							value = ((JSONArray)obj).get(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if (value instanceof JSONObject || value instanceof JSONArray) {
							continue;
						}
						
						if (value != null) {
							sb.append("&" + key+"="+Uri.encode(value.toString()));
						}
					}
				} else {
					if (obj!=null) {
						sb.append("&" + key+"="+Uri.encode(obj.toString()));
					}
				}
				
			}
		}
		
		// Every pair was written with a leading "&", so the first character is dropped; an empty
		// builder gives "".
		if (sb.length() > 1) {
			return sb.toString().substring(1, sb.length());
		} else {
			return "";
		}
		
	}
	
	/**
	 * Binder callback for the WNS request: onResult sorts the service's result into onSuccess or
	 * onError, and both reply through onActionCallbackData with the stored tag.
	 */
	public static class WebGetDataFromWnsListener extends IQzoneGameInfoCallback.Stub {
		
		private final int jSON_NULL = -1;
		private final int ONERROR_PUT_DATA_ERROR = -2;
		private final int ONSUCC_PUT_DATA_ERROR = -3;
		private IWebViewActionCallback callback;
		private String callbackTag;

		public WebGetDataFromWnsListener(String callbackTag, IWebViewActionCallback callback) {
			if (callback != null) {
				this.callback = callback;
			}
			this.callbackTag = callbackTag;
 		}

		public void onSuccess(String json, String extInfo) {
			JSONObject resultData = new JSONObject();
			try {
				// The returned text must parse as a JSON object; if it doesn't, the page gets code
				// -3 with null data.
				resultData.put("json", new JSONObject(json));
				if (extInfo != null) {
					resultData.put("ext_info", extInfo);
				}
				QZLog.d("WebGetDataFromWnsListener", resultData.toString());
			} catch (JSONException e) {
				QZLog.i("WebGetDataFromWnsListener", "onSuccess,put resultData error");
				if (callback != null) {
					callback.onActionCallbackData(callbackTag, ONSUCC_PUT_DATA_ERROR, null);
				}
				return;
			}
			if (callback != null) {
				callback.onActionCallbackData(callbackTag, QZoneGameBarAction.SHARE_RET_CODE_SUCC, resultData);
			}
		}

		public void onError(int code, String message) {
			JSONObject resultData = new JSONObject();
			try {
				resultData.put("code", code);
				resultData.put("msg", message);
			} catch (JSONException e) {
				QZLog.i("WebGetDataFromWnsListener", "onError,put msg or code error");
				if (callback != null) {
					callback.onActionCallbackData(callbackTag, ONERROR_PUT_DATA_ERROR, null);
				}
				return;
			} 
			if (callback != null) {
				// Passes the caller's code through as the result code; when called from onResult
				// it is always -1.
				callback.onActionCallbackData(callbackTag, code, resultData);
			}
		}

		@Override
		public void onResult(GameCenterMessageResult result) throws RemoteException {
			// On a failed result the service's fail message goes to the page with code -1; a
			// missing response or empty json_data gets the same code with a fixed message.
			if (result.getSucceed()) {
				CommWebTypeRsp rsp = result.getResponse();
				if (rsp == null) {
					onError(jSON_NULL, "response string is null or length is zero");
				}else{
					if (rsp.json_data == null || rsp.json_data.length() <= 0) {
						onError(jSON_NULL, "json string is null or length is zero");
					}else{
						onSuccess(rsp.json_data, rsp.ext_info);
					}
				}
			}else{
				onError(jSON_NULL, result.getFailMessage());
			}
		}
	}

}
