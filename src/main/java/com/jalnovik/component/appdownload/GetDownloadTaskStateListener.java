/*
 * Defines a binder interface with one call that passes a task-info object, or null, to a listener,
 * using a Stub and Proxy2 pair. Proxy2 writes the interface token, a presence flag of 1 or 0 and
 * the parcelled object, then transacts. Stub.onTransact checks the token, reads the flag, rebuilds
 * the object with its CREATOR and then calls the implementation. The write order and read order
 * must match.
 */
package com.jalnovik.component.appdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dalvik.system.Zygote;

public abstract interface GetDownloadTaskStateListener
  extends IInterface
{
  public abstract void onGotDownloadTaskState(QzoneTMAssistantDownloadTaskInfo taskInfo)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements GetDownloadTaskStateListener
  {
    private static final String DESCRIPTOR = "com.jalnovik.component.appdownload.GetDownloadTaskStateListener";
    /**
     * Sent by Proxy2 and matched in onTransact; it has the same value as FIRST_CALL_TRANSACTION.
     */
    static final int TRANSACTION_onGotDownloadTaskState = 1;
    
    public Stub()
    {
      Zygote.class.getName();
      attachInterface(this, "com.jalnovik.component.appdownload.GetDownloadTaskStateListener");
    }
    
    /**
     * Returns the local object when the binder lives in this process. Otherwise it wraps the
     * binder in Proxy2, so calls go through transact.
     */
    public static GetDownloadTaskStateListener asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.jalnovik.component.appdownload.GetDownloadTaskStateListener");
      if ((iin != null) && ((iin instanceof GetDownloadTaskStateListener))) {
        return (GetDownloadTaskStateListener)iin;
      }
      return new Proxy2(obj);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // Answers descriptor queries with the same string that the constructor passed to
      // attachInterface.
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.jalnovik.component.appdownload.GetDownloadTaskStateListener");
        return true;
      case TRANSACTION_onGotDownloadTaskState: 
        data.enforceInterface("com.jalnovik.component.appdownload.GetDownloadTaskStateListener");
        QzoneTMAssistantDownloadTaskInfo taskInfo;
        // A zero flag means the caller passed null, so no object follows in the parcel.
        if (data.readInt() != 0) {
          taskInfo = QzoneTMAssistantDownloadTaskInfo.CREATOR.createFromParcel(data);
        } else {
          taskInfo = null;
        }
        onGotDownloadTaskState(taskInfo);
        // Writing no exception lets the proxy's readException return normally.
        reply.writeNoException();
        return true;
      }
    }
    
    private static class Proxy2
      implements GetDownloadTaskStateListener
    {
      private IBinder remote;
      
      Proxy2(IBinder remote)
      {
        Zygote.class.getName();
        this.remote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      public void onGotDownloadTaskState(QzoneTMAssistantDownloadTaskInfo taskInfo)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.jalnovik.component.appdownload.GetDownloadTaskStateListener");
          if (taskInfo != null)
          {
            data.writeInt(1);
            taskInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Flags of 0 make the call synchronous, so this waits for the reply. readException then
          // rethrows any exception the remote side wrote.
          this.remote.transact(Stub.TRANSACTION_onGotDownloadTaskState, data, reply, 0);
          reply.readException();
        }
        finally
        {
          // Both parcels are recycled in finally, even when transact throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
