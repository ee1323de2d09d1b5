package com.tencent.component.widget.titlebar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar icon colour of immersive title bars. Dark mode (dark icons) is set through MIUI's or
 * Flyme's window flags, or the system's light status bar from Android 6.0. When a vendor flag
 * took, the title bar may draw its own background for the chosen mode.
 */
public class ImmersiveTitleBar {
    public static boolean canChangeTitleBarBackground = false;
    public static boolean isTitleBarDarkMode = false;

    public static void setStatusBarDarkMode(boolean dark, Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        canChangeTitleBarBackground = setMiuiDarkMode(window, dark) || setFlymeDarkMode(window, dark);
        if (!canChangeTitleBarBackground && Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        isTitleBarDarkMode = dark;
    }

    private static boolean setMiuiDarkMode(Window window, boolean dark) {
        if (!TitleBarUtils.isMIUILollipop()) {
            return false;
        }
        try {
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, dark ? flag : 0, flag);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean setFlymeDarkMode(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            window.setAttributes(lp);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
