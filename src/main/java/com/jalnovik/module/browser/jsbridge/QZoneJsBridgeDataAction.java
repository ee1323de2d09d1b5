/*
 * Keeps payloads that a page sends in chunks, one entry per key, so other bridge actions can read
 * the joined result. Chunk 0 always starts a fresh entry. A later chunk appends to the stored
 * entry, or starts one if none exists.
 */
package com.jalnovik.module.browser.jsbridge;

import android.text.TextUtils;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.component.jsbridge.JsBridgeData;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 实现自动多次粘包，并暴露获取包内容的接口，供其他的JsBridge实现类使用
 */
public class QZoneJsBridgeDataAction extends QZoneJsBridgeBaseAction implements IWebViewAction {

	protected HashMap<String, JsBridgeData> cachedData = new HashMap<String, JsBridgeData>();

	public QZoneJsBridgeDataAction() {
		super();
	}

	@Override
	public void onAction(String action, JSONObject jsonData, WebView webView, WebChromeClient chromeClient, String tag,
			IWebViewActionCallback callback) {
		JsBridgeData data = JsBridgeData.fromJson(jsonData);
		if (data != null && !TextUtils.isEmpty(data.key)) {
			if (data.current == 0) { // 如果是新的包，不管以前是否缓存过上一个包，直接缓存新的
				cachedData.put(data.key, data);
			} else { // 如果不是新的包，看一下缓存中有没有，如果有的话，就将新包接到旧包的后部，如果没有的话，就直接缓存
				JsBridgeData cachedValue = cachedData.get(data.key);
				if (cachedValue != null) {
					cachedValue.append(data);
				} else {
					cachedData.put(data.key, data);
				}
			}
		}
	}

	/**
	 * The entry is removed on every call, even when incomplete, and is returned only if its
	 * current index equals total - 1. With total 3, for example, it is returned once current is 2;
	 * an earlier call gets null and drops the chunks stored so far.
	 */
	public JsBridgeData getData(String key) {
		JsBridgeData data = cachedData.get(key);
		cachedData.remove(key);
		if (data != null && data.current == data.total - 1) {
			return data;
		}
		return null;
	}
}
