/*
 * Binder IPC contract that reports download progress, download state changes and loss of the
 * download service to a listener that may live in another process. Stub.asInterface returns the
 * Stub itself for a binder in the same process, and otherwise a proxy that packs each call into a
 * Parcel and sends it with transact. On the receiving side, onTransact reads the Parcel back in
 * the same order and calls the matching abstract method. Each call is synchronous (flags 0) and
 * rethrows any exception that the receiving side wrote into the reply.
 */
package com.jalnovik.component.appdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dalvik.system.Zygote;

public abstract interface IAppDownloadListenner
  extends IInterface
{
  public abstract void onDownloadSDKServiceInvalid()
    throws RemoteException;

  public abstract void onDownloadSDKTaskProgressChanged(String url, long receivedLen, long totalLen)
    throws RemoteException;

  public abstract void onDownloadSDKTaskStateChanged(String url, int state, int errorCode, String errorMsg)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IAppDownloadListenner
  {
    /**
     * The same descriptor appears as a literal in every call below, so changing it means changing
     * all of them together. The proxy writes it as the token and enforceInterface checks it.
     */
    private static final String DESCRIPTOR = "com.jalnovik.component.appdownload.IAppDownloadListenner";
    /**
     * The proxy and the stub share these transaction codes, so renumbering one side without the
     * other would route calls to the wrong method.
     */
    static final int TRANSACTION_onDownloadSDKServiceInvalid = 3;
    static final int TRANSACTION_onDownloadSDKTaskProgressChanged = 1;
    static final int TRANSACTION_onDownloadSDKTaskStateChanged = 2;

    public Stub()
    {
      Zygote.class.getName();
      // Registering under the descriptor lets queryLocalInterface in asInterface return this
      // object to callers in the same process.
      attachInterface(this, "com.jalnovik.component.appdownload.IAppDownloadListenner");
    }

    public static IAppDownloadListenner asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      // A non-null local interface means the binder lives in this process, so calls go straight to
      // it with no parceling.
      IInterface iin = obj.queryLocalInterface("com.jalnovik.component.appdownload.IAppDownloadListenner");
      if ((iin != null) && ((iin instanceof IAppDownloadListenner)))
        return (IAppDownloadListenner)iin;
      // The binder is remote, so each method call on the returned proxy becomes a transact on obj.
      return new IAppDownloadListenner.Stub.AppDownloadListenerProxy(obj);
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
      // IBinder.INTERFACE_TRANSACTION answers a descriptor query by writing the
      // interface name.
      case INTERFACE_TRANSACTION:
        reply.writeString("com.jalnovik.component.appdownload.IAppDownloadListenner");
        return true;
      // Arguments are read in exactly the order the proxy writes them (here a string, then two
      // longs); any mismatch would misread the Parcel.
      case TRANSACTION_onDownloadSDKTaskProgressChanged:
        // enforceInterface throws a SecurityException if the leading token is not this descriptor.
        data.enforceInterface("com.jalnovik.component.appdownload.IAppDownloadListenner");
        String progressUrl = data.readString();
        long receivedLen = data.readLong();
        long totalLen = data.readLong();
        onDownloadSDKTaskProgressChanged(progressUrl, receivedLen, totalLen);
        reply.writeNoException();
        return true;
      case TRANSACTION_onDownloadSDKTaskStateChanged:
        data.enforceInterface("com.jalnovik.component.appdownload.IAppDownloadListenner");
        String stateUrl = data.readString();
        int state = data.readInt();
        int errorCode = data.readInt();
        String errorMsg = data.readString();
        onDownloadSDKTaskStateChanged(stateUrl, state, errorCode, errorMsg);
        reply.writeNoException();
        return true;
      // Code 3 matches no statement inside the switch, so control falls out of it to the lines
      // below, which handle the service-invalid notice.
      case TRANSACTION_onDownloadSDKServiceInvalid:
      }
      data.enforceInterface("com.jalnovik.component.appdownload.IAppDownloadListenner");
      onDownloadSDKServiceInvalid();
      reply.writeNoException();
      return true;
    }

    private static class AppDownloadListenerProxy
      implements IAppDownloadListenner
    {
      /**
       * Binder of the remote Stub, returned from asBinder so the proxy can itself be passed across
       * IPC.
       */
      private IBinder mRemote;

      AppDownloadListenerProxy(IBinder remote)
      {
        Zygote.class.getName();
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void onDownloadSDKServiceInvalid()
        throws RemoteException
      {
        // Parcels come from a pool and are recycled in finally, so they go back even when transact
        // or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token goes first because the stub's enforceInterface reads it before any argument.
          data.writeInterfaceToken("com.jalnovik.component.appdownload.IAppDownloadListenner");
          this.mRemote.transact(Stub.TRANSACTION_onDownloadSDKServiceInvalid, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void onDownloadSDKTaskProgressChanged(String url, long receivedLen, long totalLen)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.jalnovik.component.appdownload.IAppDownloadListenner");
          data.writeString(url);
          data.writeLong(receivedLen);
          data.writeLong(totalLen);
          this.mRemote.transact(Stub.TRANSACTION_onDownloadSDKTaskProgressChanged, data, reply, 0);
          // readException rethrows an exception that the stub recorded, and returns normally after
          // writeNoException.
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void onDownloadSDKTaskStateChanged(String url, int state, int errorCode, String errorMsg)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.jalnovik.component.appdownload.IAppDownloadListenner");
          data.writeString(url);
          data.writeInt(state);
          data.writeInt(errorCode);
          data.writeString(errorMsg);
          this.mRemote.transact(Stub.TRANSACTION_onDownloadSDKTaskStateChanged, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
