package com.tencent.splash.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import NS_MOBILE_AD_BANNER.FlashScreenUnit;
import NS_MOBILE_AD_BANNER.LoadFlashScreenRsp;

import com.tencent.splash.INetwork;
import com.tencent.splash.SplashEnv;
import com.tencent.splash.SplashRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashManagerPickTest {

    @Test
    public void picksTheUnitWhoseTimeWindowHoldsNowAndDownloadsItsImage() {
        final List<String> downloads = new ArrayList<String>();
        SplashEnv.init(RuntimeEnvironment.getApplication(), 0, new INetwork() {
            public int getUpperLimit(int type) {
                return type;
            }

            public void sendRequest(SplashRequest request) {
            }

            public void download(String url, String path, IDownloaderListener listener, int type) {
                downloads.add(url);
            }
        });
        int now = (int) (System.currentTimeMillis() / 1000);
        ArrayList<FlashScreenUnit> units = new ArrayList<FlashScreenUnit>();
        units.add(unit("past", now - 7200, now - 3600));
        units.add(unit("current", now - 60, now + 3600));
        units.add(unit("future", now + 3600, now + 7200));

        SplashManager.getInstance().onRecvSplashInfoList(units);

        assertEquals("current", SplashManager.getInstance().getCurrentSplash().strFlashScreenInfo);
        assertTrue(downloads.contains("http://splash.test/current.jpg"));
    }

    @Test
    public void aReplyWithoutSplashUnitsIsTakenWithoutError() {
        final List<String> commands = new ArrayList<String>();
        SplashEnv.init(RuntimeEnvironment.getApplication(), 0, new INetwork() {
            public int getUpperLimit(int type) {
                return type;
            }

            public void sendRequest(SplashRequest request) {
                commands.add(request.command);
                request.responseData = new LoadFlashScreenRsp();
                request.onResponse();
            }

            public void download(String url, String path, IDownloaderListener listener, int type) {
            }
        });

        SplashService.getInstance().requestStartScreen();

        assertEquals("loadStartScreen", commands.get(0));
    }

    private static FlashScreenUnit unit(String name, int begin, int end) {
        FlashScreenUnit unit = new FlashScreenUnit();
        unit.strFlashScreenInfo = name;
        unit.strPicUrl = "http://splash.test/" + name + ".jpg";
        unit.iTimeBegin = begin;
        unit.iTimeEnd = end;
        return unit;
    }
}
