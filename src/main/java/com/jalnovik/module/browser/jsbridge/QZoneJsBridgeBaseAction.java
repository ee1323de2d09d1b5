/*
 * Gives every IWebViewAction hook an empty default, so each action subclass overrides only the
 * hooks it needs. Also adds a helper that fires a named event into the page's JavaScript.
 */
package com.jalnovik.module.browser.jsbridge;

import android.content.Context;
import android.content.Intent;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.tencent.mobileqq.webviewplugin.Util;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class QZoneJsBridgeBaseAction implements IWebViewAction {
	@Override
	public void onAction(String action, JSONObject jsonData, WebView webView, WebChromeClient chromeClient,
						 String tag, IWebViewActionCallback callback) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data, WebView webView,
								 WebChromeClient chromeClient, IWebViewActionCallback callback) {

	}

	@Override
	public void onDestory() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onVolumeChange(Context context) {
	}

	@Override
	public void onPageReload() {	
	}

	@Override
	public void onShareCallback(int action) {
	}
	
	/**
	 * 以容错方式派发某个JS事件
	 * 
	 * @param key 事件名
	 * @param args1 参数1
	 * @param args2 参数2
	 */
	public void dispatchJsEvent(WebView webView, String key, JSONObject args1, JSONObject args2) {
		// The script checks window.mqq and mqq.execEventCallback before calling, so a page without
		// that bridge does nothing instead of throwing. The key is quoted through Util.toJsString,
		// both JSON args are inserted through their toString, and a null arg becomes the literal
		// null.
		String script = "window.mqq && mqq.execEventCallback && mqq.execEventCallback(" + Util.toJsString(key) + "," + args1 + "," + args2 + ");";
		Util.callJs(webView, script);
	}
}
