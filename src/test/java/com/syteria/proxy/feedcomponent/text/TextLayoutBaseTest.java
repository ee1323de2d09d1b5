package com.syteria.proxy.feedcomponent.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.syteria.proxy.feedcomponent.FeedGlobalEnv;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextLayoutBaseTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FeedGlobalEnv.init(app, app, new FeedGlobalEnv() {
            public float getDensity() { return 1.0F; }
            public float getScaledDensity() { return 1.0F; }
            public int getScreenWidth() { return 480; }
            public float getSpValue(float font) { return font; }
            public boolean isDarkModeEnabled() { return false; }
            public void debugLog(String msg) { }
            public void runOnUiThread(Runnable action) { action.run(); }
            public void runOnBackgroundThread(Runnable task) { task.run(); }
            public int getDisplayMode() { return 0; }
            public int getColor(int id) { return 0xFF0000FF; }
            public Drawable getDrawable(int id) { return new ColorDrawable(); }
            public int getDrawableResId(int id) { return 0; }
        }, null);
    }

    @Test
    public void atUserAndEmoticonBecomeTheirOwnCells() {
        TextLayoutBase layout = new TextLayoutBase(null);
        List<TextCell> cells = TextLayoutBase.parse("hi @{uin:10001,nick:Tom,who:1}[em]e100[/em] ok",
                layout.createMatchers(), 20, true);

        assertEquals(4, cells.size());
        assertEquals("hi ", cells.get(0).text);
        assertEquals(TextCell.TYPE_TEXT, cells.get(0).type);
        assertTrue(cells.get(1) instanceof UserNameCell);
        assertEquals("@Tom", cells.get(1).text);
        assertEquals(10001L, cells.get(1).getData());
        assertEquals(TextCell.TYPE_EMO, cells.get(2).type);
        assertEquals("[em]e100[/em]", cells.get(2).text);
        assertEquals(" ok", cells.get(3).text);
    }
}
