/*
 * Takes JavaScript bridge calls from a web page and dispatches them by their "type" field, and for
 * some types by "subtype", to handlers. Some handlers act at once through the
 * IWebViewActionCallback: bar visibility, menus, environment info, publishing and forwarding.
 * Others launch an activity with a request code, and onActivityResult later routes the result by
 * that code back to a matching handler. Those result handlers turn images into base64, and also
 * handle locations and friend lists, firing each as a data event under a key the page chose. State
 * carried from a call to its result lives in imageParams, lastLocationKey, lastFriendListKey and
 * shareCallback, so a call and its result must reach the same instance.
 */
package com.jalnovik.module.browser.jsbridge;

import LBS_V2_PROTOCOL.GPS_V2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.syteria.proxy.feedcomponent.model.User;
import com.syteria.util.Envi;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.component.jsbridge.JsBridgeData;
import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.proxy.friends.FriendsProxy;
import com.jalnovik.proxy.lbs.LbsProxy;
import com.jalnovik.proxy.lbs.model.LbsData;
import com.jalnovik.proxy.operation.OperationConst;
import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.proxy.plusunion.PlusUnionProxy;
import com.jalnovik.utils.AlbumUtil;
import com.jalnovik.utils.ImageUtil;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.ActionSheetDialog;
import com.tencent.component.app.common.ParcelableWrapper;
import com.tencent.component.app.task.UITaskManager;
import com.tencent.component.biz.common.offline.QLog;
import com.tencent.component.media.image.ImageLoader;
import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.StorageUtils;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.image.LocalImageInfo;
import com.tencent.sharpP.SharpPUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance fields below carry per-request state from a bridge call to its later activity
 * result or share response, and each new call of the same kind overwrites them.
 */
public class QZoneJsBridgeCallAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  /**
   * Request codes passed when launching activities and matched in onActivityResult; every value is
   * distinct, so the switch there selects exactly one handler per code.
   */
  protected static final int REQUEST_CAMERA = 1001;
  protected static final int REQUEST_LOCAL_ALBUM = 1003;
  protected static final int REQUEST_LOCATION = 1000;
  protected static final int REQUEST_NETWORK_ALBUM = 1004;
  protected static final int REQUEST_SELECT_FRIEND = 1005;
  protected static final int REQUEST_UPLOAD_PICTURE = 1006;
  protected static final int REQUEST_WATERMARK_CAMERA = 1002;
  private static final String TAG = "QZoneJsBridgeCallAction";
  /**
   * Scratch directory on external storage where encodeQzonePhotoBase64ToFile writes decoded
   * bitmaps; it is resolved once at class load and created on demand with mkdirs.
   */
  static File dirothers = new File(Environment.getExternalStorageDirectory().getPath() + "/Tencent/Qzone/qzoneothers/");
  /**
   * Pending response for a forward request; set in onAction and consumed and cleared by
   * onShareCallback, so each forward is answered at most once.
   */
  private ShareCallback shareCallback;
  /**
   * Image options from the most recent parseImageParams call; null until an image call carries a
   * params object, and the camera result handlers substitute defaults when it is still null.
   */
  protected ImageParams imageParams = null;
  /**
   * Data-event key for the next location result; a call carrying "key" replaces it, and the value
   * persists for later calls that omit it.
   */
  protected String lastLocationKey = "custom_location";
  /**
   * Data-event key for the next friend-list result, replaced by onCallFriendList and reused by its
   * result handler.
   */
  protected String lastFriendListKey = "fri_list";

  /**
   * Reads "type" and "subtype" separately, so a missing one is logged and left null without
   * blocking the other; a null or unknown type matches no branch and nothing happens, and null
   * data is ignored entirely.
   */
  @Override
  public void onAction(String actionName, JSONObject data, WebView webView, WebChromeClient chromeClient, String callbackTag, IWebViewActionCallback callback)
  {
    String subtype = null;
    if (data != null)
    {
      String type;
      try
      {
        type = data.getString("type");
      }
      catch (JSONException e)
      {
        QZLog.e("QZoneJsBridgeCallAction", "parse js data:type error.");
        type = null;
      }
      try
      {
        subtype = data.getString("subtype");
      }
      catch (JSONException e)
      {
        QZLog.e("QZoneJsBridgeCallAction", "parse js data:subtype error.");
      }
      // Image requests capture their params before launching so the later result handler encodes
      // with this request's size limits and answers under this request's key.
      if ("camera".equals(type))
      {
        if ("watermark".equals(subtype))
        {
          parseImageParams(data);
          onCallWatermarkCamera(actionName, data, callbackTag, callback);
        }
        else
        {
          parseImageParams(data);
          onCallSystemCamera(actionName, data, callbackTag, callback);
        }
      }
      else if ("album".equals(type))
      {
        parseImageParams(data);
        onCallSystemAlbum(actionName, data, callbackTag, callback);
      }
      else if ("qzonephoto".equals(type))
      {
        parseImageParams(data);
        onCallQZoneAlbum(actionName, data, callbackTag, callback);
      }
      else if ("location".equals(type))
      {
        onCallLocation(actionName, data, callbackTag, callback);
      }
      else if ("operation".equals(type))
      {
        onCallOperation(subtype, actionName, data, callbackTag, callback);
      }
      else if ("showMenu".equals(type))
      {
        onCallShowMenu(actionName, data, callbackTag, callback);
      }
      else if ("friendlist".equals(type))
      {
        onCallFriendList(actionName, data, callbackTag, callback);
      }
      else if ("hideToolBar".equals(type))
      {
        onHideToolBar(actionName, data, callbackTag, callback);
      }
      else if ("envInfo".equals(type))
      {
        onEnvInfo(actionName, data, callbackTag, callback);
      }
      else if ("hideTopBar".equals(type))
      {
        onHideTopBar(actionName, data, callbackTag, callback);
      }
      else if ("QzMoodSelectPicture".equals(type))
      {
        onInsertPicToMood(actionName, data, callbackTag, callback);
      }
      else if ("forward".equals(type))
      {
        // Only the "wechat" forward subtype is handled; its response arrives later through
        // onShareCallback, which is why the callback and tag are kept.
        if ("wechat".equals(subtype))
        {
          String title = "";
          String summary = "";
          String url = "";
          try
          {
            // Fields are read in order inside one try, so a missing one stops the rest: params
            // holding title and summary but no url forwards those two with an empty url.
            JSONObject params = data.getJSONObject("params");
            if (params != null)
            {
              title = params.getString("title");
              summary = params.getString("summary");
              url = params.getString("url");
            }
          }
          catch (JSONException e)
          {
            QZLog.e("QZoneJsBridgeCallAction", "parse js forward wechat data:params error.");
          }
          if (callback != null)
          {
            callback.forwardWeChat(title, summary, url);
            // Stored after forwarding, and a second forward before the response replaces the
            // earlier pending callback.
            this.shareCallback = new ShareCallback(callback, callbackTag);
          }
        }
      }
      else if ("lover".equals(type))
      {
        // the "uploadrecord" subtype needs no handling here
        if ("uploadrecord".equals(subtype))
        {
        }
      }
      else if ("setNavBarTransition".equals(type))
      {
        // Transition is enabled only by an explicit 1; a missing params object or parse error
        // yields 0, and any other number such as 2 also disables it.
        int enable;
        try
        {
          JSONObject params = data.getJSONObject("params");
          if (params != null)
            enable = params.getInt("enableNavBarTransition");
          else
            enable = 0;
        }
        catch (JSONException e)
        {
          QZLog.e("QZoneJsBridgeCallAction", "parse js setNavBarTransition data:params error.");
          enable = 0;
        }
        callback.enableNavBarTransition(enable == 1);
      }
    }
  }

  /**
   * Passes url, imageId, width and height from params, each defaulting when absent (null, 0, 0,
   * 0), plus the top-level subtype, then finishes the page; without a params object nothing is
   * inserted and the page stays open.
   */
  private void onInsertPicToMood(String actionName, JSONObject data, String callbackTag, IWebViewActionCallback callback)
  {
    try
    {
      String url = null;
      long imageId = 0L;
      if (data.has("params"))
      {
        JSONObject params = data.getJSONObject("params");
        String subtype = data.optString("subtype");
        QzoneBrowserApi.insertPicToMood(params.has("url") ? params.getString("url") : url, params.has("imageId") ? params.getLong("imageId") : imageId, params.has("width") ? params.getInt("width") : 0, params.has("height") ? params.getInt("height") : 0, subtype);
        callback.finish();
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      QZLog.d("InsertPicToMoodException", e.toString(), e);
    }
  }

  /**
   * Each flag is true only when present and at least 1, so an empty or missing params object
   * results in showTopController(false, false); a non-integer value throws, is logged, and no call
   * is made.
   */
  private void onHideTopBar(String actionName, JSONObject data, String callbackTag, IWebViewActionCallback callback)
  {
    try
    {
      boolean show = false;
      boolean animation = false;
      if (data.has("params"))
      {
        JSONObject params = data.getJSONObject("params");
        if (params.has("animation"))
          animation = params.getInt("animation") >= 1;
        if (params.has("show"))
          show = params.getInt("show") >= 1;
      }
      callback.showTopController(show, animation);
    }
    catch (JSONException e)
    {
      QZLog.e("QZoneJsBridgeCallAction", e.toString(), e);
    }
  }

  /**
   * Routes results by request code and ignores unknown codes; resultCode is passed through, but
   * only the location handler checks it.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent, WebView webView, WebChromeClient chromeClient, IWebViewActionCallback callback)
  {
    switch (requestCode)
    {
    case REQUEST_LOCATION:
      onLocationCallback(requestCode, resultCode, intent, callback);
      break;
    case REQUEST_CAMERA:
      onSystemCameraCallback(requestCode, resultCode, intent, callback);
      break;
    case REQUEST_WATERMARK_CAMERA:
      onWatermarkCameraCallback(requestCode, resultCode, intent, callback);
      break;
    case REQUEST_LOCAL_ALBUM:
      onLocalAlbumCallback(requestCode, resultCode, intent, callback);
      break;
    case REQUEST_NETWORK_ALBUM:
      onQzoneAlbumCallback(requestCode, resultCode, intent, callback);
      break;
    case REQUEST_SELECT_FRIEND:
      onFriendListCallback(requestCode, resultCode, intent, callback);
      break;
    case REQUEST_UPLOAD_PICTURE:
      onUploadPictureCallback(requestCode, resultCode, intent, callback);
      break;
    default:
      break;
    }
  }

  /**
   * Registers this action with setRequestAction first so the host delivers the REQUEST_CAMERA
   * result back here; filter and crop extras are set false, and any failure, including a
   * non-Activity context, is only logged and fires no event.
   */
  public void onCallSystemCamera(String actionName, JSONObject data, String callbackTag, IWebViewActionCallback callback)
  {
    try
    {
      Intent intent = new Intent();
      intent.putExtra(OperationConst.TakePhoto.needFilterInput, false);
      intent.putExtra(OperationConst.TakePhoto.needCropInput, false);
      callback.setRequestAction(this);
      UITaskManager.startForResult((Activity)callback.getContext(), OperationProxy.instance.getUiInterface().getPublishActivity(), intent, REQUEST_CAMERA);
    }
    catch (Exception e)
    {
      QZLog.e("jsbrige", "start camera error", e);
    }
  }

  /**
   * Unlike the system camera, this launch goes through the callback's onStartActvityForResult,
   * which takes the action itself, so no separate setRequestAction is needed.
   */
  public void onCallWatermarkCamera(String actionName, JSONObject data, String callbackTag, IWebViewActionCallback callback)
  {
    try
    {
      Intent intent = new Intent();
      callback.onStartActvityForResult(this, OperationProxy.instance.getUiInterface().getTitle(), intent, REQUEST_WATERMARK_CAMERA);
    }
    catch (Exception e)
    {
      QZLog.e("jsbrige", "start watermark error", e);
    }
  }

  /**
   * imageParams.limit becomes the maximum selection count, and insistSelectionInput is set true;
   * onAction runs parseImageParams just before this call.
   */
  public void onCallSystemAlbum(String actionName, JSONObject data, String callbackTag, IWebViewActionCallback callback)
  {
    try
    {
      Intent intent = new Intent();
      intent.putExtra(OperationConst.SelectPhoto.maxInput, this.imageParams.limit);
      intent.putExtra(OperationConst.SelectPhoto.insistSelectionInput, true);
      callback.setRequestAction(this);
      UITaskManager.startForResult((Activity)callback.getContext(), OperationProxy.instance.getUiInterface().getUploadActivity(), intent, REQUEST_LOCAL_ALBUM);
    }
    catch (Exception e)
    {
      QZLog.e("jsbrige", "start local album error", e);
    }
  }

  /**
   * Sets justCoverInput before opening the network album; the chosen photo comes back as URLs or a
   * path in onQzoneAlbumCallback.
   */
  public void onCallQZoneAlbum(String actionName, JSONObject data, String callbackTag, IWebViewActionCallback callback)
  {
    try
    {
      Intent intent = new Intent();
      intent.putExtra(OperationConst.SelectNetworkPhoto.justCoverInput, true);
      callback.setRequestAction(this);
      UITaskManager.startForResult((Activity)callback.getContext(), OperationProxy.instance.getUiInterface().getAlbumActivity(), intent, REQUEST_NETWORK_ALBUM);
    }
    catch (Exception e)
    {
      QZLog.e("jsbrige", "start network album error", e);
    }
  }

  /**
   * Records the event key before launching the location picker; an absent key keeps the previous
   * one, initially custom_location, and a read error is swallowed so the picker still opens.
   */
  public void onCallLocation(String actionName, JSONObject data, String callbackTag, IWebViewActionCallback callback)
  {
    try
    {
      if (data.has("key"))
        this.lastLocationKey = data.getString("key");
    }
    catch (Exception e)
    {
    }
    Intent intent = new Intent();
    callback.onStartActvityForResult(this, LbsProxy.instance.getUiInterface().getActivityClass().getName(), intent, REQUEST_LOCATION);
  }

  /**
   * Only updates lastLocationKey; it launches no picker and fires no event.
   */
  public void onCallCachedLocation(String actionName, JSONObject data, String callbackTag, IWebViewActionCallback callback)
  {
    try
    {
      if (data.has("key"))
        this.lastLocationKey = data.getString("key");
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Fires only for RESULT_OK (-1) with a selected POI present; a cancelled or empty result fires
   * no event at all, not even an empty one.
   */
  protected void onLocationCallback(int requestCode, int resultCode, Intent intent, IWebViewActionCallback callback)
  {
    if ((resultCode == -1) && (intent != null) && (intent.getExtras() != null))
    {
      LbsData.PoiInfo poiInfo = (LbsData.PoiInfo)intent.getExtras().getParcelable("key_select_poi");
      if (poiInfo != null)
      {
        GPS_V2 currentGps = null;
        try
        {
          // The current position extra is optional; a missing or differently typed value leaves
          // currentGps null, so the POI's own GPS data is used instead.
          currentGps = (GPS_V2)intent.getExtras().get("key_current_poi");
        }
        catch (Exception e)
        {
        }
        // Falls back to the address when the POI has no name, so locationName is filled whenever
        // an address exists.
        if ((poiInfo != null) && (TextUtils.isEmpty(poiInfo.poiName)))
          poiInfo.poiName = poiInfo.address;
        JSONObject result = new JSONObject();
        try
        {
          result.put("locationName", poiInfo.poiName);
          result.put("locationAddress", poiInfo.address);
          result.put("lbsid", poiInfo.poiId);
          result.put("poiType", poiInfo.poiType);
          result.put("poiPosition", poiInfo.poiNum);
          if (currentGps != null)
          {
            // Coordinates arrive as integer micro-degrees and dividing by 1e6 gives degrees, for
            // example 116397128 becomes 116.397128; altitude is scaled the same way.
            result.put("lon", currentGps.iLon / 1000000.0D);
            result.put("lat", currentGps.iLat / 1000000.0D);
            result.put("alt", currentGps.iAlt / 1000000.0D);
            result.put("lbsType", currentGps.eType);
          }
          else if (poiInfo.gpsInfo != null)
          {
            // Used only when no current position came back; with neither source the result carries
            // no lon, lat, alt or lbsType fields.
            result.put("lon", poiInfo.gpsInfo.longtitude / 1000000.0D);
            result.put("lat", poiInfo.gpsInfo.latitude / 1000000.0D);
            result.put("alt", poiInfo.gpsInfo.altitude / 1000000.0D);
            result.put("lbsType", poiInfo.gpsInfo.gpsType);
          }
        }
        catch (Exception e)
        {
        }
        // A JSON error part-way through still fires the fields added before it.
        callback.fireDataEvent(this.lastLocationKey, "json", result.toString());
      }
    }
  }

  /**
   * Default ImageParams (400x300, key "image") stand in when none were parsed; a non-null intent
   * is treated as success regardless of resultCode, and a null intent fires an empty event under
   * the same key.
   */
  protected void onSystemCameraCallback(int requestCode, int resultCode, Intent intent, IWebViewActionCallback callback)
  {
    if (this.imageParams == null)
      this.imageParams = new ImageParams();
    if (intent != null)
    {
      LocalImageInfo imageInfo = (LocalImageInfo)intent.getParcelableExtra(OperationConst.TakePhoto.outputPhoto);
      String path = imageInfo.getPath();
      String base64 = encodeBase64File(imageInfo.getPath(), this.imageParams.width, this.imageParams.height, this.imageParams.maxPixel);
      String mimeType = ImageUtil.getMimeType(path);
      // A single photo uses index 0 of count 1, which gives the bare key such as "image", and
      // reports limit 1 in the output object.
      callback.fireDataEvent(this.imageParams.getCurrentDataKey(0, 1), "base64", base64, this.imageParams.generateOutputJSONObject(1, mimeType));
      return;
    }
    callback.fireEmptyDataEvent(this.imageParams.getCurrentDataKey(0, 1), "base64");
  }

  protected void onWatermarkCameraCallback(int requestCode, int resultCode, Intent intent, IWebViewActionCallback callback)
  {
    if (this.imageParams == null)
      this.imageParams = new ImageParams();
    if ((intent != null) && (intent.getData() != null))
    {
      String path = intent.getData().toString().replace("file://", "");
      String base64 = encodeBase64File(path, this.imageParams.width, this.imageParams.height, 0);
      String mimeType = ImageUtil.getMimeType(path);
      callback.fireDataEvent(this.imageParams.getCurrentDataKey(0, 1), "base64", base64, this.imageParams.generateOutputJSONObject(1, mimeType));
      return;
    }
    callback.fireEmptyDataEvent(this.imageParams.getCurrentDataKey(0, 1), "base64");
  }

  /**
   * Fires one event per picked image, numbered when more than one: with key "image" and three
   * photos the keys are image_1, image_2 and image_3, and each output object reports limit 3.
   */
  protected void onLocalAlbumCallback(int requestCode, int resultCode, Intent intent, IWebViewActionCallback callback)
  {
    if (intent != null)
    {
      ArrayList images = intent.getParcelableArrayListExtra(OperationConst.SelectPhoto.outputImages);
      int size = images.size();
      for (int index = 0; index < size; index++)
      {
        String base64 = encodeBase64File(((LocalImageInfo)images.get(index)).getPath(), this.imageParams.width, this.imageParams.height, this.imageParams.maxPixel);
        String mimeType = ImageUtil.getMimeType(((LocalImageInfo)images.get(index)).getPath());
        callback.fireDataEvent(this.imageParams.getCurrentDataKey(index, size), "base64", base64, this.imageParams.generateOutputJSONObject(size, mimeType));
      }
      return;
    }
    callback.fireEmptyDataEvent(this.imageParams.getCurrentDataKey(0, 1), "base64");
  }

  protected void onQzoneAlbumCallback(int requestCode, int resultCode, Intent intent, final IWebViewActionCallback callback)
  {
    if (intent != null)
    {
      // A URL from the list takes priority, otherwise the single path extra is used; only the
      // first URL is returned even when the list holds several.
      ArrayList<String> urlList = intent.getStringArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataUrl);
      String url;
      if ((urlList != null) && (!urlList.isEmpty()))
        url = urlList.get(0);
      else
        url = intent.getStringExtra(OperationConst.SelectNetworkPhoto.outputPath);
      // The requested type decides the reply: "base64" downloads and encodes the image
      // asynchronously, "url" answers at once, and any other value, including null or the class
      // default "jpg", fires nothing.
      if (TextUtils.equals(this.imageParams.type, "base64"))
      {
        // The event fires from this listener after the method has returned; download failure and
        // cancellation fire no event.
        ImageLoader.getInstance(Qzone.getContext()).downloadImageOnly(url, new ImageLoader.ImageDownloadListener()
        {
          boolean result;
          String localpath = null;
          String returnUri = null;

          @Override
          public void onDownloadSucceed(String downloadUrl)
          {
            try
            {
              File imageFile = ImageLoader.getInstance(Qzone.getContext()).getImageFile(downloadUrl);
              if (imageFile != null)
                this.returnUri = imageFile.getAbsolutePath();
              String imageFormat = com.tencent.component.utils.ImageUtil.getImageFormat(this.returnUri);
              String fileName = null;
              // WebP images are re-encoded to JPEG at quality 100 while other formats are copied
              // as they are; both land in AlbumUtil.cameraDir under a name derived from the
              // absolute URL hash, so the same URL always maps to the same file name.
              boolean isWebp = imageFormat.equals("webp");
              boolean converted = false;
              if (isWebp)
              {
                // webp images are re-encoded as jpeg before being returned
                try
                {
                  BitmapFactory.Options options = new BitmapFactory.Options();
                  // The bounds-only pass fills the size fields of options, and the second decode
                  // reuses those options with the flag cleared; since no inSampleSize is set, it
                  // decodes at full size.
                  options.inJustDecodeBounds = true;
                  BitmapFactory.decodeFile(this.returnUri, options);
                  options.inJustDecodeBounds = false;
                  Bitmap bitmap = BitmapFactory.decodeFile(this.returnUri, options);
                  if (bitmap != null)
                  {
                    // For example, a URL whose hashCode is -12345 yields the name 12345.jpeg.
                    fileName = Math.abs(downloadUrl.hashCode()) + ".jpeg";
                    converted = com.tencent.component.utils.ImageUtil.bitmapToFile(bitmap, AlbumUtil.cameraDir + fileName, 100);
                    // Recycled right after writing, since only the file is used afterwards.
                    bitmap.recycle();
                  }
                  else
                  {
                    fileName = null;
                    converted = false;
                  }
                }
                catch (OutOfMemoryError e)
                {
                }
              }
              // A WebP image that could not be converted, through a decode failure or running out
              // of memory, shows a failure toast and fires no event.
              if ((isWebp) && (!converted))
              {
                ToastUtils.show(Qzone.getContext(), "操作失败，请稍候重试");
                return;
              }
              if (!isWebp)
              {
                fileName = Math.abs(downloadUrl.hashCode()) + "." + imageFormat;
                this.result = FileUtils.copyFiles(imageFile, new File(AlbumUtil.cameraDir + fileName));
              }
              else
              {
                // The converted JPEG has already been written, so the copy step is skipped and
                // counted as success.
                this.result = true;
              }
              if (!this.result)
              {
                ToastUtils.show(Qzone.getContext(), "操作失败，请稍候重试");
                return;
              }
              // localpath stays null when the file is missing, and encodeQzonePhotoBase64ToFile
              // then returns null, so no event fires.
              File file = new File(AlbumUtil.cameraDir + fileName);
              if (file.exists())
                this.localpath = file.getPath();
            }
            catch (Exception e)
            {
              QZLog.i("QZoneJsBridgeCallAction", e.toString());
            }
            // Encodes with maxPixel 0 and always reports the format as jpeg, even for copied
            // images in other formats.
            String base64 = QZoneJsBridgeCallAction.this.encodeQzonePhotoBase64ToFile(this.localpath, QZoneJsBridgeCallAction.this.imageParams.width, QZoneJsBridgeCallAction.this.imageParams.height, 0);
            // An empty or null encoding fires nothing, so the page gets no reply in that case.
            if (!TextUtils.isEmpty(base64))
              callback.fireDataEvent(QZoneJsBridgeCallAction.this.imageParams.getCurrentDataKey(0, 1), "base64", base64, QZoneJsBridgeCallAction.this.imageParams.generateOutputJSONObject(1, "jpeg"));
          }

          @Override
          public void onDownloadFailed(String failedUrl)
          {
          }

          @Override
          public void onDownloadCanceled(String canceledUrl)
          {
          }

          @Override
          public void onDownloadProgress(String progressUrl, long totalSize, float progress)
          {
          }
        });
      }
      else if (TextUtils.equals(this.imageParams.type, "url"))
      {
        // Replies with the URL itself; the empty mime type yields an empty format string in the
        // output object.
        callback.fireDataEvent(this.imageParams.getCurrentDataKey(0, 1), "url", url, this.imageParams.generateOutputJSONObject(1, ""));
      }
      return;
    }
    // A null intent answers with an empty event under the bare key.
    callback.fireEmptyDataEvent(this.imageParams.getCurrentDataKey(0, 1), "base64");
  }

  /**
   * Files that SharpPUtils recognises are decoded to a bitmap, written to a timestamp-named file
   * in dirothers, and that file is encoded instead; the method returns null for an empty path, a
   * decode or write failure, or any exception.
   */
  private String encodeQzonePhotoBase64ToFile(String path, int width, int height, int maxPixel)
  {
    String result = null;
    try
    {
      if (!TextUtils.isEmpty(path))
      {
        if (SharpPUtils.isSharpP(new File(path)))
        {
          Bitmap bitmap = SharpPUtils.decodeSharpP(path);
          if (bitmap == null)
          {
            QZLog.e("QZoneJsBridgeCallAction", "decodeSharpP return bitmap null");
          }
          else
          {
            if (!dirothers.exists())
              dirothers.mkdirs();
            String tempPath = dirothers.getAbsolutePath() + File.separatorChar + new Date().getTime();
            if (!com.tencent.component.utils.ImageUtil.bitmapToFile(bitmap, tempPath, 100))
              QZLog.e("QZoneJsBridgeCallAction", "bitmapToFile return false");
            else
              result = encodeBase64File(tempPath, width, height, maxPixel);
          }
        }
        else
        {
          result = encodeBase64File(path, width, height, maxPixel);
        }
      }
    }
    catch (Exception e)
    {
      QLog.d("QZoneJsBridgeCallAction", 1, "toBase64: " + e.getStackTrace());
    }
    return result;
  }

  /**
   * Builds a JSON array of {uin, nick} objects fired under lastFriendListKey, skipping a user
   * whose fields fail to serialize; an intent without a list fires nothing, and only a null intent
   * fires an empty event.
   */
  protected void onFriendListCallback(int requestCode, int resultCode, Intent intent, IWebViewActionCallback callback)
  {
    if (intent != null)
    {
      ArrayList users = ParcelableWrapper.getArrayListFromIntent(intent, "key_at_list");
      if (users != null)
      {
        JSONArray array = new JSONArray();
        for (int index = 0; index < users.size(); index++)
        {
          JSONObject item = new JSONObject();
          try
          {
            item.put("uin", ((User)users.get(index)).uin);
            item.put("nick", ((User)users.get(index)).nickName);
            array.put(item);
          }
          catch (JSONException e)
          {
          }
        }
        callback.fireDataEvent(this.lastFriendListKey, "json", array.toString());
      }
    }
    else
    {
      callback.fireEmptyDataEvent(this.lastFriendListKey, "json");
    }
  }

  /**
   * Ignores the result data and only asks the host to refresh its publish box.
   */
  private void onUploadPictureCallback(int requestCode, int resultCode, Intent intent, IWebViewActionCallback callback)
  {
    if (callback != null)
      callback.updatePublishBox();
  }

  /**
   * Builds an action sheet from params.items, and missing params or items returns without showing
   * anything; each button runs its callback string as a javascript: URL in the current web view
   * and then dismisses the sheet.
   */
  public void onCallShowMenu(String actionName, JSONObject data, String callbackTag, final IWebViewActionCallback callback)
  {
    JSONArray items;
    try
    {
      items = data.getJSONObject("params").getJSONArray("items");
    }
    catch (Exception e)
    {
      return;
    }
    final ActionSheetDialog dialog = new ActionSheetDialog(callback.getContext());
    if (items != null)
    {
      for (int index = 0; index < items.length(); index++)
      {
        String name = null;
        try
        {
          name = items.getJSONObject(index).getString("name");
        }
        catch (Exception e)
        {
        }
        // A missing callback falls back to void(0), so that button only closes the sheet; a
        // missing name gets a default label.
        String jsCallback = "void(0)";
        try
        {
          jsCallback = items.getJSONObject(index).getString("callback");
        }
        catch (Exception e)
        {
        }
        if (name == null)
          name = "按钮";
        // Copied into a final local so the anonymous listener captures this iteration's value.
        final String fianlJsCallback = jsCallback;
        dialog.addButton(name, 0, new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            // The web view is looked up at click time, so if none is available the script is
            // skipped but the sheet still closes.
            WebView webView = callback.getWebView();
            if (webView != null)
              webView.loadUrl("javascript:" + fianlJsCallback);
            dialog.dismiss();
          }
        });
      }
    }
    dialog.show();
  }

  /**
   * Defaults are max 30, type 0, selfIncluded true and no preselected users, but the fields are
   * read in order inside one try: a missing "key" keeps the old key and skips all the rest, and a
   * missing "type" keeps max but leaves every later field at its default.
   */
  public void onCallFriendList(String actionName, JSONObject data, String callbackTag, IWebViewActionCallback callback)
  {
    ArrayList selectedUsers = new ArrayList();
    int maxCount = 30;
    int type = 0;
    boolean selfIncluded = true;
    try
    {
      JSONObject params = data.getJSONObject("params");
      this.lastFriendListKey = data.getString("key");
      maxCount = params.getInt("max");
      type = params.getInt("type");
      selfIncluded = params.getBoolean("selfIncluded");
      JSONArray uinList = params.getJSONArray("uinList");
      for (int index = 0; index < uinList.length(); index++)
      {
        User user = new User();
        user.uin = uinList.getLong(index);
        selectedUsers.add(user);
      }
    }
    catch (JSONException e)
    {
    }
    Intent intent = new Intent();
    intent.putExtra("key_max_select_count", maxCount);
    // At least one friend must be picked, and type 1 alone sets key_key_must_control_by_h5.
    intent.putExtra("key_min_select_count", 1);
    intent.putExtra("key_key_must_control_by_h5", type == 1);
    ParcelableWrapper.putArrayListToIntent(intent, "key_selected_user", selectedUsers);
    // CLEAR_TOP makes an existing picker instance in the task come forward with the activities
    // above it closed, instead of stacking a new picker.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("selfIncluded", selfIncluded);
    callback.onStartActvityForResult(this, FriendsProxy.instance.getUiInterface().getEntryTitle(), intent, REQUEST_SELECT_FRIEND);
  }

  /**
   * Always hides the bottom bar; back-history stays enabled unless params sets backHistoryEnable
   * below 1, and a non-integer value throws, is logged, and hides nothing.
   */
  public void onHideToolBar(String actionName, JSONObject data, String callbackTag, IWebViewActionCallback callback)
  {
    try
    {
      boolean backHistoryEnable = true;
      if (data.has("params"))
      {
        JSONObject params = data.getJSONObject("params");
        // the animation value is only read; the bar is always hidden with animation
        if ((params.has("animation")) && (params.getInt("animation") >= 1))
        {
        }
        if ((params.has("backHistoryEnable")) && (params.getInt("backHistoryEnable") < 1))
          backHistoryEnable = false;
      }
      callback.hideBottomController(true, backHistoryEnable);
    }
    catch (JSONException e)
    {
      QZLog.e("QZoneJsBridgeCallAction", e.toString(), e);
    }
  }

  /**
   * Replies under "key", or get_device_qua_info when it is absent, with an object holding only the
   * requested fields it recognises; unknown names are skipped, and no fields yields an empty
   * object.
   */
  public void onEnvInfo(String actionName, JSONObject data, String callbackTag, IWebViewActionCallback callback)
  {
    try
    {
      String key = data.has("key") ? data.getString("key") : "get_device_qua_info";
      JSONObject params;
      if (data.has("params"))
        params = data.getJSONObject("params");
      else
        params = null;
      JSONArray fields;
      if ((params != null) && (params.has("fields")))
        fields = params.getJSONArray("fields");
      else
        fields = null;
      JSONObject result = new JSONObject();
      if (fields != null)
      {
        for (int index = 0; index < fields.length(); index++)
        {
          String field = fields.getString(index);
          if ("qua".equals(field))
          {
            result.put(field, Qzone.getQua());
          }
          else if ("device".equals(field))
          {
            JSONObject device = new JSONObject();
            // Device info is an ampersand-separated list of key=value pairs: "os=x&ver=1&flag"
            // gives {os: x, ver: 1}, since flag has no value, and "a=b=c" keeps only b as the
            // value of a.
            String[] pairs = Envi.app().devInfo().split("&");
            for (int pairIndex = 0; pairIndex < pairs.length; pairIndex++)
            {
              String[] keyValue = pairs[pairIndex].split("=");
              if (keyValue.length >= 2)
                device.put(keyValue[0], keyValue[1]);
            }
            result.put(field, device);
          }
        }
      }
      // The data string is empty because the result travels as the extra JSON argument.
      callback.fireDataEvent(key, "json", "", result);
    }
    catch (Exception e)
    {
      QZLog.e("QZoneJsBridgeCallAction", e.toString(), e);
    }
  }

  /**
   * Gathers the publish fields from params, each optional with its own default, then opens the
   * publish screen and finishes the page; without a params object it does nothing.
   */
  public void onCallOperation(String operationType, String actionName, JSONObject data, String callbackTag, IWebViewActionCallback callback)
  {
    JSONObject params = null;
    try
    {
      params = data.getJSONObject("params");
    }
    catch (Exception e)
    {
    }
    if (params != null)
    {
      String title = "";
      try
      {
        title = params.getString("title");
      }
      catch (Exception e)
      {
      }
      String content = "";
      try
      {
        content = params.getString("content");
      }
      catch (Exception e)
      {
      }
      ArrayList<String> photos = new ArrayList<String>();
      try
      {
        JSONArray photoArray = params.getJSONArray("photos");
        for (int index = 0; index < photoArray.length(); index++)
        {
          // Each entry names stored bridge data: base64 content is written to a cache PNG, url
          // content is passed as it is, and any entry whose path ends up empty, from a failed
          // write or another type, shows a notice and is dropped. A JSON error ends the loop but
          // keeps the photos already gathered.
          JsBridgeData photoData = callback.getData(photoArray.getString(index));
          if (photoData != null)
          {
            String photoPath = null;
            if ("base64".equals(photoData.type))
              photoPath = decodeToFile(photoData.content);
            else if ("url".equals(photoData.type))
              photoPath = photoData.content;
            if (!TextUtils.isEmpty(photoPath))
              photos.add(photoPath);
            else
              callback.showNotifyMessage("手机（或SD卡）存储空间已满，QQ空间的部分功能可能会无法使用，请及时清理");
          }
        }
      }
      catch (Exception e)
      {
      }
      int permission = 0;
      try
      {
        permission = params.getInt("permission");
      }
      catch (JSONException e)
      {
      }
      // Stays null without uinList; a bad uin ends the loop and keeps the partly filled list.
      ArrayList permissionUsers = null;
      try
      {
        JSONArray uinArray = params.getJSONArray("uinList");
        if (uinArray != null)
        {
          permissionUsers = new ArrayList();
          for (int index = 0; index < uinArray.length(); index++)
          {
            User user = new User();
            user.uin = uinArray.getLong(index);
            permissionUsers.add(user);
          }
        }
      }
      catch (JSONException e)
      {
      }
      boolean syncQQ = false;
      try
      {
        syncQQ = params.getBoolean("syncQQ");
      }
      catch (JSONException e)
      {
      }
      boolean syncWeibo = false;
      try
      {
        syncWeibo = params.getBoolean("syncWeibo");
      }
      catch (JSONException e)
      {
      }
      long publishTime = 0L;
      try
      {
        publishTime = params.getLong("publishTime");
      }
      catch (JSONException e)
      {
      }
      // The POI is all or nothing: any missing field drops it, so no key_poi extra is sent.
      // poiType falls back to lbsType, gpsType tries lbstype and then lbsType, and degrees become
      // integer micro-degrees, so lat 39.9 gives 39900000.
      LbsData.PoiInfo poiInfo = new LbsData.PoiInfo();
      poiInfo.gpsInfo = new LbsData.GpsInfo(0, 0, 0, 0);
      try
      {
        poiInfo.poiId = params.getString("lbsid");
        poiInfo.poiName = params.getString("locationName");
        poiInfo.poiDefaultName = poiInfo.poiName;
        poiInfo.address = params.getString("locationAddress");
        poiInfo.poiType = params.has("poiType") ? params.getInt("poiType") : params.getInt("lbsType");
        poiInfo.poiNum = params.getInt("poiPosition");
        poiInfo.orderType = params.getInt("poiOrderType");
        poiInfo.gpsInfo.gpsType = params.has("lbstype") ? params.getInt("lbstype") : params.getInt("lbsType");
        poiInfo.gpsInfo.latitude = (int)Math.round(params.getDouble("lat") * 1000000.0D);
        poiInfo.gpsInfo.longtitude = (int)Math.round(params.getDouble("lon") * 1000000.0D);
        poiInfo.gpsInfo.altitude = (int)Math.round(params.getDouble("alt") * 1000000.0D);
      }
      catch (JSONException e)
      {
        poiInfo.gpsInfo = null;
        poiInfo = null;
      }
      String richValue = "";
      try
      {
        JSONObject richval = params.getJSONObject("richval");
        Iterator<String> keys = richval.keys();
        // Only the first value of richval is used, in the object's key iteration order; an empty
        // object gives an empty string.
        richValue = keys.hasNext() ? (String)richval.get(keys.next()) : "";
      }
      catch (JSONException e)
      {
      }
      boolean useOutbox = true;
      try
      {
        // Read from the top-level data rather than params and defaults to true; a value of 0 or
        // less routes to the fallback activity below.
        useOutbox = data.getInt("useOutbox") > 0;
      }
      catch (Exception e)
      {
      }
      Intent intent = new Intent();
      // One photo goes under the single-path extra, several under the list extra, and none adds
      // neither.
      if (photos.size() == 1)
        intent.putExtra("IAMGE_URL", photos.get(0));
      else if (photos.size() > 1)
        intent.putExtra("IAMGE_URL_LIST", photos);
      intent.putExtra("keyAppType", 1);
      intent.putExtra("keyAppid", callback.getAppId());
      intent.putExtra("title", title);
      intent.putExtra("content", content);
      intent.putExtra("permission", permission);
      ParcelableWrapper.putArrayListToIntent(intent, "permission_uin_list", permissionUsers);
      intent.putExtra("sync_qq", syncQQ);
      intent.putExtra("sync_weibo", syncWeibo);
      intent.putExtra("publish_time", publishTime);
      intent.putExtra("operation_type", operationType);
      if (poiInfo != null)
        intent.putExtra("key_poi", poiInfo);
      intent.putExtra("entranceFrom", 6);
      intent.putExtra("keyUseOutbox", useOutbox);
      intent.putExtra("rich_val", richValue);
      if (!useOutbox)
        callback.onStartActvity(this, PlusUnionProxy.INSTANCE.getUiInterface().getFallbackActivityClass().getName(), intent);
      else
        callback.onStartActvity(this, PlusUnionProxy.INSTANCE.getUiInterface().getActivityClass().getName(), intent);
      // Finishes the page right after launching, whichever activity was chosen.
      callback.finish();
    }
  }

  /**
   * Replaces imageParams only when a params object exists, so otherwise the previous request's
   * settings remain. Missing width or height become -1 rather than 400x300, a missing type becomes
   * null, and the key comes from the top-level data with "image" as its default.
   */
  protected void parseImageParams(JSONObject data)
  {
    String type = null;
    int height = -1;
    JSONObject params = null;
    try
    {
      params = data.getJSONObject("params");
    }
    catch (JSONException e)
    {
    }
    if (params != null)
    {
      int limit = 1;
      int maxPixel = 0;
      String key = "image";
      try
      {
        key = data.getString("key");
      }
      catch (JSONException e)
      {
      }
      int width = -1;
      try
      {
        width = params.getInt("width");
      }
      catch (JSONException e)
      {
      }
      try
      {
        height = params.getInt("height");
      }
      catch (JSONException e)
      {
      }
      try
      {
        type = params.getString("type");
      }
      catch (JSONException e)
      {
      }
      try
      {
        limit = params.getInt("limit");
      }
      catch (JSONException e)
      {
      }
      try
      {
        maxPixel = params.getInt("maxPixel");
      }
      catch (JSONException e)
      {
      }
      this.imageParams = new ImageParams();
      this.imageParams.width = width;
      this.imageParams.height = height;
      this.imageParams.limit = limit;
      this.imageParams.key = key;
      this.imageParams.maxPixel = maxPixel;
      this.imageParams.type = type;
    }
  }

  /**
   * The name joins the user id and current milliseconds with a .png extension in the cache's
   * filepath directory, whatever the decoded format is; it returns null when decoding or writing
   * failed.
   */
  private static String decodeToFile(String base64)
  {
    String fileName = QzoneApi.getUin() + "_" + System.currentTimeMillis() + ".png";
    String path = decodeBase64File(base64, StorageUtils.getCacheDir(Qzone.getContext(), "filepath", true) + File.separator + fileName, fileName);
    return TextUtils.isEmpty(path) ? null : path;
  }

  /**
   * Decodes with Base64 DEFAULT flags (0), writes the bytes, and returns the absolute path, or
   * null after any exception; the stream is closed in finally, and close errors are swallowed.
   */
  @SuppressLint({"InlinedApi"})
  private static String decodeBase64File(String base64, String filePath, String fileName)
  {
    int failed = 0;
    FileOutputStream stream = null;
    try
    {
      byte[] bytes = Base64.decode(base64, 0);
      stream = new FileOutputStream(filePath);
      stream.write(bytes);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      failed = 1;
    }
    finally
    {
      try
      {
        stream.close();
      }
      catch (Exception e)
      {
      }
    }
    return failed == 0 ? new File(filePath).getAbsolutePath() : null;
  }

  private static String encodeBase64File(String path, int width, int height, int maxPixel)
  {
    String result;
    if (path != null)
    {
      Uri uri = Uri.parse(!path.startsWith("file://") ? "file://" + path : path);
      String compressedPath = ImageUtil.compressImage(Qzone.getContext(), uri, width, height, -1, maxPixel);
      result = TextUtils.isEmpty(compressedPath) ? "" : getImageBase64(compressedPath);
    }
    else
    {
      result = "";
    }
    return result;
  }

  /**
   * Reads the whole file into memory in 8 KB chunks and encodes it with DEFAULT flags, which
   * insert line breaks; a missing file returns null, and a read error encodes the bytes read so
   * far.
   */
  @SuppressLint({"InlinedApi"})
  private static String getImageBase64(String path)
  {
    String result = null;
    InputStream input;
    try
    {
      input = new FileInputStream(path);
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      input = null;
    }
    if (input != null)
    {
      byte[] buffer = new byte[8192];
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      try
      {
        while (true)
        {
          int read = input.read(buffer);
          if (read == -1)
            break;
          output.write(buffer, 0, read);
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      byte[] bytes = output.toByteArray();
      try
      {
        input.close();
      }
      catch (IOException e)
      {
      }
      try
      {
        output.close();
      }
      catch (IOException e)
      {
      }
      result = "";
      try
      {
        result = Base64.encodeToString(bytes, 0);
      }
      catch (Exception e)
      {
      }
    }
    return result;
  }

  /**
   * Delivers the share result to the pending forward request once and then clears it, so later
   * share results no longer reach that request.
   */
  @Override
  public void onShareCallback(int resultCode)
  {
    super.onShareCallback(resultCode);
    if (this.shareCallback != null)
    {
      this.shareCallback.onResp(resultCode);
      this.shareCallback = null;
    }
  }

  /**
   * The field values here are the fallback used when parseImageParams never ran; once it runs it
   * overwrites every field, including width and height with -1 when they are absent.
   */
  public class ImageParams
  {
    public int width = 400;
    public int height = 300;
    public int limit = 1;
    public int maxPixel = 0;
    public String type = "jpg";
    public String key = "image";

    public ImageParams()
    {
    }

    /**
     * A single result uses the bare key and several get 1-based suffixes, so key "image" with
     * index 0 of count 2 gives image_1.
     */
    public String getCurrentDataKey(int index, int count)
    {
      String str = this.key;
      if (count > 1)
        str = str + "_" + (index + 1);
      return str;
    }

    /**
     * limit reports the number of results, and format strips the first "image/" prefix, so
     * image/png gives png; a null mime type reports jpeg.
     */
    public JSONObject generateOutputJSONObject(int limit, String mimeType)
    {
      JSONObject output = new JSONObject();
      try
      {
        output.put("limit", limit);
      }
      catch (Exception e)
      {
      }
      try
      {
        if (mimeType != null)
          output.put("format", mimeType.replaceFirst("image/", ""));
        else
          output.put("format", "jpeg");
      }
      catch (Exception e)
      {
      }
      return output;
    }
  }

  /**
   * Keeps the callback and tag of one forward request until its response arrives.
   */
  private static class ShareCallback
  {
    private IWebViewActionCallback callback;
    private String callbackTag;

    public ShareCallback(IWebViewActionCallback callback, String callbackTag)
    {
      this.callback = callback;
      this.callbackTag = callbackTag;
    }

    /**
     * Reports "success" only for result code 0 and "error" for any other, then drops the callback
     * so a repeated call does nothing; an empty tag suppresses the reply.
     */
    public void onResp(int resultCode)
    {
      if ((this.callback != null) && (!TextUtils.isEmpty(this.callbackTag)))
      {
        String str = resultCode == 0 ? "success" : "error";
        this.callback.onActionCallback(this.callbackTag, resultCode, null, str);
        this.callback = null;
      }
    }
  }
}
