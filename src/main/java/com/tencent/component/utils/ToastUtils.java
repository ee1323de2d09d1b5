/*
 * Shows short text messages as QQToast popups from any thread, dropping empty messages and those
 * aimed at an Activity that is finishing or whose window is not visible. The public show overloads
 * funnel into a few gated entry points. Each checks the message and context, then either builds
 * the toast at once when already on the main looper's thread or posts the same work through a
 * handler created with the main looper. Every path ends in showImmediatelyWithQQStyle, which picks
 * an icon type, guessing it from the message text when the automatic type is passed.
 */
package com.tencent.component.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.tencent.component.annotation.Public;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.qui.QQToast;

@Public
public class ToastUtils {

    private static Singleton<Toast, Context> sToast = new Singleton<Toast, Context>() {
        @Override
        protected Toast create(Context context) {
            if (context != null && context.getApplicationContext() != null) {
                return Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            }

            return null;
        }
    };
    /**
     * Handler used by postToUiThread; it is created with the main looper so that work handed to it
     * from background threads is queued for the UI thread.
     */
    private static Singleton<BaseHandler, Void> sMainHandler = new Singleton<BaseHandler, Void>() {
        @Override
        protected BaseHandler create(Void param) {
            return new BaseHandler(Looper.getMainLooper());
        }
    };

    /**
     * 根据文字内容自动判断类型
     */
    private static final int TOAST_TYPE_AUTO = Integer.MIN_VALUE;

    /**
     * @see Toast#LENGTH_SHORT
     */
    @Deprecated
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    /**
     * @see Toast#LENGTH_LONG
     */
    @Deprecated
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    @Deprecated
    public static void show(Context context, int message) {
        // The delegate maps a resource id of 0 to a null message, which the gated show then drops,
        // so id 0 shows nothing.
        show(context, message, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Deprecated
    public static void show(Context context, CharSequence message) {
        show(LENGTH_SHORT, context, message, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Deprecated
    public static void show(Context context, int message, int gravity) {
        // Id 0 becomes null instead of being looked up, and the null message makes the
        // four-argument show return early.
        show(LENGTH_SHORT, context, message == 0 ? null : getString(context, message), gravity);
    }

    @Deprecated
    public static void show(int duration, Context context, int message) {
        show(duration, context, message == 0 ? null : getString(context, message), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Deprecated
    public static void show(int duration, Context context, CharSequence message) {
        show(duration, context, message, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 显示Toast
     *
     * @param message
     * @param iconType 图标类型
     * @param context
     */
    public static void show(int message, int iconType, Context context) {
        // The id is resolved through the application context before any of the message or context
        // checks run, so the context must be non-null here.
        show(getString(context, message), iconType, context);
    }

    /**
     * 显示Toast
     *
     * @param message
     * @param iconType 图标类型
     * @param context
     */
    public static void show(final CharSequence message, int iconType, final Context context) {
        // Null or empty text is dropped before any thread hop or context check.
        if (message == null || message.length() == 0) {
            return;
        }
        // shouldShow passes the application context and non-Activity contexts but rejects an
        // Activity that is finishing or whose decor view is not VISIBLE.
        if (context == null || !shouldShow(context)) {
            return;
        }
        // Only the application context is captured by the posted runnable, so deferred work does
        // not hold the caller's context; the main-thread path passes the caller's context, which
        // showImmediatelyWithQQStyle reduces to its application context anyway.
        final Context appContext = context.getApplicationContext();
        final int type = iconType;

        if (isMainThread()) {
            showImmediatelyWithQQStyle(type, context, message);
        } else {
            postToUiThread(new Runnable() {

                @Override
                public void run() {
                    showImmediatelyWithQQStyle(type, appContext, message);
                }
            });
        }
    }

    @Deprecated
    public static void show(int length, Context context, CharSequence message, int gravity) {
        // Same gating as the icon-type overload; the text is then shown with the automatic icon
        // type chosen from its wording.
        if (message == null || message.length() == 0) {
            return;
        }
        if (context == null || !shouldShow(context)) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        final int finalLength = length;
        final CharSequence finalMessage = message;
        final int finalGravity = gravity;

        if (isMainThread()) {
            showImmediately(appContext, finalMessage, finalGravity, finalLength);
        } else {
            postToUiThread(new Runnable() {

                @Override
                public void run() {
                    showImmediately(appContext, finalMessage, finalGravity, finalLength);
                }
            });
        }
    }

    @Deprecated
    public static void show(Activity activity, int message) {
        show(activity, message, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Deprecated
    public static void show(Activity activity, CharSequence message) {
        show(LENGTH_SHORT, activity, message, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Deprecated
    public static void show(Activity activity, int message, int gravity) {
        show(LENGTH_SHORT, activity, message == 0 ? null : getString(activity, message), gravity);
    }

    @Deprecated
    public static void show(int length, Activity activity, int message) {
        show(length, activity, message == 0 ? null : getString(activity, message), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Deprecated
    public static void show(int length, Activity activity, CharSequence message) {
        show(length, activity, message, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Deprecated
    public static void show(int length, Activity activity, CharSequence message, int gravity) {
        if (message == null || message.length() == 0) {
            return;
        }
        // A null activity fails shouldShow and returns here, so the getApplicationContext call
        // below never sees null.
        if (!shouldShow(activity)) {
            return;
        }

        final Context appContext = activity.getApplicationContext();
        final int finalLength = length;
        final CharSequence finalMessage = message;
        final int finalGravity = gravity;

        if (isMainThread()) {
            showImmediately(appContext, finalMessage, finalGravity, finalLength);
        } else {
            postToUiThread(new Runnable() {

                @Override
                public void run() {
                    showImmediately(appContext, finalMessage, finalGravity, finalLength);
                }
            });
        }

        // Only this Activity overload logs, and the log runs once the show or post has been
        // issued, not when the toast appears.
        LogUtil.i("toast", "[msg]:" + message);
    }

    @Deprecated
    private static void showImmediately(Context context, CharSequence message, int gravity, int length) {
        // Gravity and length are not forwarded; the icon type is inferred from the text.
        showImmediatelyWithQQStyle(TOAST_TYPE_AUTO, context, message);
    }

    /**
     * 展示吐司
     *
     * @param toastType 类型，TOAST_TYPE_AUTO 时根据文字自动判断
     */
    private static void showImmediatelyWithQQStyle(int toastType, Context context, CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Example: text containing 成功 or starting with 已 gets type 5, text containing 失败 or 错误
        // gets 4, anything else 3; the checks run in this order, so a message holding both 成功 and
        // 失败 gets 5.
        if (toastType == TOAST_TYPE_AUTO) {
            String strMessage;
            // A non-String CharSequence such as a Spanned is flattened only for matching; the
            // original message is still what gets displayed.
            if (message instanceof String) {
                strMessage = (String) message;
            } else {
                strMessage = String.valueOf(message);
            }

            if (strMessage.contains("成功") || strMessage.startsWith("已")) {
                toastType = 5;
            } else if (strMessage.contains("失败") || strMessage.contains("错误")) {
                toastType = 4;
            } else {
                toastType = 3;
            }
        }

        // A new QQToast is built on each call; nothing is cached between calls.
        QQToast toast = new QQToast(context.getApplicationContext());

        // The icon resource and the toast type come from the same resolved type, so they always
        // agree.
        toast.setToastIcon(QQToast.getIconRes(toastType));
        toast.setType(toastType);
        toast.setToastMsg(message);
        // Any Throwable from show is swallowed so a display failure never reaches the caller or
        // the posted runnable.
        try {
            toast.show();
        } catch (Throwable e) {
        }
    }

    private static boolean shouldShow(Context context) {
        if (context == null) {
            return false;
        }

        // The application context returns true at once; only other contexts reach the Activity
        // check below.
        if (context == context.getApplicationContext()) {
            return true;
        }

        if (context instanceof Activity) {
            return shouldShow((Activity) context);
        }

        // Contexts that are neither the application context nor an Activity, including a wrapper
        // around an Activity, are allowed without further checks.
        return true;
    }

    /**
     * Returns true only when the activity is non-null, not finishing and its window's decor view
     * is VISIBLE; a missing window or decor, or any Throwable while checking, gives false.
     */
    private static boolean shouldShow(Activity activity) {
        if (activity != null) {
            try {
                if (activity.isFinishing()) {
                    return false;
                }

                Window window = activity.getWindow();
                if (window != null) {
                    View decor = window.getDecorView();
                    if (decor != null && decor.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                }
            } catch (Throwable t) {
            }
        }

        return false;
    }

    private static String getString(Context context, int res) {
        // Lookups always go through the application context, so the context argument must be
        // non-null.
        return context.getApplicationContext().getString(res);
    }

    private static void postToUiThread(Runnable r) {
        // The handler's create method ignores its parameter, hence null.
        sMainHandler.get(null).post(r);
    }

    private static boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        // Threads are compared rather than loopers, so the check also works on threads with no
        // Looper of their own.
        if (mainLooper != null && mainLooper.getThread() == Thread.currentThread()) {
            return true;
        }

        return false;
    }

    private ToastUtils() {
    }
}
