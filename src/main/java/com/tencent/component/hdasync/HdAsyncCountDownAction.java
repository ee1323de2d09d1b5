package com.tencent.component.hdasync;

import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * One of the actions of a HdAsync.both group; call() returns doNextByCountDown(...).
 */
public abstract class HdAsyncCountDownAction extends HdAsyncAction {

    public HdAsyncCountDownAction(Looper looper) {
        super(looper);
    }

    public HdAsyncCountDownAction(Executor executor) {
        super(executor);
    }

    @Override
    public abstract HdAsyncCountDownResult call(Object param);

    /** Counts this action as done; the group goes on only when all its actions said true. */
    protected HdAsyncCountDownResult doNextByCountDown(boolean goOn) {
        return new HdAsyncCountDownResult(goOn);
    }
}
