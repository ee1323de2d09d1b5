package com.tencent.component.hdasync;

/**
 * What an action returns: whether the chain goes on, and the value handed to the next action.
 */
public class HdAsyncResult {
    final boolean goOn;
    final Object data;

    HdAsyncResult(boolean goOn, Object data) {
        this.goOn = goOn;
        this.data = data;
    }
}
