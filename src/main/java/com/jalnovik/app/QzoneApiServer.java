/*
 * Exposes the IQzoneApi binder interface as one process-wide object that hands each call to a
 * local service singleton (login, friends, VIP, splash, upgrade, app download, config, reporting)
 * and returns its answer. It keeps no instance state; every value is read from those singletons
 * when the call arrives. The asynchronous calls (friend request, signature refresh, open-platform
 * auth, WNS transfer) take a caller-supplied callback. Each one starts the request and, in its
 * completion handler, turns the result into calls on that callback. Exceptions thrown by the
 * callback are caught there, so a caller that has gone away cannot break the handler.
 */
package com.jalnovik.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.syteria.proxy.vipcomponent.VipComponentProxy;
import com.jalnovik.app.internal.IAccountInfo;
import com.jalnovik.app.internal.IQzoneApi;
import com.jalnovik.app.internal.IRequestArgs;
import com.jalnovik.app.internal.IResponseArgs;
import com.jalnovik.app.internal.ITransferCallback;
import com.jalnovik.app.internal.LocalImageInfo;
import com.jalnovik.app.internal.NetworkImageInfo;
import com.jalnovik.app.internal.PoiInfo;
import com.jalnovik.app.internal.Ticket;
import com.jalnovik.app.internal.User;
import com.jalnovik.component.appdownload.AppDownloadService;
import com.jalnovik.component.appdownload.GetDownloadTaskStateListener;
import com.jalnovik.component.appdownload.IAppDownloadListenner;
import com.jalnovik.component.appdownload.IRefreshTicketsCallback;
import com.jalnovik.component.business.global.QZoneBusinessService;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.MMSystemReporter;
import com.jalnovik.component.wns.WnsClientInn;
import com.jalnovik.component.wns.account.QzoneUser;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.proxy.browser.IQzoneServiceCallback;
import com.jalnovik.proxy.browser.QzoneServiceResult;
import com.jalnovik.proxy.friends.FriendsProxy;
import com.jalnovik.proxy.splash.SplashProxy;
import com.jalnovik.proxy.upgrade.UpgradeProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.network.statistics.SpeedStatistics;
import com.tencent.component.plugin.PluginManager;
import com.tencent.component.thread.SmartThreadPool;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.Singleton;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

import java.util.List;
import java.util.Map;

/**
 * Calls arrive through the IQzoneApi.Stub binder interface, so they may run on binder threads
 * rather than the main thread. Nothing here synchronizes, so concurrent calls rely on the services
 * they reach to handle being used at the same time.
 */
final class QzoneApiServer extends IQzoneApi.Stub {
	/**
	 * Builds the single server lazily on the first get call. The Void parameter carries nothing,
	 * which is why getInstance passes null.
	 */
	private static final Singleton<QzoneApiServer, Void> instance = new Singleton<QzoneApiServer, Void>() {
		@Override
		protected QzoneApiServer create(Void param) {
			return new QzoneApiServer();
		}
	};

	/**
	 * Private so the only instance is the one built by the singleton holder.
	 */
	private QzoneApiServer() {
	}

	public static QzoneApiServer getInstance() {
		return instance.get(null);
	}

	@Override
	public int getCount() {
		return RuntimeStatus.getActivityCount();
	}

	@Override
	public void registerCallback(long uin, IQzoneServiceCallback callback)
			throws RemoteException {
		// Asks the friends service for the list for uin. When that succeeds with type 0, a
		// searchFriends for the same uin is started with zero and null arguments before the caller
		// is answered.
		FriendsProxy.instance.getServiceInterface().requestFriends(uin,
				new QZoneServiceCallback() {
					@Override
					public void onResult(QZoneResult result) {
						try {
							if ((result.isSucceed())
									&& (result.getInt("type", -1) == 0)) {
								FriendsProxy.instance.getServiceInterface()
										.searchFriends(uin, 0, 0, null, null, null);
							}

							// Replaces the result's data with a Bundle that holds only type and
							// question. Type is -1 when the result has none, so the remote side
							// never sees the other fields.
							Bundle tmpBundle = new Bundle();
							tmpBundle.putInt("type",
									result.getInt("type", -1));
							tmpBundle.putString("question",
									result.getString("question"));
							result.setData(tmpBundle);
							// A RemoteException from the remote callback is swallowed, so if the
							// caller died the result is dropped without notice.
							callback.onResult(new QzoneServiceResult(result));
						} catch (RemoteException e) {
						}
					}
				});
	}

	@Override
	public void submitRequest(long taskId, int imageSize, int iconWidth, String imagePath,
			String customkey, IQzoneServiceCallback iqzoneservicecallback)
			throws RemoteException {
	}

	@Override
	public void updateCounter(String imgUrl, int width, int height) throws RemoteException {
	}

	@Override
	public void setTimestamp(int begin, long current) throws RemoteException {
		// Forwards begin and current unchanged to the comm service's reportProgress.
		QZoneBusinessService.getInstance().getCommService()
				.reportProgress(begin, current);
	}

	@Override
	public void setPreference(String url, String content) throws RemoteException {
		// Forwards url and content unchanged to the comm service's reportContent.
		QZoneBusinessService.getInstance().getCommService()
				.reportContent(url, content);
	}

	@Override
	public void refreshTickets(String account, IRefreshTicketsCallback cb)
			throws RemoteException {
		// Only the current login user is consulted here; unlike refreshTicket there is no fallback
		// to the last login user.
		QzoneUser loginUser = LoginManager.getInstance()
				.getCurrentLoginUser();

		// With no user, a callback gets failure with uin -1, no account and no ticket. Without a
		// callback the next check only logs.
		if ((loginUser == null) && (cb != null)) {
			cb.onFinished(false, "用户未登录", null, -1L, null, false);
			return;
		}

		if (loginUser == null) {
			QZLog.e("QzoneApiServer", "loginUser is null and callback is null");
			return;
		}

		// Captured before the async refresh so the handler can report this user when the auth
		// result has no name account.
		final long loginUin = loginUser.getUin();
		final String loginAccount = loginUser.getAccount();

		LoginManager.getInstance().refreshUserSigInfo(
				new RemoteCallback.AuthCallback() {
					@Override
					public void onAuthFinished(RemoteData.AuthArgs args,
							RemoteData.AuthResult result) {
						try {
							// Code 0 is success. The ticket is wrapped, and the callback gets the
							// result's name account and uin, or the captured account and uin when
							// the name account is null. If there is no callback, success is only
							// dropped.
							if (result.getResultCode() == 0) {
								String uinString = args.getNameAccount();
								if (cb != null) {
									Ticket sigKey = new Ticket(result
											.getTicket());
									if (uinString != null) {
										cb.onFinished(true,
												"",
												uinString,
												result.getAccountInfo().getUin(),
												sigKey, false);
									} else {
										cb.onFinished(true, "", loginAccount,
												loginUin, sigKey, false);
									}

									QZLog.d(
											"QzoneApiServer",
											"onSigRefreshed,uin:" + loginUin);
									return;
								}

								return;
							}
							// Code 1 is the only outcome that passes true as the last onFinished
							// argument; the log text ties it to going to the login screen.
							if (result.getResultCode() == 1) {
								QZLog.d("QzoneApiServer",
										"refresh return err 1, go to login activity");
								if (cb != null) {
									cb.onFinished(false,
											result.getErrorMessage(), null,
											-1L, null, true);
								}
								return;
							}
							// Every other code reports failure with the result's error message,
							// uin -1 and the last flag false.
							QZLog.d("QzoneApiServer", "refresh key failed!");
							if (cb != null) {
								cb.onFinished(false,
										result.getErrorMessage(), null, -1L,
										null, false);
							}
						} catch (Throwable e) {
							// Catching Throwable keeps any exception, including one from the
							// remote callback or from reading the result, inside the auth handler,
							// where it is only logged.
							LogUtil.e("QzoneApiServer",
									"remote exception:" + e.getMessage());
						}
					}
				});
	}

	@Override
	public void refreshTicket(String account, long appId, IRefreshTicketsCallback cb)
			throws RemoteException {
		// Follows the refreshTickets flow, but a user found only as the last login user is still
		// accepted, and the ticket comes from authOpenPlatform for appId instead of a signature
		// refresh.
		QzoneUser loginUser = LoginManager.getInstance()
				.getCurrentLoginUser();
		// fall back to the last logged-in user when nobody is logged in right now
		if (loginUser == null) {
			loginUser = LoginManager.getInstance().getLastLoginUser();
		}

		// The failure goes through the callback when one is given; otherwise it is only logged.
		if (loginUser == null) {
			if (cb != null) {
				cb.onFinished(false, "用户未登录", null, -1L, null, false);
			} else {
				LogUtil.e("QzoneApiServer", "login user is null, callback is null");
			}
			return;
		}

		final long loginUin = loginUser.getUin();
		final String loginAccount = loginUser.getAccount();

		// Requests auth for the captured login account and appId. The handler maps code 0 to
		// success, 1 to failure with the last flag true, and anything else to plain failure.
		WnsClientInn.getInstance().getWnsClient().authOpenPlatform(loginAccount, appId,
				new RemoteCallback.AuthCallback() {
					@Override
					public void onAuthFinished(RemoteData.AuthArgs args,
							RemoteData.AuthResult result) {
						try {
							if (result.getResultCode() == 0) {
								// As in refreshTickets, the result's name account and uin take
								// precedence, and the captured account and uin are used only when
								// the name account is null.
								String uinString = args.getNameAccount();
								if (cb != null) {
									Ticket sigKey = new Ticket(result
											.getTicket());
									if (uinString != null) {
										cb.onFinished(true,
												"",
												uinString,
												result.getAccountInfo().getUin(),
												sigKey, false);
									} else {
										cb.onFinished(true, "", loginAccount,
												loginUin, sigKey, false);
									}

									QZLog.d(
											"QzoneApiServer",
											"authOpenPlatform,uin:" + loginUin);
									return;
								}

								return;
							}
							if (result.getResultCode() == 1) {
								QZLog.d("QzoneApiServer",
										"authOpenPlatform refresh return err 1, go to login activity");
								if (cb != null) {
									cb.onFinished(false,
											result.getErrorMessage(), null,
											-1L, null, true);
								}
								return;
							}
							QZLog.d("QzoneApiServer", "authOpenPlatform refresh key failed!");
							if (cb != null) {
								cb.onFinished(false,
										result.getErrorMessage(), null, -1L,
										null, false);
							}
						} catch (Throwable e) {
							LogUtil.e("QzoneApiServer",
									"authOpenPlatform remote exception:" + e.getMessage());
						}
					}
				});
	}

	@Override
	public void publishNetworkPhotos(String account, String wapUrl,
			List<NetworkImageInfo> imageInfoList, String mood, int exposure,
			List<User> users, String geoLbstype, long geowording,
			PoiInfo poiInfo, int broadcast, long format,
			String animationIndexDesc, int animationIndex, String via)
			throws RemoteException {
	}

	@Override
	public void publishPhotos(String byUin, String exposure, List<LocalImageInfo> photos,
			int anonymity, PoiInfo poiInfo, boolean src, boolean isJumpQZone,
			String jumpWapUrl, int picPaster, List<User> users,
			String topicId, long subuino, PoiInfo userGeo, int userImage,
			long userImageWording, String via, int photoBatchNumber,
			String photoSort, Map extraSendPhotoReportData)
			throws RemoteException {
	}

	@Override
	public void flush() throws RemoteException {
		// Posts event code 1 to the source named Visitor; whatever that means is decided by the
		// listeners registered for that source.
		EventCenter.getInstance().post(new EventSource("Visitor"), 1);
	}

	@Override
	public void cancelRequest(String cmd) throws RemoteException {
	}

	@Override
	public void openPage(String event) throws RemoteException {
	}

	@Override
	public void pauseTask(String message) throws RemoteException {
	}

	@Override
	public int getStatusCode() throws RemoteException {
		// Returns the VIP status straight from the VIP component service.
		return VipComponentProxy.instance.getServiceInterface().getVipStatus();
	}

	@Override
	public void start() throws RemoteException {
		// Defers the work by 1500 ms on the shared named background handler thread, so this binder
		// call returns before any of it runs.
		HandlerThreadFactory.getHandlerThread("Qzone_BackGround_HandlerThread")
				.postDelay(new Runnable() {
					@Override
					public void run() {
						// Runs first in the delayed task: it requests the friend list for the uin
						// current at run time, not at call time, and only then is event 5 posted
						// to the user service source.
						FriendsProxy.instance.getServiceInterface().requestFriendsWithFlags(
								LoginManager.getInstance().getUin(),
								null, false, true);
						EventCenter.getInstance()

						.post(new EventSource(
								EventConstant.UserService.userServiceClassName),
								5, null);
					}
				}, 1500L);
	}

	@Override
	public void stop() throws RemoteException {
		SplashProxy.impl.getServiceInterface().onActivityStart();
	}

	@Override
	public void pause() throws RemoteException {
		SplashProxy.impl.getServiceInterface().onActivityStop();
	}

	@Override
	public void resume() throws RemoteException {
		SplashProxy.impl.getServiceInterface().onActivityResume();
	}

	@Override
	public void setDimensions(int queryType, int lastCheck) throws RemoteException {
		// Passes both values on to the upgrade service's notifyUpgradeStatus.
		UpgradeProxy.instance.getServiceInterface().notifyUpgradeStatus(queryType, lastCheck);
	}

	@Override
	public void clearRange(int queryType, int lastCheck) throws RemoteException {
		// Passes both values on to the upgrade service's notifyUpgradeState.
		UpgradeProxy.instance.getServiceInterface().notifyUpgradeState(queryType, lastCheck);
	}

	@Override
	public List<String> getAllKeys() throws RemoteException {
		return FriendsProxy.instance.getServiceInterface().getFriendNames();
	}

	@Override
	public int getLevel() throws RemoteException {
		return VipComponentProxy.instance.getServiceInterface().getVipLevel();
	}

	@Override
	public String getNickname() throws RemoteException {
		// The result is the current sid, or, when that is null or empty, the sid taken from the
		// last user signature.
		String sid = LoginManager.getInstance().getSid();
		if (TextUtils.isEmpty(sid)) {
			sid = LoginManager.getInstance().getLastUserSig().getSid();
		}
		return sid;
	}

	@Override
	public String getAvatarUrl() throws RemoteException {
		return "";
	}

	@Override
	public String getLoginUrl() throws RemoteException {
		// Returns the login skey from LoginManager.
		return LoginManager.getInstance().getSkey();
	}

	@Override
	public Ticket getTicket(String param) throws RemoteException {
		return LoginManager.getInstance().getTicketWithAccount(param);
	}

	@Override
	public long getServerTime() throws RemoteException {
		// Returns the login uin from LoginManager.
		return LoginManager.getInstance().getUin();
	}

	@Override
	public String getChannelId() throws RemoteException {
		// Starts empty so that an exception from getAccount yields an empty string after a
		// warning, not a failed binder call.
		String account = "";
		try {
			account = LoginManager.getInstance().getAccount();
		} catch (Exception e) {
			QZLog.w("QzoneApiServer", "", e);
		}
		return account;
	}

	@Override
	public String getSessionId() throws RemoteException {
		// Returns the login nickname from LoginManager.
		return LoginManager.getInstance().getNickName();
	}

	@Override
	public IAccountInfo getAccountInfo2() throws RemoteException {
		// The defaults remain for any field not reached when a read throws. For example, if
		// getCurrentLoginUser() returns null, uin is already set, the account read throws, and
		// both account and nickName stay empty in the returned IAccountInfo.
		String nickName = "";
		String account = "";
		long uin = 0L;
		try {
			uin = LoginManager.getInstance().getUin();
			account = LoginManager.getInstance().getCurrentLoginUser()
					.getAccount();
			nickName = LoginManager.getInstance().getNickName();
		} catch (Exception e) {
			QZLog.w("QzoneApiServer", "qzoneApi.getAccountInfo exception", e);
		}
		return new IAccountInfo(account, uin, nickName);
	}

	@Override
	public String getCookie() throws RemoteException {
		// Returns the product name held by ReportProductVersionHook.
		return ReportProductVersionHook.getProductName();
	}

	@Override
	public void downloadApp(String appId, String scheme, String versionCode,
			String fallBackUrl, String packageName,
			IAppDownloadListenner callback) throws RemoteException {
		// Hands every argument to AppDownloadService, which reports progress through the given
		// listener.
		AppDownloadService.getInstance().startDownload(appId, scheme,
				versionCode, fallBackUrl, packageName, callback);
	}

	@Override
	public void cancelDownload(String appId) throws RemoteException {
		// In AppDownloadService terms, cancelDownload pauses the task for appId, while removeTask
		// below cancels it.
		AppDownloadService.getInstance().pauseDownload(appId);
	}

	@Override
	public void removeTask(String appId) throws RemoteException {
		AppDownloadService.getInstance().cancelDownload(appId);
	}

	@Override
	public void registerTaskListener(String appId, GetDownloadTaskStateListener callback)
			throws RemoteException {
		// The task state for appId is delivered asynchronously through the given listener, not
		// returned.
		AppDownloadService.getInstance().getDownloadTaskState(appId, callback);
	}

	@Override
	public void unregisterDownloadListener(IAppDownloadListenner listener, String appId)
			throws RemoteException {
		AppDownloadService.getInstance().registerListener(listener, appId);
	}

	@Override
	public void registerDownloadListener(IAppDownloadListenner listener, String appId)
			throws RemoteException {
		AppDownloadService.getInstance().unregisterListener(listener, appId);
	}

	@Override
	public String getString(String mainKey, String secondKey, String defaultValue)
			throws RemoteException {
		// Each config getter passes mainKey, secondKey and defaultValue through to QzoneConfig and
		// returns its value of the matching type.
		return QzoneConfig.getInstance().getConfig(mainKey, secondKey, defaultValue);
	}

	@Override
	public int getInt(String mainKey, String secondKey, int defaultValue)
			throws RemoteException {
		return QzoneConfig.getInstance().getConfig(mainKey, secondKey, defaultValue);
	}

	@Override
	public long getLong(String mainKey, String secondKey, long defaultValue)
			throws RemoteException {
		return QzoneConfig.getInstance().getConfigLong(mainKey, secondKey, defaultValue);
	}

	@Override
	public double getDouble(String mainKey, String secondKey, double defaultValue)
			throws RemoteException {
		return QzoneConfig.getInstance().getConfigDouble(mainKey, secondKey, defaultValue);
	}

	@Override
	public void setNickname(String param) throws RemoteException {
	}

	@Override
	public void deleteLocalFile(String text) throws RemoteException {
		// Shows text as a toast using the application context from Qzone.
		ToastUtils.show(Qzone.getContext(), text);
	}

	@Override
	public void removeFile(String param) {
	}

	@Override
	public void cancelTask(String text) {
	}

	@Override
	public void removePackage(String key) {
	}

	@Override
	public void uploadFile(String filePath, byte[] token, String msg, int uploadNum,
			long[] dealKeys, String albumId, String appName,
			byte[] dealExtra, String appId, IQzoneServiceCallback callback)
			throws RemoteException {
	}

	@Override
	public void uploadData(String appId, int updateFlag, int flags,
			byte[] clientVersion, ITransferCallback cb) throws RemoteException {
	}

	@Override
	public void release() {
	}

	@Override
	public float getProgress() throws RemoteException {
		// Returns the average speed kept by SpeedStatistics.
		return SpeedStatistics.getInstance().getAverageSpeed();
	}

	@Override
	public void clearAll() throws RemoteException {
	}

	@Override
	public void setFlag(boolean enabled, String key) throws RemoteException {
	}

	@Override
	public void reportStat(int requestId, String requestTime, long gid, Map params)
			throws RemoteException {
	}

	@Override
	public void saveRecord(int code, String message, long time) {
	}

	@Override
	public void reportEventData(String uin, String nick, int type, int errorCode,
			int updateCount, Map extendInfo, String status, long updateTime)
			throws RemoteException {
	}

	@Override
	public void startTransfer(IRequestArgs request, ITransferCallback cb)
			throws RemoteException {
		// Copied into finals so the async callback can log the command and answer the caller after
		// this method has returned.
		final IRequestArgs requestArgs = request;
		final ITransferCallback callback = cb;
		// Carries every request field into the WNS TransferArgs: uin, data, cmd, compression,
		// retry count, flag and package id, timeout and TLV flag.
		RemoteData.TransferArgs transferArgs = new RemoteData.TransferArgs();
		transferArgs.setAccountUin(request.uin);
		transferArgs.setBusiData(request.data);
		transferArgs.setCommand(request.cmd);
		transferArgs.setNeedCompress(request.compress);
		transferArgs.setRetryCount(request.retryCount);
		transferArgs.setRetryFlag(request.retryFlag);
		transferArgs.setRetryPkgId(request.retryPkgId);
		transferArgs.setTimeout(request.timeout);
		transferArgs.setTlvFlag(request.tlv);

		// The command is logged only in debug builds.
		if (QZLog.isDebug()) {
			QZLog.i("QzoneApiServer", "sendRequest WNSREQ cmd="
					+ request.cmd);
		}

		// The transfer is asynchronous; this method returns without waiting, and the outcome
		// arrives in onTransferFinished.
		WnsClientInn.getInstance().getWnsClient()
				.transfer(transferArgs, new RemoteCallback.TransferCallback() {
					@Override
					public void onTransferFinished(
							final RemoteData.TransferArgs args,
							final RemoteData.TransferResult result) {
						// TLV results are handled right away, all others on the heavy thread pool
						if ((result != null) && (result.isTlv()))
							handleTransferResult(args, result);
						else
							SmartThreadPool
									.getHeavyThreadPool().submit(
											new Runnable() {
												@Override
												public void run() {
													handleTransferResult(
															args, result);
												}
											});
					}

					public void handleTransferResult(RemoteData.TransferArgs args,
							RemoteData.TransferResult result) {
						// wnscode 0 means the transport succeeded. The business buffer, hasNext
						// and TLV flags go back in IResponseArgs, together with the separate
						// business code, which the caller must check itself.
						int wnscode = result.getWnsCode();

						if (wnscode == 0) {
							if (QZLog.isDebug()) {
								QZLog.i("QzoneApiServer", "finish succ WNSREQ cmd="
												+ requestArgs.cmd);
							}

							try {
								// Exceptions from the remote callback are swallowed, so a dead
								// caller cannot break the thread running this handler.
								callback.onResponse(
										new IResponseArgs(result
												.getBizBuffer(), result
												.isHasNext(), result.isTlv()),
										result.getBizCode());
							} catch (Exception e) {
							}

						} else {
							// Any nonzero wnscode is turned into a message by the WNS Error table,
							// logged with the command, and sent to onError with the same code.
							String errMsg = com.tencent.wns.data.Error.getErrorMessage(wnscode);
							QZLog.e("QzoneApiServer", "WNSREQ cmd="
									+ requestArgs.cmd + ",fail msg=" + errMsg
									+ ",wnscode=" + wnscode);

							try {
								callback.onError(result.getWnsCode(), errMsg);
							} catch (Exception e) {
							}
						}
					}
				});
	}

	@Override
	public void startRequest(String cmd, String bizKey, IRequestArgs requestArg,
			ITransferCallback cb) throws RemoteException {
	}

	@Override
	public void installApp(String serviceName) {
	}

	@Override
	public void reportAccess(String reportEventId, long timeCost, String uin,
			String modelName, String errCode, String reason, String resultCode) {
		// Only logs the report fields; nothing is sent anywhere.
		QZLog.i("QzoneApiServer", "reportToMTA, reportEventId = " + reportEventId
				+ ", timecost = " + timeCost + ", uin = " + uin
				+ ", modelName = " + modelName + ", errCode = " + errCode
				+ ", reason = " + reason + ", resultCode = " + resultCode);
	}

	@Override
	public void reportDownload(String command, int resultCode, long consumeTime, String resultDetail, boolean forceDeliver) throws RemoteException {
		QZLog.i("QzoneApiServer", "report mm:" + command + " resultcode:" + resultCode + " consumetime:"
				+ consumeTime + " resultDetail:" + resultDetail + " forcedeliver:" + forceDeliver);
		// consumeTime is narrowed to int for MMSystemReporter, so values above Integer.MAX_VALUE
		// wrap. For example, 2147483648 ms becomes -2147483648.
		MMSystemReporter.report(command, resultCode, resultDetail, (int) consumeTime, forceDeliver);
	}

	@Override
	public boolean launchIntent(String packageName, Intent extrasIntent) throws RemoteException {
		// Starts the plugin named by packageName with extrasIntent through PluginManager and
		// returns its success flag.
		return PluginManager.getInstance(Qzone.getContext()).startPlugin(Qzone.getContext(), packageName, extrasIntent);
	}
}
