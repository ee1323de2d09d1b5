/*
 * Builds the common JSON body of a report. encode stamps the event type, then fillFields adds the
 * creation time, user id, MAC address, stored mid and event info. Subclasses can override
 * getEventType and fillFields. Any error inside fillFields is logged, not thrown, so encode can
 * return a partly filled object.
 */
package com.tencent.mid.report;

import android.content.Context;
import android.util.Log;

import com.tencent.mid.api.MidEntity;
import com.tencent.mid.store.MidEntityManager;
import com.tencent.mid.util.EventReporter;
import com.tencent.mid.util.Util;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBuilder {

	protected Context context = null;

	/**
	 * Seconds since the epoch, taken once at construction, so every encode of the same builder
	 * writes identical ts and si values.
	 */
	private int timestamp = 0;

	public ReportBuilder(Context c) {
		Zygote.class.getName();
		context = c;
		timestamp = (int) (System.currentTimeMillis() / 1000);
	}

	public int getEventType() {
		return 2;
	}

	public JSONObject encode(JSONObject jsonObject) throws JSONException {
		JSONObject json = jsonObject;
		if (json == null) {
			json = new JSONObject();
		}
		json.put("et", getEventType());
		fillFields(json);
		return json;
	}

	protected void fillFields(JSONObject jsonObject) {
		try {
			// The "0" placeholder stays unless the stored entity's mid passes Util.isMidValid.
			jsonObject.put("mid", "0");
			jsonObject.put("ts", timestamp);
			jsonObject.put("si", timestamp);
			Util.jsonPut(jsonObject, "ui",
					Util.getUserId(context));
			Util.jsonPut(jsonObject, "mc",
					Util.getMacAddress(context));

			MidEntityManager manager = MidEntityManager.getInstance(context);
			MidEntity entity = manager.getMidEntity();
			if (entity != null && Util.isMidValid(entity.getMid())) {
				jsonObject.put("mid", entity.getMid());
			}
			EventReporter eventReporter = new EventReporter(context);
			eventReporter.addEventInfo(jsonObject);
		} catch (Throwable e) {
		    Log.e("MID", "encode error.", e);
		}
	}
}
