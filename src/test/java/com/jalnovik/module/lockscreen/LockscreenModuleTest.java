package com.jalnovik.module.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovik.app.Qzone;
import com.jalnovik.module.lockscreen.ui.LockScreenActivity;
import com.jalnovik.proxy.lockscreen.LockscreenProxy;
import com.syteria.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockscreenModuleTest {

    @Test
    public void pushShownOverTheKeyguardListsItsText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Field field = Qzone.class.getDeclaredField("context");
        field.setAccessible(true);
        field.set(null, context);
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);

        LockscreenProxy.instance.getUiInterface().showLockscreen(context, 31090, 1, "3 friends liked your photo", "mqzone://arouse/feed", new Intent());

        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.content);
        TextView title = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.title);
        assertEquals("3 friends liked your photo", title.getText().toString());
    }
}
