package com.tencent.wns.service.upload;

import static org.junit.Assert.assertEquals;

import com.tencent.base.os.WnsThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class WnsUploaderTest {

    @Test
    public void missingFileCallsBackOnce() {
        WnsThreadPool.getInstance();
        Executor pool = WnsThreadPool.THREAD_POOL_EXECUTOR;
        WnsThreadPool.THREAD_POOL_EXECUTOR = Runnable::run;
        List<Boolean> results = new ArrayList<Boolean>();
        try {
            WnsUploader.uploadFileAsync(10001234L, "http://127.0.0.1/", new File("no-such-log.zip"), "title", "content",
                    "category", null, results::add);
        } finally {
            WnsThreadPool.THREAD_POOL_EXECUTOR = pool;
        }
        assertEquals(Collections.singletonList(false), results);
    }
}
