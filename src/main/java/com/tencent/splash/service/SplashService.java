/*
 * Sends the splash-screen load request and routes its reply. requestStartScreen gathers location
 * data and collected reports from SplashRequestParamsManager, plus battery, memory and CPU
 * figures. It builds a LoadFlashScreenReq tagged with the static reqType and hands it to
 * SplashNetEngine, with this object as callback. When the transfer finishes, a type-0 request with
 * error code 0 has its units logged and passed to SplashManager, which replaces its list and
 * starts downloads.
 */
package com.tencent.splash.service;

import NS_MOBILE_AD_BANNER.Cell_V2;
import NS_MOBILE_AD_BANNER.FlashScreenRptUnit;
import NS_MOBILE_AD_BANNER.FlashScreenUnit;
import NS_MOBILE_AD_BANNER.GPS_V2;
import NS_MOBILE_AD_BANNER.LoadFlashScreenReq;
import NS_MOBILE_AD_BANNER.LoadFlashScreenRsp;
import NS_MOBILE_AD_BANNER.Wifi_V2;

import com.tencent.splash.INetwork;
import com.tencent.splash.SplashRequest;
import com.tencent.splash.common.PerformanceUtil;
import com.tencent.splash.common.SplashLog;
import com.tencent.splash.common.SplashNetEngine;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class SplashService implements INetwork.ITransFinished {
    public static volatile SplashService instance = null;
    /**
     * Static, so one value applies to requests from every instance; set it before
     * requestStartScreen.
     */
    private static int reqType = 0;

    public SplashService() {
        Zygote.class.getName();
    }

    public static SplashService getInstance() {
        if (instance == null) {
            synchronized (SplashService.class) {
                if (instance == null) {
                    instance = new SplashService();
                }
            }
        }
        return instance;
    }

    public static void setReqType(int type) {
        reqType = type;
    }

    public void requestStartScreen() {
        GPS_V2 gps = SplashRequestParamsManager.getInstance().gps;
        ArrayList<Cell_V2> neiibors = SplashRequestParamsManager.getInstance().cellList;
        ArrayList<Wifi_V2> wifis = SplashRequestParamsManager.getInstance().wifiList;
        int batteryCapacity = PerformanceUtil.getBatteryCapacity();
        int ddrSize = (int) PerformanceUtil.getDdrSize();
        int cpuNum = (int) PerformanceUtil.getCpuNum();
        // When SplashEnv allows clearing, this empties SplashManager's pending reports here,
        // before the request is sent.
        ArrayList<FlashScreenRptUnit> cacheList = SplashRequestParamsManager.getInstance().collectSplashList();
        LoadFlashScreenReq req = new LoadFlashScreenReq(cacheList, ddrSize, batteryCapacity, cpuNum, 0, gps, neiibors, wifis, reqType);

        // Type 0 is the value onTransFinished routes to handleResponse.
        SplashRequest passiveRequest = new SplashRequest("loadStartScreen", req, 0, this);
        SplashNetEngine.getInstance().send(passiveRequest);
    }

    @Override
    public void onTransFinished(SplashRequest request) {
        // Requests of any other type are ignored.
        switch (request.type) {
            case 0:
                handleResponse(request);
                return;
            default:
                return;
        }
    }

    private void handleResponse(SplashRequest request) {
        // A non-zero error code drops the reply without touching SplashManager's list.
        if (request != null && request.errorCode == 0) {
            LoadFlashScreenRsp response = (LoadFlashScreenRsp) request.response;

            // A null vector skips the logging and is left to SplashManager's null handling.
            if (response.vecFlashScreenUnit != null) {
                for (FlashScreenUnit unit : response.vecFlashScreenUnit) {
                    SplashLog.info("SplashService", "picurl = " + unit.strPicUrl + " picmd5 = " + unit.strPicMD5 + " gifurl = " + unit.strGifPicUrl + " gifmd5 = " + unit.strGifPicMD5 + " share url = " + unit.strSharePicUrl + " start = " + unit.iTimeBegin + " end = " + unit.iTimeEnd + " info = " + unit.strFlashScreenInfo);
                }
            }
            // Passing the units also marks info as received, even when the vector is null.
            SplashManager.getInstance().onRecvSplashInfoList(response.vecFlashScreenUnit);
        }
    }
}
