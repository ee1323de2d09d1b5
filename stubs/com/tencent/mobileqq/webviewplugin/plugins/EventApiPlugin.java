/*
 * Stand-in for the web view plugin framework's EventApiPlugin ("event" namespace): an event
 * sent by the app or by a page (event.dispatchEvent) reaches every open page whose host is among
 * the event's domains ("*" for all).
 */
package com.tencent.mobileqq.webviewplugin.plugins;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.tencent.mobileqq.webviewplugin.WebViewPlugin;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventApiPlugin extends WebViewPlugin {
    private static final String ACTION_WEB_EVENT = "com.tencent.mobileqq.webviewplugin.ACTION_WEB_EVENT";
    private BroadcastReceiver mReceiver;

    public static void sendWebBroadcast(Context context, String event, JSONObject data, ArrayList<String> domains, String sourceUrl) {
        Intent intent = new Intent(ACTION_WEB_EVENT).setPackage(context.getPackageName());
        intent.putExtra("event", event).putExtra("data", String.valueOf(data)).putExtra("source", sourceUrl);
        context.sendBroadcast(intent.putStringArrayListExtra("domains", domains));
    }

    @Override
    protected void onCreate() {
        Activity activity = mRuntime == null ? null : mRuntime.getActivity();
        if (activity == null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WebView webView = mRuntime.getWebView();
                String host = webView == null ? null : Uri.parse(String.valueOf(webView.getUrl())).getHost();
                ArrayList<String> domains = intent.getStringArrayListExtra("domains");
                if (host == null || domains == null || !inDomains(host, domains)) {
                    return;
                }
                try {
                    JSONObject source = new JSONObject().put("url", intent.getStringExtra("source"));
                    dispatchJsEvent(intent.getStringExtra("event"), new JSONObject(intent.getStringExtra("data")), source);
                } catch (JSONException ignored) {
                }
            }
        };
        activity.registerReceiver(mReceiver, new IntentFilter(ACTION_WEB_EVENT), Context.RECEIVER_NOT_EXPORTED);
    }

    private static boolean inDomains(String host, ArrayList<String> domains) {
        for (String domain : domains) {
            if ("*".equals(domain) || host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean handleJsRequest(String url, String pkgName, String method, String... args) {
        if (!"dispatchEvent".equals(method) || args.length == 0 || mRuntime == null || mRuntime.getActivity() == null) {
            return false;
        }
        try {
            JSONObject params = new JSONObject(args[0]);
            JSONArray list = params.optJSONObject("options") == null ? null : params.optJSONObject("options").optJSONArray("domains");
            ArrayList<String> domains = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                domains.add(list.getString(i));
            }
            if (domains.isEmpty()) {
                domains.add("*");
            }
            WebView webView = mRuntime.getWebView();
            sendWebBroadcast(mRuntime.getActivity(), params.getString("event"), params.optJSONObject("data"), domains, webView == null ? null : webView.getUrl());
        } catch (JSONException ignored) {
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null && mRuntime != null && mRuntime.getActivity() != null) {
            mRuntime.getActivity().unregisterReceiver(mReceiver);
        }
        mReceiver = null;
    }
}
