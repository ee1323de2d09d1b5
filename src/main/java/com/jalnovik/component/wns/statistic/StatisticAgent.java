/*
 * Abstract sink for statistic records. report receives a map from the KEY_* codes below to values,
 * and flush and forceDeliver leave the timing of delivery to the subclass.
 */
package com.jalnovik.component.wns.statistic;

import dalvik.system.Zygote;

import java.util.HashMap;

public abstract class StatisticAgent {
    /**
     * Key codes for the map given to report. They cover 0 to 18 with no gaps, and each subclass
     * decides how every code is stored.
     */
    public static final int KEY_APN = 0;
    public static final int KEY_APPID = 2;
    public static final int KEY_BUILD = 4;
    public static final int KEY_COMMAND_ID = 10;
    public static final int KEY_DETAIL = 17;
    public static final int KEY_DTYPE = 6;
    public static final int KEY_ODETAILS = 7;
    public static final int KEY_PORT = 16;
    public static final int KEY_QUA = 5;
    public static final int KEY_RELEASE_VERSION = 3;
    public static final int KEY_REQUEST_SIZE = 13;
    public static final int KEY_RESPONSE_SIZE = 14;
    public static final int KEY_RESULT_CODE = 11;
    public static final int KEY_SEQUENCE = 18;
    public static final int KEY_SERVER_IP = 15;
    public static final int KEY_TEST = 8;
    public static final int KEY_TIMESTAMP = 1;
    public static final int KEY_TIME_COST = 12;
    public static final int KEY_TO_UIN = 9;

    public StatisticAgent() {
        Zygote.class.getName();
    }

    public abstract void flush();

    public abstract void forceDeliver();

    public abstract void report(HashMap<Integer, Object> keyValues);
}
