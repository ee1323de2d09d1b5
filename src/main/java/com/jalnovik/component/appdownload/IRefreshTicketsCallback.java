/*
 * Binder contract with one callback that reports how a ticket refresh ended: a success flag, a
 * message, the account, a numeric uin, an optional Ticket and whether the result came from cache.
 * asInterface returns the local Stub for a binder in the same process, and otherwise a proxy. The
 * proxy flattens the arguments into a Parcel, and onTransact reads them back in the same order
 * before calling onFinished. The call is synchronous, and the reply carries only an exception
 * status.
 */
package com.jalnovik.component.appdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jalnovik.app.internal.Ticket;

import dalvik.system.Zygote;

public abstract interface IRefreshTicketsCallback
  extends IInterface
{
  public abstract void onFinished(boolean success, String msg, String account, long uin, Ticket ticket, boolean fromCache)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IRefreshTicketsCallback
  {
    private static final String DESCRIPTOR = "com.jalnovik.component.appdownload.IRefreshTicketsCallback";
    static final int TRANSACTION_onFinished = 1;

    public Stub()
    {
      Zygote.class.getName();
      attachInterface(this, "com.jalnovik.component.appdownload.IRefreshTicketsCallback");
    }

    public static IRefreshTicketsCallback asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.jalnovik.component.appdownload.IRefreshTicketsCallback");
      if ((iin != null) && ((iin instanceof IRefreshTicketsCallback)))
        return (IRefreshTicketsCallback)iin;
      return new IRefreshTicketsCallback.Stub.RefreshTicketsCallbackProxy(obj);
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
      case INTERFACE_TRANSACTION:
        reply.writeString("com.jalnovik.component.appdownload.IRefreshTicketsCallback");
        return true;
      // TRANSACTION_onFinished falls out of the switch to the unpacking code below.
      case TRANSACTION_onFinished:
      }
      data.enforceInterface("com.jalnovik.component.appdownload.IRefreshTicketsCallback");
      // Booleans travel as ints, and any non-zero value reads as true, which matches the 1 or 0
      // that the proxy writes.
      boolean success = data.readInt() != 0;
      String msg = data.readString();
      String account = data.readString();
      long uin = data.readLong();
      Ticket ticket = null;
      // A marker int says whether a Ticket follows: 0 leaves ticket null, and any other value
      // rebuilds it with Ticket.CREATOR from the bytes that follow.
      if (data.readInt() != 0)
        ticket = Ticket.CREATOR.createFromParcel(data);
      boolean fromCache = data.readInt() != 0;
      onFinished(success, msg, account, uin, ticket, fromCache);
      reply.writeNoException();
      return true;
    }

    private static class RefreshTicketsCallbackProxy
      implements IRefreshTicketsCallback
    {
      private IBinder mRemote;

      RefreshTicketsCallbackProxy(IBinder remote)
      {
        Zygote.class.getName();
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void onFinished(boolean success, String msg, String account, long uin, Ticket ticket, boolean fromCache)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.jalnovik.component.appdownload.IRefreshTicketsCallback");
          data.writeInt(success ? 1 : 0);
          data.writeString(msg);
          data.writeString(account);
          data.writeLong(uin);
          // The presence marker lets a null ticket cross IPC; without it the reader could not tell
          // whether Ticket bytes follow, and fromCache would be read from the wrong position.
          if (ticket != null)
          {
            data.writeInt(1);
            ticket.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeInt(fromCache ? 1 : 0);
          // The call blocks until the remote onFinished returns.
          this.mRemote.transact(Stub.TRANSACTION_onFinished, data, reply, 0);
          reply.readException();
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
