package com.jalnovik.component.appdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dalvik.system.Zygote;

/**
 * Binder interface for receiving a task-state result across processes. The argument may be null to
 * mean no state.
 */
public abstract interface GetDownloadTaskStateListener
  extends IInterface
{
  public abstract void onGotDownloadTaskState(QzoneTMAssistantDownloadTaskInfo paramQzoneTMAssistantDownloadTaskInfo)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements GetDownloadTaskStateListener
  {
    private static final String DESCRIPTOR = "com.jalnovik.component.appdownload.GetDownloadTaskStateListener";
    static final int TRANSACTION_onGotDownloadTaskState = 1;
    
    public Stub()
    {
      Zygote.class.getName();
      // Registers this object under the descriptor so asInterface returns it directly within the
      // same process instead of wrapping it in a proxy.
      attachInterface(this, "com.jalnovik.component.appdownload.GetDownloadTaskStateListener");
    }
    
    public static GetDownloadTaskStateListener asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      // A local implementation is used directly; any other binder is wrapped in a proxy that
      // marshals calls.
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.jalnovik.component.appdownload.GetDownloadTaskStateListener");
      if ((localIInterface != null) && ((localIInterface instanceof GetDownloadTaskStateListener))) {
        return (GetDownloadTaskStateListener)localIInterface;
      }
      return new Proxy2(paramIBinder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      default: 
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      // Answers a descriptor query by writing the interface name.
      case 1598968902: 
        paramParcel2.writeString("com.jalnovik.component.appdownload.GetDownloadTaskStateListener");
        return true;
      case 1: 
        paramParcel1.enforceInterface("com.jalnovik.component.appdownload.GetDownloadTaskStateListener");
        QzoneTMAssistantDownloadTaskInfo localQzoneTMAssistantDownloadTaskInfo;
        // A leading int flags whether a parcelled info follows: 0 means null, anything else reads
        // one via CREATOR. It must match the Proxy2 write order.
        if (paramParcel1.readInt() != 0) {
          localQzoneTMAssistantDownloadTaskInfo = QzoneTMAssistantDownloadTaskInfo.CREATOR.createFromParcel(paramParcel1);
        } else {
          localQzoneTMAssistantDownloadTaskInfo = null;
        }
        onGotDownloadTaskState(localQzoneTMAssistantDownloadTaskInfo);
        paramParcel2.writeNoException();
        return true;
      }
    }
    
    private static class Proxy2
      implements GetDownloadTaskStateListener
    {
      private IBinder remote;
      
      Proxy2(IBinder paramIBinder)
      {
        Zygote.class.getName();
        this.remote = paramIBinder;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      public void onGotDownloadTaskState(QzoneTMAssistantDownloadTaskInfo paramQzoneTMAssistantDownloadTaskInfo)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.jalnovik.component.appdownload.GetDownloadTaskStateListener");
          // Writes the 1/0 presence flag before the info, matching what onTransact reads.
          if (paramQzoneTMAssistantDownloadTaskInfo != null)
          {
            localParcel1.writeInt(1);
            paramQzoneTMAssistantDownloadTaskInfo.writeToParcel(localParcel1, 0);
          }
          else
          {
            localParcel1.writeInt(0);
          }
          // A synchronous call with flags 0; readException rethrows any exception reported by the
          // remote side.
          this.remote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
        }
        finally
        {
          // Both parcels are recycled even when transact throws.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
