/*
 * Defines the Binder callback that tells a listener a theme id has changed and gets a boolean
 * back. Its Stub and proxy follow the same pattern as IThemeApi, with the single transaction code
 * 1. The proxy writes the descriptor and the id; the Stub checks the descriptor, calls
 * onThemeChanged and writes the result as an int.
 */
package com.jalnovik.module.theme.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dalvik.system.Zygote;

public interface IThemeChangeLisenter extends IInterface {
    public abstract boolean onThemeChanged(String str) throws RemoteException;

    public static abstract class Stub extends Binder implements IThemeChangeLisenter {
        private static final String DESCRIPTOR = "com.jalnovik.module.theme.core.IThemeChangeLisenter";

        public Stub() {
            Zygote.class.getName();
            // After this, queryLocalInterface on this binder returns the Stub itself, so
            // same-process callers skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IThemeChangeLisenter asInterface(IBinder obj) {
            IThemeChangeLisenter iThemeChangeLisenter;
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Remote binders are wrapped in a proxy, while local ones are cast and used directly.
            if (iin == null || !(iin instanceof IThemeChangeLisenter)) {
                iThemeChangeLisenter = new ThemeChangeLisenterProxy(obj);
            } else {
                iThemeChangeLisenter = (IThemeChangeLisenter) iin;
            }
            return iThemeChangeLisenter;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int reqid, Parcel data, Parcel reply, int dir) throws RemoteException {
            switch (reqid) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // The id is read in the order the proxy wrote it, right after the interface
                    // token.
                    boolean _result = onThemeChanged(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                // IBinder.INTERFACE_TRANSACTION replies with the descriptor only.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(reqid, data, reply, dir);
            }
        }

        private static class ThemeChangeLisenterProxy implements IThemeChangeLisenter {
            private IBinder remote;

            ThemeChangeLisenterProxy(IBinder remote2) {
                Zygote.class.getName();
                this.remote = remote2;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean onThemeChanged(String themeId) throws RemoteException {
                // Starts true and becomes false only for a reply of 0, so any nonzero reply means
                // true.
                boolean z = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(themeId);
                    // Flag 0 makes this a two-way call that waits for the remote onThemeChanged to
                    // return.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        z = false;
                    }
                    return z;
                } finally {
                    // The parcels are recycled on every path, including a thrown RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
