/*
 * Times each message a Looper dispatches by reacting to the marker lines the Looper prints before
 * and after dispatch. A start marker records wall-clock and thread CPU timestamps, and the
 * matching end marker records them again. If the wall-clock gap exceeds the threshold, all four
 * values go to the listener through the handler from getWriteLogFileThreadHandler() rather than
 * inline.
 */
package com.tencent.component.performancemonitor.looper;

import android.os.SystemClock;
import android.util.Printer;

import com.tencent.component.performancemonitor.PerformanceMonitorEnv;

/**
 * @description: handler处理message时间超过3s 输出log
 */
public class LooperMonitorPrinter implements Printer {

    private static final String TAG = LooperMonitorPrinter.class.getSimpleName();
    private final String START_PRINT = ">>>>> Dispatching to";
    private final String END_PRINT = "<<<<< Finished to";

    private long startTime = 0;
    private long endTime = 0;
    private long startThreadTime = 0;
    private long endThreadTime = 0;
    // message处理具体时间
    private long longMessageTime = 3000;
    // 耗时监听
    private LooperMonitorLongEventListener listener = null;

    public LooperMonitorPrinter(LooperMonitorLongEventListener listener) {
        this.listener = listener;
    }

    public LooperMonitorPrinter(LooperMonitorLongEventListener listener, long longMessageTime) {
        this.listener = listener;
        this.longMessageTime = longMessageTime;
    }

    @Override
    public void println(String x) {
        //如果出现卡顿则触发监听器,监听回调必须
        if (x.startsWith(START_PRINT)) {
            //记录开始时间戳
            startTime = System.currentTimeMillis();
            startThreadTime = SystemClock.currentThreadTimeMillis();
        } else if (x.startsWith(END_PRINT)) {
            endTime = System.currentTimeMillis();
            endThreadTime = SystemClock.currentThreadTimeMillis();
            // The test is strictly greater: with the default 3000 ms, a start at 1000 and an end
            // at 4500 (3500 ms) is reported, while exactly 3000 ms is not.
            if (endTime - startTime > longMessageTime) {
                // The values are copied into finals so the posted Runnable keeps them even if the
                // next message overwrites the fields before it runs.
                final long start = startTime;
                final long end = endTime;
                final long startThread = startThreadTime;
                final long endThread = endThreadTime;

                PerformanceMonitorEnv.g().getWriteLogFileThreadHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            //回调
                            listener.onLongMessageEvent(start, end, startThread, endThread);
                        }
                    }
                });
            }
        }
    }
}
