/*
 * Defines a Binder IPC contract for a location service and both of its ends. Stub.onTransact runs
 * in the service, reading arguments from a Parcel and calling the abstract methods a service
 * subclass supplies. ServiceProxy runs in the client, writing the same arguments under the same
 * numeric codes. asInterface picks between the local object and a proxy. Both ends must agree, per
 * code, on the exact order and encoding of every value, so a change to one side's reads or writes
 * needs the same change on the other.
 */
package com.tencent.afc.component.lbs.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.tencent.afc.component.lbs.entity.GeoInfoObj;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.result.CombineLbsResult;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.List;

/**
 * Methods that take an ILbsCallback return void, so whatever they produce can only reach the
 * caller through that callback. getLbsSync, getBatchGeoSync and getLastGeo instead carry their
 * result back in the transaction reply.
 */
public interface ILbsService extends IInterface
{
  public abstract void beginTransaction(int appId)
    throws RemoteException;

  public abstract void endTransaction(int appId)
    throws RemoteException;

  public abstract void getBatchGeo(int appId, GpsInfoObj[] gpsInfoObjs, boolean forceRefresh, ILbsCallback callback)
    throws RemoteException;

  /**
   * The GPS list goes both ways: the proxy sends it, and then refills the caller's own list from
   * the reply after the service has run.
   */
  public abstract List<GeoInfoObj> getBatchGeoSync(int appId, List<GpsInfoObj> gpsList)
    throws RemoteException;

  public abstract GeoInfoObj getLastGeo(int appId)
    throws RemoteException;

  public abstract void getLbsInfo(int appId, int modeMask, boolean forceRefresh, ILbsCallback callback)
    throws RemoteException;

  public abstract CombineLbsResult getLbsSync(int appId, int modeMask)
    throws RemoteException;

  public abstract void getPoiList(int appId, String keyword, String attachInfo, boolean forceRefresh, ILbsCallback callback)
    throws RemoteException;

  public abstract void getXYLbs(int appId, GpsInfoObj gps, int modeMask, boolean forceRefresh, ILbsCallback callback)
    throws RemoteException;

  /**
   * Besides getXYLbs's arguments, this sends a 64-bit time, placed on the wire between the GPS
   * object and modeMask.
   */
  public abstract void getXYLbsAtTime(int appId, GpsInfoObj gps, long time, int modeMask, boolean forceRefresh, ILbsCallback callback)
    throws RemoteException;

  public abstract void getXYPoiList(int appId, GpsInfoObj gps, String keyword, String attachInfo, boolean forceRefresh, ILbsCallback callback)
    throws RemoteException;

  public abstract void location(int appId, boolean forceRefresh, int timeout, ILbsCallback callback)
    throws RemoteException;

  public abstract void preloadLbs(int appId)
    throws RemoteException;

  public abstract void registObserver(ILbsCallback callback)
    throws RemoteException;

  /**
   * A service implementation extends this class and supplies the interface methods. The Binder
   * machinery then delivers each incoming call to onTransact, which decodes it and calls those
   * methods on this object.
   */
  public static abstract class Stub extends Binder
    implements ILbsService
  {
    public Stub()
    {
      Zygote.class.getName();
      // Registering this object under the descriptor lets queryLocalInterface in the same process
      // hand back this object instead of a proxy.
      attachInterface(this, "com.tencent.afc.component.lbs.ipc.ILbsService");
    }

    /**
     * Returns null for a null binder, the local implementation when the binder lives in this
     * process, or otherwise a new ServiceProxy that marshals every call.
     */
    public static ILbsService asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface iin = binder.queryLocalInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
      // A same-process caller gets the object itself, so its calls skip parceling altogether.
      if ((iin != null) && ((iin instanceof ILbsService)))
        return (ILbsService)iin;
      return new ServiceProxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Each case enforces the interface token, then reads arguments in exactly the order the
     * matching ServiceProxy method wrote them. It then calls the implementation and writes a
     * no-exception header before any return value. Unknown codes go to Binder's default handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case 1598968902:
        // Answers with the descriptor string alone and checks no token, so a caller can learn
        // which interface this binder serves.
        reply.writeString("com.tencent.afc.component.lbs.ipc.ILbsService");
        return true;
      case 1:
        // enforceInterface throws when the token the proxy wrote does not match this descriptor.
        // That stops a Parcel meant for another interface from being decoded.
        data.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        preloadLbs(data.readInt());
        reply.writeNoException();
        return true;
      case 2:
        data.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        registObserver(ILbsCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 3:
        data.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        // Java evaluates arguments from left to right, so these inline reads run in wire order:
        // appId, keyword, attachInfo, the refresh int, then the callback binder.
        getPoiList(data.readInt(), data.readString(), data.readString(), data.readInt() != 0, ILbsCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 4:
      {
        data.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        int appId = data.readInt();
        GpsInfoObj gps = null;
        // A leading int of 0 means the proxy sent a null GpsInfoObj and no object data follows.
        // Any non-zero value means an object follows.
        if (data.readInt() != 0)
        {
          Parcelable.Creator creator = GpsInfoObj.CREATOR;
          gps = (GpsInfoObj)creator.createFromParcel(data);
        }
        getXYPoiList(appId, gps, data.readString(), data.readString(), data.readInt() != 0, ILbsCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }
      case 5:
      {
        data.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        int appId = data.readInt();
        // Reads the array in the form writeTypedArray produced, so a null array sent by the proxy
        // arrives as null.
        GpsInfoObj[] gpsInfoObjs = data.createTypedArray(GpsInfoObj.CREATOR);
        boolean forceRefresh = false;
        // The proxy encodes forceRefresh as 1 or 0, and any non-zero value decodes as true.
        if (data.readInt() != 0)
          forceRefresh = true;
        getBatchGeo(appId, gpsInfoObjs, forceRefresh, ILbsCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }
      case 6:
      {
        data.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        int appId = data.readInt();
        int modeMask = data.readInt();
        boolean forceRefresh = false;
        if (data.readInt() != 0)
          forceRefresh = true;
        getLbsInfo(appId, modeMask, forceRefresh, ILbsCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }
      case 7:
      {
        data.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        int appId = data.readInt();
        GpsInfoObj gps = null;
        if (data.readInt() != 0)
        {
          Parcelable.Creator creator = GpsInfoObj.CREATOR;
          gps = (GpsInfoObj)creator.createFromParcel(data);
        }
        // modeMask is read only after the optional GPS object, matching the order in which
        // getXYLbs writes it.
        int modeMask = data.readInt();
        boolean forceRefresh = false;
        if (data.readInt() != 0)
          forceRefresh = true;
        getXYLbs(appId, gps, modeMask, forceRefresh, ILbsCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }
      case 8:
      {
        data.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        int appId = data.readInt();
        GpsInfoObj gps = null;
        if (data.readInt() != 0)
        {
          Parcelable.Creator creator = GpsInfoObj.CREATOR;
          gps = (GpsInfoObj)creator.createFromParcel(data);
        }
        // Wire order here is appId, marker, optional gps, a long time, modeMask, refresh int,
        // callback. A read out of this order would misalign every value after it.
        long time = data.readLong();
        int modeMask = data.readInt();
        boolean forceRefresh = false;
        if (data.readInt() != 0)
          forceRefresh = true;
        getXYLbsAtTime(appId, gps, time, modeMask, forceRefresh, ILbsCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }
      case 9:
        data.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        // The two reads give appId and then modeMask, in argument order.
        CombineLbsResult lbsResult = getLbsSync(data.readInt(), data.readInt());
        reply.writeNoException();
        // The marker int tells the proxy whether a CombineLbsResult follows. Flag 1 marks the
        // object as a return value.
        if (lbsResult != null)
        {
          reply.writeInt(1);
          lbsResult.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      case 10:
      {
        data.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        int appId = data.readInt();
        // Reads the list as a new ArrayList, which is then handed to the implementation.
        ArrayList gpsList = data.createTypedArrayList(GpsInfoObj.CREATOR);
        List geoList = getBatchGeoSync(appId, gpsList);
        reply.writeNoException();
        // The result list is written first and the GPS list after it, because getBatchGeoSync in
        // the proxy reads them back in that same order.
        reply.writeTypedList(geoList);
        reply.writeTypedList(gpsList);
        return true;
      }
      case 11:
        data.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        beginTransaction(data.readInt());
        reply.writeNoException();
        return true;
      case 12:
        data.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        endTransaction(data.readInt());
        reply.writeNoException();
        return true;
      case 13:
      {
        data.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        int appId = data.readInt();
        boolean forceRefresh = false;
        if (data.readInt() != 0)
          forceRefresh = true;
        // The refresh int precedes the timeout on the wire. Its read happens first among the
        // inline arguments, so the order matches.
        location(appId, forceRefresh, data.readInt(), ILbsCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }
      case 14:
      }
      // Every other case returns inside the switch, so only code 14 (getLastGeo) reaches these
      // statements.
      data.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
      GeoInfoObj lastGeo = getLastGeo(data.readInt());
      reply.writeNoException();
      // Same marker scheme as code 9: 0 for a null GeoInfoObj, 1 followed by the object otherwise.
      if (lastGeo != null)
      {
        reply.writeInt(1);
        lastGeo.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      return true;
    }

    private static class ServiceProxy
      implements ILbsService
    {
      /**
       * The binder to the service. asBinder returns it unchanged, so passing the proxy along
       * passes the real service binder.
       */
      private IBinder remote;

      ServiceProxy(IBinder remote)
      {
        Zygote.class.getName();
        this.remote = remote;
      }

      public IBinder asBinder()
      {
        return this.remote;
      }

      public void beginTransaction(int appId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          data.writeInt(appId);
          // Flags 0 make this a two-way call that blocks until the service replies, which is why a
          // reply header can be read afterwards.
          this.remote.transact(11, data, reply, 0);
          // Rethrows an exception that the service side wrote into the reply. Otherwise it
          // consumes the no-exception header.
          reply.readException();
          return;
        }
        finally
        {
          // Both Parcels go back to the pool in finally, even when transact or readException
          // throws.
          reply.recycle();
          data.recycle();
        }
      }

      public void endTransaction(int appId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          data.writeInt(appId);
          this.remote.transact(12, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void getBatchGeo(int appId, GpsInfoObj[] gpsInfoObjs, boolean forceRefresh, ILbsCallback callback)
        throws RemoteException
      {
        int flag;
        Parcel data;
        // forceRefresh goes out as int 1 or 0, which the stub turns back into a boolean by testing
        // for non-zero.
        if (forceRefresh)
          flag = 1;
        else
          flag = 0;
        data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          data.writeInt(appId);
          // A null array is allowed here, since writeTypedArray encodes null and the stub's
          // createTypedArray restores it.
          data.writeTypedArray(gpsInfoObjs, 0);
          data.writeInt(flag);
          IBinder callbackBinder = null;
          // A null callback is sent as a null binder. Otherwise the callback's binder is sent, so
          // the service can call back into this process.
          if (callback != null)
            callbackBinder = callback.asBinder();
          data.writeStrongBinder(callbackBinder);
          this.remote.transact(5, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public List<GeoInfoObj> getBatchGeoSync(int appId, List<GpsInfoObj> gpsList)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          data.writeInt(appId);
          data.writeTypedList(gpsList);
          this.remote.transact(10, data, reply, 0);
          reply.readException();
          // The results must be read before the GPS list, because the stub writes them in that
          // order.
          List geoList = reply.createTypedArrayList(GeoInfoObj.CREATOR);
          // Overwrites the entries of the caller's gpsList with the list the service sent back, so
          // the caller sees any changes the service made to it.
          reply.readTypedList(gpsList, GpsInfoObj.CREATOR);
          return geoList;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public GeoInfoObj getLastGeo(int appId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          data.writeInt(appId);
          this.remote.transact(14, data, reply, 0);
          reply.readException();
          // A 0 marker means the service returned null, so no GeoInfoObj data follows.
          if (reply.readInt() != 0)
          {
            Parcelable.Creator creator = GeoInfoObj.CREATOR;
            return (GeoInfoObj)creator.createFromParcel(reply);
          }
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void getLbsInfo(int appId, int modeMask, boolean forceRefresh, ILbsCallback callback)
        throws RemoteException
      {
        int flag;
        Parcel data;
        if (forceRefresh)
          flag = 1;
        else
          flag = 0;
        data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          data.writeInt(appId);
          data.writeInt(modeMask);
          data.writeInt(flag);
          IBinder callbackBinder = null;
          if (callback != null)
            callbackBinder = callback.asBinder();
          data.writeStrongBinder(callbackBinder);
          this.remote.transact(6, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public CombineLbsResult getLbsSync(int appId, int modeMask)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          data.writeInt(appId);
          data.writeInt(modeMask);
          this.remote.transact(9, data, reply, 0);
          reply.readException();
          // Uses the same marker scheme as getLastGeo: a 0 gives null, and anything else means a
          // CombineLbsResult follows in the reply.
          if (reply.readInt() != 0)
          {
            Parcelable.Creator creator = CombineLbsResult.CREATOR;
            return (CombineLbsResult)creator.createFromParcel(reply);
          }
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void getPoiList(int appId, String keyword, String attachInfo, boolean forceRefresh, ILbsCallback callback)
        throws RemoteException
      {
        int flag;
        Parcel data;
        if (forceRefresh)
          flag = 1;
        else
          flag = 0;
        data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          data.writeInt(appId);
          data.writeString(keyword);
          data.writeString(attachInfo);
          data.writeInt(flag);
          IBinder callbackBinder = null;
          if (callback != null)
            callbackBinder = callback.asBinder();
          data.writeStrongBinder(callbackBinder);
          this.remote.transact(3, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void getXYLbs(int appId, GpsInfoObj gps, int modeMask, boolean forceRefresh, ILbsCallback callback)
        throws RemoteException
      {
        int flag;
        Parcel data;
        if (forceRefresh)
          flag = 1;
        else
          flag = 0;
        data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          data.writeInt(appId);
          // Writes the presence marker before the object, so the stub can tell a null gps apart
          // from a GpsInfoObj.
          if (gps != null)
          {
            data.writeInt(1);
            gps.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeInt(modeMask);
          data.writeInt(flag);
          IBinder callbackBinder = null;
          if (callback != null)
            callbackBinder = callback.asBinder();
          data.writeStrongBinder(callbackBinder);
          this.remote.transact(7, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void getXYLbsAtTime(int appId, GpsInfoObj gps, long time, int modeMask, boolean forceRefresh, ILbsCallback callback)
        throws RemoteException
      {
        int flag;
        Parcel data;
        if (forceRefresh)
          flag = 1;
        else
          flag = 0;
        data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          data.writeInt(appId);
          if (gps != null)
          {
            data.writeInt(1);
            gps.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // The time is placed after the GPS block and before modeMask, the position case 8 of
          // onTransact reads it from.
          data.writeLong(time);
          data.writeInt(modeMask);
          data.writeInt(flag);
          IBinder callbackBinder = null;
          if (callback != null)
            callbackBinder = callback.asBinder();
          data.writeStrongBinder(callbackBinder);
          this.remote.transact(8, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void getXYPoiList(int appId, GpsInfoObj gps, String keyword, String attachInfo, boolean forceRefresh, ILbsCallback callback)
        throws RemoteException
      {
        int flag;
        Parcel data;
        if (forceRefresh)
          flag = 1;
        else
          flag = 0;
        data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          data.writeInt(appId);
          if (gps != null)
          {
            data.writeInt(1);
            gps.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // keyword and attachInfo follow the GPS block here. getPoiList, with no GPS block,
          // writes them straight after appId.
          data.writeString(keyword);
          data.writeString(attachInfo);
          data.writeInt(flag);
          IBinder callbackBinder = null;
          if (callback != null)
            callbackBinder = callback.asBinder();
          data.writeStrongBinder(callbackBinder);
          this.remote.transact(4, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void location(int appId, boolean forceRefresh, int timeout, ILbsCallback callback)
        throws RemoteException
      {
        int flag;
        Parcel data;
        if (forceRefresh)
          flag = 1;
        else
          flag = 0;
        data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          data.writeInt(appId);
          // The refresh flag goes before the timeout, which is also the order of the method's
          // parameters. Case 13 of onTransact reads them in that order.
          data.writeInt(flag);
          data.writeInt(timeout);
          IBinder callbackBinder = null;
          if (callback != null)
            callbackBinder = callback.asBinder();
          data.writeStrongBinder(callbackBinder);
          this.remote.transact(13, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void preloadLbs(int appId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          data.writeInt(appId);
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void registObserver(ILbsCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // Unlike every other call, this one sends no appId. The only value on the wire after the
          // token is the callback binder, which may be null.
          data.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          IBinder callbackBinder = null;
          if (callback != null)
            callbackBinder = callback.asBinder();
          data.writeStrongBinder(callbackBinder);
          this.remote.transact(2, data, reply, 0);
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
