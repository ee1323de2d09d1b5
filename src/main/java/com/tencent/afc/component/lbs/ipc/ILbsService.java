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
 * Binder contract for the location service. Each method maps to a fixed transaction code shared by
 * Stub.onTransact and ServiceProxy, so renumbering a method or reordering its arguments breaks any
 * peer built against the old layout.
 */
public interface ILbsService extends IInterface
{
  public abstract void beginTransaction(int paramInt)
    throws RemoteException;

  public abstract void endTransaction(int paramInt)
    throws RemoteException;

  public abstract void getBatchGeo(int paramInt, GpsInfoObj[] paramArrayOfGpsInfoObj, boolean paramBoolean, ILbsCallback paramILbsCallback)
    throws RemoteException;

  public abstract List<GeoInfoObj> getBatchGeoSync(int paramInt, List<GpsInfoObj> paramList)
    throws RemoteException;

  public abstract GeoInfoObj getLastGeo(int paramInt)
    throws RemoteException;

  public abstract void getLbsInfo(int paramInt1, int paramInt2, boolean paramBoolean, ILbsCallback paramILbsCallback)
    throws RemoteException;

  public abstract CombineLbsResult getLbsSync(int paramInt1, int paramInt2)
    throws RemoteException;

  public abstract void getPoiList(int paramInt, String paramString1, String paramString2, boolean paramBoolean, ILbsCallback paramILbsCallback)
    throws RemoteException;

  public abstract void getXYLbs(int paramInt1, GpsInfoObj paramGpsInfoObj, int paramInt2, boolean paramBoolean, ILbsCallback paramILbsCallback)
    throws RemoteException;

  public abstract void getXYLbsAtTime(int paramInt1, GpsInfoObj paramGpsInfoObj, long paramLong, int paramInt2, boolean paramBoolean, ILbsCallback paramILbsCallback)
    throws RemoteException;

  public abstract void getXYPoiList(int paramInt, GpsInfoObj paramGpsInfoObj, String paramString1, String paramString2, boolean paramBoolean, ILbsCallback paramILbsCallback)
    throws RemoteException;

  public abstract void location(int paramInt1, boolean paramBoolean, int paramInt2, ILbsCallback paramILbsCallback)
    throws RemoteException;

  public abstract void preloadLbs(int paramInt)
    throws RemoteException;

  public abstract void registObserver(ILbsCallback paramILbsCallback)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements ILbsService
  {
    public Stub()
    {
      // Touches Zygote only to load the class. The call has no other effect on the stub.
      Zygote.class.getName();
      attachInterface(this, "com.tencent.afc.component.lbs.ipc.ILbsService");
    }

    /**
     * Returns the local object directly when caller and service share a process, so no parceling
     * happens. Otherwise it wraps the binder in a proxy. A null binder yields null.
     */
    public static ILbsService asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
      // queryLocalInterface returns non-null only for an object in this process registered under
      // the same descriptor. The instanceof check guards against a different type registered under
      // that name.
      if ((localIInterface != null) && ((localIInterface instanceof ILbsService)))
        return (ILbsService)localIInterface;
      return new ServiceProxy(paramIBinder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Every handled code checks the interface token first, so a parcel built for another interface
     * is rejected before any argument is read. Each handled case returns true after writing a
     * no-exception header.
     */
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      default:
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      // This code is the binder interface-descriptor query ('_NTF'); answering with the descriptor
      // string lets a remote caller check which interface this binder implements.
      case 1598968902:
        paramParcel2.writeString("com.tencent.afc.component.lbs.ipc.ILbsService");
        return true;
      case 1:
        paramParcel1.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        preloadLbs(paramParcel1.readInt());
        paramParcel2.writeNoException();
        return true;
      case 2:
        paramParcel1.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        // A null binder in the parcel becomes a null observer. asInterface returns null for it
        // rather than failing.
        registObserver(ILbsCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        return true;
      case 3:
        paramParcel1.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        // Arguments are read in the exact order the proxy writes them: int, two strings, flag int,
        // callback binder. Any mismatch shifts every later read.
        getPoiList(paramParcel1.readInt(), paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readInt() != 0, ILbsCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        return true;
      case 4:
      {
        paramParcel1.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        int paramInt = paramParcel1.readInt();
        GpsInfoObj localGpsInfoObj = null;
        // A leading int marks whether a GpsInfoObj follows: 0 means null, and no object bytes are
        // present. The proxy writes the same marker in getXYPoiList, getXYLbs and getXYLbsAtTime.
        if (paramParcel1.readInt() != 0)
        {
          Parcelable.Creator localCreator = GpsInfoObj.CREATOR;
          localGpsInfoObj = (GpsInfoObj)localCreator.createFromParcel(paramParcel1);
        }
        getXYPoiList(paramInt, localGpsInfoObj, paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readInt() != 0, ILbsCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        return true;
      }
      case 5:
      {
        paramParcel1.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        int paramInt = paramParcel1.readInt();
        // createTypedArray yields null when the proxy wrote a null array, so getBatchGeo may
        // receive null.
        GpsInfoObj[] arrayOfGpsInfoObj = (GpsInfoObj[])paramParcel1.createTypedArray(GpsInfoObj.CREATOR);
        boolean paramBoolean = false;
        if (paramParcel1.readInt() != 0)
          paramBoolean = true;
        getBatchGeo(paramInt, arrayOfGpsInfoObj, paramBoolean, ILbsCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        return true;
      }
      case 6:
      {
        paramParcel1.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        int firstInt = paramParcel1.readInt();
        int secondInt = paramParcel1.readInt();
        boolean paramBoolean = false;
        if (paramParcel1.readInt() != 0)
          paramBoolean = true;
        getLbsInfo(firstInt, secondInt, paramBoolean, ILbsCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        return true;
      }
      case 7:
      {
        paramParcel1.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        int firstInt = paramParcel1.readInt();
        GpsInfoObj localGpsInfoObj = null;
        if (paramParcel1.readInt() != 0)
        {
          Parcelable.Creator localCreator = GpsInfoObj.CREATOR;
          localGpsInfoObj = (GpsInfoObj)localCreator.createFromParcel(paramParcel1);
        }
        int secondInt = paramParcel1.readInt();
        boolean paramBoolean = false;
        if (paramParcel1.readInt() != 0)
          paramBoolean = true;
        getXYLbs(firstInt, localGpsInfoObj, secondInt, paramBoolean, ILbsCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        return true;
      }
      case 8:
      {
        paramParcel1.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        int firstInt = paramParcel1.readInt();
        GpsInfoObj localGpsInfoObj = null;
        if (paramParcel1.readInt() != 0)
        {
          Parcelable.Creator localCreator = GpsInfoObj.CREATOR;
          localGpsInfoObj = (GpsInfoObj)localCreator.createFromParcel(paramParcel1);
        }
        // The time value is a long written between the GPS object and the second int. Reading it
        // with readInt would misalign every field after it.
        long paramLong = paramParcel1.readLong();
        int secondInt = paramParcel1.readInt();
        boolean paramBoolean = false;
        if (paramParcel1.readInt() != 0)
          paramBoolean = true;
        getXYLbsAtTime(firstInt, localGpsInfoObj, paramLong, secondInt, paramBoolean, ILbsCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        return true;
      }
      case 9:
        paramParcel1.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        CombineLbsResult localCombineLbsResult = getLbsSync(paramParcel1.readInt(), paramParcel1.readInt());
        paramParcel2.writeNoException();
        // Nullable result travels as a presence int (1 or 0) followed by the object only when it
        // is 1. getLbsSync in the proxy reads the same pair.
        if (localCombineLbsResult != null)
        {
          paramParcel2.writeInt(1);
          localCombineLbsResult.writeToParcel(paramParcel2, 1);
        }
        else
        {
          paramParcel2.writeInt(0);
        }
        return true;
      case 10:
      {
        paramParcel1.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        int paramInt = paramParcel1.readInt();
        ArrayList localArrayList = paramParcel1.createTypedArrayList(GpsInfoObj.CREATOR);
        List localList = getBatchGeoSync(paramInt, localArrayList);
        paramParcel2.writeNoException();
        paramParcel2.writeTypedList(localList);
        // The input list is written back after the result because the proxy reads the reply in the
        // same order: results first, then the possibly changed GPS list into the caller's list.
        paramParcel2.writeTypedList(localArrayList);
        return true;
      }
      case 11:
        paramParcel1.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        beginTransaction(paramParcel1.readInt());
        paramParcel2.writeNoException();
        return true;
      case 12:
        paramParcel1.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        endTransaction(paramParcel1.readInt());
        paramParcel2.writeNoException();
        return true;
      case 13:
      {
        paramParcel1.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
        int firstInt = paramParcel1.readInt();
        boolean paramBoolean = false;
        if (paramParcel1.readInt() != 0)
          paramBoolean = true;
        // The flag precedes the second int here, unlike getLbsInfo where both ints come first.
        // This matches the order written by location() in the proxy.
        location(firstInt, paramBoolean, paramParcel1.readInt(), ILbsCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        return true;
      }
      // Code 14 (getLastGeo) is handled after the switch. An unknown code never reaches that code
      // because default returns first, so only 14 falls through.
      case 14:
      }
      paramParcel1.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsService");
      GeoInfoObj localGeoInfoObj = getLastGeo(paramParcel1.readInt());
      paramParcel2.writeNoException();
      // Same presence-marker layout as getLbsSync. A null result is sent as a single 0.
      if (localGeoInfoObj != null)
      {
        paramParcel2.writeInt(1);
        localGeoInfoObj.writeToParcel(paramParcel2, 1);
      }
      else
      {
        paramParcel2.writeInt(0);
      }
      return true;
    }

    /**
     * Client side that marshals each call into a parcel and blocks on transact with flags 0,
     * meaning a synchronous call that waits for the reply. Callback-style methods still wait for
     * that reply; their results arrive later through ILbsCallback.
     */
    private static class ServiceProxy
      implements ILbsService
    {
      private IBinder remote;

      /**
       * Holds the remote binder for the life of the proxy. asBinder hands back this same binder.
       */
      ServiceProxy(IBinder paramIBinder)
      {
        Zygote.class.getName();
        this.remote = paramIBinder;
      }

      public IBinder asBinder()
      {
        return this.remote;
      }

      public void beginTransaction(int paramInt)
        throws RemoteException
      {
        // Both parcels come from the shared pool and are recycled in finally, even when transact
        // or readException throws. A parcel must not be used after it is recycled.
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          localParcel1.writeInt(paramInt);
          this.remote.transact(11, localParcel1, localParcel2, 0);
          // Rethrows any exception the service recorded with writeNoException's counterpart. It
          // must run before any result is read from the reply.
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public void endTransaction(int paramInt)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          localParcel1.writeInt(paramInt);
          this.remote.transact(12, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public void getBatchGeo(int paramInt, GpsInfoObj[] paramArrayOfGpsInfoObj, boolean paramBoolean, ILbsCallback paramILbsCallback)
        throws RemoteException
      {
        int flag;
        Parcel localParcel2;
        if (paramBoolean)
          flag = 1;
        else
          flag = 0;
        localParcel2 = Parcel.obtain();
        Parcel localParcel3 = Parcel.obtain();
        try
        {
          localParcel2.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          localParcel2.writeInt(paramInt);
          // writeTypedArray handles a null array, which the stub reads back as null through
          // createTypedArray.
          localParcel2.writeTypedArray(paramArrayOfGpsInfoObj, 0);
          localParcel2.writeInt(flag);
          IBinder localIBinder = null;
          // A null callback is sent as a null binder rather than throwing here. The service then
          // receives a null ILbsCallback.
          if (paramILbsCallback != null)
            localIBinder = paramILbsCallback.asBinder();
          localParcel2.writeStrongBinder(localIBinder);
          this.remote.transact(5, localParcel2, localParcel3, 0);
          localParcel3.readException();
          return;
        }
        finally
        {
          localParcel3.recycle();
          localParcel2.recycle();
        }
      }

      public List<GeoInfoObj> getBatchGeoSync(int paramInt, List<GpsInfoObj> paramList)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          localParcel1.writeInt(paramInt);
          // A null list is allowed by writeTypedList. The stub then passes null through to
          // getBatchGeoSync.
          localParcel1.writeTypedList(paramList);
          this.remote.transact(10, localParcel1, localParcel2, 0);
          localParcel2.readException();
          List localList = localParcel2.createTypedArrayList(GeoInfoObj.CREATOR);
          // Overwrites the caller's list with the entries the service sent back after the result
          // list. This read must stay after createTypedArrayList to match the order in which the
          // stub writes them.
          localParcel2.readTypedList(paramList, GpsInfoObj.CREATOR);
          return localList;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public GeoInfoObj getLastGeo(int paramInt)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          localParcel1.writeInt(paramInt);
          this.remote.transact(14, localParcel1, localParcel2, 0);
          localParcel2.readException();
          // A 0 marker means the service returned null, and no object bytes follow.
          if (localParcel2.readInt() != 0)
          {
            Parcelable.Creator localCreator = GeoInfoObj.CREATOR;
            GeoInfoObj localGeoInfoObj = (GeoInfoObj)localCreator.createFromParcel(localParcel2);
            return localGeoInfoObj;
          }
          return null;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public void getLbsInfo(int paramInt1, int paramInt2, boolean paramBoolean, ILbsCallback paramILbsCallback)
        throws RemoteException
      {
        int flag;
        Parcel localParcel2;
        if (paramBoolean)
          flag = 1;
        else
          flag = 0;
        localParcel2 = Parcel.obtain();
        Parcel localParcel3 = Parcel.obtain();
        try
        {
          localParcel2.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          localParcel2.writeInt(paramInt1);
          localParcel2.writeInt(paramInt2);
          localParcel2.writeInt(flag);
          IBinder localIBinder = null;
          if (paramILbsCallback != null)
            localIBinder = paramILbsCallback.asBinder();
          localParcel2.writeStrongBinder(localIBinder);
          this.remote.transact(6, localParcel2, localParcel3, 0);
          localParcel3.readException();
          return;
        }
        finally
        {
          localParcel3.recycle();
          localParcel2.recycle();
        }
      }

      public CombineLbsResult getLbsSync(int paramInt1, int paramInt2)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          localParcel1.writeInt(paramInt1);
          localParcel1.writeInt(paramInt2);
          this.remote.transact(9, localParcel1, localParcel2, 0);
          localParcel2.readException();
          if (localParcel2.readInt() != 0)
          {
            Parcelable.Creator localCreator = CombineLbsResult.CREATOR;
            CombineLbsResult localCombineLbsResult = (CombineLbsResult)localCreator.createFromParcel(localParcel2);
            return localCombineLbsResult;
          }
          return null;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public void getPoiList(int paramInt, String paramString1, String paramString2, boolean paramBoolean, ILbsCallback paramILbsCallback)
        throws RemoteException
      {
        int flag;
        Parcel localParcel2;
        if (paramBoolean)
          flag = 1;
        else
          flag = 0;
        localParcel2 = Parcel.obtain();
        Parcel localParcel3 = Parcel.obtain();
        try
        {
          localParcel2.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          localParcel2.writeInt(paramInt);
          localParcel2.writeString(paramString1);
          localParcel2.writeString(paramString2);
          localParcel2.writeInt(flag);
          IBinder localIBinder = null;
          if (paramILbsCallback != null)
            localIBinder = paramILbsCallback.asBinder();
          localParcel2.writeStrongBinder(localIBinder);
          this.remote.transact(3, localParcel2, localParcel3, 0);
          localParcel3.readException();
          return;
        }
        finally
        {
          localParcel3.recycle();
          localParcel2.recycle();
        }
      }

      public void getXYLbs(int paramInt1, GpsInfoObj paramGpsInfoObj, int paramInt2, boolean paramBoolean, ILbsCallback paramILbsCallback)
        throws RemoteException
      {
        int flag;
        Parcel localParcel2;
        if (paramBoolean)
          flag = 1;
        else
          flag = 0;
        localParcel2 = Parcel.obtain();
        Parcel localParcel3 = Parcel.obtain();
        try
        {
          localParcel2.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          localParcel2.writeInt(paramInt1);
          // Writes the presence marker before the object so the stub knows whether to call
          // GpsInfoObj.CREATOR.
          if (paramGpsInfoObj != null)
          {
            localParcel2.writeInt(1);
            paramGpsInfoObj.writeToParcel(localParcel2, 0);
          }
          else
          {
            localParcel2.writeInt(0);
          }
          localParcel2.writeInt(paramInt2);
          localParcel2.writeInt(flag);
          IBinder localIBinder = null;
          if (paramILbsCallback != null)
            localIBinder = paramILbsCallback.asBinder();
          localParcel2.writeStrongBinder(localIBinder);
          this.remote.transact(7, localParcel2, localParcel3, 0);
          localParcel3.readException();
          return;
        }
        finally
        {
          localParcel3.recycle();
          localParcel2.recycle();
        }
      }

      public void getXYLbsAtTime(int paramInt1, GpsInfoObj paramGpsInfoObj, long paramLong, int paramInt2, boolean paramBoolean, ILbsCallback paramILbsCallback)
        throws RemoteException
      {
        int flag;
        Parcel localParcel2;
        if (paramBoolean)
          flag = 1;
        else
          flag = 0;
        localParcel2 = Parcel.obtain();
        Parcel localParcel3 = Parcel.obtain();
        try
        {
          localParcel2.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          localParcel2.writeInt(paramInt1);
          if (paramGpsInfoObj != null)
          {
            localParcel2.writeInt(1);
            paramGpsInfoObj.writeToParcel(localParcel2, 0);
          }
          else
          {
            localParcel2.writeInt(0);
          }
          // Order here is int, GPS marker and object, long, int, flag, binder. The stub reads
          // exactly this sequence for code 8.
          localParcel2.writeLong(paramLong);
          localParcel2.writeInt(paramInt2);
          localParcel2.writeInt(flag);
          IBinder localIBinder = null;
          if (paramILbsCallback != null)
            localIBinder = paramILbsCallback.asBinder();
          localParcel2.writeStrongBinder(localIBinder);
          this.remote.transact(8, localParcel2, localParcel3, 0);
          localParcel3.readException();
          return;
        }
        finally
        {
          localParcel3.recycle();
          localParcel2.recycle();
        }
      }

      public void getXYPoiList(int paramInt, GpsInfoObj paramGpsInfoObj, String paramString1, String paramString2, boolean paramBoolean, ILbsCallback paramILbsCallback)
        throws RemoteException
      {
        int flag;
        Parcel localParcel2;
        if (paramBoolean)
          flag = 1;
        else
          flag = 0;
        localParcel2 = Parcel.obtain();
        Parcel localParcel3 = Parcel.obtain();
        try
        {
          localParcel2.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          localParcel2.writeInt(paramInt);
          if (paramGpsInfoObj != null)
          {
            localParcel2.writeInt(1);
            paramGpsInfoObj.writeToParcel(localParcel2, 0);
          }
          else
          {
            localParcel2.writeInt(0);
          }
          localParcel2.writeString(paramString1);
          localParcel2.writeString(paramString2);
          localParcel2.writeInt(flag);
          IBinder localIBinder = null;
          if (paramILbsCallback != null)
            localIBinder = paramILbsCallback.asBinder();
          localParcel2.writeStrongBinder(localIBinder);
          this.remote.transact(4, localParcel2, localParcel3, 0);
          localParcel3.readException();
          return;
        }
        finally
        {
          localParcel3.recycle();
          localParcel2.recycle();
        }
      }

      public void location(int paramInt1, boolean paramBoolean, int paramInt2, ILbsCallback paramILbsCallback)
        throws RemoteException
      {
        int flag;
        Parcel localParcel2;
        if (paramBoolean)
          flag = 1;
        else
          flag = 0;
        localParcel2 = Parcel.obtain();
        Parcel localParcel3 = Parcel.obtain();
        try
        {
          localParcel2.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          localParcel2.writeInt(paramInt1);
          // The flag is written between the two ints, matching the stub's reading order for code
          // 13.
          localParcel2.writeInt(flag);
          localParcel2.writeInt(paramInt2);
          IBinder localIBinder = null;
          if (paramILbsCallback != null)
            localIBinder = paramILbsCallback.asBinder();
          localParcel2.writeStrongBinder(localIBinder);
          this.remote.transact(13, localParcel2, localParcel3, 0);
          localParcel3.readException();
          return;
        }
        finally
        {
          localParcel3.recycle();
          localParcel2.recycle();
        }
      }

      public void preloadLbs(int paramInt)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          localParcel1.writeInt(paramInt);
          this.remote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public void registObserver(ILbsCallback paramILbsCallback)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          // Only the token and the callback binder are sent. Code 2 carries no int argument.
          localParcel1.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsService");
          IBinder localIBinder = null;
          if (paramILbsCallback != null)
            localIBinder = paramILbsCallback.asBinder();
          localParcel1.writeStrongBinder(localIBinder);
          this.remote.transact(2, localParcel1, localParcel2, 0);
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
