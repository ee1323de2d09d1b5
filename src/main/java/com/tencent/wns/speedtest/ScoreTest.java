/*
 * Measures connection and echo round-trip times to a set of candidate servers, and switches the
 * stored recent TCP server for the current network to the fastest one when it is clearly faster.
 * start builds one WnsReportTestIpInfo per operator from the optimum IP list, adds the recently
 * used server, and hands a task to WnsThreadPool. That task calls testServer on each entry with a
 * fresh echo packet, compares the summed timings of the successful entries, may rewrite the stored
 * profile, and reports through statistic. testServer connects, writes the echo request, reads a
 * reply whose header starts with the WNS tag, and records timings and a result code into the entry
 * it was given. mUin, mRecentlyIP and mRencentlyPort are set in start and read later by the
 * background task.
 */
package com.tencent.wns.speedtest;

import com.tencent.base.data.Convert;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.IpInfo;
import com.tencent.wns.data.protocol.EchoRequest;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_SERVICE.WnsReportTestIpInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsSpeedLatencyInfo;
import com.tencent.wns.session.RecentlyServerData;
import com.tencent.wns.session.RecentlyServerDataBase;
import com.tencent.wns.session.ServerProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class ScoreTest {
    private static final String TAG = "ScoreTest";
    /**
     * Result codes stored with setRetCmd: zero means not yet known, negative values give the kind
     * of failure, and only HSCode_TCP_SUCC entries take part in choosing a server.
     */
    private static final short HSCode_UNKNOWN = 0;
    private static final short HSCode_TCP_SUCC = 1;
    private static final short HSCode_HTTP_SUCC = 2;
    private static final short HSCode_WriteError = -1001;
    private static final short HSCode_ReadError = -1002;
    private static final short HSCode_ConnTimeout = -1003;
    private static final short HSCode_NotHttp = -1004;
    private static final short HSCode_ErrContentLen = -1005;
    private static final short HSCode_HandleStreamErr = -1006;
    private static final short HSCode_UrlError = -1007;
    /**
     * Set by start; used as the uin of every echo request and in the statistic record.
     */
    private long mUin = 0;

    /**
     * Returns the key under which recent server data is stored for the active network: the APN
     * name on mobile, the Wi-Fi BSSID, or a fixed string for ethernet. Any other network type
     * yields null, so nothing is tested or saved.
     */
    private String getKey() {
        String key = null;
        if (NetworkDash.isMobile()){
            key = NetworkDash.getApnName();
        } else if (NetworkDash.isWifi()) {
            key = WifiDash.getBSSID();
        } else if (NetworkDash.isEthernet()) {
            key = "ethernet";
        } else {
            WnsLog.i(TAG, "Network(" + NetworkDash.getType()+ ") is unkown,so donot save recently IP");
        }
        if ("00:00:00:00:00:00".equals(key)){
            key = null;
        }
        return key;
    }

    /**
     * Besides being the connect timeout, this is added to testSpeedReqTimeOut to give the 50000 ms
     * starting bound for the best latency in the scoring task.
     */
    private long testSpeedConnTime = 30000;    //连接超时时间
    /**
     * Applied with setSoTimeout, so it limits each single read call, not the whole reply.
     */
    private long testSpeedReqTimeOut = 20000; //请求超时时间
    /**
     * Largest content length accepted from the reply header; anything bigger is rejected before
     * allocating.
     */
    private long maxPacketSize = 10 * 1024 *1024; // 10M
    /**
     * Reply header: a four-byte tag followed by the content length at offset WNS_HEAD_LENGTH.
     */
    private int HEADER_LENGTH = 8;
    private int WNS_HEAD_LENGTH = 4;
    /**
     * One counter is shared by the header and body loops. Example: a header read in one call
     * leaves three more body reads; the next read after those fails the test.
     */
    private int SOCKET_REWRITE_TIMES = 3; //单次数据读写最多尝试次数
    private int SOCKET_RECV_BUFFER = 1024 * 100; //TCP缓冲区
    private int SOCKET_SEND_BUFFER = 1024 * 100; //TCP缓冲区
    /**
     * Only builds the list and looks up the recent server on the caller's thread. Probing runs on
     * the pool, so start returns before any result exists.
     */
    public void start(long uin) {
        mUin = uin;
        final ArrayList<WnsReportTestIpInfo> listReportTestIpInfo = new ArrayList<WnsReportTestIpInfo>();
        List<IpInfo> ops = ConfigManager.getInstance().getIpInfoManager().getOptimumIPList();
        // One slot per operator value 0 to 3. Only the first IP of each operator in the optimum
        // list is tested, and operators of 4 or more are skipped.
        final boolean[] flags = new boolean[]{false, false, false, false}; //检查重复模块
        for (IpInfo info : ops) {
            if (info.operator < flags.length && !flags[info.operator]) {
                flags[info.operator] = true;
                WnsReportTestIpInfo wnsReportInfo = new WnsReportTestIpInfo();
                wnsReportInfo.setRetCmd(HSCode_UNKNOWN);
                wnsReportInfo.setIp(Convert.bytesToInt(Convert.strToIPv4(info.getIp())));
                wnsReportInfo.setPort((short) info.getPort());
                wnsReportInfo.latencyInfo = new WnsSpeedLatencyInfo(0, 0, 0, 0);
                listReportTestIpInfo.add(wnsReportInfo);
            }
        }
        // A null key returns before any task is scheduled, so no test runs and no statistic is
        // sent.
        final String key = getKey();
        if (key == null) {
            WnsLog.e(TAG, "get RecentlyServerProfile key == null!!!");
            return;
        }
        WnsLog.i(TAG, "get RecentlyServerProfile key = "+key);
        ServerProfile serverProfile = null;
        RecentlyServerDataBase dataBase = RecentlyServerDataBase.getInstance();
        RecentlyServerData data = dataBase.getData(key);
        if (data != null){
            serverProfile = data.getRecentlyTcpServerProfile();
        }

        // The recent server is matched against the list by IP only. If its IP is already present
        // it is not added again, even when the ports differ.
        if (serverProfile != null) {
            mRecentlyIP = serverProfile.getServerIP();
            int IP = Convert.bytesToInt(Convert.strToIPv4(mRecentlyIP));
            mRencentlyPort = (short)serverProfile.getServerPort();
            boolean currExist = false;
            for (WnsReportTestIpInfo info1 : listReportTestIpInfo) {
                if (info1 != null && info1.ip == IP) {
                    currExist = true;
                    break;
                }
            }
            if (!currExist) { //该IP没有在列表里面，加进去计算。
                WnsReportTestIpInfo wnsReportInfo = new WnsReportTestIpInfo();
                wnsReportInfo.setRetCmd(HSCode_UNKNOWN);
                wnsReportInfo.setIp(IP);
                wnsReportInfo.setPort(mRencentlyPort);
                wnsReportInfo.latencyInfo = new WnsSpeedLatencyInfo(0, 0, 0, 0);
                listReportTestIpInfo.add(wnsReportInfo);
            }
        }
        Runnable scoreTask = new Runnable() {
            @Override
            public void run() {
                WnsLog.w(TAG, "ScoreTest begin size = "+listReportTestIpInfo.size());
                for (WnsReportTestIpInfo info : listReportTestIpInfo) {
                    try {
                        // Each entry gets its own echo packet, and an exception is caught per
                        // entry so the other servers are still tested. The boolean result is
                        // ignored; the entry's retCmd and latencyInfo carry the outcome.
                        testServer(info, buildEchoPackage());
                    } catch (Exception e) {
                        WnsLog.w(TAG, "speed test fail");
                    }
                }
                // The starting bound is 50000 ms, so a successful entry slower than that never
                // becomes best, and bestIP and bestPort stay on the recent server.
                long minSpeed = testSpeedConnTime + testSpeedReqTimeOut;
                long recentlySpeed = 0;
                String bestIP = mRecentlyIP;
                short bestPort = mRencentlyPort;
                int i = 0;
                String report = "scrore test result : ";
                for (WnsReportTestIpInfo info : listReportTestIpInfo) {
                    ++i;
                    // The accepy time is not part of the score; only connect, write and full-read
                    // times are summed.
                    long speedValue = info.getLatencyInfo().getConect()+info.getLatencyInfo().getUpstream()+info.getLatencyInfo().getDownstram();
                    report += "NO."+i+": ip = "+Convert.intToIPv4_Reverse(info.ip)+",port = "+info.port+",timecost = "+speedValue+"ms;";
                    // recentlySpeed is set only when the recent server succeeded. Otherwise it
                    // stays 0, recentlySpeed - minSpeed is not positive, and no switch happens.
                    if (info.getRetCmd() == HSCode_TCP_SUCC) {
                        if (speedValue < minSpeed){
                            minSpeed = speedValue;
                            bestIP = Convert.intToIPv4_Reverse(info.ip);
                            bestPort = info.port;
                        }
                        if (mRecentlyIP.equals(Convert.intToIPv4_Reverse(info.ip))){
                            recentlySpeed = speedValue;
                        }
                    }
                }
                boolean isChanged = false;
                // Example: recent 350 ms and best 220 ms gives 130, so the profile switches.
                // Recent 300 ms and best 220 ms gives 80, so it does not.
                if (recentlySpeed - minSpeed >100){ //只有当时间差值大于100ms以后才进行更改，避免切换的概率
                    // The key is read again at save time. If it is now null, run returns here and
                    // statistic is skipped.
                    String saveKey = getKey();
                    if (saveKey == null) {
                        WnsLog.e(TAG, "save RecentlyServerProfile key == null!!!");
                        return;
                    }
                    WnsLog.i(TAG, "save RecentlyServerProfile key = "+saveKey);
                    RecentlyServerDataBase dataBase = RecentlyServerDataBase.getInstance();
                    RecentlyServerData data = dataBase.getData(saveKey);
                    ServerProfile serverProfile = null;
                    // Only an existing stored TCP profile is updated; with no data or no profile,
                    // nothing is saved and isChanged stays false.
                    if (data != null){
                        serverProfile = data.getRecentlyTcpServerProfile();
                        if (serverProfile != null) {
                            serverProfile.setServerIP(bestIP);
                            serverProfile.setmServerPort(bestPort);
                            serverProfile.setServerType(8);
                            data.setRecentlyTcpServerProfile(serverProfile);
                            dataBase.setData(saveKey,data);
                            isChanged = true;
                        }
                    }
                }
                // isChanged goes in as the first argument, so error code 571 in the record marks
                // that the stored profile was switched.
                statistic(isChanged,report);
                WnsLog.w(TAG, "ScoreTest end and report "+report);
            }
        };
        WnsThreadPool.getInstance().execute(scoreTask);
    }

    /**
     * Fills wnsIpInfo's latency fields and result code for one server and returns whether a
     * complete reply arrived.
     */
    private boolean testServer(WnsReportTestIpInfo wnsIpInfo, byte[] echoRequestData) {
        SpeedTest.TestState state = SpeedTest.TestState.UNKNOW;
        Socket sc = new Socket();
        try {
            // Returns without setting a result code, so the entry keeps the HSCode_UNKNOWN that
            // start gave it. The finally block still closes the socket.
            if (null == echoRequestData) {
                return false;
            }
            String strIP = Convert.IPv4ToStr(Convert.intToBytes(wnsIpInfo.ip));
            WnsLog.i(TAG, "score test IP = " + strIP + " port = " + wnsIpInfo.port);
            long nowT = System.currentTimeMillis();
            long connfinT = 0l;
            long accepyfinT = 0l;
            long readfinT = 0l;
            InetSocketAddress socketAddr;
            // A zero IP means the domain name is resolved instead. A non-zero IP must convert to a
            // valid dotted-quad string or the test ends with no result code set.
            if (wnsIpInfo.ip != 0) {
                if(isIpFormat(strIP))
                    socketAddr = new InetSocketAddress(InetAddress.getByAddress(Convert.intToBytes(wnsIpInfo.ip)), wnsIpInfo.port);
                else
                    return false;
            } else {
                socketAddr = new InetSocketAddress(java.net.InetAddress.getByName(wnsIpInfo.domain), wnsIpInfo.port);
            }
            // state records the current phase so that handleError can map a socket or IO failure
            // to a connect, write or read error.
            state = SpeedTest.TestState.CONNECT;
            sc.connect(socketAddr, (int) testSpeedConnTime);
            connfinT = System.currentTimeMillis();
            wnsIpInfo.latencyInfo.conect = connfinT - nowT;

            // Read timeouts throw SocketTimeoutException, which is reported below as
            // HSCode_ConnTimeout, the same code as a connect timeout.
            sc.setSoTimeout((int) testSpeedReqTimeOut);
            OutputStream outputStream = sc.getOutputStream();
            state = SpeedTest.TestState.WRITE;
            long writefinT = System.currentTimeMillis();
            outputStream.write(echoRequestData);
            outputStream.flush();
            // Measures only the time spent in write and flush for the request bytes.
            wnsIpInfo.latencyInfo.upstream = System.currentTimeMillis() - writefinT;

            byte[] headerBuf = new byte[HEADER_LENGTH];
            InputStream inputStream = sc.getInputStream();
            int readTimes = 0;
            int readlen = 0;
            long readnowT = System.currentTimeMillis();
            // read may return fewer bytes than asked, so readlen accumulates until all eight
            // header bytes are present.
            do {
                state = SpeedTest.TestState.READ;
                int resplen = inputStream.read(headerBuf, readlen, HEADER_LENGTH - readlen);
                accepyfinT = System.currentTimeMillis();
                // This is overwritten on each pass, so it ends as the time until the last header
                // read returned.
                wnsIpInfo.latencyInfo.accepy = accepyfinT - readnowT;

                // End of stream (-1) or too many reads fails the test. The count is checked after
                // the read, so the fifth read overall is the first to fail.
                if (resplen < 0 || readTimes > SOCKET_REWRITE_TIMES) {
                    WnsLog.e(TAG, "handleRead read package length = "+resplen);
                    wnsIpInfo.setRetCmd(HSCode_ReadError);
                    return false;
                }
                readlen += resplen;
                ++readTimes;
            } while (readlen < HEADER_LENGTH);
            // A reply that does not start with the tag is counted as a read error.
            if (!isWNSHead(headerBuf)) {
                wnsIpInfo.setRetCmd(HSCode_ReadError);
                return false;
            }
            // The header is copied into recvBuffer first and reading continues until readlen
            // reaches content_len, so the length covers the eight header bytes as well as the
            // body.
            int content_len = Convert.bytesToInt(headerBuf, WNS_HEAD_LENGTH);
            if (content_len > maxPacketSize) {
                wnsIpInfo.setRetCmd(HSCode_ErrContentLen);
                return false;
            }
            // Can allocate up to maxPacketSize (10 MB); an OutOfMemoryError here is caught below
            // and reported as a read error.
            byte[] recvBuffer = new byte[content_len];
            System.arraycopy(headerBuf, 0, recvBuffer, 0, readlen);
            // When content_len is exactly 8, one zero-length read returns 0 and the loop ends at
            // once.
            do {
                byte[] readBuffer = recvBuffer;
                int resplen = inputStream.read(readBuffer, readlen, content_len - readlen);
                if (resplen < 0 || readTimes > SOCKET_REWRITE_TIMES) {
                    WnsLog.e(TAG, "handleRead read package length = "+resplen);
                    wnsIpInfo.setRetCmd(HSCode_ReadError);
                    return false;
                }
                readlen += resplen;
                readTimes++;
            } while (readlen < content_len);
            readfinT = System.currentTimeMillis();
            // Measured from before the first header read, so it includes the wait for the reply as
            // well as the transfer.
            wnsIpInfo.latencyInfo.downstram = readfinT - readnowT;
            wnsIpInfo.setRetCmd(HSCode_TCP_SUCC);
            return true;
        }catch (UnknownHostException e) {
            wnsIpInfo.setRetCmd(HSCode_UrlError);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(wnsIpInfo.ip)) + " port = " + wnsIpInfo.port, e);
            return false;
        } catch (SocketTimeoutException e) {
            wnsIpInfo.setRetCmd(HSCode_ConnTimeout);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(wnsIpInfo.ip)) + " port = " + wnsIpInfo.port, e);
            return false;
        }catch (SocketException e) {
            handleError(wnsIpInfo, state);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(wnsIpInfo.ip)) + " port = " + wnsIpInfo.port, e);
            return false;
        } catch (IOException e) {
            handleError(wnsIpInfo, state);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(wnsIpInfo.ip)) + " port = " + wnsIpInfo.port, e);
            return false;
        } catch (Exception e) {
            wnsIpInfo.setRetCmd(HSCode_UNKNOWN);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(wnsIpInfo.ip)) + " port = " + wnsIpInfo.port, e);
            return false;
        }catch (OutOfMemoryError e) {
            wnsIpInfo.setRetCmd(HSCode_ReadError);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(wnsIpInfo.ip)) + " port = " + wnsIpInfo.port, e);
            return false;
        }finally {
            if (sc != null ) {
                try {
                    sc.close();
                }catch (IOException e) {
                    WnsLog.e(TAG, "close socket fail", e);
                }
            }
        }
    }

    /**
     * The request size comes from the "IPScoreEchoRequestSize" setting and defaults to 1000.
     */
    private byte[] buildEchoPackage() {
        int echoRequestSize = (int)ConfigManager.getInstance().getSetting().getLong("IPScoreEchoRequestSize",1000);;
        EchoRequest echoRequest = new EchoRequest(mUin, echoRequestSize);
        return echoRequest.executeRequest(0, true);
    }
    /**
     * String.matches requires the whole string to match: four dot-separated numbers from 0 to 255,
     * with one or two leading zeros allowed, such as "010".
     */
    public boolean isIpFormat(String ip){
        String rexp = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
        return ip.matches(rexp);
    }

    /**
     * Decodes the first four header bytes, upper-cases them, and requires "WNS" followed by a NUL
     * byte, so a lower-case "wns" tag also passes. The header must be at least four characters
     * long; it is only called with the eight-byte buffer.
     */
    private boolean isWNSHead(byte[] header) {
        String tag = "WNS";
        boolean isHeadOf = false;
        if (null != header) {
            String strHead = (new String(header)).substring(0, tag.length() + 1).toUpperCase();
            if (null != header && tag.length() + 1 == tag.length() + 1 && strHead.charAt(0) == tag.charAt(0) && strHead.charAt(1) == tag.charAt(1)
                    && strHead.charAt(2) == tag.charAt(2) && strHead.charAt(3) == '\0') {
                isHeadOf = true;
            }
        }
        return isHeadOf;
    }

    /**
     * Maps the phase at failure to a result code: CONNECT to timeout, WRITE to write error, READ
     * to read error, anything else to unknown.
     */
    private void handleError(WnsReportTestIpInfo wnsIpInfo, SpeedTest.TestState state) {
        switch (state) {
        case CONNECT: {
            wnsIpInfo.setRetCmd(HSCode_ConnTimeout);
            break;
        }
        case WRITE: {
            wnsIpInfo.setRetCmd(HSCode_WriteError);
            break;
        }
        case READ: {
            wnsIpInfo.setRetCmd(HSCode_ReadError);
            break;
        }
        default: {
            wnsIpInfo.setRetCmd(HSCode_UNKNOWN);
        }
        }
    }

    /**
     * These defaults stay in place when start finds no recent TCP profile; otherwise they hold the
     * recent server's address and port.
     */
    private String mRecentlyIP = "";
    private short mRencentlyPort = 80;
    /**
     * Builds one Statistic record with the recent server, uin, error code and the per-server
     * report text. It then collects it, forces delivery and flushes the collector, so the record
     * is sent right away.
     */
    private void statistic(boolean all_fail,String info)
    {
        int errorcode = 0;
        if(all_fail)
            errorcode = 571;
        Statistic vStat = AccessCollector.getInstance().create();
        vStat.setValue(10, "wns.internal.iptest");
        vStat.setValue(15, mRecentlyIP);
        vStat.setValue(16, mRencentlyPort);
        vStat.setValue(9, mUin);
        vStat.setValue(11, errorcode);
        vStat.setValue(17, info);
        AccessCollector.getInstance().collect(vStat);
        AccessCollector.getInstance().forceDeliver();
        AccessCollector.getInstance().flush();
    }

}
