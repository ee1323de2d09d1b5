package com.jalnovik.component.appdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dalvik.system.Zygote;

/**
 * Binder callback contract for download progress, state changes and loss of the download service.
 * Stub receives the calls and the proxy sends them across processes.
 */
public abstract interface IAppDownloadListenner
  extends IInterface
{
  public abstract void onDownloadSDKServiceInvalid()
    throws RemoteException;

  public abstract void onDownloadSDKTaskProgressChanged(String paramString, long paramLong1, long paramLong2)
    throws RemoteException;

  public abstract void onDownloadSDKTaskStateChanged(String paramString1, int paramInt1, int paramInt2, String paramString2)
    throws RemoteException;

  /**
   * Receiving side. A subclass implements the three callbacks, and onTransact unpacks each
   * incoming call into one of them.
   */
  public static abstract class Stub extends Binder
    implements IAppDownloadListenner
  {
    private static final String DESCRIPTOR = "com.jalnovik.component.appdownload.IAppDownloadListenner";
    /**
     * These codes must match the ones the proxy passes to transact. Renumbering one side alone
     * sends calls to the wrong method.
     */
    static final int TRANSACTION_onDownloadSDKServiceInvalid = 3;
    static final int TRANSACTION_onDownloadSDKTaskProgressChanged = 1;
    static final int TRANSACTION_onDownloadSDKTaskStateChanged = 2;

    public Stub()
    {
      Zygote.class.getName();
      // Registering the descriptor lets queryLocalInterface find this object, so callers in the
      // same process skip parceling.
      attachInterface(this, "com.jalnovik.component.appdownload.IAppDownloadListenner");
    }

    /**
     * Returns null for a null binder. A local binder is returned as the object itself, and
     * anything else is wrapped in a proxy.
     */
    public static IAppDownloadListenner asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.jalnovik.component.appdownload.IAppDownloadListenner");
      if ((localIInterface != null) && ((localIInterface instanceof IAppDownloadListenner)))
        return (IAppDownloadListenner)localIInterface;
      return new IAppDownloadListenner.Stub.AppDownloadListenerProxy(paramIBinder);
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
      // 1598968902 is IBinder.INTERFACE_TRANSACTION. It answers a descriptor query by writing the
      // interface name.
      case 1598968902:
        paramParcel2.writeString("com.jalnovik.component.appdownload.IAppDownloadListenner");
        return true;
      // Reads must follow the proxy's write order exactly: name, then two longs.
      case 1:
        // This throws SecurityException if the caller wrote a different interface token.
        paramParcel1.enforceInterface("com.jalnovik.component.appdownload.IAppDownloadListenner");
        String str1 = paramParcel1.readString();
        long l1 = paramParcel1.readLong();
        long l2 = paramParcel1.readLong();
        onDownloadSDKTaskProgressChanged(str1, l1, l2);
        paramParcel2.writeNoException();
        return true;
      case 2:
        paramParcel1.enforceInterface("com.jalnovik.component.appdownload.IAppDownloadListenner");
        String str2 = paramParcel1.readString();
        int i = paramParcel1.readInt();
        int j = paramParcel1.readInt();
        String str3 = paramParcel1.readString();
        onDownloadSDKTaskStateChanged(str2, i, j, str3);
        paramParcel2.writeNoException();
        return true;
      // Code 3 falls out of the switch into the shared code below. Any new case has to return
      // inside the switch, or it will run onDownloadSDKServiceInvalid too.
      case 3:
      }
      paramParcel1.enforceInterface("com.jalnovik.component.appdownload.IAppDownloadListenner");
      onDownloadSDKServiceInvalid();
      paramParcel2.writeNoException();
      return true;
    }

    /**
     * Sends each call to the remote Stub. Every call blocks until the remote side replies because
     * flags are 0.
     */
    private static class AppDownloadListenerProxy
      implements IAppDownloadListenner
    {
      private IBinder mRemote;

      AppDownloadListenerProxy(IBinder paramIBinder)
      {
        Zygote.class.getName();
        this.mRemote = paramIBinder;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void onDownloadSDKServiceInvalid()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.jalnovik.component.appdownload.IAppDownloadListenner");
          this.mRemote.transact(3, localParcel1, localParcel2, 0);
          // Rethrows an exception the remote side wrote in place of writeNoException.
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public void onDownloadSDKTaskProgressChanged(String paramString, long paramLong1, long paramLong2)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          // Write order must mirror the Stub's reads for code 1.
          localParcel1.writeInterfaceToken("com.jalnovik.component.appdownload.IAppDownloadListenner");
          localParcel1.writeString(paramString);
          localParcel1.writeLong(paramLong1);
          localParcel1.writeLong(paramLong2);
          this.mRemote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public void onDownloadSDKTaskStateChanged(String paramString1, int paramInt1, int paramInt2, String paramString2)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          // Write order must mirror the Stub's reads for code 2: string, int, int, string.
          localParcel1.writeInterfaceToken("com.jalnovik.component.appdownload.IAppDownloadListenner");
          localParcel1.writeString(paramString1);
          localParcel1.writeInt(paramInt1);
          localParcel1.writeInt(paramInt2);
          localParcel1.writeString(paramString2);
          this.mRemote.transact(2, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
