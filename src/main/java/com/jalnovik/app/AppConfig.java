/*
 * Holds process-wide app settings in static fields that init fills from the loader context, the
 * package flags and the version info. Until init runs, each getter returns its field's default,
 * such as the channel "HDBM_T" and false flags. init reads the channel before it derives the three
 * channel flags. It also copies the package's debuggable bit into DebugConfig and into the
 * component-level debug config. The debuggable flag is separate and only setDebuggable changes it.
 */
package com.jalnovik.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jalnovik.appData;
import com.jalnovik.component.loader.LoaderContext;
import com.tencent.wns.util.AppUtil;

import dalvik.system.Zygote;

public class AppConfig {
    /**
     * Set only through setDebuggable; init neither reads nor writes it, so it is not tied to the
     * package flag.
     */
    private static boolean debuggable = false;
    private static String channelVerType="HDBM_T";
    private static boolean cVersion = false;
    private static boolean ssAppOrAzm = false;
    private static boolean ymxsdApp = false;
    private static boolean internalFlag = false;

    public static String versionTag = "";
    
    private static String releaseVersion = "";

    /**
     * Copied from appData.appIdInt when this class is first initialized.
     */
    public static final int appDataId = appData.appIdInt;

    public AppConfig() {
        Zygote.class.getName();
    }
    
    public static void init(Application application) {
        // Must come first, because the three flags below are all derived from the loaded channel
        // string, and endsWith needs that string to be non-null.
        loadChannelVerType();
        ymxsdApp = "YMXSD_A".equals(AppConfig.getChannelVerType());
        // ymxsdApp is computed first because it feeds into this flag. For "YMXSD_A" both become
        // true and cVersion stays false; "AZM_A" sets only this one.
        ssAppOrAzm = "SSAPP_A".equals(AppConfig.getChannelVerType()) || "AZM_A".equals(AppConfig.getChannelVerType()) || ymxsdApp;
        cVersion = AppConfig.getChannelVerType().endsWith("_C");
        
        ApplicationInfo ai = AppUtil.getAppInfoWithFlags(Qzone.getContext(), PackageManager.GET_META_DATA);
        // When the lookup returns null, packageDebuggable keeps whatever value it already had, and
        // the three copies below take that value.
        if (ai != null) {
            DebugConfig.packageDebuggable = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            
        }
        DebugConfig.debugLogEnabled = DebugConfig.packageDebuggable;
        DebugConfig.debugTraceEnabled = DebugConfig.packageDebuggable;
        DebugConfig.debugCheckEnabled = DebugConfig.packageDebuggable;
        // Passes debugLogEnabled, which was just set equal to packageDebuggable, so both configs
        // agree.
        com.tencent.component.debug.DebugConfig.setPackageDebuggable(DebugConfig.debugLogEnabled);
        
        
        // The three parts are joined with no separator.
        versionTag = Qzone.getVersionBase() + Qzone.getVersionCode() + Qzone.getQua();
        
        releaseVersion = LoaderContext.getReleaseVersion();
    }
    
    private static void loadChannelVerType() {
    	channelVerType = LoaderContext.channelId_vertype;
    }

    public static String getChannelVerType() {
    	return channelVerType;
    }

    public static boolean getDebuggable() {
        return debuggable;
    }
    
    public static void setDebuggable(boolean enable) {
        debuggable = enable;
    }

    public static boolean getCVersion() {
    	return cVersion;
    }
    
    public static boolean getSsAppOrAzm() {
    	return ssAppOrAzm;
    }

    public static boolean getInternalFlag() {
		return internalFlag;
	}
    
    public static String getReleaseVersion() {
		return releaseVersion;
	}
}
