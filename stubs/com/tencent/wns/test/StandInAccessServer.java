/*
 * Stands in for the WNS access server, the remote end of com.tencent.wns.session, on 127.0.0.1.
 * It reads the upstream packets, opens each body with the key its cryptor byte names (EMPTY: zero
 * key; ST: the StKey the sign-in stand-in issued for the uin; B2: the GTKEY_B2 issued here) and
 * answers in the same framing: wns.handshake, wns.login / wns.getb2 (issuing the B2 key, B2 ticket
 * and uid), wns.getuid, wns.push.register, wns.heartbeat, wns.logoff and wns.getconfig. Any other
 * command gets the reply a caller registered for it, else an empty success; one-way commands get
 * none. It keeps no data: every key and ticket is derived from the uin. It can push to the
 * connected clients and send them raw bytes.
 */
package com.tencent.wns.test;

import com.tencent.wns.data.protocol.Stream;
import com.tencent.wns.jce.PUSHAPI.Push;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfBusiControl;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfUpstream;
import com.tencent.wns.jce.QMF_PROTOCAL.mobile_get_config_rsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetUidByBusiIdReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetUidByBusiIdRsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdHandShakeRsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginRsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdPushRegisterRsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsIpInfo;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.compress.ZLibCompression;
import com.tencent.wns.util.crypt.Cryptor;

import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.cryptor;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInAccessServer implements Closeable {

    /** Builds the reply body of a business command from its request and its (unzipped) body. */
    public interface Reply {
        byte[] reply(QmfUpstream request, byte[] body);
    }

    private static final List<String> ONE_WAY = Arrays.asList("wns.pushrsp", "wns.logupload", "GroupService.PushAck");

    /** Commands received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<String>();

    private final ServerSocket server;
    private final Map<String, Reply> replies = new ConcurrentHashMap<String, Reply>();
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();

    /** Listens on 127.0.0.1 at port (0: any free port). */
    public StandInAccessServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread("StandInAccessServer") {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket s = server.accept();
                        clients.add(s);
                        new Thread("StandInAccessServer.client") {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        }.start();
                    }
                } catch (IOException closed) {
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void register(String cmd, final byte[] reply) {
        register(cmd, new Reply() {
            @Override
            public byte[] reply(QmfUpstream request, byte[] body) {
                return reply;
            }
        });
    }

    public void register(String cmd, Reply reply) {
        replies.put(cmd, reply);
    }

    public static byte[] b2KeyOf(long uin) {
        return md5("GTKEY_B2:" + uin);
    }

    public static byte[] b2TicketOf(long uin) {
        return md5("B2:" + uin);
    }

    private static byte[] uidOf(long uin) {
        return ("uid" + uin).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] keyOf(byte enc, long uin) {
        switch (enc) {
            case Cryptor.ENC.EMPTY:
                return new byte[16];
            case Cryptor.ENC.ST:
                return WtloginHelper.stKeyOf(uin);
            case Cryptor.ENC.B2:
                return b2KeyOf(uin);
            default:
                return null;
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] head = new byte[8];
                in.readFully(head);
                int total = ByteBuffer.wrap(head, 4, 4).getInt();
                if (!Arrays.equals(Arrays.copyOf(head, 4), Stream.WNS) || total < 28) {
                    break;
                }
                byte[] packet = Arrays.copyOf(head, total);
                in.readFully(packet, 8, total - 8);
                answer(s, packet);
            }
        } catch (IOException closed) {
        } finally {
            clients.remove(s);
            try {
                s.close();
            } catch (IOException ignore) {
            }
        }
    }

    private void answer(Socket s, byte[] p) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(p);
        int version = p[8];
        byte enc = p[9];
        int appId = b.getInt(14);
        long uin = b.getLong(18);
        int off = 28 + (b.getShort(26) & 0xFFFF) + (version == 2 ? 4 : version >= 3 ? 8 : 0);
        int headSeq = version >= 3 ? b.getInt(off - 4) : 0;
        byte[] key = keyOf(enc, uin);
        byte[] plain = enc == Cryptor.ENC.NONE ? Arrays.copyOfRange(p, off, p.length)
                : key == null ? null : cryptor.decrypt(p, off, p.length - off, key);
        QmfUpstream up = plain == null ? null : WupTool.decodeWup(QmfUpstream.class, plain);
        if (up == null) {
            received.add("?");
            send(s, Cryptor.ENC.EMPTY, appId, uin, new QmfDownstream(headSeq, uin, 1903, "cannot open the request", 0,
                    "", new byte[0], null, null, null));
            return;
        }
        String cmd = up.ServiceCmd;
        received.add(cmd);
        if (ONE_WAY.contains(cmd)) {
            return;
        }
        byte[] body = up.BusiBuff;
        if (up.BusiControl != null && up.BusiControl.compFlag == 1) {
            body = new ZLibCompression().decompress(body);
        }
        byte[] reply = reply(s, cmd, uin, up, body);
        QmfBusiControl control = new QmfBusiControl();
        if (up.BusiControl != null && up.BusiControl.rspCompFlag == 1 && reply.length > 0) {
            control.compFlag = 1;
            control.lenBeforeComp = reply.length;
            reply = new ZLibCompression().compress(reply);
        }
        send(s, enc, appId, uin, new QmfDownstream(up.Seq, uin, 0, "", 0, cmd, reply, null,
                new String(uidOf(uin), StandardCharsets.UTF_8), control));
    }

    private byte[] reply(Socket s, String cmd, long uin, QmfUpstream up, byte[] body) {
        WnsCmdLoginRsp b2 = new WnsCmdLoginRsp(b2KeyOf(uin), b2TicketOf(uin), uidOf(uin), "uid" + uin);
        if ("wns.handshake".equals(cmd)) {
            return WupTool.encodeWup(new WnsCmdHandShakeRsp(0, new ArrayList<WnsIpInfo>(), (byte) 0,
                    s.getInetAddress().getHostAddress() + "/0", (byte) 0));
        } else if ("wns.login".equals(cmd) || "wns.getb2".equals(cmd)) {
            return WupTool.encodeWup(b2);
        } else if ("wns.getuid".equals(cmd)) {
            WnsCmdGetUidByBusiIdReq req = WupTool.decodeWup(WnsCmdGetUidByBusiIdReq.class, body);
            String openId = req == null ? "" : req.getCode();
            return WupTool.encodeWup(new WnsCmdGetUidByBusiIdRsp(0, openId, String.valueOf(uin), openId, 7200, b2, null,
                    null, openId, 7200));
        } else if ("wns.push.register".equals(cmd)) {
            return WupTool.encodeWup(new WnsCmdPushRegisterRsp(uidOf(uin), "uid" + uin));
        } else if ("wns.getconfig".equals(cmd)) {
            return WupTool.encodeWup(new mobile_get_config_rsp(new HashMap<String, byte[]>(), "", 0));
        } else if ("wns.heartbeat".equals(cmd) || "wns.logoff".equals(cmd)) {
            return new byte[0];
        }
        Reply r = replies.get(cmd);
        byte[] out = r == null ? null : r.reply(up, body);
        return out == null ? new byte[0] : out;
    }

    private static void send(Socket s, byte enc, int appId, long uin, QmfDownstream ds) throws IOException {
        byte[] body = WupTool.encodeWup(ds);
        byte[] key = keyOf(enc, uin);
        if (enc != Cryptor.ENC.NONE) {
            body = cryptor.encrypt(body, 0, body.length, key);
        }
        ByteBuffer b = ByteBuffer.allocate(36 + body.length);
        b.put(Stream.WNS).putInt(36 + body.length).put((byte) 4).put(enc).putInt(0).putInt(appId).putLong(uin)
                .putShort((short) 0).putInt(0).putInt(ds.Seq).put(body);
        write(s, b.array());
    }

    private static void write(Socket s, byte[] bytes) throws IOException {
        synchronized (s) {
            OutputStream out = s.getOutputStream();
            out.write(bytes);
            out.flush();
        }
    }

    /** Pushes the messages to the connected clients as one "wns.push" for the uin, under its B2 key. */
    public void push(long uin, byte[]... messages) throws IOException {
        ArrayList<STMsg> msgs = new ArrayList<STMsg>();
        long now = System.currentTimeMillis();
        for (byte[] m : messages) {
            STMsg msg = new STMsg();
            msg.AddTime = now++;
            msg.Data = m;
            msgs.add(msg);
        }
        QmfDownstream ds = new QmfDownstream(0, uin, 0, "", 0, "wns.push", WupTool.encodeWup(new Push(msgs, now, "")),
                null, null, null);
        for (Socket s : clients) {
            send(s, Cryptor.ENC.B2, Stream.getAppID(), uin, ds);
        }
    }

    /** Sends bytes as they are to the connected clients. */
    public void sendRaw(byte[] bytes) throws IOException {
        for (Socket s : clients) {
            write(s, bytes);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket s : clients) {
            s.close();
        }
    }
}
