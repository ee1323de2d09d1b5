package com.tencent.component.cache.smartdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;

import com.jalnovik.proxy.plusunion.model.OperationalInfo;
import com.syteria.util.Envi;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartDBManagerTest {

    private static final long UIN = 10001L;
    private static final String TABLE = "operational";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Envi.IEnvi.ILog silentLog = (Envi.IEnvi.ILog) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Envi.IEnvi.ILog.class}, (proxy, method, args) -> null);
        Envi.set(silentLog, null, null, null, null, null, null, context);
        SmartDbCacheService.setSingletonInstance(new SmartDbCacheService.Builder(context).build());
    }

    private SmartDBManager<OperationalInfo> manager() {
        return SmartDbCacheService.getInstance(context).getCacheManager(OperationalInfo.class, UIN, TABLE);
    }

    private static OperationalInfo info(String words, int type) {
        OperationalInfo info = new OperationalInfo();
        info.words = words;
        info.type = type;
        info.timeStamp = 42L;
        return info;
    }

    @Test
    public void pendingRowIsReadBackBeforeAndAfterReopen() {
        SmartDBManager<OperationalInfo> first = manager();
        first.insert(info("hello", 1));
        assertEquals("hello", first.queryFirstData(null, null).words);

        first.close();
        SmartDBManager<OperationalInfo> second = manager();
        assertNotSame(first, second);
        List<OperationalInfo> rows = second.queryData(null, null);
        assertEquals(1, rows.size());
        assertEquals("hello", rows.get(0).words);
        assertEquals(42L, rows.get(0).timeStamp);
        second.close();
    }

    @Test
    public void cleanTableWithWhereKeepsPendingRowsItDoesNotSelect() {
        SmartDBManager<OperationalInfo> db = manager();
        db.insert(info("one", 1));
        db.insert(info("two", 2));
        db.cleanTable("type=1");

        List<OperationalInfo> rows = db.queryData(null, null);
        assertEquals(1, rows.size());
        assertEquals("two", rows.get(0).words);
        db.close();
    }
}
