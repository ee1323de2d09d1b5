package com.syteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void pinnedLayoutAndStringLoadByTheirNumbers() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Syteria", context.getString(R.string.app_name));
        View root = LayoutInflater.from(context).inflate(R.layout.qz_activity_common_fragment, null);
        assertNotNull(root.findViewById(R.id.container));
        assertEquals(FrameLayout.class, root.getClass());
    }
}
