/* Stand-in for the outside web kernel's IX5WebChromeClient; the app uses its CustomViewCallback. */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
