package com.jalnovik.module.upgrade.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.jalnovik.app.Qzone;
import com.jalnovik.app.activity.QZoneTabActivity;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.module.globalevent.business.GlobalDialogFactory;
import com.jalnovik.module.upgrade.ui.QzoneUpdateVersionActivity;
import com.jalnovik.proxy.upgrade.UpgradeProxy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syteria.R;
import com.tencent.component.utils.SecurityUtils;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.IObserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host has no SD card, so the service keeps its files in the app's internal files dir. */
@RunWith(RobolectricTestRunner.class)
public class QzoneUpdateDownloadServiceTest {

    private final BlockingQueue<Integer> events = new LinkedBlockingQueue<>();
    private final IObserver.post observer = new IObserver.post() {
        @Override
        public void onEventPostThread(Event event) {
            events.add(event.what);
        }
    };
    private final Map<String, byte[]> files = new HashMap<>();
    private Application app;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        EventCenter.getInstance().addObserver(observer, "update_download", 4, -4);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = files.get(exchange.getRequestURI().getPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        EventCenter.getInstance().removeObserver(observer);
        server.stop(0);
    }

    @Test
    public void offerOpensTheUpdatePageWhoseDownloadsEndInTheMd5CheckAndTheInstallIntent() throws Exception {
        files.put("/full.apk", "new apk".getBytes("UTF-8"));
        // "hello" -> "hellp!": five bytes changed by the diff block, then one extra byte.
        files.put("/update.patch", bsdiff(new long[] {5, 1, 0}, new byte[] {0, 0, 0, 0, 1}, "!".getBytes("UTF-8"), 6));
        File installed = new File(app.getCacheDir(), "installed.apk");
        write(installed, "hello".getBytes("UTF-8"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(Qzone.getPackageName()).applicationInfo.sourceDir = installed.getPath();
        Bundle bundle = new Bundle();
        bundle.putInt("UPDATE_KEY_WHAT", 283470);
        bundle.putString("incremental_update_topic", "new version");
        bundle.putString("UPDATE_UP_URL", base + "/full.apk");
        bundle.putString("incremental_update_new_app_hash", SecurityUtils.encrypt("new apk"));
        bundle.putInt("incremental_update_appsize", 1);
        bundle.putInt("incremental_update_result", 3);
        bundle.putInt("incremental_update_alpha", 2);
        QZoneResult result = new QZoneResult(283470);
        result.setData(bundle);
        GlobalDialogFactory factory = new GlobalDialogFactory(app, null);
        Robolectric.buildActivity(QZoneTabActivity.class).setup();

        // The version check's offer, off Wi-Fi, over the main page.
        UpgradeProxy.instance.getServiceInterface().handleResult(result, null, factory);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(QzoneUpdateVersionActivity.class.getName(), intent.getComponent().getClassName());
        QzoneUpdateVersionActivity page = Robolectric.buildActivity(QzoneUpdateVersionActivity.class, intent).setup().get();
        TextView version = (TextView) page.findViewById(R.id.text_version);
        assertEquals("new version", version.getText().toString());

        page.findViewById(R.id.button_download).performClick();
        assertInstalls("new apk");

        QzoneUpdateDownloadService.getInstance().startUpdate(base + "/update.patch", null, SecurityUtils.encrypt("hellp!"), "", 1, 2);
        assertInstalls("hellp!");

        QzoneUpdateDownloadService.getInstance().startUpdate(null, base + "/full.apk", SecurityUtils.encrypt("other apk"), "", 1, 3);
        assertEquals(Integer.valueOf(-4), events.poll(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("数据处理中出错，安装失败", version.getText().toString());
    }

    /** Waits for the checked apk's install intent; the installed file is then gone, as after an install. */
    private void assertInstalls(String content) throws Exception {
        assertEquals(Integer.valueOf(4), events.poll(30, TimeUnit.SECONDS));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertArrayEquals(content.getBytes("UTF-8"), Files.readAllBytes(apk.toPath()));
        apk.delete();
    }

    private static byte[] bsdiff(long[] control, byte[] diff, byte[] extra, long newSize) throws IOException {
        ByteArrayOutputStream ctrl = new ByteArrayOutputStream();
        for (long value : control) {
            ctrl.write(offt(value));
        }
        byte[] ctrlBlock = bzip2(ctrl.toByteArray());
        byte[] diffBlock = bzip2(diff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("BSDIFF40".getBytes("US-ASCII"));
        out.write(offt(ctrlBlock.length));
        out.write(offt(diffBlock.length));
        out.write(offt(newSize));
        out.write(ctrlBlock);
        out.write(diffBlock);
        out.write(bzip2(extra));
        return out.toByteArray();
    }

    private static byte[] offt(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    private static byte[] bzip2(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out)) {
            bz.write(data);
        }
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
