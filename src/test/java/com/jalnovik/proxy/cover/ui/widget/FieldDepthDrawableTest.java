package com.jalnovik.proxy.cover.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FieldDepthDrawableTest {

    @Test
    public void theDrawableCanBeHiddenAndShownAgain() {
        FieldDepthDrawable drawable = new FieldDepthDrawable();

        assertTrue(drawable.setVisible(false, false));
        assertTrue(drawable.setVisible(true, false));
    }

    @Test
    public void theDrawableCanBeLaidOutWithoutAPicture() {
        FieldDepthDrawable drawable = new FieldDepthDrawable();

        drawable.setBounds(0, 0, 10, 10);

        assertEquals(10, drawable.getBounds().width());
    }
}
