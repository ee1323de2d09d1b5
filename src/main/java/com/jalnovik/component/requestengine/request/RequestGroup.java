/*
 * Runs a sequence of child requests as one request. getNextRequest advances the index and asks the
 * subclass for the child at that index, given the previous child; after each child completes,
 * processResponse passes the index and child to onResponse, recording success or stopping the
 * group on failure. The group ends when an error is marked or the last index has been reached. Its
 * response is the latest child's response, stamped with the group's operation code and callback,
 * and the last succeeded index is parcelled so a restored group continues after it.
 */
package com.jalnovik.component.requestengine.request;

import android.os.Parcel;

import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.callbacks.ITransFinished;
import com.jalnovik.component.requestengine.network.Network;
import com.jalnovik.component.requestengine.response.Response;
import com.jalnovik.proxy.operation.OperationConst;
import com.jalnovik.utils.log.QZLog;

/**
 * an abstract class for request group, there are 3 methods to implements
 */
public abstract class RequestGroup extends Request {

	private final String TAG = "RequestGroup";

	/**
	 * Volatile so that toString and cancel on other threads see the latest child.
	 */
	protected volatile Request mCurrentRequest;
	protected Request mPreviousRequest;
	/**
	 * Which request failed is unknown.
	 */
	private boolean mErrorHappened;
	protected int mIndex = -1;
	private boolean mPaused;
	protected int mPartialFlowId;
	private int mSucceedIndex = -1;
	private int mShowingIndex;
	private boolean mShowingImage = true;

	protected OperationConst.QzoneUploadConst.UploadBusinessType mUploadBusinessType = OperationConst.QzoneUploadConst.UploadBusinessType.NONE;

	@Override
	public void reset() {
		QZLog.i(RequestEngine.TAG, "reset");

		super.reset();
		mIndex = -1;
		mCurrentRequest = null;
		mPreviousRequest = null;
		mErrorHappened = false;
	}

	public int getIndex() {
		// With nested groups this recurses down to the innermost group's index.
		if ((mCurrentRequest instanceof RequestGroup)) {
			return ((RequestGroup) mCurrentRequest).getIndex();
		} else {
			return mIndex;
		}
	}

	public int getShowingImageIndex() {
		if (mShowingImage) {
			// While mShowingImage is false the last stored index keeps being returned, freezing
			// the shown position.
			mShowingIndex = getIndex();
		}
		return mShowingIndex;
	}

	public void changeFlowId() {
		QZLog.i(RequestEngine.TAG, "change flowId " + this);
		mPartialFlowId = 0;
		QZLog.i(TAG, "UploadRequest.generatePartialFlowId() 设置为0， 不知道是干嘛的，删除 upload代码一起改的。");
	}

	public boolean processResponse() {
		QZLog.i(RequestEngine.TAG, "processResponse " + requestTrait());

		boolean isSuccess = false;
		// mIndex stays -1 until getNextRequest has been called, so before the first child there is
		// nothing to evaluate and false is returned.
		if (mIndex >= 0 || mPreviousRequest != null) {
			isSuccess = onResponse(mIndex, mPreviousRequest);

			if (isSuccess) {
				mSucceedIndex = mIndex;
			} else if (!isSuccess && !isFinished()) {
				markErrorHappened();
			}

		}
		return isSuccess;
	}

	public Request getNextRequest() {
		QZLog.i(RequestEngine.TAG, "try to get next request current index:" + mIndex);

		// Pre-increments, so the first call asks for index 0; the child is linked to this group so
		// its completion is routed back here.
		mCurrentRequest = getRequest(++mIndex, mPreviousRequest);
		if (mCurrentRequest != null) {
			mCurrentRequest.setGroup(this);
			mPreviousRequest = mCurrentRequest;
			QZLog.i(RequestEngine.TAG, "get a request" + this);
		}

		return mCurrentRequest;
	}

	public boolean isFinished() {
		// With getCount() of 3, the group is finished once mIndex reaches 2 (2 + 1 >= 3), or as
		// soon as an error is marked.
		return mErrorHappened || mIndex + 1 >= getCount();
	}

	public void stopRequestGroup() {
		markErrorHappened();
	}

	protected void setShowingImage(boolean showingImage) {
		mShowingImage = showingImage;
	}

	private void markErrorHappened() {
		this.mErrorHappened = true;
		QZLog.e(RequestEngine.TAG, "error happened " + this);
	}

	public boolean isPaused() {
		return mPaused;
	}

	public void pauseGroup() {
		mPaused = true;
	}

	public void resumeGroup() {
		QZLog.i(RequestEngine.TAG, "resumeGroup ");

		mPaused = false;
		// Clearing the flag before calling Network.send means the resend does not see the group as
		// paused.
		Network.send(this);
	}

	@Override
	public boolean isWrapped() {
		return getTopRequest() == this ? mWrapper != null : getTopRequest().isWrapped();
	}

	public RequestGroup getTopRequest() {
		// Unlike the base class, a group with no parent returns itself, so it acts as the top of
		// its own tree.
		return mGroup != null ? mGroup.getTopRequest() : this;
	}

	public boolean cancel() {
		QZLog.i(RequestEngine.TAG, "cancel " + this);

		// With no child started there is nothing to stop, so cancel reports success.
		return mCurrentRequest == null ? true : mCurrentRequest.cancel();
	}

	@Override
	public void finish() {
		QZLog.i(RequestEngine.TAG, "finish " + this);
		super.finish();
	}

	public RequestGroup() {

	}

	public RequestGroup(int what, ITransFinished finishLitener) {
		this(what, finishLitener, null);
	}

	public RequestGroup(int what, ITransFinished finishLitener, QZoneServiceCallback callback) {
		super(what, finishLitener, callback);

	}

	public Request getLastRequest() {
		if (mPreviousRequest != null) {
			Response resp = mPreviousRequest.getResponse();
			resp.setWhat(getWhat());
			resp.setCallback(getResponseFinishedListener());
		}
		return mPreviousRequest;
	}

	@Override
	public Response getResponse() {
		Response ret = null;
		if (mPreviousRequest == null) {
			// Before any child has run, a fresh empty Response is returned, so callers get a
			// non-null response.
			ret = new Response();
		} else {
			ret = mPreviousRequest.getResponse();
		}
		// The child's response takes the group's operation code and callback, so the result is
		// delivered as the group's own.
		ret.setWhat(getWhat());
		ret.setCallback(getResponseFinishedListener());

		return ret;
	}

	/*
	 * Start For parcel
	 */
	public RequestGroup(Parcel parcel) {
		super(parcel);
		mUploadBusinessType = OperationConst.QzoneUploadConst.UploadBusinessType.valueOf(parcel.readString());
		mPartialFlowId = parcel.readInt();
		// Both indices start at the last succeeded child, so the next getNextRequest call resumes
		// at the child after it.
		mIndex = mSucceedIndex = parcel.readInt();
	}

	public void writeToParcel(Parcel des, int flags) {
		super.writeToParcel(des, flags);
		// Appended after the base fields in the same order the Parcel constructor reads them; the
		// business type goes by enum name and is restored with valueOf.
		des.writeString(mUploadBusinessType.name());
		des.writeInt(mPartialFlowId);
		des.writeInt(mSucceedIndex);
	}

	public abstract int getCount();

	public abstract Request getRequest(int index, Request previousRequest);

	public abstract boolean onResponse(int index, Request request);

	public static class CurrentState {
		public String label;
	}

	public CurrentState getCurrentState() {
		return null;
	}

	public synchronized String toString() {
		// Reads the volatile child once so the null check and the toString call use the same
		// object; errors thrown by the child are logged and replaced with a marker.
		Request request = mCurrentRequest;
		String ret = "group:[type:" + this.getClass().getSimpleName() + " hashCode:" + hashCode() + "] index: " + mIndex;

		if (request != null) {
			try {
				ret += " children:" + request.toString();
			} catch (Throwable e) {
				QZLog.e(RequestEngine.TAG, "toString exception e: " + e.toString());
				ret += "exception here";
			}
		}

		return ret + " partialFlowId: " + mPartialFlowId + " succeed " + mSucceedIndex;
	}

	@Override
	public String requestTrait() {
		String ret = " RequestGroup:partialFlowId:" + mPartialFlowId + " current index:" + mIndex + " succeed index:" + mSucceedIndex;
		return ret;
	}
}
