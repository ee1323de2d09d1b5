/*
 * Keeps the current account uin and stores the selected theme id in that account's preferences.
 * getPreference picks the preference store by uin, so setUin must run before getThemeId or
 * saveThemeId for them to use the right account. Instances come from a Singleton holder whose
 * create builds a manager from the given Context.
 */
package com.jalnovik.module.theme.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.ProcessUtils;
import com.tencent.component.utils.Singleton;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

public class ThemeAccountManager {
    final private Context context;
    /**
     * Zero until setUin is called; selects which account's preferences are used.
     */
    private long uin;
    private final static Singleton<ThemeAccountManager, Context> INSTANCE_HOLDER = new Singleton() {
        {
            Zygote.class.getName();
        }

        @Override
        protected Object create(Object pram) {
            return createManager((Context) pram);
        }

        protected ThemeAccountManager createManager(Context context) {
            return new ThemeAccountManager(context);
        }
    };

    public ThemeAccountManager(Context context) {
        Zygote.class.getName();
        this.context = context;
    }

    public long getUin() {
        return uin;
    }

    public void setUin(long uin) {
        QZLog.i("ThemeAccountManager", "setUin, oldUin=" + this.uin + ", newUin=" + uin);
        this.uin = uin;
    }

    public SharedPreferences getPreference() {
        // A new uin changes which store is returned, so values read under the old uin do not carry
        // over.
        return PreferenceManager.getDefaultPreference(context, uin);
    }

    public String getThemeId() {
        // Returns "0" when no theme id has been saved for this uin.
        String ret = getPreference().getString("PREFERENCE_THEME_ID", "0");
        QZLog.i("ThemeAccountManager", "get themeId, themeId=" + ret + ",and mUin =" + uin);
        return ret;
    }

    public void saveThemeId(String id) {
        // Saves only in the main process and with a context; other processes and a null context
        // return without saving.
        if ((this.context == null) || (!ProcessUtils.isMainProcess(this.context.getApplicationContext()))) {
            return;
        }
        // commit writes synchronously and returns whether it succeeded; the result is only logged.
        boolean result = getPreference().edit().putString("PREFERENCE_THEME_ID", id).commit();
        QZLog.i("ThemeAccountManager", "store themeId, uin=" + this.uin + ", themeId=" + id + ",and commot return:" + result);
    }

    static public ThemeAccountManager getInstance(Context context) {
        return INSTANCE_HOLDER.get(context);
    }

}
