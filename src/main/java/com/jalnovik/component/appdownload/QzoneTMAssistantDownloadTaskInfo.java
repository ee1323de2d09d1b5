/*
 * Parcelable snapshot of a download task (its state, received and total byte counts, save path,
 * content type and URL) so that task status can be passed between processes. It is filled either
 * by copying every field of a downloader task info object or field by field through the setters,
 * which the CREATOR uses when unparceling. writeToParcel and readFromParcel must keep the same
 * field order: one int, two longs, then three strings.
 */
package com.jalnovik.component.appdownload;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.tmassistantsdk.downloadclient.TMAssistantDownloadTaskInfo;

import dalvik.system.Zygote;

public class QzoneTMAssistantDownloadTaskInfo
  implements Parcelable
{
  public static final Parcelable.Creator<QzoneTMAssistantDownloadTaskInfo> CREATOR = new Parcelable.Creator()
  {
    {
      Zygote.class.getName();
    }

    public QzoneTMAssistantDownloadTaskInfo createFromParcel(Parcel source)
    {
      return readFromParcel(source);
    }

    public QzoneTMAssistantDownloadTaskInfo readFromParcel(Parcel source)
    {
      // Fields are set in the exact order writeToParcel wrote them. Swapping two reads on either
      // side would shift the values, for example reading the save path string where the content
      // type was written.
      QzoneTMAssistantDownloadTaskInfo info = new QzoneTMAssistantDownloadTaskInfo();
      info.setState(source.readInt());
      info.setReceiveDataLen(source.readLong());
      info.setTotalDataLen(source.readLong());
      info.setSavePath(source.readString());
      info.setContentType(source.readString());
      info.setUrl(source.readString());
      return info;
    }

    public QzoneTMAssistantDownloadTaskInfo[] newArray(int size)
    {
      return newTaskInfoArray(size);
    }

    // Returns an array of nulls of the requested size, as Parcel needs when reading arrays of this
    // type.
    public QzoneTMAssistantDownloadTaskInfo[] newTaskInfoArray(int size)
    {
      return new QzoneTMAssistantDownloadTaskInfo[size];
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
   * Copies every field of taskInfo; a null taskInfo throws a NullPointerException.
   */
  public QzoneTMAssistantDownloadTaskInfo(TMAssistantDownloadTaskInfo taskInfo)
  {
    Zygote.class.getName();
    this.mContentType = taskInfo.getContentType();
    this.mReceiveDataLen = taskInfo.getReceiveDataLen();
    this.mTotalDataLen = taskInfo.getTotalDataLen();
    this.mSavePath = taskInfo.getSavePath();
    this.mState = taskInfo.getState();
    this.mUrl = taskInfo.getUrl();
  }

  public int describeContents()
  {
    // A return of 0 means the parcel holds no file descriptors.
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

  public void setContentType(String contentType)
  {
    this.mContentType = contentType;
  }

  public void setReceiveDataLen(long receiveDataLen)
  {
    this.mReceiveDataLen = receiveDataLen;
  }

  public void setSavePath(String savePath)
  {
    this.mSavePath = savePath;
  }

  public void setState(int state)
  {
    this.mState = state;
  }

  public void setTotalDataLen(long totalDataLen)
  {
    this.mTotalDataLen = totalDataLen;
  }

  public void setUrl(String url)
  {
    this.mUrl = url;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(this.mState);
    dest.writeLong(this.mReceiveDataLen);
    dest.writeLong(this.mTotalDataLen);
    dest.writeString(this.mSavePath);
    dest.writeString(this.mContentType);
    dest.writeString(this.mUrl);
  }
}
