package com.tencent.component;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.net.InetAddress;

/**
 * The host environment of the component library. The app supplies one implementation through
 * {@link #init(Application, Ext)}; library code reads it back through {@link #g()}.
 */
public abstract class Ext {

    private static volatile Application sApplication;
    private static volatile Ext sInstance;

    public static void init(Application application, Ext ext) {
        sApplication = application;
        sInstance = ext;
        ext.init();
    }

    public static Ext g() {
        return sInstance;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public abstract void init();

    public abstract Context getAppContext();

    public abstract long getCurUin();

    public abstract String getQUA();

    public abstract String getDeviceInfo();

    public abstract String getPackageNameForResource();

    public abstract String getPackageName();

    public abstract String getVersionName();

    public abstract String getBuilderNumber();

    public abstract boolean getCurrentLoadingImgStatus();

    public abstract float getDensity();

    public abstract int getScreenHeight();

    public abstract int getScreenWidth();

    public abstract String getPicPathFromContentURI(Uri uri);

    public abstract void reportToMM(String tag, int code, String message);

    public abstract void reportToMM(String url, int percent, String uin, boolean isError);

    public abstract boolean isSafeMode();

    public abstract boolean enableBitmapNativeAlloc();

    public abstract BitmapFactory.Options getOptions();

    public abstract boolean packLogs(long maxSize, File dir, File out);

    public abstract boolean loadLibrary(String libName);

    public abstract boolean isAvailable();

    public abstract boolean isWap();

    public abstract boolean isMobile();

    public abstract boolean is2G();

    public abstract boolean is3G();

    public abstract boolean isWifi();

    public abstract boolean isEthernet();

    public abstract InetAddress[] getBetterHostByName(String hostname, long timeout);

    public abstract String readOperator();

    public abstract boolean fontInterceptorOnInterceptSetTextSize(View view, float size);

    public abstract void showAlertDialog(Context context, String title, String subTitle, String positiveBtn,
            DialogInterface.OnClickListener positiveListener, String negativeBtn,
            DialogInterface.OnClickListener negativeListener);
}
