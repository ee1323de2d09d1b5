/*
 * Abstract dispatcher base that only declares the name-to-action map; subclasses must create the
 * map themselves.
 */
package com.jalnovik.component.jsbridge;

import dalvik.system.Zygote;

import java.util.Map;

public abstract class BaseWebViewActionDispatcher implements IWebViewActionDispatcher {
   protected Map<String, IWebViewAction> actions;

   public BaseWebViewActionDispatcher() {
      Zygote.class.getName();
   }
}
