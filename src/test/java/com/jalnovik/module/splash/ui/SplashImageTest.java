package com.jalnovik.module.splash.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import NS_MOBILE_AD_BANNER.FlashScreenUnit;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.sc.activity.SplashActivity;
import com.tencent.splash.common.SplashDownloadManager;
import com.tencent.splash.service.SplashManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashImageTest {

    @Test
    public void splashShowsTheDownloadedPictureOfTheUnitForNow() throws Exception {
        QzoneSplashManager.getInstance();
        String url = "http://splash.test/now.png";
        File picture = SplashDownloadManager.getInstance().getFile(url, 0);
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        int now = (int) (System.currentTimeMillis() / 1000);
        FlashScreenUnit unit = new FlashScreenUnit();
        unit.strFlashScreenInfo = "now";
        unit.strPicUrl = url;
        unit.iTimeBegin = now - 60;
        unit.iTimeEnd = now + 3600;
        ArrayList<FlashScreenUnit> units = new ArrayList<FlashScreenUnit>();
        units.add(unit);
        SplashManager.instance = null;
        SplashManager.getInstance().onRecvSplashInfoList(units);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();

        View shown = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown instanceof ImageView && ((ImageView) shown).getDrawable() != null);
    }
}
