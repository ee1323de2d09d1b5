/*
 * Dispatcher type with no behaviour beyond implementing the IWebViewActionDispatcher interface.
 */
package com.jalnovik.component.jsbridge;

import dalvik.system.Zygote;

public class BrowserActionDispatcher implements IWebViewActionDispatcher {
   public BrowserActionDispatcher() {
      Zygote.class.getName();
   }
}
