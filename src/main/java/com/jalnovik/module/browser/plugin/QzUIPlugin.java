package com.jalnovik.module.browser.plugin;

import android.app.Activity;

import com.jalnovik.module.browser.ui.QzoneNormalWebActivty;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "qzui" namespace: qzui.showOutBox marks the page as one that shows the outbox (pending
 * uploads) in its title bar; a topic video's upload start is told to the page as the event
 * topicUploadStart.
 */
public class QzUIPlugin extends WebViewPlugin {
    public boolean mIsOutBox;

    @Override
    protected boolean handleJsRequest(String url, String pkgName, String method, String... args) {
        if (!"showOutBox".equals(method)) {
            return false;
        }
        mIsOutBox = true;
        final Activity activity = mRuntime == null ? null : mRuntime.getActivity();
        if (activity instanceof QzoneNormalWebActivty) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((QzoneNormalWebActivty) activity).updatePublishBox();
                }
            });
        }
        return true;
    }

    public void doTopicUploadStart(String path, String inputText, String timestamp, String priv) {
        JSONObject data = new JSONObject();
        try {
            data.put("path", path).put("text", inputText).put("timestamp", timestamp).put("priv", priv);
        } catch (JSONException ignored) {
        }
        dispatchJsEvent("topicUploadStart", data, new JSONObject());
    }
}
