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

final class QzoneApiServer extends IQzoneApi.Stub {
	private static final Singleton<QzoneApiServer, Void> instance = new Singleton<QzoneApiServer, Void>() {
		@Override
		protected QzoneApiServer create(Void param) {
			return new QzoneApiServer();
		}
	};

	private QzoneApiServer() {
	}

	public static QzoneApiServer getInstance() {
		return instance.get(null);
	}

	@Override
	public int getActivityCount() {
		return RuntimeStatus.getActivityCount();
	}

	@Override
	public void requestAddFriend(long uin, IQzoneServiceCallback callback)
			throws RemoteException {
		FriendsProxy.instance.getServiceInterface().queryAddFriendSetting(uin,
				new QZoneServiceCallback() {
					@Override
					public void onResult(QZoneResult result) {
						try {
							if ((result.isSucceed())
									&& (result.getInt("type", -1) == 0)) {
								FriendsProxy.instance.getServiceInterface()
										.addFriend(uin, 0, 0, null, null, null);
							}

							Bundle tmpBundle = new Bundle();
							tmpBundle.putInt("type",
									result.getInt("type", -1));
							tmpBundle.putString("question",
									result.getString("question"));
							result.setData(tmpBundle);
							callback.onResult(new QzoneServiceResult(result));
						} catch (RemoteException localRemoteException) {
						}
					}
				});
	}

	@Override
	public void uploadImage(long taskId, int imageSize, int iconWidth, String imagePath,
			String customkey, IQzoneServiceCallback iqzoneservicecallback)
			throws RemoteException {
	}

	@Override
	public void preloadImage(String imgUrl, int width, int height) throws RemoteException {
	}

	@Override
	public void reportProgress(int begin, long current) throws RemoteException {
		QZoneBusinessService.getInstance().getCommService()
				.reportProgress(begin, current);
	}

	@Override
	public void reportContent(String url, String content) throws RemoteException {
		QZoneBusinessService.getInstance().getCommService()
				.reportContent(url, content);
	}

	@Override
	public void refreshTickets(String account, IRefreshTicketsCallback cb)
			throws RemoteException {
		QzoneUser loginUser = LoginManager.getInstance()
				.getCurrentLoginUser();

		if ((loginUser == null) && (cb != null)) {
			cb.onFinished(false, "用户未登录", null, -1L, null, false);
			return;
		}

		if (loginUser == null) {
			QZLog.e("QzoneApiServer", "loginUser is null and callback is null");
			return;
		}

		final long loginUin = loginUser.getUin();
		final String loginAccount = loginUser.getAccount();

		LoginManager.getInstance().refreshUserSigInfo(
				new RemoteCallback.AuthCallback() {
					@Override
					public void onAuthFinished(RemoteData.AuthArgs args,
							RemoteData.AuthResult result) {
						try {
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
							QZLog.d("QzoneApiServer", "refresh key failed!");
							if (cb != null) {
								cb.onFinished(false,
										result.getErrorMessage(), null, -1L,
										null, false);
							}
						} catch (Throwable e) {
							LogUtil.e("QzoneApiServer",
									"remote exception:" + e.getMessage());
						}
					}
				});
	}

	@Override
	public void authOpenPlatform(String account, long appId, IRefreshTicketsCallback cb)
			throws RemoteException {
		QzoneUser loginUser = LoginManager.getInstance()
				.getCurrentLoginUser();
		// fall back to the last logged-in user when nobody is logged in right now
		if (loginUser == null) {
			loginUser = LoginManager.getInstance().getLastLoginUser();
		}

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

		WnsClientInn.getInstance().getWnsClient().authOpenPlatform(loginAccount, appId,
				new RemoteCallback.AuthCallback() {
					@Override
					public void onAuthFinished(RemoteData.AuthArgs args,
							RemoteData.AuthResult result) {
						try {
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
	public void publishMood(String account, String wapUrl,
			List<NetworkImageInfo> imageInfoList, String mood, int exposure,
			List<User> users, String geoLbstype, long geowording,
			PoiInfo poiInfo, int broadcast, long format,
			String animationIndexDesc, int animationIndex, String via)
			throws RemoteException {
	}

	@Override
	public void uploadPhotos(String byUin, String exposure, List<LocalImageInfo> photos,
			int anonymity, PoiInfo poiInfo, boolean src, boolean isJumpQZone,
			String jumpWapUrl, int picPaster, List<User> users,
			String topicId, long subuino, PoiInfo userGeo, int userImage,
			long userImageWording, String via, int photoBatchNumber,
			String photoSort, Map extraSendPhotoReportData)
			throws RemoteException {
	}

	@Override
	public void notifyVisitorChanged() throws RemoteException {
		EventCenter.getInstance().post(new EventSource("Visitor"), 1);
	}

	@Override
	public void sendCommand(String cmd) throws RemoteException {
	}

	@Override
	public void notifyEvent(String event) throws RemoteException {
	}

	@Override
	public void notifyMessage(String message) throws RemoteException {
	}

	@Override
	public int getVipType() throws RemoteException {
		return VipComponentProxy.instance.getServiceInterface().getVipType();
	}

	@Override
	public void refreshFriendListDelayed() throws RemoteException {
		HandlerThreadFactory.getHandlerThread("Qzone_BackGround_HandlerThread")
				.postDelay(new Runnable() {
					@Override
					public void run() {
						FriendsProxy.instance.getServiceInterface().refreshFriendList(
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
	public void preloadSplash() throws RemoteException {
		SplashProxy.instance.getServiceInterface().preloadSplash();
	}

	@Override
	public void showSplash() throws RemoteException {
		SplashProxy.instance.getServiceInterface().showSplash();
	}

	@Override
	public void hideSplash() throws RemoteException {
		SplashProxy.instance.getServiceInterface().hideSplash();
	}

	@Override
	public void checkUpdate(int queryType, int lastCheck) throws RemoteException {
		UpgradeProxy.instance.getServiceInterface().checkUpdate(queryType, lastCheck);
	}

	@Override
	public void queryUpdate(int queryType, int lastCheck) throws RemoteException {
		UpgradeProxy.instance.getServiceInterface().queryUpdate(queryType, lastCheck);
	}

	@Override
	public List<String> getFriendList() throws RemoteException {
		return FriendsProxy.instance.getServiceInterface().getFriendUinList();
	}

	@Override
	public int getVipLevel() throws RemoteException {
		return VipComponentProxy.instance.getServiceInterface().getVipLevel();
	}

	@Override
	public String getSid() throws RemoteException {
		String sid = LoginManager.getInstance().getSid();
		if (TextUtils.isEmpty(sid)) {
			sid = LoginManager.getInstance().getLastUserSig().getSid();
		}
		return sid;
	}

	@Override
	public String getMSkey() throws RemoteException {
		return "";
	}

	@Override
	public String getSkey() throws RemoteException {
		return LoginManager.getInstance().getSkey();
	}

	@Override
	public Ticket getTicket(String param) throws RemoteException {
		return LoginManager.getInstance().getTicketWithAccount(param);
	}

	@Override
	public long getUin() throws RemoteException {
		return LoginManager.getInstance().getUin();
	}

	@Override
	public String getAccount() throws RemoteException {
		String account = "";
		try {
			account = LoginManager.getInstance().getAccount();
		} catch (Exception e) {
			QZLog.w("QzoneApiServer", "", e);
		}
		return account;
	}

	@Override
	public String getNickName() throws RemoteException {
		return LoginManager.getInstance().getNickName();
	}

	@Override
	public IAccountInfo getAccountInfo() throws RemoteException {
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
	public String getProductVersion() throws RemoteException {
		return ReportProductVersionHook.getProductName();
	}

	@Override
	public void startDownload(String appId, String scheme, String versionCode,
			String fallBackUrl, String packageName,
			IAppDownloadListenner callback) throws RemoteException {
		AppDownloadService.getInstance().startDownload(appId, scheme,
				versionCode, fallBackUrl, packageName, callback);
	}

	@Override
	public void pauseDownload(String appId) throws RemoteException {
		AppDownloadService.getInstance().pauseDownload(appId);
	}

	@Override
	public void cancelDownload(String appId) throws RemoteException {
		AppDownloadService.getInstance().cancelDownload(appId);
	}

	@Override
	public void getDownloadTaskState(String appId, GetDownloadTaskStateListener callback)
			throws RemoteException {
		AppDownloadService.getInstance().getDownloadTaskState(appId, callback);
	}

	@Override
	public void registerDownloadListener(IAppDownloadListenner listener, String appId)
			throws RemoteException {
		AppDownloadService.getInstance().registerListener(listener, appId);
	}

	@Override
	public void unregisterDownloadListener(IAppDownloadListenner listener, String appId)
			throws RemoteException {
		AppDownloadService.getInstance().unregisterListener(listener, appId);
	}

	@Override
	public String getConfig(String mainKey, String secondKey, String defaultValue)
			throws RemoteException {
		return QzoneConfig.getInstance().getConfig(mainKey, secondKey, defaultValue);
	}

	@Override
	public int getConfigInt(String mainKey, String secondKey, int defaultValue)
			throws RemoteException {
		return QzoneConfig.getInstance().getConfig(mainKey, secondKey, defaultValue);
	}

	@Override
	public long getConfigLong(String mainKey, String secondKey, long defaultValue)
			throws RemoteException {
		return QzoneConfig.getInstance().getConfigLong(mainKey, secondKey, defaultValue);
	}

	@Override
	public double getConfigDouble(String mainKey, String secondKey, double defaultValue)
			throws RemoteException {
		return QzoneConfig.getInstance().getConfigDouble(mainKey, secondKey, defaultValue);
	}

	@Override
	public void setExtraInfo(String param) throws RemoteException {
	}

	@Override
	public void showToast(String text) throws RemoteException {
		ToastUtils.show(Qzone.getContext(), text);
	}

	@Override
	public void saveShowedLiveInfo(String param) {
		QzoneApi.saveShowedLiveInfo(param);
	}

	@Override
	public void showNotice(String text) {
	}

	@Override
	public void removeCache(String key) {
	}

	@Override
	public void uploadFile(String filePath, byte[] token, String msg, int uploadNum,
			long[] dealKeys, String albumId, String appName,
			byte[] dealExtra, String appId, IQzoneServiceCallback callback)
			throws RemoteException {
	}

	@Override
	public void checkAppUpdate(String appId, int updateFlag, int flags,
			byte[] clientVersion, ITransferCallback cb) throws RemoteException {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public float getAverageSpeed() throws RemoteException {
		return SpeedStatistics.getInstance().getAverageSpeed();
	}

	@Override
	public void refreshState() throws RemoteException {
	}

	@Override
	public void setSwitch(boolean enabled, String key) throws RemoteException {
	}

	@Override
	public void reportWithExtras(int requestId, String requestTime, long gid, Map params)
			throws RemoteException {
	}

	@Override
	public void reportCode(int code, String message, long time) {
	}

	@Override
	public void updateUserStatus(String uin, String nick, int type, int errorCode,
			int updateCount, Map extendInfo, String status, long updateTime)
			throws RemoteException {
	}

	@Override
	public void sendRequest(IRequestArgs request, ITransferCallback cb)
			throws RemoteException {
		final IRequestArgs requestArgs = request;
		final ITransferCallback callback = cb;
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

		if (QZLog.isDebug()) {
			com.syteria.runtime.utils.QZLog.i("QzoneApiServer", "sendRequest WNSREQ cmd="
					+ request.cmd);
		}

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
						int wnscode = result.getWnsCode();

						if (wnscode == 0) {
							if (QZLog.isDebug()) {
								com.syteria.runtime.utils.QZLog.i("QzoneApiServer", "finish succ WNSREQ cmd="
												+ requestArgs.cmd);
							}

							try {
								callback.onResponse(
										new IResponseArgs(result
												.getBizBuffer(), result
												.isHasNext(), result.isTlv()),
										result.getBizCode());
							} catch (Exception localException1) {
							}

						} else {
							String errMsg = com.tencent.wns.data.Error.getErrorMessage(wnscode);
							QZLog.e("QzoneApiServer", "WNSREQ cmd="
									+ requestArgs.cmd + ",fail msg=" + errMsg
									+ ",wnscode=" + wnscode);

							try {
								callback.onError(result.getWnsCode(), errMsg);
							} catch (Exception localException2) {
							}
						}
					}
				});
	}

	@Override
	public void sendBizRequest(String cmd, String bizKey, IRequestArgs requestArg,
			ITransferCallback cb) throws RemoteException {
	}

	@Override
	public void startServiceByName(String serviceName) {
	}

	@Override
	public void reportToMTA(String reportEventId, long timeCost, String uin,
			String modelName, String errCode, String reason, String resultCode) {
		QZLog.i("QzoneApiServer", "reportToMTA, reportEventId = " + reportEventId
				+ ", timecost = " + timeCost + ", uin = " + uin
				+ ", modelName = " + modelName + ", errCode = " + errCode
				+ ", reason = " + reason + ", resultCode = " + resultCode);
	}

	@Override
	public void reportToMM(String command, int resultCode, long consumeTime, String resultDetail, boolean forceDeliver) throws RemoteException {
		QZLog.i("QzoneApiServer", "report mm:" + command + " resultcode:" + resultCode + " consumetime:"
				+ consumeTime + " resultDetail:" + resultDetail + " forcedeliver:" + forceDeliver);
		MMSystemReporter.report(command, resultCode, resultDetail, (int) consumeTime, forceDeliver);
	}

	@Override
	public boolean startPlugin(String packageName, Intent extrasIntent) throws RemoteException {
		return PluginManager.getInstance(Qzone.getContext()).startPlugin(Qzone.getContext(), packageName, extrasIntent);
	}
}
