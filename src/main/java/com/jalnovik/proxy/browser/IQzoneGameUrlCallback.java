/*
 * Defines a cross-process callback that delivers one WnsResult, possibly null, from a Proxy to a
 * Stub over Binder, with transaction code 1 on both sides. Proxy.onUrlResult writes the interface
 * token, a 1 or 0 presence flag and, if present, the parcelled result, then waits for the reply
 * and rethrows any remote exception. Stub.onTransact reverses this, rebuilding the result with
 * WnsResult.CREATOR before calling onUrlResult. asInterface returns a same-process object directly
 * and wraps any other binder in a Proxy.
 */
package com.jalnovik.proxy.browser;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jalnovik.proxy.gamecenter.model.WnsResult;

import dalvik.system.Zygote;

public abstract interface IQzoneGameUrlCallback extends IInterface
{
  public abstract void onUrlResult(WnsResult result)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IQzoneGameUrlCallback
  {
    /**
     * Stub leaves asBinder to its subclasses, and each concrete one must supply it to satisfy
     * IInterface.
     */
    public Stub()
    {
      Zygote.class.getName();
      attachInterface(this, "com.jalnovik.proxy.browser.IQzoneGameUrlCallback");
    }

    public static IQzoneGameUrlCallback asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.jalnovik.proxy.browser.IQzoneGameUrlCallback");
      if ((iin != null) && ((iin instanceof IQzoneGameUrlCallback)))
        return (IQzoneGameUrlCallback)iin;
      return new Proxy(obj);
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        reply.writeString("com.jalnovik.proxy.browser.IQzoneGameUrlCallback");
        return true;
      // This literal 1 must match the code Proxy passes to transact. The case falls through to the
      // reading code after the switch.
      case 1:
      }
      data.enforceInterface("com.jalnovik.proxy.browser.IQzoneGameUrlCallback");
      WnsResult _arg0;
      if (data.readInt() != 0)
        _arg0 = WnsResult.CREATOR.createFromParcel(data);
      else
        _arg0 = null;
      onUrlResult(_arg0);
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements IQzoneGameUrlCallback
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

      public void onUrlResult(WnsResult result)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.jalnovik.proxy.browser.IQzoneGameUrlCallback");
          if (result != null)
          {
            _data.writeInt(1);
            result.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          this.binder.transact(1, _data, _reply, 0);
          _reply.readException();
          return;
        }
        finally
        {
          // Both parcels are recycled even when transact or readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
