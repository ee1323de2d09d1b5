/*
 * Turns requests for web pages into launches of the module's web activities, and loads pages into
 * a WebView through the WNS data channel with a local cache. The constructor builds two facades.
 * iBrowserUI builds the launch Intents. iBrowserService mostly forwards to QzoneBrowserApi, but it
 * also builds a JSON request for a page, sends it over commonWNSDataChannel, and parses the raw
 * HTTP reply in a callback. That reply is saved as whole pages or as templates patched by diffs
 * under cacheDir, and the page is loaded on the main thread. The cache files and the "eTag"
 * SharedPreferences, keyed by authority and path, are shared by request building and the
 * callbacks, and must agree on the file name rule in wnsCacheName. Speed and error reports are
 * sent only for users picked by a per-day sample.
 */
package com.jalnovik.module.browser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.syteria.module.Module;
import com.syteria.proxy.covercomponent.env.CoverEnv;
import com.syteria.util.Envi;
import com.jalnovik.QzoneGameHelper;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.app.WebviewConfig;
import com.jalnovik.app.internal.Ticket;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.process.WebProcessReceiver;
import com.jalnovik.component.process.WebProcessReceiver2;
import com.jalnovik.component.process.WebProcessService;
import com.jalnovik.component.process.WebProcessService2;
import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.module.browser.jsbridge.QZoneJsBridgeActionDispatcher;
import com.jalnovik.module.browser.jsbridge.QZoneJsBridgeWNSChannelAction;
import com.jalnovik.module.browser.plugin.DataApiPluginEx;
import com.jalnovik.module.browser.plugin.DebugPlugin;
import com.jalnovik.module.browser.plugin.DevicePluginEx;
import com.jalnovik.module.browser.plugin.GameShortcutPlugin;
import com.jalnovik.module.browser.plugin.MediaPlugin;
import com.jalnovik.module.browser.plugin.QzUIPlugin;
import com.jalnovik.module.browser.plugin.QzonePlugin;
import com.jalnovik.module.browser.plugin.SensorApiPluginEx;
import com.jalnovik.module.browser.plugin.ShareApiPlugin;
import com.jalnovik.module.browser.plugin.ShortcutPlugin;
import com.jalnovik.module.browser.plugin.UIPlugin;
import com.jalnovik.module.browser.ui.QzoneGameWebActivity;
import com.jalnovik.module.browser.ui.QzoneNormalWebActivty;
import com.jalnovik.module.browser.ui.QzoneNormalWebOfflineActivty;
import com.jalnovik.module.browser.ui.QzoneTransparentWebActivity;
import com.jalnovik.module.browser.ui.QzoneWebBaseActivity;
import com.jalnovik.module.browser.ui.pulltorefresh.view.TouchWebView;
import com.jalnovik.module.browser.util.WNSChannelReporter;
import com.jalnovik.proxy.browser.IBrowserService;
import com.jalnovik.proxy.browser.IBrowserUI;
import com.jalnovik.proxy.browser.IQzoneGameInfoCallback;
import com.jalnovik.proxy.browser.IQzoneQusicListener;
import com.jalnovik.proxy.browser.IWNSDataCallback;
import com.jalnovik.proxy.browser.PlayTime;
import com.jalnovik.proxy.browser.StateWrapperParcelable;
import com.jalnovik.proxy.browser.WNSHttpData;
import com.jalnovik.proxy.browser.util.HttpResponsePackage;
import com.jalnovik.proxy.browser.util.SHA1Util;
import com.jalnovik.proxy.pet.PetFileUtil;
import com.jalnovik.proxy.qqmusic.QusicInfo;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.biz.common.offline.HtmlOffline;
import com.tencent.component.biz.utils.Base64Util;
import com.tencent.component.biz.webviewplugin.OfflinePlugin;
import com.tencent.component.network.NetworkManager;
import com.tencent.component.network.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.component.network.utils.HttpUtils;
import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;
import com.tencent.component.utils.PlatformUtil;
import com.tencent.component.utils.bspatch.BspatchUtil;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.mobileqq.webviewplugin.CustomWebView;
import com.tencent.mobileqq.webviewplugin.PluginInfo;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;
import com.tencent.mobileqq.webviewplugin.WebViewPluginEngine;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.upload.common.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.PatternSyntaxException;

import org.apache.support.http.HttpResponse;
import org.apache.support.http.client.HttpClient;
import org.apache.support.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

import wns_proxy.HttpRsp;

/**
 * getUiInterface and getServiceInterface return the two anonymous implementations built once in
 * the constructor; the private helpers below are reached from those implementations through
 * BrowserModule.this.
 */
public class BrowserModule extends Module<IBrowserUI, IBrowserService> {
	public BrowserModule() {
		// Each to*Web method ignores an empty url and goes through the private browse overload,
		// which differs only in the activity class it passes on.
		this.iBrowserUI = new IBrowserUI() {
			public Intent getNormalWebIntent(Context context, String url,
					boolean showMoreButton, Bundle extra, int requestCode) {
				// Null comes back for an empty url, and also when getBrowseIntent has already
				// started the activity for a result (requestCode >= 0 with an Activity context).
				return !TextUtils.isEmpty(url) ? getBrowseIntent(context, url,
						null, showMoreButton, false, extra, requestCode,
						QzoneNormalWebActivty.class) : null;
			}

			public void toNormalWeb(Context context, String url,
					boolean showMoreButton, Bundle extra, int requestCode) {
				if (!TextUtils.isEmpty(url))
					browse(context, url, null, showMoreButton, false, extra,
							requestCode, QzoneNormalWebActivty.class);
			}

			public void toNormalOfflineWeb(Context context, String url,
					boolean showMoreButton, Bundle extra, int requestCode) {
				if (!TextUtils.isEmpty(url))
					browse(context, url, null, showMoreButton, false, extra,
							requestCode, QzoneNormalWebOfflineActivty.class);
			}

			public void toTransparentWeb(Context context, String url,
					boolean showMoreButton, Bundle extra, int requestCode) {
				if (!TextUtils.isEmpty(url))
					browse(context, url, null, showMoreButton, false, extra,
							requestCode, QzoneTransparentWebActivity.class);
			}

			public void toGameWeb(Context context, String url,
					boolean showMoreButton, Bundle extra, int requestCode) {
				if (!TextUtils.isEmpty(url))
					browse(context, url, null, showMoreButton, false, extra,
							requestCode, QzoneGameWebActivity.class);
			}

			// The target url is wrapped in a check url and launched with isSafe true, so the
			// intent carries is_from_third_url true and no extra bundle or request code.
			public void browseWithSid(Context context, String url,
					String appId, boolean showMoreButton) {
				// The raw url is kept before it is wrapped in the check url. getBrowseIntent adds its
				// host to the intent it builds next as "originHost".
				BrowserModule.this.originHost = url;
				// Uri.encode turns the whole target, including its own query and '&' signs, into
				// one query value; sid is added only when QzoneApi.getSid() returns a non-empty
				// value, then srctype is always added last.
				StringBuffer sidUrl = new StringBuffer(
						"http://www.urlshare.cn/mqz_url_check?url=");
				sidUrl.append(Uri.encode(url));
				String sid = QzoneApi.getSid();
				if (!TextUtils.isEmpty(sid)) {
					sidUrl.append("&sid=");
					sidUrl.append(Uri.encode(sid));
				}
				sidUrl.append("&srctype=touch");
				browse(context, sidUrl.toString(), appId, showMoreButton, true);
			}

			// requestCode -1 means getBrowseIntent never calls startActivityForResult on this
			// path, so the intent always comes back for a plain start unless building it fails.
			private void browse(Context context, String url, String appId,
					boolean showMoreButton, boolean isSafe) {
				browse(context, url, appId, showMoreButton, isSafe, null, -1,
						QzoneNormalWebActivty.class);
			}

			// getBrowseIntent may start the activity itself and return null; the null check keeps
			// this method from starting it a second time.
			private void browse(Context context, String url, String appId,
					boolean showMoreButton, boolean isSafe, Bundle extra,
					int requestCode, Class<?> cls) {
				if (QZLog.isDebug())
					QZLog.i("BrowserModule",
							"[qzgame_open_speed] browse url=" + url + ",appid="
									+ appId + ",showMoreButton="
									+ showMoreButton + ",isSafe=" + isSafe);
				Intent intent = getBrowseIntent(context, url, appId,
						showMoreButton, isSafe, extra, requestCode, cls);
				if (intent != null)
					context.startActivity(intent);
			}

			// Builds the launch intent from fixed extras, the caller's bundle, an optional app id
			// and flags chosen from extras, and may start it for a result. The caller's bundle is
			// merged before the flag checks, so keys such as webviewFromQQ or FromGameApp placed
			// in extra decide the flags.
			public Intent getBrowseIntent(Context context, String url,
					String appId, boolean showMoreButton, boolean isSafe,
					Bundle extra, int requestCode, Class<?> cls) {
				Intent intent = null;
				// Only null is rejected here; an empty string would still build an intent, which
				// is why the public entry points check TextUtils.isEmpty first.
				if (url == null) {
					QZLog.w("BrowserModule", "browse url is null!!");
					return null;
				}
				intent = new Intent(context, cls);
				intent.putExtra("uin", "" + QzoneApi.getUin());
				intent.putExtra("URL", url);
				intent.putExtra("showMoreButton", showMoreButton);
				intent.putExtra("is_from_third_url", isSafe);
				// The static flag is read at call time, so a later enableRedirectWhenPayVip call
				// does not change intents already built.
				intent.putExtra("enable_redirect_vip",
						QzoneWebBaseActivity.enableRedirectWhenPayVip);

				// Webso urls get is_back_history_enable false; other urls leave the key absent, so
				// readers see their own default.
				if (CoverEnv.Webso.isWebsoUrl(Uri.parse(url))) {
					intent.putExtra("is_back_history_enable", false);
				}
				if (QzoneConfig.isQzoneUrl(url)) {
					intent.putExtra("is_from_qzone", true);
				}
				// A bundle is made when none is given so originHost can always be stored in it.
				if (extra == null) {
					extra = new Bundle();
				}
				// originHost is set only by browseWithSid and used by the one intent it opens.
				if (!TextUtils.isEmpty(BrowserModule.this.originHost)) {
					extra.putString("originHost",
							Uri.parse(BrowserModule.this.originHost).getHost());
					BrowserModule.this.originHost = "";
				}
				// putExtras runs after the fixed extras, so a caller bundle holding the same key,
				// for example "URL", replaces the value put above.
				intent.putExtras(extra);
				if (appId != null) {
					intent.putExtra("web_app_id", appId);
				}
				// All five checks read from the intent, which at this point includes the caller's
				// extras.
				boolean isGameApp = intent.getBooleanExtra("FromGameApp", false);
				if ((!intent.getBooleanExtra("webviewFromQQ", false))
						&& (!intent.getBooleanExtra("payVip", false))
						&& (!intent.getBooleanExtra("FromAlbum", false))
						&& (!intent.getBooleanExtra("FromMood", false))
						&& (!isGameApp)) {
					// This flag is added only when none of the five source markers is set; a
					// launch marked payVip, for example, skips it here.
					intent.addFlags(268435456);
				}
				// The second flag is added for the game activity class, or for any class when the
				// caller marked FromGameApp.
				if ((cls == QzoneGameWebActivity.class) || (isGameApp)) {
					intent.addFlags(67108864);
				}
				// The url is also set as the intent data, besides the "URL" extra.
				intent.setData(Uri.parse(url));

				// enter_time uses uptimeMillis, so whoever reads it must compare it with the same
				// clock.
				intent.putExtra("enter_time", SystemClock.uptimeMillis());
				if (QZLog.isDebug()) {
					QZLog.i("BrowserModule",
							"[qzgame_open_speed] getBrowseIntent onPageClicked! cls="
									+ cls);
				}
				// Example: requestCode 3 with an Activity starts for a result and returns null;
				// requestCode 3 with an application Context falls to the else branch, and the
				// caller starts the intent normally.
				if ((requestCode >= 0) && ((context instanceof Activity))) {
					((Activity) context).startActivityForResult(intent,
							requestCode);
					// already started for a result, so the caller must not start it again
					intent = null;
				} else {
					try {
						// On this path the first flag is added again unless webviewFromQQ is set,
						// so payVip, FromAlbum or FromMood launches also get it here; any
						// Throwable makes the method return null instead.
						if (!intent.getBooleanExtra("webviewFromQQ", false)) {
							intent.addFlags(268435456);
						}
					} catch (Throwable e) {
						intent = null;
					}
				}
				return intent;
			}

			// A bundle with is_fullscreen true picks the game activity; a null or false bundle
			// picks the normal one.
			public void browse(Context context, String url, String appId,
					boolean showMoreButton, boolean isSafe, Bundle extra,
					int requestCode) {
				boolean isGame = false;
				if (extra != null) {
					isGame = extra.getBoolean("is_fullscreen");
				}
				Class clazz = isGame ? QzoneGameWebActivity.class
						: QzoneNormalWebActivty.class;
				browse(context, url, appId, showMoreButton, isSafe, extra,
						requestCode, clazz);
			}

			// Only the component is set: no uin, URL or flags, unlike getBrowseIntent.
			public Intent newWebIntent(Context context) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(context,
						QzoneNormalWebActivty.class));
				return intent;
			}

			public void initiate(Context context) {
				QzoneBrowserApi.initiate(context);
			}

			public void protectWebviewFromCache() {
				QzoneWebBaseActivity.protectWebviewFromCache();
			}

			public void enableRedirectWhenPayVip(boolean enable) {
				QzoneWebBaseActivity.enableRedirectWhenPayVip = enable;
			}

			public String getMappedFilePath(String host, String url) {
				return HtmlOffline.getMappedFilePath(host, url);
			}

			public OfflinePlugin getOfflinePlugin(Context context,
					WebView webView) {
				return new OfflinePlugin(context, webView);
			}

			public CustomWebView newTouchWebView(Context context) {
				return new TouchWebView(context);
			}

			public void openBrowserChooser(Context context, String url) {
			}

			public Class<? extends Activity> getSearchActivityClass() {
				return null;
			}

			public Class<? extends WebViewPlugin> getUIPluginClass() {
				return UIPlugin.class;
			}
		};
		// Most methods forward to QzoneBrowserApi; the WNS page methods, offline preload, process
		// restart, plugin warm-up and sampled reporting are implemented here.
		this.iBrowserService = new IBrowserService() {
			// Stays true for this facade's life once a preload job is submitted, so
			// updateOfflinePackage preloads at most once per instance.
			private boolean hadOfflineUpdated = false;

			public void updateHomepageMusicList() {
				QzoneBrowserApi.updateHomepageMusicList();
			}

			public void refreshUserInfo(long uin, boolean coverflag,
					boolean shouldToast) {
				QzoneBrowserApi.refreshUserInfo(uin, coverflag, shouldToast);
			}

			public void doLogout() {
				QzoneBrowserApi.doLogout();
			}

			public void saveMusicPlayMode(int listId, int playMode) {
				QzoneBrowserApi.saveMusicPlayMode(listId, playMode);
			}

			public int getMusicSettings(int key) {
				return QzoneBrowserApi.getMusicSetting(key);
			}

			public void updateCover() {
				QzoneBrowserApi.updateCover();
			}

			public void setYellowDiamondHavePaid(boolean havePaid) {
				QzoneBrowserApi.setYellowDiamondHavePaid(havePaid);
			}

			public void setYellowDiamondHaveBeenToPayPage(boolean haved) {
				QzoneBrowserApi.setYellowDiamondHaveBeenToPayPage(haved);
			}

			public void resumeMusic() {
				QzoneBrowserApi.resumeMusic();
			}

			public void report(String type, int presize, String result,
					boolean flush) {
				QzoneBrowserApi.reportToMM(type, presize, result, flush);
			}

			public void removeQusicListenerRef() {
				QzoneBrowserApi.removeQusicListenerRef();
			}

			public void playHomePageMusic(List<QusicInfo> list, int index,
					int page, long uin, int from) {
			}

			public void playMusicBoxMusic(List<QusicInfo> list, int index,
					long uin, int page, int from) {
			}

			public void pauseMusic() {
				QzoneBrowserApi.pauseMusic();
			}

			public void seekCurrentMusic(long millis) {
				QzoneBrowserApi.seekCurrentMusic(millis);
			}

			public String getOpenVipClassName(int type) {
				return QzoneBrowserApi.getOpenVipClassName(type);
			}

			public String getFavorSuccessTip() {
				return QzoneBrowserApi.getFavorSuccessTip();
			}

			public PlayTime getCurrentPlayTime() {
				return QzoneBrowserApi.getCurrentPlayTime();
			}

			public StateWrapperParcelable getPlayingState() {
				return QzoneBrowserApi.getPlayingState();
			}

			public void addQusicListenerRef(IQzoneQusicListener listener) {
				QzoneBrowserApi.addQusicListenerRef(listener);
			}

			public void addFavorUgc(long uin, long ownerUin, long feedsType,
					String feedsKey, String type, String url,
					HashMap<String, String> picData, QZoneServiceCallback cb) {
				QzoneBrowserApi.addFavorUgc(uin, ownerUin, feedsType, feedsKey,
						type, url, picData, cb);
			}

			public void addFavorCustom(int distype, String disid,
					int feedsType, int likeUinNum, QZoneServiceCallback cb) {
				QzoneBrowserApi.addFavorCustom(distype, disid, feedsType,
						likeUinNum, cb);
			}

			public boolean IsYellowDiamondPage(String url) {
				return QzoneBrowserApi.IsYellowDiamondPage(url);
			}

			public void addJsBridgetToAppList(IWebViewActionCallback ins) {
			}

			public void getDataByWNS(String userAgents, String cookies,
					String url, IQzoneGameInfoCallback cb) {
				QzoneBrowserApi.getDataByWNS(userAgents, cookies, url, cb);
			}

			public void commonWNSDataChannel(String userAgents,
					String strJson, IWNSDataCallback callBack) {
				QzoneBrowserApi.commonWNSDataChannel(userAgents, strJson, callBack);
			}

			// With a null Handler nothing is sent. Otherwise the reply reaches the Handler as
			// message what 100 holding a Bundle with key_wns_cache_hit, and for a 200 reply also
			// wns_proxy_http_data and need_force_refresh.
			public void getWNSDataForRemote(String userAgent, String url,
					final Handler callback) {
				if (callback != null) {
					final Uri mUri = Uri.parse(url);
					String tag = null;
					if (mUri != null) {
						tag = mUri.getHost() + mUri.getPath();
					}
					final String finalTag = tag;
					QZoneJsBridgeWNSChannelAction.WNSDataCallback internalCallback = new QZoneJsBridgeWNSChannelAction.WNSDataCallback(
							null, "wns") {
						// Runs when the channel answers. The reply text is split into the header
						// block and the body from HttpResponsePackage, the status line and headers
						// pick the cache action, and the Bundle is posted to the Handler.
						public void onResult(WNSHttpData data)
								throws RemoteException {
							Bundle bundle = new Bundle();
							int wnsRetCode = data.getWnsRetCode();
							HttpRsp getRsp = data.getResponse();
							HttpResponsePackage mHttpPackage = null;
							if (getRsp != null) {
								mHttpPackage = new HttpResponsePackage(getRsp);
							}
							// Success needs both retCode 0 and a response object; any other case
							// is reported with the WNS retCode and the Handler gets a Bundle
							// without key_wns_cache_hit.
							if ((wnsRetCode == 0) && (getRsp != null)) {
								String strRet = getRsp.a();
								int headerEnd = strRet.indexOf("\r\n\r\n");
								String strEntityBody = mHttpPackage.getEntityBody();
								// If no blank line exists, headerEnd is -1 and substring throws.
								String strRspAll = strRet.substring(0,
										headerEnd);
								QZLog.i("header", strRspAll);
								String[] rspLines = strRspAll.split("\r\n");
								// The match is on the whole status line, so a line holding "304"
								// anywhere counts; the cache hit is reported and the Bundle
								// carries no body.
								if (rspLines[0].contains("304")) {
									WNSChannelReporter.reportWnsRadio(2, 304,
											null, finalTag, System
													.currentTimeMillis()
													- getmStartTime());
									bundle.putBoolean("key_wns_cache_hit", true);
									callback.sendMessage(Message.obtain(
											callback, 100, bundle));
									return;
								}
								// From here on the Handler is told it is not a cache hit, even
								// when the status is neither 200 nor 304 and no body is added.
								bundle.putBoolean("key_wns_cache_hit", false);
								if ((rspLines[0].contains("200"))
										&& (strEntityBody != null)) {
									String cacheOffline = null;
									String eTag = null;
									// Keys are matched case-insensitively, but only the text
									// between the first and second colon is kept and its case is
									// not changed, so "Cache-Offline: True" does not equal "true"
									// below.
									for (String mline : rspLines) {
										if (mline.toLowerCase().contains(
												"cache-offline")) {
											cacheOffline = mline.split(":")[1]
													.trim();
										}
										if (mline.toLowerCase().contains("etag")) {
											eTag = mline.split(":")[1].trim();
										}
									}
									QZLog.i("cacheOffline", cacheOffline);
									// Three header values are handled: "true" caches the page and
									// forces a load, "store" caches without forcing, and an absent
									// header or "false" forces a load and clears the cache. Any
									// other value sends only key_wns_cache_hit false.
									if ("true".equals(cacheOffline)) {
										BrowserModule.this.storeWnsData(
												mHttpPackage, eTag, mUri);
										bundle.putString("wns_proxy_http_data",
												strEntityBody);
										bundle.putBoolean(
												"need_force_refresh", true);
									}

									// need_force_refresh false makes the Handler load the body
									// only when the WebView shows nothing yet or force-direct-open
									// is set.
									if ("store".equals(cacheOffline)) {
										bundle.putString("wns_proxy_http_data",
												strEntityBody);
										bundle.putBoolean(
												"need_force_refresh", false);
										BrowserModule.this.storeWnsData(
												mHttpPackage, eTag, mUri);
									}

									// The context argument is null here, so clearWnsData deletes
									// the cache files but leaves the eTag and diffTag preferences
									// as they were.
									if ((cacheOffline == null)
											|| ("false".equals(cacheOffline))) {
										bundle.putString("wns_proxy_http_data",
												strEntityBody);
										bundle.putBoolean(
												"need_force_refresh", true);

										BrowserModule.this.clearWnsData(mUri,
												null);
									}
								}
								// A status code that does not parse as an int skips this report;
								// the message below is still sent.
								try {
									WNSChannelReporter.reportWnsRadio(2,
											Integer.parseInt(mHttpPackage
													.getStatusCode()), null, finalTag,
											System.currentTimeMillis()
													- getmStartTime());
								} catch (Throwable ignored) {
									ignored.printStackTrace();
								}

							} else {
								WNSChannelReporter.reportWnsRadio(2,
										wnsRetCode, null, finalTag, System
												.currentTimeMillis()
												- getmStartTime());
							}
							// Reached on every path except the 304 early return, so the Handler
							// gets exactly one message per reply.
							callback.sendMessage(Message.obtain(callback, 100,
									bundle));
						}
					};
					// The timer starts before the request is sent; the reports above subtract
					// getmStartTime() from the current time to get the elapsed time.
					internalCallback.setUrl(url);
					internalCallback.startTimer();
					JSONObject jsonObject = new JSONObject();
					try {
						String host = "";
						String oldTag = "";
						if (mUri != null) {
							host = mUri.getHost();
							if (!TextUtils.isEmpty(host)) {
								host = host.toLowerCase();
							}
							// The cache file name is the one storeWnsData writes.
							String state = wnsCacheName(mUri);
							File file = new File(BrowserModule.this.cacheDir
									+ state + ".txt");
							// An old ETag is sent only while the cache file exists. The preference
							// key uses authority and path without the query, while the file name
							// may include the query.
							if (file.exists()) {
								SharedPreferences preferences = Qzone
										.getContext().getSharedPreferences(
												"eTag", 0);
								oldTag = preferences.getString("eTag_"
										+ mUri.getAuthority() + mUri.getPath(),
										"");
							}
						}
						// if_None_Match is always present, as an empty string when no usable ETag
						// was found.
						jsonObject.put("if_None_Match", oldTag);
						jsonObject.put("uri", url);
						// Both branches put the same cookie string; only the qzone host branch
						// also looks up the ticket.
						if ((host.equals("qzone.qq.com"))
								|| (host.endsWith(".qzone.qq.com"))) {
							Ticket ticket = QzoneApi.getTicketWithAccount(QzoneApi
									.getAccount());
							if ((ticket != null)
									&& (ticket.getPskey() != null)) {
								ticket.getPskey().getString("qzone.qq.com");
							}
							jsonObject.put("cookie",
									QzoneGameHelper.buildCookieString());
						} else {
							jsonObject.put("cookie",
									QzoneGameHelper.buildCookieString());
						}

						jsonObject.put("no_Chunked", "true");
						jsonObject.put("accept_Encoding", "identity");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (QZLog.isDebug()) {
						QZLog.i("Time", "发送wns请求："
								+ System.currentTimeMillis()+",jsonObject="+jsonObject);
					}
					// The JSON is sent as a string; internalCallback receives the reply on
					// whatever thread the channel uses.
					QzoneBrowserApi.commonWNSDataChannel(userAgent, jsonObject
							.toString(), internalCallback);
				}
			}

			// The Handler runs on the main looper, so WebView calls from handleMessage run on the
			// UI thread; a null WebView sends no request at all.
			public void getWNSDataForRemote2(final WebView mWebView,
					final String url, final LinearLayout linearLayout) {
				if (mWebView != null)
					getWNSDataForRemote(
							mWebView.getSettings().getUserAgentString(), url,
							new Handler(Looper.getMainLooper()) {
								// Only what 100 with a Bundle is handled; other messages do
								// nothing, not even hideLoading.
								public void handleMessage(Message msg) {
									if ((msg.what == 100)
											&& (msg.obj != null)
											&& ((msg.obj instanceof Bundle))) {
										Bundle data = (Bundle) msg.obj;
										// On a cache hit nothing is loaded and only the loading
										// view is hidden.
										if (!data.getBoolean(
												"key_wns_cache_hit", false)) {
											String finalEntityBody = data
													.getString("wns_proxy_http_data");
											// With no body the WebView loads the url directly, and
											// the early return leaves the loading view shown.
											if (TextUtils.isEmpty(finalEntityBody)) {
												if (mWebView != null) {
													mWebView.loadUrl(url);
												}
												return;
											}
											Uri mUri = Uri.parse(url);
											String baseUrl = mUri.getScheme()
													+ "://" + mUri.getHost()
													+ mUri.getPath();
											// A forced refresh always loads. Otherwise the body
											// loads only into an empty WebView or when
											// force-direct-open is set, and that flag is cleared
											// so it applies to one load.
											if (data.getBoolean(
													"need_force_refresh", false)) {
												BrowserModule.this.loadData(
														finalEntityBody,
														baseUrl, mWebView,
														linearLayout, url);
											} else if ((TextUtils
													.isEmpty(mWebView.getUrl()))
													|| (WebviewConfig
															.isForceDirectOpen())) {
												WebviewConfig
														.setForceDirectOpen(false);
												QZLog.i("cacheOffline",
														"no content and reload ...");
												BrowserModule.this.loadData(
														finalEntityBody,
														baseUrl, mWebView,
														linearLayout, url);
											}
										}
										BrowserModule.this
												.hideLoading(linearLayout);
									}
								}
							});
			}

			// Shorthand with no local page bytes and no listener.
			public void getWNSDataForRemote(WebView view, String url,
					LinearLayout linearLayout, boolean isNeedWnsCache) {
				getWNSDataForRemote(view, url, linearLayout, isNeedWnsCache,
						null, null);
			}

			// Passes a null original url, so the callback later reads the WebView's original url
			// instead.
			public void getWNSDataForRemote(WebView view, String url,
					LinearLayout linearLayout, boolean isNeedWnsCache,
					byte[] localCacheHtmlBody,
					IBrowserService.IWnsHtmlResponeCodeListener listener) {
				getWNSDataForRemote(view, null, url, linearLayout,
						isNeedWnsCache, localCacheHtmlBody, listener);
			}

			// Checks the url, returns early when a cached page exists and isNeedWnsCache is set,
			// and reads the cached page and template. Each is checked by SHA-1 against its stored
			// tag. The request JSON is then built and sent with the callback from getWnsCallback,
			// which does the loading.
			public void getWNSDataForRemote(final WebView mWebView,
					String originalUrl, final String url,
					final LinearLayout linearLayout, boolean isNeedWnsCache,
					final byte[] localCacheHtmlBody,
					final IBrowserService.IWnsHtmlResponeCodeListener wnsHtmlResponeCodeListener) {
				String userAgent = "";
				if (mWebView != null) {
					userAgent = mWebView.getSettings().getUserAgentString();
				}
				if ((TextUtils.isEmpty(url)) || (!url.startsWith("http"))) {
					if (wnsHtmlResponeCodeListener != null) {
						wnsHtmlResponeCodeListener
								.onHtmlResponseCode(-2, url);
					}
					return;
				}

				final Uri mUri = Uri.parse(url);
				// When the cache is wanted and the page file exists, the method returns without a
				// request and without telling the listener.
				if (isNeedWnsCache) {
					String authority = "";
					if (mUri != null) {
						authority = mUri
								.getQueryParameter("_proxyByURL");
					}

					// Same name rule as wnsCacheName: authority plus path, with the query added
					// only when _proxyByURL is "true".
					String state = mUri.getAuthority() + mUri.getPath();
					if ((!TextUtils.isEmpty(authority))
							&& ("true".equals(authority))) {
						state = StringUtils.a(state + mUri.getQuery());
					} else {
						state = StringUtils.a(state);
					}
					File file = new File(BrowserModule.this.cacheDir + state
							+ ".txt");
					if (file.exists()) {
						QZLog.i("BrowserModule", "has cache and do not go wns");

						return;
					}
				}

				// templateContent carries the diff template into the callback; htmlContent carries
				// the cached page used for a 304 reply.
				final TemplateContent templateContent = new TemplateContent();
				final TemplateContent htmlContent = new TemplateContent();
				// The WebView's original url serves when none is passed; the callback treats an
				// empty value or about:blank as a WebView showing nothing yet.
				String originUrl = originalUrl;
				if ((mWebView != null) && (originUrl == null)) {
					originUrl = mWebView.getOriginalUrl();
				}
				final String currentUrl = originUrl;
				// startTime is taken before the request, for the srvtime and diff timing reports
				// in the callback.
				final long startTime = System.currentTimeMillis();
				JSONObject jsonObject = new JSONObject();
				String currentLocalTime = "";
				try {
					String lastTemplateTag = "";
					String lastEtag = "";
					String host = "";
					if (mUri != null) {
						host = mUri.getHost();
						if (!TextUtils.isEmpty(host)) {
							host = host.toLowerCase();
						}
						// The cache file name is the one storeWnsData writes.
						String fileName = wnsCacheName(mUri);
						SharedPreferences preferences = Qzone.getContext()
								.getSharedPreferences("eTag", 0);
						File file = new File(BrowserModule.this.cacheDir
								+ fileName + ".txt");
						// Bytes passed by the caller replace the file read and mark hasLoaded;
						// then the stored eTag is sent unchecked. Otherwise the file is read and
						// checked against the stored eTag.
						if (file.exists()) {
							lastEtag = preferences.getString("eTag_"
									+ mUri.getAuthority() + mUri.getPath(), "");

							FileInputStream fileInputStream = null;
							try {
								if ((localCacheHtmlBody != null)
										&& (localCacheHtmlBody.length != 0)) {
									htmlContent.contentBytes = localCacheHtmlBody;
									htmlContent.hasLoaded = true;
									fileInputStream = null;
								} else {
									// The buffer is sized by available() and filled with a single
									// read call.
									fileInputStream = new FileInputStream(file);
									htmlContent.contentBytes = new byte[fileInputStream
											.available()];
									fileInputStream
											.read(htmlContent.contentBytes);
									// A page whose SHA-1 hex differs from the stored eTag is
									// deleted and the eTag is dropped, so the server cannot answer
									// 304 against it.
									String strTag = SHA1Util.sha1Hex(htmlContent.contentBytes);
									if (!strTag.equals(lastEtag)) {
										lastEtag = "";
										file.delete();
									}
								}

								try {
									// The local time is set only when a cache file existed;
									// otherwise it stays "" and addTagInfo writes
									// _WebSoLocalTime=null into the page.
									currentLocalTime = String.valueOf(System.currentTimeMillis());
								} catch (Exception e) {
									QZLog.e("BrowserModule",
											"get cache file error");
								}

							} catch (Exception e1) {
								QZLog.e("BrowserModule",
										"get cache file error");
							} finally {
								safeClose(fileInputStream);
							}
						}

						File templateFile = new File(
								BrowserModule.this.cacheDir + fileName
										+ "_t.txt");
						// The template is read whenever its file exists, even when no page file
						// exists.
						if (templateFile.exists()) {
							lastTemplateTag = preferences
									.getString("diffTag_" + mUri.getAuthority()
											+ mUri.getPath(), "");
							FileInputStream templateStream = null;
							try {
								try {
									templateStream = new FileInputStream(
											templateFile);
									int byteNum = templateStream.available();
									byte[] templateBytes = new byte[byteNum];
									templateStream.read(templateBytes);
									String strTag = SHA1Util.sha1Hex(templateBytes);
									// The template is kept only when it is non-empty and its SHA-1
									// hex equals the stored diffTag; otherwise the file is deleted
									// and template_tag is left out of the request.
									if ((byteNum != 0)
											&& (strTag
													.equals(lastTemplateTag))) {
										templateContent.contentBytes = templateBytes;
										templateContent.sha1 = lastTemplateTag;
									} else {
										lastTemplateTag = "";
										templateFile.delete();
									}
								} catch (Exception e) {
									QZLog.e("BrowserModule",
											"get cache file error");
								}

							} finally {
								safeClose(templateStream);
							}
						}
					}
					// lastEtag may be "" here, after a failed check or when no cache file exists.
					jsonObject.put("if_None_Match", lastEtag);
					// accept_diff is sent only when the WnsDiffEnable setting equals 1, which is
					// also its default.
					if (QzoneConfig.getInstance().getConfig(
							"QZoneSetting", "WnsDiffEnable", 1) == 1) {
						jsonObject.put("accept_diff", "true");
					}

					// Only a verified template tag is sent, so the server can send a diff against
					// the bytes held in templateContent.
					if (!TextUtils.isEmpty(lastTemplateTag)) {
						jsonObject.put("template_tag",
								lastTemplateTag);
					}

					jsonObject.put("uri", url);
					// All three host branches put the same cookie string.
					if ((host.equals("qzone.qq.com"))
							|| (host.endsWith(".qzone.qq.com"))) {
						jsonObject.put("cookie", QzoneGameHelper.buildCookieString());
					} else if ((host.equals("syteria.com"))
							|| (host.endsWith(".syteria.com"))) {
						jsonObject.put("cookie", QzoneGameHelper.buildCookieString());
					} else {
						jsonObject.put("cookie", QzoneGameHelper.buildCookieString());
					}
					jsonObject.put("no_Chunked", "true");
					jsonObject.put("accept_Encoding", "identity");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				QZLog.i("Time", "发送wns请求："
						+ System.currentTimeMillis());

				// The callback gets the url, the WebView's current url, the cached page and
				// template, and the local time gathered above.
				IWNSDataCallback internalCallback = getWnsCallback(mWebView,
						url, currentUrl, mUri, startTime, linearLayout,
						templateContent, htmlContent,
						wnsHtmlResponeCodeListener, currentLocalTime);

				QzoneBrowserApi.commonWNSDataChannel(userAgent, jsonObject
						.toString(), internalCallback);
			}

			// requestBody goes to the channel as given; the callback turns the reply into the JSON
			// the page script receives.
			public void sendToWnsCgiForJs(String userAgent,
					String requestBody, String url, boolean needBase64Rsp,
					Object userinfo, IBrowserService.IWnsCgiCallback cgiCallback) {
				QzoneBrowserApi.commonWNSDataChannel(userAgent, requestBody,
						getJsWnsCgiCallback(url, needBase64Rsp, userinfo,
								cgiCallback));
			}

			// Builds the callback for script-issued CGI calls. A 200 reply with a body becomes
			// onCgiResult(true, obj) with status 4, url, code, msg, dataIsBase64, data,
			// httpStatusCode and userinfo; a failed channel call becomes onCgiResult(false, null).
			IWNSDataCallback getJsWnsCgiCallback(final String url,
					final boolean needBase64Rsp, final Object userInfo,
					final IBrowserService.IWnsCgiCallback wnsCgiCallback) {
				QZoneJsBridgeWNSChannelAction.WNSDataCallback internalCallback = new QZoneJsBridgeWNSChannelAction.WNSDataCallback(
						null, "wns") {
					public void onResult(WNSHttpData data)
							throws RemoteException {
						HttpRsp getRsp = data.getResponse();
						HttpResponsePackage mHttpPackage = null;
						if (getRsp != null) {
							mHttpPackage = new HttpResponsePackage(getRsp);
						}
						int retCode = data.getWnsRetCode();
						// The status is 0 when there is no response or its status code is not
						// numeric, and then httpStatusCode is left out of the result.
						int HttpStatusCode = 0;
						try {
							HttpStatusCode = mHttpPackage != null ? Integer
									.parseInt(mHttpPackage.getStatusCode()) : 0;
						} catch (NumberFormatException e) {
							HttpStatusCode = 0;
						}
						// Same split as the page callbacks: header text before the first blank
						// line, body from HttpResponsePackage.
						if ((retCode == 0) && (getRsp != null)) {
							String strRet = getRsp.a();
							int headerEnd = strRet.indexOf("\r\n\r\n");
							String strEntityBody = mHttpPackage.getEntityBody();
							String strRspAll = strRet.substring(0,
									headerEnd);
							QZLog.i("header", strRspAll);
							String contentEncoding = null;
							String[] rspLines = strRspAll.split("\r\n");
							// The match is case-sensitive on "Content-Encoding", and the last
							// matching line wins.
							for (String mline : rspLines) {
								if ((TextUtils.isEmpty(mline))
										|| (!mline.contains("Content-Encoding"))) {
									continue;
								}
								contentEncoding = mline;
							}
							// Only 200 with a non-null body calls back; a 304 or any other status
							// produces no call, so the script side gets no answer for those.
							if (rspLines[0].contains("200")) {
								if (strEntityBody != null) {
									JSONObject resultObj = new JSONObject();
									try {
										resultObj.put("status", 4);
										if (!TextUtils.isEmpty(url))
											resultObj.put("url", url);
										resultObj.put("code", retCode);
										if (!TextUtils.isEmpty(data
												.getFailMessage())) {
											resultObj.put("msg", data
													.getFailMessage());
										}

										resultObj.put("dataIsBase64",
												needBase64Rsp);

										if (!TextUtils
												.isEmpty(strEntityBody)) {
											// The test looks for "gzip" in the whole header line;
											// a decompress failure is logged and the raw body is
											// sent on.
											if ((!TextUtils
													.isEmpty(contentEncoding))
													&& (contentEncoding
															.contains("gzip")))
												try {
													strEntityBody = PetFileUtil
															.decompress(strEntityBody);
												} catch (IOException e) {
													e.printStackTrace();
												}
											// In Base64 mode the body's bytes in the platform
											// default charset are encoded; otherwise the text is
											// sent as is.
											resultObj
													.put("data",
															needBase64Rsp ? Base64Util
																	.encodeToString(
																			strEntityBody
																					.getBytes(),
																			0)
																	: strEntityBody);
										} else {
											resultObj.put("data", "");
										}
										// A status of 0, from a missing or unparsable code, is
										// left out.
										if (HttpStatusCode > 0) {
											resultObj.put("httpStatusCode",
													HttpStatusCode);
										}
										if (userInfo != null) {
											resultObj
													.put("userinfo", userInfo);
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
									wnsCgiCallback.onCgiResult(true, resultObj);
								}
							} else if (rspLines[0].contains("304")) {
							}

						} else if (url != null) {
							// With a null url a failed call produces no callback at all.
							wnsCgiCallback.onCgiResult(false, null);
						}
					}
				};
				internalCallback.setUrl(url);
				internalCallback.startTimer();

				return internalCallback;
			}

			// Builds the callback that puts a WNS page into the WebView. It chooses by status and
			// the cache-offline and template-tag headers to load the whole body, rebuild the page
			// from a template diff, use the cached page, or fall back to a plain HTTP load. It
			// also updates the cache and tells the listener the outcome.
			IWNSDataCallback getWnsCallback(
					final WebView mWebView,
					final String url,
					final String currentUrl,
					final Uri uri,
					final long startTime,
					final LinearLayout linearLayout,
					final BrowserModule.TemplateContent templateContent,
					final BrowserModule.TemplateContent htmlContent,
					final IBrowserService.IWnsHtmlResponeCodeListener wnsHtmlResponeCodeListener,
					final String currentLocalTime) {
				QZoneJsBridgeWNSChannelAction.WNSDataCallback internalCallback = new QZoneJsBridgeWNSChannelAction.WNSDataCallback(
						null, "wns") {
					public void onResult(WNSHttpData data)
							throws RemoteException {
						// The server time is reported for every reply, before the readiness check
						// below.
						QzoneBrowserApi.reportToMM(
								"wnshtml.srvtime",
								0,
								System.currentTimeMillis() - startTime,
								"", true);
						// set when the whole body (not a diff) was received; selects the report type
						boolean isWholeBody = false;
						// When the listener is not ready, the reply is dropped: differror 7 is
						// reported and nothing is loaded, hidden or cached.
						if ((wnsHtmlResponeCodeListener != null)
								&& (!wnsHtmlResponeCodeListener.isReady())) {
							QzoneBrowserApi.reportToMM(
									"wnshtml.differror",
									7,
									System.currentTimeMillis() - startTime,
									url, true);
							return;
						}

						// Both values stay null when uri is null; reports then carry a null tag.
						String baseUrl = null;
						String tag = null;
						if (uri != null) {
							baseUrl = uri.getScheme() + "://" + uri.getHost()
									+ uri.getPath();
							tag = uri.getHost() + uri.getPath();
						}
						// A WNS code of 0 with a response means the channel worked; the HTTP
						// status is read from the reply's first line below.
						int code = data.getWnsRetCode();
						HttpRsp getRsp = data.getResponse();
						HttpResponsePackage mHttpPackage = null;
						if (getRsp != null) {
							mHttpPackage = new HttpResponsePackage(getRsp);
						}
						if ((code == 0) && (getRsp != null)) {
							QZLog.d(
									"BrowserModule",
									"[qzgame_open_speed] wns html succ, mWebView == null"
											+ (mWebView == null) + ", code="
											+ code);
							String strRet = getRsp.a();
							int headerEnd = strRet.indexOf("\r\n\r\n");
							String strEntityBody = mHttpPackage.getEntityBody();
							String strRspAll = strRet.substring(0,
									headerEnd);
							QZLog.i("header", strRspAll);
							String eTag = null;
							String[] rspLines = strRspAll.split("\r\n");
							// The listener hears 200 before any loading or caching is done.
							if (rspLines[0].contains("200")) {
								if (wnsHtmlResponeCodeListener != null) {
									wnsHtmlResponeCodeListener
											.onHtmlResponseCode(200, url);
								}

								if (strEntityBody != null) {
									String cacheOffline = null;
									eTag = null;
									String templateTag = null;
									String locationUrl = null;
									for (String mlineSrc : rspLines) {
										String mline = mlineSrc.toLowerCase();
										if (mline.contains("cache-offline")) {
											cacheOffline = mline.split(":")[1]
													.trim();
										} else if (mline.contains("etag")) {
											eTag = mline.split(":")[1].trim();
										} else if (mline
												.contains("template-tag")) {
											templateTag = mline.split(":")[1]
													.trim();
										} else if (mline
												.startsWith("location:"))
											if (mline.length() > "location:"
													.length()) {
												// Location is taken only when text follows
												// "location:"; a bare "location:" line leaves
												// locationUrl null.
												locationUrl = mlineSrc
														.substring("location:"
																.length())
														.trim();
											}
									}
									// For urls carrying _qzgame_open_location=1, a Location header
									// makes the WebView load that url and return at once, with no
									// caching, no hideLoading and no final report. With a null
									// WebView the code falls through to normal handling.
									if ((url != null)
											&& (url.contains("_qzgame_open_location=1"))
											&& (!TextUtils
													.isEmpty(locationUrl))) {
										if (mWebView != null) {
											BrowserModule.this
													.loadCommonHttpUrl(
															mWebView,
															locationUrl);
											QZLog.i(
													"BrowserModule",
													"[qzgame_open_speed] _qzgame_open_location=1, open url: "
															+ locationUrl);
											return;
										}
									}

									QZLog.i("BrowserModule", "cacheOffline="
											+ cacheOffline
											+ " diffTag="
											+ TextUtils.isEmpty(templateTag));
									// cache-offline "true" always loads. Without a template tag
									// the whole body is loaded and stored. With one, the page is
									// rebuilt from the diff: an empty result reports (4,1) and
									// loads the url over HTTP, a rebuilt page reports (4,0) and is
									// loaded.
									if ("true".equals(cacheOffline)) {
										if (TextUtils.isEmpty(templateTag)) {
											isWholeBody = true;
											if (mWebView != null) {
												BrowserModule.this
														.loadData(
																BrowserModule
																		.addNetTime(
																				currentLocalTime,
																				strEntityBody),
																baseUrl,
																mWebView,
																linearLayout,
																url);
											}

											// loadData only posts to the main thread, so this
											// store can finish before the page is shown.
											BrowserModule.this.storeWnsData(
													mHttpPackage, eTag, uri);
										} else {
											// storeWnsDiffData also writes the rebuilt page and
											// the new tags, or clears the tags when the rebuild
											// fails.
											String newEntityBody = BrowserModule.this
													.storeWnsDiffData(
															mHttpPackage,
															eTag,
															templateTag,
															mWebView,
															uri,
															templateContent);

											// An empty result means the patch, tag check or JSON
											// parse failed.
											if (TextUtils
													.isEmpty(newEntityBody)) {
												QZLog.i(
														"BrowserModule",
														"走新的diff逻辑,newEntityBody empty,走http");
												WNSChannelReporter.reportWnsRadio(
														4,
														1,
														null,
														url,
														System.currentTimeMillis()
																- startTime);
												if (mWebView != null)
													BrowserModule.this
															.loadCommonHttpUrl(
																	mWebView,
																	url);
											} else {
												QZLog.i(
														"BrowserModule",
														"走新的diff逻辑,newEntityBody not empty,load newEntityBody");
												WNSChannelReporter
														.reportWnsRadio(
																4,
																0,
																null,
																url,
																System
																		.currentTimeMillis()
																		- startTime);

												if (mWebView != null) {
													String entityBody = BrowserModule
															.addNetTime(
																	currentLocalTime,
																	newEntityBody);
													BrowserModule.this
															.loadData(
																	entityBody,
																	baseUrl,
																	mWebView,
																	linearLayout,
																	url);
												}
											}
										}

									}

									// "store" loads only into a WebView with no current url,
									// showing about:blank, or with force-direct-open set; the
									// cache is updated either way, and the listener hears -3
									// afterwards.
									if ("store".equals(cacheOffline)) {
										if (TextUtils.isEmpty(templateTag)) {
											// With no template tag the full body is stored even
											// when it was not loaded.
											if ((TextUtils
													.isEmpty(currentUrl))
													|| (WebviewConfig
															.isForceDirectOpen())
													|| (currentUrl
															.equals("about:blank"))) {
												WebviewConfig
														.setForceDirectOpen(false);
												QZLog.i(
														"cacheOffline",
														"no content and reload ...");
												if (mWebView != null) {
													BrowserModule
															.this
															.loadData(
																	BrowserModule
																			.addNetTime(
																					currentLocalTime,
																					strEntityBody),
																	baseUrl,
																	mWebView,
																	linearLayout,
																	url);
												}

											}

											// The page is stored whether or not it was loaded
											// above.
											BrowserModule.this.storeWnsData(
													mHttpPackage, eTag, uri);

											isWholeBody = true;
										} else {
											String newEntityBody = BrowserModule.this
													.storeWnsDiffData(
															mHttpPackage,
															eTag,
															templateTag,
															mWebView,
															uri,
															templateContent);

											// Reaching this block clears force-direct-open, so the
											// forced load applies once.
											if ((TextUtils
													.isEmpty(currentUrl))
													|| (WebviewConfig
															.isForceDirectOpen())
													|| (currentUrl
															.equals("about:blank"))) {
												WebviewConfig
														.setForceDirectOpen(false);
												// Loading is skipped only when the current url is
												// empty and a local page was already shown. Example:
												// a null original url with caller-supplied
												// localCacheHtmlBody gives hasLoaded true, so only
												// "tbs error..." is logged.
												if (!TextUtils
														.isEmpty(currentUrl)
														|| htmlContent == null
														|| !htmlContent.hasLoaded) {
													QZLog.i(
															"cacheOffline",
															"no content and reload ...");
													// An empty rebuild reports (4,3) and loads over
													// HTTP; a rebuilt page reports (4,2) and is loaded.
													if (TextUtils
															.isEmpty(newEntityBody)) {
														WNSChannelReporter
																.reportWnsRadio(
																		4,
																		3,
																		null,
																		url,
																		System
																				.currentTimeMillis()
																				- startTime);
														if (mWebView != null)
															BrowserModule
																	.this
																	.loadCommonHttpUrl(
																			mWebView,
																			url);
													} else {
														WNSChannelReporter
																.reportWnsRadio(
																		4,
																		2,
																		null,
																		url,
																		System
																				.currentTimeMillis()
																				- startTime);

														if (mWebView != null) {
															String entityBody = BrowserModule
																	.addNetTime(
																			currentLocalTime,
																			newEntityBody);
															BrowserModule
																	.this
																	.loadData(
																			entityBody,
																			baseUrl,
																			mWebView,
																			linearLayout,
																			url);
														}

													}

												} else {
													QZLog.i(
															"cacheOffline",
															"tbs error...");
												}

											}

										}

										// -3 is sent after the "store" handling whether or not a
										// page was loaded.
										if (wnsHtmlResponeCodeListener != null) {
											wnsHtmlResponeCodeListener
													.onHtmlResponseCode(
															-3, url);
										}

									}

									// No header or "false" always loads the page, whole or
									// rebuilt, then clears this url's files and both preference
									// tags, so nothing stays cached for it.
									if ((cacheOffline == null)
											|| ("false"
													.equals(cacheOffline))) {
										if (TextUtils.isEmpty(templateTag)) {
											isWholeBody = true;
											if (mWebView != null) {
												BrowserModule
														.this
														.loadData(
																BrowserModule
																		.addNetTime(
																				currentLocalTime,
																				strEntityBody),
																baseUrl,
																mWebView,
																linearLayout,
																url);
											}
										} else {
											String newEntityBody = BrowserModule.this
													.storeWnsDiffData(
															mHttpPackage,
															eTag,
															templateTag,
															mWebView,
															uri,
															templateContent);

											if (TextUtils
													.isEmpty(newEntityBody)) {
												WNSChannelReporter.reportWnsRadio(
														4,
														5,
														null,
														url,
														System.currentTimeMillis()
																- startTime);

												// No WebView null check is needed here:
												// loadCommonHttpUrl returns on null and loadData's
												// runnable checks it.
												BrowserModule.this
														.loadCommonHttpUrl(
																mWebView, url);
											} else {
												WNSChannelReporter.reportWnsRadio(
														4,
														4,
														null,
														url,
														System.currentTimeMillis()
																- startTime);
												String entityBody = BrowserModule
														.addNetTime(
																currentLocalTime,
																newEntityBody);
												BrowserModule.this
														.loadData(
																entityBody,
																baseUrl,
																mWebView,
																linearLayout,
																url);
											}

										}

										// The clear runs after storeWnsDiffData saved new tags, so
										// for this header those tags are reset to empty again.
										BrowserModule.this.clearWnsData(uri,
												Qzone.getContext());
									}
								}

							} else if (rspLines[0].contains("304")) {
								if (wnsHtmlResponeCodeListener != null) {
									wnsHtmlResponeCodeListener
											.onHtmlResponseCode(304, url);
								}

								// On 304 the cached page is shown only when the WebView has no
								// content yet or force-direct-open is set; otherwise the page
								// already shown is left alone.
								if ((TextUtils.isEmpty(currentUrl))
										|| (WebviewConfig
												.isForceDirectOpen())
										|| (currentUrl
												.equals("about:blank"))) {
									WebviewConfig.setForceDirectOpen(false);

									QZLog.i("BrowserModule", "304, http load default!");
									// loadFinalFile adds only the local time, not the net time,
									// and does nothing when htmlContent holds no bytes.
									BrowserModule.this.loadFinalFile(url, baseUrl,
											mWebView, linearLayout, htmlContent,
											currentLocalTime);
								}
							}

							// Any status line holding neither "304" nor "200" gives -2 and a plain
							// HTTP load; e.g. "HTTP/1.1 500 Server Error".
							if ((!rspLines[0].contains("304"))
									&& (!rspLines[0].contains("200"))) {
								if (wnsHtmlResponeCodeListener != null) {
									wnsHtmlResponeCodeListener
											.onHtmlResponseCode(-2, url);
								}

								if (mWebView != null) {
									QZLog.e("BrowserModule",
											"http server error:"
													+ rspLines[0]);
									BrowserModule.this.loadCommonHttpUrl(
											mWebView, url);
								}
							}
							// Reached on every successful channel reply except the location
							// shortcut.
							BrowserModule.this.hideLoading(linearLayout);

							// A missing or unparsable status leaves 0 in the report.
							int httpStatus = 0;
							try {
								httpStatus = Integer.parseInt(mHttpPackage
										.getStatusCode());
							} catch (NumberFormatException e) {
							}
							// Report type 6 marks a whole-body response handled above; diffs, 304
							// and errors use 2.
							WNSChannelReporter
									.reportWnsRadio(
											isWholeBody ? 6 : 2,
											httpStatus,
											null,
											tag,
											System.currentTimeMillis()
													- getmStartTime());
						} else {
							// A failed channel call gives -1, then the url is loaded over HTTP
							// when there is a WebView.
							if (wnsHtmlResponeCodeListener != null) {
								wnsHtmlResponeCodeListener
										.onHtmlResponseCode(-1, url);
							}
							Uri mUri = null;
							// With a null url nothing is hidden, loaded or reported.
							if (url != null) {
								BrowserModule.this.hideLoading(linearLayout);
								QZLog.e(
										"BrowserModule",
										"[qzgame_open_speed] wns html通道拉取数据失败, webivew null="
												+ (mWebView == null)
												+ ", code=" + code);
								if (mWebView != null) {
									QZLog.i("BrowserModule",
											"mWebView  not null, 走普通的webview请求"
													+ url);
									BrowserModule.this.loadCommonHttpUrl(
											mWebView, url);
								} else {
									QZLog.e("BrowserModule",
											"webview is null not load html, url="
													+ url);
								}
								mUri = Uri.parse(url);
							}
							if (mUri != null) {
								WNSChannelReporter
										.reportWnsRadio(
												2,
												code,
												null,
												tag,
												System.currentTimeMillis()
														- getmStartTime());
							}
						}
					}
				};
				internalCallback.setUrl(url);
				internalCallback.startTimer();

				return internalCallback;
			}

			public void reportWnsRadio(int businessType, int errCode,
					String uin, String tag, long opTime) {
				WNSChannelReporter.reportWnsRadio(businessType, errCode, uin,
						tag, opTime);
			}

			public boolean isNightMode() {
				return QzoneBrowserApi.isNightMode();
			}

			// Reads a comma-separated id list from config and preloads those offline packages once
			// on a pool thread. An empty setting returns without setting the flag, so a later call
			// tries again; e.g. "a,b" gives the list ["a","b"].
			public void updateOfflinePackage() {
				String sids;
				if (!this.hadOfflineUpdated) {
					sids = QzoneConfig.getInstance().getConfig(
							"QZoneSetting", "WebviewOfflinePreload", "");
					// The flag is not set on this return, unlike after a submitted job.
					if (TextUtils.isEmpty(sids))
						return;
					String[] sidArray = null;
					boolean abort = false;
					try {
						sidArray = sids.split(",");
					} catch (PatternSyntaxException e) {
						abort = true;
					}
					if (abort)
						return;
					// The list is copied into an ArrayList so the job gets a resizable list not
					// backed by the split array.
					final List sidList = new ArrayList(Arrays.asList(sidArray));
					try {
						PriorityThreadPool.getDefault().submit(
								new ThreadPool.Job<Object>() {
									public Object run(
											ThreadPool.JobContext jobContext) {
										HtmlOffline.preloadOfflinePackage(
												Qzone.getApplication(),
												QzoneApi.getAccount(), sidList);
										return null;
									}
								});
						// Set only after submit returns; a submit exception leaves it false so a
						// later call retries.
						this.hadOfflineUpdated = true;
					} catch (Exception e) {
						QZLog.e("updateOfflinePackage", "preload error", e);
					}
				}
			}

			// Restarts the web processes: on devices whose manufacturer string contains the
			// checked name, two services are started directly. Elsewhere two explicit broadcasts
			// with the preload action and the account are sent.
			public void rebornBrowserProcess() {
				Context context = Qzone.getContext();
				// The manufacturer is lowercased first, so the match ignores case.
				if (Build.MANUFACTURER.toLowerCase().contains("meizu")) {
					context.startService(new Intent(context,
							WebProcessService.class));
					context.startService(new Intent(context,
							WebProcessService2.class));
				} else {
					// Each receiver is named by class, so the broadcasts reach only those two
					// receivers.
					Intent intent = new Intent(context,
							WebProcessReceiver.class);
					intent.setAction("com.tencent.qzweiduan40.preloadWeb");
					intent.putExtra("uin", QzoneApi.getAccount());
					context.sendBroadcast(intent);

					Intent intent2 = new Intent(context,
							WebProcessReceiver2.class);
					intent2.setAction("com.tencent.qzweiduan40.preloadWeb");
					intent2.putExtra("uin", QzoneApi.getAccount());
					context.sendBroadcast(intent2);
				}
			}

			// Warms up web classes: the cookie sync manager is created on a new thread, and a
			// TouchWebView, an OfflinePlugin and a plugin engine with eleven plugins are built.
			// None of these objects is kept; only the effects of building them remain.
			public void loadBrowserModuleDex() {
				// The thread is started and not joined, so the cookie manager may be created after
				// this method returns.
				Thread thread = new Thread(new Runnable() {

					public void run() {
						CookieSyncManager.createInstance(Qzone.getApplication());
					}
				});
				thread.start();
				TouchWebView touchWebView = new TouchWebView(Qzone.getContext());
				// The JavaScript interface is removed only on platform versions 11 and up.
				if (PlatformUtil.version() >= 11) {
					touchWebView.removeJavascriptInterface("searchBoxJavaBridge_");
				}
				// The skey refresh runs only when games are disabled.
				if (!QzoneGameHelper.isGameEnabled()) {
					QzoneApi.refreshSkey(QzoneApi.getAccount(), true, null);
				}

				QzoneConfig.getInstance();
				new OfflinePlugin(Qzone.getContext(), touchWebView);
				// The engine gets a null argument, and the plugin list added below is discarded
				// with it when the method returns.
				WebViewPluginEngine localPluginEngine = new WebViewPluginEngine(null);

				localPluginEngine.insertPlugin(new PluginInfo[] {
						new PluginInfo(DevicePluginEx.class, "device",
								"mqq.device.* API", "1.0"),
						new PluginInfo(DataApiPluginEx.class, "data",
								"mqq.data.* API", "1.0"),
						new PluginInfo(SensorApiPluginEx.class, "sensor",
								"mqq.sensor.* API", "1.0"),
						new PluginInfo(GameShortcutPlugin.class, "game",
								"mqq.game.* API", "1.0"),
						new PluginInfo(ShareApiPlugin.class, "share",
								"mqq.share.* API", "1.0"),
						new PluginInfo(UIPlugin.class, "ui", "mqq.ui.* API",
								"1.0"),
						new PluginInfo(MediaPlugin.class, "media",
								"mqq.media.* API", "1.0"),
						new PluginInfo(QzUIPlugin.class, "qzui",
								"mqq.qzui.* API", "1.0"),
						new PluginInfo(ShortcutPlugin.class, "system",
								"mqq.system.* API", "1.0"),
						new PluginInfo(DebugPlugin.class, "debug",
								"mqq.debug.* API", "1.0"),
						new PluginInfo(QzonePlugin.class, "qzone",
								"mqq.qzone.* API", "1.0") });
			}

			public void updateDiscoveryTabWnsData() {
			}

			// Sends an error report when today's sample picks this user. The int parameter named
			// url becomes errortype, type becomes errorfile and id becomes errorcode.
			public void reportError(String pageUrl, long uin, int url,
					String type, int id, String value) {
				// The sample is recomputed on the first call outside the current day window.
				if (BrowserModule.isNeedErrorReport()) {
					StringBuilder sb = new StringBuilder();
					sb.append("http://h5.qzone.qq.com/log/watch?");
					// Only pageurl is encoded; the other values, including the log text, are added
					// as given.
					sb.append("pageurl=").append(Uri.encode(pageUrl))
							.append("&");
					sb.append("uin=").append(uin).append("&");
					sb.append("errortype=").append(url).append("&");
					sb.append("errorfile=").append(type).append("&");
					sb.append("errorcode=").append(id).append("&");
					sb.append("log=").append(value);
					BrowserModule.this.reportToUrl(sb.toString());
				}
			}

			// Sends page timings when today's sample picks this user and the host ends with an
			// allowed suffix; a url that fails to parse or has a foreign host sends nothing.
			public void reportSpeed(String url, long uin, long open, long parse,
					long dom, long domReady) {
				if (BrowserModule.isNeedSpeedReport()) {
					StringBuilder sb = new StringBuilder();
					Uri res;
					try {
						res = Uri.parse(url);
					} catch (Throwable ignored) {
						return;
					}
					// An empty host also fails isValidReportUrl.
					if ((res == null)
							|| (!BrowserModule.isValidReportUrl(res.getHost())))
						return;
					sb.append("http://report.huatuo.qq.com/report.cgi?");
					sb.append("appid=").append(Uri.encode("10068")).append("&");
					sb.append("userid=").append(uin).append("&");
					sb.append("apn=").append(NetworkManager.getApnValue())
							.append("&");
					sb.append("device=").append(BrowserModule.getDevice())
							.append("&");
					sb.append("platform=").append("android").append("&");
					sb.append("app=").append("qzone").append("&");
					// getSpeedParams takes open as the start time, so parse, dom and domReady
					// become its open, parse and end values measured from open.
					sb.append("speedparams=")
							.append(BrowserModule.this.getSpeedParams(open,
									parse, dom, domReady, res.getHost(),
									res.getPath())).append("&");
					BrowserModule.this.reportToUrl(sb.toString());
				}
			}

			public void famousSpaceJsCallNative(String... strings) {
			}

			public void setFamousSpaceWebViewPlugin(WebViewPlugin plugin) {
			}

			public void jsClickFamousSpaceAvatar(String... json) {
			}

			public void jsClickFamousSpaceShare(String... json) {
			}

			public void preloadVideo(String url) {
				QzoneBrowserApi.preloadVideo(url);
			}

			public void preloadWebSearch(String url, long uin) {
			}
		};
	}

	public String getName() {
		return "BrowserModule";
	}

	public int getVersion() {
		return 0;
	}

	private static final String TAG = "BrowserModule";
	private static final String HEADER_LOCATION = "location:";
	public static final String PRELOAD_ACTION = "com.tencent.qzweiduan40.preloadWeb";
	private QZoneJsBridgeActionDispatcher callback;
	private HttpClient mHttpClient;
	/**
	 * With a download pool size of 4 this is 4 * 3 * 5 = 60 connections.
	 */
	public static final int MAX_CONNECTION = DownloadPreprocessStrategy.DownloadPool
			.size() * 3 * 5;

	public static final int MAX_CONNECTION_PER_ROUTE = 2;

	public static final long TIME_TO_LIVE = 120L;

	public static final TimeUnit TIME_TO_LIVE_UNIT = TimeUnit.SECONDS;

	private String originHost = "";

	// local cache of WNS-delivered html pages and diff templates
	private String cacheDir = Qzone.getContext().getCacheDir().getAbsolutePath() + File.separator
			+ "qbiz/";

	private static final String SPEED_REPORT_URL = "http://report.huatuo.qq.com/report.cgi?";

	private static final String ERR_REPORT_URL = "http://h5.qzone.qq.com/log/watch?";

	/**
	 * The sample rates and flags are static, shared by all instances, and recomputed by userSample
	 * at most once per GMT+8 day while a uin is known.
	 */
	private static int reportSpeedSampleRate = 0;
	private static int reportErrorSampleRate = 0;

	private static boolean isSpeedSampled = false;

	private static boolean isErrorSampled = false;

	/**
	 * Both bounds are 0 until the first sampling with a known uin; isTodayTime treats 0 as not
	 * sampled.
	 */
	private static long sampleValidEndTime = 0L;

	private static long sampleValidStartTime = 0L;

	private static final String SPEED_APPID = "10068";
	/**
	 * Example: openStart 1000, open 1300, parse 1500, end 1800 gives
	 * "20=300&21=500&24=800&siteName=..&pageName=..", and the whole string is encoded once more so
	 * it fits in one query value.
	 */
	private String getSpeedParams(long openStart, long open, long parse,
			long end, String host, String path) {
		StringBuilder sb = new StringBuilder();
		sb.append("20=").append(open - openStart).append("&");
		sb.append("21=").append(parse - openStart).append("&");
		sb.append("24=").append(end - openStart).append("&");
		sb.append("siteName=").append(host).append("&");
		sb.append("pageName=").append(path);
		return Uri.encode(sb.toString());
	}

	/**
	 * Sends the report as a GET on a pool thread; the result is only logged, and a malformed url
	 * returns quietly.
	 */
	private void reportToUrl(final String url) {
		QZLog.d("BrowserModule", "reportToUrl:" + url);
		PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Object>() {
			public Object run(ThreadPool.JobContext jc) {
				// Each report builds a new client and stores it in the shared mHttpClient field
				// before using it.
				BrowserModule.this.mHttpClient = BrowserModule.this.obtainHttpClient();
				HttpGet httpGet = null;
				try {
					httpGet = HttpUtils.createHttpGet(Qzone.getContext(), url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// A malformed url leaves httpGet null and ends the job here.
				if (httpGet == null) {
					QZLog.d("BrowserModule", "reportToUrl error!httpGet is null");
					return null;
				}
				try {
					httpGet.addHeader("Referer", QzoneApi.getQUA());
					httpGet.addHeader("User-Agent", " Qzone/" + Qzone.getQua() + " QZONEJSSDK/6.0 ");
					HttpResponse response = BrowserModule.this.mHttpClient.execute(
							httpGet, HttpUtils.createHttpContext());
					if (response != null)
						QZLog.d("BrowserModule", "reportToUrl result:" + response);
					else
						QZLog.d("BrowserModule", "reportToUrl error!");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Decodes the cached bytes as UTF-8, adds only the local-time script and loads the page. When
	 * there are no bytes nothing is loaded and the loading view stays shown.
	 */
	private void loadFinalFile(String url, String baseUrl, WebView mWebView,
			LinearLayout linearLayout, TemplateContent htmlContent, String localTime) {
		if ((htmlContent != null) && (htmlContent.contentBytes != null)) {
			if (htmlContent.contentBytes.length > 0) {
				final String strVal = org.apache.support.http.util.EncodingUtils.getString(
						htmlContent.contentBytes, "UTF-8");
				final String entityBody = addLocalTime(localTime, strVal);
				loadData(entityBody, baseUrl, mWebView, linearLayout, url);
			}
		}
	}

	/**
	 * Turns a diff reply into a full page. The body is parsed as JSON and the template is updated
	 * by compareDiffToFile, then filled from "data". The page is written to the page file on a
	 * pool thread and the tags are stored. Returns "" on any failure.
	 */
	private String storeWnsDiffData(HttpResponsePackage mHttpPackage,
			final String eTag, final String diffTag, WebView mWebView, Uri uri,
			TemplateContent templateContent) {
		String newEntityBody = "";
		// The cache directory is created on first use; a mkdirs failure shows up later as a file
		// error.
		final File file = new File(this.cacheDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		int result = 1;
		if (uri != null) {
			try {
				String state = uri.getAuthority() + uri.getPath();
				String authority = uri.getQueryParameter("_proxyByURL");
				if ((TextUtils.isEmpty(authority)) || (!"true".equals(authority)))
					state = StringUtils.a(state);
				else {
					state = StringUtils.a(state + uri.getQuery());
				}

				// The entity body must be a JSON object; a parse failure reports differror 3 and
				// returns "".
				JSONObject jsonObject = new JSONObject(mHttpPackage.getEntityBody());
				File diffMaskFile = new File(this.cacheDir + state + "_t.txt");
				// result 1 means the template in templateContent matches the response's
				// template-tag.
				result = compareDiffToFile(jsonObject, diffMaskFile, templateContent) ? 1 : 0;

				if (result != 0) {
					// The rebuilt page is written on a pool thread, so the page file may appear
					// after this method returns; an empty page still truncates the file.
					newEntityBody = replaceDataFromMask(jsonObject, templateContent);
					final File allFile = new File(this.cacheDir + state + ".txt");
					final String finalEntityBody = newEntityBody;
					// The page is written with the platform default charset, while loadFinalFile
					// reads it back as UTF-8.
					PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Object>() {
						public Object run(ThreadPool.JobContext jc) {
							FileOutputStream fileOutputStream = null;
							try {
								fileOutputStream = new FileOutputStream(allFile);
								if (!TextUtils.isEmpty(finalEntityBody)) {
									fileOutputStream.write(finalEntityBody.getBytes());
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								safeClose(fileOutputStream);
							}
							return null;
						}
					});
				}
			} catch (NullPointerException e1) {
				e1.printStackTrace();
				result = 0;
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				result = 0;
			} catch (IOException e) {
				e.printStackTrace();
				QzoneBrowserApi.reportToMM("wnshtml.differror", 1, 0L, "", true);
				result = 0;
			} catch (JSONException e) {
				e.printStackTrace();
				QzoneBrowserApi.reportToMM("wnshtml.differror", 3, 0L, "", true);
				result = 0;
			}
		}

		SharedPreferences preferences = Qzone.getContext().getSharedPreferences(
				"eTag", 0);
		SharedPreferences.Editor editor = preferences.edit();
		// On failure both tags are cleared, so the next request sends an empty if_None_Match and
		// no template_tag, which asks for the whole page.
		if (result == 0) {
			editor.putString("eTag_" + uri.getAuthority() + uri.getPath(), "");
			editor.putString("diffTag_" + uri.getAuthority() + uri.getPath(), "");
		} else if ((eTag != null) && (uri != null)) {
			editor.putString("eTag_" + uri.getAuthority() + uri.getPath(), eTag);
			editor.putString("diffTag_" + uri.getAuthority() + uri.getPath(), diffTag);
		}
		editor.commit();
		return newEntityBody;
	}

	/**
	 * Starts from the template as UTF-8 text and, for each key in "data", replaces every literal
	 * occurrence with the key's value. Example: template "<p>$n</p>" with data {"$n":"x"} gives
	 * "<p>x</p>". Without a template the result is "", and the caller falls back to HTTP.
	 */
	private String replaceDataFromMask(JSONObject jsonObject,
			TemplateContent templateContent) throws IOException {
		long compTime = System.currentTimeMillis();
		String newEntityBody;
		if ((templateContent == null) || (templateContent.contentBytes == null)) {
			newEntityBody = "";
		} else {
			newEntityBody = org.apache.support.http.util.EncodingUtils.getString(
					templateContent.contentBytes, "UTF-8");
			// A reply without "data" returns the template text unchanged.
			if ((!TextUtils.isEmpty(newEntityBody)) && (jsonObject.has("data"))) {
				JSONObject dataObj = jsonObject.optJSONObject("data");
				Iterator it = dataObj.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					// Keys are applied in the JSONObject's iteration order, so a value that holds
					// a later key is replaced again.
					newEntityBody = newEntityBody.replace(key, dataObj
							.optString(key));
				}
			}
			// Reports comptime with 1 when the result is empty and 0 otherwise, with the fill time
			// in milliseconds.
			QzoneBrowserApi.reportToMM("wnshtml.comptime",
					TextUtils.isEmpty(newEntityBody) ? 1 : 0, System
							.currentTimeMillis()
							- compTime, "", true);
		}
		return newEntityBody;
	}

	/**
	 * Builds the encoded device part of the speed report from build fields, the telephony device
	 * id and the TBS version.
	 */
	private static String getDevice() {
		TelephonyManager tm = (TelephonyManager) Qzone.getContext()
				.getSystemService("phone");
		StringBuilder sb = new StringBuilder();
		sb.append("model=").append(Build.MODEL).append("&");
		sb.append("systemVersion=").append(Build.VERSION.RELEASE).append("&");
		sb.append("identifier=").append(tm.getDeviceId()).append("&");
		sb.append("systemName=").append("android").append("&");
		sb.append("modelVersion=").append(Build.MODEL).append("&");
		sb.append("manu=").append(Build.MANUFACTURER).append("&");
		sb.append("tbsversion=").append(QbSdk.getTbsVersion(Qzone.getContext()));
		return Uri.encode(sb.toString());
	}

	// Applies the template and/or bspatch diff from the response to the cached template file.
	private boolean compareDiffToFile(JSONObject jsonObject, final File maskFile,
			TemplateContent templateContent) {
		// Steps: make sure the template file exists. A "template" field replaces the in-memory
		// template and rewrites the file on a pool thread. A "diff" field is Base64-decoded into a
		// .patch file and applied with bspatch into a temporary file, whose SHA-1 must equal the
		// response's template-tag. Returns false after any failed step.
		long diffStartTime = System.currentTimeMillis();
		boolean isSuccess = true;
		// A failed createNewFile reports differror 5 and skips both the template and diff steps.
		if (!maskFile.exists()) {
			try {
				isSuccess &= maskFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				QzoneBrowserApi.reportToMM("wnshtml.differror", 5, 0L, "", false);
				isSuccess = false;
			}
		}
		// A reply with a template and no diff is taken without a hash check, and its template-tag
		// is stored as given.
		if ((isSuccess) && (jsonObject.has("template"))) {
			String template = jsonObject.optString("template", "");
			final byte[] templateBytes = template.getBytes();
			if (templateContent == null) {
				templateContent = new TemplateContent();
			}
			templateContent.contentBytes = templateBytes;
			templateContent.sha1 = jsonObject.optString("template-tag");
			PriorityThreadPool.getDefault().submit(
					new ThreadPool.Job<Object>() {
						public Object run(ThreadPool.JobContext jc) {
							FileOutputStream fileOutputStream = null;
							try {
								fileOutputStream = new FileOutputStream(maskFile);
								if (templateBytes != null)
									fileOutputStream.write(templateBytes);
							} catch (Exception e) {
								e.printStackTrace();
								QzoneBrowserApi.reportToMM("wnshtml.differror", 2, 0L, "", false);
							} finally {
								safeClose(fileOutputStream);
							}
							return null;
						}
					});
		}

		// The diff is applied to the template file on disk, not to templateContent's bytes.
		if ((isSuccess) && (jsonObject.has("diff"))) {
			String diff = jsonObject.optString("diff", "");
			if (!TextUtils.isEmpty(diff)) {
				// Temporary names come from the template file's name plus ".patch" and "new.txt"
				// in the same directory.
				File diffFile = new File(this.cacheDir + maskFile.getName()
						+ ".patch");
				if (!diffFile.exists()) {
					try {
						isSuccess &= diffFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						QzoneBrowserApi.reportToMM("wnshtml.differror", 4, 0L, "", false);
						isSuccess = false;
					}
				}
				if (isSuccess) {
					byte[] diffBytes = diff.getBytes();
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(diffFile);
						// A decode or write error reports differror 8 and stops before patching.
						byte[] temp = Base64Util.decode(diffBytes, 0);
						if (temp != null)
							fileOutputStream.write(temp);
					} catch (Exception e) {
						QzoneBrowserApi.reportToMM("wnshtml.differror", 8, 0L, "", false);
						isSuccess = false;
					} finally {
						safeClose(fileOutputStream);
					}
				}
				// newFile stays null unless the earlier steps succeeded, and the patch below runs
				// only then.
				File newFile = null;
				if (isSuccess) {
					newFile = new File(this.cacheDir + maskFile.getName() + "new.txt");
					if (!newFile.exists()) {
						try {
							isSuccess = newFile.createNewFile() & isSuccess;
						} catch (IOException e) {
							e.printStackTrace();
							QzoneBrowserApi.reportToMM("wnshtml.differror", 5, 0L, "", false);
							isSuccess = false;
						}
					}
				}
				QZLog.d("BrowserModule", "wns diff start");
				if (isSuccess) {
					try {
						// bspatch reads the old template file and the patch and writes the new
						// file; a false result is logged, and the file is still read and hashed
						// below.
						isSuccess = BspatchUtil.patch(
								maskFile.getAbsolutePath(), diffFile.getAbsolutePath(),
								newFile.getAbsolutePath());
						if (!isSuccess) {
							QZLog.e("BrowserModule",
									"BspatchUtil.patch return false, patch diff fail");
						}

						FileInputStream fileInputStream = null;
						try {
							if (templateContent == null) {
								templateContent = new TemplateContent();
							}
							fileInputStream = new FileInputStream(newFile);
							templateContent.contentBytes = new byte[fileInputStream
									.available()];
							fileInputStream.read(templateContent.contentBytes);
							String strTag = SHA1Util.sha1Hex(templateContent.contentBytes);
							// A hash mismatch empties templateContent, so replaceDataFromMask
							// gives "" and the caller loads over HTTP.
							if (strTag.equals(jsonObject.optString("template-tag"))) {
								templateContent.sha1 = strTag;
							} else {
								isSuccess = false;
								templateContent.contentBytes = null;
								templateContent.sha1 = "";
								isSuccess = false;
							}
						} catch (Exception e) {
							// A read error is only logged, and isSuccess keeps the patch result.
							QZLog.e("BrowserModule", "get wns html file error:" + e);
						} finally {
							safeClose(fileInputStream);
						}
					} catch (Exception e) {
						QZLog.d("BrowserModule", "wns diff failed:" + e);
						isSuccess = false;
					}
					// On success the patched file replaces the template file, so the next
					// request's template_tag check reads the new bytes.
					if (isSuccess) {
						if (newFile.exists()) {
							maskFile.delete();
							diffFile.delete();
							newFile.renameTo(maskFile.getAbsoluteFile());
						}
					} else {
						QZLog.d("BrowserModule", "wns diff failed!");
					}
					if (!isSuccess) {
						QzoneBrowserApi.reportToMM("wnshtml.differror", 0, 0L, "",
								false);
					}

					QzoneBrowserApi.reportToMM("wnshtml.difftime", isSuccess ? 0
							: 1, System.currentTimeMillis() - diffStartTime, "",
							false);
				}
			}

			// The temporary files are deleted on a pool thread whenever the reply has a "diff"
			// key, even an empty one.
			PriorityThreadPool.getDefault().submit(
					new ThreadPool.Job<Object>() {
						public Object run(ThreadPool.JobContext jc) {
							File newFile = new File(BrowserModule.this.cacheDir
									+ maskFile.getName() + "new.txt");
							if (newFile.exists()) {
								newFile.delete();
							}
							File diffFile = new File(BrowserModule.this.cacheDir
									+ maskFile.getName() + ".patch");
							if (diffFile.exists()) {
								diffFile.delete();
							}
							return null;
						}
					});
		}
		return isSuccess;
	}

	/**
	 * A null stream is ignored and an IOException from close is swallowed, so finally blocks
	 * cannot throw from here.
	 */
	private static void safeClose(Closeable c) {
		if (c != null)
			try {
				c.close();
			} catch (IOException ignored) {
			}
	}

	private void hideLoading(final LinearLayout linearLayout) {
		new BaseHandler(Looper.getMainLooper()).post(new Runnable() {
			// Posting makes the method callable from any thread; the view is read and changed only
			// on the main thread.
			public void run() {
				// The fade is attached, then the
				// view is hidden at once.
				if ((linearLayout != null) && (linearLayout.getVisibility() == View.VISIBLE)) {
					QZLog.i("linearLayout", "come here");
					AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);

					alphaAnimation.setDuration(800L);
					linearLayout.setAnimation(alphaAnimation);
					linearLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/** The name of a page's WNS cache file: a digest of authority and path, and of the query too with "_proxyByURL=true". */
	private static String wnsCacheName(Uri uri) {
		// storeWnsData, storeWnsDiffData, clearWnsData and the request builder repeat this rule
		// inline, so a change here must be made there too or the reader and writer will name
		// different files.
		String state = uri.getAuthority() + uri.getPath();
		return StringUtils.a("true".equals(uri.getQueryParameter("_proxyByURL")) ? state + uri.getQuery() : state);
	}

	/**
	 * Writes the whole body to the page file, replacing old contents, and stores eTag only when it
	 * is non-null; the diffTag preference is not touched. The next request keeps the file only if
	 * that eTag equals the SHA-1 hex of the written bytes.
	 */
	private void storeWnsData(HttpResponsePackage mHttpPackage, String eTag, Uri uri) {
		File file = new File(this.cacheDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (uri != null) {
			try {
				String state = uri.getAuthority() + uri.getPath();
				String authority = uri.getQueryParameter("_proxyByURL");
				if ((TextUtils.isEmpty(authority)) || (!"true".equals(authority)))
					state = StringUtils.a(state);
				else {
					state = StringUtils.a(state + uri.getQuery());
				}

				// The file is created first; opening the FileOutputStream then truncates any
				// earlier contents.
				File fileGame = new File(this.cacheDir + state + ".txt");
				if (!fileGame.exists()) {
					fileGame.createNewFile();
				}

				FileOutputStream fileOutputStream = new FileOutputStream(this.cacheDir
						+ state + ".txt");
				fileOutputStream.write(mHttpPackage.getEntityBody().getBytes());
				fileOutputStream.close();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// With a null eTag the old preference value stays, and the next request then compares the
		// new file against it.
		if ((eTag != null) && (uri != null)) {
			SharedPreferences preferences = Qzone.getContext()
					.getSharedPreferences("eTag", 0);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("eTag_" + uri.getAuthority() + uri.getPath(), eTag);
			editor.commit();
		}
	}

	/**
	 * Deletes the page and template files for the uri; the eTag and diffTag preferences are reset
	 * only when a context is given.
	 */
	private void clearWnsData(Uri uri, Context context) {
		if (uri != null) {
			String state = uri.getAuthority() + uri.getPath();
			String authority = "";
			if (uri != null) {
				authority = uri.getQueryParameter("_proxyByURL");
			}
			if ((TextUtils.isEmpty(authority)) || (!"true".equals(authority)))
				state = StringUtils.a(state);
			else {
				state = StringUtils.a(state + uri.getQuery());
			}
			File file = new File(this.cacheDir + state + ".txt");
			if (file.exists()) {
				file.delete();
			}
			File template = new File(this.cacheDir + state + "_t.txt");
			if (template.exists()) {
				template.delete();
			}
			// A null context, as passed by the getWNSDataForRemote Handler path, leaves both tags
			// in place.
			if (context != null) {
				SharedPreferences preferences = context.getSharedPreferences(
						"eTag", 0);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("eTag_" + uri.getAuthority() + uri.getPath(), "");
				editor
						.putString("diffTag_" + uri.getAuthority() + uri.getPath(), "");
				editor.commit();
			}
		}
	}

	/**
	 * Posts the load to the main thread and then hides the loading view; a null WebView skips the
	 * load but the view is still hidden.
	 */
	private void loadData(final String finalEntityBody, final String baseUrl,
			final WebView mWebView, final LinearLayout linearLayout,
			final String url) {
		new BaseHandler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mWebView != null) {
					QZLog.i("BrowserModule", "wns get data and ready to load"
							+ "DataWithBaseURL");
					try {
						// url is both the base and history url, so relative links resolve against
						// the full request url, query included.
						mWebView.loadDataWithBaseURL(url, finalEntityBody,
								"text/html", "utf-8", url);
					} catch (Exception e) {
						QZLog.e("BrowserModule",
								"loadDataWithBaseURL error:" + e.getMessage(), e);
					}
				}
			}
		});
		// Both runnables go to the main looper in this order, so the hide runs after the load
		// call.
		hideLoading(linearLayout);
	}

	/**
	 * A null WebView or an empty url does nothing; the load runs on the main thread and its
	 * exceptions are only logged.
	 */
	private void loadCommonHttpUrl(WebView webView, final String url) {
		if ((webView == null) || (url == null) || (url.length() == 0))
			return;
		final WebView finalWebView = webView;
		new BaseHandler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					finalWebView.loadUrl(url);
				} catch (Exception e) {
					QZLog.e("BrowserModule", "loadCommonHttpUrl error.", e);
				}
			}
		});
	}

	private String getDeviceInfo() {
		String info = "tbsversion=" + QbSdk.getTbsVersion(Qzone.getContext());
		return Uri.encode(Envi.app().devInfo() + "&" + info);
	}

	/**
	 * Outside the current day window the sample is recomputed; with uin 0 no window is set, so
	 * every call samples again and returns the old flag, false at first.
	 */
	private static boolean isNeedSpeedReport() {
		long now = System.currentTimeMillis();

		if (!isTodayTime(now))
			userSample();
		return isSpeedSampled;
	}

	/**
	 * Passes when the host ends with any suffix in the setting. With the default list the suffixes
	 * start with a dot, so only subdomains match: "m.qzone.qq.com" passes, while "qq.com" matches
	 * neither ".qq.com" nor ".qzone.qq.com".
	 */
	private static boolean isValidReportUrl(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		String list = QzoneApi.getStringConfig("QZoneSetting",
				"WebviewSpeedAllowHostsList", ".qzone.qq.com,.qq.com");
		if (TextUtils.isEmpty(list)) {
			return false;
		}
		String[] strArray = null;
		boolean abort = false;
		try {
			strArray = list.split(",");
		} catch (PatternSyntaxException e) {
			abort = true;
		}
		if ((abort) || (strArray == null)) {
			return false;
		}
		// An empty entry, e.g. from "a,,b", is kept by split and would match every host.
		for (String suffix : strArray) {
			if (str.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same daily sampling as isNeedSpeedReport, read from the error flag.
	 */
	private static boolean isNeedErrorReport() {
		long now = System.currentTimeMillis();

		if (!isTodayTime(now))
			userSample();
		return isErrorSampled;
	}

	/**
	 * The window is half-open: a time equal to sampleValidEndTime counts as the next day.
	 */
	private static boolean isTodayTime(long date) {
		if ((sampleValidStartTime == 0L) || (sampleValidEndTime == 0L))
			return false;

		return (date >= sampleValidStartTime) && (date < sampleValidEndTime);
	}

	/**
	 * Picks this user for reports on days where dayCount % rate equals uin % rate. Example: rate
	 * 10, day 19000, uin 12345 gives 0 versus 5, so not picked today; each user is picked one day
	 * in ten. A rate of 1 picks every user every day, and 0 picks none.
	 */
	private static void userSample() {
		reportSpeedSampleRate = QzoneConfig.getInstance().getConfig(
				"QZoneSetting", "WebviewSpeedSampleRate", 10);
		reportErrorSampleRate = QzoneConfig.getInstance().getConfig(
				"QZoneSetting", "WebviewErrorSampleRate", 1);

		int mDay = getDaysSince1970();
		long uin = QzoneApi.getUin();
		// With no uin the flags and window stay as they were.
		if (uin != 0L) {
			if (reportErrorSampleRate == 0) {
				isErrorSampled = false;
			} else {
				// The int remainder is compared with a long remainder; for a negative uin the two
				// signs can differ, and then the user is never picked.
				int errRemainder = mDay % reportErrorSampleRate;
				isErrorSampled = (errRemainder == uin % reportErrorSampleRate);
				QZLog.i("BrowserModule", "error choose： " + errRemainder);
			}
			if (reportSpeedSampleRate == 0) {
				isSpeedSampled = false;
			} else {
				int speedRemainder = mDay % reportSpeedSampleRate;
				isSpeedSampled = (speedRemainder == uin % reportSpeedSampleRate);
				QZLog.i("BrowserModule", "speed choose： " + speedRemainder);
			}
			// Hour 24 rolls over to the next midnight because Calendar is lenient by default, so
			// the window covers today in GMT+8.
			sampleValidStartTime = getBeijingTimeInMillis(0, 0, 0);
			sampleValidEndTime = getBeijingTimeInMillis(24, 0, 0);
		}
	}

	/**
	 * Days are counted from midnight 1 Jan 1970 in GMT+8, so the count changes at GMT+8 midnight,
	 * the same edge as the sampling window.
	 */
	private static int getDaysSince1970() {
		long base = getBeijingTimeInMillis(1970, 0, 1, 0, 0, 0);
		long now = System.currentTimeMillis();
		return (int) ((now - base) / 1000L / 60L / 60L / 24L);
	}

	private static long getBeijingTimeInMillis(int hour, int minute, int sec) {
		return getBeijingTimeInMillis(0, 0, 0, hour, minute, sec);
	}

	/**
	 * Works in GMT+8. The date fields are set only when year, month or day is nonzero, so
	 * (0,0,0,h,m,s) gives today at h:m:s; month is zero-based, as Calendar expects.
	 */
	private static long getBeijingTimeInMillis(int year, int month, int day,
			int hour, int minute, int sec) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		// A real date with all three values zero cannot be asked for, since zero means keep today.
		if ((year != 0) || (month != 0) || (day != 0)) {
			calendar.set(1, year);
			calendar.set(2, month);
			calendar.set(5, day);
		}
		calendar.set(11, hour);
		calendar.set(12, minute);
		calendar.set(13, sec);
		calendar.set(14, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * Both are set once in the constructor and returned by the getters below.
	 */
	IBrowserUI iBrowserUI;
	IBrowserService iBrowserService;

	public IBrowserUI getUiInterface() {
		return this.iBrowserUI;
	}

	public IBrowserService getServiceInterface() {
		return this.iBrowserService;
	}

	/**
	 * Each call builds a new client from these options and overwrites mHttpClient; the time to
	 * live uses the 120 literal together with TIME_TO_LIVE_UNIT.
	 */
	private HttpClient obtainHttpClient() {
		HttpUtils.ClientOptions options = new HttpUtils.ClientOptions();
		options.multiConnection = true;
		options.maxConnection = MAX_CONNECTION;
		options.maxConnectionPerRoute = MAX_CONNECTION_PER_ROUTE;
		options.timeToLive = 120L;
		options.timeToLiveUnit = TIME_TO_LIVE_UNIT;
		this.mHttpClient = HttpUtils.createHttpClient(options);
		return this.mHttpClient;
	}

	/**
	 * Appends two script tags after the body. Example: body "<b>", localTime "", netTime "5" gives
	 * "<b><script> var _WebSoLocalTime=null;</script><script> var _WebSoNetTime=5;</script>". An
	 * empty body comes back empty, and an error while appending returns "".
	 */
	public static String addTagInfo(String entityBody, String localTime,
			String netTime) {
		StringBuilder builder = new StringBuilder(entityBody);

		// Only the appends are inside the try; the body text is copied into the builder first.
		if (!TextUtils.isEmpty(entityBody))
			try {
				builder.append("<script> var _WebSoLocalTime="
						+ (TextUtils.isEmpty(localTime) ? "null" : localTime)
						+ ";</script>");
				builder.append("<script> var _WebSoNetTime="
						+ (TextUtils.isEmpty(netTime) ? "null" : netTime)
						+ ";</script>");
				QZLog.i("BrowserModule", "add _WebSoLocalTime=" + localTime
						+ ", add _WebSoNetTime=" + netTime);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return "";
			}

		return builder.toString();
	}

	/**
	 * The net time is null, so the page gets _WebSoNetTime=null.
	 */
	public static String addLocalTime(String localTime, String entityBody) {
		return addTagInfo(entityBody, localTime, null);
	}

	/**
	 * The net time is the current time when this is called, after the reply arrived, while
	 * localTime was taken when the request was built.
	 */
	public static String addNetTime(String localTime, String entityBody) {
		return addTagInfo(entityBody, localTime, String.valueOf(System
				.currentTimeMillis()));
	}

	/**
	 * Mutable holder shared between request building and the callback. contentBytes and sha1
	 * describe a template or a cached page, and hasLoaded is set only when the caller gave local
	 * page bytes.
	 */
	private class TemplateContent {
		public String sha1;
		public byte[] contentBytes;
		public boolean hasLoaded = false;

		private TemplateContent() {
		}
	}
}
