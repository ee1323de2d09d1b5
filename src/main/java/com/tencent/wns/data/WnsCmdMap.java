/*
 * Translates long WNS command names to short codes and back, through one shared table built when
 * the single instance is created. getShortCommand looks up by long name. getLongCommand searches
 * the table's values. Both return their input unchanged when no mapping exists. The enable flag is
 * only stored and returned; neither translation method reads it.
 */
package com.tencent.wns.data;

import java.util.HashMap;
import java.util.Map;

public class WnsCmdMap {
    /**
     * Holds 13 fixed long-to-short pairs. The values are distinct even when case is ignored, so a
     * reverse match is unique.
     */
    Map<String, String> WnsCmd = new HashMap();
    private boolean mEnable = false;
    private static WnsCmdMap mWnsCmdMap = null;

    /**
     * The instance is created lazily, only once, under the class lock. Every later call returns
     * that same object.
     */
    public static synchronized WnsCmdMap instance() {
        WnsCmdMap wnsCmdMap;
        synchronized (WnsCmdMap.class) {
            if (mWnsCmdMap == null) {
                mWnsCmdMap = new WnsCmdMap();
            }
            wnsCmdMap = mWnsCmdMap;
        }
        return wnsCmdMap;
    }

    private WnsCmdMap() {
        if (this.WnsCmd != null) {
            this.WnsCmd.put("wns.login", "$A1");
            this.WnsCmd.put("wns.deviceReport", "$A2");
            this.WnsCmd.put("wns.logoff", "$A3");
            this.WnsCmd.put("wns.deviceCut", "$A4");
            this.WnsCmd.put("wns.heartbeat", "$A5");
            this.WnsCmd.put("wns.serverlist", "$A7");
            this.WnsCmd.put("wns.speed4test", "$A8");
            this.WnsCmd.put("wns.push.register", "$A9");
            this.WnsCmd.put("wns.pushrsp", "$AA");
            this.WnsCmd.put("wns.logupload", "$AB");
            this.WnsCmd.put("wns.logcontrol", "$AC");
            this.WnsCmd.put("wns.forceReportLog", "$AD");
            this.WnsCmd.put("wns.getconfig", "$AE");
        }
    }

    /**
     * A null or unmapped name comes back as is; for example "wns.heartbeat" gives "$A5" and
     * "wns.echo" gives "wns.echo".
     */
    public String getShortCommand(String command) {
        if (this.WnsCmd == null || command == null) {
            return command;
        }
        String shortCommand = this.WnsCmd.get(command);
        if (shortCommand == null) {
            return command;
        }
        return shortCommand;
    }

    public String getLongCommand(String shortCommand) {
        // Input that is already a long name (a key) skips the search and is returned unchanged. A
        // null input matches no value, because equalsIgnoreCase(null) is false, so null comes
        // back.
        if (this.WnsCmd != null && !this.WnsCmd.containsKey(shortCommand)) {
            // Reverse lookup: first entry whose short form matches, case-insensitively
            for (Map.Entry<String, String> mapEntry : this.WnsCmd.entrySet()) {
                String key = mapEntry.getKey();
                String obj = mapEntry.getValue();
                if (obj != null && obj.equalsIgnoreCase(shortCommand)) {
                    if (key != null) {
                        // For example "$a5" matches "$A5" here and returns "wns.heartbeat".
                        return key;
                    }
                    return shortCommand;
                }
            }
        }
        return shortCommand;
    }

    /**
     * Only toggles the flag read by enableShortCommand; the lookups above work whatever its value.
     */
    public void setEnableShortCommand(boolean isEnable) {
        this.mEnable = isEnable;
    }

    public boolean enableShortCommand() {
        return this.mEnable;
    }
}
