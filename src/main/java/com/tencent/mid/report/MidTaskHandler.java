package com.tencent.mid.report;

import android.content.Context;

import com.tencent.mid.api.MidCallback;
import com.tencent.mid.api.MidEntity;
import com.tencent.mid.store.MidEntityManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a MID report to the MID server and stores the MID it answers with. The server address is
 * given by the host.
 */
class MidTaskHandler {
    private final Context context;
    private final String serverUrl;

    MidTaskHandler(Context context, String serverUrl) {
        this.context = context.getApplicationContext();
        this.serverUrl = serverUrl;
    }

    void processRequest(ReportBuilder data, MidCallback callback) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(serverUrl).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(data.encode(null).toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != 200) {
                callback.onFail(conn.getResponseCode(), "http error");
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            String mid = new JSONObject(body.toString("UTF-8")).optString("mid");
            if (!com.tencent.mid.util.Util.isMidValid(mid)) {
                callback.onFail(-2, "no mid in answer");
                return;
            }
            MidEntity entity = new MidEntity(mid, System.currentTimeMillis());
            MidEntityManager.getInstance(context).saveMidEntity(entity);
            callback.onSuccess(entity);
        } catch (Exception e) {
            callback.onFail(-1, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
