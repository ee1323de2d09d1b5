/*
 * Routes deep-link URIs and their intents to screens in the app. The dispatch entry points all
 * lead into dispatchUri, which chooses by scheme. App schemes go to dispatchSchemeUri, which turns
 * the URI into an intent carrying its query parameters as extras and runs the ActionUtils handler
 * named by its single path segment. http and https links open in the browser, and unusable or
 * unregistered links fall back to a download page. Most public methods that take a Context and an
 * Intent start a target screen from such an intent, many through startIntent, which closes the
 * SpeedReport dispatcher point and may first redirect to account sync.
 */
package com.jalnovik.module.scheme.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.syteria.R;
import com.syteria.adapter.album.common.AlbumEnvCommon;
import com.syteria.adapter.feedcomponent.HandlerWrapper;
import com.syteria.proxy.albumcomponent.model.BusinessAlbumInfo;
import com.syteria.proxy.covercomponent.env.CoverEnv;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneIntent;
import com.jalnovik.appData;
import com.jalnovik.component.debug.SpeedReport;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.component.report.click.ReportInfo;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.module.global.ForwardUtil;
import com.jalnovik.module.global.Lanch;
import com.jalnovik.module.scheme.countsync.QzoneSyncAccountActivity;
import com.jalnovik.module.scheme.ui.QzoneActivateTaskActivity;
import com.jalnovik.module.scheme.ui.SchemeDispaterActivity;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.gamecenter.GameCenterProxy;
import com.jalnovik.proxy.myspace.MySpaceProxy;
import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.proxy.photo.PhotoProxy;
import com.jalnovik.proxy.qzonevip.QzoneVipProxy;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.jalnovik.proxy.upgrade.UpgradeProxy;
import com.jalnovik.proxy.vip.VipProxy;
import com.jalnovik.utils.NumberUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.plugin.PluginManager;
import com.tencent.component.rom.RomSettingsMgr;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.ToastUtils;

import dalvik.system.Zygote;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SchemeDispaterUtil {
    /**
     * Bound to the main looper so the delayed drawer launch in startIntent runs its startActivity
     * and transition override on the UI thread.
     */
    private static final HandlerWrapper mainHandler;
    /**
     * Click-report codes passed unchanged to reportClick by openWebPage and openAlbum when the
     * intent's source is "qq"; the two calls differ only in the reserve value, reportReserveTwo
     * for web pages and reportReserveOne for albums.
     */
    private static String reportActionType;
    private static String reportSubactionType;
    private static String reportReserveOne;
    private static String reportReserveTwo;
    /**
     * Query keys whose values buildSchemeIntent percent-decodes with Uri.decode; every other key
     * keeps its value exactly as it appeared in the encoded query.
     */
    private static final String[] decodableParamKeys;

    static {
        mainHandler = new HandlerWrapper(Looper.getMainLooper());
        reportActionType = "424";
        reportSubactionType = "3";
        reportReserveOne = "1";
        reportReserveTwo = "2";
        decodableParamKeys = new String[]{"title", "content", "name", "desc", "url", "nick", "n", "pkname", "introduce", "h5url", "icon", "download", "nickname", "albumtitle", "albumdesc"};
    }

    public SchemeDispaterUtil() {
        Zygote.class.getName();
    }

    /**
     * Null or empty strings are ignored; otherwise the string is parsed and routed with no extra
     * bundle, so a built scheme intent carries only what the URI itself holds.
     */
    public static void dispatchUrlString(Context context, String urlString, int from) {
        if (!TextUtils.isEmpty(urlString)) {
            dispatchUri(context, Uri.parse(urlString), from, null);
        }
    }

    /**
     * When the URI reaches dispatchSchemeUri, the bundle's entries are copied into the scheme
     * intent before the query parameters, so a query key with the same name overwrites a bundle
     * entry; web links get the bundle passed to the browser instead.
     */
    public static void dispatchUrlWithBundle(Context context, String urlString, int from, Bundle bundle) {
        if (!TextUtils.isEmpty(urlString)) {
            dispatchUri(context, Uri.parse(urlString), from, bundle);
        }
    }

    /**
     * Only the IS_FROM_PUSH flag survives from the incoming intent's extras; all other extras are
     * dropped and the target is rebuilt from the data URI. A null intent or one without data does
     * nothing.
     */
    public static void dispatchIntentWithFlag(Context context, Intent intent, int from) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                Bundle bundle = null;
                Bundle bd = intent.getExtras();
                if (bd != null && bd.containsKey("IS_FROM_PUSH")) {
                    bundle = new Bundle();
                    bundle.putBoolean("IS_FROM_PUSH", bd.getBoolean("IS_FROM_PUSH"));
                }
                dispatchUri(context, uri, from, bundle);
            }
        }
    }

    /**
     * A from value of 0 means dispatchSchemeUri never takes its mobileqq branch, which needs from
     * == 2.
     */
    public static void dispatchIntent(Context context, Intent intent) {
        dispatchIntentWithFlag(context, intent, 0);
    }

    /**
     * The "scheme" extra is set by buildSchemeIntent and by openMySpace; a missing extra reads as
     * false.
     */
    public static boolean isSchemeIntent(Intent intent) {
        return intent != null && intent.getBooleanExtra("scheme", false);
    }

    /**
     * A null intent yields "", while an intent lacking the extra yields null, so callers must
     * handle both.
     */
    public static String getSchemaUri(Intent intent) {
        return intent != null ? intent.getStringExtra("schema_uri") : "";
    }

    /**
     * Matches the "source" extra exactly and case-sensitively against "samsung" and
     * "openplatform"; a missing extra gives false.
     */
    public static boolean isFromPartnerSource(Intent intent) {
        boolean isSrcSamsung = false;
        if (intent != null) {
            String introduce = intent.getStringExtra("source");
            if (introduce != null && ("samsung".equals(introduce) || "openplatform".equals(introduce))) {
                isSrcSamsung = true;
            }
        }
        return isSrcSamsung;
    }

    /**
     * uri must be non-null, since its scheme is read right away. Scheme names are compared
     * case-sensitively, so a scheme differing only in letter case reaches the error log at the end
     * rather than any handler.
     */
    public static void dispatchUri(Context context, Uri uri, int from, Bundle extraScheme) {
        String scheme = uri.getScheme();
        // The four main app schemes, the two QQ-origin schemes and mqzonewx all end in
        // dispatchSchemeUri; only mqzonewx first tags the speed report as a WeChat launch.
        if (!"mqzone".equals(scheme) && !"qzweiduan40".equals(scheme) && !"mqzonev3".equals(scheme) && !"mqzonex".equals(scheme)) {
            if ("mqzonewx".equals(scheme)) {
                SpeedReport.g().setReportType(SpeedReport.ReportType.WECHAT);
                dispatchSchemeUri(context, uri, from, extraScheme);
            } else if (!"QQ386D411A".equals(scheme) && !"mqzoneqq".equals(scheme)) {
                String actionStr;
                String path;
                if ("http".equals(scheme)) {
                    actionStr = uri.getHost();
                    path = uri.getPath();
                    // A forwarding link keeps its real target in the query as "schema" and
                    // "action" parameters. Because /client/fwd has two path segments, the built
                    // intent's "to" extra is "webview", and the action is read from the query
                    // instead of the path.
                    if ("m.space.example".equals(actionStr) && "/client/fwd".equals(path)) {
                        Intent scheme_intent = buildSchemeIntent(context, uri, null);
                        if (scheme_intent != null) {
                            String scheme_scheme = scheme_intent.getStringExtra("schema");
                            String scheme_action = scheme_intent.getStringExtra("action");
                            // The forwarded link runs in place only when its schema is one of the
                            // four main app schemes and its action is non-empty and registered
                            // with ActionUtils; anything else, including a failed query parse that
                            // gives a null intent, falls back to the download page.
                            if (scheme_scheme != null && ("mqzone".equals(scheme_scheme) || "qzweiduan40".equals(scheme_scheme) || "mqzonev3".equals(scheme_scheme) || "mqzonex".equals(scheme_scheme)) && scheme_action != null && !"".equals(scheme_action) && isActionRegistered(scheme_action)) {
                                doAction(context, scheme_intent, scheme_action);
                            } else {
                                openDefaultDownload(context, uri.toString());
                            }
                        } else {
                            openDefaultDownload(context, uri.toString());
                        }
                    } else {
                        // Any other http host or path, like every https link below, opens in the
                        // browser with the caller's bundle.
                        openWebUrl(context, uri.toString(), from, extraScheme);
                    }
                } else if ("https".equals(scheme)) {
                    openWebUrl(context, uri.toString(), from, extraScheme);
                } else {
                    // Reached for schemes no branch accepts, such as "ftp"; it only logs, with a
                    // new Exception attached for the stack trace, and opens nothing.
                    QZLog.e("SchemeDispaterUtil", "url=" + uri.toString(), new Exception("SchemeDispaterActivity,太神奇了，怎么可能走到这个地方··bug"));
                }
            } else {
                dispatchSchemeUri(context, uri, from, extraScheme);
            }
        } else {
            dispatchSchemeUri(context, uri, from, extraScheme);
        }

    }

    /**
     * Mirrors the routing in dispatchUri without acting on it: every app scheme counts, and an
     * http forwarding link counts when its raw query contains the text "schema" anywhere, even
     * inside a longer key. Unlike dispatchUri it does not check that the action is registered. A
     * null uri gives false.
     */
    public static boolean isQzoneSchemeUri(Uri uri) {
        boolean flag = false;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (!"mqzone".equals(scheme) && !"qzweiduan40".equals(scheme) && !"mqzonev3".equals(scheme) && !"mqzonex".equals(scheme) && !"mqzonewx".equals(scheme) && !"QQ386D411A".equals(scheme) && !"mqzoneqq".equals(scheme)) {
                if ("http".equals(scheme)) {
                    String actionStr = uri.getHost();
                    String path = uri.getPath();
                    if ("m.space.example".equals(actionStr) && "/client/fwd".equals(path)) {
                        String query = uri.getEncodedQuery();
                        flag = query != null && query.contains("schema");
                    }
                }
            } else {
                flag = true;
            }
        }
        return flag;
    }

    private static boolean isActionRegistered(String action) {
        return ActionUtils.findAction(action) != null;
    }

    /**
     * Builds the intent that action handlers read: the caller's bundle first, then the "scheme"
     * marker, the raw URI, a "to" target and one string extra per query parameter. Returns null
     * only when query parsing throws; a null uri gives an intent holding just the bundle and the
     * marker.
     */
    public static Intent buildSchemeIntent(Context context, Uri uri, Bundle extraScheme) {
        Intent intent1 = new Intent();
        // setFlags replaces any existing flags; openActivateTask later replaces this one with
        // FLAG_ACTIVITY_NEW_TASK.
        intent1.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        if (extraScheme != null) {
            intent1.putExtras(extraScheme);
        }
        intent1.putExtra("scheme", true);
        if (uri != null) {
            intent1.putExtra("schema_uri", uri.toString());
            if (uri.getPathSegments().size() == 1) {
                intent1.putExtra("to", uri.getPathSegments().get(0));
            } else {
                intent1.putExtra("to", "webview");
            }
            try {
                String query = uri.getEncodedQuery();
                intent1.putExtra("encodedQuery", query);
                if (query != null) {
                    // Pairs are split on "&" and then "=", and only a split yielding exactly two
                    // parts is kept. So "a=1" becomes extra a="1", while "flag=" (one part, as
                    // split drops the trailing empty string) and "u=x=y" (three parts) are skipped
                    // silently. Keys are never decoded.
                    String[] params = query.split("&");
                    int paramCount = params.length;
                    for (int index = 0; index < paramCount; ++index) {
                        String param = params[index];
                        String[] keyValue = param.split("=");
                        if (keyValue.length == 2) {
                            // A later duplicate of a key overwrites the earlier one, and query
                            // values overwrite same-named entries from the caller's bundle.
                            intent1.putExtra(keyValue[0], decodeIfNeeded(keyValue[0], keyValue[1]));
                        }
                    }
                }

                // Applied after the query, so a "source" parameter in a WeChat-origin link is
                // always replaced by "weixin".
                if ("mqzonewx".equals(uri.getScheme())) {
                    intent1.putExtra("source", "weixin");
                }
            } catch (Exception e) {
                // Any parse failure aborts the whole build; callers treat the null result as an
                // unusable link.
                QZLog.e("SchemeDispaterUtil", "解析URL 出错，url 有问题，请仔细查看url");
                return null;
            }

            String version = intent1.getStringExtra("version");
            // The "version" parameter must trim to "1" and the context must be a
            // SchemeDispaterActivity that finished login for the intent to be marked as reported;
            // any other context never sets the mark.
            if (version != null && "1".equals(version.trim()) && context instanceof SchemeDispaterActivity && ((SchemeDispaterActivity) context).loginCompleted) {
                intent1.putExtra("isReported", true);
            }
        }
        return intent1;
    }

    private static String decodeIfNeeded(String key, String value) {
        // Only values of keys in decodableParamKeys are decoded: title=a%20b becomes "a b", while
        // foo=a%20b stays "a%20b".
        return isKnownParamKey(key) ? Uri.decode(value) : value;
    }

    /**
     * Linear scan with an exact, case-sensitive match, so "Title" is not treated as "title".
     */
    private static boolean isKnownParamKey(String key) {
        boolean flag = false;
        String[] keys = decodableParamKeys;
        int keyCount = keys.length;

        for (int index = 0; index < keyCount; ++index) {
            String decodableParamKey = keys[index];
            if (decodableParamKey.equals(key)) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * The handler name is the URI's single path segment; links with no or several segments,
     * unparsable queries and unknown names all show the upgrade toast and open the download page.
     */
    private static void dispatchSchemeUri(Context context, Uri uri, int from, Bundle extraScheme) {
        QZLog.d("scheme_url: ", uri.toString());
        Intent intent = buildSchemeIntent(context, uri, extraScheme);
        int syncflag = 0;

        try {
            if (intent != null) {
                // A missing or non-numeric syncflag throws inside the try and leaves syncflag at
                // 0.
                syncflag = Integer.valueOf(intent.getStringExtra("syncflag")).intValue();
            }
        } catch (Exception ignored) {
        }

        String action;
        if (uri.getPathSegments().size() == 1) {
            action = uri.getPathSegments().get(0);
        } else {
            action = "";
        }

        if (intent == null || action == null || "".equals(action) || !isActionRegistered(action)) {
            ToastUtils.show(context, "版本过低，无法体验，请升级");
            openDefaultDownload(context, uri.toString());
        } else if (from == 2 && syncflag == 1) {
            doAction(context, intent, "mobileqq");
        } else {
            doAction(context, intent, action);
        }

    }

    /**
     * An explicit open_diamond_page wins: "1" gives true and any other non-empty value gives
     * false, even when source is "push". Only when that extra is missing or empty does a "push"
     * source count.
     */
    public static boolean isDiamondPage(Intent intent) {
        if (intent == null) {
            return false;
        } else {
            String flag = intent.getStringExtra("open_diamond_page");
            boolean isDPage = false;
            if (!TextUtils.isEmpty(flag)) {
                isDPage = "1".equals(flag);
            } else {
                String source = intent.getStringExtra("source");
                isDPage = "push".equals(source);
            }
            return isDPage;
        }
    }

    /**
     * Looks the handler up again by name and runs it; a missing handler or any exception thrown
     * inside perform is logged and shown as a protocol-error toast instead of reaching the caller.
     * A null context or intent does nothing.
     */
    private static void doAction(Context context, Intent intent, String action) {
        if (intent != null && context != null) {
            try {
                ActionImpl impl = ActionUtils.findAction(action);
                if (impl != null) {
                    QZLog.i("SchemeDispaterUtil", "doAction,action=" + action);
                    impl.perform(context, intent);
                } else {
                    QZLog.e("SchemeDispaterUtil", "toast 协议错误,action=" + action);
                    ToastUtils.show(context, "协议错误");
                }
            } catch (Exception e) {
                e.printStackTrace();
                QZLog.e("SchemeDispaterUtil", "exception,协议错误,action=" + action, e);
                ToastUtils.show(context, "协议错误");
            }
        }
    }

    public static void openActivateTask(Context context, Intent intent) {
        // setFlags discards the flag set by buildSchemeIntent, leaving only
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, QzoneActivateTaskActivity.class);
        startWithAnimation(context, intent, true);
    }

    public static void openMySpace(Context context, Intent intent) {
        String uin = intent.getStringExtra("uin");
        // The My Space screen is started here directly; the later startWithAnimation call passes
        // false, which only closes the speed-report point and starts nothing.
        Intent i = MySpaceProxy.instance.getUiInterface().getMySpaceIntent(context);
        i.putExtra("scheme", true);
        i.putExtra("uin", uin);
        context.startActivity(i);
        startWithAnimation(context, intent, false);
    }

    public static void openSyncAccount(Context context, Intent intent) {
        // Reuses the scheme intent, so every query extra reaches the sync-account screen;
        // startIntent gets no action name here, so no sync redirect is attempted on top.
        intent.setClass(context, QzoneSyncAccountActivity.class);
        startWithAnimation(context, intent, true);
    }

    public static void openPhotoActivity(Context context, Intent intent) {
        intent.setClass(context, PhotoProxy.instance.getUiInterface().getPhotoActivityClass());
        startWithAnimation(context, intent, true);
    }

    public static void doNothing(Context context, Intent intent) {
    }

    /**
     * Opens the "url" extra in the in-app browser when its host passes the configured domain list,
     * and through ForwardUtil.openUrl otherwise. An empty url opens nothing beyond the qq-source
     * report.
     */
    public static void openWebPage(Context context, Intent intent) {
        boolean bHandled = false;
        String to = intent.getStringExtra("url");

        if ("qq".equals(intent.getStringExtra("source"))) {
            intent.putExtra("webviewFromQQ", true);
            reportClick(reportActionType, reportSubactionType, reportReserveTwo);
        }

        if (!TextUtils.isEmpty(to)) {
            try {
                Uri uri = Uri.parse(to);
                String host = uri.getHost();
                // Only whitelisted domains open in the in-app browser
                String hosts = QzoneConfig.getInstance().getConfig("QZoneSetting", "domainList", "*.messenger.example,*.space.example");
                if (!TextUtils.isEmpty(hosts) && !TextUtils.isEmpty(host)) {
                    // Entries are split on commas and "*." is removed, so "*.space.example"
                    // becomes "space.example". The host then matches when equal to it or ending in
                    // ".space.example": "m.space.example" matches, "xspace.example" does not
                    // because the dot is required. Host comparison is case-sensitive.
                    String[] temp = hosts.split(",");

                    String item;
                    for (int i = 0; i < temp.length; ++i) {

                        if (!TextUtils.isEmpty(temp[i])) {
                            item = temp[i];
                            if (temp[i].contains("*.")) {
                                item = item.replace("*.", "");
                            }

                            if (host.equals(item) || host.endsWith("." + item)) {
                                bHandled = true;
                                ForwardUtil.toBrowser(context, to, false, intent.getExtras());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A URL that fails to parse leaves bHandled false, so it still falls through to
                // ForwardUtil.openUrl.
                LogUtil.d("SchemeDispaterUtil", "url parse error");
                e.printStackTrace();
            }

            if (!bHandled) {
                ForwardUtil.openUrl(context, to);
            }

        }
    }

    public static void openPhotoList(Context context, Intent intent) {
        intent.setClass(context, PhotoProxy.instance.getUiInterface().getUploadActivityClass());
        startWithAnimation(context, intent, true);
    }

    /**
     * Builds a BusinessAlbumInfo from the albumid extra and optional numeric extras, and lets
     * AlbumEnvCommon build the intent to start. albumtype, uin and anonymity must be numeric when
     * present, or valueOf throws NumberFormatException.
     */
    public static void openAlbum(Context context, Intent intent) {
        String title = null;
        if (intent.getStringExtra("source") != null && intent.getStringExtra("source").equals("qq")) {
            // This class name becomes startIntent's title, the action name
            // startSyncAccountIfNeeded needs before it acts; only "qq"-source album links set it.
            title = PhotoProxy.instance.getUiInterface().getAlbumActivityClass().getName();
            intent.putExtra("albumFromQQ", true);
            reportClick(reportActionType, reportSubactionType, reportReserveOne);
        }

        BusinessAlbumInfo albumInfo = null;
        String albumid = intent.getStringExtra("albumid");
        albumInfo = new BusinessAlbumInfo(albumid);
        if (intent.getStringExtra("albumtype") != null) {
            albumInfo.mAlbumType = Integer.valueOf(intent.getStringExtra("albumtype"));
        }

        if (intent.getStringExtra("uin") != null) {
            albumInfo.mUin = Long.valueOf(intent.getStringExtra("uin"));
        }

        if (intent.getStringExtra("anonymity") != null) {
            albumInfo.mAnonymity = Integer.valueOf(intent.getStringExtra("anonymity"));
        }

        Intent i = AlbumEnvCommon.getInstance().buildIntent(context, albumInfo, intent);
        startIntent(context, i, true, title);
    }

    public static void openVipPage(Context context, Intent intent) {
        // The aid extra is "an-" plus subaid, so subaid=12 gives "an-12" and a missing subaid
        // gives "an-null". Diamond pages go to the QzoneVip screen, all others to the Vip page.
        String subaid = intent.getStringExtra("subaid");
        intent.putExtra("direct_go", true);
        intent.putExtra("aid", "an-" + subaid);
        if (isDiamondPage(intent)) {
            QzoneVipProxy.INSTANCE.getUiInterface().openVipActivity(context, intent);
        } else {
            VipProxy.impl.getUiInterface().openVipPage(0, context, intent);
        }

        // Passing false only closes the speed-report point; the page was already opened above.
        startWithAnimation(context, intent, false);
    }

    public static void openUpgrade(Context context, Intent intent) {
        // The following startWithAnimation call passes false, so it only records the speed-report
        // point.
        UpgradeProxy.instance.getUiInterface().showUpgrade(context, null, 3, 0);
        startWithAnimation(context, intent, false);
    }

    public static void openPlugin(Context context, Intent intent) {
        String pluginId = intent.getStringExtra("pluginid");
        Intent i = null;
        // Any id other than "opensdk" whose plugin info is not loaded falls back to the intent
        // QzoneIntent.newIntent builds for code 14, carrying the id; otherwise the plugin manager
        // generates the launch intent from the scheme intent. A null result starts nothing.
        if (!"opensdk".equals(pluginId) && PluginManager.getInstance(context).loadPluginInfo(pluginId) == null) {
            i = QzoneIntent.newIntent(context, 14);
            i.putExtra("input_plugin_id", pluginId);
        } else {
            i = PluginManager.getInstance(context).generateIntent(context, pluginId, intent);
        }

        if (i != null) {
            startWithAnimation(context, i, true);
        }

    }

    /**
     * Always uses the code-14 intent, without checking whether the plugin is loaded.
     */
    public static void openPluginById(Context context, Intent intent) {
        String pluginId = intent.getStringExtra("pluginid");
        Intent i = QzoneIntent.newIntent(context, 14);
        i.putExtra("input_plugin_id", pluginId);
        startWithAnimation(context, i, true);
    }

    /**
     * Opens url only when the installed "base.patch" version is at least the link's qzoneversion;
     * a missing qzoneversion or a higher requirement sends the user to the download page instead.
     * An empty url does nothing.
     */
    public static void openUrlWithVersionCheck(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        String currentVersion = Qzone.getVersionBase() + "." + Qzone.getVersionPatch();
        int from = intent.getIntExtra("from", 0);
        String verneeded = intent.getStringExtra("qzoneversion");
        if (!TextUtils.isEmpty(url)) {
            if (verneeded != null && compareVersions(currentVersion, verneeded) >= 0) {
                // The non-null name makes the sync-account check active: if the link's syncuin
                // names another account, that screen starts instead and the url is not opened
                // here.
                if (!startSyncAccountIfNeeded(context, intent, "openurlwithcheck")) {
                    openWebUrl(context, url, from, null);
                }
            } else {
                openDefaultDownload(context, (String) null);
            }
        }

    }

    /**
     * Needs a network; otherwise only a toast is shown. An appid equal to the running app's id
     * relaunches the app's own entry with the push flag; other ids are stored as "gameid" and
     * either handed to the game center for "feed" and "wanba" sources or started as the intent
     * itself. Any exception in this block falls back to starting the intent.
     */
    public static void openGameBar(final Context context, final Intent intent) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            CoverEnv.showToast("网络连接不可用，请稍后重试");
        } else {
            try {
                long appId = NumberUtil.parseLong(intent.getStringExtra("appid"), 0L);
                boolean isFromeWnsPushService = intent.getBooleanExtra("IS_FROM_PUSH", false);
                QZLog.i("SchemeDispaterUtil", "openGameBarAction,appid=" + appId + ",curr app=" + appData.appId);


                if (appId == appData.appId) {
                    Lanch.launch(Qzone.getContext(), -1, isFromeWnsPushService);
                } else {

                    intent.putExtra("gameid", appId);
                    if (intent.hasExtra("source")) {
                        if (intent.getStringExtra("source").equals("feed")) {
                            // Only the feed source also sends a click report before entering the
                            // game.
                            ClickReport.getInstance().report("22", "6");
                            GameCenterProxy.impl.getServiceInterface().enterGameByAppId(context, appId, intent);
                            return;
                        }

                        if (intent.getStringExtra("source").equals("wanba")) {
                            GameCenterProxy.impl.getServiceInterface().enterGameByAppId(context, appId, intent);
                            return;
                        }
                    }

                    startWithAnimation(context, intent, true);
                }
            } catch (Exception e) {
                QZLog.e("SchemeDispaterUtil", "openGameBarAction exception", e);
                startWithAnimation(context, intent, true);
            }

        }
    }

    public static void openGameCenter(Context context, Intent intent) {
        intent.setClass(context, GameCenterProxy.impl.getServiceInterface().getQzoneGameCenterActivityClass());
        try {
            intent.hasExtra("source");
        } catch (Exception ignored) {
        }

        startWithAnimation(context, intent, true);
    }

    /**
     * Opens the configured game-message page in the normal web view with the bottom controller
     * hidden, appending 1 when the theme service reports enabled and 0 otherwise, so the default
     * URL ends in "night=1" or "night=0".
     */
    public static void openMessageWeb(Context context, Intent intent) {
        Bundle bd = new Bundle();
        if (bd != null) {
            bd.putBoolean("is_hide_bottom_controller", true);
            bd.putString("initTitle", "消息");
        }

        String gmurl = QzoneConfig.getInstance().getConfig("QZoneSetting", "GameMessage", "http://static.space.messenger.example/pages/message/index.html?night=");
        QzoneBrowserProxy.INSTANCE.getUiInterface().toNormalWeb(context, gmurl + (ThemeProxy.impl.getServiceInterface().isEnabled() ? 1 : 0), false, bd, -1);
    }

    /**
     * Sets key_is_go_to_gamebar_tab_when_exit before handing the intent to the game center; the
     * last call only closes the speed-report point.
     */
    public static void openGameTab(Context context, Intent intent) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            CoverEnv.showToast("网络连接不可用，请稍后重试");
        } else {
            intent.putExtra("key_is_go_to_gamebar_tab_when_exit", true);
            long appId = NumberUtil.parseLong(intent.getStringExtra("appid"), 0L);
            GameCenterProxy.impl.getServiceInterface().enterGameByAppId(context, appId, intent);
            startWithAnimation(context, intent, false);
        }
    }

    public static void openVersionChecked(Context context, Intent intent) {
        // A missing or non-numeric qzoneversion makes parseInt throw NumberFormatException, and
        // any value other than 57 throws RuntimeException; both reach the caller, and doAction
        // turns any exception from a handler into the protocol-error toast. With 57 the call only
        // closes the speed-report point.
        int verneeded = Integer.parseInt(intent.getStringExtra("qzoneversion"));
        if (verneeded != 57) {
            throw new RuntimeException();
        } else {
            startWithAnimation(context, intent, false);
        }
    }

    /**
     * Passing false starts nothing and only closes the speed-report point, unlike
     * forwardIntentWithAnim, which starts the intent.
     */
    public static void forwardIntent(Context context, Intent intent) {
        startWithAnimation(context, intent, false);
    }

    public static void openOperation(Context context, Intent intent) {
        intent.setClass(context, OperationProxy.instance.getUiInterface().getOperationActivityClass());
        startWithAnimation(context, intent, true);
    }

    /**
     * Starts the scheme intent as it is through startIntent, including its drawer handling.
     */
    public static void forwardIntentWithAnim(Context context, Intent intent) {
        startWithAnimation(context, intent, true);
    }

    /**
     * Re-packs share parameters into a SEND_MULTIPLE image intent limited to this app's package.
     * appid sets SHARE_SUBTYPE, with 2020014 passed as the fallback, and is cast to int, so values
     * beyond int range wrap. The five text parameters are URL-decoded as UTF-8, where "+" becomes
     * a space and a missing parameter stays null.
     */
    public static void shareImages(Context context, Intent intent) {
        Intent i = new Intent("android.intent.action.SEND_MULTIPLE");
        i.addCategory("android.intent.category.DEFAULT");
        i.putExtra("entranceFrom", 9);
        i.setType("image/*");
        i.setPackage(Qzone.getPackageName());
        Bundle extras = new Bundle();
        extras.putInt("SHARE_SUBTYPE", (int) NumberUtil.parseLong(intent.getStringExtra("appid"), 2020014L));

        try {
            extras.putString("SHARE_SOURCE", decodeShareParam(intent.getStringExtra("source")));
            extras.putString("SHARE_TITLE", decodeShareParam(intent.getStringExtra("title")));
            extras.putString("SHARE_CONTENT", decodeShareParam(intent.getStringExtra("description")));
            extras.putString("SHARE_THUMB", decodeShareParam(intent.getStringExtra("imageurl")));
            extras.putString("android.intent.extra.SUBJECT", decodeShareParam(intent.getStringExtra("link")));
        } catch (UnsupportedEncodingException e) {
            QZLog.e("SchemeDispaterUtil", "UnsupportedEncodingException 协议错误,action=share", e);
            ToastUtils.show(context, "协议错误");
        }

        i.putExtras(extras);
        context.startActivity(i);
        // The share intent was started above; this call only closes the speed-report point.
        startWithAnimation(context, intent, false);
    }

    private static String decodeShareParam(String value) throws UnsupportedEncodingException {
        return value != null ? URLDecoder.decode(value, "UTF-8") : null;
    }

    /**
     * isSetFlag decides whether anything is started at all: with false the intent is used only for
     * speed reporting.
     */
    private static void startWithAnimation(Context context, Intent intent, boolean isSetFlag) {
        startIntent(context, intent, isSetFlag, null);
    }

    /**
     * Marks the launch as third-party unless a launch type was set earlier, as mqzonewx does, and
     * ends the dispatcher timing. With isSetFlag, a non-drawer intent is started directly unless
     * startSyncAccountIfNeeded redirects it; title is the action name for that check, and a null
     * title skips it.
     */
    private static void startIntent(final Context context, Intent intent, boolean isSetFlag, String title) {
        if (intent != null) {
            if (!SpeedReport.g().isLaunchTypeSet()) {
                SpeedReport.g().setReportType(SpeedReport.ReportType.THIRD_PARTY);
            }

            SpeedReport.g().end(SpeedReport.Point.SCHEME_DISPATCHER);
            if (isSetFlag) {
                String source = intent.getStringExtra("source");
                if (TextUtils.isEmpty(source) || !source.equals("drawer")) {
                    if (!startSyncAccountIfNeeded(context, intent, title)) {
                        context.startActivity(intent);
                    }


                } else {
                    // Drawer launches carry slide-in-from-left and slide-out-to-right animations
                    // as extras, while the transition played below is the opposite pair.
                    intent.putExtra("enter_animation", R.anim.qz_comm_slide_in_from_left);
                    intent.putExtra("exit_animation", R.anim.qz_comm_slide_out_to_right);
                    // The start is posted 150 ms later on the main thread with a copy of the
                    // intent; when the context is not an Activity nothing is started, as the
                    // posted code casts it to Activity for overridePendingTransition.
                    if (context instanceof Activity) {
                        final Intent newIntent = (Intent) intent.clone();
                        mainHandler.postDelayed(new Runnable() {
                            {
                                Zygote.class.getName();
                            }

                            @Override
                            public void run() {
                                context.startActivity(newIntent);
                                ((Activity) context).overridePendingTransition(R.anim.qz_comm_slide_in_from_right, R.anim.qz_comm_slide_out_to_left);
                            }
                        }, 150L);
                    }
                }
            }

        }
    }

    /**
     * A null result from ReportInfo.obtain is replaced by a fresh object; the report skips
     * sampling and is sent at once, with reserve2 stored in the reserves field.
     */
    private static void reportClick(String actionType, String subactionType, String reserve2) {
        ReportInfo reportInfo = ReportInfo.obtain();
        if (null == reportInfo) {
            reportInfo = new ReportInfo();
        }

        reportInfo.actionType = actionType;
        reportInfo.subactionType = subactionType;
        reportInfo.reserves = reserve2;
        reportInfo.isNeedSample = false;
        reportInfo.isReportNow = true;
        ClickReport.getInstance().reportInfo(reportInfo);
    }

    /**
     * Acts only when actionName is non-null. A present syncuin must parse as a long, or valueOf
     * throws NumberFormatException to the caller. An account number above 10000 that differs from
     * the logged-in one redirects the same intent to QzoneSyncAccountActivity, recording
     * actionName as ClassNameSync, and returns true so the caller skips its own start.
     */
    public static boolean startSyncAccountIfNeeded(Context context, Intent intent, String actionName) {
        boolean bStarted = false;
        if (actionName != null) {
            String selfUin = intent.getStringExtra("syncuin");
            long uin = 0L;
            if (selfUin != null) {
                uin = Long.valueOf(selfUin).longValue();
            }

            if (uin > 10000L && uin != LoginManager.getInstance().getUin()) {
                intent.setClass(context, QzoneSyncAccountActivity.class);
                intent.putExtra("selfUin", selfUin);
                intent.putExtra("AccountInfoSync", "mobileqq.service");
                intent.putExtra("ClassNameSync", actionName);
                context.startActivity(intent);
                bStarted = true;
            }
        }

        return bStarted;
    }

    /**
     * Compares versions piece by piece, splitting on any run of characters other than letters and
     * digits. Only the sign of the result matters, since it may be a numeric difference. Both null
     * gives 0; a lone null sorts first.
     */
    private static int compareVersions(String version1, String version2) {
        int result = 0;
        if (version1 != null || version2 != null) {
            if (version1 == null) {
                result = -1;
            } else if (version2 == null) {
                result = 1;
            } else {
                String[] s1 = version1.split("[^a-zA-Z0-9]+");
                String[] s2 = version2.split("[^a-zA-Z0-9]+");
                int len = Math.min(s1.length, s2.length);

                // Looping to len inclusive lets the index reach the end of the shorter array:
                // "2.1" against "2.1.0" gives -1 because the first runs out first, while equal
                // pieces of equal length end at 0.
                for (int i = 0; i <= len; ++i) {
                    if (i == s1.length) {
                        if (i != s2.length) {
                            result = -1;
                        }
                        break;
                    }

                    if (i == s2.length) {
                        result = 1;
                        break;
                    }

                    // Non-numeric pieces stay Integer.MAX_VALUE, so a number sorts before text:
                    // "2.9" against "2.beta" is negative. "2.10" against "2.9" compares 10 with 9
                    // and gives 1.
                    int value1 = 2147483647;
                    int value2 = 2147483647;

                    try {
                        value1 = Integer.parseInt(s1[i]);
                    } catch (Exception ignored) {
                    }

                    try {
                        value2 = Integer.parseInt(s2[i]);
                    } catch (Exception ignored) {
                    }

                    if (value1 != value2) {
                        result = value1 - value2;
                        break;
                    }

                    // Equal numbers may still be spelled differently, so the strings break the
                    // tie: "01" against "1" gives a negative result.
                    result = s1[i].compareTo(s2[i]);
                    if (result != 0) {
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Opens the configured download page after filling its {qua} placeholder with the app's QUA
     * string and {starttime} with the current time in milliseconds.
     */
    private static void openDefaultDownload(Context context, String wholeUrl) {
        String url = QzoneConfig.getInstance().getConfig("QZoneSetting", "DefaulSchemaJumpUrl", "http://static.messenger.example/hybrid/page/download/client_update.html?activityID=6&jump_install=yes&qua={qua}&starttime={starttime}");
        url = url.replace("{qua}", Qzone.getQua());
        url = url.replace("{starttime}", "" + System.currentTimeMillis());
        ForwardUtil.openUrl(context, url);
    }

    public static void openWebUrl(Context context, String url, int from, Bundle bd) {
        // The url always opens in the browser with the given bundle; exactly one address, matched
        // ignoring case, additionally sends a vipPush click report.
        ForwardUtil.toBrowser(context, url, false, bd);
        if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase("http://static.messenger.example/mall/mobile/info/index.html")) {
            ClickReport.getInstance().report("vipPush", "328", "2");
        }

    }

    /**
     * Tries, in order, the ROM-specific auto-start intent when the package manager can resolve it,
     * then a configured web page, then this app's system details settings page. A null context
     * does nothing.
     */
    public static void openAutoStartSettings(Context context) {
        if (context != null) {
            Intent autoStartIntent = RomSettingsMgr.getInstance(context).getRom().getAutoStartIntent();
            if (autoStartIntent != null && context.getPackageManager().resolveActivity(autoStartIntent, 0) != null) {
                QZLog.i("SchemeDispaterUtil", "starting " + autoStartIntent);
                context.startActivity(autoStartIntent);
            } else {
                String url = QzoneConfig.getInstance().getConfig("QZoneSetting", "miuiAutoStartSettingWeb");
                if (!TextUtils.isEmpty(url)) {
                    QZLog.i("SchemeDispaterUtil", "starting webview " + url);
                    openWebUrl(context, url, 0, null);
                } else {
                    QZLog.i("SchemeDispaterUtil", "starting app detail page ");
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    // NEW_TASK lets the settings page start even when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }

    }
}
