package com.tencent.component.utils.event;

/**
 * An event observer. The nested kind an observer implements names the thread its events are
 * delivered on.
 */
public interface IObserver {

    /** Delivered on the Android main thread; addUIObserver registers for this kind. */
    interface main extends IObserver {
        void onEventUIThread(Event event);
    }

    /** Delivered on the thread that posts the event. */
    interface post extends IObserver {
        void onEventPostThread(Event event);
    }

    /** Delivered on the single background thread, one event after another. */
    interface background extends IObserver {
        void onEventBackgroundThread(Event event);
    }

    /** Delivered on a pool thread, possibly concurrently with other events. */
    interface async extends IObserver {
        void onEventAsync(Event event);
    }
}
