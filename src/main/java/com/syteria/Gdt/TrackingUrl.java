/*
 * Accumulates query parameters for a base URL and renders them with Uri.Builder, which encodes
 * each key and value.
 */
package com.syteria.Gdt;

import android.net.Uri;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.Map;

class TrackingUrl
{
  private String baseUrl;
  /**
   * A HashMap, so a repeated key keeps its last value and parameters come out in no fixed order.
   */
  private Map<String, String> queryParams;
  
  public TrackingUrl(String baseUrl)
  {
    Zygote.class.getName();
    this.queryParams = new HashMap<>();
    this.baseUrl = baseUrl;
  }
  
  public void addQueryParam(String key, String value)
  {
    this.queryParams.put(key, value);
  }
  
  public String buildUrl()
  {
    String url;
    if (this.queryParams.isEmpty())
    {
      url = this.baseUrl;
    }
    else
    {
      Uri.Builder builder = Uri.parse(this.baseUrl).buildUpon();
      for (Map.Entry<String, String> entry : this.queryParams.entrySet()) {
        builder.appendQueryParameter(entry.getKey(), entry.getValue());
      }
      url = builder.build().toString();
    }
    return url;
  }
}
