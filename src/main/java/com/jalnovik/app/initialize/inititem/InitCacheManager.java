/*
 * Configures the cache components at startup. Both storage handlers get the low-storage warning
 * string, and the database cache exception handler gets its error string. Database statistics are
 * routed to MMSystemReporter, and an SD card mount receiver is registered.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.R;
import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.report.MMSystemReporter;
import com.tencent.component.cache.CacheManager;
import com.tencent.component.cache.lrucache.LruCacheManager;
import com.tencent.component.cache.lrucache.SDCardMountMonitorReceiver;
import com.tencent.component.cache.smartdb.DbCacheExceptionHandler;
import com.tencent.component.cache.smartdb.DbStatistics;

import dalvik.system.Zygote;

public class InitCacheManager extends IStep {
    public InitCacheManager() {
        Zygote.class.getName();
    }

    @Override
    public void execute() {
        CacheManager.getFileStorageHandler(Envi.context()).setWarnMessage(R.string.low_storage_warning);
        DbCacheExceptionHandler.getInstance().setErrorMessage(R.string.access_db_error);
        // The reporter passes each entity name, command code and message unchanged to
        // MMSystemReporter.
        DbStatistics.setReporter(new DbStatistics.DbReporter() {
            {
                Zygote.class.getName();
            }

            @Override
            public void report(String entityName, int cmd, String msg) {
                MMSystemReporter.report(entityName, cmd, msg);
            }
        });
        // The LRU cache uses its own storage handler, so it needs the same warning set separately.
        LruCacheManager.getStorageHandler().setWarnMessage(R.string.low_storage_warning);
        SDCardMountMonitorReceiver.getInstance().registerReceiver();
    }
}
