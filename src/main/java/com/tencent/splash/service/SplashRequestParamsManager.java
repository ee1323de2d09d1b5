/*
 * Process-wide holder of the location data (GPS, cell and Wi-Fi lists) that other code fills in
 * and SplashService reads for each request. It also converts SplashManager's pending report
 * entries into protocol report units. collectSplashList takes the live report list, maps and logs
 * each entry in order, and may then empty that same list depending on SplashEnv. A later save in
 * SplashManager then writes the cleared list.
 */
package com.tencent.splash.service;

import NS_MOBILE_AD_BANNER.Cell_V2;
import NS_MOBILE_AD_BANNER.FlashScreenRptUnit;
import NS_MOBILE_AD_BANNER.GPS_V2;
import NS_MOBILE_AD_BANNER.Wifi_V2;

import com.tencent.splash.SplashEnv;
import com.tencent.splash.common.SplashLog;
import com.tencent.splash.model.SplashItemReportInfo;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.List;

public class SplashRequestParamsManager {
    public static volatile SplashRequestParamsManager instance;
    private static Object lock = new Object();
    /**
     * Public fields set by callers; they start null and go into the request as they stand.
     */
    public GPS_V2 gps;
    public ArrayList<Cell_V2> cellList;
    public ArrayList<Wifi_V2> wifiList;

    private SplashRequestParamsManager() {
        Zygote.class.getName();
    }

    public static SplashRequestParamsManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SplashRequestParamsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null, not an empty list, when there are no reports. Clearing acts on SplashManager's
     * own list object and is only in memory until that manager saves.
     */
    public ArrayList<FlashScreenRptUnit> collectSplashList() {
        ArrayList<FlashScreenRptUnit> rptList = null;
        ArrayList<SplashItemReportInfo> rptInfoList = SplashManager.getInstance().getReportInfoList();
        if (rptInfoList != null && rptInfoList.size() > 0) {
            rptList = toRptUnits(rptInfoList);
            if (SplashEnv.shouldClearReportAfterCollect()) {
                rptInfoList.clear();
            }
        } else {
            SplashLog.info("SplashRequestParamsManager", "collectSplashList size = 0");
        }
        return rptList;
    }

    private FlashScreenRptUnit toRptUnit(SplashItemReportInfo info) {
        if (info == null) {
            return null;
        }
        FlashScreenRptUnit unit = new FlashScreenRptUnit();
        unit.strFlashScreenInfo = info.strFlashScreenInfo;
        unit.iClickCount = info.iClickCount;
        unit.iShowCount = info.iShowCount;
        unit.iShutCount = info.iShutCount;
        unit.iClickType = info.iClickType;
        unit.iShowType = info.iShowType;
        unit.iShutType = info.iShutType;
        return unit;
    }

    /**
     * Keeps size and order: a null entry yields a null unit at the same index.
     */
    private ArrayList<FlashScreenRptUnit> toRptUnits(List<SplashItemReportInfo> list) {
        if (list == null) {
            return null;
        }
        ArrayList<FlashScreenRptUnit> reportInfoList2 = new ArrayList<>(list.size());
        for (SplashItemReportInfo item : list) {
            reportInfoList2.add(toRptUnit(item));
            // Reads fields from item directly, so a null entry is not logged; toRptUnit
            // returned null for it.
            if (item != null) {
                SplashLog.info("SplashRequestParamsManager", "id = " + item.strFlashScreenInfo + " ishowcount = " + item.iShowCount + " iclickcount = " + item.iClickCount + " ishutcount = " + item.iShutCount + " iShowType " + item.iShowType + " iClickType = " + item.iClickType + " iShutType = " + item.iShutType);
            }
        }
        return reportInfoList2;
    }
}
