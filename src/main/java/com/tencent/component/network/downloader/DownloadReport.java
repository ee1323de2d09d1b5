package com.tencent.component.network.downloader;

import org.apache.support.http.HttpResponse;

/**
 * Facts of one download attempt, handed to the report handler and kept on the result.
 */
public class DownloadReport {
    public int id;
    public String url;
    public String domain;
    public String refer;
    public long startTime;
    public long endTime;
    public int currAttempCount;
    public String strategyInfo;
    public long fileSize;
    public long fileRealSize;
    public HttpResponse response;
    public int httpStatus;
    public Throwable exception;
    public String dns;
    public String remoteAddress;
    public String localAddress;
    public String clientip;
    public long totaltime;
    public long t_wait;
    public long t_prepare;
    public long t_conn;
    public long t_recvrsp;
    public long t_recvdata;
    public long t_process;
    public int concurrent;
}
