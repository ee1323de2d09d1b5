package com.tencent.component.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    public static class ResultFragment extends Fragment {
        int requestCode = -1;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
        }
    }

    @Test
    public void resultOfAViewFragmentStartGoesBackToThatFragment() {
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(0x7f0a0001);
        activity.setContentView(content);
        ResultFragment fragment = new ResultFragment();
        activity.addFragment(content.getId(), fragment);
        activity.getSupportFragmentManager().executePendingTransactions();

        activity.startActivityFromViewFragment(fragment, new Intent(Intent.ACTION_VIEW), 5);
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());

        assertEquals(5, fragment.requestCode);
    }
}
