package com.tencent.component.utils.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {

    static class Recorder implements IObserver.post {
        final List<Event> events = new ArrayList<Event>();

        @Override
        public void onEventPostThread(Event event) {
            events.add(event);
        }
    }

    @Test
    public void eventReachesOnlyObserversOfItsNameAndId() {
        Recorder registered = new Recorder();
        Recorder otherId = new Recorder();
        Recorder otherName = new Recorder();
        EventCenter center = EventCenter.getInstance();
        center.addObserver(registered, "test.login", 2, 4);
        center.addObserver(otherId, "test.login", 3);
        center.addObserver(otherName, "test.logout", 2);

        center.post(new EventSource("test.login"), 2, "payload");

        assertEquals(1, registered.events.size());
        assertEquals(2, registered.events.get(0).what);
        assertEquals("payload", registered.events.get(0).params);
        assertTrue(otherId.events.isEmpty());
        assertTrue(otherName.events.isEmpty());
    }

    @Test
    public void senderBoundObserverHearsOnlyItsSender() {
        Object sender = new Object();
        Recorder bound = new Recorder();
        EventCenter.getInstance().addObserver(bound, new EventSource("test.network", sender), 1);

        EventCenter.getInstance().post(new EventSource("test.network", new Object()), 1, null);
        assertTrue(bound.events.isEmpty());

        EventCenter.getInstance().post(new EventSource("test.network", sender), 1, null);
        assertEquals(1, bound.events.size());
        assertSame(sender, bound.events.get(0).source.getSender());
    }

    @Test
    public void removedObserverHearsNothing() {
        Recorder recorder = new Recorder();
        EventCenter.getInstance().addObserver(recorder, "test.removed", 1);
        EventCenter.getInstance().removeObserver(recorder);

        EventCenter.getInstance().post("test.removed", 1);

        assertTrue(recorder.events.isEmpty());
    }
}
