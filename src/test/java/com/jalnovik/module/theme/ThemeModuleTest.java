package com.jalnovik.module.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.env4lib.ExtEnvImpl;
import com.jalnovik.module.theme.core.ThemeManager;
import com.jalnovik.module.theme.core.ThemeUpdateMonitor;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.jalnovik.proxy.theme.ThemeUpdateMonitorCallback;
import com.jalnovik.proxy.theme.ThemeUtlis;
import com.jalnovik.proxy.theme.model.Theme;
import com.syteria.util.Envi;
import com.tencent.base.BaseApplication;
import com.tencent.component.Ext;
import com.tencent.component.cache.smartdb.SmartDbCacheService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ThemeModuleTest {

    @Test
    public void hasThemeAnswersWithoutSwitching() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "8.1.0";
        Qzone.init(app);
        Ext.init(app, new ExtEnvImpl());
        Envi.IEnvi.ILog silentLog = (Envi.IEnvi.ILog) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Envi.IEnvi.ILog.class}, (proxy, method, args) -> null);
        Envi.set(silentLog, null, null, null, null, null, null, app);
        SmartDbCacheService.setSingletonInstance(new SmartDbCacheService.Builder(app).build());
        ThemeUtlis.themeListCache = new ArrayList<Theme>();
        ThemeUtlis.themeListCache.add(new Theme("1001", "Night", "md5", null, "1", "black", null));
        ThemeProxy.IThemeService service = ThemeProxy.impl.getServiceInterface();

        assertTrue(service.hasTheme("1001"));
        assertFalse(service.hasTheme("1002"));
        assertEquals("0", ThemeManager.getInstance(app).getCurrentThemeId());
    }

    @Test
    public void preChangeReachesCallbacksAsAStartNotAFailure() {
        final StringBuilder events = new StringBuilder();
        ThemeUpdateMonitorCallback callback = new ThemeUpdateMonitorCallback() {
            @Override
            public void onUpdateStart(String version) {
                events.append("start:").append(version);
            }

            @Override
            public void onUpdateFailed(String version) {
                events.append("failed:").append(version);
            }
        };
        ThemeUpdateMonitor.getInstance(RuntimeEnvironment.getApplication()).registerCallback(callback);

        ThemeUpdateMonitor.getInstance(RuntimeEnvironment.getApplication()).sendPreThemeChanged("1001");
        shadowOf(Looper.getMainLooper()).idle();

        ThemeUpdateMonitor.getInstance(RuntimeEnvironment.getApplication()).unregisterCallback(callback);
        assertEquals("start:1001", events.toString());
    }
}
