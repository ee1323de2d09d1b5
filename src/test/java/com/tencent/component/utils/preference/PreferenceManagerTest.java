package com.tencent.component.utils.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

    @Test
    public void valueIsKeptPerUin() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getPreference(context, 10001L, "_image_preference").edit().putInt("quality", 3).commit();

        assertEquals(3, PreferenceManager.getPreference(context, 10001L, "_image_preference").getInt("quality", -1));
        assertEquals(-1, PreferenceManager.getPreference(context, 10002L, "_image_preference").getInt("quality", -1));
        assertNull(PreferenceManager.getDefaultPreference(context, 10002L).getString("quality", null));
    }
}
