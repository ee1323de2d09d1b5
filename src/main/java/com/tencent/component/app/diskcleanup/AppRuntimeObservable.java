package com.tencent.component.app.diskcleanup;

import java.util.Observable;

/**
 * Tells its observers when the app enters the foreground (argument TRUE) or the background
 * (FALSE), and remembers the last of these.
 */
public class AppRuntimeObservable extends Observable {

    private volatile Boolean mForeground;

    public void onEnterForeground() {
        changeTo(Boolean.TRUE);
    }

    public void onEnterBackground() {
        changeTo(Boolean.FALSE);
    }

    /** TRUE or FALSE after the first transition, null before. */
    public Boolean isForeground() {
        return mForeground;
    }

    private void changeTo(Boolean foreground) {
        mForeground = foreground;
        setChanged();
        notifyObservers(foreground);
    }
}
