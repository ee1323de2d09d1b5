/*
 * Holds a single public counter, count, which starts at zero.
 */
package com.jalnovik.proxy.vip.module;

import dalvik.system.Zygote;

public class VipReminderInfo {
    public int count = 0;

    public VipReminderInfo() {
        Zygote.class.getName();
    }
}
