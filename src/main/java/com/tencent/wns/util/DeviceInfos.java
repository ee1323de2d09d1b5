/*
 * Builds an ampersand-separated key=value string describing the device, caching the part that
 * rarely changes and rebuilding the runtime part on every call. The eagerly created singleton
 * registers itself as a network listener at construction, and each network change regenerates the
 * cache so the n= field follows the current connection. Extra values come from two sources, a
 * string persisted through Option and an in-memory map. getRuntimeDeviceinfos() appends both,
 * followed by the foreground state.
 */
package com.tencent.wns.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.base.Global;
import com.tencent.base.os.PropertyUtils;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkStateListener;
import com.tencent.base.os.info.NetworkType;
import com.tencent.base.os.info.StorageDash;
import com.tencent.base.util.StrUtils;
import com.tencent.component.utils.PerformanceUtil;
import com.tencent.wns.data.Option;
import com.tencent.wns.debug.WnsTracer;
import com.tencent.wns.service.WnsGlobal;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfos implements NetworkStateListener {
	private final static String TAG = "DeviceInfos";
	private static DeviceInfos deviceInfos = new DeviceInfos();
	public static synchronized DeviceInfos getInstance() {
		return deviceInfos;
	}
	private DeviceInfos() {
		Zygote.class.getName();
		NetworkDash.addListener(this);
	}

	/**
	 * Cached static part, ending in '&'; a full rebuild sets it, and calls with refresh false
	 * reuse it.
	 */
	private String mSimpleDeviceInfo = null;
	
	public synchronized String getSimpleDeviceInfos(boolean refresh) {

		// A rebuild happens on refresh or when nothing is cached yet; otherwise the cached part is
		// returned with a freshly built runtime part and a closing '&'.
		boolean genDeviceInfo = refresh || TextUtils.isEmpty(mSimpleDeviceInfo);
		if (!genDeviceInfo) {
			// 如果不更新簡單信息，只更新動態信息
			return mSimpleDeviceInfo+getRuntimeDeviceinfos()+"&";
		}
		Context context = Global.getContext();
		// Without a context no rebuild is possible, so the current cache is returned as it stands,
		// together with the runtime part.
		if (context == null) {
			return mSimpleDeviceInfo+getRuntimeDeviceinfos()+"&";
		}	
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); //获取窗口管理器
		final TelephonyManager tm = (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);

		int lenScreenPixelX = 0;
		int lenScreenPixelY = 0;
		float dentiy = 0;
		DisplayMetrics metrics = new DisplayMetrics();

		// Screen size and density stay 0 when no window manager or display is available.
		if(wm != null && wm.getDefaultDisplay() != null){
			wm.getDefaultDisplay().getMetrics(metrics);
			lenScreenPixelX = metrics.widthPixels;
			lenScreenPixelY = metrics.heightPixels;
			dentiy = metrics.density;//屏幕密度（0.75/1.0/1.5）
		}

		StringBuilder deviceinfos = new StringBuilder();
		// Any exception while reading an identifier, including one from a null TelephonyManager,
		// is caught, and the field is written as N/A.
		try {
			deviceinfos.append("i=").append(tm.getDeviceId()).append('&');
		} catch (Exception e) {

			deviceinfos.append("i=").append("N/A").append('&');
		}
		try {
			deviceinfos.append("imsi=").append(tm.getSubscriberId()).append('&');
		} catch (Exception e) {

			deviceinfos.append("imsi=").append("N/A").append('&');
		}

		deviceinfos.append("m=").append(android.os.Build.MODEL).append('&');
		deviceinfos.append("o=").append(android.os.Build.VERSION.RELEASE).append('&');
		deviceinfos.append("a=").append(android.os.Build.VERSION.SDK_INT).append('&');

		String szNetType = null;
		NetworkType nState = NetworkDash.getCurrState().getType();
		// Any network type other than the five listed, including none, is reported as wan.
		switch (nState){
			case WIFI:
				szNetType = "wifi";
				break;
			case MOBILE_2G:
				szNetType = "2g";
				break;
			case MOBILE_3G:
				szNetType = "3g";
				break;
            case MOBILE_4G:
                szNetType = "4g";
                break;
			case ETHERNET:
				szNetType = "ethernet";
				break;
			default:
				szNetType = "wan";
		}
		deviceinfos.append("n=").append(szNetType).append('&');

		deviceinfos.append("sc=").append(StorageDash.hasExternal()?1:0).append('&');
		deviceinfos.append("sd=").append("0").append('&');
		deviceinfos.append("p=").append(lenScreenPixelX).append('*').append(lenScreenPixelY).append('&');
		deviceinfos.append("f=").append(android.os.Build.MANUFACTURER).append("&");
		deviceinfos.append("d=").append(dentiy).append("&"); //屏幕密度
		deviceinfos.append("pid=").append(Global.getContext().getPackageName()).append("&");//包名
		deviceinfos.append("aid=").append(getAndroidId()).append("&");//androidId

		deviceinfos.append("rom=").append(getRomInfo()).append("&")//rom情况
				.append("cc=").append(PerformanceUtil.getNumCores()).append("&")//cpu核心数
					.append("cf=").append(PerformanceUtil.getCpuFrequence()).append("&")//cpu主频
						.append("mm=").append(PerformanceUtil.getTotalMemory()).append("&");//总内存

		// The cache is taken before the runtime part is appended, so it holds only the static
		// fields.
		mSimpleDeviceInfo = deviceinfos.toString();

		
		deviceinfos.append(getRuntimeDeviceinfos()+"&");
		
		String sDeviceInfo=deviceinfos.toString();
		WnsTracer.autoTrace(4, TAG, "device="+sDeviceInfo, null);
		
		return sDeviceInfo;
	}

	private String getRuntimeDeviceinfos() {
		StringBuilder extraDeviceinfos = new StringBuilder();
		
		extraDeviceinfos.append(getExtraDeviceinfos());
		// appState is 0 in the foreground and 1 otherwise.
		extraDeviceinfos.append("&appState=").append(WnsGlobal.isForeground()?0:1);
		
		return extraDeviceinfos.toString();		
	}

	@Override
	public void onNetworkStateChanged(NetworkState oldstate, NetworkState state) {
		// Forces a rebuild; the returned string is discarded, because only the refreshed cache
		// matters here.
		getSimpleDeviceInfos(true);
	}

	// rom 版本信息获取
	private String getRomInfo() {
		String szRomInfo = PropertyUtils.get("ro.build.description", "", 1500);

		return getRomVersion(szRomInfo);
	}

	/**
	 * Splits the build description on runs of whitespace and joins the second and third tokens
	 * with a comma, so 'a b c d' gives 'b,c'. Empty input, or fewer than three tokens, gives ''.
	 */
	private String getRomVersion(String szRomInfo){
		String[] romInfo = null;
		String tmpValue = "";
		if(!StrUtils.isTextEmpty(szRomInfo)){
			romInfo = szRomInfo.split("\\s+");
			if(romInfo.length > 2){
				// 以系統android版本和内置ROM版本组合
				tmpValue = romInfo[1] + "," + romInfo[2];
			}
		}
		return tmpValue;
	}

	private static final String KEY_EXTRA_DEVICEINFOS = "extra_deviceinfos";
	
	private String getExtraDeviceinfos(){
		// A non-empty stored string gets a trailing '&', then each map entry is appended as
		// key=value&; when neither source has anything, the result is empty.
		String extraDeviceInfos = Option.getString(KEY_EXTRA_DEVICEINFOS, "") ;
		if (!TextUtils.isEmpty(extraDeviceInfos)) {
			extraDeviceInfos+="&";
		}
		for (Map.Entry<String,String> entry:extraKV.entrySet()) {
			extraDeviceInfos+=entry.getKey()+"="+entry.getValue()+"&";
		}
		
		return extraDeviceInfos;
		
	}
	public void setExtraDeviceinfos(String extraDeviceInfos) {
		Option.putString(KEY_EXTRA_DEVICEINFOS, extraDeviceInfos).commit();
	}
	
	/**
	 * Any Throwable, such as one from a missing context, is swallowed and '' is returned.
	 */
	public String getAndroidId() {
		String androidId = "";
		try {
			androidId = android.provider.Settings.System.getString(
					Global.getContext().getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		} catch (Throwable ex) {
			// 保险起见
		}
		return androidId;
	}

	/**
	 * Entries set here live in memory only and are lost with the process, unlike
	 * setExtraDeviceinfos(), which commits its value to Option.
	 */
	private Map<String,String> extraKV = new HashMap<String, String>();
	
	public void setExtraDeviceinfosMemKV(String key, String value) {
		extraKV.put(key, value);
	}
}
