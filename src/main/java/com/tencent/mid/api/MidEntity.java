package com.tencent.mid.api;

import org.json.JSONException;
import org.json.JSONObject;

/** The device id (MID) given by the MID server, with the time it was issued. */
public class MidEntity {
    private final String mid;
    private final long timestamp;

    public MidEntity(String mid, long timestamp) {
        this.mid = mid;
        this.timestamp = timestamp;
    }

    public String getMid() {
        return mid;
    }

    public String toJson() {
        try {
            return new JSONObject().put("mid", mid).put("ts", timestamp).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static MidEntity fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            return new MidEntity(o.getString("mid"), o.optLong("ts"));
        } catch (Exception e) {
            return null;
        }
    }
}
