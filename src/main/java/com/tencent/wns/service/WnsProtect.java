/*
 * Counts app restarts inside a sliding time window and triggers safe mode when too many happen.
 * `check` loads the restart timestamps that were serialized to a private app file and drops those
 * older than the configured window. It then appends the current time and either saves the list or,
 * once the count reaches the configured maximum, empties the file and calls `triggerSafeMode`. The
 * window and maximum come from `SafeModeManagerClient` on each call.
 */
package com.tencent.wns.service;

import android.content.Context;

import com.tencent.base.Global;
import com.tencent.safemode.SafeModeConst;
import com.tencent.safemode.SafeModeManagerClient;
import com.tencent.wns.debug.WnsLog;

import dalvik.system.Zygote;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.LinkedList;

public class WnsProtect {
    private static final String TAG = "WnsProtect";
    private static final String mFileName = "restartHistory";

    public WnsProtect() {
        Zygote.class.getName();
    }

    public static void check(long nowtime) {
        LinkedList<Long> list;
        long restartDurationThreshold = SafeModeManagerClient.getInstance().getRestartDurationThreshold();
        long restartMaxTimes = SafeModeManagerClient.getInstance().getRestartMaxTimes();
        // A threshold of zero turns the whole check off, and no history is read or written.
        if (restartDurationThreshold != 0) {
            list = loadHistory();
            if (list == null) {
                list = new LinkedList<>();
            }
            // A first recorded start is only stored; no limit check happens on this path.
            if (list.size() == 0) {
                list.add(Long.valueOf(nowtime));
                saveHistory(list);
                return;
            } else if (nowtime < list.get(list.size() - 1).longValue()) {
                clear();
                return;
            } else {
                // Example: with threshold 60000, history [100000, 130000, 170000] and now 190000,
                // the boundary is 130000. The first entry is pruned and [130000, 170000, 190000]
                // remains.
                long boundary = nowtime - restartDurationThreshold;
                WnsLog.w(TAG, "restartTime = " + nowtime + ", restartDurationThreshold" + restartDurationThreshold);
                if (boundary > list.get(0).longValue()) {
                    // When every entry is at or before the boundary, the list is emptied without
                    // searching.
                    if (boundary >= list.get(list.size() - 1).longValue()) {
                        list.clear();
                    } else {
                        // Drop all restarts older than the boundary
                        int idx = Collections.binarySearch(list, Long.valueOf(boundary));
                        // An exact hit keeps the entry equal to the boundary. A miss returns
                        // -(insertion point)-1, so -idx-1 head entries are older. For example,
                        // boundary 120000 in [100000, 130000] gives -2, and one entry is removed.
                        if (idx >= 0) {
                            for (int i = 0; i < idx; i++) {
                                list.remove();
                            }
                        } else {
                            for (int i2 = 0; i2 < (-idx) - 1; i2++) {
                                list.remove();
                            }
                        }
                    }
                }
                list.add(Long.valueOf(nowtime));
                // The current start counts toward the limit. With a maximum of 3, two earlier
                // starts in the window trigger safe mode here instead of saving.
                if (list.size() >= restartMaxTimes) {
                    clear();
                    SafeModeManagerClient.getInstance().triggerSafeMode(7, SafeModeConst.SafeModeScene.START_CRASH_NATIVE);
                    return;
                }
                saveHistory(list);
            }
        }
    }

    public static void clear() {
        LinkedList<Long> list = new LinkedList<>();
        saveHistory(list);
    }

    /**
     * MODE_PRIVATE makes each save replace the whole file. Failures are only logged.
     */
    private static void saveHistory(LinkedList<Long> list) {
        Context context = Global.getApplicationContext2();
        if (context == null) {
            WnsLog.e(TAG, "saveHistory() Global.getApplicationContext() == null");
            return;
        }
        ObjectOutputStream output = null;
        try {
            FileOutputStream fos = context.openFileOutput(mFileName, Context.MODE_PRIVATE);
            output = new ObjectOutputStream(new BufferedOutputStream(fos));
            output.writeObject(list);
        } catch (Exception e) {
            WnsLog.e(TAG, "writeObject Exception", e);
        }
        if (output != null) {
            try {
                output.close();
            } catch (Exception e2) {
                WnsLog.e(TAG, "closeObject Exception", e2);
            }
        }
    }

    /**
     * The result is never null. A missing context or file yields an empty list, and an unreadable
     * or non-list file is deleted before an empty list is returned.
     */
    private static LinkedList<Long> loadHistory() {
        LinkedList<Long> data = new LinkedList<>();
        Context context = Global.getApplicationContext2();
        if (context == null) {
            WnsLog.e(TAG, "loadHistory() Global.getApplicationContext() == null");
            return data;
        }
        FileInputStream fis;
        try {
            fis = context.openFileInput(mFileName);
        } catch (FileNotFoundException e) {
            WnsLog.e(TAG, "loadHistory() FileNotFoundException");
            return data;
        }
        ObjectInputStream input = null;
        try {
            input = new ObjectInputStream(fis);
            data = (LinkedList) input.readObject();
            if (data == null) {
                data = new LinkedList<>();
            }
        } catch (Exception e3) {
            WnsLog.e(TAG, "loadHistory() readObject Exception", e3);
            context.deleteFile(mFileName);
        }
        if (input != null) {
            try {
                input.close();
            } catch (Exception e4) {
                WnsLog.e(TAG, "closeObject Exception", e4);
            }
        }
        return data;
    }
}
