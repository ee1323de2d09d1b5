package com.tencent.component.hdasync;

import java.util.LinkedList;

/**
 * A chain of steps run one after another, each on its own looper or executor. then() and both()
 * queue steps behind those already queued; call() starts the chain when it is idle. A step that
 * answers doNext(false) ends the chain and drops the steps still queued; the next call() starts
 * from the steps queued after that.
 */
public class HdAsync {

    private final LinkedList<Step> mSteps = new LinkedList<Step>();
    private boolean mRunning;
    private boolean mDestroyed;
    private int mGeneration;

    private static final class Step {
        final HdAsyncAction[] actions;
        final int count;

        Step(int count, HdAsyncAction... actions) {
            this.count = count;
            this.actions = actions;
        }
    }

    private HdAsync() {
    }

    /** A new chain for the host (the object whose work it runs). */
    public static HdAsync with(Object host) {
        return new HdAsync();
    }

    public synchronized HdAsync then(HdAsyncAction action) {
        if (!mDestroyed) {
            mSteps.add(new Step(1, action));
        }
        return this;
    }

    /** Runs the actions at once; the next step runs after count of them are done. */
    public synchronized HdAsync both(int count, HdAsyncCountDownAction... actions) {
        if (!mDestroyed) {
            mSteps.add(new Step(count, actions));
        }
        return this;
    }

    public synchronized void call() {
        if (!mRunning) {
            runNext(null);
        }
    }

    /** Drops the queued steps; the step running now still ends, but the chain stops there. */
    public synchronized void cancel() {
        mSteps.clear();
        mRunning = false;
        mGeneration++;
    }

    /** Cancels the chain for good: later then(), both() and call() do nothing. */
    public synchronized void destroy() {
        cancel();
        mDestroyed = true;
    }

    private synchronized void runNext(Object param) {
        final Step step = mSteps.poll();
        if (step == null) {
            mRunning = false;
            return;
        }
        mRunning = true;
        final int generation = mGeneration;
        final Object input = param;
        final int[] remaining = {step.count};
        final boolean[] goOn = {true};
        for (final HdAsyncAction action : step.actions) {
            action.post(new Runnable() {
                @Override
                public void run() {
                    HdAsyncResult result = action.call(input);
                    synchronized (HdAsync.this) {
                        if (generation != mGeneration) {
                            return;
                        }
                        goOn[0] &= result != null && result.goOn;
                        if (--remaining[0] != 0) {
                            return;
                        }
                        if (goOn[0]) {
                            runNext(step.actions.length == 1 ? result.data : null);
                        } else {
                            mSteps.clear();
                            mRunning = false;
                        }
                    }
                }
            });
        }
    }
}
