/*
 * Tells Apache HttpClient how long an idle connection may be kept. It reads the timeout parameter
 * of the Keep-Alive response header and falls back to three minutes.
 */
package com.tencent.mid.report;

import dalvik.system.Zygote;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

final class KeepAliveStrategy implements ConnectionKeepAliveStrategy {
  KeepAliveStrategy(){
    Zygote.class.getName();
  }
  public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
    if (response == null) {
        throw new IllegalArgumentException("HTTP response may not be null");
    }
    HeaderElementIterator it = new BasicHeaderElementIterator(
            response.headerIterator(HTTP.CONN_KEEP_ALIVE));
    while (it.hasNext()) {
        HeaderElement he = it.nextElement();
        String param = he.getName();
        String value = he.getValue();
        if (value != null && param.equalsIgnoreCase("timeout")) {
            try {
            	// keep a 10 second margin below the server's timeout, at least 10 seconds
            	long time = Long.parseLong(value);
                // For example, timeout=30 gives 20 seconds, returned as 20000 ms. A timeout of 11
                // or less, including a negative one, gives 10000 ms.
                if(time>11){
                	time -= 10;
                }else{
                	time = 10;
                }
            	return time*1000;
            } catch(NumberFormatException ignore) {
                
            }
        }
    }
    // Reached when no header element named timeout has a parseable value. An unparseable value is
    // skipped and the next element is tried.
    return 3*60*1000;
}
}
