package com.jalnovik.app.initialize.downloader;

/**
 * The backup IPs of a download domain, configured under PhotoDownload/BackupIP.
 */
public class BackupIPConfigStrategy extends DirectIPConfigStrategy {
    private static final BackupIPConfigStrategy instance = new BackupIPConfigStrategy();

    private BackupIPConfigStrategy() {
        super("BackupIP");
    }

    public static BackupIPConfigStrategy getInstance() {
        return instance;
    }
}
