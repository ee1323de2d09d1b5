/*
 * Memberless marker interface; JsBridgeActionDispatcher implements it.
 */
package com.jalnovik.component.jsbridge;

public interface IJsBridgeActionDispatcher {
}
