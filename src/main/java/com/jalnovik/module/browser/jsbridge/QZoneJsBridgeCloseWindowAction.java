/*
 * Answers any action by asking the callback to finish, ignoring the action name, JSON and tag;
 * nothing happens when no callback is given.
 */
package com.jalnovik.module.browser.jsbridge;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class QZoneJsBridgeCloseWindowAction extends QZoneJsBridgeBaseAction implements IWebViewAction {

	public QZoneJsBridgeCloseWindowAction() {
		super();
	}

	@Override
	public void onAction(String action, JSONObject jsonData, WebView webView, WebChromeClient chromeClient,
			String tag, IWebViewActionCallback callback) {
		if (callback != null) {
			callback.finish();
		}
	}

}
