/*
 * Answers a web page's location request through the LBS service, sending latitude, longitude and a
 * status flag to the page's callback. The result is cached in instance fields. A new asynchronous
 * lookup starts at most once per 10-second window, and calls inside that window are answered at
 * once from the fields. The lookup's callback updates the cached coordinates and result code
 * before it replies, so later cached answers carry the newest completed lookup.
 */
package com.jalnovik.module.browser.jsbridge;

import android.location.LocationManager;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.proxy.lbs.LbsProxy;
import com.tencent.afc.component.lbs.callback.CombineResultCallback;
import com.tencent.afc.component.lbs.entity.LbsConstants;
import com.tencent.afc.component.lbs.result.CombineLbsResult;
import com.tencent.base.Global;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONObject;

public class QZoneJsBridgeGetLocationAction extends QZoneJsBridgeBaseAction implements IWebViewAction
{
  private static final long MIN_REQUEST_TIME = 10000L;
  /**
   * Set when a lookup starts, not when it completes. A call made while a lookup is still pending
   * therefore gets the older cached values, which are 0, 0 and code -1 at first.
   */
  private long mLastRequestTime = 0L;
  private int mLastCode = -1;
  private int mLatitude = 0;
  private int mLongtitude = 0;

  public QZoneJsBridgeGetLocationAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String action, JSONObject data, WebView webView, WebChromeClient chromeClient, final String actionTag, final IWebViewActionCallback callback)
  {
    final JSONObject jsObject = new JSONObject();
    long currentTime = System.currentTimeMillis();
    // Requests within 10 seconds of the last one answer with the cached location.
    if (currentTime - this.mLastRequestTime > 10000L)
    {
      LbsProxy.instance.getServiceInterface().getLbsService(Qzone.getContext()).getLbsInfo(200001, LbsConstants.MASK_MODE_GEO, true, new CombineResultCallback() {
        {
          Zygote.class.getName();
        }

        @Override
        protected void onCombResultBack(CombineLbsResult result) {
          try {
            int code = -1;
            if ((result != null) && (result.isSuccess()) && (result.getGeo() != null)) {
              QZoneJsBridgeGetLocationAction.this.mLatitude = result.getGeo().gpsInfo.latitude;
              QZoneJsBridgeGetLocationAction.this.mLongtitude = result.getGeo().gpsInfo.longtitude;
              code = 0;
              jsObject.put("status", true);
            } else {
              boolean status = QZoneJsBridgeGetLocationAction.isSensorOPen();
              jsObject.put("status", status);
            }

            jsObject.put("latitude", QZoneJsBridgeGetLocationAction.this.mLatitude);
            jsObject.put("longitude", QZoneJsBridgeGetLocationAction.this.mLongtitude);
            QZoneJsBridgeGetLocationAction.this.mLastCode = code;
            // If a put throws, the exception is swallowed and this request gets no callback.
            if (callback != null)
              callback.onActionCallbackData(actionTag, code, jsObject);
          }
          catch (Exception ex) {
          }
        }
      });
      this.mLastRequestTime = currentTime;
    }
    else {
      try {
        jsObject.put("latitude", this.mLatitude);
        jsObject.put("longitude", this.mLongtitude);
      }
      catch (Exception ex) {
      }
      if (callback != null)
        callback.onActionCallbackData(actionTag, this.mLastCode, jsObject);
    }
  }

  /**
   * True when the GPS provider, the network provider or both are enabled.
   */
  public static final boolean isSensorOPen()
  {
    LocationManager manager = (LocationManager)Global.getApplicationContext2().getSystemService("location");

    boolean gps = manager.isProviderEnabled("gps");

    boolean network = manager.isProviderEnabled("network");
    if ((gps) || (network)) {
      return true;
    }
    return false;
  }
}
