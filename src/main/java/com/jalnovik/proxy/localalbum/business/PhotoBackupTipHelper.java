/*
 * Tracks charging and low-battery state for photo backup tips. Each new helper registers a
 * receiver for battery broadcasts, and that receiver writes static flags shared by every instance.
 * The two key strings get the installed app's version name as a prefix when the class loads.
 * TipsResult carries the outcome of one tip.
 */
package com.jalnovik.proxy.localalbum.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnovik.module.globalevent.service.QZoneCommService;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.Global;
import com.tencent.component.utils.event.Observable;
import com.tencent.component.utils.image.LocalImageInfo;

import dalvik.system.Zygote;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PhotoBackupTipHelper extends Observable
{
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.CHINA);
    public QZoneCommService service;
    public PhotoBackupTipHelper.TipsResult lowBattery = new PhotoBackupTipHelper.TipsResult();
    private Context context;
    /**
     * These flags are written only by BatteryReceiver. lowBattery2 becomes true once the level
     * drops below 50, and nothing here sets it back to false.
     */
    private static boolean lowBattery2 = false;
    private static boolean charging = false;
    private static String lastClickKey = "_last_click_phototip";
    private static String lastCheckKey = "_last_check_phototip";

    static
    {
        try
        {
            // With a version name V, the keys become V_last_click_phototip and
            // V_last_check_phototip; if the lookup throws, both keys keep their bare values.
            String versionName = Global.getPackageManager2().getPackageInfo(Global.getPackageName2(), 0).versionName;
            lastClickKey = versionName + lastClickKey;
            lastCheckKey = versionName + lastCheckKey;
        }
        catch (Exception e)
        {
            QZLog.e("PhotoBackupTips", e.getMessage());
        }
    }

    public PhotoBackupTipHelper(Context context, QZoneCommService service)
    {
        Zygote.class.getName();
        this.service = service;
        this.context = context;
        // Each construction registers a new receiver on the given context.
        registerBatteryReceiver();
    }

    private void registerBatteryReceiver()
    {
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        PhotoBackupTipHelper.BatteryReceiver batteryReceiver = new PhotoBackupTipHelper.BatteryReceiver();
        try
        {
            // BATTERY_CHANGED is sticky, so the receiver is called promptly with the current
            // battery state. A failed registration is only logged, and the flags keep their
            // defaults.
            this.context.registerReceiver(batteryReceiver, intentFilter);
        }
        catch (Exception e)
        {
            QZLog.e("PhotoBackupTips", "registerBatteryReceiver error");
        }
    }

    static class BatteryReceiver extends BroadcastReceiver
    {
        BatteryReceiver()
        {
            Zygote.class.getName();
        }

        public void onReceive(Context context, Intent intent)
        {
            try
            {
                if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction()))
                {
                    int rawlevel = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 100);
                    // Converts to a percentage: level 30 on scale 60 gives 50. A scale of 0 throws
                    // ArithmeticException, which the catch below logs.
                    int level = rawlevel * 100 / scale;
                    int state = intent.getIntExtra("status", -1);
                    // Status 2 and 5 are BatteryManager's charging and full values; any other
                    // status, including the missing-value -1, clears charging.
                    if ((state == 2) || (state == 5))
                        PhotoBackupTipHelper.charging = true;
                    else
                        PhotoBackupTipHelper.charging = false;
                    if (level < 50)
                        PhotoBackupTipHelper.lowBattery2 = true;
                }
            }
            catch (Exception e)
            {
                QZLog.e("PhotoBackupTips", "BatteryReceiver exception", e);
            }
        }
    }

    public static class TipsResult
    {
        public boolean tipShown = false;
        public int tipCount = 0;
        public LocalImageInfo image = null;

        public TipsResult()
        {
            Zygote.class.getName();
        }

        public boolean equals(Object object)
        {
            if ((object instanceof TipsResult))
            {
                TipsResult ins = (TipsResult)object;
                // image is left out, so two results are equal when their shown state and count
                // match.
                return (this.tipShown == ins.tipShown) && (this.tipCount == ins.tipCount);
            }
            return false;
        }
        public String toString()
        {
            return "tips:" + this.tipShown + " tipcount:" + this.tipCount + " image:" + (this.image == null ? "null" : this.image.getPath());
        }
    }
}
