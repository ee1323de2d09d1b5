package com.tencent.wns.wtlogin;

import static org.junit.Assert.assertEquals;

import com.tencent.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oicq.wlogin_sdk.request.WUserSigInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WtBaseHelperTest {

    @Test
    public void uploadMessageStatusQueryAsksForTheStatus() {
        final List<String> calls = new ArrayList<String>();
        WtBaseHelper helper = new WtBaseHelper(RuntimeEnvironment.getApplication(), null) {
            @Override
            public int RegQueryClientSendedMsgStatus(WUserSigInfo sig) {
                calls.add("query status");
                return 0;
            }

            @Override
            public int RegRequestServerResendMsg(WUserSigInfo sig) {
                calls.add("resend");
                return 0;
            }
        };

        assertEquals(0, helper.queryUploadMsgStatus());
        assertEquals(Collections.singletonList("query status"), calls);
    }
}
