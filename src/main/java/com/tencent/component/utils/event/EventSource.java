package com.tencent.component.utils.event;

/**
 * Names where an event comes from. The sender, when set, is the object that raised it: an observer
 * registered with a sender only hears events raised by that very object.
 */
public class EventSource {
    private final String name;
    private final Object sender;

    public EventSource(String name) {
        this(name, null);
    }

    public EventSource(String name, Object sender) {
        if (name == null) {
            throw new NullPointerException("event source name must not be null");
        }
        this.name = name;
        this.sender = sender;
    }

    public String getName() {
        return name;
    }

    public Object getSender() {
        return sender;
    }

    @Override
    public String toString() {
        return name;
    }
}
