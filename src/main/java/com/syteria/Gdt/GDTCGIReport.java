/*
 * Sends a conversion report as an HTTP GET to a fixed endpoint. report collects product id, click
 * id, conversion type and time into a TrackingUrl, and sendRequest performs the request on a
 * shared handler thread. Results and errors are only logged; nothing is returned to the caller.
 */
package com.syteria.Gdt;

import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.handler.HandlerThreadFactory;

import dalvik.system.Zygote;

import java.net.HttpURLConnection;
import java.net.URL;

public class GDTCGIReport
{
  public GDTCGIReport()
  {
    Zygote.class.getName();
  }
  
  public static void report(String productId, String clickId, String convType)
  {
    TrackingUrl trackingUrl = new TrackingUrl("http://conversion.example/conv/src/47/conv");
    trackingUrl.addQueryParam("product_id", productId);
    trackingUrl.addQueryParam("click_id", clickId);
    trackingUrl.addQueryParam("conv_type", convType);
    // Whole seconds since the epoch, truncated: 12345678 ms becomes "12345".
    trackingUrl.addQueryParam("conv_time", "" + System.currentTimeMillis() / 1000L);
    sendRequest(trackingUrl);
  }
  
  private static void sendRequest(final TrackingUrl trackingUrl)
  {
    try
    {
      // Posting keeps the network call off the calling thread, as Android forbids it on the main
      // thread; the outer catch covers only failures in getting the thread or posting.
      HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread").post(new Runnable()
      {
        {
          Zygote.class.getName();
        }
        
        public void run()
        {
          try
          {
            HttpURLConnection connection = (HttpURLConnection)new URL(trackingUrl.buildUrl()).openConnection();
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "GDTADNetClient-[" + System.getProperty("http.agent") + "]");
            connection.connect();
            // getResponseCode blocks until the server answers; the response body is never read.
            QZLog.d("GDTCGIReport", "GDTCGIReport return code:" + connection.getResponseCode());
          }
          catch (Exception e)
          {
            e.printStackTrace();
            QZLog.e("GDTCGIReport", "GDTCGIReport runnable:" + e.getStackTrace().toString());
          }
        }
      });
    }
    catch (Exception e)
    {
      QZLog.e("GDTCGIReport", "GDTCGIReport e:" + e.getStackTrace().toString());
    }
  }
  
  public static final class ConvType
  {
    public ConvType()
    {
      Zygote.class.getName();
    }
  }
  
  public static abstract interface HttpStatus {}
}
