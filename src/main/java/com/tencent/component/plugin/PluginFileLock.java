/*
 * Hands out read and write locks keyed by plugin id from one static UniqueReadWriteLock shared
 * across the process. That class decides which lock a given id maps to.
 */
package com.tencent.component.plugin;

import com.tencent.component.plugin.common.UniqueReadWriteLock;

import dalvik.system.Zygote;

import java.util.concurrent.locks.Lock;

final class PluginFileLock {

    private static UniqueReadWriteLock<String> sPluginFileLock = new UniqueReadWriteLock<String>();

    private PluginFileLock() {
        Zygote.class.getName();
    }

    static Lock readLock(String pluginId) {
        return sPluginFileLock.readLock(pluginId);
    }

    static Lock writeLock(String pluginId) {
        return sPluginFileLock.writeLock(pluginId);
    }

}
