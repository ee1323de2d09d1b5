/*
 * Handles web-page bridge calls in the "ui" namespace for a hosted web view. handleJsRequest
 * matches each method name and passes its single JSON argument to helpers that open URLs, change
 * title-bar buttons, and show action sheets, dialogs, toasts and a picture viewer. Results go back
 * to page callbacks through callJs. Title-bar changes are posted to the UI thread and dropped once
 * the activity is destroyed. Each instance takes an increasing sequence number and registers a
 * permission-guarded close receiver in onCreate, so a page can close its own web view and those
 * opened before or after it. The action-sheet helpers share callback state so that a selection or
 * a cancel is reported once, not again on dismiss.
 */
package com.jalnovik.module.browser.plugin;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.syteria.R;
import com.syteria.proxy.covercomponent.env.CoverEnv;
import com.syteria.proxy.feedcomponent.model.PictureItem;
import com.syteria.proxy.feedcomponent.model.PictureUrl;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.module.browser.ui.QzoneNormalWebActivty;
import com.jalnovik.module.browser.ui.QzoneWebBaseActivity;
import com.jalnovik.module.browser.ui.pulltorefresh.view.RefreshView;
import com.jalnovik.module.global.ForwardUtil;
import com.jalnovik.proxy.photo.PhotoProxy;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.ActionSheetDialog;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.base.Global;
import com.tencent.component.app.ApplicationManager;
import com.tencent.component.app.BaseFragmentActivity;
import com.tencent.component.utils.ToastUtils;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;
import com.tencent.mobileqq.webviewplugin.util.NetworkUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides handling bridge calls, the plugin is the click and dismiss listener for its own action
 * sheets, which is why onClick and onDismiss read only action-sheet state.
 */
public class UIPlugin extends WebViewPlugin implements DialogInterface.OnDismissListener, View.OnClickListener {
    private static final String TAG = "UIPlugin";
    /**
     * Shared by all instances. Each construction increments it before storing the value, so the
     * first plugin gets sequence 1 and later plugins get larger numbers.
     */
    static AtomicInteger sAccumulator = new AtomicInteger(0);
    // creation order of this plugin instance, compared when closing older or newer web views
    int mSequence = sAccumulator.incrementAndGet();

    private boolean mIsGameBar = false;

    /**
     * Created lazily on the first single-argument request and given this plugin's runtime. It is
     * offered the single-argument requests that the branches below do not return from.
     */
    private ShortcutPlugin shortcutPlugin;

    public void setIsGameBar(boolean isGameBar) {
        mIsGameBar = isGameBar;
    }

    /**
     * Used both when registering the receiver and when sending, so only holders of this permission
     * can send a close request or receive one.
     */
    private static String getPermissionString() {
        return CoverEnv.getBroadcastPermission();
    }

    /**
     * Intent action for close requests. It carries the mode, the exclude flag and the sender's
     * sequence.
     */
    private static String ACTION_WEBVIEW_CLOSE = "com.tencent.qzweiduan40.action.ACTION_WEBVIEW_CLOSE";
    private static final String KEY_MODE = "mode";
    private static final String KEY_EXCLUDE = "exclude";
    /**
     * Every registered plugin receives the close broadcast, and each one compares the sender's
     * sequence with its own to decide whether to finish its activity.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        IntentFilter itf = new IntentFilter();
        itf.addAction(ACTION_WEBVIEW_CLOSE);
        // The null check keeps one receiver per instance, so a repeated onCreate does not build or
        // register a second one.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        // When the extras are missing, the request closes every web view,
                        // including the sender's own, because the mode defaults to all and exclude
                        // defaults to false.
                        int mode = intent.getIntExtra(KEY_MODE, MODE_ALL);
                        boolean exclude = intent.getBooleanExtra(KEY_EXCLUDE, false);
                        int sender = intent.getIntExtra("sender", 0);
                        QZLog.i(TAG, "ACTION_WEBVIEW_CLOSE mSequence = " + mSequence + ",sender=" + sender + ",exclude="
                                + exclude + ",mode=" + mode);
                        Activity activity = null;
                        if (mRuntime != null) {
                            activity = mRuntime.getActivity();
                        }
                        if (activity != null && !activity.isFinishing()) {
                            // Example with sender 5 and MODE_OLDER: plugins 1 to 4 finish, plugin
                            // 5 finishes unless exclude is set, and plugins 6 and up stay open.
                            // Whatever the mode, the sender itself only checks exclude.
                            if (sender == mSequence) {
                                if (!exclude) {
                                    activity.finish();
                                }
                            } else if (sender > mSequence) {
                                if (mode == MODE_ALL || mode == MODE_OLDER) {
                                    activity.finish();
                                }
                            } else { // <
                                if (mode == MODE_ALL || mode == MODE_NEWER) {
                                    activity.finish();
                                }
                            }
                        }
                    }

                }
            };
            // The receiver is registered only when an activity is available.
            if (mRuntime != null && mRuntime.getActivity() != null) {
                mRuntime.getActivity().registerReceiver(receiver, itf, getPermissionString(), null);
            }
        }

        if (QZLog.isDebug()) {
            QZLog.i(TAG, "UIPlugin mSequence = " + mSequence);
        }
    }

    /**
     * These values say which web views a close request targets relative to the sender: all of
     * them, those created earlier, or those created later.
     */
    private static final int MODE_ALL = 0;
    private static final int MODE_OLDER = 1;
    private static final int MODE_NEWER = 2;

    /**
     * Assigned in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = null;

    /**
     * Returns true when the call is claimed here or by the shortcut plugin. It returns false for
     * other namespaces, for argument counts other than one (popBack aside), and for calls that
     * neither plugin takes.
     */
    @Override
    protected boolean handleJsRequest(String url, String pkgName, String method, String... args) {
        // Returning false leaves requests from other namespaces to other plugins.
        if (!"ui".equals(pkgName)) {
            return false;
        }
        if (DebugConfig.isDebug) {
            QZLog.i(TAG, "jsb: " + pkgName + "." + method);
        }

        // popBack finishes the hosting activity whatever the argument count. Every branch below
        // needs exactly one argument, which is normally a JSON string.
        if ("popBack".equals(method)) {
            mRuntime.getActivity().finish();
            return true;
        } else if (args.length == 1) {
            if ("openUrl".equals(method)) {
                // Without a network, a toast is shown instead of opening the URL. A null runtime
                // or activity skips the network check and goes straight to openUrl, which logs and
                // returns if the runtime is null.
                if (mRuntime != null && mRuntime.getActivity() != null
                        && !NetworkUtils.isNetworkAvailable(mRuntime.getActivity())) {
                    CoverEnv.showToast("\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                } else {
                    openUrl(args[0]);
                }
                return true;
            } else if ("setLeftButton".equals(method)) {
                try {
                    // Malformed JSON is ignored, but the call still counts as handled.
                    JSONObject jsonObject = new JSONObject(args[0]);
                    setLeftButton(jsonObject.optString("title"), jsonObject.optString("callback"));
                } catch (JSONException e) {
                }
                return true;
            } else if ("setRightButton".equals(method)) {
                try {
                    JSONObject jsonObject = new JSONObject(args[0]);
                    // Defaults are shown, icon -1 and enabled. Icon -1 matches neither icon style,
                    // so a text button is used when a title is given.
                    setRightButton(jsonObject.optString("title"), jsonObject.optBoolean("hidden", false), jsonObject.optInt("iconID", -1), jsonObject.optBoolean("enable", true), jsonObject.optString("callback"));
                } catch (JSONException e) {
                }
                return true;
            } else if ("showShareMenu".equals(method)) {
                showShareMenu();
                return true;
            } else if ("showPicture".equals(method)) {
                showPicture(args[0]);
                return true;
            } else if ("setPullDown".equals(method)) {
                try {
                    JSONObject jsonObject = new JSONObject(args[0]);
                    // The same method has two forms. With "enable" it toggles pull-to-refresh and
                    // optionally sets its offset. Without it, "success" and "text" report the end
                    // of a refresh; both are required, because getBoolean and getString throw when
                    // a key is missing.
                    if (jsonObject.has("enable")) {
                        Activity activity = mRuntime.getActivity();
                        if (activity instanceof QzoneNormalWebActivty) {
                            boolean enable = jsonObject.optBoolean("enable", true);
                            ((QzoneNormalWebActivty)activity).setPullDownToRefreshEnable(enable);
                            if(jsonObject.has("offset")){
                                int top = jsonObject.optInt("offset", 0);
                                ((QzoneNormalWebActivty)activity).setPullDownOffsete(top);
                            }
                        }
                    } else {
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("text");
                        Activity activity = mRuntime.getActivity();
                        if (activity instanceof QzoneNormalWebActivty)
                            ((QzoneNormalWebActivty)activity).notifyRefreshEnd(success, msg);
                    }
                } catch (JSONException e) {
                }
            } else if ("webviewCanScroll".equals(method)) {
                try {
                    JSONObject jsonObject = new JSONObject(args[0]);
                    if (jsonObject.has("enable")) {
                        // Only the value 1 enables over-scroll, so 0, 2 or any other number
                        // disables it.
                        int enable = jsonObject.getInt("enable");
                        // The web view's parent is expected to be the pull-to-refresh container;
                        // any other parent is left unchanged.
                        View refreshView = (View)mRuntime.getWebView().getParent();
                        if (refreshView instanceof RefreshView) {
                            ((RefreshView)refreshView).enableOverScroll(enable == 1 ? true : false);
                        }
                        if (refreshView instanceof RefreshView) {
                            ((RefreshView)refreshView).enableOverScroll(enable == 1 ? true : false);
                        }
                    }
                } catch (JSONException e) {
                    if (DebugConfig.isDebug) {
                        QZLog.d(TAG, "webviewCanScroll JSONException:" + e);
                    }
                }
                return true;
            } else if ("pageVisibility".equals(method)) {
                try {
                    JSONObject jsonObject = new JSONObject(args[0]);
                    Context context = Global.getApplicationContext2();
                    PowerManager powerManager = (PowerManager)(context.getSystemService(Context.POWER_SERVICE));
                    KeyguardManager keyguardManager = (KeyguardManager)(context.getSystemService(Context.KEYGUARD_SERVICE));
                    JSONObject visibility = new JSONObject();
                    // The page counts as visible only when the app is in the foreground, the
                    // screen is on and the keyguard is not restricting input. For example, the app
                    // in the foreground with the screen locked gives false.
                    visibility.put("visible", ApplicationManager.getInstance(Global.getApplicationContext2()).isForeground() && powerManager.isScreenOn() && !keyguardManager.inKeyguardRestrictedInputMode());
                    String callback = jsonObject.optString("callback");
                    callJs(callback, getResult(visibility));
                } catch (JSONException e) {

                }

            } else if ("closeWebViews".equals(method) && args.length == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(args[0]);
                    // Uses the same defaults as the receiver: mode all and exclude false. The
                    // broadcast carries mSequence so that each receiving plugin, this one
                    // included, can compare ages.
                    int mode = jsonObject.optInt(KEY_MODE, MODE_ALL);
                    boolean exclude = jsonObject.optBoolean(KEY_EXCLUDE, false);
                    mRuntime.getActivity().sendBroadcast(new Intent(ACTION_WEBVIEW_CLOSE).putExtra(KEY_MODE, mode)
                            .putExtra(KEY_EXCLUDE, exclude).putExtra("sender", mSequence), getPermissionString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("showActionSheet".equals(method) && args.length == 1) {
                showActionSheet(args[0]);
                return true;
            } else if ("showDialog".equals(method) && args.length == 1) {
                showDialog(args[0]);
                return true;
            } else if ("showTips".equals(method) && args.length == 1) {
                try {
                    String text = "";
                    // The toast mode defaults to 3. An iconMode of 1 maps to 5 and 2 maps to 4;
                    // any other value, including a missing one, keeps 3.
                    int mode = 3;
                    try {
                        JSONObject jsonObject = new JSONObject(args[0]);
                        text = jsonObject.optString("text");
                        switch (jsonObject.optInt("iconMode")) {
                            case 1:
                                mode = 5;
                                break;
                            case 2:
                                mode = 4;
                                break;
                            default:
                                mode = 3;
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON ends the call here as handled, and the request is not
                        // offered to the shortcut plugin.
                        return true;
                    }

                    // An empty text shows nothing.
                    if (!TextUtils.isEmpty(text)) {
                        ToastUtils.show(text, mode, mRuntime.getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached by unknown single-argument methods and by branches above that do not return,
            // such as setPullDown, pageVisibility, closeWebViews and a completed showTips. In
            // those cases the method's result is whatever the shortcut plugin returns.
            if (shortcutPlugin == null) {
                shortcutPlugin = new ShortcutPlugin();
                shortcutPlugin.mRuntime = mRuntime;
            }
            if (shortcutPlugin.handleJsRequest(url, pkgName, method, args)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Page callback for the current sheet. It receives "0" with the chosen index, or "1" with the
     * item count when the sheet is cancelled.
     */
    private String mActionSheetCallbackName;
    private ActionSheetDialog mActionSheet;
    /**
     * Item count of the current sheet, sent as the second argument on cancel.
     */
    private int mActionSheetItemCount;
    /**
     * The JSON the current sheet was built from. An identical request shows the cached dialog
     * again instead of rebuilding it.
     */
    private String mActionSheetParamStr;

    private void showActionSheet(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Cleared before any showing so that the next click, cancel or dismiss can report a
        // result.
        mHasCallbacked = false;
        if (mActionSheet != null) {
            if (mActionSheet.isShowing()) {
                mActionSheet.dismiss();
            }
            // For example, two calls with the same string reuse the dialog and its callback, while
            // any change in the string, even whitespace, builds a new dialog.
            if (json.equals(mActionSheetParamStr)) {
                mActionSheet.show();
                return;
            }
        }
        Activity activity = mRuntime.getActivity();
        if (activity == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            ActionSheetDialog dlg = new ActionSheetDialog(activity);
            String title = jsonObject.optString("title");
            if (!TextUtils.isEmpty(title)) {
                dlg.setTitle(title);
            }
            JSONArray items = jsonObject.optJSONArray("items");
            int itemCount = 0;
            int selected = jsonObject.optInt("selected", -1);
            int i = 0;
            if (items != null && items.length() > 0) {
                itemCount = items.length();
                // A selected index inside the range gets style 1 on its button and all others get
                // style 0. A missing (-1) or out-of-range value styles every button 0. Each
                // button's tag is its index, which onClick reads back.
                if (selected >= 0 && selected < itemCount) {
                    for (; i < itemCount; ++i) {
                        if (i == selected) {
                            dlg.addButton(items.getString(i), 1, this).setTag(i);
                        } else {
                            dlg.addButton(items.getString(i), 0, this).setTag(i);
                        }
                    }
                } else {
                    for (i = 0; i < itemCount; ++i) {
                        dlg.addButton(items.getString(i), 0, this).setTag(i);
                    }
                }
            }
            if (jsonObject.has("cancel")) {
                dlg.setCancelText(jsonObject.optString("cancel"));
            }
            dlg.setOnDismissListener(this);
            // Cancel reports "1" plus the item count. For example, a three-item sheet sends ("1",
            // "3").
            dlg.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mActionSheetCallbackName)) {
                        callJs(mActionSheetCallbackName, "1", Integer.toString(mActionSheetItemCount));
                        mHasCallbacked = true;
                    }
                }
            }, 0);

            // State is saved only after the dialog is built, so malformed JSON leaves the previous
            // sheet, callback and item count in place.
            mActionSheet = dlg;
            mActionSheetCallbackName = jsonObject.optString("callback");
            mActionSheetItemCount = itemCount;
            mActionSheetParamStr = json;
            mActionSheet.show();
        } catch (JSONException e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Tags set in showActionSheet are item indexes starting at 0; a negative tag is treated as
        // a cancel.
        Integer which = (Integer)v.getTag();
        if (which < 0) {
            if (!TextUtils.isEmpty(mActionSheetCallbackName)) {
                callJs(mActionSheetCallbackName, "1", Integer.toString(mActionSheetItemCount));
                mHasCallbacked = true;
            }
        } else {
            if (!TextUtils.isEmpty(mActionSheetCallbackName)) {
                callJs(mActionSheetCallbackName, "0", Integer.toString(which));
                mHasCallbacked = true;
            }
            // The callback sets mHasCallbacked before this dismiss, so onDismiss does not send a
            // second, cancel result.
            mActionSheet.dismiss();
        }
    }

    /**
     * Set whenever a sheet result has been sent, and cleared at the start of each showActionSheet
     * call.
     */
    private boolean mHasCallbacked = false;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Handles a dismissal that has not yet sent a result by reporting it as a cancel with the
        // item count.
        if (!TextUtils.isEmpty(mActionSheetCallbackName) && !mHasCallbacked) {
            callJs(mActionSheetCallbackName, "1", Integer.toString(mActionSheetItemCount));
            mHasCallbacked = true;
        }
    }

    private boolean showDialog(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            Activity activity = mRuntime.getActivity();
            // A missing or finishing activity skips the dialog but still reports the call as
            // handled. Only malformed JSON returns false.
            if (activity == null || activity.isFinishing()) {
                return true;
            }
            String title = jsonObject.optString("title");
            String text = jsonObject.optString("text");
            // Both buttons are shown unless turned off. An empty button text falls back to the
            // cancel string resource for cancel and to a fixed label for OK.
            boolean needOk = jsonObject.optBoolean("needOkBtn", true);
            boolean needCancel = jsonObject.optBoolean("needCancelBtn", true);
            String okText = jsonObject.optString("okBtnText");
            String cancelText = jsonObject.optString("cancelBtnText");
            final String callback = jsonObject.optString("callback");

            QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(text);
            if (needCancel) {
                builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? activity.getString(R.string.cancel) : cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Results are passed as JS object literals: button 1 for cancel, 0 for OK,
                        // and -1 when the dialog is cancelled without a button.
                        callJs(callback, "({button: 1})");
                        dialog.dismiss();

                    }
                });
            }
            if (needOk) {
                builder.setPositiveButton(TextUtils.isEmpty(okText) ? "确定" : okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callJs(callback, "({button: 0})");
                        dialog.dismiss();

                    }
                });
            }
            // Cancelling without a button is reported only when a callback name was given.
            if (!TextUtils.isEmpty(callback)) {
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callJs(callback, "({button: -1})");
                    }
                });
            }
            try {
                // Exceptions from showing the dialog are swallowed, so the call still returns
                // true.
                builder.create().show();
            } catch (Exception e) {

            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Passes true to the hosting activity's showMoreMenu, treating the activity as a
     * QzoneWebBaseActivity.
     */
    private void showShareMenu() {
        ((QzoneWebBaseActivity)mRuntime.getActivity()).showMoreMenu(true);
    }

    private void openUrl(String json) {
        if (mRuntime == null) {
            QZLog.e(TAG, "openUrl fail runtime is null", null);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.optString("url");
            // By default the page loads in this web view with the normal style. For example,
            // {"url": u, "target": 1, "style": 3} opens u in a new browser activity with
            // hideRightButton set.
            int target = jsonObject.optInt("target", TARGET_FOWARD);
            int style = jsonObject.optInt("style", STYLE_NORMAL);

            Bundle bundle = new Bundle();
            // Styles 1 and 3 both hide the right button. The bundle is used only when a new
            // activity is opened; the in-place load ignores it.
            switch (style) {
                case STYLE_NO_ACTIONS:
                case STYLE_NO_TITLE:
                    bundle.putBoolean("hideRightButton", true);
                    break;
                default:
                    break;
            }
            // Targets other than 0 and 1 do nothing.
            switch (target) {
                case TARGET_FOWARD:
                    // An empty url or a missing web view leaves the current page unchanged.
                    if (!TextUtils.isEmpty(url) && mRuntime.getWebView() != null)
                        mRuntime.getWebView().loadUrl(url);
                    break;
                case TARGET_NEW_WEBVIEW_ACTIVITY:
                    if (mRuntime.getActivity() instanceof QzoneNormalWebActivty) {
                        // Passes the current activity's isFromQQ flag on to the new browser.
                        bundle.putBoolean("webviewFromQQ", ((QzoneNormalWebActivty)mRuntime.getActivity()).isFromQQ);
                    }
                    ForwardUtil.openBrowser(mRuntime.getActivity(), url, false, bundle, -1);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setRightButton(final String title, final boolean hidden, final int icon, final boolean enable, final String callback) {
        // The view changes are posted through postToUiThread so they run on the UI thread.
        final BaseFragmentActivity activity = (BaseFragmentActivity)mRuntime.getActivity();
        activity.postToUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the work when the activity was destroyed before the posted task ran.
                if (activity.isActivityDestroyed()) {
                    return;
                }
                Button moreBtn = (Button)activity.findViewById(R.id.bar_right_button_more);
                Button textButton = (Button)activity.findViewById(R.id.bar_right_button);
                View videoView = activity.findViewById(R.id.bar_right_button_video);
                // The whole update is skipped when the layout has no more button.
                if (moreBtn != null) {
                    View button = null;
                    if(hidden) {
                        moreBtn.setVisibility(View.GONE);
                        textButton.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                    }
                    else {
                        // Icon 0 shows the home image inside the video container and icon 2 shows
                        // the more button. Any other icon leaves button null, so the title, if
                        // any, becomes a text button.
                        switch (icon) {
                            case STYLE_HOME:
                                moreBtn.setVisibility(View.GONE);
                                textButton.setVisibility(View.GONE);
                                videoView.setVisibility(View.VISIBLE);
                                ImageView imageView = (ImageView)videoView.findViewById(R.id.bar_video_image);
                                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.qz_selector_skin_browser_icon_home));
                                imageView.setEnabled(enable);
                                button = imageView;
                                break;
                            case STYLE_MORE:
                                button = moreBtn;
                                moreBtn.setVisibility(View.VISIBLE);
                                videoView.setVisibility(View.GONE);
                                textButton.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                        // The callback receives an empty JSON object on each click.
                        if (!TextUtils.isEmpty(callback) && button != null) {
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    JSONObject jsonObject = new JSONObject();
                                    callJs(callback, jsonObject);
                                }
                            });
                        }
                        // For example, icon -1 with the title "Edit" shows only a text button
                        // labelled Edit, enabled as the flag says. Icon -1 with an empty title
                        // changes no visibility at all.
                        if (button == null && !TextUtils.isEmpty(title)) {
                            moreBtn.setVisibility(View.GONE);
                            videoView.setVisibility(View.GONE);
                            textButton.setVisibility(View.VISIBLE);
                            textButton.setEnabled(enable);
                            textButton.setText(title);
                            textButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    JSONObject jsonObject = new JSONObject();
                                    callJs(callback, jsonObject);
                                }
                            });
                        }
                        // After any update that was not a hide, asks the normal web activity to
                        // refresh its title-bar transparency.
                        if (mRuntime.getActivity() instanceof QzoneNormalWebActivty) {
                            ((QzoneNormalWebActivty)mRuntime.getActivity()).refreshTitleBarTransparent();
                        }
                    }
                }
            }
        });

    }

    private void setLeftButton(final String title, final String callback) {
        // Uses the same UI-thread posting and destroyed check as setRightButton. An empty title
        // keeps the current text, and an empty callback keeps the current click handler.
        final BaseFragmentActivity activity = (BaseFragmentActivity)mRuntime.getActivity();
        activity.postToUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isActivityDestroyed()) {
                    return;
                }
                Button backBtn = (Button)activity.findViewById(R.id.bar_back_button);
                if (backBtn != null) {
                    if (!TextUtils.isEmpty(title)) {
                        backBtn.setText(title);
                    }
                    if (!TextUtils.isEmpty(callback)) {
                        backBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JSONObject jsonObject = new JSONObject();
                                callJs(callback, jsonObject);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Target values read by openUrl; values 0 and 1 are the only ones it acts on.
     */
    private static final int TARGET_FOWARD = 0;
    private static final int TARGET_NEW_WEBVIEW_ACTIVITY = 1;
    private static final int STYLE_NORMAL = 0;
    private static final int STYLE_NO_TITLE = 1;
    private static final int STYLE_NO_ACTIONS = 3;
    /**
     * iconID values for setRightButton. They are separate from openUrl's style values, even though
     * STYLE_HOME equals STYLE_NORMAL.
     */
    private static final int STYLE_HOME = 0;
    private static final int STYLE_MORE = 2;

    private void showPicture(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray images = jsonObject.optJSONArray("imageIDs");
            int index = jsonObject.optInt("index");
            String srcId = jsonObject.optString("srcID");
            boolean isNotShowIndex = jsonObject.optBoolean("isNotShowIndex", true);

            // A missing or empty image list, or a missing web view, ends the call without any
            // result.
            if (images == null || images.length() == 0) {
                return;
            }
            if (mRuntime.getWebView() == null) {
                return;
            }
            Activity activity = mRuntime.getActivity();
            boolean isFromQQ = false;
            if (activity instanceof QzoneNormalWebActivty) {
                isFromQQ = ((QzoneNormalWebActivty)activity).isFromQQ;
            }
            if (activity != null) {
                ArrayList<String> urlList = new ArrayList<String>();
                for (int i = 0, len = images.length(); i < len; ++i) {
                    // Each entry is converted with toString, so numbers in the array become their
                    // text form.
                    urlList.add(images.get(i).toString());
                }
                ArrayList<Object> photos = new ArrayList<Object>();
                for (String url : urlList) {
                    // The original, big and current URLs of each item all point to the same
                    // address.
                    PictureItem photo = new PictureItem();
                    PictureUrl originUrl = photo.originUrl;
                    PictureUrl bigUrl = photo.bigUrl;
                    photo.currentUrl.url = url;
                    bigUrl.url = url;
                    originUrl.url = url;
                    photo.type = 2;
                    photo.isAutoPlayGif = true;
                    photos.add(photo);
                }
                // Clamps the start index into the list. With three images, -4 becomes 0 and 7
                // becomes 2.
                int visibleIndex = index;
                if (visibleIndex < 0) {
                    //the index is invisible ,then push it in range.
                    visibleIndex = 0;
                } else if (visibleIndex >= photos.size()) {
                    visibleIndex = photos.size()-1;
                }

                // The two calls differ only in the trailing tag, which is added when the page was
                // opened with isFromQQ set.
                if(isFromQQ){
                    PhotoProxy.instance.getUiInterface().launch(9, activity, photos, 0L, visibleIndex, false, false, true, "webviewFromQQ");
                }else{
                    PhotoProxy.instance.getUiInterface().launch(9, activity, photos, 0L, visibleIndex, false, false, true);
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate created.
        if (receiver != null) {
            mRuntime.getActivity().unregisterReceiver(receiver);
        }
    }

}
