package com.jalnovik.module.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalnovik.app.Qzone;
import com.jalnovik.module.browser.ui.QzoneGameWebActivity;
import com.jalnovik.module.gamecenter.util.GameHolder;
import com.jalnovik.proxy.gamecenter.GameCenterProxy;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameCenterModuleTest {

    @Test
    public void fullScreenPartnerGameOpensInTheBrowsersGamePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field field = Qzone.class.getDeclaredField("context");
        field.setAccessible(true);
        field.set(null, app);

        boolean opened = GameCenterProxy.impl.getUiInterface().openGame(app,
                "{\"id\":1,\"callback\":\"http://game.example.com/play?f={g_f}\",\"fullscreen\":1,\"name\":\"Tanks\"}", false);

        assertTrue(opened);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(QzoneGameWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://game.example.com/play?f=android_playbar", intent.getStringExtra("URL"));
        assertTrue(intent.getBooleanExtra("enter_partner", false));
        assertEquals("Tanks", intent.getStringExtra("initTitle"));
    }

    @Test
    public void gameWithoutCallbackStillReadsItsOtherFields() throws Exception {
        GameHolder game = new GameHolder(new JSONObject("{\"id\":7,\"name\":\"Tanks\",\"run_type\":2}"));

        assertEquals("", game.app_callback);
        assertEquals("Tanks", game.app_alias);
        assertEquals(2, game.run_type);
    }
}
