package com.jalnovik.module.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.env4lib.ExtEnvImpl;
import com.jalnovik.module.scheme.ui.QzoneActivateTaskActivity;
import com.jalnovik.proxy.scheme.SchemeProxy;
import com.tencent.base.BaseApplication;
import com.tencent.component.Ext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SchemeDispatchTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "8.1.0";
        Qzone.init(app);
    }

    @Test
    public void donothingLinkOpensTheActivateTaskScreen() {
        SchemeProxy.INSTANCE.getServiceInterface().analyUrl(app, "mqzone://arouse/donothing", 0);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(QzoneActivateTaskActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void diamondPageLinkOpensTheVipPageInTheBrowser() {
        SchemeProxy.INSTANCE.getServiceInterface().analyUrl(app, "mqzone://arouse/yellowdiamond?open_diamond_page=1&subaid=test", 0);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jalnovik.module.browser.ui.QzoneNormalWebActivty", started.getComponent().getClassName());
        assertTrue(started.getStringExtra("URL").contains("an-test"));
    }

    @Test
    public void gameMessageLinkOpensOnlyTheMessagePage() {
        Ext.init(app, new ExtEnvImpl());
        Activity page = Robolectric.setupActivity(Activity.class);
        SchemeProxy.INSTANCE.getServiceInterface().analyUrl(page, "mqzone://arouse/gamebarmessage", 0);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("com.jalnovik.module.browser.ui.QzoneNormalWebActivty", started.getComponent().getClassName());
        assertTrue(started.getStringExtra("URL").contains("/pages/message/index.html"));
    }

    @Test
    public void shareLinkWithoutSomeParametersOpensTheShareScreenWithItsAppid() {
        Activity page = Robolectric.setupActivity(Activity.class);
        SchemeProxy.INSTANCE.getServiceInterface().analyUrl(page, "mqzone://arouse/share?appid=100&title=Hi", 0);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.SEND_MULTIPLE", started.getAction());
        assertEquals(100, started.getIntExtra("SHARE_SUBTYPE", 0));
        assertEquals("Hi", started.getStringExtra("SHARE_TITLE"));
    }
}
