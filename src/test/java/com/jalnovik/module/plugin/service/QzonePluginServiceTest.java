package com.jalnovik.module.plugin.service;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnovik.app.Qzone;
import com.syteria.util.Envi;
import com.tencent.component.cache.smartdb.SmartDbCacheService;
import com.tencent.component.plugin.PluginInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QzonePluginServiceTest {

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Field field = Qzone.class.getDeclaredField("context");
        field.setAccessible(true);
        field.set(null, context);
        Envi.IEnvi.ILog silentLog = (Envi.IEnvi.ILog) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Envi.IEnvi.ILog.class}, (proxy, method, args) -> null);
        Envi.set(silentLog, null, null, null, null, null, null, context);
        SmartDbCacheService.setSingletonInstance(new SmartDbCacheService.Builder(context).build());
    }

    @Test
    public void loadedPluginVersionIsSavedAsItsRecord() throws Exception {
        PluginInfo info = new PluginInfo();
        info.id = "lover";
        info.version = 3;
        QzonePluginService service = QzonePluginService.getInstance();
        service.updatePluginRecord(info);

        QzonePluginService.PluginRecord expected = new QzonePluginService.PluginRecord();
        expected.plugin_id = "lover";
        expected.plugin_version = 3;
        // The insert runs on the heavy thread pool.
        long deadline = System.currentTimeMillis() + 5000L;
        while (!service.recordDbManager.queryData(null, null).contains(expected) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50L);
        }
        assertTrue(service.recordDbManager.queryData(null, null).contains(expected));
    }
}
