/*
 * Serves web requests from locally cached data and answers JavaScript bridge calls for a web view
 * plugin. For event type 11, handleEvent stores the current web view and activity in static weak
 * references and passes the URL to interceptRequest. interceptRequest first tries HTML held as a
 * tag on the web view. Failing that, for URLs with the _offline=1 query flag on a whitelisted
 * host, it streams a cached file; a sibling ".headers" JSON file can supply the MIME type and gzip
 * encoding. handleJsRequest routes bridge calls by package and method name to the browser service
 * or to private handlers, which answer the page through callJs. The whitelist, the
 * extension-to-MIME table and the feature switches are read from configuration on every call.
 */
package com.jalnovik.proxy.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.syteria.proxy.covercomponent.adapter.QzoneWebviewHelper;
import com.jalnovik.QzoneGameHelper;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.app.internal.Ticket;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.biz.common.offline.QLog;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzoneOfflineJsPlugin extends WebViewPlugin {
    /**
     * Static and shared by all instances, so the last handled event decides which view these point
     * to. Weak references keep a destroyed view or activity from being held alive.
     */
    public static WeakReference<WebView> webViewRef;
    public static WeakReference<Activity> activityRef;
    public static final boolean debugEnabled = DebugConfig.isDebug;
    /**
     * Fetched lazily from the proxy on the first offlineHttpProxy or wnsCgi call, then reused.
     */
    private IBrowserService browserService = null;

    public static boolean isOfflineCacheUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if ((url.contains("?_offline=1") || url.contains("&_offline=1")) && !isOfflineFontUrl(url)) {
            return isInOfflineWhiteList(getUrlHost(url));
        }
        return false;
    }

    /**
     * Both markers must be present, and matching is by substring, so "?_offline=12" also counts as
     * the flag.
     */
    public static boolean isOfflineFontUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return (url.contains("?_offline=1") || url.contains("&_offline=1")) && (url.contains("&fontId=") || url.contains("?fontId="));
    }

    @Override
    public Object handleEvent(String eventId, int t) {
        Object ret = null;
        // Only event type 11 is handled; any other type returns null.
        if (t == 11) {
            WebView webView = null;
            // Refreshes the shared references from this plugin's runtime. If mRuntime is null,
            // references left by an earlier event are used instead.
            if (this.mRuntime != null) {
                webViewRef = new WeakReference<>(this.mRuntime.getWebView());
                activityRef = new WeakReference<>(this.mRuntime.getActivity());
            }
            if (webViewRef != null) {
                webView = webViewRef.get();
                ret = webView;
            }
            // The result is whatever interceptRequest returns. If the weak reference was cleared,
            // webView is null and the tagged-HTML branch is skipped.
            ret = interceptRequest(eventId, webView);
        }
        return ret;
    }

    /**
     * Returns null for malformed URLs instead of throwing, which callers then treat as "not
     * whitelisted".
     */
    public static String getUrlHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * An entry starting with a dot is a suffix match; any other entry must equal the host exactly.
     * Matching is case-sensitive. For example, ".x.cn" matches "a.x.cn" but not "x.cn".
     */
    public static boolean isInOfflineWhiteList(String host) {
        if (host == null || host.length() == 0) {
            return false;
        }
        QzoneConfig config = QzoneConfig.getInstance();
        String hosts = config.getConfig("QzUrlCache", "OfflineCacheWhiteList", ".qzonestyle.gtimg.cn,qzonestyle.gtimg.cn,qzs.qzone.qq.com,imgcache.qq.com,p.qpic.cn,imgcache.gtimg.cn,h5.qzone.qq.com,7.url.cn,8.url.cn,9.url.cn");
        if (hosts == null || hosts.length() == 0) {
            return false;
        }
        // Entries are trimmed, so "a.cn, b.cn" works. An empty entry can never match, because
        // empty hosts were rejected above.
        String[] hostArr = hosts.split(",");
        for (String whiteHost : hostArr) {
            if (whiteHost != null) {
                String domain = whiteHost.trim();
                if (domain.startsWith(".")) {
                    if (host.endsWith(domain)) {
                        return true;
                    }
                } else if (host.equals(domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for null or empty input, for invalid JSON, or for an object with no keys;
     * otherwise it maps every key to optString's text form of its value.
     */
    private static HashMap<String, String> parseJsonToMap(String jsonStr) {
        if (jsonStr != null && jsonStr.length() != 0) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                Iterator<String> keys = json.keys();
                if (keys == null || !keys.hasNext()) {
                    return null;
                }
                HashMap<String, String> map = null;
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key != null) {
                        String val = json.optString(key);
                        if (val != null) {
                            if (map == null) {
                                map = new HashMap<>();
                            }
                            map.put(key, val);
                        }
                    }
                }
                return map;
            } catch (Throwable th) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The configured JSON is parsed again on each call. Lookups by extension are case-sensitive,
     * so "JPG" finds no entry when only "jpg" is listed.
     */
    private static HashMap<String, String> getMimeTypeMap() {
        QzoneConfig config = QzoneConfig.getInstance();
        String mimeTypeJson = config.getConfig("QzUrlCache", "OfflineCacheExt2MimeType", "{\"atlas\":\"text/atlas\",\"json\":\"text/json\",\"html\":\"text/html\",\"css\":\"text/css\",\"js\":\"application/javascript\",\"jpg\":\"image/jpeg\",\"jpeg\":\"image/jpeg\",\"png\":\"image/png\",\"bmp\":\"image/bmp\",\"image\":\"image\",\"webp\":\"image/webp\"}");
        return parseJsonToMap(mimeTypeJson);
    }

    /**
     * Takes the text after the last dot in the URL path, ignoring the query. Examples:
     * "/a/b.min.js?x=1" gives "js", and "/v1.2/file" gives "2/file". A path with no dot, or one
     * ending in a dot, gives null, as does a malformed URL.
     */
    private static String getUrlExtension(String url) {
        String result = null;
        try {
            String path = new URL(url).getPath();
            if (path != null) {
                int index = path.lastIndexOf(".");
                if (index >= 0 && index < path.length() - 1) {
                    result = path.substring(index + 1);
                }
            }
        } catch (Throwable th) {
        }
        return result;
    }

    @TargetApi(11)
    public static Object interceptRequest(String url, WebView webView) {
        // The tagged-HTML path applies only to URLs that are neither offline-cache nor font URLs,
        // and only when the helper reports both the view and the URL as eligible.
        if (webView != null && QzoneWebviewHelper.isWebSoEnabled(webView) && QzoneWebviewHelper.isWebSoUrl(url) && !isOfflineCacheUrl(url) && !isOfflineFontUrl(url)) {
            QZLog.i("QzoneOfflineJsPlugin@webview", "use offline to load html");
            Object obj = webView.getTag(QzoneWebviewHelper.TAG_KEY_WEBSO_HTML_DATA);
            Object webSoObj = webView.getTag(QzoneWebviewHelper.TAG_KEY_WEBSO_START_TIME);
            if (obj instanceof String) {
                String htmlBody = (String) obj;
                if (!TextUtils.isEmpty(htmlBody)) {
                    ByteArrayInputStream inputStream = null;
                    try {
                        inputStream = new ByteArrayInputStream(htmlBody.getBytes("UTF-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                    // The tags are cleared only after the stream has been built. The stored HTML
                    // is therefore served once, and later requests on the same view fall through
                    // to the cache checks.
                    webView.setTag(QzoneWebviewHelper.TAG_KEY_WEBSO_HTML_DATA, null);
                    webView.setTag(QzoneWebviewHelper.TAG_KEY_WEBSO_START_TIME, null);
                    QZLog.i("QzoneOfflineJsPlugin@webview", "load htmlbody len=" + htmlBody.length());
                    WebResourceResponse response = new WebResourceResponse("text/html", "UTF-8", inputStream);
                    // A missing or non-Long start time counts as 0, so the logged cost is then the
                    // current epoch time in milliseconds.
                    long time = (webSoObj == null || !(webSoObj instanceof Long)) ? 0L : ((Long) webSoObj).longValue();
                    QLog.i("QzoneOfflineJsPlugin@webview", 1, "webview use WebSo! url: " + url + " , time cost=" + (System.currentTimeMillis() - time));
                    return response;
                }
                // An empty or missing body is only logged; the URL then continues to the
                // offline-cache checks below.
                QZLog.w("QzoneOfflineJsPlugin@webview", "load htmlbody is empty");
            } else {
                QZLog.w("QzoneOfflineJsPlugin@webview", "load htmlbody TAG_KEY_WEBSO_HTML_DATA is empty");
            }
        }
        if (isOfflineCacheUrl(url)) {
            File file;
            String mimeType = null;
            boolean isGzip = false;
            HashMap<String, String> mimeTypeMap = getMimeTypeMap();
            String ext = getUrlExtension(url);
            // An unmapped or null extension leaves mimeType null, and null is returned, so only
            // listed file types are served from cache.
            if (mimeTypeMap != null && mimeTypeMap.containsKey(ext)) {
                mimeType = mimeTypeMap.get(ext);
            }
            if (mimeType == null || mimeType.length() == 0) {
                if (QLog.isColorLevel()) {
                    QLog.d("QzoneOfflineJsPlugin@webview", 2, String.format("not support this ext,url:%s,minetype:%s", url, mimeType));
                    return null;
                }
                return null;
            }
            // Images from zip packages are read from the extracted archive; every other URL is
            // looked up in the offline cache.
            if (QzoneZipCacheHelper.isZipImageUrl(url)) {
                if (debugEnabled) {
                    QLog.d("QzoneOfflineJsPlugin@webview", 2, "hook one image in zip downloading url: " + url);
                }
                file = QzoneZipCacheHelper.getZipImageFile(url);
            } else {
                file = QzoneOfflineCacheHelper.getCacheFile(url, null, true);
            }
            // A missing or empty cache file returns null, and the web view handles the request
            // itself.
            if (file == null || !file.exists()) {
                if (QLog.isColorLevel()) {
                    QLog.i("QzoneOfflineJsPlugin@webview", 2, String.format("not get offline cache,start download,url:%s,minetype:%s", url, mimeType));
                    return null;
                }
                return null;
            } else if (file.length() == 0) {
                QLog.i("QzoneOfflineJsPlugin@webview", 1, String.format("not get offline cache,file len 0,start download,url:%s,minetype:%s", url, mimeType));
                return null;
            } else {
                // A Content-Type stored in the ".headers" file replaces the MIME type guessed from
                // the extension.
                HashMap<String, String> headers = readCacheHeaders(file);
                if (headers != null && headers.get("Content-Type") != null) {
                    mimeType = headers.get("Content-Type");
                    if (debugEnabled) {
                        QLog.i("QzoneOfflineJsPlugin@webview", 2, "Use real Content-Type header as MIME type: " + mimeType);
                    }
                }
                BufferedInputStream fileStream = null;
                try {
                    fileStream = new BufferedInputStream(new FileInputStream(file), 8192);
                    GZIPInputStream gzipStream = null;
                    // The cached body is decompressed only when the stored headers say gzip. If
                    // gzip support is switched off, the file is closed and null is returned rather
                    // than serving compressed bytes.
                    if (headers != null && "gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                        if (!isGzipSupported()) {
                            if (fileStream != null) {
                                fileStream.close();
                            }
                            return null;
                        }
                        gzipStream = new GZIPInputStream(fileStream);
                        // Content-Encoding is dropped because the stream handed over is already
                        // decompressed, so the web view must not decode it a second time.
                        headers.remove("Content-Encoding");
                        isGzip = true;
                        if (debugEnabled) {
                            QLog.i("QzoneOfflineJsPlugin@webview", 2, "make gzip inputstream");
                        }
                    }
                    WebResourceResponse stringResourceResponse;
                    if (isGzip) {
                        if (gzipStream == null) {
                            if (fileStream != null) {
                                fileStream.close();
                            }
                            return null;
                        }
                        // The charset is fixed at utf-8 whatever the stored Content-Type says.
                        stringResourceResponse = new WebResourceResponse(mimeType, "utf-8", gzipStream);
                    } else {
                        stringResourceResponse = new WebResourceResponse(mimeType, "utf-8", fileStream);
                    }
                    if (QLog.isColorLevel()) {
                        QLog.i("QzoneOfflineJsPlugin@webview", 2, String.format("[SUCC] get offline cache,url:%s ,minetype:%s", url, mimeType));
                    }
                    if (headers != null) {
                        // All remaining stored headers are passed on with the response.
                        stringResourceResponse.setResponseHeaders(headers);
                        if (debugEnabled && headers.size() > 0) {
                            Iterator<?> it = headers.keySet().iterator();
                            while (it.hasNext()) {
                                String key = it.next().toString();
                                QLog.i("QzoneOfflineJsPlugin@webview", 2, "header-- " + key + " : " + headers.get(key));
                            }
                        }
                    }
                    return stringResourceResponse;
                } catch (Exception e) {
                    if (fileStream != null) {
                        try {
                            fileStream.close();
                        } catch (Exception closeError) {
                        }
                    }
                    QLog.e("QzoneOfflineJsPlugin@webview", 1, "shouldInterceptRequest Exception: " + e);
                }
            }
        } else if (isOfflineFontUrl(url)) {
            // Font URLs go to getEmptyResponse, which returns null.
            return getEmptyResponse(url);
        } else {
            if (QLog.isDevelopLevel()) {
                QLog.d("QzoneOfflineJsPlugin@webview", 2, String.format("not get offline cache,not offline,url:%s", url));
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * Ignores the URL and returns null.
     */
    private static Object getEmptyResponse(String url) {
        return null;
    }

    /**
     * Reads the header sidecar stored next to the cache file, for example "/c/x.js" to
     * "/c/x.js.headers". Returns null when the file is null, the sidecar is absent, or its JSON
     * cannot be parsed.
     */
    public static HashMap<String, String> readCacheHeaders(File file) {
        if (file != null) {
            String headerFile = file.getPath() + ".headers";
            if (debugEnabled) {
                QLog.d("QzoneOfflineJsPlugin@webview", 2, "> getCacheHeadersOfFile: " + headerFile);
            }
            File f = new File(headerFile);
            if (f.exists()) {
                try {
                    return parseJsonToMap(readFileToString(f));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (debugEnabled) {
                QLog.d("QzoneOfflineJsPlugin@webview", 2, "> getCacheHeadersOfFile: return null");
            }
        }
        return null;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        QzoneBrowserProxy.INSTANCE.getServiceInterface().setFamousSpaceWebViewPlugin(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QzoneBrowserProxy.INSTANCE.getServiceInterface().setFamousSpaceWebViewPlugin(null);
    }

    @Override
    protected boolean handleJsRequest(String url, String pkgName, String method, String... args) {
        if ("Qzone".equals(pkgName) && "UpdateFamousSpaceVpageOptions".equalsIgnoreCase(method)) {
            QzoneBrowserProxy.INSTANCE.getServiceInterface().famousSpaceJsCallNative(args);
            return true;
        } else if ("Qzone".equals(pkgName) && "JsClickFamousSpaceAvatarEvent".equals(method)) {
            QzoneBrowserProxy.INSTANCE.getServiceInterface().jsClickFamousSpaceAvatar(args);
            return true;
        } else if ("Qzone".equals(pkgName) && "showShareMenu".equals(method)) {
            QzoneBrowserProxy.INSTANCE.getServiceInterface().jsClickFamousSpaceShare(args);
            return true;
        } else if ("QzoneData".equals(pkgName)) {
            if ("offlineResourceIsCached".equalsIgnoreCase(method)) {
                handleOfflineResourceIsCached(args);
                return true;
            }
            // Expects exactly one JSON argument with proxyUrl, isCheckCache and callback. The
            // callback is invoked with no arguments right after the request is passed on, without
            // waiting for its data.
            if ("offlineHttpProxy".equals(method) && args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    String proxyUrl = json.optString("proxyUrl");
                    boolean isCheckCache = json.optBoolean("isCheckCache", false);
                    if (this.browserService == null) {
                        this.browserService = QzoneBrowserProxy.INSTANCE.getServiceInterface();
                    }
                    if (isCheckCache) {
                        this.browserService.getWNSDataForRemote(null, proxyUrl, null, true);
                    } else {
                        this.browserService.getWNSDataForRemote(null, proxyUrl, null, false);
                    }
                    callJs(json.optString("callback"));
                } catch (JSONException e) {
                    QZLog.e("QzoneOfflineJsPlugin@webview", "offlineHttpProxy catch JSONException", e);
                }
            }
            if ("PreDownloadZip".equalsIgnoreCase(method)) {
                handlePreDownloadZip(args);
                return true;
            } else if ("wnsCgi".equalsIgnoreCase(method)) {
                handleWnsCgi(args);
                return true;
            }
        }
        return false;
    }

    /**
     * Replies with {"url": url, "hasData": 1 or 0}. When the url or callback is missing, it only
     * logs and sends no reply.
     */
    private void handleOfflineResourceIsCached(String... args) {
        if (args == null || args.length < 1) {
            QLog.d("QzoneOfflineJsPlugin@webview", 1, "QzoneData.offlineResourceIsCached args is empty");
            return;
        }
        try {
            JSONObject json = new JSONObject(args[0]);
            // optString returns "" for absent keys, so the emptiness checks also cover missing
            // fields.
            String url = json.optString("url");
            final String callback = json.optString("callback");
            if (url == null || url.length() == 0) {
                LogUtil.w("QzoneOfflineJsPlugin@webview", "QzoneData.offlineResourceIsCached url is empty");
            } else if (callback == null || callback.length() == 0) {
                LogUtil.w("QzoneOfflineJsPlugin@webview", "QzoneData.offlineResourceIsCached callback is empty");
            } else {
                LogUtil.i("QzoneOfflineJsPlugin@webview", "QzoneData.offlineResourceIsCached url: " + url + ",callback: " + callback);
                boolean exist = QzoneOfflineCacheHelper.isCacheDownloaded(url);
                JSONObject data = new JSONObject();
                data.put("url", url);
                data.put("hasData", exist ? 1 : 0);
                callJs(callback, data.toString());
                if (QLog.isColorLevel()) {
                    LogUtil.i("QzoneOfflineJsPlugin@webview", "QzoneData.offlineResourceIsCached callback :" + data.toString());
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Sends the reply right away when preDownloadZip reports the archive already exists. The
     * helper's onDownloadResult callback sends it when the helper reports a result.
     */
    private void handlePreDownloadZip(String... args) {
        if (QzoneOfflineJsPlugin.debugEnabled) {
            QLog.d("QzoneOfflineJsPlugin@webview", 2, "web request--handlePreDownloadZip");
        }
        if (args == null || args.length < 1) {
            QLog.d("QzoneOfflineJsPlugin@webview", 1, "QzoneData.handlePreDownloadZip args is empty");
            return;
        }
        try {
            JSONObject json = new JSONObject(args[0]);
            final String url = json.optString("zipurl");
            final String business = json.optString("business");
            final String dir = json.optString("dir");
            // getInt throws when count is missing or not numeric. The empty catch below swallows
            // this, so the page gets no reply.
            int count = json.getInt("count");
            final String callback = json.optString("callback");
            if (url == null || url.length() == 0) {
                QLog.w("QzoneOfflineJsPlugin@webview", 1, "QzoneData.handlePreDownloadZip url is empty");
            } else if (callback == null || callback.length() == 0) {
                QLog.w("QzoneOfflineJsPlugin@webview", 1, "QzoneData.handlePreDownloadZip callback is empty");
                QLog.w("QzoneOfflineJsPlugin@webview", 1, "json: " + json.toString());
            } else {
                if (QLog.isColorLevel()) {
                    QLog.i("QzoneOfflineJsPlugin@webview", 2, "QzoneData.handlePreDownloadZip url: " + url + ",dir " + dir + ",callback: " + callback);
                }
                boolean isExist = QzoneZipCacheHelper.preDownloadZip(url, business, dir, count, new QzoneZipCacheHelper.CallBack() {
                    @Override
                    public void onDownloadResult(boolean isExist) {
                        QzoneOfflineJsPlugin.this.sendZipResult(isExist, business, dir, callback);
                    }

                    @Override
                    public void onResultWithMessage(boolean isExist, String str) {
                    }
                });
                if (isExist) {
                    if (QzoneOfflineJsPlugin.debugEnabled) {
                        QLog.d("QzoneOfflineJsPlugin@webview", 2, "isExist = " + isExist);
                    }
                    sendZipResult(true, business, dir, callback);
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * A successful reply is {"imageNameList": [...]}, and a null name list becomes an empty array.
     * A failed reply is the empty object "{}".
     */
    private void sendZipResult(boolean isExist, String business, String dir, String callback) {
        try {
            JSONObject data = new JSONObject();
            if (isExist) {
                String[] imageNameList = QzoneZipCacheHelper.getImageNameList(business, dir);
                JSONArray array = new JSONArray();
                if (imageNameList != null) {
                    int length = imageNameList.length;
                    for (int i = 0; i < length; i++) {
                        array.put(imageNameList[i]);
                    }
                }
                data.put("imageNameList", array);
            }
            callJs(callback, data.toString());
            if (QLog.isColorLevel()) {
                QLog.i("QzoneOfflineJsPlugin@webview", 2, "QzoneData.offlineResourceIsCached callback :" + data.toString());
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Reads the file in one call sized by available(). The buffer is one byte larger than that, so
     * the decoded text ends with an extra zero character. Read errors are printed and "" is
     * returned; only close can throw IOException.
     */
    public static String readFileToString(File file) throws IOException {
        FileInputStream input = null;
        String result = "";
        try {
            input = new FileInputStream(file);
            byte[] data = new byte[(input.available() + 1)];
            input.read(data);
            result = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                input.close();
            }
        }
        return result;
    }

    /**
     * Deletes children depth-first before their directory and also works on a plain file. Only the
     * result of deleting the top entry is returned; failures on children are ignored.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
        }
        return dir.delete();
    }

    /**
     * Each switch is on when its configured integer is positive.
     */
    public static boolean isGzipSupported() {
        return QzoneConfig.getInstance().getConfig("QZoneSetting", "OfflineCacheSupportGZip", 1) > 0;
    }

    private static boolean isWebpSupported() {
        return QzoneConfig.getInstance().getConfig("QZoneSetting", "OfflineCacheSupportWebpImage", 1) > 0;
    }

    private static boolean isSharppSupported() {
        return QzoneConfig.getInstance().getConfig("QZoneSetting", "OfflineCacheSupportSharppImage", 0) > 0;
    }

    public static String getAcceptHeader(String url, int sharpPrecent) {
        StringBuilder sb = new StringBuilder();
        // Both client flags come from the single sharpPrecent argument: any positive value enables
        // webp, and only values above the threshold enable sharpp.
        boolean isClientSupportSharp = sharpPrecent > 36521;
        boolean isClientSupportWebp = sharpPrecent > 0;
        if (isOfflineCacheUrl(url)) {
            HashMap<String, String> mimeTypeMap = getMimeTypeMap();
            String ext = getUrlExtension(url);
            if (mimeTypeMap != null && mimeTypeMap.containsKey(ext)) {
                sb.append(mimeTypeMap.get(ext));
            }
        } else if (isOfflineFontUrl(url)) {
            sb.append("application/octet-stream");
        }
        String accept = sb.toString();
        // startsWith also catches the bare "image" entry in the MIME table. Image types get the
        // optional formats plus the wildcard fallbacks.
        if (accept != null && accept.startsWith("image")) {
            if (isWebpSupported() && isClientSupportWebp && !accept.contains("webp")) {
                sb.append(",").append("image/webp");
            }
            if (isSharppSupported() && isClientSupportSharp && !accept.contains("sharpp")) {
                sb.append(",").append("image/sharpp");
            }
            sb.append(",").append("image/*");
            sb.append(",").append("*/*");
        }
        return sb.toString();
    }

    /**
     * Turns a page's CGI request into a request JSON and sends it through the browser service. The
     * callback returns data to the page on success; on failure the original URL is loaded in the
     * web view.
     */
    private void handleWnsCgi(String... args) {
        if (args == null || args.length < 1) {
            QLog.d("QzoneOfflineJsPlugin@webview", 1, "QzoneData.handleWnsCgi args is empty");
            return;
        }
        // mRuntime is dereferenced below without a null check, so this handler needs an attached
        // runtime.
        String uaString = "";
        Ticket ticket = QzoneApi.getTicketWithAccount(QzoneApi.getAccount());
        if (!(ticket == null || ticket.getPskey() == null)) {
            ticket.getPskey().getString("qzone.qq.com");
        }
        if (this.mRuntime.getWebView() != null) {
            uaString = this.mRuntime.getWebView().getSettings().getUserAgentString();
        }
        final String callback;
        final String originUrl;
        String host;
        String method;
        String body;
        String contentType;
        boolean dataNeedBase64;
        Object userinfo;
        // Bad JSON, an empty url, an unsupported method or a non-object header all end in the
        // silent return below, with no reply to the page.
        try {
            JSONObject json = new JSONObject(args[0]);
            callback = json.optString("callback");
            originUrl = json.optString("url");
            if (TextUtils.isEmpty(originUrl)) {
                throw new Exception("originUrl is empty!!!");
            }
            host = getLowerCaseHost(originUrl);
            method = json.optString("method");
            if (!"GET".equalsIgnoreCase(method) && !"POST".equalsIgnoreCase(method)) {
                throw new Exception("no such method support!!!");
            }
            // Normalises the method to upper case so the request JSON and the later GET check see
            // one spelling.
            if ("GET".equalsIgnoreCase(method)) {
                method = "GET";
            }
            if ("POST".equalsIgnoreCase(method)) {
                method = "POST";
            }
            Object bodyJson = json.opt("body");
            // A JSON object body becomes a form-encoded string. Any other body is sent as text (""
            // when absent) with a null content type, and org.json's put removes a key given null.
            if (bodyJson instanceof JSONObject) {
                body = buildQueryString((JSONObject) bodyJson);
                contentType = "application/x-www-form-urlencoded";
            } else {
                body = bodyJson == null ? "" : bodyJson.toString();
                contentType = null;
            }
            Object headerJson = json.opt("header");
            if (headerJson != null && !(headerJson instanceof JSONObject)) {
                throw new Exception("header format error!!!");
            }
            if (headerJson != null) {
                headerJson.toString();
            }
            dataNeedBase64 = json.optBoolean("dataNeedBase64", false);
            userinfo = json.opt("userinfo");
        } catch (Exception e) {
            return;
        }
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("method", method);
            reqJson.put("entity_body", body);
            reqJson.put("if_None_Match", "");
            reqJson.put("accept_diff", "false");
            reqJson.put("content_type", contentType);
            reqJson.put("uri", originUrl);
            if (method.equalsIgnoreCase("GET")) {
                if (!TextUtils.isEmpty(body)) {
                    if (!originUrl.contains("?")) {
                        reqJson.put("uri", originUrl + "?" + body);
                    } else {
                        reqJson.put("uri", originUrl + "&" + body);
                    }
                }
            } else if (!TextUtils.isEmpty(body)) {
                reqJson.put("content_length", body.length());
            }
            // The cookie is attached only for the one domain checked here and its subdomains;
            // every other host gets an empty cookie.
            if (!TextUtils.isEmpty(host) && (host.equals("qzone.qq.com") || host.endsWith(".qzone.qq.com"))) {
                reqJson.put("cookie", QzoneGameHelper.getCookie());
            } else {
                reqJson.put("cookie", "");
            }
            reqJson.put("no_Chunked", "true");
            reqJson.put("accept_Encoding", "identity");
        } catch (Exception e) {
            QZLog.e("QzoneOfflineJsPlugin@webview", "", e);
        }
        if (this.browserService == null) {
            this.browserService = QzoneBrowserProxy.INSTANCE.getServiceInterface();
        }
        if (this.browserService != null) {
            this.browserService.sendToWnsCgiForJs(uaString, reqJson.toString(), originUrl, dataNeedBase64, userinfo, new IBrowserService.IWnsCgiCallback() {
                @Override
                public void onCgiResult(boolean isSuccess, JSONObject data) {
                    if (isSuccess && data != null) {
                        QzoneOfflineJsPlugin.this.callJs(callback, data.toString());
                    } else {
                        QzoneOfflineJsPlugin.this.loadUrlOnMainThread(originUrl);
                    }
                }
            });
        }
    }

    /**
     * Posts to the main looper because WebView methods must be called on the main thread, and this
     * can be reached from a service callback. A null runtime, view or empty URL does nothing.
     */
    private void loadUrlOnMainThread(String url) {
        WebView webView = null;
        if (this.mRuntime != null) {
            webView = this.mRuntime.getWebView();
        }
        if (webView != null && url != null && url.length() != 0) {
            final WebView wv = webView;
            final String str = url;
            new BaseHandler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        wv.loadUrl(str);
                    } catch (Exception e) {
                        QZLog.e("QzoneOfflineJsPlugin@webview", "loadUrl error:" + e.getMessage(), e);
                    }
                }
            });
        }
    }

    /**
     * Lower-casing lets host comparisons ignore case. Returns null for a null or malformed URL.
     */
    public static String getLowerCaseHost(String url) {
        if (url != null) {
            try {
                return new URL(url).getHost().toLowerCase();
            } catch (Throwable th) {
            }
        }
        return null;
    }

    /**
     * Form-encodes every key and value with UTF-8, joined by "&", so {"a":"1","b":"x y"} gives
     * "a=1&b=x+y". The order follows the JSON key iteration. Any exception returns null, because
     * query is assigned only after the loop finishes.
     */
    public static String buildQueryString(JSONObject params) {
        StringBuilder sb = new StringBuilder();
        String query = null;
        try {
            Iterator<String> it = params.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = params.getString(key);
                sb.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
                sb.append("&");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            query = sb.toString();
            return query;
        } catch (Exception e) {
            return query;
        }
    }
}
