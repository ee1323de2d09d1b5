package com.tencent.wns.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.BaseApplication;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.PushData;
import com.tencent.wns.data.protocol.PushRegisterRequest;
import com.tencent.wns.data.protocol.Stream;
import com.tencent.wns.ipc.IPushClient;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfUpstream;
import com.tencent.wns.jce.QMF_SERVICE.TokenInfo;
import com.tencent.wns.session.WupBuffer;
import com.tencent.wns.test.StandInAccessServer;
import com.tencent.wns.util.crypt.Cryptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The client signs in and talks through the WNS service to the stand-in access server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WnsServiceTest {

    private static final String ACCOUNT = "10001234";
    private static final long UIN = 10001234L;
    private static final String CMD = "QzoneNewService.getToken";

    private StandInAccessServer server;
    private WnsClient client;

    @Before
    public void setUp() throws Exception {
        server = new StandInAccessServer(0);
        Application app = RuntimeEnvironment.getApplication();
        WnsMain service = Robolectric.buildService(WnsMain.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, "com.tencent.wns.service.WnsMain"), service.onBind(new Intent()));
        client = new WnsClient(new Client(1000027, 1, "1.0", "1", "V1_AND_TEST_1.0", 0, Const.BusinessType.SIMPLE));
        client.setDebugIp("127.0.0.1:" + server.getPort());
        client.startService();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        final BlockingQueue<Object> done = new ArrayBlockingQueue<Object>(1);
        client.logoutAll(false, new RemoteCallback.LogoutCallback() {
            @Override
            public void onLogoutFinished(RemoteData.LogoutArgs args, RemoteData.LogoutResult result) {
                done.add(result);
            }
        });
        done.poll(20, TimeUnit.SECONDS);
        server.close();
    }

    private void awaitReceived(String cmd) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!server.received.contains(cmd) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(cmd, server.received.contains(cmd));
    }

    private RemoteData.LoginResult signIn() throws Exception {
        final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(2);
        client.authPassword(ACCOUNT, MessageDigest.getInstance("MD5").digest("secret".getBytes(StandardCharsets.UTF_8)),
                new RemoteCallback.AuthCallback() {
                    @Override
                    public void onAuthFinished(RemoteData.AuthArgs args, RemoteData.AuthResult result) {
                        results.add(result);
                    }
                });
        assertEquals(0, ((RemoteData.AuthResult) results.poll(20, TimeUnit.SECONDS)).getResultCode());
        client.login(ACCOUNT, false, true, 0, new RemoteCallback.LoginCallback() {
            @Override
            public void onLoginFinished(RemoteData.LoginArgs args, RemoteData.LoginResult result) {
                results.add(result);
            }
        });
        return (RemoteData.LoginResult) results.poll(30, TimeUnit.SECONDS);
    }

    private RemoteData.TransferResult transfer() throws Exception {
        UniAttribute req = new UniAttribute();
        req.setEncodeName("UTF-8");
        req.put("hostuin", UIN);
        RemoteData.TransferArgs args = new RemoteData.TransferArgs();
        args.setAccountUin(UIN);
        args.setCommand(CMD);
        args.setBusiData(req.encode());
        args.setNeedCompress(true);
        args.setTimeout(20000);
        final BlockingQueue<RemoteData.TransferResult> results = new ArrayBlockingQueue<RemoteData.TransferResult>(1);
        client.transfer(args, new RemoteCallback.TransferCallback() {
            @Override
            public void onTransferFinished(RemoteData.TransferArgs args, RemoteData.TransferResult result) {
                results.add(result);
            }
        });
        return results.poll(30, TimeUnit.SECONDS);
    }

    @Test
    public void signsInAndGetsUinAndB2Ticket() throws Exception {
        RemoteData.LoginResult result = signIn();

        assertEquals(0, result.getResultCode());
        assertEquals(UIN, result.getAccountInfo().getUin());
        B2Ticket b2 = client.getB2Ticket(UIN, 0);
        assertArrayEquals(StandInAccessServer.b2TicketOf(UIN), b2.getB2());
    }

    @Test
    public void codeSignInTellsTheCallerItsAccount() throws Exception {
        assertEquals(0, signIn().getResultCode());
        final BlockingQueue<RemoteData.OAuthResult> results = new ArrayBlockingQueue<RemoteData.OAuthResult>(1);

        client.oAuthPassword(ACCOUNT, new RemoteCallback.OAuthLocalCallback() {
            @Override
            public void onAuthFinished(RemoteData.AuthArgs args, RemoteData.OAuthResult result) {
                results.add(result);
            }
        }, Const.LoginType.AUTH_QQ_DIRECT);

        RemoteData.OAuthResult result = results.poll(30, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(0, result.getResultCode());
        assertEquals(UIN, result.getAccountInfo().getUin());
    }

    @Test
    public void transferReturnsTheRegisteredReply() throws Exception {
        server.register(CMD, new StandInAccessServer.Reply() {
            @Override
            public byte[] reply(QmfUpstream request, byte[] body) {
                UniAttribute in = new UniAttribute();
                in.decode(body);
                UniAttribute out = new UniAttribute();
                out.setEncodeName("UTF-8");
                out.put("getToken", new TokenInfo(64, String.valueOf((Long) in.get("hostuin")).getBytes(), 7200));
                return out.encode();
            }
        });
        assertEquals(0, signIn().getResultCode());

        RemoteData.TransferResult result = transfer();

        assertEquals(0, result.getWnsCode());
        UniAttribute reply = new UniAttribute();
        reply.decode(result.getBizBuffer());
        TokenInfo token = reply.get("getToken");
        assertArrayEquals(String.valueOf(UIN).getBytes(), token.token);
        assertEquals(7200, token.expire_in);
    }

    @Test
    public void tlvReplyWhoseLastPieceDoesNotOpenFailsTheTransfer() throws Exception {
        server.register(CMD, new StandInAccessServer.Reply() {
            @Override
            public byte[] reply(QmfUpstream request, byte[] body) {
                byte[] piece = "not zipped".getBytes(StandardCharsets.US_ASCII);
                ByteBuffer b = ByteBuffer.allocate(36 + piece.length);
                b.put(Stream.WNS).putInt(36 + piece.length).put((byte) 4).put(Cryptor.ENC.NONE)
                        .putInt(WupBuffer.FLAG_TLV | WupBuffer.FLAG_TLV_COMP | WupBuffer.FLAG_TLV_LAST)
                        .putInt(Stream.getAppID()).putLong(UIN).putShort((short) 0).putInt(0).putInt(request.Seq).put(piece);
                try {
                    server.sendRaw(b.array());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return null;
            }
        });
        assertEquals(0, signIn().getResultCode());

        RemoteData.TransferResult result = transfer();

        assertNotNull(result);
        assertEquals(526, result.getWnsCode());
    }

    @Test
    public void aLateFailedPushRegisterReplyKeepsTheHeartbeats() throws Exception {
        assertEquals(0, signIn().getResultCode());
        awaitReceived("wns.heartbeat");
        AbstractBizServant s = WnsBinder.Instance.getLoginUser();

        s.onPushRegisterResult(515, new PushRegisterRequest(UIN, s.isPushEnabled(), s.getPushFlag(), null, (short) 3, "", ""));

        assertTrue(s.heartbeat((byte) 5));
    }

    @Test
    public void brokenPacketDropsTheConnectionAndTheSessionOpensAgain() throws Exception {
        assertEquals(0, signIn().getResultCode());
        awaitReceived("wns.push.register");

        server.sendRaw("not a wns packet".getBytes(StandardCharsets.US_ASCII));

        long deadline = System.currentTimeMillis() + 20000;
        while (handshakes() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(2, handshakes());
        assertEquals(0, transfer().getWnsCode());
    }

    private int handshakes() {
        int n = 0;
        for (String cmd : server.received) {
            n += "wns.handshake".equals(cmd) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void serverPushReachesThePushService() throws Exception {
        assertEquals(0, signIn().getResultCode());
        awaitReceived("wns.push.register");

        server.push(UIN, "hello".getBytes(StandardCharsets.UTF_8));

        Intent intent = null;
        long deadline = System.currentTimeMillis() + 20000;
        while (intent == null && System.currentTimeMillis() < deadline) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && IPushClient.PUSH_ACTION.equals(started.getAction())) {
                intent = started;
            } else if (started == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(intent);
        assertEquals("com.jalnovik.component.wns.push.QzonePushService", RuntimeEnvironment.getApplication()
                .getPackageManager().resolveService(intent, 0).serviceInfo.name);
        assertEquals(UIN, intent.getLongExtra("uin", 0));
        PushData[] pushes = PushData.fromIntent(intent);
        assertEquals(1, pushes.length);
        assertEquals("hello", new String(pushes[0].getData(), StandardCharsets.UTF_8));
        assertTrue(pushes[0].getAddTime() > 0);
    }
}
