/*
 * Opens a page-supplied "url" through the scheme proxy's analyUrl with the callback's context,
 * whatever the action name or tag.
 */
package com.jalnovik.module.browser.jsbridge;

import android.text.TextUtils;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.proxy.scheme.SchemeProxy;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class QZoneJsBridgeCallSchemaAction extends QZoneJsBridgeBaseAction implements IWebViewAction {

	public QZoneJsBridgeCallSchemaAction() {
		super();
	}

	@Override
	public void onAction(String action, JSONObject jsonData, WebView webView, WebChromeClient chromeClient,
			String tag, IWebViewActionCallback callback) {
		String url = null;
		try {
			// A null jsonData or a missing "url" throws and is swallowed, leaving url null.
			// Nothing is dispatched then, nor for an empty url or a null callback, since its
			// context is needed.
			url = jsonData.getString("url");
		} catch (Exception e) {
		}
		if (!TextUtils.isEmpty(url)&&callback!=null) {
			SchemeProxy.INSTANCE.getServiceInterface().analyUrl(callback.getContext(), url, 0);
		}
	}
}
