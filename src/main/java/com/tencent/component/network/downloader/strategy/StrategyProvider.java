package com.tencent.component.network.downloader.strategy;

/**
 * Strategies the app installs for code that has no downloader at hand (IP racing).
 */
public class StrategyProvider {
    public static volatile IPConfigStrategy directIPConfigStrategy;
    public static volatile IPConfigStrategy backupIPConfigStrategy;
    public static volatile PortConfigStrategy portConfigStrategy;
}
