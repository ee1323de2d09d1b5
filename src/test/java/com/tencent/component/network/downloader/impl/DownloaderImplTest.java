package com.tencent.component.network.downloader.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.Downloader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloaderImplTest {
    private static final byte[] BODY = "downloaded body of the test file".getBytes();

    private HttpServer server;
    private String base;
    private Context context;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = "/file.bin".equals(exchange.getRequestURI().getPath());
                exchange.sendResponseHeaders(found ? 200 : 404, found ? BODY.length : -1);
                if (found) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(BODY);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static class Outcome implements Downloader.DownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile boolean succeed;
        volatile DownloadResult result;

        public void onDownloadCanceled(String url) {
            done.countDown();
        }

        public void onDownloadFailed(String url, DownloadResult result) {
            this.result = result;
            done.countDown();
        }

        public void onDownloadSucceed(String url, DownloadResult result) {
            this.result = result;
            succeed = true;
            done.countDown();
        }

        public void onDownloadProgress(String url, long totalSize, float progress) {
        }
    }

    @Test
    public void downloadWritesFileAndReportsSuccess() throws Exception {
        File target = new File(context.getCacheDir(), "dl/file.bin");
        Outcome outcome = new Outcome();
        assertTrue(new DownloaderImpl(context, "test").download(base + "/file.bin", target.getPath(), outcome));

        assertTrue(outcome.done.await(30, TimeUnit.SECONDS));
        assertTrue(outcome.succeed);
        assertEquals(target.getAbsolutePath(), outcome.result.getDestPath());
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingUrlReportsFailure() throws Exception {
        File target = new File(context.getCacheDir(), "dl/missing.bin");
        Outcome outcome = new Outcome();
        new DownloaderImpl(context, "test").download(base + "/missing.bin", target.getPath(), outcome);

        assertTrue(outcome.done.await(30, TimeUnit.SECONDS));
        assertFalse(outcome.succeed);
        assertEquals(404, outcome.result.getStatus().httpStatus);
        assertFalse(target.exists());
    }
}
