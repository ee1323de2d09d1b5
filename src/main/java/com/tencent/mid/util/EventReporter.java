/*
 * Builds the "ev" section of an outgoing JSON payload from one device snapshot shared by all
 * instances plus each instance's channel and tag number. The constructor first creates the shared
 * DeviceInfo, then reads the tag number and channel. Any failure is logged and leaves those fields
 * null. addEventInfo then fills a fresh object and attaches it to the caller's JSON.
 */
package com.tencent.mid.util;

import android.content.Context;

import dalvik.system.Zygote;

import org.json.JSONObject;

/**
 * 设备信息Event
 */
public class EventReporter {
    private static JSONObject extraEvent = null; // 预留，扩展
    Integer tagNumber;
    String channel;
    static DeviceInfo deviceInfo;

    public EventReporter(Context context) {
        Zygote.class.getName();
        tagNumber = null;
        channel = null;
        try {
            getDeviceInfo(context);
            tagNumber = DeviceUtil.getTagNumber(context.getApplicationContext());
            channel = DeviceUtil.getChannel(context);
        } catch (Throwable e) {
            Util.logException(e);
        }
    }

    /**
     * Creates the snapshot once and keeps it; synchronized so concurrent first calls build only
     * one, and later contexts are ignored.
     */
    static synchronized DeviceInfo getDeviceInfo(Context context) {
        if (deviceInfo == null)
            deviceInfo = new DeviceInfo(context.getApplicationContext(), null);
        return deviceInfo;
    }

    public void addEventInfo(JSONObject json) {
        JSONObject eventJson = new JSONObject();
        try {
            // If creating the snapshot threw, only "cn" and "tn" can be written.
            if (deviceInfo != null)
                deviceInfo.fillJson(eventJson);
            Util.jsonPut(eventJson, "cn", channel);
            if(tagNumber != null){
                eventJson.put("tn", tagNumber);
            }
            
            json.put("ev", eventJson);
            if (extraEvent != null && extraEvent.length() > 0) {
                json.put("eva", extraEvent);
            }
        } catch (Throwable e) {
            // An exception before the put of "ev" leaves the caller's object without "ev".
            Util.logException(e);
        }
    }
}
