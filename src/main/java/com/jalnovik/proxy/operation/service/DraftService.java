/*
 * Extends CommonTaskThread with only a no-argument constructor and an empty nested listener
 * interface.
 */
package com.jalnovik.proxy.operation.service;

import com.jalnovik.component.business.global.CommonTaskThread;

import dalvik.system.Zygote;

public class DraftService extends CommonTaskThread {
    public DraftService() {
        Zygote.class.getName();
    }

    public interface DraftListener {
    }
}
