/*
 * Carries the outcome of a service call between a QZoneResult, an Android Message and a Parcel.
 * The outcome is a what code, a success or failure value, a return code, failure text and optional
 * Parcelable data. Constructors build a result from a QZoneResult or from another instance, and
 * getQZoneResult converts it back. sendToHandler and pack attach the result as message.obj, and
 * unpack reads it back. writeToParcel and readFromParcel carry it across processes.
 */
package com.jalnovik.proxy.browser;

import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalnovik.component.business.global.QZoneResult;
import com.tencent.component.utils.Pack;
import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

public class QzoneServiceResult extends Pack<String>
  implements Parcelable
{
  /**
   * RESULT_SUCCESS and RESULT_FAIL are the values of mResult. The RESULT_TYPE_* constants are the
   * values of mResultType.
   */
  public static final int RESULT_SUCCESS = 1;
  public static final int RESULT_FAIL = 2;
  public static final int RESULT_TYPE_NONE = 0;
  public static final int RESULT_TYPE_SUCCESS = 1;
  public static final int RESULT_TYPE_LOGIC_SUCCESS = 2;
  public static final int RESULT_TYPE_FAIL = 3;
  public static final int RESULT_TYPE_LOGIC_FAIL = 4;
  public static final int NOT_VIP_SPECIAL_NUM_ERROR = -11356;
  /**
   * Serves as the message code when the result is sent to a handler.
   */
  public int what;
  private int mResult;
  /**
   * Starts at RESULT_TYPE_NONE, and only setResultType changes it.
   */
  private int mResultType = 0;
  private int mReturnCode;
  private String mFailReason;
  private String mFailTips;
  private Parcelable mData;
  public static final Parcelable.Creator<QzoneServiceResult> CREATOR = new Parcelable.Creator<QzoneServiceResult>()
  {
    {
      Zygote.class.getName();
    }

    public QzoneServiceResult createFromParcel(Parcel parcel)
    {
      return new QzoneServiceResult(parcel);
    }

    public QzoneServiceResult[] newArray(int size)
    {
      return new QzoneServiceResult[size];
    }
  };

  public QzoneServiceResult(int what)
  {
    Zygote.class.getName();
    this.what = what;
  }

  /**
   * Protected so that a subclass parcel constructor rebuilds the base fields before reading its
   * own.
   */
  protected QzoneServiceResult(Parcel parcel)
  {
    Zygote.class.getName();
    readFromParcel(parcel);
  }

  /**
   * The QZoneResult's data is not copied, so getData returns null until setData is called.
   */
  public QzoneServiceResult(QZoneResult result)
  {
    Zygote.class.getName();
    this.what = result.what;
    this.mResult = result.getResult();
    this.mReturnCode = result.getReturnCode();
    this.mFailReason = result.getFailMessage();
  }

  /**
   * The data reference is shared with the source, not cloned.
   */
  public QzoneServiceResult(QzoneServiceResult result) {
    super(result);
    Zygote.class.getName();
    this.what = result.what;
    this.mResult = result.mResult;
    this.mReturnCode = result.mReturnCode;
    this.mFailReason = result.mFailReason;
    this.mData = result.mData;
  }

  public void setResult(int result) {
    this.mResult = result;
  }

  public int getResult() {
    return this.mResult;
  }

  public void setResultType(int resultType) {
    this.mResultType = resultType;
  }

  public int getResultType() {
    return this.mResultType;
  }

  /**
   * true maps to 1 and false to 2. getSucceed is true only for 1, so a new result whose mResult is
   * still 0 counts as failed.
   */
  public void setSucceed(boolean succeed) {
    setResult(succeed ? 1 : 2);
  }

  public boolean getSucceed() {
    return getResult() == 1;
  }

  public void setReturnCode(int returnCode) {
    this.mReturnCode = returnCode;
  }

  public int getReturnCode() {
    return this.mReturnCode;
  }

  public void setFailReason(String failReason) {
    this.mFailReason = failReason;
  }

  /**
   * Goes through getFailReason, so a failed result with no reason carries the default text.
   */
  public QZoneResult getQZoneResult() {
    QZoneResult result = new QZoneResult(this.what);
    result.setData(getData());
    result.setResult(getResult());
    result.setFailMessage(getFailReason());
    result.setReturnCode(getReturnCode());
    return result;
  }

  public String getFailReason() {
    // Example: with mResult 2 and a null reason this returns the default text, while with mResult
    // 1 it returns mFailReason as stored, even if that is null.
    return (!getSucceed()) && (TextUtils.isEmpty(this.mFailReason)) ? "服务器繁忙" : this.mFailReason;
  }

  public void setFailTips(String failTips) {
    this.mFailTips = failTips;
  }

  public String getFailTips() {
    return this.mFailTips;
  }

  /**
   * Returns null whenever mFailTips is null, even if a reason exists. Tips "A" with reason "B"
   * give "A（B）" using full-width parentheses. Empty tips with a reason give the reason alone, and
   * two empty values give "".
   */
  public String getFailMessage() {
    if (this.mFailTips == null) {
      return null;
    }

    boolean hasTips = !TextUtils.isEmpty(this.mFailTips);
    boolean hasReason = !TextUtils.isEmpty(this.mFailReason);
    String message;
    if ((hasTips) && (hasReason))
      message = this.mFailTips + "（" + this.mFailReason + "）";
    else if (hasTips)
      message = this.mFailTips;
    else if (hasReason)
      message = this.mFailReason;
    else {
      message = "";
    }
    return message;
  }

  public void setData(Parcelable data) {
    this.mData = data;
  }

  public Object getData() {
    return this.mData;
  }

  /**
   * A null handler means nothing is sent. Otherwise the message is keyed by what and carries this
   * result as obj.
   */
  public void sendToHandler(BaseHandler handler) {
    if (handler != null) {
      Message message = handler.obtainMessage(this.what);
      pack(message);
      handler.sendMessage(message);
    }
  }

  public void pack(Message message)
  {
    if (message != null)
    {
      // Refuses to overwrite an existing payload, while a null message is ignored.
      if (message.obj != null) {
        throw new IllegalStateException("pack error: this message already have a data!");
      }
      message.obj = this;
    }
  }

  public static QzoneServiceResult unpack(Message message)
  {
    // Returns null for a null message, a null obj or an obj of another type, so callers must check
    // for null.
    Object obj = message == null ? null : message.obj;

    if (obj == null)
      return null;
    if (!(obj instanceof QzoneServiceResult))
    {
      return null;
    }
    return (QzoneServiceResult)obj;
  }

  public int describeContents()
  {
    return 0;
  }

  /**
   * The field order here must match readFromParcel. mResultType and mFailTips are not written, so
   * after a round trip they come back as 0 and null.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.what);
    parcel.writeInt(this.mResult);
    parcel.writeInt(this.mReturnCode);
    parcel.writeString(this.mFailReason);
    parcel.writeParcelable(this.mData, flags);
  }

  public void readFromParcel(Parcel parcel) {
    this.what = parcel.readInt();
    this.mResult = parcel.readInt();
    this.mReturnCode = parcel.readInt();
    this.mFailReason = parcel.readString();
    // Uses the class loader of the concrete class, so data types known to a subclass can still be
    // loaded.
    this.mData = parcel.readParcelable(getClass().getClassLoader());
  }
}
