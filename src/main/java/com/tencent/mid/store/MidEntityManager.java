package com.tencent.mid.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mid.api.MidEntity;

/** Keeps the device's MidEntity in the app's preferences. */
public class MidEntityManager {
    private static volatile MidEntityManager sInstance;
    private final SharedPreferences prefs;

    private MidEntityManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("mid_store", Context.MODE_PRIVATE);
    }

    public static MidEntityManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MidEntityManager.class) {
                if (sInstance == null) {
                    sInstance = new MidEntityManager(context);
                }
            }
        }
        return sInstance;
    }

    public MidEntity getMidEntity() {
        String json = prefs.getString("mid_entity", null);
        return json != null ? MidEntity.fromJson(json) : null;
    }

    public void saveMidEntity(MidEntity entity) {
        prefs.edit().putString("mid_entity", entity.toJson()).apply();
    }
}
