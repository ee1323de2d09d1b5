/*
 * Defines a cross-process callback that hands one GameCenterMessageResult, or null, from a Proxy
 * to a Stub over Binder. Proxy.onResult writes the interface token, a presence flag of 1 or 0,
 * then the parcelled result when present, and sends transaction 1 synchronously. Stub.onTransact
 * checks the token, reads the flag, rebuilds the result with CREATOR or uses null, and calls the
 * subclass's onResult. Both sides must keep this exact field order and the shared code 1.
 */
package com.jalnovik.proxy.browser;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dalvik.system.Zygote;

public abstract interface IQzoneGameInfoCallback extends IInterface
{
  public abstract void onResult(GameCenterMessageResult result)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IQzoneGameInfoCallback
  {
    private static final String DESCRIPTOR = "com.jalnovik.proxy.browser.IQzoneGameInfoCallback";
    static final int TRANSACTION_onResult = 1;

    public Stub()
    {
      Zygote.class.getName();
      // Registering the descriptor is what lets queryLocalInterface find this object in the same
      // process.
      attachInterface(this, "com.jalnovik.proxy.browser.IQzoneGameInfoCallback");
    }

    public static IQzoneGameInfoCallback asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.jalnovik.proxy.browser.IQzoneGameInfoCallback");
      // For a same-process binder the Stub itself is returned and calls skip parcelling. Otherwise
      // a Proxy wraps the remote binder.
      if ((iin != null) && ((iin instanceof IQzoneGameInfoCallback)))
        return (IQzoneGameInfoCallback)iin;
      return new Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // TRANSACTION_onResult has no body in the switch and falls out of it into the unmarshalling
      // below. Unknown codes go to Binder's default handling.
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        reply.writeString("com.jalnovik.proxy.browser.IQzoneGameInfoCallback");
        return true;
      case TRANSACTION_onResult:
      }
      data.enforceInterface("com.jalnovik.proxy.browser.IQzoneGameInfoCallback");
      GameCenterMessageResult _arg0;
      if (data.readInt() != 0)
        _arg0 = GameCenterMessageResult.CREATOR.createFromParcel(data);
      else
        _arg0 = null;
      onResult(_arg0);
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements IQzoneGameInfoCallback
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

      public void onResult(GameCenterMessageResult response)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.jalnovik.proxy.browser.IQzoneGameInfoCallback");
          if (response != null)
          {
            _data.writeInt(1);
            response.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          this.binder.transact(TRANSACTION_onResult, _data, _reply, 0);
          // Rethrows any exception the remote side wrote into the reply. The finally block still
          // recycles both parcels.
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
