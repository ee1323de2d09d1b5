/*
 * Periodically snapshots one thread's stack on the timer handler and keeps the most recent
 * snapshots keyed by capture time, so a caller can later pull the stacks taken inside a time
 * window. start() schedules a Runnable that reschedules itself every delayTime ms, stop() cancels
 * the pending run, and searchStack() reads the store. The store is a static map shared by every
 * instance and is guarded by synchronizing on the map itself.
 */
package com.tencent.component.performancemonitor.threadstack;

import com.tencent.component.performancemonitor.PerformanceMonitorEnv;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 对线程堆栈进行监听
 */
public class ThreadStackGetter {
    private static final String TAG = ThreadStackGetter.class.getSimpleName();
    private Thread thread = null;

    private int totalStackNum = 10;
    // 每N ms获取一次堆栈数据
    private int delayTime = 3000;
    private static final int defaultDelayTime = 3000;
     //默认存储10条堆栈
    private static final int defaultTotalStackNum = 10;
    private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    private static LinkedHashMap<Long, String> map = new LinkedHashMap<>();

    /**
     * 需要监听堆栈的线程
     * @param thread 监听指定线程的堆栈
     */
    public ThreadStackGetter(Thread thread) {
        this(thread,defaultTotalStackNum,defaultDelayTime);
    }

    public ThreadStackGetter(Thread thread, int totalStackNum, int delayTime) {
        this.thread = thread;
        this.totalStackNum = totalStackNum;
        this.delayTime = delayTime;
    }

    /**
     * totalStackNum keeps its field default of 10.
     */
    public ThreadStackGetter(Thread thread, int delayTime) {
        this.thread = thread;
        this.delayTime = delayTime;
    }

    private Runnable getStackRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                //保存堆栈信息
                StringBuffer sb = new StringBuffer();
                long currentTimeMillis = System.currentTimeMillis();
                StackTraceElement[] stackTrace = thread.getStackTrace();
                for (StackTraceElement stackTraceElement : stackTrace) {
                    sb.append(stackTraceElement.toString());
                    sb.append("\r\n");
                }
                // Keys are milliseconds, so two snapshots in the same millisecond keep only the
                // later one; LinkedHashMap insertion order makes the first entry the oldest.
                synchronized (map) {
                    map.put(currentTimeMillis, sb.toString());

                    //超过totalStackNum条就删除最早一条记录
                    if (map.size() > totalStackNum) {
                        // This removes the first (oldest) entry and breaks at once, so the
                        // iterator is never advanced after the change. With a limit of 10, the
                        // 11th snapshot brings the size to 11 and drops the earliest.
                        for (Map.Entry<Long, String> entry : map.entrySet()) {
                            map.remove(entry.getKey());
                            break;
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // The run is rescheduled even after a failed capture, so sampling continues until
            // stop() removes the pending run.
            PerformanceMonitorEnv.g().getTimerThreadHandler().postDelayed(getStackRunnable, delayTime);
        }
    };

    /**
     * 启动堆栈监听
     */
    public void start() {
        // Removing first keeps repeated start() calls from running two sampling chains.
        PerformanceMonitorEnv.g().getTimerThreadHandler().removeCallbacks(getStackRunnable);
        //隔一段时间进行堆栈收集
        PerformanceMonitorEnv.g().getTimerThreadHandler().postDelayed(getStackRunnable, delayTime);
    }

    /**
     * 停止监听
     */
    public void stop() {
        PerformanceMonitorEnv.g().getTimerThreadHandler().removeCallbacks(getStackRunnable);
    }

    //查找满足条件的堆栈信息
    public ArrayList<String> searchStack(long startTime, long endTime) {
        ArrayList<String> searchStackStringList = new ArrayList<String>();

        synchronized (map) {
            for (Map.Entry<Long, String> entry : map.entrySet()) {
                long key = entry.getKey();
                // Both bounds are exclusive. The result alternates entries, a formatted timestamp
                // and then that snapshot's stack text, in capture order.
                if (startTime < key && key < endTime) {
                    searchStackStringList.add(TIME_FORMATTER.format(key));
                    searchStackStringList.add(entry.getValue());
                }
            }
        }
        return searchStackStringList;
    }
}
