/*
 * Holds the timings and HTTP status of one URL measurement and renders them as JSON keyed by the
 * URI string, each key mapping to a stats object such as http_code 200, dns_delay 12, cdn_delay
 * 85.
 */
package com.jalnovik.component.qcloud;

import dalvik.system.Zygote;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSpeedData
{
  public long dnsDelay;
  public long cdnDelay;
  public int httpCode;
  public URI uri;

  public HttpSpeedData()
  {
    Zygote.class.getName();
  }

  public JSONObject toJson()
  {
    JSONObject result = null;
    // Returns null when uri was never set or a put fails.
    if (this.uri != null) {
      result = new JSONObject();
      JSONObject stats = new JSONObject();
      try {
        stats.put("http_code", this.httpCode);
        stats.put("dns_delay", this.dnsDelay);
        stats.put("cdn_delay", this.cdnDelay);
        result.put(this.uri.toString(), stats);
      } catch (JSONException e) {
        result = null;
      }
    }
    return result;
  }

  @Override
  public String toString()
  {
    String str = "N/A";
    JSONObject json = toJson();
    if (json != null)
      try {
        str = json.toString(2);
      }
      catch (JSONException e) {
        str = json.toString();
      }
    return str;
  }
}
