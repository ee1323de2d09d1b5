package com.jalnovik.module.splash.ui.birth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.syteria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BirthDaySplashViewTest {

    @Test
    public void stoppingBeforeRecordingStartedDoesNothing() {
        BirthdayRecordHandler recordHandler = new BirthdayRecordHandler(Looper.getMainLooper(), new Handler(Looper.getMainLooper()), 1);

        recordHandler.stopRecord();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBlowPutsTheCandleOutAndShowsTheEnterButton() {
        BirthDaySplashView splash = new BirthDaySplashView(RuntimeEnvironment.getApplication());
        View ui = splash.getUIView();

        splash.handleMessage(Message.obtain(null, 1));

        assertEquals(View.VISIBLE, ui.findViewById(R.id.btn_enter_qzone).getVisibility());
        assertEquals(View.GONE, ui.findViewById(R.id.iv_birthday_try_to_blow).getVisibility());
    }
}
