package com.jalnovik.module.sharetoqq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalnovik.proxy.sharetoqq.IShareToQQCallBack;
import com.jalnovik.proxy.sharetoqq.ShareToQQProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareToQQModuleTest {

    @Test
    public void shareAnswerReachesTheCallersCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder outcome = new StringBuilder();
        IShareToQQCallBack callBack = new IShareToQQCallBack() {
            @Override
            public void onCancel() {
                outcome.append("cancel");
            }

            @Override
            public void onComplete() {
                outcome.append("complete");
            }

            @Override
            public void onError(int code, String message, String detail) {
                outcome.append("error");
            }
        };

        ShareToQQProxy.instance.getServiceInterface().shareWithCallBack(activity, null, callBack);
        shadowOf(Looper.getMainLooper()).idle();

        // The stand-in SDK answers every share as cancelled by the user.
        assertEquals("cancel", outcome.toString());
    }
}
