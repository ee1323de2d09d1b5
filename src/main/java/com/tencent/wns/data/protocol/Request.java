package com.tencent.wns.data.protocol;

import com.qq.jce.wup.UniAttribute;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfTokenInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.util.DeviceInfos;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request to the access server. A subclass gives its command, body and cryptor and handles
 * the reply; executeRequest builds the upstream packet: the body is wrapped in a QmfUpstream,
 * encrypted with the cryptor, and the header names the cryptor and carries the ticket it needs
 * (the B2 ticket for B2, the A2 for ST).
 */
public abstract class Request {

    private static final AtomicInteger SEQ = new AtomicInteger(1);
    private static final int DEFAULT_TIMEOUT = 60000;

    protected OnDataSendListener mCallback;
    protected boolean mHasTlv;
    protected int mSessionNO;
    protected A2Ticket a2ticket;
    protected B2Ticket b2ticket;
    protected UpStream stream = new UpStream();
    protected int flag;
    protected int timeOut = DEFAULT_TIMEOUT;
    protected RetryInfo retryinfo;
    protected String anonymousId;

    private final int seqNo = SEQ.getAndIncrement();
    private final long createTime = System.currentTimeMillis();
    private long uin;
    private long responseUin;
    private boolean needCompress;
    private boolean needResponse = true;
    private int loginType;
    private int tokenType;
    private String openId;
    private byte priority;
    private int protocol;
    private String serverIP;
    private int serverPort;
    private long pushQueueTime;

    public Request(long uin) {
        this.uin = uin;
        this.responseUin = uin;
        stream.setSeqNo(seqNo);
        stream.setUin(uin);
        stream.setVersion(QmfVersion.CURRENT_HEADER_VERSION);
    }

    abstract byte[] getBusiData();

    abstract void requestSuccess(QmfDownstream downstream);

    void requestFailed(int errCode, String errMsg) {
        if (mCallback != null) {
            mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }
    }

    /** B2 with the account's B2 key when it has one, else the zero-key cryptor. */
    protected Cryptor getCryptor() {
        b2ticket = TicketDB.getLocalB2Ticket(uin);
        return b2ticket != null && b2ticket.getB2Gt() != null ? new WNSCryptor(Cryptor.ENC.B2, b2ticket.getB2Gt()) : new EmptyCryptor();
    }

    /** Adds the request's entries to the extra attribute of the upstream. */
    protected void buildExtraData(UniAttribute attribute) {
    }

    protected boolean requestSessionIdSupported() {
        return true;
    }

    /** The packet to send; null when the body cannot be built. */
    public byte[] executeRequest(long sessionId, boolean sessionChanged) {
        Cryptor crt = getCryptor();
        UniAttribute extra = new UniAttribute();
        buildExtraData(extra);
        Map<Integer, String> extKey = new HashMap<Integer, String>();
        if (openId != null) {
            extKey.put(TokenMapKey.TOKEN_MAP_OPENID_KEY.value(), openId);
        }
        extKey.put(TokenMapKey.TOKEN_MAP_LOGIN_TYPE_KEY.value(), String.valueOf(loginType));
        byte[] body = stream.createUpStream(getBusiData(), needCompress, extra, retryinfo,
                DeviceInfos.getInstance().getSimpleDeviceInfos(false), sessionId, sessionChanged,
                new QmfTokenInfo(tokenType, null, extKey), null, null);
        if (body == null) {
            return null;
        }
        byte enc = crt.getEncType();
        stream.setFlag(flag);
        stream.setCryptor(enc);
        stream.setTicket(enc == Cryptor.ENC.B2 && b2ticket != null ? b2ticket.getB2()
                : enc == Cryptor.ENC.ST && a2ticket != null ? a2ticket.getA2() : null);
        stream.setStream(crt.encrypt(body));
        return stream.toByteArray();
    }

    public void notifyError(int errCode, String errMsg) {
        requestFailed(errCode, errMsg);
    }

    /** Records the outcome of this request for the access statistics. */
    protected void statistic(String command, QmfDownstream downstream, String detail) {
        statistic(command, downstream == null ? 0 : downstream.WnsCode, detail);
    }

    protected void statistic(String command, int resultCode, String detail) {
        Statistic s = AccessCollector.getInstance().create();
        s.setValue(Statistic.CommandId, command);
        s.setValue(Statistic.ToUIN, uin);
        s.setValue(Statistic.ResultCode_i, resultCode);
        s.setValue(Statistic.TimeCost, System.currentTimeMillis() - createTime);
        s.setValue(Statistic.ServerIP, serverIP);
        s.setValue(Statistic.Port, serverPort);
        s.setValue(Statistic.Sequence, seqNo);
        s.setValue(Statistic.Detail, detail);
        AccessCollector.getInstance().collect(s);
    }

    /** Records a request known only by its upstream, with no result code. */
    protected void statistic(String command, Stream sent, String detail) {
        statistic(command, 0, detail + " seq=" + sent.getSeqNo());
    }

    public static String getQUA() {
        return Stream.getQUA();
    }

    public static int getAppID() {
        return Stream.getAppID();
    }

    public int getSeqNo() {
        return seqNo;
    }

    public String getCommand() {
        return stream.getCommand();
    }

    public void setCommand(String command) {
        stream.setCommand(command);
    }

    public long getUIN() {
        return uin;
    }

    public void setUIN(long uin) {
        this.uin = uin;
    }

    public long getResponseUin() {
        return responseUin;
    }

    public void setResponseUin(long responseUin) {
        this.responseUin = responseUin;
    }

    public void setCallback(OnDataSendListener callback) {
        mCallback = callback;
    }

    public void setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
    }

    public boolean isNeedResponse() {
        return needResponse;
    }

    public void setNeedResponse(boolean needResponse) {
        this.needResponse = needResponse;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getTokenType() {
        return tokenType;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setReqeustTimeOut(int timeout) {
        timeOut = timeout;
    }

    public int getSendTimeout() {
        return timeOut;
    }

    public int getRecvTimeout() {
        return timeOut;
    }

    public byte getPriority() {
        return priority;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }

    public void setSessionNo(int sessionNo) {
        mSessionNO = sessionNo;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setPushQueueTime(long time) {
        pushQueueTime = time;
    }
}
