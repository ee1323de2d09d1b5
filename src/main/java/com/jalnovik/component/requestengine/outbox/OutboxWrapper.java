/*
 * Extends the base wrapper with upload progress, result code and message, status text, image paths
 * and upload type. It writes these to a Parcel after the base fields so an outbox entry can be
 * stored and rebuilt, and getProgress turns the byte counts into a percentage.
 */
package com.jalnovik.component.requestengine.outbox;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.RequestGroup;
import com.jalnovik.proxy.operation.OperationConst;
import com.jalnovik.utils.log.QZLog;

import java.util.List;

public class OutboxWrapper extends RequestWrapper
{
  /**
   * Rebuilds wrappers through the private Parcel constructor.
   */
  public static final Parcelable.Creator<OutboxWrapper> CREATOR = new Parcelable.Creator()
  {
    @Override
    public Object createFromParcel(Parcel parcel)
    {
      return parseParcel(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
      return newWrapperArray(size);
    }

    public OutboxWrapper parseParcel(Parcel parcel)
    {
      return new OutboxWrapper(parcel);
    }

    public OutboxWrapper[] newWrapperArray(int size)
    {
      return new OutboxWrapper[size];
    }
  };
  /**
   * Total bytes to send. 0 makes getProgress report 0, and -1 makes it return the transferred
   * value directly.
   */
  public long mTotalDataSize;
  public long mTransferedDataSize;
  /**
   * Status text set by OutboxManager.fillStateInfo from the state and result.
   */
  public String mStopProgressText;
  public int mRetCode;
  public String mRetMsg;
  public OperationConst.QzoneUploadConst.UploadBusinessType mUploadType = OperationConst.QzoneUploadConst.UploadBusinessType.NONE;
  private List<String> mShowingImagePaths;
  public boolean mIsShowProcess;
  private final String TAG = "OutboxWrapper:";

  public OutboxWrapper(Request request, OperationConst.QzoneUploadConst.UploadBusinessType uploadType)
  {
    super(request);
    // New wrappers start in the waiting state 0.
    this.mState = 0;
    this.mUploadType = uploadType;
  }

  private OutboxWrapper(Parcel parcel)
  {
    super(parcel);
    try
    {
      // Read order must match writeToParcel field for field, after the base fields already read by
      // super.
      this.mTotalDataSize = parcel.readLong();
      this.mTransferedDataSize = parcel.readLong();
      this.mStopProgressText = parcel.readString();
      this.mRetMsg = parcel.readString();
      this.mRetCode = parcel.readInt();
      this.mShowingImagePaths = parcel.createStringArrayList();
      String uploadTypeName = parcel.readString();
      // A null or empty name keeps the NONE default instead of calling valueOf.
      if ((uploadTypeName != null) && (!"".equals(uploadTypeName)))
        this.mUploadType = OperationConst.QzoneUploadConst.UploadBusinessType.valueOf(uploadTypeName);
      QZLog.i(RequestEngine.TAG, "read parcelable" + this);
      return;
    }
    catch (Throwable throwable)
    {
      QZLog.e("OutboxRequestWrapper", "fail to init request, delete it", throwable);
      // Any failure, including an unknown upload type name, removes this partly read wrapper from
      // the outbox.
      OutboxManager.getInstance().removeRequest(this);
    }
  }

  public int getIndex()
  {
    if ((this.mRequest instanceof RequestGroup))
      return ((RequestGroup)this.mRequest).getShowingImageIndex();
    return 0;
  }

  @Override
  public void reset()
  {
    super.reset();
    // Clears the result and progress so a retried upload starts from zero, and fillStateInfo sees
    // code 0.
    this.mRetCode = 0;
    this.mStopProgressText = null;
    this.mRetMsg = null;
    this.mTotalDataSize = 0L;
    this.mTransferedDataSize = 0L;
    if ((this.mRequest != null) && (this.mRequest.getWrapper() != null))
      this.mRequest.getWrapper().hasDelivered = false;
  }

  public List<String> getUploadImagePath()
  {
    return null;
  }

  public void setShowingImagePaths(List<String> showingImagePaths)
  {
    this.mShowingImagePaths = showingImagePaths;
  }

  public int getProgress()
  {
    if (this.mTotalDataSize == -1L)
      return (int)this.mTransferedDataSize;
    if (this.mTotalDataSize == 0L)
      return 0;
    // Example: 250 of 1000 bytes gives 0.25 * 100 = 25. The double division avoids integer
    // division truncating to 0 before scaling.
    return (int)(this.mTransferedDataSize / (this.mTotalDataSize * 1.0D) * 100.0D);
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
    parcel.writeLong(this.mTotalDataSize);
    parcel.writeLong(this.mTransferedDataSize);
    parcel.writeString(this.mStopProgressText);
    parcel.writeString(this.mRetMsg);
    parcel.writeInt(this.mRetCode);
    parcel.writeStringList(this.mShowingImagePaths);
    // The type is written by its enum name and read back with valueOf.
    parcel.writeString(this.mUploadType.name());
    QZLog.i(RequestEngine.TAG, "write parcelable" + this);
  }

  @Override
  public String toString()
  {
    return " OutboxWrapper:<uploadType: " + (this.mUploadType == null ? "NULL" : this.mUploadType.name()) + " retcode:" + this.mRetCode + " retmsg:" + this.mRetMsg + ">";
  }

  public static class RequestInfo
  {
    public int index = -1;
  }
}
