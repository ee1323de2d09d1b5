/*
 * Pairs a Request with its queue state, name, serial id and a creation-time cache key, and links
 * itself back as the request's wrapper. It is Parcelable: writeToParcel and the Parcel constructor
 * use the same field order, and a failed read removes the wrapper from the manager that matches
 * its type.
 */
package com.jalnovik.component.requestengine.outbox;

import android.os.Parcel;
import android.os.Parcelable;

import com.syteria.module.ModuleManager;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.RequestGroup;
import com.jalnovik.utils.log.QZLog;

public class RequestWrapper
  implements Parcelable
{
  /**
   * Values stored in mState; stateString gives their labels.
   */
  public static final int STATE_WAITING = 0;
  public static final int STATE_RUNNING = 1;
  public static final int STATE_PAUSE = 2;
  public static final int STATE_FINISH = 3;
  public static final int STATE_CONNECTION = 4;
  public static final int STATE_CANCEL = 5;
  private String mRequestName;
  private long mCacheKey;
  public Request mRequest;
  public int mState;
  /**
   * Volatile so a change made on one thread is seen on others; OutboxManager and
   * OutboxWrapper.reset clear it.
   */
  public volatile boolean hasDelivered;
  /**
   * Stays -1 until assigned.
   */
  public int mSerialId = -1;

  RequestWrapper(Request request)
  {
    this.mRequest = request;
    request.setWrapper(this);
    // The cache key is the creation time in milliseconds.
    this.mCacheKey = System.currentTimeMillis();
  }

  protected RequestWrapper(Parcel parcel)
  {
    try
    {
      // Peek at the request name so its module is prepared before the request is read
      int dataPosition = parcel.dataPosition();
      ModuleManager.prepareModule(parcel.readString());
      // Rewinding lets the same name be read again into mRequestName below.
      parcel.setDataPosition(dataPosition);
      this.mRequestName = parcel.readString();
      this.mCacheKey = parcel.readLong();
      this.mState = parcel.readInt();
      this.mSerialId = parcel.readInt();
      // Loads the request with this class's class loader, after its module has been prepared
      // above.
      this.mRequest = ((Request)parcel.readParcelable(getClass().getClassLoader()));
      this.mRequest.setWrapper(this);
      return;
    }
    catch (Exception exception)
    {
      QZLog.e("RequestWrapper", "fail to init request, delete it", exception);
      // Any subtype other than OutboxWrapper is cast to InvisibleBoxWrapper and removed from that
      // manager.
      if ((this instanceof OutboxWrapper))
        OutboxManager.getInstance().removeRequest((OutboxWrapper)this);
      else
        InvisibleOutboxManager.getInstance().removeRequest((InvisibleBoxWrapper)this);
    }
  }

  public String stateString()
  {
    switch (this.mState)
    {
    // Unknown values give null.
    default:
      return null;
    case 0:
      return "waiting";
    case 1:
      return "running";
    case 2:
      return "pause";
    case 3:
      return "finish";
    case 4:
      return "connection";
    // Case 5 falls out of the switch to the final return.
    case 5:
    }
    return "cancel";
  }

  public void reset()
  {
    this.mRequest.reset();
    this.mState = 0;
  }

  public boolean isInOutbox()
  {
    return this instanceof OutboxWrapper;
  }

  public boolean isInInVisibleBox()
  {
    return this instanceof InvisibleBoxWrapper;
  }

  public String getRequestName()
  {
    // A group with a current state shows that state's label in place of the stored name.
    if (((this.mRequest instanceof RequestGroup)) && (((RequestGroup)this.mRequest).getCurrentState() != null))
      return ((RequestGroup)this.mRequest).getCurrentState().label;
    return this.mRequestName;
  }

  public void setRequestName(String requestName)
  {
    this.mRequestName = requestName;
  }

  public long getCacheKey()
  {
    return this.mCacheKey;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public String requestTrait()
  {
    if (this.mRequest == null)
      return "null";
    return this.mRequest.requestTrait() + " mState:" + stateString();
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Field order must match the Parcel constructor; subclasses append their own fields after
    // these.
    parcel.writeString(this.mRequestName);
    parcel.writeLong(this.mCacheKey);
    parcel.writeInt(this.mState);
    parcel.writeInt(this.mSerialId);
    parcel.writeParcelable(this.mRequest, flags);
  }
}
