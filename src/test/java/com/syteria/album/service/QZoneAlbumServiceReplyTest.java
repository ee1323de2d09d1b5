package com.syteria.album.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import NS_MOBILE_PHOTO.get_album_req;
import NS_MOBILE_PHOTO.get_album_rsp;

import android.os.Handler;
import android.os.Looper;

import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.wns.login.LoginManager;
import com.qq.jce.wup.UniAttribute;
import com.syteria.adapter.album.BaseResponseWrapper;
import com.syteria.adapter.album.IAlbumManager;
import com.syteria.adapter.album.ResultWrapper;
import com.syteria.adapter.album.ServiceCallbackWrapper;
import com.syteria.adapter.album.TaskWrapper;
import com.syteria.host.HostedApplication;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A class of its own, so that it gets a JVM of its own: a login in an earlier case starts a bind of
 * the WNS service that ends with that case (its main-thread work is dropped), and the client, kept
 * in a static field, then waits out its 20 s bind budget before this login can go on.
 */
@RunWith(RobolectricTestRunner.class)
public class QZoneAlbumServiceReplyTest {

    private static IAlbumManager.RequestCallback recordTo(final BlockingQueue<Integer> replies) {
        return new IAlbumManager.RequestCallback() {
            @Override
            public void onResult(TaskWrapper taskWrapper, ResultWrapper resultWrapper, BaseResponseWrapper responseWrapper, int id) {
                replies.add(id);
            }
        };
    }

    /** Whether what comes on the queue, running main-thread work while waiting. */
    private static boolean arrives(BlockingQueue<Integer> queue, int what) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Integer value = queue.poll(100, TimeUnit.MILLISECONDS);
            if (value != null && value == what) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void replyGoesToTheCallbackOfItsOwnRequest() throws Exception {
        UniAttribute reply = new UniAttribute();
        reply.setEncodeName("utf8");
        reply.put("queryAlbum", new get_album_rsp());
        ((HostedApplication) RuntimeEnvironment.getApplication()).server().register("QzoneNewService.queryAlbum", reply.encode());
        final BlockingQueue<Integer> login = new LinkedBlockingQueue<Integer>();
        LoginManager.getInstance().pwdlogin(new QZoneServiceCallback() {
            @Override
            public void onResult(QZoneResult result) {
                login.add(result.what);
            }
        }, "10001234", "secret");
        assertTrue(arrives(login, 1000005));
        RequestEngine.getInstance().start();

        BlockingQueue<Integer> first = new LinkedBlockingQueue<Integer>();
        BlockingQueue<Integer> second = new LinkedBlockingQueue<Integer>();
        ServiceCallbackWrapper wrapper = ServiceCallbackWrapper.wrap(new Handler(Looper.getMainLooper()));
        QZoneAlbumService.getInstance().request("queryAlbum", new get_album_req(), null, "main", wrapper, recordTo(first));
        QZoneAlbumService.getInstance().request("queryAlbum2", new get_album_req(), null, "main", wrapper, recordTo(second));

        assertTrue(arrives(first, 21));
        assertTrue(arrives(second, 8));
    }
}
