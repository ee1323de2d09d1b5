package com.syteria.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program: the Application of the manifest (HostedApplication, with the stand-in access
 * server), the launcher activity, then each activity the app starts, printing what each screen
 * shows. On a screen with a password field it types the account and password (system properties
 * account, password) and presses the first button, as a person would. The looper's clock follows
 * real time. Not in the test run; start it with
 * mvn -B package -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    private static final long QUIET_MS = Long.getLong("quiet.ms", 15000);
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        System.out.println("application " + app.getClass().getName() + ", access server 127.0.0.1:"
                + ((HostedApplication) app).server().getPort());
        ActivityController<? extends Activity> shown = null;
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
            if (target == null) {
                System.out.println("(no activity for " + next + ")");
            } else {
                if (shown != null) {
                    shown.pause().stop();
                    if (shown.get().isFinishing()) {
                        shown.destroy();
                    }
                }
                shown = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), next)
                        .setup().windowFocusChanged(true);
                pass(1000);
                show(shown.get());
                if (shown.get() instanceof TabActivity) {
                    showCurrentTab((TabActivity) shown.get());
                }
                signIn(shown.get());
            }
            next = null;
            for (long waited = 0; next == null && waited < QUIET_MS; waited += 100) {
                pass(100);
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        System.out.println("the access server got " + ((HostedApplication) app).server().received);
    }

    /** Lets ms of real time pass, and the same on the main looper's clock. */
    private static void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getName() + " \"" + screen.getTitle() + "\""
                + (screen.isFinishing() ? " (finishing)" : ""));
        for (View v : shownViews(screen.getWindow().getDecorView(), new ArrayList<View>())) {
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                String text = t.getText().length() > 0 ? "\"" + t.getText() + "\"" : t.getHint() != null ? "[" + t.getHint() + "]" : null;
                if (text != null) {
                    System.out.println("   " + v.getClass().getSimpleName() + " " + text);
                }
            }
        }
    }

    /** Robolectric's tab host runs no tab's activity: the current one is run here, as the tab would. */
    private static void showCurrentTab(TabActivity screen) throws Exception {
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(screen.getTabHost()).getCurrentTabSpec());
        Intent content = tab.getContentAsIntent();
        if (content != null) {
            System.out.println(" current tab \"" + tab.getIndicatorLabel() + "\":");
            Activity page = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content)
                    .setup().windowFocusChanged(true).get();
            pass(1000);
            show(page);
        }
    }

    private static void signIn(Activity screen) {
        EditText account = null;
        EditText password = null;
        Button button = null;
        for (View v : shownViews(screen.getWindow().getDecorView(), new ArrayList<View>())) {
            if (v instanceof EditText) {
                boolean secret = (((EditText) v).getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
                if (secret && password == null) {
                    password = (EditText) v;
                } else if (!secret && account == null) {
                    account = (EditText) v;
                }
            } else if (v instanceof Button && button == null) {
                button = (Button) v;
            }
        }
        if (account != null && password != null && button != null) {
            account.setText(System.getProperty("account", "10001234"));
            password.setText(System.getProperty("password", "secret"));
            System.out.println("   typed account " + account.getText() + " and a password, pressed \"" + button.getText() + "\"");
            button.performClick();
        }
    }

    private static List<View> shownViews(View v, List<View> out) {
        if (v.isShown()) {
            out.add(v);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    shownViews(((ViewGroup) v).getChildAt(i), out);
                }
            }
        }
        return out;
    }
}
