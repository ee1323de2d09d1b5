/*
 * Supplies the performance monitor library with its environment: identity values, device facts,
 * the network type and tuning values from the config store. Each getter passes straight through to
 * a static helper or a config lookup. Nothing is cached, so every result reflects the device and
 * config at the moment of the call.
 */
package com.jalnovik.component.env4lib;

import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.component.preference.QzoneConfig;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.util.FileUtils;
import com.tencent.component.Ext;
import com.tencent.component.performancemonitor.PerformanceMonitorEnv;
import com.tencent.component.utils.PerformanceUtil;
import com.tencent.component.utils.ProcessUtils;

import dalvik.system.Zygote;

import java.io.File;

public class PerformanceMonitorEnvImpl extends PerformanceMonitorEnv
{

    public PerformanceMonitorEnvImpl()
    {
        Zygote.class.getName();
    }

    @Override
    public String getQUA()
    {
        return Qzone.getQua();
    }

    @Override
    public long getUin()
    {
        return QzoneApi.getUin();
    }

    @Override
    public long getAppID()
    {
        // The reported app id is the constant 1, whatever the user or process.
        return 1;
    }

    @Override
    public String getReportHost()
    {
        return QzoneConfig.getReportHost();
    }

    @Override
    public int getCPUCores()
    {
        return PerformanceUtil.getNumCores();
    }

    /**
     * Maps the current network type to a short label. A null state, or any type other than wifi,
     * 4G, 3G or 2G, gives "unknown", so the empty starting value is always replaced.
     */
    @Override
    public String getNetworkType()
    {
        final NetworkState state = NetworkDash.getCurrState();
        String networkType = "";
        if (state == null) {
            networkType = "unknown";
        } else {
            switch (state.getType()) {
                case WIFI:
                    networkType = "wifi";
                    break;
                case MOBILE_4G:
                    networkType = "4G";
                    break;
                case MOBILE_3G:
                    networkType = "3G";
                    break;
                case MOBILE_2G:
                    networkType = "2G";
                    break;
                default:
                    networkType = "unknown";
                    break;
            }
        }
        return networkType;
    }

    /**
     * Shifting right by 20 divides by 2^20 and drops the remainder, so 3221225472 becomes 3072;
     * getTotalMemory below converts the same way.
     */
    @Override
    public long getFreeMemory()
    {
        // available memory in MB
        return (PerformanceUtil.getAvailMemory()) >> 20;
    }

    @Override
    public long getTotalMemory()
    {
        // total memory in MB
        return (PerformanceUtil.getTotalMemory()) >> 20;
    }

    @Override
    public String getProcessName()
    {
        return ProcessUtils.myProcessName(Ext.getContext());
    }

    public int getConfigRate() {

        return QzoneConfig.getInstance().getConfig("PerformanceMonitor", "Rate", 10);
    }

    public int getConfigDuration() {

        return QzoneConfig.getInstance().getConfig("PerformanceMonitor", "Duration", 48);
    }

    public int getConfigInterval() {

        return QzoneConfig.getInstance().getConfig("PerformanceMonitor", "Interval", 3*1000);
    }

    @Override
    public boolean isMainProcess() {
        return ProcessUtils.isMainProcess(Ext.getContext());
    }

    /**
     * Hard-wired to false, whatever the config or process.
     */
    public boolean isNeedMonitor() {
        return false;
    }

    @Override
    public boolean zipLogFile(File[] srcfiles, File zipfile) {
        return FileUtils.zip(srcfiles, zipfile);
    }

    @Override
    public String getLogPath() {
        return "/tencent/qzone/performance/log";
    }


}
