package com.jalnovik.component.appdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jalnovik.app.internal.Ticket;

import dalvik.system.Zygote;

/**
 * Binder callback that reports the result of a refresh along with an optional Ticket.
 */
public abstract interface IRefreshTicketsCallback
  extends IInterface
{
  public abstract void onFinished(boolean paramBoolean1, String paramString1, String paramString2, long paramLong, Ticket paramTicket, boolean paramBoolean2)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IRefreshTicketsCallback
  {
    private static final String DESCRIPTOR = "com.jalnovik.component.appdownload.IRefreshTicketsCallback";
    /**
     * Must match the code the proxy passes to transact.
     */
    static final int TRANSACTION_onFinished = 1;

    public Stub()
    {
      Zygote.class.getName();
      attachInterface(this, "com.jalnovik.component.appdownload.IRefreshTicketsCallback");
    }

    public static IRefreshTicketsCallback asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.jalnovik.component.appdownload.IRefreshTicketsCallback");
      if ((localIInterface != null) && ((localIInterface instanceof IRefreshTicketsCallback)))
        return (IRefreshTicketsCallback)localIInterface;
      return new IRefreshTicketsCallback.Stub.RefreshTicketsCallbackProxy(paramIBinder);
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
      case 1598968902:
        paramParcel2.writeString("com.jalnovik.component.appdownload.IRefreshTicketsCallback");
        return true;
      // Code 1 drops out of the switch to the unpacking below, so a new code needs its own return.
      case 1:
      }
      paramParcel1.enforceInterface("com.jalnovik.component.appdownload.IRefreshTicketsCallback");
      // Booleans travel as ints, where any nonzero value means true.
      boolean bool1 = paramParcel1.readInt() != 0;
      String str1 = paramParcel1.readString();
      String str2 = paramParcel1.readString();
      long l = paramParcel1.readLong();
      Ticket localTicket = null;
      // A leading int says whether a Ticket follows. 0 means null and no Ticket bytes are read.
      if (paramParcel1.readInt() != 0)
        localTicket = Ticket.CREATOR.createFromParcel(paramParcel1);
      boolean bool2 = paramParcel1.readInt() != 0;
      onFinished(bool1, str1, str2, l, localTicket, bool2);
      paramParcel2.writeNoException();
      return true;
    }

    /**
     * Proxy for the remote side. Its write order must match the Stub's reads field for field.
     */
    private static class RefreshTicketsCallbackProxy
      implements IRefreshTicketsCallback
    {
      private IBinder mRemote;

      RefreshTicketsCallbackProxy(IBinder paramIBinder)
      {
        Zygote.class.getName();
        this.mRemote = paramIBinder;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void onFinished(boolean paramBoolean1, String paramString1, String paramString2, long paramLong, Ticket paramTicket, boolean paramBoolean2)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.jalnovik.component.appdownload.IRefreshTicketsCallback");
          localParcel1.writeInt(paramBoolean1 ? 1 : 0);
          localParcel1.writeString(paramString1);
          localParcel1.writeString(paramString2);
          localParcel1.writeLong(paramLong);
          // The presence flag lets a null Ticket be sent. The Stub reads it before deciding
          // whether to unparcel.
          if (paramTicket != null)
          {
            localParcel1.writeInt(1);
            paramTicket.writeToParcel(localParcel1, 0);
          }
          else
          {
            localParcel1.writeInt(0);
          }
          localParcel1.writeInt(paramBoolean2 ? 1 : 0);
          this.mRemote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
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
