package com.tencent.wns.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoObjTest {

    @Test
    public void nicknameWithTheSeparatorReadsBack() {
        UserInfoObj info = new UserInfoObj();
        info.setNickName("Tom#1");
        info.setGender("male");
        info.setCity("Shenzhen");

        UserInfoObj back = UserInfoObj.fromSafeFormatedStr(info.toSafeFormatedStr());

        assertEquals(info.toFormatedStr(), back.toFormatedStr());
    }
}
