/*
 * Decides which monitoring features may run on the current device. It caches whether the VM is ART
 * and combines that with the CPU ABI, os.arch, brand, model, SDK level, a YunOS property and a
 * framework file to gate three features: hooking, drop-frame hooking and file-IO monitoring. It
 * also checks error codes against a fixed exclusion list and offers minimum-SDK tests. The two
 * static fields start empty and are filled on the first isRuntimeART call, so read them only
 * through that method.
 */
package com.tencent.magnifiersdk.tools;

import android.os.Build;
import android.text.TextUtils;

import dalvik.system.Zygote;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public final class VersionUtils {
	/**
	 * Stays null until isRuntimeART runs, and serves as the marker that sIsART has been computed.
	 */
	private static String sVmVersion;
	private static boolean sIsART;
	public VersionUtils(){
		Zygote.class.getName();
	}
	/**
	 * Codes for which inQcloudList returns false. contains compares boxed Integers with equals, so
	 * 21 gives false and 22 gives true.
	 */
	private static final Integer[] NotQcloudList = {
		1, 
		6, 
		71,
		21, 
		1024, 	
	};
	public static boolean inQcloudList(int errorCode){
		return !Arrays.asList(NotQcloudList).contains(errorCode);
	}
	
	public static boolean inHprofBlackList(){	
		return isRuntimeART();
	}
	
	/**
	 * A VM version starting with "2" counts as ART, so "2.1.0" gives true and "1.6.0" gives false.
	 * If the property is null, sVmVersion stays null, the lookup repeats on every call, and the
	 * result is false.
	 */
	public static boolean isRuntimeART(){
		if(sVmVersion == null){
			sVmVersion = System.getProperty("java.vm.version");
			sIsART = (sVmVersion != null && sVmVersion.startsWith("2"));
		}
		return sIsART;
	}
	
	/**
	 * Returns true only for a 32-bit, non-x86 armeabi ABI on Dalvik. It also rejects any ABI or
	 * arch containing "v5", the asus brand, YunOS, devices that have
	 * /system/framework/core.jar.jex, and SDK levels outside 15 to 19.
	 */
	public static boolean checkHookCompatibility() {
		boolean artVersion = isRuntimeART();
		boolean isarmv5 = android.os.Build.CPU_ABI.toLowerCase(Locale.US).startsWith("armeabi");
		String arch = System.getProperty("os.arch");
		boolean isnotx86 = !(arch.toLowerCase(Locale.US).contains("x86") || arch.toLowerCase(Locale.US).contains("i386") || arch.toLowerCase(Locale.US).contains("i686") || arch.toLowerCase(Locale.US).contains("i586") || arch.toLowerCase(Locale.US).contains("i486"));
		boolean is64Bit = (arch.toLowerCase(Locale.US).contains("64") || android.os.Build.CPU_ABI.toLowerCase(Locale.US).contains("64"));
		boolean isarmv5s = (android.os.Build.CPU_ABI.toLowerCase(Locale.US).contains("v5") || arch.toLowerCase(Locale.US).contains("v5"));
		// The brand comparison is case-sensitive, so only a brand of exactly "asus" is excluded.
		isarmv5 = isarmv5 && !Build.BRAND.equals("asus");
		boolean isyunos = !TextUtils.isEmpty(System.getProperty("ro.yunos.version"));
		File file = new File("/system/framework/core.jar.jex");
		boolean isvivoframework = file.exists();
		boolean androidsdk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
		return !isarmv5s && !is64Bit && !artVersion && isarmv5 && isnotx86 && !isyunos && !isvivoframework && androidsdk;
	}
	
	/**
	 * This is looser than checkHookCompatibility: it has no x86, 64-bit or "v5" test, and its SDK
	 * range starts at JELLY_BEAN (16) and ends at KITKAT (19).
	 */
	public static boolean checkDropFrameMonitorHookCompatibility() {
		boolean artVersion = isRuntimeART();	
		boolean isarmv5 = android.os.Build.CPU_ABI.toLowerCase(Locale.US).startsWith("armeabi");
		isarmv5 = isarmv5 && !Build.BRAND.equals("asus");
		boolean isyunos = !TextUtils.isEmpty(System.getProperty("ro.yunos.version"));
		File file = new File("/system/framework/core.jar.jex");
		boolean isvivoframework = file.exists();
		boolean androidsdk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
		return !artVersion && isarmv5 && !isyunos && !isvivoframework && androidsdk;
	}
	
	/**
	 * Unlike the hook checks, this one allows ART and any SDK up to LOLLIPOP_MR1 (22). MX4 and "MX
	 * 4" models are rejected only when they run on ART.
	 */
	public static boolean checkFileIOCompatibility() {
		boolean isarmv5 = android.os.Build.CPU_ABI.toLowerCase(Locale.US).startsWith("armeabi");
		isarmv5 = isarmv5 && !Build.BRAND.equals("asus");
		String arch = System.getProperty("os.arch");
		boolean is64Bit = (arch.toLowerCase(Locale.US).contains("64") || android.os.Build.CPU_ABI.toLowerCase(Locale.US).contains("64"));
		boolean isarmv5s = (android.os.Build.CPU_ABI.toLowerCase(Locale.US).contains("v5") || arch.toLowerCase(Locale.US).contains("v5"));
		boolean blackListModel1 = (Build.MODEL.contains("MX4") || Build.MODEL.contains("MX 4"));
		blackListModel1 = blackListModel1 && isRuntimeART();
		return !blackListModel1 && !isarmv5s && !is64Bit && isarmv5 && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1);
	}
	
	public static boolean isECLAIR_MR1() {
		return Build.VERSION.SDK_INT >= 7;
	}

	public static boolean isrFroyo() {
		return Build.VERSION.SDK_INT >= 8;
	}

	public static boolean isGingerBread() {
		return Build.VERSION.SDK_INT >= 9;
	}

	public static boolean isIceScreamSandwich() {
		return Build.VERSION.SDK_INT >= 14;
	}

	public static boolean isHoneycomb() {
		return Build.VERSION.SDK_INT >= 11;
	}

	public static boolean isHoneycombMR2() {
		return Build.VERSION.SDK_INT >= 13;
	}

	public static boolean isJellyBean() {
		return Build.VERSION.SDK_INT >= 16;
	}
	
	public static boolean isKITKAT() {
		return Build.VERSION.SDK_INT >= 19;
	}
}
