package com.tencent.component.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerTest {

    @Test
    public void listenerAddedAfterReattachGetsPageEvents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        CustomViewPager pager = new CustomViewPager(activity, null);
        content.addView(pager);
        content.removeView(pager);
        content.addView(pager);

        final List<Integer> selected = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        pager.mOnPageChangeListener.onPageSelected(1);

        assertEquals(1, selected.size());
        assertEquals(1, (int) selected.get(0));
    }
}
