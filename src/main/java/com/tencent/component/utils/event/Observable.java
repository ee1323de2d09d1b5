package com.tencent.component.utils.event;

/**
 * Base of an event-raising object: its events carry an EventSource with its name and itself as
 * sender. The name defaults to the class name.
 */
public class Observable {
    private final EventSource mEventSource;

    public Observable() {
        this(null);
    }

    public Observable(String name) {
        mEventSource = new EventSource(name != null ? name : getClass().getName(), this);
    }

    public void notify(int what, Object... params) {
        EventCenter.getInstance().post(mEventSource, what, (Object) params);
    }
}
