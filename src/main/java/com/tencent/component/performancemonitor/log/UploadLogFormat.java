package com.tencent.component.performancemonitor.log;

import android.os.Build;

import com.tencent.component.performancemonitor.PerformanceMonitorEnv;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/** Text of one slow main-looper message record, headed by the device and app state. */
public class UploadLogFormat {
    private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

    private final StringBuilder sb = new StringBuilder();

    public UploadLogFormat() {
        PerformanceMonitorEnv env = PerformanceMonitorEnv.g();
        sb.append("qua:").append(env.getQUA()).append("\r\n")
                .append("model:").append(Build.MODEL).append(" os:").append(Build.VERSION.SDK_INT).append("\r\n")
                .append("uin:").append(env.getUin()).append(" process:").append(env.getProcessName()).append("\r\n")
                .append("network:").append(env.getNetworkType()).append(" cores:").append(env.getCPUCores())
                .append(" memory:").append(env.getFreeMemory()).append('/').append(env.getTotalMemory()).append("M\r\n");
    }

    public void appendMainThreaadTimeCost(long wallStart, long wallEnd, long cpuStart, long cpuEnd) {
        sb.append("time:").append(TIME_FORMATTER.format(wallStart)).append(" - ").append(TIME_FORMATTER.format(wallEnd))
                .append(" cost:").append(wallEnd - wallStart).append("ms cpu:").append(cpuEnd - cpuStart).append("ms\r\n");
    }

    public void appendCPUbusyFlag(boolean busy) {
        sb.append("cpu busy:").append(busy).append("\r\n");
    }

    public void appendRencentCPURate(String rates) {
        sb.append("recent cpu:\r\n").append(rates);
    }

    public void appendMainThreaadStack(ArrayList<String> stacks) {
        sb.append("main thread stack:\r\n");
        for (String s : stacks) {
            sb.append(s).append("\r\n");
        }
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
