/*
 * Data service that keeps a per-account theme cache and routes finished requests by code to the
 * list, detail and update handlers. Those handlers are empty here. onInit opens the SmartDB cache
 * table for the given account under syncLock, reopening it if it was closed, and onClosed closes
 * it. The constructor is private and calls initDataService.
 */
package com.jalnovik.module.theme.service;

import android.os.Looper;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.module.theme.core.ThemeManager;
import com.jalnovik.proxy.theme.model.ThemeInfoData;
import com.tencent.component.cache.smartdb.SmartDBManager;
import com.tencent.component.cache.smartdb.SmartDbCacheService;
import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class QzoneThemeCenterService extends QzoneBaseDataService {
    private static Object lock = new Object();
    public static long lastCheckTime = 0;
    public static long lastUpdateTime = 0;
    public static String themeId = null;
    private final Object syncLock = new Object();
    private final BaseHandler handler = new BaseHandler(Looper.getMainLooper());
    private SmartDBManager<ThemeInfoData> themeCache;
    private long uin;
    private ArrayList<ThemeInfoData> themes = new ArrayList<>();
    /**
     * Field initializers run before the constructor body, so this exists before initDataService is
     * called.
     */
    private final ThemeManager themeManager = ThemeManager.getInstance(Qzone.getContext());

    {
        Zygote.class.getName();
    }

    public void onThemeDetailResult(WnsRequest request) {
    }

    public void onThemeListResult(WnsRequest request) {
    }

    public void onThemeUpdateResult(WnsRequest request) {
    }

    private QzoneThemeCenterService() {
        initDataService();
    }

    @Override
    public void onInit(long j) {
        synchronized (this.syncLock) {
            this.uin = j;
            // A still-open cache is kept even when j names a different account. A cache closed by
            // onClosed is reopened.
            if (this.themeCache == null || this.themeCache.isClosed()) {
                this.themeCache = SmartDbCacheService.getInstance(Qzone.getContext()).getCacheManager(ThemeInfoData.class, j, "TABLE_THEME", true);
            }
        }
    }

    @Override
    public void onClosed(long j) {
        if (this.themeCache != null && !this.themeCache.isClosed()) {
            this.themeCache.close();
        }
    }

    @Override
    protected void onTransFinished(Request request) {
        // Code 0 is list, 1 is detail and 2 is update, and other codes are ignored. The casts
        // assume requests with these codes are WnsRequests.
        switch (request.getWhat()) {
            case 0:
                onThemeListResult((WnsRequest) request);
                return;
            case 1:
                onThemeDetailResult((WnsRequest) request);
                return;
            case 2:
                onThemeUpdateResult((WnsRequest) request);
                return;
            default:
                return;
        }
    }
}
