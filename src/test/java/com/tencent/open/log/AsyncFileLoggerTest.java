package com.tencent.open.log;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncFileLoggerTest {

    @Test
    public void shutdownWritesTheBufferedEntriesFirst() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdklog");
        AsyncFileLogger logger = new AsyncFileLogger(new LogConfig(root, 10, 1024 * 1024, 8 * 1024,
                "AsyncFileLoggerTest", 0, 10, ".log", 24 * 3600 * 1000L));
        HandlerThread thread = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("AsyncFileLoggerTest".equals(t.getName()) && t instanceof HandlerThread) {
                thread = (HandlerThread) t;
            }
        }
        final CountDownLatch hold = new CountDownLatch(1);
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                }
            }
        });

        logger.print(16, Thread.currentThread(), System.currentTimeMillis(), "tag", "last entry", null);
        logger.requestFlush();
        logger.shutdown();
        hold.countDown();
        thread.join(10000);

        StringBuilder text = new StringBuilder();
        for (File f : root.listFiles()) {
            text.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(text.toString(), text.toString().contains("last entry"));
    }
}
