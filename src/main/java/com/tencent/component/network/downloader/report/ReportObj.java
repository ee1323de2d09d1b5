package com.tencent.component.network.downloader.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common part of a business report record.
 */
public class ReportObj {
    /** Whether the device is attached over USB; set by the app, sent with every record. */
    public static volatile boolean IS_CONNECT_USB = false;

    public int retCode;
    public int type;
    /** One in this many successful records is uploaded; 0 or 1 uploads all. */
    public int sample;

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("retCode", retCode);
        json.put("type", type);
        json.put("sample", sample);
        json.put("usb", IS_CONNECT_USB);
        return json;
    }
}
