/*
 * Reads hardware figures for the device: the core count, the maximum clock of the first core,
 * total and available RAM, and a memory tier. The core count, clock and total memory are read from
 * sysfs or /proc. Each is kept in a static field where zero means not yet read, and later calls
 * return the kept value. Available memory and the memory tier are asked of ActivityManager on
 * every call, through the app Context from Ext. getPerformanceDetail calls the three cached
 * readers in turn and joins their results into one line of text.
 */
package com.tencent.component.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.component.Ext;

import dalvik.system.Zygote;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class PerformanceUtil {

    private static final String TAG = "PerformanceUtil";

    /**
     * These fields cache results. Zero means not yet computed, so any reading that comes out as
     * zero is tried again on the next call.
     */
    private static int sCoreNum = 0;
    // 计算设备性能
    private static long sCpuFrequence = 0;
    private static long sTotalMemo = 0;

    /**
     * These are the tiers that getMemoryClassLevel returns. A smaller value means a larger per-app
     * heap limit.
     */
    public static final int MEMORY_LEVEL_HIGH = 0;
    public static final int MEMORY_LEVEL_NORMAL = 1;
    public static final int MEMORY_LEVEL_LOW = 2;

    public PerformanceUtil() {
        Zygote.class.getName();
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, or 1 if failed to get result
     */
    public static int getNumCores() {
        // A count of zero is not cached, so the directory is listed again on the next call.
        if (sCoreNum == 0) {
            // Private Class to display only CPU devices in the directory
            // listing
            class CpuFilter implements FileFilter {
                CpuFilter() {
                    Zygote.class.getName();
                }

                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by a single digit
                    // number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            try {
                // Get directory containing CPU info
                File dir = new File("/sys/devices/system/cpu/");
                // Filter to only list the devices we care about
                File[] files = dir.listFiles(new CpuFilter());
                // listFiles returns null when the directory cannot be read. files.length then
                // throws, and the catch falls back to one core. Only names made of cpu and one
                // digit are counted; for example, cpu0 to cpu7 gives 8.
                sCoreNum = files.length;
            } catch (Exception e) {
                //Print exception
                LogUtil.e(TAG, "getNumCores exception occured,e= " + e.toString());
                //Default to return 1 core
                sCoreNum = 1;
            }
        }
        return sCoreNum;
    }

    public static long getCpuFrequence() {
        // Only a number read from the file is cached. An empty line leaves the field at 0 and
        // returns 0. A failure returns -1 without storing it. In both cases the file is read again
        // on the next call.
        if (sCpuFrequence == 0) {
            File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file) {
                    {
                        Zygote.class.getName();
                    }
                }));
                String line = reader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    // The file holds one integer on its first line. A non-numeric line throws
                    // NumberFormatException, and the Throwable catch turns that into -1.
                    sCpuFrequence = Long.parseLong(line);
                }
                return sCpuFrequence;
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            return sCpuFrequence;
        }
    }


    /**
     * 获取可用RAM内存值（非总内存值）
     *
     * @return byte-单位
     */
    public static long getAvailMemory() {
        // 获取android当前可用内存大小
        Context context = Ext.g().getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is given in bytes. It is read afresh on each call with no caching, since free
        // memory changes over time.
        return mi.availMem;
    }

    /**
     * 获取总的RAM内存值(从/proc/meminfo的MemTotal获取)
     *
     * @return byte-单位
     */
    public static long getTotalMemory() {
        if (sTotalMemo == 0) {
            FileReader fr = null;
            BufferedReader reader = null;
            // -1 marks failure. It is stored in sTotalMemo below, and because it is nonzero, every
            // later call returns it without reading the file again.
            long initial_memory = -1;
            try {
                fr = new FileReader("/proc/meminfo");
                reader = new BufferedReader(fr, 8192);
                String line = reader.readLine();
                if (line != null) {
                    // The first meminfo line is split on whitespace. For example, "MemTotal:
                    // 935644 kB" gives MemTotal:, 935644 and kB. Index 1 is in kB, and 935644
                    // times 1024 gives 958099456 bytes.
                    String[] temp = line.split("\\s+");
                    // e.g. MemTotal:         935644 kB
                    initial_memory = Long.valueOf(temp[1]) * 1024;
                }
                // 关闭文件
                reader.close();
            } catch (Exception e) {
                //Print exception
                LogUtil.e(TAG, "getTotalMemory Exception occured,e= " + e.toString());
            } finally {
                // fr is closed here as well. This covers the case where an exception skipped
                // reader.close() in the try.
                try {
                    //Close FileReader
                    if (null != fr) {
                        fr.close();
                    }
                } catch (IOException e) {
                    //Print exception
                    LogUtil.e(TAG, "close localFileReader Exception occured,e= " + e.toString());
                }
            }
            sTotalMemo = initial_memory;
        }

        return sTotalMemo;
    }

    public static int getMemoryClassLevel() {
        Context context = Ext.g().getAppContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int code = manager.getMemoryClass();

        int result = MEMORY_LEVEL_HIGH;

        // getMemoryClass gives the per-app heap limit in megabytes. A value of 32 gives LOW, 40
        // gives NORMAL, and 48 or more gives HIGH.
        if (code < 36) {
            result = MEMORY_LEVEL_LOW;
        } else if (code < 42) {
            result = MEMORY_LEVEL_NORMAL;
        } else {
            result = MEMORY_LEVEL_HIGH;
        }

        return result;
    }

    /**
     * Any of the readers may put -1 into the text when its file cannot be read. The first call
     * here also fills the three caches.
     */
    public static String getPerformanceDetail() {
        StringBuilder builder = new StringBuilder();
        builder.append("此设备性能信息：");
        builder.append("Cpu频率 ").append(getCpuFrequence());
        builder.append(" Cpu核数 ").append(getNumCores());
        builder.append(" 总内存大小 ").append(getTotalMemory());
        return builder.toString();
    }
}
