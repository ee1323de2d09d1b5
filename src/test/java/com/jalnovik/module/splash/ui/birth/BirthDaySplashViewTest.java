package com.jalnovik.module.splash.ui.birth;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BirthDaySplashViewTest {

    @Test
    public void stoppingBeforeRecordingStartedDoesNothing() {
        BirthdayRecordHandler recordHandler = new BirthdayRecordHandler(Looper.getMainLooper(), new Handler(Looper.getMainLooper()), 1);

        recordHandler.stopRecord();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
