package com.tencent.wns.session;

import com.tencent.wns.data.protocol.Stream;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Cuts the received byte stream into downstream packets. A packet is framed like an upstream one:
 * "wns\0" | int total length (whole packet) | version | cryptor | int flag | int appId | long uin |
 * short ticket length + ticket | [version 2: int 0; versions 3 and 4: int 0 + int seq] | body.
 * A flag with FLAG_TLV marks one piece of a TLV reply (FLAG_TLV_COMP: zlib body, FLAG_TLV_LAST:
 * the last piece). Bytes that do not frame are refused with a WnsSocketExecption (526).
 */
public class WupBuffer {

    public static final int FIXED_HEAD = 28;
    public static final int FLAG_TLV = 0x10;
    public static final int FLAG_TLV_COMP = 0x20;
    public static final int FLAG_TLV_LAST = 0x40;
    private static final int MAX_PACKET = 10 * 1024 * 1024;

    private final WupBufferSink mSink;
    private byte[] mBuf;
    private int mLen;
    private int mAnnouncedSeq = -1;

    public WupBuffer(WupBufferSink sink, int initialSize) {
        mSink = sink;
        mBuf = new byte[initialSize];
    }

    public synchronized void reset() {
        mLen = 0;
        mAnnouncedSeq = -1;
    }

    public void append(byte[] data) throws WnsSocketExecption {
        while (true) {
            byte[] packet;
            synchronized (this) {
                if (data != null) {
                    if (mLen + data.length > mBuf.length) {
                        mBuf = Arrays.copyOf(mBuf, Math.max(mBuf.length * 2, mLen + data.length));
                    }
                    System.arraycopy(data, 0, mBuf, mLen, data.length);
                    mLen += data.length;
                    data = null;
                }
                if (mLen < 8) {
                    return;
                }
                int total = ByteBuffer.wrap(mBuf, 4, 4).getInt();
                if (!Arrays.equals(Arrays.copyOf(mBuf, 4), Stream.WNS) || total < FIXED_HEAD || total > MAX_PACKET) {
                    reset();
                    throw new WnsSocketExecption("not a wns packet, length " + total, 526);
                }
                if (mLen < total) {
                    int seq = seqOf(mBuf, mLen);
                    if (seq >= 0 && seq != mAnnouncedSeq) {
                        mAnnouncedSeq = seq;
                        mSink.OnAddTimeOut(seq);
                    }
                    return;
                }
                packet = Arrays.copyOf(mBuf, total);
                System.arraycopy(mBuf, total, mBuf, 0, mLen - total);
                mLen -= total;
                mAnnouncedSeq = -1;
            }
            int flag = ByteBuffer.wrap(packet, 10, 4).getInt();
            if ((flag & FLAG_TLV) != 0) {
                mSink.OnRecvTlv((flag & FLAG_TLV_COMP) != 0, (flag & FLAG_TLV_LAST) != 0, seqOf(packet, packet.length), packet);
            } else {
                mSink.OnRecvDownStream(packet);
            }
        }
    }

    /** Offset of the body of packet p, or -1 while its head is not complete in the first len bytes. */
    public static int bodyOffset(byte[] p, int len) {
        if (len < FIXED_HEAD) {
            return -1;
        }
        int off = FIXED_HEAD + (ByteBuffer.wrap(p, 26, 2).getShort() & 0xFFFF);
        int version = p[8];
        off += version == 2 ? 4 : (version == 3 || version == 4) ? 8 : 0;
        return off <= len ? off : -1;
    }

    /** The seq in the head of packet p, or -1 when its version carries none or the head is incomplete. */
    public static int seqOf(byte[] p, int len) {
        int off = bodyOffset(p, len);
        return off < 0 || (p[8] != 3 && p[8] != 4) ? -1 : ByteBuffer.wrap(p, off - 4, 4).getInt();
    }
}
