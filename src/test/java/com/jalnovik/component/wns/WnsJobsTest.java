package com.jalnovik.component.wns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import RENVOVIK.mobile_openid2uin_rsp;

import android.os.Looper;

import com.jalnovik.app.QzoneApi;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.wns.account.QZoneOpenId2UinService;
import com.jalnovik.component.wns.login.LoginManager;
import com.qq.jce.wup.UniAttribute;
import com.syteria.host.HostedApplication;
import com.tencent.base.util.DataUtils;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfUpstream;
import com.tencent.wns.test.StandInAccessServer;

import oicq.wlogin_sdk.request.WtloginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Login, and a request through RequestEngine, against the stand-in access and sign-in servers. */
@RunWith(RobolectricTestRunner.class)
public class WnsJobsTest {
    private static final String ACCOUNT = "10001234";
    private static final long UIN = 10001234L;

    private StandInAccessServer server;
    private final BlockingQueue<QZoneResult> results = new LinkedBlockingQueue<QZoneResult>();
    private final QZoneServiceCallback callback = new QZoneServiceCallback() {
        @Override
        public void onResult(QZoneResult result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() {
        server = ((HostedApplication) RuntimeEnvironment.getApplication()).server();
    }

    @After
    public void tearDown() {
        WtloginHelper.refusedPasswordMd5 = null;
    }

    /** The first result for what, running main-thread work while waiting. */
    private QZoneResult await(int what) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            QZoneResult result = results.poll(100, TimeUnit.MILLISECONDS);
            if (result != null && result.what == what) {
                return result;
            }
        }
        throw new AssertionError("no result " + what);
    }

    @Test
    public void passwordLoginKeepsAccountAndTickets() throws Exception {
        LoginManager.getInstance().pwdlogin(callback, ACCOUNT, "secret");

        QZoneResult result = await(1000005);

        assertEquals(UIN, LoginManager.getInstance().getUin());
        assertEquals(UIN, AccountDB.getAccountInfo(ACCOUNT).getUin());
        assertNotNull(LoginManager.getInstance().getTicketWithAccount(ACCOUNT).getA2());
        assertTrue(QzoneApi.getSkey().matches("\\p{Graph}+") && QzoneApi.getSid().matches("\\p{Graph}+"));
        assertNotNull(result.getData());
    }

    @Test
    public void refusedSignInGivesTheFailureResult() throws Exception {
        WtloginHelper.refusedPasswordMd5 = DataUtils.strToMd5("wrong");

        LoginManager.getInstance().pwdlogin(callback, ACCOUNT, "wrong");

        QZoneResult result = await(1000006);
        assertFalse(result.isSucceed());
        assertTrue(result.getReturnCode() != 0);
        assertFalse(result.getMessage() == null || result.getMessage().isEmpty());
    }

    @Test
    public void requestReplyReachesItsListener() throws Exception {
        server.register("QzoneNewService.batchGetUinfromOpenid", new StandInAccessServer.Reply() {
            @Override
            public byte[] reply(QmfUpstream request, byte[] body) {
                mobile_openid2uin_rsp rsp = new mobile_openid2uin_rsp();
                rsp.uin_map = new HashMap<String, Long>(Collections.singletonMap("openid-1", 20002L));
                UniAttribute out = new UniAttribute();
                out.setEncodeName("utf8");
                out.put("batchGetUinfromOpenid", rsp);
                return out.encode();
            }
        });
        LoginManager.getInstance().pwdlogin(callback, ACCOUNT, "secret");
        await(1000005);
        RequestEngine.getInstance().start();

        new QZoneOpenId2UinService().getUinbyOpenId(100, new ArrayList<String>(Collections.singletonList("openid-1")), callback);

        QZoneResult result = await(1000013);
        assertTrue(result.isSucceed());
        assertEquals(Long.valueOf(20002L), ((Map<?, ?>) result.getData()).get("openid-1"));
    }
}
