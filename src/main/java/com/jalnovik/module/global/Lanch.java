package com.jalnovik.module.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovik.module.login.ui.QZoneLoginActivity;
import com.tencent.sc.activity.SplashActivity;

/**
 * Starts the app's entry screens: the splash (a fresh launch), the main tab page and the login page.
 */
public class Lanch {
    static final String MAIN_PAGE_CLASS = "com.jalnovik.app.activity.QZoneTabActivity";
    private static final int NEW_TASK_CLEAR_TOP = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;

    /**
     * Time of the last launch by a click; the game page reports the time from it to its first
     * loaded page and then resets it to 0.
     */
    public static long launchClickTime = 0L;

    public static void toMainPage(Activity activity, int flags, Bundle extras) {
        Intent intent = new Intent().setClassName(activity, MAIN_PAGE_CLASS).addFlags(flags);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    public static void toMainPage(Activity activity, int flags, boolean fromPush) {
        activity.startActivity(new Intent().setClassName(activity, MAIN_PAGE_CLASS).addFlags(flags).putExtra("IS_FROM_PUSH", fromPush));
    }

    public static void toLoginPage(Activity activity) {
        activity.startActivity(new Intent(activity, QZoneLoginActivity.class));
    }

    /**
     * Opens the login page in a new task after a logout, dropping the screens of the old account.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, QZoneLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Restarts the launch flow at the splash screen, which goes on to the main or the login page.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class).addFlags(NEW_TASK_CLEAR_TOP));
    }

    /**
     * The launch of a click: flags -1 takes the default flags.
     */
    public static void launch(Context context, int flags, boolean fromPush) {
        launchClickTime = System.currentTimeMillis();
        context.startActivity(new Intent(context, SplashActivity.class).setFlags(flags == -1 ? NEW_TASK_CLEAR_TOP : flags).putExtra("IS_FROM_PUSH", fromPush));
    }

    /**
     * Asks the launcher for a home-screen shortcut to the splash screen; "duplicate" false keeps a
     * second one from being added.
     */
    public static void createShortcut(Activity activity) {
        Intent shortcut = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(activity, SplashActivity.class);
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, activity.getApplicationInfo().icon));
        install.putExtra("duplicate", false);
        activity.sendBroadcast(install);
    }
}
