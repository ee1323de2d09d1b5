/*
 * Looks up downloaded themes by id in a SmartDB table through a single lazily created instance.
 * The constructor opens the cache manager for the theme table. Each lookup first moves any theme
 * list waiting in ThemeUtlis.themeListCache into that table, then queries by THEME_ID. The lock
 * guards the manager and the pending list so that a flush and a rebuild do not run at the same
 * time.
 */
package com.jalnovik.module.theme.core;

import android.content.Context;
import android.text.TextUtils;

import com.jalnovik.proxy.theme.ThemeUtlis;
import com.jalnovik.proxy.theme.model.Theme;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.cache.smartdb.SmartDBManager;
import com.tencent.component.cache.smartdb.SmartDbCacheService;

import dalvik.system.Zygote;

import java.util.List;

public class ThemeDownloadConfig {
    private ThemeDownloadConfig(Context context) {
        Zygote.class.getName();
        initCache(context);
    }

    private void initCache(Context context) {
        synchronized (this.lock) {
            this.context = context;
            this.cacheManager = SmartDbCacheService.getInstance(context).getGlobalCacheManager(Theme.class, "TABLE_THEME_DOWNLOAD_V2", true);
            this.cacheManager.setAsyncMode(false);
        }
    }

    private SmartDBManager cacheManager;
    private Context context;
    /**
     * Guards cacheManager setup and the flush of the shared static list.
     */
    private final Object lock = new Object();

    // flushes any pending theme list cache into the database
    private SmartDBManager getCacheManager() {
        if (this.cacheManager != null) {
            synchronized (this.lock) {
                if (ThemeUtlis.themeListCache != null) {
                    // The pending list is inserted, then cleared and set to null, so each list is
                    // saved once.
                    this.cacheManager.insert(ThemeUtlis.themeListCache, 2);
                    ThemeUtlis.themeListCache.clear();
                    ThemeUtlis.themeListCache = null;
                    QZLog.i("ThemeDownloadConfig", "ThemeUtlis.sThemeListCache save");
                }
            }
        } else {
            synchronized (this.lock) {
                // A missing manager is rebuilt with the same table and settings as in initCache
                // before the flush.
                this.cacheManager = SmartDbCacheService.getInstance(this.context).getGlobalCacheManager(Theme.class, "TABLE_THEME_DOWNLOAD_V2", true);
                this.cacheManager.setAsyncMode(false);
                if (ThemeUtlis.themeListCache != null) {
                    this.cacheManager.insert(ThemeUtlis.themeListCache, 2);
                    ThemeUtlis.themeListCache.clear();
                    ThemeUtlis.themeListCache = null;
                }

            }
        }

        return this.cacheManager;
    }

    public Theme getThemeById(String themeId) {
        Theme theme = null;
        // A null or empty id skips the query and returns null.
        if (!TextUtils.isEmpty(themeId)) {
            QZLog.i("ThemeDownloadConfig", "getThemeById" + themeId);
            SmartDBManager cacheManager = getCacheManager();
            if (cacheManager != null) {
                // Single quotes are doubled so the id stays inside the SQL literal; a'b becomes
                // THEME_ID='a''b'.
                List oDataList = cacheManager.queryData("THEME_ID='" + themeId.replace("'", "''") + "'", null);
                if ((oDataList != null) && (oDataList.size() > 0)) {
                    QZLog.i("ThemeDownloadConfig", "getThemeById sucess");
                    // Only the first matching row is returned.
                    theme = (Theme) oDataList.get(0);
                }
            }

        }

        return theme;
    }

    private static volatile ThemeDownloadConfig instance;

    public static ThemeDownloadConfig getInstance(Context context) {
        // Once the instance exists it is returned without locking; volatile makes the fully built
        // instance visible to other threads.
        if (instance != null) {
            return instance;
        }
        synchronized (ThemeDownloadConfig.class) {
            if (instance == null) {
                // Only the first caller's context is kept, and contexts passed later are ignored.
                instance = new ThemeDownloadConfig(context);
            }

            return instance;
        }
    }
}
