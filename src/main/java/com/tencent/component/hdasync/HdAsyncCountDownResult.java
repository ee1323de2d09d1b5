package com.tencent.component.hdasync;

/**
 * What one action of a HdAsync.both group returns.
 */
public class HdAsyncCountDownResult extends HdAsyncResult {
    HdAsyncCountDownResult(boolean goOn) {
        super(goOn, null);
    }
}
