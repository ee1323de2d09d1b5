package com.jalnovik.module.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalnovik.app.Qzone;
import com.jalnovik.app.initialize.inititem.EnviStep;
import com.jalnovik.app.initialize.inititem.Globalinit;
import com.jalnovik.component.env4lib.ExtEnvImpl;
import com.jalnovik.component.loader.LoaderContext;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.wns.login.LoginManager;
import com.syteria.R;
import com.tencent.component.Ext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.tencent.component.app.BaseApplication.class)
public class QZoneLoginActivityTest {
    private QZoneLoginActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "8.1.0";
        Qzone.init(app);
        // A device does not report a disconnect on unbind; the WNS client would otherwise rebind forever.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        Ext.init(app, new ExtEnvImpl());
        LoaderContext.init(app);
        new EnviStep().execute();
        new Globalinit().execute();
        activity = Robolectric.buildActivity(QZoneLoginActivity.class).setup().get();
    }

    @Test
    public void emptyPasswordIsRefused() {
        activity.getInputId().setText("10001");
        activity.getInputPassword().setText("");

        activity.getLoginButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView toastText = (TextView) ShadowToast.getLatestToast().getView().findViewById(com.tencent.qui.R.id.toast_msg);
        assertEquals(activity.getString(R.string.qz_login_no_password), toastText.getText().toString());
        assertFalse(LoginManager.getInstance().isLogining());
    }

    @Test
    public void successfulLoginOpensTheMainPage() {
        activity.onResult(new QZoneResult(1000005));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.jalnovik.app.activity.QZoneTabActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
