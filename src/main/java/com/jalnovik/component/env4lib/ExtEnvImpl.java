/*
 * Supplies the Ext environment hooks used by library code by forwarding each call to the app's own
 * services: login, version and package data, network state, DNS, logging, reporting, config and
 * dialogs. init writes screen size and density into QzoneConstant once, and the density and screen
 * getters read those values back, so init must run before them. Most other methods are one-line
 * delegations with no state of their own. The only field caches a config value for bitmap
 * decoding.
 */
package com.jalnovik.component.env4lib;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.syteria.proxy.feedcomponent.FeedGlobalEnv;
import com.syteria.proxy.feedcomponent.text.CellTextView;
import com.syteria.util.Envi;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneConstant;
import com.jalnovik.app.RuntimeStatus;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.MMSystemReporter;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.module.global.QZoneSafeMode;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.utils.ImageUtil;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.base.os.Device;
import com.tencent.base.os.Native;
import com.tencent.base.os.dns.DnsMain;
import com.tencent.component.Ext;
import com.tencent.component.media.utils.BitmapUtils;
import com.tencent.wns.client.WnsClientLog;
import com.tencent.wns.config.ExtraConfig;

import dalvik.system.Zygote;

import java.io.File;
import java.net.InetAddress;

public final class ExtEnvImpl extends Ext {

    public ExtEnvImpl()
    {
        Zygote.class.getName();
    }

    @Override
    public void init()
    {
        // The static initialized flag on QzoneConstant makes this body run once per process, even
        // if init is called on several instances.
        if (!QzoneConstant.initialized)
        {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // Density is stored as the image scale, which getDensity returns later.
            QzoneConstant.imageScale = dm.density;
            int w = dm.widthPixels;
            int h = dm.heightPixels;

            // 长宽，哪个小，就使用它做宽。
            if (w < h)
            {
                // Example: a 1080x1920 portrait screen and the same device at 1920x1080 both give
                // max width 1080 and max height 1920, so the stored values do not depend on
                // orientation.
                QzoneConstant.imageMaxWidth = w;
                QzoneConstant.imageMaxHeight = h;
            }
            else
            {
                QzoneConstant.imageMaxWidth = h;
                QzoneConstant.imageMaxHeight = w;
            }

            QzoneConstant.initialized = true;
        }
    }

    @Override
    public Context getAppContext()
    {
        return Qzone.getContext();
    }

    @Override
    public long getCurUin()
    {
        return LoginManager.getInstance().getUin();
    }

    @Override
    public String getQUA()
    {
        return Qzone.getQua();
    }

    @Override
    public String getDeviceInfo()
    {
        return Envi.app().devInfo();
    }

    @Override
    public String getPackageNameForResource()
    {
        return Qzone.getBasePackage();
    }

    @Override
    public String getPackageName(){
        return Qzone.getPackageName();
    }

    @Override
    public String getVersionName()
    {
        return Qzone.getVersionBase();
    }

    @Override
    public String getBuilderNumber()
    {
        return Qzone.getVersionPatch();
    }

    @Override
    public boolean getCurrentLoadingImgStatus()
    {
        // Image loading is reported as active exactly when the runtime status says the network is
        // available.
        return RuntimeStatus.isNetworkAvailable();
    }

    @Override
    public float getDensity()
    {
        return QzoneConstant.imageScale;
    }

    @Override
    public int getScreenHeight()
    {
        // Returns the larger dimension captured by init, not the height in the current
        // orientation.
        return QzoneConstant.imageMaxHeight;
    }

    @Override
    public int getScreenWidth()
    {
        // Returns the smaller dimension captured by init.
        return QzoneConstant.imageMaxWidth;
    }

    @Override
    public String getPicPathFromContentURI(Uri uri)
    {
        return ImageUtil.getPicPathFromContentUri(Qzone.getContext(), uri);
    }

    @Override
    public void reportToMM(String tag, int code, String message)
    {
        // This tag, code and message overload goes to the system reporter; the url and percent
        // overload further down goes to the browser service instead.
        MMSystemReporter.report(tag, code, message);
    }

    @Override
    public boolean isSafeMode()
    {
        return QZoneSafeMode.getInstance().isFallbackMode();
    }

    // -1 until read from config; only -1 or 1 enable native allocation
    private int nativeAllocMode = -1;
    @Override
	public boolean enableBitmapNativeAlloc() {
		if(nativeAllocMode == -1){
			// The config is read only while the cached value is -1. A stored -1, or a missing key
			// with its default of -1, is read again on every call, while any other value is kept.
			// Example: a config value of 0 is cached, and every later call returns false without
			// another read.
			nativeAllocMode = QzoneConfig.getInstance().getConfig("QZoneSetting", "DecodeInNativeAlloc", -1);
		}
		if(nativeAllocMode != -1 && nativeAllocMode != 1)
			return false;
		return true;
	}

    @Override
    public BitmapFactory.Options getOptions() {
        return BitmapUtils.getOptions();
    }

    @Override
    public boolean packLogs(long maxSize, File dir, File out)
    {
        return WnsClientLog.packLogs(maxSize, dir, out);
    }

    @Override
    public void reportToMM(String url, int percent, String uin, boolean isError)
    {
        // Page progress or error for a url, forwarded to the browser proxy's service interface.
        QzoneBrowserProxy.INSTANCE.getServiceInterface().report(url, percent, uin, isError);
    }

    @Override
    public boolean loadLibrary(String libName)
    {
        return Native.loadLibrary(libName);
    }

    @Override
    public boolean isAvailable()
    {
        return Device.Network.isAvailable();
    }

    @Override
    public boolean isWap()
    {
        return Device.Network.isWap();
    }

    @Override
    public boolean isMobile()
    {
        return Device.Network.isMobile();
    }

    @Override
    public boolean is2G()
    {
        return Device.Network.is2G();
    }

    @Override
    public boolean is3G()
    {
        return Device.Network.is3G();
    }

    @Override
    public boolean isWifi()
    {
        return Device.Network.isWifi();
    }

    @Override
    public boolean isEthernet()
    {
        return Device.Network.isEthernet();
    }

    @Override
    public InetAddress[] getBetterHostByName(String hostname, long timeout)
    {
        return DnsMain.getBetterHostByName(hostname, timeout);
    }

    @Override
    public String readOperator()
    {
        return ExtraConfig.readOperator();
    }

    @Override
    public boolean fontInterceptorOnInterceptSetTextSize(View view, float size)
    {
        // A plain TextView takes the size unchanged, while a CellTextView first has it passed
        // through the feed environment's adjustTextSize. Returning true tells the caller the size
        // was applied.
        if (view instanceof TextView)
        {
            ((TextView)view).setTextSize(size);
            return true;
        }
        else if (view instanceof CellTextView)
        {
            ((CellTextView)view).setTextSize(FeedGlobalEnv.getInstance().adjustTextSize(size));
            return true;
        }
        // Any other view is left untouched, and false lets the caller handle it.
        return false;
    }

    @Override
    public void showAlertDialog(Context context, String title, String subTitle, String positiveBtn,
            DialogInterface.OnClickListener positiveListener, String negativeBtn, DialogInterface.OnClickListener negativeListener)
    {
        // The title and subTitle are both shown.
        QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(context);
        // A new dialog is built and shown on every call, with the caller's labels and listeners
        // passed to the buttons as given.
        builder.setTitle(title);
        builder.setMessage(subTitle);
        builder.setPositiveButton(positiveBtn, positiveListener);
        builder.setNegativeButton(negativeBtn, negativeListener);
        builder.create().show();
    }
    
}
