/*
 * Memberless interface shared by BaseWebViewActionDispatcher and BrowserActionDispatcher.
 */
package com.jalnovik.component.jsbridge;

public interface IWebViewActionDispatcher {
}
