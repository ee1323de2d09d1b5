/*
 * Binder interface for account queries and a few account actions. Stub is the service side: a
 * subclass implements the eight methods, and onTransact dispatches transaction codes 1 to 8 to
 * them. asInterface returns the local Stub when the binder is in the same process; otherwise it
 * wraps the binder in Proxy2, which puts each call into a Parcel and sends it with the matching
 * code. Both sides must agree on the codes, the descriptor string and the order of values in each
 * Parcel.
 */
package com.syteria.runtime;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dalvik.system.Zygote;

public abstract interface IQzoneApi extends IInterface
{
  public abstract long getUin()
    throws RemoteException;

  public abstract String getNickName()
    throws RemoteException;

  public abstract String getAccount()
    throws RemoteException;

  public abstract IAccountInfo getAccountInfo()
    throws RemoteException;

  public abstract void refreshVisitorList()
    throws RemoteException;

  public abstract void setAvastar(String path)
    throws RemoteException;

  public abstract void downloadCard(String cardId)
    throws RemoteException;

  public abstract void startDownloadAvatar(String uin)
    throws RemoteException;

  /**
   * Service-side base class: it supplies asBinder and onTransact and leaves the eight interface
   * methods to subclasses.
   */
  public static abstract class Stub extends Binder
    implements IQzoneApi
  {
    public Stub()
    {
      Zygote.class.getName();
      // Registers this object under the descriptor, so queryLocalInterface on the same binder
      // returns it; this is how asInterface skips the proxy in-process.
      attachInterface(this, "com.syteria.runtime.IQzoneApi");
    }

    /**
     * Returns null for a null binder. A Stub from the same process comes back as itself, while a
     * remote binder gets a new Proxy2 on every call.
     */
    public static IQzoneApi asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.syteria.runtime.IQzoneApi");
      if ((iin != null) && ((iin instanceof IQzoneApi))) {
        return (IQzoneApi)iin;
      }
      return new Proxy2(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * For each handled code, it checks the token, calls the local method, writes the no-exception
     * header and then any result, and returns true. Other codes go to Binder.onTransact.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code) {
      case 1:
        // enforceInterface throws SecurityException when the token is not this descriptor, so a
        // Parcel meant for another interface is rejected before any method runs.
        data.enforceInterface("com.syteria.runtime.IQzoneApi");
        long _result = getUin();
        // The header must come before the result, because the proxy's readException consumes it
        // first.
        reply.writeNoException();
        reply.writeLong(_result);
        return true;
      case 2:
        data.enforceInterface("com.syteria.runtime.IQzoneApi");
        String _result2 = getNickName();
        reply.writeNoException();
        reply.writeString(_result2);
        return true;
      case 3:
        data.enforceInterface("com.syteria.runtime.IQzoneApi");
        String _result3 = getAccount();
        reply.writeNoException();
        reply.writeString(_result3);
        return true;
      case 4:
        data.enforceInterface("com.syteria.runtime.IQzoneApi");
        IAccountInfo _result4 = getAccountInfo();
        reply.writeNoException();
        // Null marker: 1 followed by the account fields, or 0 alone. Proxy2.getAccountInfo reads
        // this int to decide whether to unmarshal.
        if (_result4 != null) {
          reply.writeInt(1);
          _result4.writeToParcel(reply, 1);
        } else {
          reply.writeInt(0); }
        return true;
      case 5:
        data.enforceInterface("com.syteria.runtime.IQzoneApi");
        refreshVisitorList();
        reply.writeNoException();
        return true;
      case 6:
        data.enforceInterface("com.syteria.runtime.IQzoneApi");
        String path = data.readString();
        setAvastar(path);
        reply.writeNoException();
        return true;
      case 7:
        data.enforceInterface("com.syteria.runtime.IQzoneApi");
        String cardId = data.readString();
        downloadCard(cardId);
        reply.writeNoException();
        return true;
      case 8:
        data.enforceInterface("com.syteria.runtime.IQzoneApi");
        String uin = data.readString();
        startDownloadAvatar(uin);
        reply.writeNoException();
        return true;
      // This is IBinder.INTERFACE_TRANSACTION. The reply carries only the descriptor, with no
      // token check and no exception header.
      case 1598968902:
        reply.writeString("com.syteria.runtime.IQzoneApi");
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Client side: each method writes the descriptor token and any argument, sends a blocking
     * transaction with the method's code, and reads the reply in the order the Stub wrote it.
     */
    private static class Proxy2
      implements IQzoneApi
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

      public long getUin() throws RemoteException
      {
        // Both Parcels come from the shared pool and are recycled in finally, even when transact
        // or readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.syteria.runtime.IQzoneApi");
          this.remote.transact(1, _data, _reply, 0);
          // readException rethrows an exception that the remote side reported; the result is read
          // only when none was reported.
          _reply.readException();
          long _result = _reply.readLong();
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public String getNickName() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.syteria.runtime.IQzoneApi");
          this.remote.transact(2, _data, _reply, 0);
          _reply.readException();
          String _result = _reply.readString();
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public String getAccount() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.syteria.runtime.IQzoneApi");
          this.remote.transact(3, _data, _reply, 0);
          _reply.readException();
          String _result = _reply.readString();
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public IAccountInfo getAccountInfo() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.syteria.runtime.IQzoneApi");
          this.remote.transact(4, _data, _reply, 0);
          _reply.readException();
          IAccountInfo _result;
          // Mirrors the Stub's null marker: a non-zero value means an IAccountInfo follows.
          if (0 != _reply.readInt())
            _result = IAccountInfo.CREATOR.createFromParcel(_reply);
          else {
            _result = null;
          }
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void refreshVisitorList() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.syteria.runtime.IQzoneApi");
          this.remote.transact(5, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void setAvastar(String path) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.syteria.runtime.IQzoneApi");
          // The argument must be written after the token so that onTransact case 6 reads it in the
          // same position.
          _data.writeString(path);
          this.remote.transact(6, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void downloadCard(String cardId) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.syteria.runtime.IQzoneApi");
          _data.writeString(cardId);
          this.remote.transact(7, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void startDownloadAvatar(String uin) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.syteria.runtime.IQzoneApi");
          // uin goes over the wire as a String here, while getUin returns a long.
          _data.writeString(uin);
          this.remote.transact(8, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
