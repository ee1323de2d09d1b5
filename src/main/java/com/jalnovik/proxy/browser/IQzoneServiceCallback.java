/*
 * Defines a Binder callback that carries one QzoneServiceResult, or null, between processes.
 * Callers go through asInterface, which yields the local object when the binder is in-process and
 * a Proxy otherwise. Proxy.onResult writes the token, a 1 or 0 presence flag and the parcelled
 * result, then sends TRANSACTION_onResult and waits. Stub.onTransact checks the token, reads the
 * flag, rebuilds the value with QzoneServiceResult.CREATOR and calls the subclass's onResult
 * before writing a clean reply.
 */
package com.jalnovik.proxy.browser;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dalvik.system.Zygote;

public abstract interface IQzoneServiceCallback extends IInterface
{
  public abstract void onResult(QzoneServiceResult result)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IQzoneServiceCallback
  {
    private static final String DESCRIPTOR = "com.jalnovik.proxy.browser.IQzoneServiceCallback";
    static final int TRANSACTION_onResult = 1;

    public Stub()
    {
      Zygote.class.getName();
      // Attaching the descriptor lets asInterface find this Stub through queryLocalInterface and
      // skip the Proxy in the same process.
      attachInterface(this, "com.jalnovik.proxy.browser.IQzoneServiceCallback");
    }

    public static IQzoneServiceCallback asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.jalnovik.proxy.browser.IQzoneServiceCallback");
      if ((iin != null) && ((iin instanceof IQzoneServiceCallback)))
        return (IQzoneServiceCallback)iin;
      return new Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // INTERFACE_TRANSACTION answers with the descriptor, and TRANSACTION_onResult leaves the
      // switch to run the unmarshalling below. Any other code is passed to Binder.
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        reply.writeString("com.jalnovik.proxy.browser.IQzoneServiceCallback");
        return true;
      case TRANSACTION_onResult:
      }
      // enforceInterface rejects a parcel whose leading token is not this descriptor before any
      // field is read.
      data.enforceInterface("com.jalnovik.proxy.browser.IQzoneServiceCallback");
      QzoneServiceResult _arg0;
      if (data.readInt() != 0)
        _arg0 = QzoneServiceResult.CREATOR.createFromParcel(data);
      else
        _arg0 = null;
      onResult(_arg0);
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements IQzoneServiceCallback
    {
      private IBinder binder;

      Proxy(IBinder binder)
      {
        Zygote.class.getName();
        this.binder = binder;
      }

      public IBinder asBinder()
      {
        return this.binder;
      }

      public void onResult(QzoneServiceResult result)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.jalnovik.proxy.browser.IQzoneServiceCallback");
          if (result != null)
          {
            _data.writeInt(1);
            result.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          // Flags of 0 make this a two-way call: it blocks until the Stub replies, and
          // readException then checks that reply.
          this.binder.transact(TRANSACTION_onResult, _data, _reply, 0);
          _reply.readException();
          return;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
