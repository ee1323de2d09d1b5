package com.jalnovik.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.syteria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QzoneAlertDialogTest {

    @Test
    public void checkBoxIsShownAndReportsItsChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> changes = new ArrayList<Boolean>();
        QzoneAlertDialog dialog = new QzoneAlertDialog.Builder(activity)
                .setMessage("Exit?")
                .setCheckBox("Keep push", true, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        changes.add(isChecked);
                    }
                })
                .show();

        LinearLayout body = (LinearLayout) dialog.findViewById(R.id.bodyLayout);
        CheckBox checkBox = (CheckBox) body.getChildAt(body.getChildCount() - 1);
        assertEquals("Keep push", checkBox.getText().toString());
        assertTrue(checkBox.isChecked());
        checkBox.performClick();

        assertEquals(1, changes.size());
        assertEquals(Boolean.FALSE, changes.get(0));
    }
}
