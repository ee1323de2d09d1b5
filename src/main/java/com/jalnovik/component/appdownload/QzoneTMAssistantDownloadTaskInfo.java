package com.jalnovik.component.appdownload;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.tmassistantsdk.downloadclient.TMAssistantDownloadTaskInfo;

import dalvik.system.Zygote;

/**
 * Parcelable copy of a download task's state, so it can be passed across processes.
 */
public class QzoneTMAssistantDownloadTaskInfo
  implements Parcelable
{
  /**
   * The CREATOR reads fields in the same order writeToParcel writes them: state, received length,
   * total length, save path, content type, URL.
   */
  public static final Parcelable.Creator<QzoneTMAssistantDownloadTaskInfo> CREATOR = new Parcelable.Creator()
  {
    {
      Zygote.class.getName();
    }

    public QzoneTMAssistantDownloadTaskInfo createFromParcel(Parcel paramParcel)
    {
      return readFromParcel(paramParcel);
    }

    public QzoneTMAssistantDownloadTaskInfo readFromParcel(Parcel paramParcel)
    {
      QzoneTMAssistantDownloadTaskInfo localQzoneTMAssistantDownloadTaskInfo = new QzoneTMAssistantDownloadTaskInfo();
      localQzoneTMAssistantDownloadTaskInfo.setState(paramParcel.readInt());
      localQzoneTMAssistantDownloadTaskInfo.setReceiveDataLen(paramParcel.readLong());
      localQzoneTMAssistantDownloadTaskInfo.setTotalDataLen(paramParcel.readLong());
      localQzoneTMAssistantDownloadTaskInfo.setSavePath(paramParcel.readString());
      localQzoneTMAssistantDownloadTaskInfo.setContentType(paramParcel.readString());
      localQzoneTMAssistantDownloadTaskInfo.setUrl(paramParcel.readString());
      return localQzoneTMAssistantDownloadTaskInfo;
    }

    public QzoneTMAssistantDownloadTaskInfo[] newArray(int paramInt)
    {
      return newTaskInfoArray(paramInt);
    }

    public QzoneTMAssistantDownloadTaskInfo[] newTaskInfoArray(int paramInt)
    {
      return new QzoneTMAssistantDownloadTaskInfo[paramInt];
    }
  };
  private String mContentType;
  private long mReceiveDataLen;
  private String mSavePath;
  private int mState;
  private long mTotalDataLen;
  private String mUrl;

  public QzoneTMAssistantDownloadTaskInfo()
  {
    Zygote.class.getName();
  }

  /**
   * Copies every field from the download SDK's task info at construction. Later changes to the
   * source are not reflected here.
   */
  public QzoneTMAssistantDownloadTaskInfo(TMAssistantDownloadTaskInfo paramTMAssistantDownloadTaskInfo)
  {
    Zygote.class.getName();
    this.mContentType = paramTMAssistantDownloadTaskInfo.getContentType();
    this.mReceiveDataLen = paramTMAssistantDownloadTaskInfo.getReceiveDataLen();
    this.mTotalDataLen = paramTMAssistantDownloadTaskInfo.getTotalDataLen();
    this.mSavePath = paramTMAssistantDownloadTaskInfo.getSavePath();
    this.mState = paramTMAssistantDownloadTaskInfo.getState();
    this.mUrl = paramTMAssistantDownloadTaskInfo.getUrl();
  }

  /**
   * 0 because no file descriptors are written.
   */
  public int describeContents()
  {
    return 0;
  }

  public String getContentType()
  {
    return this.mContentType;
  }

  public long getReceiveDataLen()
  {
    return this.mReceiveDataLen;
  }

  public String getSavePath()
  {
    return this.mSavePath;
  }

  public int getState()
  {
    return this.mState;
  }

  public long getTotalDataLen()
  {
    return this.mTotalDataLen;
  }

  public String getUrl()
  {
    return this.mUrl;
  }

  public void setContentType(String paramString)
  {
    this.mContentType = paramString;
  }

  public void setReceiveDataLen(long paramLong)
  {
    this.mReceiveDataLen = paramLong;
  }

  public void setSavePath(String paramString)
  {
    this.mSavePath = paramString;
  }

  public void setState(int paramInt)
  {
    this.mState = paramInt;
  }

  public void setTotalDataLen(long paramLong)
  {
    this.mTotalDataLen = paramLong;
  }

  public void setUrl(String paramString)
  {
    this.mUrl = paramString;
  }

  /**
   * Changing this order requires the same change in readFromParcel, or fields will be read into
   * the wrong slots.
   */
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeInt(this.mState);
    paramParcel.writeLong(this.mReceiveDataLen);
    paramParcel.writeLong(this.mTotalDataLen);
    paramParcel.writeString(this.mSavePath);
    paramParcel.writeString(this.mContentType);
    paramParcel.writeString(this.mUrl);
  }
}
