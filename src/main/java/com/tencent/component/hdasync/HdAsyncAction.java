package com.tencent.component.hdasync;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * One step of a HdAsync chain, run on the looper or executor it was made with. call() gets the
 * value the step before passed on, and returns doNext(...).
 */
public abstract class HdAsyncAction {

    private final Handler mHandler;
    private final Executor mExecutor;

    public HdAsyncAction(Looper looper) {
        mHandler = new Handler(looper);
        mExecutor = null;
    }

    public HdAsyncAction(Executor executor) {
        mHandler = null;
        mExecutor = executor;
    }

    public abstract HdAsyncResult call(Object param);

    /** Goes on to the next step (true) with no value, or ends the chain (false). */
    protected HdAsyncResult doNext(boolean goOn) {
        return new HdAsyncResult(goOn, null);
    }

    /** Goes on to the next step (true) handing it data, or ends the chain (false). */
    protected HdAsyncResult doNext(boolean goOn, Object data) {
        return new HdAsyncResult(goOn, data);
    }

    void post(Runnable runnable) {
        if (mHandler != null) {
            mHandler.post(runnable);
        } else if (mExecutor instanceof ExecutorService) {
            // SmartThreadPool only takes its own task wrappers, which submit() makes.
            ((ExecutorService) mExecutor).submit(runnable);
        } else {
            mExecutor.execute(runnable);
        }
    }
}
