package com.tencent.component.utils.event;

public class Event {
    public final int what;
    public final EventSource source;
    public final Object params;

    public Event(int what, EventSource source, Object params) {
        this.what = what;
        this.source = source;
        this.params = params;
    }

    @Override
    public String toString() {
        return "Event{what=" + what + ", source=" + source + "}";
    }
}
