package com.tencent.wns.data.protocol;

import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.push.BusinessPush;
import com.tencent.wns.data.push.LogUploadPush;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.session.WupBuffer;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.NoneCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The requests of one session: queued ones (pending), sent ones waiting for their reply by seq,
 * and the ones kept over a lost connection, which go out again after the next handshake. A reply
 * is opened with the cryptor its header names and the keys of its uin, decoded as a QmfDownstream
 * and handed to its request; one that answers no request is a push.
 */
public class RequestManager {

    private static final String TAG = "RequestManager";
    private static final String HANDSHAKE = "wns.handshake";

    private final RequestManagerSink mSink;
    private final Map<Integer, Request> mPending = new LinkedHashMap<Integer, Request>();
    private final Map<Integer, Request> mWaiting = new LinkedHashMap<Integer, Request>();
    private final Map<Integer, Long> mDeadline = new LinkedHashMap<Integer, Long>();
    private final List<Request> mRemained = new ArrayList<Request>();
    private long mSessionId;
    private boolean mSessionIdSupported = true;

    public RequestManager(RequestManagerSink sink) {
        mSink = sink;
    }

    public synchronized void addPendingRequest(Request req) {
        mPending.put(req.getSeqNo(), req);
    }

    public synchronized Request removePendingRequest(Request req) {
        return mPending.remove(req.getSeqNo());
    }

    public synchronized void setSessionId(long sessionId) {
        mSessionId = sessionId;
    }

    public synchronized void setSessionIdSupported(boolean supported) {
        mSessionIdSupported = supported;
    }

    /** The packet of req, which then waits for its reply; null when it cannot be built. */
    public byte[] handleRequest(Request req) {
        boolean sessionChanged;
        synchronized (this) {
            sessionChanged = !(mSessionIdSupported && req.requestSessionIdSupported() && mSessionId != 0);
        }
        byte[] data = req.executeRequest(mSessionId, sessionChanged);
        if (data != null && req.isNeedResponse()) {
            synchronized (this) {
                mWaiting.put(req.getSeqNo(), req);
                mDeadline.put(req.getSeqNo(), System.currentTimeMillis() + req.getRecvTimeout());
            }
        }
        return data;
    }

    public synchronized boolean isEmpty() {
        return mPending.isEmpty() && mWaiting.isEmpty() && mRemained.isEmpty();
    }

    public synchronized int getWeight() {
        return mPending.size() + mWaiting.size();
    }

    public synchronized boolean isAllSendDone() {
        if (!mPending.isEmpty()) {
            return false;
        }
        for (Integer seq : mWaiting.keySet()) {
            if (!mSink.isSendDone(seq)) {
                return false;
            }
        }
        return true;
    }

    public boolean onSendBegin(int seqNo) {
        return true;
    }

    public boolean onSendEnd(int seqNo) {
        return true;
    }

    public synchronized void removeHandshakeRequest() {
        for (Map<Integer, Request> map : Arrays.asList(mPending, mWaiting)) {
            for (Iterator<Request> it = map.values().iterator(); it.hasNext(); ) {
                Request req = it.next();
                if (HANDSHAKE.equals(req.getCommand())) {
                    it.remove();
                    mDeadline.remove(req.getSeqNo());
                }
            }
        }
    }

    /** Keeps the unanswered requests to send them again once the session is open again. */
    public synchronized void remainRequest() {
        mRemained.addAll(mWaiting.values());
        mWaiting.clear();
        mDeadline.clear();
    }

    public void forceAllTimeout(int errCode, String errMsg) {
        List<Request> all;
        synchronized (this) {
            all = new ArrayList<Request>(mPending.values());
            all.addAll(mWaiting.values());
            all.addAll(mRemained);
            mPending.clear();
            mWaiting.clear();
            mDeadline.clear();
            mRemained.clear();
        }
        for (Request req : all) {
            req.requestFailed(errCode, errMsg);
        }
    }

    /** Fails the requests whose reply is overdue with 515 and returns how many. */
    public int checkRequestsTimeout() {
        List<Request> late = new ArrayList<Request>();
        synchronized (this) {
            long now = System.currentTimeMillis();
            for (Iterator<Map.Entry<Integer, Long>> it = mDeadline.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Integer, Long> e = it.next();
                if (e.getValue() < now) {
                    it.remove();
                    late.add(mWaiting.remove(e.getKey()));
                }
            }
        }
        for (Request req : late) {
            req.requestFailed(515, com.tencent.wns.data.Error.getErrorMessage(515));
        }
        return late.size();
    }

    public void notifyReadTimeout(int seqNo) {
        Request req = take(seqNo);
        if (req != null) {
            req.requestFailed(515, com.tencent.wns.data.Error.getErrorMessage(515));
        }
    }

    /** The reply to seqNo is arriving: its deadline starts again. */
    public synchronized void addReadTimeout(int seqNo) {
        Request req = mWaiting.get(seqNo);
        if (req != null) {
            mDeadline.put(seqNo, System.currentTimeMillis() + req.getRecvTimeout());
        }
    }

    private synchronized Request take(int seqNo) {
        mDeadline.remove(seqNo);
        return mWaiting.remove(seqNo);
    }

    /** The body of a whole packet, decrypted with the cryptor its header names; null when it does not open. */
    private static byte[] open(byte[] packet) {
        int off = WupBuffer.bodyOffset(packet, packet.length);
        if (off < 0) {
            return null;
        }
        long uin = ByteBuffer.wrap(packet, 18, 8).getLong();
        Cryptor crt;
        switch (packet[9]) {
            case Cryptor.ENC.NONE:
                crt = new NoneCryptor();
                break;
            case Cryptor.ENC.EMPTY:
                crt = new EmptyCryptor();
                break;
            case Cryptor.ENC.B2:
                B2Ticket b2 = TicketDB.getLocalB2Ticket(uin);
                crt = b2 == null || b2.getB2Gt() == null ? null : new WNSCryptor(Cryptor.ENC.B2, b2.getB2Gt());
                break;
            case Cryptor.ENC.ST:
                A2Ticket a2 = TicketDB.getLocalA2Ticket(uin);
                crt = a2 == null || a2.getStKey() == null ? null : new WNSCryptor(Cryptor.ENC.ST, a2.getStKey());
                break;
            default:
                crt = null;
                break;
        }
        return crt == null ? null : crt.decrypt(Arrays.copyOfRange(packet, off, packet.length));
    }

    /** A whole downstream packet: the reply goes to its request, a push to its handler. */
    public boolean OnRecv(byte[] packet) {
        int headSeq = WupBuffer.seqOf(packet, packet.length);
        byte[] body = open(packet);
        QmfDownstream ds = body == null ? null : WupTool.decodeWup(QmfDownstream.class, body);
        if (ds != null && ds.BusiControl != null && ds.BusiControl.compFlag == 1 && ds.BusiBuff != null) {
            ds.BusiBuff = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP).decompress(ds.BusiBuff);
        }
        if (ds == null) {
            WnsLog.e(TAG, "reply to " + headSeq + " does not open: " + WupTool.getLastError());
            Request req = take(headSeq);
            if (req != null) {
                req.requestFailed(526, com.tencent.wns.data.Error.getErrorMessage(526));
            }
            return false;
        }
        Request req = take(ds.Seq);
        if (req == null) {
            WnsLog.i(TAG, "push " + ds.ServiceCmd + " for " + ds.Uin);
            if ("wns.logupload".equals(ds.ServiceCmd)) {
                LogUploadPush.Instance().handlePush(ds);
            } else {
                BusinessPush.Instance().handlePush(ds);
            }
            return true;
        }
        if (ds.WnsCode != 0) {
            req.requestFailed(ds.WnsCode, ds.WnsErrorMsg);
        } else {
            req.requestSuccess(ds);
        }
        if (HANDSHAKE.equals(req.getCommand()) && ds.WnsCode == 0) {
            List<Request> again;
            synchronized (this) {
                again = new ArrayList<Request>(mRemained);
                mRemained.clear();
            }
            for (Request r : again) {
                mSink.reSend(r);
            }
        }
        return true;
    }

    /** One piece of a TLV reply, passed to its request as progress; the last piece ends it. */
    public boolean onTlvRecv(boolean comp, boolean last, int seq, byte[] packet) {
        Request req;
        synchronized (this) {
            req = last ? take(seq) : mWaiting.get(seq);
        }
        byte[] piece = open(packet);
        if (comp && piece != null) {
            piece = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP).decompress(piece);
        }
        if (req == null || piece == null) {
            if (last && req != null) {
                req.requestFailed(526, com.tencent.wns.data.Error.getErrorMessage(526));
            }
            return false;
        }
        req.mHasTlv = true;
        addReadTimeout(seq);
        if (req.mCallback != null) {
            req.mCallback.onDataSendProgress(req.getResponseUin(), !last, piece);
        }
        return true;
    }
}
