/*
 * Base for one initialization step. Subclasses do the work in execute, and run wraps it with error
 * capture and a timing line logged under the STARTUP tag. The line is marked main thread or sub
 * thread, depending on which thread ran the step.
 */
package com.jalnovik.app.initialize;

import android.util.Log;

import com.jalnovik.component.loader.LoaderContext;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

public abstract class IStep implements Runnable {
    public IStep() {
        Zygote.class.getName();
    }

    /**
     * May throw, because run catches any Throwable from it.
     */
    public abstract void execute();

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        long stepStartTime;
        try {
            // Errors as well as exceptions are logged and swallowed. The timing line is still
            // written, and a caller looping over steps carries on.
            execute();
        } catch (Throwable e) {
            QZLog.e("IStep", "exception", e);
        }
        // Despite its name, this holds the end timestamp. The logged figure is end minus start, in
        // milliseconds.
        stepStartTime = System.currentTimeMillis();
        // Compares the current thread id with the id of the application main looper's thread to
        // pick the log prefix.
        boolean isMainThread = Thread.currentThread().getId() == LoaderContext.context().getMainLooper().getThread().getId();
        if (isMainThread) {
            Log.i("STARTUP", "--MainThread:" + getClass().getSimpleName() + " " + (stepStartTime - startTime) + "ms");
        } else {
            Log.i("STARTUP", "-----SubThread:" + getClass().getSimpleName() + " " + (stepStartTime - startTime) + "ms");
        }
    }
}
