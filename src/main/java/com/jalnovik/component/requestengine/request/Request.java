/*
 * Base type for requests run by the request engine: it carries the operation code, a response, a
 * transfer-finished listener and a weakly held main-thread callback, plus a free-form parameter
 * map. A request may belong to a RequestGroup, and wrapper lookup, wrapped state and finish() are
 * then forwarded to the outermost group. Only the operation code, network level and client key are
 * written to a Parcel, read back in the same order by the Parcel constructor.
 */
package com.jalnovik.component.requestengine.request;

import android.os.Parcel;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.callbacks.ITransFinished;
import com.jalnovik.component.requestengine.dispatcher.NetworkDispatcher;
import com.jalnovik.component.requestengine.outbox.OutboxManager;
import com.jalnovik.component.requestengine.outbox.OutboxWrapper;
import com.jalnovik.component.requestengine.outbox.RequestWrapper;
import com.jalnovik.component.requestengine.response.Response;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class Request implements android.os.Parcelable, Comparable<Request> {

	public static enum Priority {
		LOW, NORMAL, HIGH, IMMEDIATE
	};

	public int mWhat;
	
	public String mClientFakeKey;

	protected RequestGroup mGroup;

	protected Response mResponse;

	protected RequestWrapper mWrapper;

	protected ITransFinished mTransFinishListener;

	/**
	 * Held weakly so a pending request does not keep the callback alive; once it is collected,
	 * getResponseFinishedListener() returns null.
	 */
	private WeakReference<QZoneServiceCallback> mResponseMainThread;

	public NetworkDispatcher mDispatcher;

	/**
	 * Backs addParameter/getParameter; the no-argument constructor replaces this map, so every
	 * constructor path starts with an empty one.
	 */
	public HashMap<Object, Object> extraData = new HashMap<Object, Object>();
	private ClassLoader mClassLoader;

	public ClassLoader getClassLoader() {
		return mClassLoader;
	}

	public void setClassLoader(ClassLoader classLoader) {
		mClassLoader = classLoader;
	}

	/**
	 * 0 代表 无限制，1 代表 仅非手机网络
	 */
	private int mTransferNetworkLevel = 0;
	
	private static final int TRANSFER_ALL_NETWORK = 0;
	
	private static final int TRANSFER_ONLY_WIFI = 1;

	private Priority mPriority = Priority.NORMAL;

	public void setTransFinishListener(ITransFinished finishLitener) {
		mTransFinishListener = finishLitener;
	}
	
	public ITransFinished getTransFinishListener() {
		return mTransFinishListener;
	}

	public String getFailFeedbackMsg(boolean successed) {
		return successed ? "操作成功" : "操作失败";
	}

	public RequestGroup getTopRequest() {
		// A standalone request has no group and so returns null; inside a group it returns that
		// group's outermost group.
		return mGroup != null ? mGroup.getTopRequest() : null;
	}

	public RequestGroup getGroup() {
		return mGroup;
	}

	public void setGroup(RequestGroup group) {
		mGroup = group;
	}

	public Response getResponse() {
		return mResponse;
	}

	public void setResponse(Response resp) {
		mResponse = resp;
	}

	public void setOnResponseMainThread(QZoneServiceCallback callback) {
		mResponseMainThread = new WeakReference<QZoneServiceCallback>(callback);
	}

	public QZoneServiceCallback getResponseFinishedListener() {
		return mResponseMainThread != null ? mResponseMainThread.get() : null;
	}

	public int getWhat() {
		return mWhat;
	}

	public void setWhat(int what) {
		mWhat = what;
	}

	protected Request() {
		extraData = new HashMap<Object, Object>();
		mTransferNetworkLevel = 0;
		mPriority = Priority.NORMAL;
	}

	protected Request(int what, ITransFinished finishLitener, QZoneServiceCallback callback) {
		this();
		mWhat = what;
		mTransFinishListener = finishLitener;
		mResponseMainThread = new WeakReference<QZoneServiceCallback>(callback);
	}

	protected Request(Parcel parcel) {
		this();
		mWhat = parcel.readInt();
		mTransferNetworkLevel = parcel.readInt();
		mClientFakeKey = parcel.readString();
	}

	public void transferOnlyByWIFI() {
		mTransferNetworkLevel = TRANSFER_ONLY_WIFI;
	}

	public void transferByAllNetwork() {
		mTransferNetworkLevel = TRANSFER_ALL_NETWORK;
	}

	public boolean canTransferInCurrentNetwork() {
		// Level 0 passes when any network is up; otherwise, including level 0 with no network
		// reported, the result depends only on whether Wi-Fi is connected.
		if (mTransferNetworkLevel == TRANSFER_ALL_NETWORK && NetworkUtils.isNetworkAvailable(Qzone.getContext())) {
			return true;
		} else {
			return NetworkUtils.isWifiConnected(Qzone.getContext());
		}
	}

	public void transferFinished() {
		QZLog.i(RequestEngine.TAG, "request finished name:" + requestTrait());

		if (mTransFinishListener != null) {
			// The listener is called before the group is told, so it sees the request before the
			// group reacts.
			mTransFinishListener.transFinished(this);
		}

		if (getGroup() != null) {
			// Only requests that belong to a group are passed on to Network.onResponseReceived.
			com.jalnovik.component.requestengine.network.Network.onResponseReceived(this);
		}
	}

	public void notifyProgress(long transferedDataSize, long totalDataSize) {
		// Progress is stored only on an outbox wrapper, then every outbox listener is notified.
		if (mWrapper != null && mWrapper instanceof OutboxWrapper) {
			((OutboxWrapper) mWrapper).mTransferedDataSize = transferedDataSize;
			((OutboxWrapper) mWrapper).mTotalDataSize = totalDataSize;
			OutboxManager.getInstance().notifyListeners();
		}
	}

	public void setWrapper(RequestWrapper wrapper) {
		mWrapper = wrapper;
	}

	public RequestWrapper getWrapper() {
		// A child of a group uses the outermost group's wrapper, so progress and outbox state are
		// shared by the whole group.
		return (getTopRequest() != null && getTopRequest() != this) ? getTopRequest().getWrapper() : mWrapper;
	}

	public boolean isWrapped() {
		return getTopRequest() != null ? getTopRequest().isWrapped() : mWrapper != null;
	}

	public void reset() {
		mResponse = null;
	}

	public void finish() {
		if (getTopRequest() != null) {
			// For a grouped request the outermost group is removed from its own dispatcher's queue
			// instead of this child.
			getTopRequest().mDispatcher.getQueue().finishRequest(getTopRequest());
		} else {
			mDispatcher.getQueue().finishRequest(this);
		}
	}

	public int compareTo(Request request) {
		// Subtracts enum ordinals, so a higher priority yields a negative result and orders first:
		// HIGH (2) against LOW (0) gives flag 2 and a result of -2.
		int flag = mPriority.ordinal() - request.mPriority.ordinal();

		return flag == 0 ? 1 : -flag;
	}

	/*
	 * Start For Parcel
	 */

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel des, int flags) {
		// Field order here must match the Parcel constructor, and subclasses append their own
		// fields after these three.
		des.writeInt(mWhat);
		des.writeInt(mTransferNetworkLevel);
		des.writeString(mClientFakeKey);
	}

	/*
	 * End For Parcel
	 */

	public abstract boolean isPersistable();

	public abstract boolean cancel();

	public void addParameter(Object key, Object value) {
		extraData.put(key, value);
	}

	public Object getParameter(Object key) {
		return extraData.get(key);
	}

	public int getIntParameter(Object key) {
		//如果key对应的object不是Integer应该避免Crash
		int result = -1;
		try {
			// Both a missing key (null unboxing) and a non-Integer value throw here; the error is
			// logged and -1 is returned.
			result = (Integer) getParameter(key);
		} catch (Throwable t) {
			QZLog.e("Request", "parameter is null,key:" + key);
		}
		return result;
	}

	public int getFakeSize() {
		return 0;
	}

	public String requestTrait() {
		return "Raw Request";
	}

	@Override
	public String toString() {
		return "Type:" + this.getClass().getSimpleName() + " hashCode:" + hashCode() + " mWhat:" + mWhat;
	}
		

}
