/*
 * Feeds statistic maps into the WNS AccessCollector singleton. report translates each key through
 * a fixed table, copies the values into a new Statistic and hands it to the collector. flush and
 * forceDeliver pass straight through to the collector, and getInstance lazily builds one shared
 * agent.
 */
package com.jalnovik.component.wns.statistic;

import android.util.SparseArray;

import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.Map;

public class WnsStatisticAgent extends StatisticAgent {
    private static WnsStatisticAgent mInstance = null;
    /**
     * Translates StatisticAgent key codes to Statistic keys. Most codes map to themselves, but 16
     * (KEY_PORT) maps to 5, and 5 (KEY_QUA) has no entry at all.
     */
    private static final SparseArray<Integer> sKeyMaps = new SparseArray<>();

    static {
        sKeyMaps.put(0, 0);
        sKeyMaps.put(2, 2);
        sKeyMaps.put(4, 4);
        sKeyMaps.put(10, 10);
        sKeyMaps.put(17, 17);
        sKeyMaps.put(6, 6);
        sKeyMaps.put(7, 7);
        sKeyMaps.put(16, 5);
        sKeyMaps.put(3, 3);
        sKeyMaps.put(13, 13);
        sKeyMaps.put(14, 14);
        sKeyMaps.put(11, 11);
        sKeyMaps.put(18, 18);
        sKeyMaps.put(15, 15);
        sKeyMaps.put(8, 8);
        sKeyMaps.put(12, 12);
        sKeyMaps.put(1, 1);
        sKeyMaps.put(9, 9);
    }

    public WnsStatisticAgent() {
        Zygote.class.getName();
    }

    public static WnsStatisticAgent getInstance() {
        if (mInstance == null) {
            synchronized (WnsStatisticAgent.class) {
                if (mInstance == null) {
                    mInstance = new WnsStatisticAgent();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void report(HashMap<Integer, Object> keyValues) {
        // A null map creates and collects nothing. An empty map still collects an empty Statistic.
        if (keyValues != null) {
            Statistic statistic = AccessCollector.getInstance().create();
            for (Map.Entry<Integer, Object> entry : keyValues.entrySet()) {
                // A code missing from the table returns null and is skipped. For example, the map
                // {16: port, 5: qua} yields a Statistic holding only key 5, set to the port value.
                Integer key = sKeyMaps.get(entry.getKey().intValue());
                if (key != null) {
                    statistic.setValue(key, entry.getValue());
                }
            }
            AccessCollector.getInstance().collect(statistic);
        }
    }

    @Override
    public void forceDeliver() {
        AccessCollector.getInstance().forceDeliver();
    }

    @Override
    public void flush() {
        AccessCollector.getInstance().flush();
    }
}
