/*
 * Serves JavaScript requests from a web page for sound preloading and playback, photo picking,
 * volume reading, image saving and video preloading, and answers through callJs under a callback
 * name taken from each request's JSON argument. handleJsRequest routes by method name. Both sound
 * actions share a downloader and a player that are built lazily, and only once a WebView exists.
 * Photo picking takes two steps: pickPhoto keeps the raw arguments in mJSONArgs and starts the
 * picker, and sendPhotoData later reads the callback from those kept arguments, so it only answers
 * after a pickPhoto call. saveImage decodes a data URI and passes the bytes to saveImageBuffer,
 * which writes them to external storage; saveImage then turns each failure into a reply code.
 */
package com.jalnovik.module.browser.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.gamecenter.GameCenterProxy;
import com.jalnovik.proxy.gamecenter.IGameDownloader;
import com.jalnovik.proxy.gamecenter.IGameSoundPlayer;
import com.jalnovik.proxy.operation.OperationConst;
import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.biz.utils.Base64Util;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlugin extends WebViewPlugin {
    public static final int SAVE_ERROR = 1;
    public static final int SAVE_SDERROR = 3;
    public static final int SAVE_SUCCESS = 2;
    static final String KEY_IMAGE_ID = "imageID";
    static final String KEY_MSG = "msg";
    static final String KEY_RET_CODE = "retCode";
    static final String KEY_STATUS_CODE = "statusCode";
    BaseHandler mSaveHandler;
    /**
     * Raw argument JSON of the latest pickPhoto request. Each pick overwrites it, so sendPhotoData
     * always answers the callback of the most recent request.
     */
    private String mJSONArgs;
    /**
     * Null until getGameDownloader first succeeds in building it; after that the same instance is
     * reused for every sound request.
     */
    private IGameDownloader gameDownloader;
    private IGameSoundPlayer gameSoundPlayer;
    public final int MAX_PIXEL;

    public MediaPlugin() {
        this.gameDownloader = null;
        this.gameSoundPlayer = null;
        this.MAX_PIXEL = 1000000;
    }

    /**
     * Turns a download result into the page's reply: ret 0 becomes {"ret":1}, and any other value
     * becomes {"ret":0}. Because the class is static, it needs a ResultSender to reach the
     * plugin's callJs.
     */
    private static class GameDownListenerImpl implements IGameDownloader.GameDownListener {
        ResultSender mResultSender;
        String mCallback;

        public GameDownListenerImpl(ResultSender resultSender, String callback) {
            this.mResultSender = resultSender;
            this.mCallback = callback;
        }

        @Override
        public void onLoad(String bid, String url, String filePath, int ret) {
            QZLog.i("QZoneJsBridgePreLoadSoundAction", "GameDownListenerImpl onload bid=" + bid);
            JSONObject resultJson = new JSONObject();
            try {
                if (ret == 0)
                    resultJson.put("ret", 1);
                else
                    resultJson.put("ret", 0);
            } catch (Exception e) {
            }
            // The reply JSON is always built, but it is dropped when no sender exists or the page
            // gave no callback.
            if ((this.mResultSender == null) || (TextUtils.isEmpty(this.mCallback)))
                return;
            this.mResultSender.send(this.mCallback, resultJson);
        }
    }

    /**
     * A non-static inner class, so it holds the enclosing plugin and lets the static listener call
     * that plugin's callJs.
     */
    private class ResultSender {
        private ResultSender() {
        }

        public void send(String cookie, JSONObject result) {
            MediaPlugin.this.callJs(cookie, result);
        }
    }

    /**
     * Each supported method must arrive with exactly one argument. A wrong name or a different
     * count returns false, which reports the request as not handled. saveImage receives the whole
     * array, while the other methods receive only its first element.
     */
    @Override
    protected boolean handleJsRequest(String url, String pkgName, String methodName, String... args) {
        if (("preloadSound".equals(methodName)) && (args.length == 1))
            preloadLocalSound(args[0]);
        else if (("playLocalSound".equals(methodName)) && (args.length == 1))
            playLocalSound(args[0]);
        else if (("openImagePicker".equals(methodName)) && (args.length == 1))
            pickPhoto(args[0]);
        else if (("getCurrentVolume".equals(methodName)) && (args.length == 1))
            getCurrentVolume(args[0]);
        else if (("saveImage".equals(methodName)) && (args.length == 1))
            saveImage(args);
        else if (("preloadVideo".equals(methodName)) && (args.length == 1))
            preloadVideo(args[0]);
        else {
            return false;
        }
        return true;
    }

    /**
     * Expects JSON with bid, url and an optional callback. A missing bid or url ends the call
     * silently, and malformed JSON is swallowed, so the page gets no reply in either case.
     */
    private void preloadLocalSound(String args) {
        try {
            JSONObject json = new JSONObject(args);
            String bid = json.optString("bid");
            String url = json.optString("url");
            String callback = json.optString("callback");

            if ((TextUtils.isEmpty(bid)) || (TextUtils.isEmpty(url)))
                return;
            IGameDownloader downloader = getGameDownloader();
            if (downloader != null) {
                downloader.download(url, bid, true, new GameDownListenerImpl(new ResultSender(), callback));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * The argument string is forwarded as-is, without being parsed here.
     */
    private void preloadVideo(String args) {
        QzoneBrowserProxy.INSTANCE.getServiceInterface().preloadVideo(args);
    }

    /**
     * Unlike preloading, playback sends nothing back to the page. Missing fields and malformed
     * JSON are ignored silently.
     */
    private void playLocalSound(String args) {
        try {
            JSONObject json = new JSONObject(args);
            String bid = json.optString("bid");
            String url = json.optString("url");

            if ((TextUtils.isEmpty(bid)) || (TextUtils.isEmpty(url)))
                return;
            // getGameSoundPlayer can return null when the WebView is unavailable, and then the
            // sound is not played.
            IGameSoundPlayer player = getGameSoundPlayer();
            if (player != null)
                player.play(bid, url, 0, 1, getGameDownloader());
        } catch (JSONException e) {
        }
    }

    /**
     * An empty argument does nothing. The music stream (stream 3) supplies the levels, and the
     * silent ringer mode (0) is treated as mute. For example, max 15, current 7 and a normal
     * ringer reply
     * {"code":0,"msg":"success","data":{"isMute":false,"maxVolume":15,"currentVolume":7}}.
     */
    private void getCurrentVolume(String args) {
        try {
            if (!TextUtils.isEmpty(args)) {
                AudioManager audio = (AudioManager) this.mRuntime.context.getSystemService("audio");
                int maxVolume = audio.getStreamMaxVolume(3);
                int currentVolume = audio.getStreamVolume(3);
                boolean isMute = audio.getRingerMode() == 0;
                JSONObject argJson = new JSONObject(args);
                String callback = argJson.optString("callback");
                if (!TextUtils.isEmpty(callback)) {
                    JSONObject json = new JSONObject();
                    json.put("isMute", isMute);
                    json.put("maxVolume", maxVolume);
                    json.put("currentVolume", currentVolume);
                    JSONObject callbackJson = new JSONObject();
                    callbackJson.put("code", 0);
                    callbackJson.put("msg", "success");
                    callbackJson.put("data", json);
                    callJs(callback, callbackJson);
                } else {
                    JSONObject callbackJson = new JSONObject();
                    callbackJson.put("code", -1);
                    callbackJson.put("msg", "fail");
                    callJs(callback, callbackJson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing numeric keys default to 0 through optInt. A qzoneAlbum value of 0, or a missing one,
     * hides that album. Any other value shows it and also passes its photo count to the picker.
     */
    private void pickPhoto(String args) {
        try {
            this.mJSONArgs = args;
            JSONObject argJson = new JSONObject(args);
            int maxPhotoNum = argJson.optInt("maxSelectNum");
            int minPhotoNum = argJson.optInt("minSelectNum");
            int qualityPercent = argJson.optInt("quality");
            int qzoneAlbum = argJson.optInt("qzoneAlbum");

            Intent intent = new Intent(this.mRuntime.context, OperationProxy.instance.getUiInterface().getFavorActivity());
            intent.putExtra(OperationConst.SelectPhoto.maxInput, maxPhotoNum);
            intent.putExtra(OperationConst.SelectPhoto.minInput, minPhotoNum);
            intent.putExtra(OperationConst.SelectPhoto.insistSelectionInput, true);
            if (qzoneAlbum == 0) {
                intent.putExtra(OperationConst.SelectPhoto.showQzoneAlbum, false);
            } else {
                intent.putExtra(OperationConst.SelectPhoto.showQzoneAlbum, true);
                intent.putExtra(OperationConst.SelectPhoto.qzoneAlbumNum, QzoneBrowserApi.getQzoneAlbumNum());
            }
            intent.putExtra(OperationConst.SelectPhoto.entranceFrom, OperationConst.SelectPhoto.fromDynamicAlbum);
            intent.putExtra("EX_IMAGE_UPLOAD_ENTRANCE", 34);
            intent.putExtra(OperationConst.SelectPhoto.entranceFromH5Page, true);
            // The picker is started for a result under request code 6, which identifies this
            // request when the activity result arrives.
            this.mRuntime.getActivity().startActivityForResult(intent, 6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every list entry must itself be a JSON object string. A single malformed entry throws
     * JSONException, which is only printed, so the page gets no reply. A null or empty list
     * replies {"code":-1,"msg":"fail"}. For example, two entries with totalNumPreSelected 1 give
     * data {"photoList":[{...},{...}],"totalNumPreSelected":1}.
     */
    public void sendPhotoData(List<String> photoList, int totalNumPreSelected) {
        try {
            if (!TextUtils.isEmpty(this.mJSONArgs)) {
                JSONObject argJson = new JSONObject(this.mJSONArgs);
                String callback = argJson.optString("callback");
                if (!TextUtils.isEmpty(callback))
                    if ((photoList != null) && (photoList.size() > 0)) {
                        JSONArray photoListArray = new JSONArray();
                        Iterator iterator = photoList.iterator();
                        while (iterator.hasNext()) {
                            String photoObj = (String) iterator.next();
                            photoListArray.put(new JSONObject(photoObj));
                        }
                        JSONObject json = new JSONObject();
                        json.put("photoList", photoListArray);
                        json.put("totalNumPreSelected", totalNumPreSelected);
                        JSONObject callbackJson = new JSONObject();
                        callbackJson.put("code", 0);
                        callbackJson.put("msg", "success");
                        callbackJson.put("data", json);
                        callJs(callback, callbackJson);
                    } else {
                        JSONObject json = new JSONObject();
                        json.put("code", -1);
                        json.put("msg", "fail");
                        callJs(callback, json);
                    }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the downloader from the WebView's context and caches it. While the WebView is absent,
     * the result stays null, and each later call tries again.
     */
    private IGameDownloader getGameDownloader() {
        if (this.gameDownloader == null) {
            WebView webView = this.mRuntime.getWebView();
            if (webView != null) {
                QZLog.e("WebView", "get webview for gameDownloader failed");
                this.gameDownloader = GameCenterProxy.impl.getServiceInterface().buildGameDownloader(webView.getContext());
            }
        }
        if (this.gameDownloader == null) {
            QZLog.e("WebView", "get gameDownloader failed");
        }
        return this.gameDownloader;
    }

    /**
     * Works the same way as getGameDownloader, except the player is built from the application
     * context rather than the WebView's own context.
     */
    private IGameSoundPlayer getGameSoundPlayer() {
        if (this.gameSoundPlayer == null) {
            WebView webView = this.mRuntime.getWebView();
            if (webView != null) {
                QZLog.e("WebView", "get webview for gameDownloader failed");
                this.gameSoundPlayer = GameCenterProxy.impl.getServiceInterface().buildGameSoundPlayer(webView.getContext().getApplicationContext());
            }
        }
        if (this.gameSoundPlayer == null) {
            QZLog.e("WebView", "get gameSoundPlayer failed");
        }
        return this.gameSoundPlayer;
    }

    /**
     * A missing content key makes getString throw, and the outer catch only logs it, so no reply
     * is sent. Otherwise the reply carries retCode 0 and the saved path as imageID, 1 for an
     * IOException, 2 for invalid data, or -1 when memory runs out.
     */
    private void saveImage(String[] mArgs) {
        try {
            JSONObject json = new JSONObject(mArgs[0]);
            String finalCallback = json.optString("callback");
            String content = json.getString("content");
            if (TextUtils.isEmpty(content)) {
                QZLog.e(this.TAG, "save image content is empty");
                return;
            }

            // Remote URLs are not downloaded; the request ends here with no reply.
            if ((content.startsWith("http://")) || (content.startsWith("https://"))) {
                return;
            }
            JSONObject finalCallbackContent = new JSONObject();
            Context context = this.mRuntime.context;
            try {
                byte[] datas = null;
                // Content that is neither a data URI nor one containing a comma leaves datas null,
                // and that is reported as invalid data.
                if (content.startsWith("data:")) {
                    // data URI: the base64 payload starts at the first comma
                    int idx = content.indexOf(44);
                    if (idx > 0)
                        datas = Base64Util.decode(content.substring(idx), 0);
                }
                if (datas == null) {
                    throw new IllegalArgumentException();
                }
                String path = saveImageBuffer(datas);
                try {
                    finalCallbackContent.put("retCode", 0);
                    finalCallbackContent.put("msg", "保存成功");
                    finalCallbackContent.put("imageID", path);
                } catch (JSONException e) {
                }
            } catch (IOException e) {
                try {
                    finalCallbackContent.put("retCode", 1);
                    finalCallbackContent.put("msg", "没有写入相册的权限");
                } catch (JSONException e3) {
                }
            } catch (IllegalArgumentException e) {
                try {
                    finalCallbackContent.put("retCode", 2);
                    finalCallbackContent.put("msg", "无效数据");
                } catch (JSONException e3) {
                }
            } catch (OutOfMemoryError e) {
                try {
                    finalCallbackContent.put("retCode", -1);
                    finalCallbackContent.put("msg", "内存不足");
                } catch (JSONException e3) {
                }
            }
            // The reply is sent as a JSON string for every outcome that reaches this point; the
            // early returns and the outer catch skip it.
            if (!TextUtils.isEmpty(finalCallback))
                callJs(finalCallback, finalCallbackContent.toString());
            else
                QZLog.w(this.TAG, "finalCallback is empty");
        } catch (Exception e) {
            QZLog.e(this.TAG, "save image exception=", e);
        }
    }

    /**
     * Returns the absolute path of the written file. An unwritable folder throws IOException.
     * Bytes that do not decode to positive dimensions throw IllegalArgumentException. Both
     * exceptions propagate to saveImage, which maps them to its reply codes.
     */
    private String saveImageBuffer(byte[] buffer) throws IOException, IllegalArgumentException {
        File filepath = null;
        boolean isSuccess = false;
        String imgExtension = null;
        String fileSaveTo = null;

        String folderNamePrefix = Environment.getExternalStorageDirectory() + "/Tencent/QQ_Images/";
        filepath = new File(folderNamePrefix);
        // The mkdirs result is ignored; canWrite below decides whether the folder can be used.
        filepath.mkdirs();
        if (!filepath.canWrite()) {
            throw new IOException("dir can not write");
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes bounds only, so the format and size can be checked without allocating pixel
        // memory for the image.
        opt.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opt);
        if ((opt.outWidth <= 0) || (opt.outHeight <= 0)) {
            throw new IllegalArgumentException("not image data");
        }
        if ("image/jpeg".equals(opt.outMimeType))
            imgExtension = ".jpg";
        else if ("image/bmp".equals(opt.outMimeType))
            imgExtension = ".bmp";
        else if ("image/png".equals(opt.outMimeType))
            imgExtension = ".png";
        else if ("image/gif".equals(opt.outMimeType))
            imgExtension = ".gif";
        // JPEG, BMP, PNG and GIF bytes are written unchanged, each with its matching extension.
        // Any other decodable format falls to the branch below and is re-encoded.
        if (imgExtension != null) {
            // For example, PNG bytes saved at time t in milliseconds become
            // ".../QQ_Images/wv_<t>.png".
            fileSaveTo = folderNamePrefix + "wv_" + System.currentTimeMillis() + imgExtension;
            File file = new File(fileSaveTo);
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(file);
                output.write(buffer);
            } catch (Throwable e) {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e1) {
                    }
                    output = null;
                }
                if (file.exists())
                    file.delete();
                QZLog.w(this.TAG, "exception occur while writing file in saveImage");
                throw e;
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
                output = null;
            }
            isSuccess = true;
        } else {
            fileSaveTo = folderNamePrefix + "wv_" + System.currentTimeMillis() + ".jpg";
            File file = new File(fileSaveTo);
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(file);
                // The full bitmap is decoded here, so memory use grows with the image size. An
                // OutOfMemoryError in this step is rethrown and becomes retCode -1.
                Bitmap sourceBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                // compress returning false is not an exception; it leaves isSuccess false, and
                // that case is handled after the stream is closed.
                isSuccess = sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 75, output);
            } catch (Throwable e) {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e1) {
                    }
                    output = null;
                }
                if (file.exists())
                    file.delete();
                QZLog.w(this.TAG, "exception occur while compressing bmp in saveImage");
                throw e;
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
                output = null;
            }
            // A failed compress deletes the empty or partial file, so no broken image is left
            // behind.
            if (!isSuccess) {
                if (file.exists())
                    file.delete();
                QZLog.w(this.TAG, "exception occur while compressing bmp in saveImage");
            }
        }
        // Only the re-encode path can reach this with isSuccess false, and saveImage reports it as
        // retCode 1.
        if (!isSuccess) {
            throw new IOException();
        }
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri uri = Uri.parse("file://" + fileSaveTo);
        intent.setData(uri);
        this.mRuntime.getActivity().sendBroadcast(intent);
        return fileSaveTo;
    }
}
