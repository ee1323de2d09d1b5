/*
 * Measures how quickly one URL is reached and packs the result, with device and network details,
 * into a JSON report. measureUrl fills httpSpeedData and targetIp, and buildReport reads both
 * together with the static helpers for local IP, carrier, device model and DNS. Call measureUrl
 * first, or the report has an empty target_ip and no url_state.
 */
package com.jalnovik.component.qcloud;

import android.os.Build;

import com.jalnovik.app.AppConfig;
import com.jalnovik.app.Qzone;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.component.utils.NetworkUtils;

import dalvik.system.Zygote;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class CDNSpeedData
{
  private String targetIp = "";
  public HttpSpeedData httpSpeedData;

  public CDNSpeedData()
  {
    Zygote.class.getName();
  }

  public static String getProviderName()
  {
    // Falls back to the name of ServiceProvider.NONE when no provider is known.
    return NetworkDash.getProvider() != null ? NetworkDash.getProvider().getName() : ServiceProvider.NONE.getName();
  }

  /**
   * Returns the first non-loopback address met while walking the interfaces in order, IPv4 or
   * IPv6; null when there is none or the interface list cannot be read.
   */
  public static String getLocalIp() {
    String hostAddress = null;
    try {
      Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements()) {
        Enumeration addresses = ((NetworkInterface)interfaces.nextElement()).getInetAddresses();
        while (addresses.hasMoreElements())
        {
          InetAddress address = (InetAddress)addresses.nextElement();
          if (!address.isLoopbackAddress()) {
            hostAddress = address.getHostAddress().toString();
            return hostAddress;
          }
        }
      }
    } catch (SocketException e) { }
    return hostAddress;
  }

  public static String getDeviceModel()
  {
    return Build.MODEL;
  }

  public static String getLocalDns()
  {
    NetworkUtils.DNS dns = NetworkUtils.getDNS(Qzone.getContext());
    // Gives an empty string when no DNS information is available.
    return dns != null ? dns.primary : "";
  }

  /**
   * Synchronized so calls on one instance run one after another. dnsDelay covers only the name
   * lookup; cdnDelay spans connecting, waiting for the status and, on 200, reading the whole body
   * into memory. Any exception sets httpSpeedData to null and returns null, though targetIp may
   * keep an address already resolved.
   */
  public synchronized HttpSpeedData measureUrl(String urlString)
  {
    try {
      this.httpSpeedData = new HttpSpeedData();
      this.httpSpeedData.uri = new URI(urlString);
      long dnsStart = System.currentTimeMillis();
      InetAddress address = InetAddress.getByName(this.httpSpeedData.uri.getHost());
      long dnsEnd = System.currentTimeMillis();
      this.httpSpeedData.dnsDelay = (dnsEnd - dnsStart);
      this.targetIp = address.getHostAddress();
      urlString.replaceFirst(address.getHostName(), this.targetIp);
      URL url = new URL(urlString);
      long httpStart = System.currentTimeMillis();
      HttpURLConnection connection = (HttpURLConnection)url.openConnection();
      if (connection.getResponseCode() == 200) {
        IOUtils.toByteArray(connection.getInputStream());
      }
      long httpEnd = System.currentTimeMillis();
      this.httpSpeedData.cdnDelay = (httpEnd - httpStart);
      this.httpSpeedData.httpCode = connection.getResponseCode();
    } catch (Exception e) {
      this.httpSpeedData = null;
    }
    return this.httpSpeedData;
  }

  @Override
  public String toString()
  {
    // Uses a 2-space indent, falls back to compact text if that fails, and gives N/A when
    // buildReport returns null.
    String str = "N/A";
    JSONObject report = buildReport();
    if (report != null)
      try {
        str = report.toString(2);
      }
      catch (JSONException e) {
        str = report.toString();
      }
    return str;
  }

  /**
   * Any JSONException discards the whole report and returns null.
   */
  public JSONObject buildReport()
  {
    JSONObject report = new JSONObject();
    JSONObject data = new JSONObject();
    try {
      data.put("target_ip", this.targetIp);
      data.put("source_ip", getLocalIp());
      data.put("telcom_provider", getProviderName());
      data.put("device", getDeviceModel());
      data.put("local_dns", getLocalDns());

      // url_state is left out when measureUrl failed or was never called.
      if (this.httpSpeedData != null) {
        data.put("url_state", this.httpSpeedData.toJson());
      }
      report.put("data", data);
      report.put("interface", "report_url_state");
      report.put("caller", AppConfig.getReleaseVersion());
    } catch (JSONException e) {
      report = null;
    }
    return report;
  }
}
