package com.tencent.base.os.clock;

/**
 * A Clock fired by the system AlarmManager (see AlarmClockService), so it also wakes the device.
 */
public class AlarmClock extends Clock {

    private static final String NAME_PREFIX = "com.tencent.base.os.clock.";

    private final String name;

    public AlarmClock(String name, long interval, OnClockListener listener) {
        super(interval, listener);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The broadcast action of this clock's alarm.
     */
    public String getNamePrefix() {
        return NAME_PREFIX + name;
    }

    @Override
    public void cancel() {
        super.cancel();
        AlarmClockService.cancel(this);
    }

    boolean fire() {
        return arrive();
    }
}
