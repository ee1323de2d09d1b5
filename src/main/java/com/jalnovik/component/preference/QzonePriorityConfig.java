/*
 * Caches configuration as lower-cased "main_sub" string entries in a SharedPreferences file named
 * "QzonePriorityConfig_" plus the current process name, so each process keeps its own copy.
 * configUpdated wipes the file and rewrites it along with the current QUA string. getDefaultValue
 * reads one entry back and falls back to the caller's default. A stored QUA that differs from the
 * running one marks the whole file stale, and the next read clears it. Both public methods lock
 * the single static instance.
 */
package com.jalnovik.component.preference;

import android.content.SharedPreferences;

import com.jalnovik.app.DebugConfig;
import com.jalnovik.component.loader.LoaderContext;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.Global;
import com.tencent.component.Ext;
import com.tencent.component.utils.ProcessUtils;

import dalvik.system.Zygote;

import java.util.Iterator;
import java.util.Map;

public class QzonePriorityConfig {
    private static final String TAG = "QzonePriorityConfig";
    private static final int VERSION = 3;
    private static final String VERSION_KEY = "QzonePriorityConfig_version_qua";
    private static QzonePriorityConfig instance;
    private static final String currentKeyPrefix = "QzonePriorityConfig_";
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    public QzonePriorityConfig() {
        Zygote.class.getName();
    }

    static {
        // Created in the static block, so getInstance never returns null.
        instance = new QzonePriorityConfig();
    }

    public static QzonePriorityConfig getInstance() {
        return instance;
    }

    /**
     * When the file is stale, it is cleared and the caller's default is returned without a lookup.
     * Otherwise both keys are lower-cased first, so ("Photo", "Max") reads "photo_max". A null
     * store also yields the default.
     */
    public synchronized String getDefaultValue(String mainKey,
            String secondaryKey, String defaultValue) {
        if (!isValidPersistent())
            clearPersistent();
        else {
            SharedPreferences preferences = getPreferences();
            String mainKeyLower = mainKey.toLowerCase();
            String secKeyLower = secondaryKey.toLowerCase();
            if (preferences != null) {
                defaultValue = preferences.getString(
                        getPreferencesKey(mainKeyLower, secKeyLower), defaultValue);
                QZLog.i(
                        "QzonePriorityConfig",
                        "get priority cfg mainKey=" + mainKeyLower + ", secKey=" + secKeyLower
                                + ", val=" + defaultValue);
            } else {
                QZLog.w("QzonePriorityConfig", "getting value null");
            }
        }
        return defaultValue;
    }

    // stored values are valid when they were written by the current QUA, or when nothing is stored
    private boolean isValidPersistent() {
        boolean isEmpty = false;
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            Map all = prefs.getAll();
            isEmpty = (all != null) && (all.size() == 0);
        }
        // A null or empty store counts as valid. A non-empty store without the version key
        // compares "" with the QUA and is treated as stale.
        if ((prefs != null) && (!isEmpty)) {
            String versionValue = prefs.getString(
                    "QzonePriorityConfig_version_qua", "");
            return versionValue.equals(LoaderContext.getQUA());
        }
        return true;
    }

    /**
     * The wipe comes first, so keys missing from the new map do not survive. Entries with a null
     * inner map or a null value are skipped, and values are stored as their toString() text.
     * Everything is committed once at the end; without an editor, nothing is written.
     */
    public synchronized void configUpdated(
            Map<String, Map<String, Object>> map) {
        QZLog.w("QzonePriorityConfig", "settings saving");
        clearPersistent();
        long startTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            // This is the QUA that isValidPersistent later compares against.
            editor.putString("QzonePriorityConfig_version_qua",
                    LoaderContext.getQUA());
            Iterator entryIterator = map.entrySet().iterator();
            while (true) {
                if (!(entryIterator.hasNext())) {
                    editor.commit();
                    break;
                } else {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    String mainKey = (String) entry.getKey();
                    Map values = (Map) entry.getValue();
                    if (values == null)
                        continue;
                    Iterator keyIterator = values.keySet().iterator();
                    while (keyIterator.hasNext()) {
                        String subKey = (String) keyIterator.next();
                        Object value = values.get(subKey);
                        if (value == null)
                            continue;
                        saveSettingWithoutCommit(editor,
                                mainKey.toLowerCase(), subKey.toLowerCase(),
                                value.toString());
                        if (!(DebugConfig.isDebug))
                            continue;
                        QZLog.i("QzonePriorityConfig", "[DEBUG] wnsconfig "
                                + mainKey + "." + subKey + "=" + value);
                    }
                }
            }
        }
        QZLog.w("QzonePriorityConfig", "settings saved,time cost="
                + (System.currentTimeMillis() - startTime));

    }

    private String getPreferencesKey(String mainKey, String secondaryKey) {
        return mainKey + "_" + secondaryKey;
    }

    /**
     * Opens the file once and caches it. An exception leaves the field null, so the method returns
     * null and tries again on the next call.
     */
    private SharedPreferences getPreferences() {
        SharedPreferences result = null;
        try {
            if (this.sharedPreferences == null) {

                this.sharedPreferences = Global.getSharedPreferences2(
                        currentKeyPrefix
                                + ProcessUtils.myProcessName(Ext.getContext()),
                        0);
            }
            result = this.sharedPreferences;
        } catch (Exception e) {
        }

        return result;
    }

    private SharedPreferences.Editor edit() {
        SharedPreferences sp = getPreferences();
        if (sp == null)
            return null;
        return sp.edit();
    }

    private void saveSettingWithoutCommit(SharedPreferences.Editor editor,
            String mainKey, String secondaryKey, String value) {
        editor.putString(getPreferencesKey(mainKey, secondaryKey),
                value);
    }

    /**
     * clear() removes the version key as well, which leaves an empty store that isValidPersistent
     * treats as valid.
     */
    private void clearPersistent() {
        SharedPreferences sp = getPreferences();
        if (sp != null)
            sp.edit().clear().commit();
    }
}
