/*
 * Probes a list of server endpoints for reachability and latency, then hands the results to
 * SessionManager for reporting, running at most once per configured interval. start() checks the
 * task state and the persisted last-run time, then asks SessionManager for the endpoint list.
 * test() turns each endpoint into a report record and probes all of them on a pool thread. Each
 * probe tries a raw TCP exchange first, then an HTTP POST sent directly, then a final HTTP attempt
 * that goes through the system proxy only on a wap network; the probe fills the record's latency
 * fields and result code. updateSpeedTestState stores the outcome, and isTimeExpired reads it back
 * to decide when the next run may start. A phone-state listener keeps the latest mobile signal
 * value for the records.
 */
package com.tencent.wns.speedtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Proxy;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.Settings;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_SERVICE.WnsReportTestIpInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsSpeedLatencyInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsSpeedTestIpInfo;
import com.tencent.wns.session.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SpeedTest {


	/**
	 * Fixed 32-byte request body sent by every probe, both as the raw TCP payload and as the HTTP
	 * POST body. buildPingPackage hands out this same array, so any change to it affects every
	 * later probe.
	 */
	static byte[] sPingPackage = {0x77, 0x6e, 0x73, 0x0, 0x0, 0x0, 0x0, 0x20, 0x02, 0x0,
        0x0, 0x0, 0x01, 0x0, 0x0, 0x01, 0x0, 0x02, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0};


    /**
     * Result codes written through setRetCmd: 1 and 2 mark TCP or HTTP success, 0 is unknown, and
     * the negative values name the failing phase or check.
     */
    private static final short HSCode_UNKNOWN = 0;

    private static final short HSCode_TCP_SUCC = 1;

    private static final short HSCode_HTTP_SUCC = 2;

    private static final short HSCode_ReadError = -1002;

    private static final short HSCode_WriteError = -1001;

    private static final short HSCode_ConnTimeout = -1003;

    private static final short HSCode_HandleStreamErr = -1006;

    private static final short HSCode_NotHttp = -1004;

    
    private static final short HSCode_UrlError = -1007;

    private static final short HSCode_ErrContentLen = -1005;







    /**
     * Lazily created by getInstance.
     */
    private static SpeedTest sTest = null;


    String TAG = SpeedTest.class.getName();
    
    /**
     * Connect timeout in ms. test() overwrites it from settings and falls back to 30 s when the
     * configured value is not positive.
     */
    private long testSpeedConnTime = 30000;

    /**
     * Socket read timeout in ms, applied with setSoTimeout after connecting. It is refreshed from
     * settings in test().
     */
    private long testSpeedReqTimeOut = 20000;

    /**
     * Upper bound on the length that a response header may declare. If settings exist, test()
     * replaces this 10 MiB default with the configured value, or with 2 MiB when that value is not
     * positive.
     */
    private long maxPacketSize = 10 * 1024 * 1024;

    /**
     * Bytes read first on the raw TCP path. The buffer must reach offset 4..7 for the length and
     * offset 18..21 for the client IP, which is 22 of the 26 bytes.
     */
    private int HEADER_LENGTH = 26;

    /**
     * Offset of the 4-byte length field, which follows the 4-byte marker checked by isWNSHead.
     */
    private int WNS_HEAD_LENGTH = 4;
    
    /**
     * Offset of the 4-byte client IP field from the start of the response header.
     */
    private int WNS_HEAD_TO_UIN_LENGTH = 18;

    /**
     * Limit on read calls in the TCP probe. The counter is tested before it is incremented and is
     * shared by the header loop and the body loop, so at most four reads can succeed in total
     * before the fifth one fails the probe.
     */
    private int SOCKET_REWRITE_TIMES = 3;

    private int SOCKET_RECV_BUFFER = 100 * 1024;

    private int SOCKET_SEND_BUFFER = 100 * 1024;

    /**
     * handleRead first reads this many bytes to see whether the reply is HTTP.
     */
    private int TCP_PACKAGE_HEADER_LENGTH = 8;

    /**
     * Extra room for the HTTP response headers. handleRead's buffer is 8 + 216 = 224 bytes, and
     * all header parsing happens inside that buffer.
     */
    private int HTTP_PACKAGE_HEADER_LENGTH = 216;

	/**
	 * Name of the SharedPreferences file that holds the last run time and result.
	 */
	String speedTest = "speed_test";

	String speedTestDate = "speed_test_date";

	String speedTestResult = "speed_test_date_result";

	public final String TIME_FORMAT = "yyyy-MM-dd";

    /**
     * Default wait after a successful run, in ms; isTimeExpired uses it when the setting is
     * missing or not positive.
     */
    private long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * Default wait after a failed run, in ms.
     */
    private long ONE_HOUR = 60 * 60 * 1000;

    /**
     * InProgress makes start() return at once. Only start() and updateSpeedTestState change this
     * state.
     */
    private volatile TaskState mState = TaskState.NotDone;

    /**
     * Latest GSM signal value from the listener, reported by getSignalInfo on mobile networks.
     */
    private int currentASU = 0;

    private TelephonyManager mTelephonyMgr = null;

    /**
     * Created during field initialisation so that the constructor can register it with
     * TelephonyManager.
     */
    private PhoneStateListener mPhoneStateListener = createSignalLevelListener();

    /**
     * Android API level that selects the proxy lookup method in getProxyIp and getProxyPort.
     */
    private int HONEYCOMB = 11;

	/**
	 * Time in ms of the last recorded run. It is loaded from preferences in the constructor, and
	 * isTimeExpired measures from it.
	 */
	private long theOldDate = 0;

    /**
     * Whether the last recorded run succeeded. When it is false, isTimeExpired uses the shorter
     * failure interval.
     */
    private boolean theTestResult = true;

    public enum TaskState{
        NotDone,
        InProgress,
        Done,
    }

    /**
     * Synchronized so that concurrent first calls create only one instance, which also registers
     * only one signal listener.
     */
    public static synchronized SpeedTest getInstance(){
        if(sTest == null){
            sTest = new SpeedTest();
        }
        return sTest;
    }

    /**
     * Needs Global's context to be ready, because it registers the signal listener and loads the
     * persisted last run time and result.
     */
    public SpeedTest(){
        mTelephonyMgr = (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		SharedPreferences settings = Global.getContext().getSharedPreferences(
				speedTest, Context.MODE_PRIVATE);
		theOldDate = settings.getLong(speedTestDate, 0);
        theTestResult = settings.getBoolean(speedTestResult,true);

    }


    /**
     * Does nothing while a run is in progress. When the interval has not passed, it marks the task
     * Done without testing. Otherwise it sets InProgress and requests the endpoint list. The state
     * stays InProgress until updateSpeedTestState changes it.
     */
    public synchronized void start(long uin, byte apn) {
        if(mState == TaskState.InProgress){
            WnsLog.i(TAG, "ip list is testing");
            return;
        }

        if(!isTimeExpired()){
            mState = TaskState.Done;
            WnsLog.i(TAG, "ip test no time expired");
            return ;
        }
        mState = TaskState.InProgress;
        SessionManager.Instance().getTestSpeedIpList(uin, apn);
    }


    /**
     * Refreshes the timeouts and size limit, copies each endpoint into a report record, and
     * empties the caller's list. It then queues the probes and the report on WnsThreadPool. The
     * lock covers only this setup; the probing runs later on a pool thread.
     */
    public synchronized void test(final long uin, final byte apn, final ArrayList<WnsSpeedTestIpInfo> listIpInfo){
        Settings settings = ConfigManager.getInstance().getSetting();
        if (settings != null) {
            testSpeedConnTime = settings.getLong("TestSpeedConnTime", 30 * 1000);
            testSpeedConnTime = testSpeedConnTime > 0 ? testSpeedConnTime : 30 * 1000;
            testSpeedReqTimeOut = settings.getLong("TestSpeedReqTimeOut", 20 * 1000);
            testSpeedReqTimeOut = testSpeedReqTimeOut > 0 ? testSpeedReqTimeOut : 20 * 1000;
            maxPacketSize = settings.getLong("MaxPacketSize", 2 * 1024 * 1024);
            maxPacketSize = maxPacketSize > 0 ? maxPacketSize : 2 * 1024 * 1024;
        }
        final ArrayList<WnsReportTestIpInfo> listReportTestIpInfo = new ArrayList<WnsReportTestIpInfo>();
        // If building a record throws, the loop stops there and only the records already added are
        // probed.
        try {
            for(WnsSpeedTestIpInfo info : listIpInfo){
                WnsReportTestIpInfo ipInfo = new WnsReportTestIpInfo();
                ipInfo.setRetCmd((short) 0);
                ipInfo.setApn(apn);
                ipInfo.setDomain(info.getDomain());
                ipInfo.setIp(info.getIp());
                ipInfo.setPort(info.getPort());
                // The signal text is read once for each record when it is built, not when it is
                // probed.
                ipInfo.setSignal(getSignalInfo());
                // Starts every latency field at zero so that the probe phases can fill in whatever
                // they reach.
                ipInfo.latencyInfo = new WnsSpeedLatencyInfo(0, 0, 0, 0);
                listReportTestIpInfo.add(ipInfo);
            }
        }catch(Exception e){
            WnsLog.e(TAG, "init WnsReportTestIpInfo fail", e);
        }
        // Empties the caller's list; from here on, only listReportTestIpInfo holds the endpoints.
        listIpInfo.clear();
        WnsThreadPool.getInstance().execute(new Runnable(){

            @Override
            public void run() {
                Log.i(TAG, "speed test begin size = " + listReportTestIpInfo.size());
                for(WnsReportTestIpInfo info : listReportTestIpInfo){
                    try {
                        // A failure on one endpoint is only logged, so the remaining endpoints are
                        // still probed and reported.
                        testServer(info);
                    } catch (Exception e) {
                        WnsLog.d(TAG, "speed test fail");
                    }
                }
                Log.i(TAG, "speed test end and report speed test result ");
                // Reports every record, including failed ones, whose retCmd and latency fields
                // hold whatever the probes left.
                SessionManager.Instance().reportSpeedTest(uin, listReportTestIpInfo);
                listReportTestIpInfo.clear();
            }

        });

    }


    /**
     * Tries the fallbacks in order and stops at the first success. A later attempt overwrites the
     * result code and latency fields set by an earlier one.
     */
    private void testServer(WnsReportTestIpInfo info){
        if(info == null){
            return ;
        }
        byte[] body = buildPingPackage();
        if(testServerForTcp(info, body)){
            return ;
        }
        if(testServerForHttp(info, body, null)){
            return ;
        }

        // getProxyInfo returns null unless NetworkDash reports a wap network. With null, the call
        // below takes the direct branch of testServerForHttp again.
        ProxyInfo proxy = getProxyInfo();
        testServerForHttp(info, body, proxy);
    }

    /**
     * Connects straight to the endpoint, sends the ping body, reads the fixed-size header, checks
     * its marker and length, and then reads the rest of the packet. It returns true only after the
     * full packet arrives, and it sets info's result code on every failure branch below.
     */
    private boolean testServerForTcp(final WnsReportTestIpInfo info, final byte[] body){
        if (body == null){
            return false;
        }
        // Records the current phase so that handleError can turn a generic socket or IO exception
        // into a connect, write or read error.
        TestState state = TestState.UNKNOW;
        Socket socket = null;
        String ipStr = null;
        socket = new Socket();
        boolean connected = false;
        try {
            ipStr = Convert.IPv4ToStr(Convert.intToBytes(info.ip));
            InetSocketAddress serverAddess;
            WnsLog.i(TAG, "speed test IP = " + ipStr + " Domain = " + info.domain + " port = " + info.port);
            long begin = System.currentTimeMillis();
            // An IP of 0 means the endpoint is given only by its domain, which is resolved here
            // and can throw UnknownHostException.
            if (info.ip == 0) {
                serverAddess = new InetSocketAddress(InetAddress.getByName(info.domain), info.port);
            } else {
                // A malformed address returns false without setting a code, so retCmd keeps the 0
                // set in test(), which equals HSCode_UNKNOWN.
                if(!isIpFormat(ipStr)){
                    return false;
                }
                serverAddess = new InetSocketAddress(InetAddress.getByAddress(Convert.intToBytes(info.ip)), (int) info.port);
            }
            state = TestState.CONNECT;
            socket.connect(serverAddess, (int) testSpeedConnTime);
            // begin was taken before name resolution, so this connect time also includes any DNS
            // lookup.
            info.latencyInfo.conect = System.currentTimeMillis() - begin;
            // From now on every read can time out, and that SocketTimeoutException is reported as
            // HSCode_ConnTimeout whatever the phase.
            socket.setSoTimeout((int) testSpeedReqTimeOut);
            OutputStream out = socket.getOutputStream();
            state = TestState.WRITE;
            begin = System.currentTimeMillis();
            out.write(body);
            out.flush();
            // Measures only how long write and flush take to return, not when the server receives
            // the data.
            info.latencyInfo.upstream = System.currentTimeMillis() - begin;
            byte[] recvData = new byte[HEADER_LENGTH];
            InputStream is = socket.getInputStream();
            int rewriteTimes = 0;
            int recvLen = 0;
            int len = 0;
            // accepy ends up as the time until the last header read returns; downstram uses the
            // same start and runs until the whole packet has arrived.
            long beginRead = System.currentTimeMillis();
            do {
                state = TestState.READ;
                // A read may return fewer bytes than asked for, so recvLen moves the write offset
                // until all 26 header bytes are buffered.
                len = is.read(recvData, recvLen, HEADER_LENGTH - recvLen);
                info.latencyInfo.accepy = System.currentTimeMillis() - beginRead;
                if (len < 0 || rewriteTimes > SOCKET_REWRITE_TIMES){
                    WnsLog.e(TAG, "handleRead read package length = " + len);
                    info.setRetCmd(HSCode_ReadError);
                    return false;
                }
                rewriteTimes++;
                recvLen += len;
            } while (recvLen < HEADER_LENGTH);

            // An HTTP reply on the raw port counts as a read error, so testServer goes on to the
            // HTTP probe.
            if(isHttpHead(recvData)){
                info.setRetCmd(HSCode_ReadError);
                return false;
            }
            if(!isWNSHead(recvData)){
                info.setRetCmd(HSCode_ReadError);
                return false;
            }
            // The declared length covers the whole packet, header included, because the 26 header
            // bytes are copied to the front of bAllData. A negative value or one below 26 makes
            // the allocation or the copy throw, which the generic Exception branch records as
            // HSCode_UNKNOWN.
            int packageLength = Convert.bytesToInt(recvData, WNS_HEAD_LENGTH);
            if(packageLength > maxPacketSize){
                info.setRetCmd(HSCode_ErrContentLen);
                return false;
            }
            // The server's view of the client address is kept even though the body has not been
            // read yet.
            info.clientip = Convert.bytesToInt(recvData, WNS_HEAD_TO_UIN_LENGTH);
            byte[] bAllData = new byte[packageLength];
            System.arraycopy(recvData, 0, bAllData, 0, recvLen);
            do {
                len = is.read(bAllData, recvLen, packageLength - recvLen);
                if (len < 0 || rewriteTimes > SOCKET_REWRITE_TIMES){
                    WnsLog.e(TAG, "handleRead read package length = " + len);
                    info.setRetCmd(HSCode_ReadError);
                    return false;
                }
                rewriteTimes++;
                recvLen += len;
            } while (recvLen < packageLength);
            info.latencyInfo.downstram = System.currentTimeMillis() - beginRead;
            info.setRetCmd(HSCode_TCP_SUCC);
            // Closing here and setting the reference to null stops the finally block from closing
            // the socket a second time.
            socket.close();
            socket = null;
            connected = true;
        } catch(UnknownHostException e){
            info.setRetCmd(HSCode_UrlError);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
        } catch(SocketTimeoutException e){
            info.setRetCmd(HSCode_ConnTimeout);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
        } catch (SocketException e){
            handleError(info, state);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
        }catch(IOException e) {
            handleError(info, state);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
        }catch(Exception e){
            info.setRetCmd(HSCode_UNKNOWN);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
        }catch(OutOfMemoryError e){
            info.setRetCmd(HSCode_ReadError);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
        }finally{
            if(socket != null){
                try {
                    socket.close();
                }
                catch(IOException e){
                    WnsLog.e(TAG, "close socket fail", e);
                }
            }
        }
        return connected;
    }


    /**
     * Maps the phase reached when a socket or IO exception was thrown to a result code. A failure
     * before connect() was started falls to HSCode_UNKNOWN.
     */
    private void handleError(WnsReportTestIpInfo info, TestState state){
        switch(state){
            case CONNECT:
                info.setRetCmd(HSCode_ConnTimeout);
                break;
            case WRITE:
                info.setRetCmd(HSCode_WriteError);
                break;
            case READ:
                info.setRetCmd(HSCode_ReadError);
                break;
            default:
                info.setRetCmd(HSCode_UNKNOWN);
                break;
        }
    }


    /**
     * Sends the ping body inside an HTTP POST, either straight to the endpoint or through
     * proxyInfo. handleRead then checks the reply, and true is returned only when handleRead
     * reports a positive byte count.
     */
    private boolean testServerForHttp(WnsReportTestIpInfo info, byte[] body, ProxyInfo proxyInfo){
        boolean connected = false;
        TestState state = TestState.UNKNOW;


        Socket socket = null;
        socket = new Socket();
        String ipStr = null;
        try {
            InputStream is;
            ProxyInfo testProxy;
            OutputStream out;
            long begin = 0;
            // On the proxy path the endpoint address is still resolved, because httpPack puts it
            // in the x-online-host header while the socket connects to the proxy.
            if (proxyInfo != null) {
                begin = System.currentTimeMillis();
                WnsLog.i(TAG, "SendData open socket(HTTP) : mProxyIP = " + proxyInfo.mIP + " Domain = " + info.domain + " mProxyPort =" + proxyInfo.mPort);
                ipStr = null;
                if (info.ip != 0){
                    ipStr = InetAddress.getByAddress(Convert.intToBytes(info.ip)).getHostAddress();
                } else {
                    InetAddress addr = InetAddress.getByName(info.domain);
                    ipStr = addr.getHostAddress();
                }
                state = TestState.CONNECT;
                socket.connect(new InetSocketAddress(InetAddress.getByName(proxyInfo.mIP), proxyInfo.mPort), (int) testSpeedConnTime);
                // conect covers the endpoint's name lookup plus the connection to the proxy.
                info.latencyInfo.conect = System.currentTimeMillis() - begin;
                socket.setSoTimeout((int) testSpeedReqTimeOut);
                socket.setSendBufferSize(SOCKET_SEND_BUFFER);
                socket.setReceiveBufferSize(SOCKET_RECV_BUFFER);
                out = socket.getOutputStream();
                is = socket.getInputStream();
                begin = System.currentTimeMillis();
                //wap代理网络
                testProxy = proxyInfo;
            } else { // 直接连接
                begin = System.currentTimeMillis();
                ipStr = Convert.IPv4ToStr(Convert.intToBytes(info.ip));
                WnsLog.i(TAG, "SendData open socket(HTTP) : mServerIP = " + ipStr + " Domain = " + info.domain + " mServerPort =" + info.port);
                InetAddress serverIp = null;
                if (info.ip == 0) {
                    serverIp = InetAddress.getByName(info.domain);
                    ipStr = serverIp.getHostAddress();
                } else {
                    // A malformed address closes the socket and returns false with retCmd left
                    // unchanged, the same as in the TCP probe.
                    if(!isIpFormat(ipStr)){
                        if(socket != null){
                            try {
                                socket.close();
                            }
                            catch(IOException e){
                                WnsLog.e(TAG, "close socket fail", e);
                            }
                        }
                        return connected;
                    }
                    serverIp = InetAddress.getByAddress(Convert.intToBytes(info.ip));
                    ipStr = serverIp.getHostAddress();
                }
                state = TestState.CONNECT;
                socket.connect(new InetSocketAddress(serverIp, (int) info.port), (int) testSpeedConnTime);
                //直连网络
                testProxy = null;
                info.latencyInfo.conect = System.currentTimeMillis() - begin;
                socket.setSoTimeout((int) testSpeedReqTimeOut);
                socket.setSendBufferSize(SOCKET_SEND_BUFFER);
                socket.setReceiveBufferSize(SOCKET_RECV_BUFFER);
                out = socket.getOutputStream();
                is = socket.getInputStream();
            }
            // testProxy decides whether httpPack addresses the proxy or the endpoint in its Host
            // header.
            byte[] msg = httpPack(body, ipStr, info.port, testProxy).array();
            state = TestState.WRITE;
            begin = System.currentTimeMillis();
            out.write(msg, 0, msg.length);
            out.flush();
            info.latencyInfo.upstream = System.currentTimeMillis() - begin;
            // Any IOException thrown inside handleRead is therefore reported as a read error.
            state = TestState.READ;
            int response_body_length = handleRead(is, info);
            // handleRead has already set the failure code, so only the socket needs closing here.
            if (response_body_length <= 0){
                if(socket != null){
                    try {
                        socket.close();
                    }
                    catch(IOException e){
                        WnsLog.e(TAG, "close socket fail", e);
                    }
                }
                return connected;
            }

            if(socket != null){
                socket.close();
                socket = null;
            }
            WnsLog.i(TAG, "SendData close socket (HTTP)");
            info.setRetCmd(HSCode_HTTP_SUCC);
            connected = true;
            return connected;
        } catch(UnknownHostException e){
            info.setRetCmd(HSCode_UrlError);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
        } catch(SocketTimeoutException e){
            info.setRetCmd(HSCode_ConnTimeout);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
        } catch (SocketException e){
            handleError(info, state);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
        }catch(IOException e) {
            handleError(info, state);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
        }catch(Exception e){
            info.setRetCmd(HSCode_UNKNOWN);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
        }catch(OutOfMemoryError e){
            info.setRetCmd(HSCode_ReadError);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
        }finally{
            if(socket != null){
                try {
                    socket.close();
                }
                catch(IOException e){
                    WnsLog.e(TAG, "close socket fail", e);
                }
            }
        }
        return connected;
    }



    /**
     * Returns the shared static array itself, so no copy is made for each probe.
     */
    private byte[] buildPingPackage() {
        return sPingPackage;
    }


    /**
     * Decodes the bytes with the platform default charset and checks whether they start with the
     * letters H, T, T, P in any case. The buffer must contain at least four characters for
     * substring to succeed.
     */
    boolean isHttpHead(byte[] recvData) {
        boolean bResult = false;
        if (recvData == null)
            return false;
        String head = new String(recvData);
        if (!TextUtils.isEmpty(head)) {
            head = head.substring(0, 4).toUpperCase();

            if (head.charAt(0) == 'H' && head.charAt(1) == 'T'
                    && head.charAt(2) == 'T' && head.charAt(3) == 'P')
                bResult = true;
        }

        return bResult;
    }




    /**
     * Below API 11 it asks android.net.Proxy; from API 11 on it reads the http.proxyHost system
     * property. Either way the result may be null when no proxy is set.
     */
    public String getProxyIp() {
        String proxyHost = null;
        if (Build.VERSION.SDK_INT < HONEYCOMB) {
            proxyHost = Proxy.getDefaultHost();
        } else {
            proxyHost = System.getProperty("http.proxyHost");
        }
        return proxyHost;
    }

    /**
     * Returns -1 when the property is missing or not a number; parseInt(null) also throws
     * NumberFormatException and ends up at -1.
     */
    @SuppressWarnings("deprecation")
    public int getProxyPort() {
        int proxyPort = -1;
        if (Build.VERSION.SDK_INT < HONEYCOMB) {
            proxyPort = Proxy.getDefaultPort();
        } else {
            try {
                proxyPort = Integer
                        .parseInt(System.getProperty("http.proxyPort"));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return proxyPort;
    }

    /**
     * Builds a proxy only on a wap network, and its host or port may still be null or -1 when the
     * system reports none.
     */
    private ProxyInfo getProxyInfo() {
        if (!NetworkDash.isWap()) {
            return null;
        }
        String ip = getProxyIp();
        int port = getProxyPort();
        return new ProxyInfo(ip, port);
    }


    public enum TestState {
        UNKNOW,
        CONNECT,
        WRITE,
        READ,
    }

    /**
     * Builds the POST headers and appends the body. With a proxy, Host names the proxy and
     * x-online-host carries the endpoint as address:port; without one, Host is the endpoint
     * address. For the 32-byte ping body the headers end with Content-Length:32 and a blank line.
     * The buffer is sized exactly, so array() returns only the request.
     */
    private ByteBuffer httpPack(byte[] body, String serverIp, int serverPort, ProxyInfo proxy) {
        String headPack = "POST /upload HTTP/1.1\r\n"
                + "User-Agent: Mozilla/4.0\r\n" + "Connection:keep-alive\r\n"
                + "Host:";
        WnsLog.d(TAG, "httpPack address = " + serverIp);
        StringBuilder urlBuilder = new StringBuilder(headPack);
        if (proxy != null) {
            urlBuilder.append(proxy.mIP);
            urlBuilder.append("\r\n");
            urlBuilder.append("x-online-host:");
            urlBuilder.append(serverIp);
            urlBuilder.append(":");
            urlBuilder.append(serverPort);
        } else {
            urlBuilder.append(serverIp);
        }
        urlBuilder.append("\r\n");
        urlBuilder.append("Content-Length:");
        urlBuilder.append(body.length);
        urlBuilder.append("\r\n");
        urlBuilder.append("\r\n");

        // getBytes uses the platform default charset; the header text is ASCII, so each character
        // becomes one byte.
        byte[] bHttpHead = urlBuilder.toString().getBytes();
        ByteBuffer bb = ByteBuffer.allocate(bHttpHead.length + body.length);
        bb.put(bHttpHead);
        bb.put(body);
        bb.flip();
        return bb;
    }

    /**
     * An inner class, so each instance holds a reference to its SpeedTest.
     */
    public class ProxyInfo {
        public String mIP;

        public int mPort;

        public ProxyInfo(String ip, int port) {
            mIP = ip;
            mPort = port;
        }
    }


    /**
     * Reads the reply into a 224-byte buffer and accepts it only if it is HTTP, has a parsable
     * Content-Length, and contains a packet header whose declared length equals that
     * Content-Length. It returns the bytes buffered on success and 0 after setting a failure code.
     */
    private int handleRead(InputStream in, WnsReportTestIpInfo info) throws IOException {
        byte[] recvData = new byte[HTTP_PACKAGE_HEADER_LENGTH + TCP_PACKAGE_HEADER_LENGTH];
        int recvLen = 0;
        int len = 0;
        long begin = System.currentTimeMillis();
        do {
            // The first reads ask for at most the 8 bytes needed for the HTTP check.
            len = in.read(recvData, recvLen, TCP_PACKAGE_HEADER_LENGTH - recvLen);
            // recvLen is updated before the end-of-stream check, but that branch returns 0 anyway.
            recvLen += len;
            info.latencyInfo.accepy = System.currentTimeMillis() - begin;
            if (len < 0){
                WnsLog.w(TAG, "handleRead read package length = " + len);
                info.setRetCmd(HSCode_ReadError);
                return 0;
            }
        } while (recvLen < TCP_PACKAGE_HEADER_LENGTH);
        if(isHttpHead(recvData)){
            do {
                // Keeps reading until at least 216 bytes are buffered; each read may fill as far
                // as 224, so the body may arrive in the same buffer.
                len = in.read(recvData, recvLen, (HTTP_PACKAGE_HEADER_LENGTH + TCP_PACKAGE_HEADER_LENGTH) - recvLen);
                recvLen += len;
                if (len < 0){
                    WnsLog.w(TAG, "handleRead read package length = " + len);
                    info.setRetCmd(HSCode_ReadError);
                    return 0;
                }
            } while (recvLen < HTTP_PACKAGE_HEADER_LENGTH);
            byte[] formData = new byte["Content-Length:".length()];
            copy(formData, 0, "Content-Length:".getBytes(), 0,
                    "Content-Length:".length());
            // findFormByte matches letters in any case and returns the index just after the colon,
            // which is where the number starts.
            int recvBodyPos = findFormByte(recvData, formData);
            if (recvBodyPos < 0){
                info.setRetCmd(HSCode_ErrContentLen);
                WnsLog.i(TAG, "HTTP CONTENT : " + Convert.bytesToASCIIString(recvData, recvData.length > 512 ? 512 : recvData.length));
                return 0;
            }
            // If the line has no CR inside the buffer, or its value is not a number, an exception
            // propagates to testServerForHttp and is recorded there.
            int responseLength = readContentLength(recvData,
                    recvBodyPos);
            // findFormByte returns the index just past the 4-byte marker, so subtracting 4 gives
            // the marker's start. A missing marker gives -1 - 4 = -5, which the next check
            // rejects.
            int wnsPos = findFormByte(recvData,new byte[] { (byte)0x77,(byte)0x6e,(byte)0x73,(byte)0x00 }) - WNS_HEAD_LENGTH;

    		if(wnsPos <= -1 || wnsPos >  (HTTP_PACKAGE_HEADER_LENGTH + TCP_PACKAGE_HEADER_LENGTH) ){
    			info.setRetCmd(HSCode_ErrContentLen);
                return 0;
    		}
            // readHead returns 0 for a declared length of zero or one above maxPacketSize, so such
            // a length can never match a real Content-Length.
            if (responseLength != readHead(recvData, wnsPos)) {
                info.setRetCmd(HSCode_ErrContentLen);
                return 0;
            }
            // With the 224-byte buffer, the client IP is read only when the marker starts at index
            // 202 or earlier, so all four bytes at offset 18 fit.
            if(recvData.length >= wnsPos + WNS_HEAD_TO_UIN_LENGTH + 4){
                info.clientip = Convert.bytesToInt(recvData, wnsPos + WNS_HEAD_TO_UIN_LENGTH);
            }
            info.latencyInfo.downstram = System.currentTimeMillis() - begin;
            return recvLen;
        }else {
            WnsLog.w(TAG, "no http header");
            info.setRetCmd(HSCode_NotHttp);
            return 0;
        }
    }



    /**
     * Slides a window whose last index is i across recvData and returns the index just past the
     * first match, or -1 if there is none. For example, searching for "ab" in "xxab" matches at i
     * = 3 and returns 4.
     */
    private int findFormByte(byte[] recvData, byte[] formByte) {
        WnsLog.d(TAG, "findFormByte recvData");
        int i = formByte.length - 1;
        while (i < recvData.length) {
            boolean isEqual = true;
            for (int j = 0, k = i - formByte.length + 1; j < formByte.length; k++, j++) {
                isEqual &= isEqualByte(recvData[k], formByte[j]);
            }
            if (isEqual) {
                return i + 1;
            }
            i++;
        }
        return -1;
    }

    /**
     * Bytes match when they are equal, or when byte1 is a letter and they differ by 32, the gap
     * between ASCII upper and lower case, as with 'C' (67) and 'c' (99).
     */
    boolean isEqualByte(byte byte1, byte byte2) {
        boolean bEqual = false;

        if (byte1 == byte2) {
            bEqual = true;
        } else if (Character.isLetter((char) byte1)
                && Character.isLetter((char) byte1)
                && Math.abs(byte1 - byte2) == 32) {
            bEqual = true;
        }

        return bEqual;
    }

    /**
     * Collects characters from the start position until a CR (13), skipping spaces (32), and
     * parses the result. For example, " 32\r" gives "32", which is 32.
     */
    public int readContentLength(byte[] sArrayWithHeader,
            int stHeaderContentLength) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; 13 != sArrayWithHeader[stHeaderContentLength + i]; i++) {
            if (32 != sArrayWithHeader[stHeaderContentLength + i])
                sb.append((char) sArrayWithHeader[stHeaderContentLength + i]);
        }
        return Integer.valueOf(sb.toString());
    }

    /**
     * Copies length bytes one at a time; the caller must size both arrays to avoid an index
     * exception.
     */
    private void copy(byte[] desArr, int desPos, byte[] sArr, int stPosition,
            int length) {
        for (int i = 0; i < length; i++) {
            desArr[desPos++] = sArr[stPosition + i];
        }
    }

    /**
     * The length check always passes for handleRead's 224-byte buffer, so the result is the
     * declared length at startPos + 4, or 0 when it is zero or above maxPacketSize.
     */
    public int readHead(byte[] recvData, int startPos) {
        WnsLog.d(TAG, "readHead recvData");

        int len = 0;
        if(recvData.length >= TCP_PACKAGE_HEADER_LENGTH + HTTP_PACKAGE_HEADER_LENGTH){
            len = Convert.bytesToInt(recvData, startPos + WNS_HEAD_LENGTH);
            if(len == 0 || len > maxPacketSize){
                return 0;
            }
        }
        return len;
    }

	/**
	 * A run is due once more than the success interval has passed since the last run. Within that
	 * window it is due only if the last run failed and the failure interval has passed. With the
	 * defaults, a failure 2 h ago gives 2 h < 24 h, then 2 h > 1 h, so the run is due. Math.abs
	 * also lets a clock that moved backwards count as elapsed time.
	 */
	boolean isTimeExpired() {
		long TrySucInterval = ONE_DAY;
		long TryFailInterval = ONE_HOUR;

        Settings settings = ConfigManager.getInstance().getSetting();
        if (settings != null) {
            TrySucInterval = settings.getLong("TraceSucReportInterval");
            if(TrySucInterval <= 0){
                TrySucInterval = ONE_DAY;
            }
            TryFailInterval = settings.getLong("TraceFailReportInterval");
            if(TryFailInterval <= 0){
                TryFailInterval = ONE_HOUR;
            }
        }

        boolean bExpired = false;

        if (Math.abs(System.currentTimeMillis() - theOldDate) > TrySucInterval) {
            bExpired = true;
            WnsLog.i(TAG, "IP test [time expired]");
        } else {
            WnsLog.i(TAG, "IP test [NO expired]");
            if(!theTestResult){
                bExpired = Math.abs(System.currentTimeMillis() - theOldDate) > TryFailInterval;
            }
        }
        return bExpired;

    }

    /**
     * Done is written to preferences; any other state updates only memory. A failure therefore
     * restarts the failure interval from now until the process ends, after which the constructor
     * reloads the last stored success.
     */
    public void updateSpeedTestState(TaskState state){
        if(state == TaskState.Done){
            SharedPreferences settings = Global.getContext().getSharedPreferences(speedTest, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = settings.edit();
            theTestResult = true;
            theOldDate = System.currentTimeMillis();
            e.putLong(speedTestDate, theOldDate);
            e.putBoolean(speedTestResult, theTestResult);
            e.commit();
            mState = TaskState.Done;
            WnsLog.i(TAG, "IP test success");
        }else{
            mState = state;
            theTestResult = false;
            theOldDate = System.currentTimeMillis();
            WnsLog.i(TAG, "IP test fail");
        }
    }


    /**
     * On Wi-Fi it returns the Wi-Fi summary; otherwise it returns the latest value from the signal
     * listener, which stays 0 until the first callback.
     */
    String getSignalInfo() {
        StringBuilder sbReport = new StringBuilder();
        String wifiInfo = null;
        if (NetworkDash.isWifi()) {
            wifiInfo = getWifiInfo();
            return wifiInfo;
        }
            sbReport.append("[ MOBILE SIGNAL = ").append(currentASU)
                    .append("]");
        return sbReport.toString();
    }



    /**
     * Formats the current connection as [level, SSID, speed Mbps], where level is the RSSI on a
     * 0-4 scale, and returns "[-]" when WifiManager or its connection info is unavailable.
     */
    public String getWifiInfo() {
        String strInfo;
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) Global.getContext().getSystemService(Context.WIFI_SERVICE);

        if (wm == null)
            return "[-]";

        android.net.wifi.WifiInfo wi = wm.getConnectionInfo();
        if (wi == null) {
            return "[-]";
        }

        String ssid = wi.getSSID();
        String level = String.valueOf(android.net.wifi.WifiManager
                .calculateSignalLevel(wi.getRssi(), 5));
        String linkSpeed = String.valueOf(wi.getLinkSpeed()) + " Mbps";
        StringBuffer sb = new StringBuffer();
        sb.append('[').append(level).append(", ").append(ssid).append(", ")
                .append(linkSpeed);
        sb.append(']');
        strInfo = sb.toString();

        return strInfo;
    }

    /**
     * Accepts a dotted quad with each part from 0 to 255. The string must not be null.
     */
    public boolean isIpFormat(String str) {
        String ipAddress = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}"
                + "(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
        return str.matches(ipAddress);
    }

    /**
     * Checks for the letters W, N, S in any case followed by a zero character. Like isHttpHead, it
     * needs at least four decoded characters.
     */
    boolean isWNSHead(byte[] recvData){
        boolean bResult = false;
        if (recvData != null){
            String head = new String(recvData);
            head = head.substring(0, 4).toUpperCase();
            if (recvData != null && head.charAt(0) == 'W' && head.charAt(1) == 'N'
                    && head.charAt(2) == 'S' && head.charAt(3) == 0x00)
                bResult = true;
        }
        return bResult;
    }

    /**
     * The listener runs on the platform's callback thread and only overwrites currentASU, which
     * getSignalInfo reads later.
     */
    private PhoneStateListener createSignalLevelListener() {
        return new PhoneStateListener() {

            @SuppressLint("NewApi")
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                currentASU = signalStrength.getGsmSignalStrength();
                super.onSignalStrengthsChanged(signalStrength);
            }

        };
    }





}
