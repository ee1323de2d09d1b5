package com.tencent.qui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQToastDialogTest {

    @Test
    public void newDialogShowsItsToastLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QQToastDialog dialog = new QQToastDialog(activity);

        dialog.show();

        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.toast_msg));
    }
}
