/*
 * Defines a Binder interface for cross-process theme control: registering a change listener,
 * applying a theme by id, reading the current id and setting the account uin. Stub is the server
 * side; its onTransact unpacks each call by transaction code and calls the abstract method.
 * ThemeApiProxy is the client side; it packs arguments into a Parcel and transacts with the same
 * codes. asInterface picks between the two, so callers in the server's own process call the Stub
 * directly without parceling. Codes and argument order must match on both sides.
 */
package com.jalnovik.module.theme.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dalvik.system.Zygote;

public interface IThemeApi extends IInterface {
    public abstract void registerListener(IThemeChangeLisenter iThemeChangeLisenter) throws RemoteException;

    public abstract boolean applyTheme(String str) throws RemoteException;

    public abstract String getThemeId() throws RemoteException;

    public abstract void setUin(long j) throws RemoteException;

    public static abstract class Stub extends Binder implements IThemeApi {
        /**
         * Interface token that every proxy call writes and that enforceInterface checks; both
         * sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.jalnovik.module.theme.core.IThemeApi";

        public Stub() {
            Zygote.class.getName();
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IThemeApi asInterface(IBinder obj) {
            IThemeApi iThemeApi;
            // A null binder yields null rather than a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so it is wrapped in a proxy
            // that transacts across processes.
            if (iin == null || !(iin instanceof IThemeApi)) {
                iThemeApi = new ThemeApiProxy(obj);
            } else {
                iThemeApi = (IThemeApi) iin;
            }
            return iThemeApi;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int reqid, Parcel data, Parcel reply, int dir) throws RemoteException {
            // Codes 1 to 4 are registerListener, applyTheme, getThemeId and setUin, and the proxy
            // sends the same codes.
            switch (reqid) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a raw binder and is wrapped by
                    // IThemeChangeLisenter.Stub.asInterface, which gives null for a null binder.
                    registerListener(IThemeChangeLisenter.Stub.asInterface(data.readStrongBinder()));
                    // writeNoException comes before any result, so the proxy's readException runs
                    // first and then reads the value.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = applyTheme(data.readString());
                    reply.writeNoException();
                    // Booleans travel as the int 1 or 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    String _result2 = getThemeId();
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    setUin(data.readLong());
                    reply.writeNoException();
                    return true;
                // This is IBinder.INTERFACE_TRANSACTION; it is answered with the descriptor
                // without running any method.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(reqid, data, reply, dir);
            }
        }

        private static class ThemeApiProxy implements IThemeApi {
            /**
             * Binder of the remote Stub, through which every call is sent.
             */
            private IBinder remote;

            ThemeApiProxy(IBinder remote2) {
                Zygote.class.getName();
                this.remote = remote2;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerListener(IThemeChangeLisenter listener) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    IBinder iBinder = null;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is sent as a null binder.
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // Flag 0 makes the call two-way, so transact waits for the reply.
                    this.remote.transact(1, _data, _reply, 0);
                    // readException rethrows any exception the server wrote before the results are
                    // read.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean applyTheme(String themeId) throws RemoteException {
                boolean _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(themeId);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true.
                    if (_reply.readInt() != 0) {
                        _result = true;
                    } else {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getThemeId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // The result is null if the server wrote a null string.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setUin(long uin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The uin goes as a long, matching readLong in onTransact code 4.
                    _data.writeLong(uin);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
