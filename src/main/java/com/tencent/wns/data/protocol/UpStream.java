/*
 * Builds the two layers of an outgoing packet. createUpStream wraps the business bytes, zipped if
 * asked, into a QmfUpstream together with the sequence, app id, uin, QUA, command, device id,
 * token and busi-control, then encodes it with WupTool. toByteArray frames whatever sits in the
 * inherited stream field behind a fixed header and back-fills the total length. Both methods log
 * failures and return null instead of throwing.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.QMF_PROTOCAL.QmfBusiControl;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.data.Convert;
import com.tencent.wns.data.WnsCmdMap;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfClientIpInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfTokenInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfUpstream;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.compress.ICompression;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UpStream extends Stream {

    private static String TAG = "UpStream";
    private int SUPPORT_COMPRESS = 1;

    public UpStream() {
        super();
    }

    /**
     * Header order is: marker, a length placeholder, version, cryptor, flag, AppID, uin, ticket
     * length and ticket, then version-specific extra fields and the payload. Returns null if
     * stream is null.
     */
    byte[] toByteArray() {
        byte result[] = null;
        try {

            if (null == this.stream) {
                WnsLog.i(TAG, "null == upstream || null == crt");
            } else {
                ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                byteArray.write(WNS);
                // Four zero bytes reserve bytes 4–7, right after the four-byte marker, because the
                // total is only known once everything has been written.
                byteArray.write(new byte[]{0, 0, 0, 0});
                // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so version and
                // cryptor each take exactly one byte.
                byteArray.write(version);
                byteArray.write(cryptor);
                byteArray.write(Convert.intToBytes(flag));
                byteArray.write(Convert.intToBytes(AppID));
                byteArray.write(Convert.longToBytes(uin));
                if (ticket != null) {
                    // The cast to short means a ticket longer than 32767 bytes would be written
                    // with a wrapped length.
                    byteArray.write(Convert.shortToBytes((short) ticket.length));
                    byteArray.write(ticket);
                } else {
                    byteArray.write(Convert.shortToBytes((short) 0));
                }
                writeExtraData(version, byteArray);
                if (this.stream != null) {
                    byteArray.write(this.stream);
                }

                byte temp[] = byteArray.toByteArray();
                int length = temp.length;

                // 总长度写回到包头的第4~7字节
                byte[] len = Convert.intToBytes(length);
                // The length counts the whole packet, header included; for example, a 60-byte
                // result stores 60 here.
                temp[4] = len[0];
                temp[5] = len[1];
                temp[6] = len[2];
                temp[7] = len[3];

                result = temp;

            }
        } catch (IOException e) {
            WnsLog.e(TAG, "pack : pack failed", e);
        }
        return result;
    }

    private void writeExtraData(char version2, ByteArrayOutputStream byteArray)
            throws IOException {

        switch (version2) {
            case '\2':
                byteArray.write(Convert.intToBytes(0));

                break;
            case '\3':
            case '\4':
                byteArray.write(Convert.intToBytes(0));
                byteArray.write(Convert.intToBytes(getSeqNo()));
                break;
        }
    }

    /**
     * ua must be non-null, and so must mTokenInfo when bIsLogin is false, because both are used
     * without checks. A null busiData returns null at once.
     */
    public byte[] createUpStream(byte[] busiData, boolean needCompress,
                                 UniAttribute ua, RetryInfo info, String dID, long nSessionId,
                                 boolean bIsLogin, QmfTokenInfo mTokenInfo, String extInfo, String extInfo2) {
        if (busiData == null) {
            WnsLog.e(TAG, "NO BUSI DATA BYE!");
            return null;
        }
        byte[] result = null;
        // lenBeforeComp records the uncompressed size; for example, 1000 bytes to be zipped give
        // compFlag 1 and lenBeforeComp 1000.
        QmfBusiControl busiControl = createBusiControl(needCompress, busiData.length,
                SUPPORT_COMPRESS, false);


        ua.setEncodeName("UTF-8");

        String qua = Request.getQUA();
        String dev = dID;

        // When bIsLogin is false, the device id and QUA are sent as empty strings.
        if (!bIsLogin) {
            dev = "";
            qua = "";
            //jce必须字段，不能为空
            mTokenInfo.setKey(new byte[]{0});
        } else
            WnsLog.w(TAG, "sessionIdChanged=" + bIsLogin
                    + ", sessionId=" + nSessionId + ",deviceInfo=" + dID);
        String command = this.command;
        // The short form is used only in the packet, and this.command keeps the long name.
        if (WnsCmdMap.instance().enableShortCommand()) {
            command = WnsCmdMap.instance().getShortCommand(this.command);
        }

        if (needCompress) {
            ICompression compression = CompressionFactory
                    .createCompression(CompressionFactory.METHOD.ZIP);
            // If there is no compressor or compression returns null, the method returns null and
            // does not fall back to sending uncompressed data.
            if (null == compression) {
                WnsLog.e(TAG, "NO COMPRESS METHOD!");
            } else {
                byte[] dataAfterCompress = compression.compress(busiData);
                if (null == dataAfterCompress) {
                    WnsLog.e(TAG, "I AM SO SORRY,MAY BE NO MEMORY!");
                } else {

                    QmfUpstream upstream = new QmfUpstream(this.seqNo,
                            Request.getAppID(), this.uin, qua, command,
                            dev, mTokenInfo, new QmfClientIpInfo((byte) 0, (short) 0, 0, null),
                            dataAfterCompress, ua.encode(), 0L, nSessionId,
                            info, busiControl, extInfo, extInfo2);
                    // On an encode failure, the whole upstream is dumped to the log and result
                    // stays null.
                    try {
                        result = WupTool.encodeWup(upstream);
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder();
                        upstream.display(sb, 1);
                        WnsLog.e(TAG, "encode wup fail = " + sb.toString(), e);

                    }
                }

            }
        } else {
            QmfUpstream upstream = new QmfUpstream(this.seqNo,
                    Request.getAppID(), this.uin, qua, command, dev,
                    mTokenInfo, new QmfClientIpInfo((byte) 0, (short) 0, 0, null), busiData, ua.encode(), 0L, nSessionId,
                    info, busiControl, extInfo, extInfo2);
            try {
                result = WupTool.encodeWup(upstream);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                upstream.display(sb, 1);
                WnsLog.e(TAG, "encode wup fail = " + sb.toString(), e);

            }
        }

        return result;
    }

    /**
     * The one caller passes SUPPORT_COMPRESS, which is 1, as rspCompFlag and false as noExit.
     */
    private QmfBusiControl createBusiControl(boolean needComp, int comLen,
                                             int rspCompFlag, boolean noExit) {
        QmfBusiControl busiControl = new QmfBusiControl();
        busiControl.compFlag = needComp ? 1 : 0;
        busiControl.lenBeforeComp = comLen;
        busiControl.rspCompFlag = rspCompFlag;

        busiControl.noexit = noExit;

        return busiControl;
    }

}
