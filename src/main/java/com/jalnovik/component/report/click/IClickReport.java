/*
 * Binder interface that hands one ReportInfo across a process boundary. Stub is the receiving
 * side: an implementation extends it, and onTransact unpacks each incoming call into report.
 * asInterface gives callers the local object when the binder lives in the same process, and
 * otherwise a Proxy that marshals the call into a Parcel. Proxy.report and Stub.onTransact must
 * agree on one layout: the interface token, a 0/1 presence flag, then the ReportInfo fields.
 */
package com.jalnovik.component.report.click;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dalvik.system.Zygote;

public abstract interface IClickReport extends IInterface
{
  public abstract void report(ReportInfo info)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IClickReport
  {
    private static final String DESCRIPTOR = "com.jalnovik.component.report.click.IClickReport";
    static final int TRANSACTION_report = 1;

    public Stub()
    {
      Zygote.class.getName();
      // Registers this object under the descriptor, so queryLocalInterface on the same binder
      // returns it instead of a Proxy.
      attachInterface(this, "com.jalnovik.component.report.click.IClickReport");
    }

    public static IClickReport asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface iin = binder.queryLocalInterface("com.jalnovik.component.report.click.IClickReport");
      if ((iin != null) && ((iin instanceof IClickReport)))
        return (IClickReport)iin;
      return new IClickReport.Stub.Proxy(binder);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case TRANSACTION_report:
        data.enforceInterface("com.jalnovik.component.report.click.IClickReport");
        // A 0 flag, which Proxy writes for a null info, passes null to report instead of reading a
        // ReportInfo.
        report(data.readInt() != 0 ? ReportInfo.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        return true;
      // interface descriptor query
      case INTERFACE_TRANSACTION:
        reply.writeString("com.jalnovik.component.report.click.IClickReport");
        return true;
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy
      implements IClickReport
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        Zygote.class.getName();
        this.mRemote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.jalnovik.component.report.click.IClickReport";
      }

      @Override
      public void report(ReportInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.jalnovik.component.report.click.IClickReport");
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Flags 0 make the call synchronous: it blocks until the remote onTransact returns, and
          // readException then rethrows any exception the remote side wrote into the reply.
          this.mRemote.transact(Stub.TRANSACTION_report, data, reply, 0);
          reply.readException();
        }
        finally
        {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
