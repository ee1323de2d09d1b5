/*
 * Collects timing statistics per task for handler messages and dumps them as a sorted report.
 * checkMessage builds a task key from the current thread, the send/handle flag, the message's what
 * and the class that runs it, then feeds the dispatch-to-done duration into that key's
 * TimeRecoder. When the map holds more than PERIOD_COUNT distinct keys, or saveLogToSDCard is
 * called directly, printInfo sorts the recorders by mSort. The report then goes to LogUtil and to
 * a file on external storage, and the map is cleared. Recording and saving do nothing unless the
 * app context is debuggable.
 */
package com.tencent.component.utils.handler;

import android.os.Environment;
import android.os.Message;
import android.text.format.Time;
import android.util.Printer;
import android.util.StringBuilderPrinter;

import com.tencent.component.Ext;
import com.tencent.component.debug.DebugConfig;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ToastUtils;

import dalvik.system.Zygote;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class HandlerMonitor {
    private static HandlerMonitor sInstance;
    /**
     * Maps each task key from getMessageCmd to its statistics; it is cleared on every save, so
     * each report covers only the period since the previous one.
     */
    private ConcurrentHashMap<String, TimeRecoder> mTaskLists;
    private final String tag = "HandlerMonitor";
    private final SimpleDateFormat SAVE_INFO_FORMATTER;
    private final String LOG_PATH;
    // 任务记录数超过此值时输出一次log
    private int PERIOD_COUNT;
    // 使用平均耗时排序，以检查出池子中的耗时大头
    private int mSort;

    /**
     * Running statistics for one task key: the largest and smallest durations, each with the start
     * time at which it occurred, an integer running average and a call count.
     */
    private class TimeRecoder {
        private String mTaskName;
        private long mMaxCost;
        private long mMaxTime;
        private long mMinCost;
        private long mMinTime;
        private long mAvgCost;
        private long mCount;
        private final SimpleDateFormat DATE_FORMATTER;

        private TimeRecoder() {
            Zygote.class.getName();
            mMaxCost = 0;
            // The minimum starts at 10000000 and the maximum at 0, so any non-negative first cost
            // replaces the maximum and, unless it is larger than 10000000, the minimum too.
            mMinCost = 10000000;
            DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS a");
        }

        public void record(long startTime, long doneTime) {
            long cost = (doneTime - startTime);
            // The >= and <= comparisons make ties move the recorded time to the latest occurrence.
            if (cost >= mMaxCost) {
                mMaxCost = cost;
                mMaxTime = startTime;
            }
            if (cost <= mMinCost) {
                mMinCost = cost;
                mMinTime = startTime;
            }

            // Incremental mean with integer division, e.g. an average of 10 over 2 calls plus a
            // cost of 17 gives (10*2+17)/3 = 12 rather than 12.33, so truncation can pull the
            // average below the true mean.
            mAvgCost = (mAvgCost * mCount + cost) / (mCount + 1);
            ++mCount;
        }

        public void printState(Printer p) {
            p.println(">>TaskInfo:" + mTaskName);
            p.println("  MaxCost:" + mMaxCost + ",MaxTime:" + (DATE_FORMATTER.format(new Date(mMaxTime))));
            p.println("  MinCost:" + mMinCost + ",MinTime:" + (DATE_FORMATTER.format(new Date(mMinTime))));
            p.println("  AverageCost:" + mAvgCost + ",count:" + mCount);
        }
    }

    private HandlerMonitor() {
        Zygote.class.getName();
        mTaskLists = new ConcurrentHashMap<String, TimeRecoder>();
        SAVE_INFO_FORMATTER = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        // Relative to the external storage root; saveLogToSDCard prepends the storage directory
        // path.
        LOG_PATH = "/tencent/qzone/log";
        // Compared with the number of distinct task keys, not the number of recorded messages.
        PERIOD_COUNT = 50000;
        mSort = 2;
    }

    public static HandlerMonitor getInstacne() {
        if (sInstance == null) {
            sInstance = new HandlerMonitor();
        }
        return sInstance;
    }

    // sort=1，按调用次数排序；sort=2，按平均耗时排序；其他值，按总耗时排序
    public void SetSortType(int sort) {
        mSort = sort;
    }

    public void checkMessage(long dispatchTime, long doneTime, BaseHandler handler, Message msg, boolean send) {

        // 只在测试环境打开监控
        if (!DebugConfig.isDebuggable(Ext.getContext())) {
            return;
        }
        // 耗时为0的消息不记录
        if (doneTime == dispatchTime) {
            return;
        }

        // The key groups messages by thread, direction and target class, so the same what value
        // from different handlers or threads is counted separately.
        String taskName = getMessageCmd(handler, msg, send);
        TimeRecoder recoder = mTaskLists.get(taskName);
        if (recoder == null) {
            recoder = new TimeRecoder();
            recoder.mTaskName = taskName;
            mTaskLists.put(taskName, recoder);
        }
        recoder.record(dispatchTime, doneTime);
        // Because keys are counted rather than records, a few frequently run tasks never trigger a
        // save on their own; only growth in distinct keys does.
        if (mTaskLists.size() > PERIOD_COUNT) {
            saveLogToSDCard();
        }
    }

    /**
     * Synchronized so two saves do not interleave; checkMessage is not synchronized and can still
     * add records while a save runs.
     */
    public synchronized void saveLogToSDCard() {
        // 只在测试环境打log
        if (!DebugConfig.isDebuggable(Ext.getContext())) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        printInfo(new StringBuilderPrinter(sb));
        LogUtil.d(tag, sb.toString());
        // The map is cleared before the storage check, so when external storage is unmounted or
        // not writable the report survives only in the LogUtil output.
        mTaskLists.clear();
        String logInfo = sb.toString();
        BufferedWriter bw = null;
        try {
            if (!"mounted".equals(Environment.getExternalStorageState()) || !Environment.getExternalStorageDirectory().canWrite()) {
                return;
            }

            File file = new File(Environment.getExternalStorageDirectory().getPath() + LOG_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name has one-second resolution and the stream opens in append mode, so saves
            // within the same second share one file, separated by the asterisk banner.
            String path = file.getAbsolutePath() + "/HandlerMonitor-" + SAVE_INFO_FORMATTER.format(
                    new Date(System.currentTimeMillis())) + ".txt";
            OutputStreamWriter output = new OutputStreamWriter(
                    new FileOutputStream(path, true), "UTF-8");
            bw = new BufferedWriter(output);
            bw.write("\t\n**********************\t\n");
            Time time = new Time();
            time.setToNow();
            bw.write(time.format("%Y-%m-%d %H:%M:%S") + "\n");
            bw.write(logInfo);
            bw.write("\t\n");
            bw.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void printInfo(Printer p) {
        // Entries are removed only by the clear in saveLogToSDCard, which is synchronized and the
        // only caller, so once this check passes the copied list is non-empty and recoders.get(0)
        // below has an element.
        if (mTaskLists != null && mTaskLists.size() > 0) {
            p.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            p.println("uin:" + Ext.g().getCurUin());
            p.println("QUA:" + Ext.g().getQUA());
            p.println("DeficeInfo:" + Ext.g().getDeviceInfo());
            p.println("----------Start Handler Monitor------------");
            ArrayList<TimeRecoder> recoders;
            try {
                // Copied into a list because the map's values cannot be sorted in place.
                recoders = new ArrayList<TimeRecoder>(mTaskLists.values());
            } catch (ConcurrentModificationException e) {
                LogUtil.e(tag, "printInfo-ConcurrentModificationException");
                e.printStackTrace();
                return;
            }

            // All three comparators put the largest value first, so element 0 is the top task
            // under the chosen order.
            switch (mSort) {
                // sort=2，按平均耗时排序
                case 2:
                    Collections.sort(recoders, new Comparator<TimeRecoder>() {

                        {
                            Zygote.class.getName();
                        }

                        @Override
                        public int compare(TimeRecoder object1, TimeRecoder object2) {
                            return (int) (object2.mAvgCost - object1.mAvgCost);
                        }
                    });
                    break;
                // sort=1，按调用次数排序
                case 1:
                    Collections.sort(recoders, new Comparator<TimeRecoder>() {

                        {
                            Zygote.class.getName();
                        }

                        @Override
                        public int compare(TimeRecoder object1, TimeRecoder object2) {
                            return (int) (object2.mCount - object1.mCount);
                        }
                    });
                    break;
                // 其他值，按总耗时排序
                default:
                    Collections.sort(recoders, new Comparator<TimeRecoder>() {

                        {
                            Zygote.class.getName();
                        }

                        @Override
                        public int compare(TimeRecoder object1, TimeRecoder object2) {
                            // Average times count approximates total time, e.g. an average of 12
                            // over 100 calls ranks as 1200, above an average of 50 over 20 calls
                            // at 1000.
                            return (int) (object2.mAvgCost * object2.mCount - object1.mAvgCost * object1.mCount);
                        }
                    });
                    break;
            }
            // Repeats the check already made in saveLogToSDCard, this method's only caller.
            if (DebugConfig.isDebuggable(Ext.getContext())) {
                ToastUtils.show(Ext.g().getAppContext(),
                        "Handler监控耗时最多的任务 " + " Name:" + recoders.get(0).mTaskName + "  AvgCost:" + recoders.get(0).mAvgCost + "ms");
            }
            for (TimeRecoder recoder : recoders) {
                recoder.printState(p);
            }
            p.println("-----------End Handler Monitor-------------");
        }
    }

    private String getMessageCmd(BaseHandler handler, Message msg, boolean send) {
        // Example key: "Thread-main  Message-Send What:5 Runnable-class com.example.Foo".
        String name = "Thread-" + Thread.currentThread().getName();

        if (send) {
            name += "  Message-Send What:";
        } else {
            name += "  Message-Handler What:";
        }

        // Exceptions are swallowed so that a bad message still yields a key: with a null msg the
        // key ends at "What:", and with a null handler and no Runnable it ends after the what
        // value.
        try {
            name += msg.what;
            // Order of attribution: the message's own Runnable, else the handler's getCallbackEx
            // result, else the handler's own class.
            if (msg.getCallback() != null) {
                name += " Runnable-" + msg.getCallback().getClass().toString();
            } else if (handler.getCallbackEx() != null) {
                name += " Callback-" + handler.getCallbackEx().getClass().toString();
            } else {
                name += " handleMessage-" + handler.getClass().toString();
            }
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        return name;
    }

}
