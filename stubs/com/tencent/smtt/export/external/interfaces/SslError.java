/* Stand-in for the TBS (X5) web kernel's SslError. */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();

    String getUrl();
}
