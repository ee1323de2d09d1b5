package com.tencent.component.performancemonitor.looper;

/** Told of a looper message that ran longer than the limit (wall and thread cpu times, ms). */
public interface LooperMonitorLongEventListener {
    void onLongMessageEvent(long wallStart, long wallEnd, long cpuStart, long cpuEnd);
}
