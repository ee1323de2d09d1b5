/*
 * Declares a Binder interface with a single call, onInterceptPluginUri, which sends a plugin id
 * and an optional Uri and gets back an optional Intent. The Proxy runs on the caller's side: it
 * writes the interface token, the id, a 1/0 presence flag and the Uri into a Parcel, then
 * transacts. Stub.onTransact on the receiving side reads the values in the same order, calls the
 * implementation and writes the result back with the same presence-flag scheme. Proxy writes and
 * onTransact reads must keep an identical order, or the values are read as the wrong fields.
 */
package com.tencent.component.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import dalvik.system.Zygote;

public interface PluginManageHandler extends IInterface {
    /**
     * Local-side IPC implementation stub.
     */
    public static abstract class Stub extends Binder implements PluginManageHandler {
        /**
         * Written as the interface token by the Proxy and checked by enforceInterface in
         * onTransact, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.tencent.component.plugin.PluginManageHandler";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            Zygote.class.getName();
            // Registers this object under the descriptor, so queryLocalInterface in asInterface
            // finds it when caller and implementation share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a PluginManageHandler interface,
         * generating a proxy if needed.
         */
        public static PluginManageHandler asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local hit means the implementation is called directly with no parceling; otherwise
            // calls go through a Proxy wrapping the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof PluginManageHandler))) {
                return ((PluginManageHandler) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements PluginManageHandler {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                Zygote.class.getName();
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public android.content.Intent onInterceptPluginUri(java.lang.String pluginId,
                    android.net.Uri uri) throws android.os.RemoteException {
                // Parcels come from a pool and are recycled in the finally, even if the
                // transaction throws.
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                android.content.Intent _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pluginId);
                    // The leading int marks whether a Uri follows, so that null can cross the
                    // boundary.
                    if ((uri != null)) {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onInterceptPluginUri, data, _reply, 0);
                    // Rethrows on this side any exception the remote implementation wrote into the
                    // reply.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = android.content.Intent.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }

        /**
         * The only method code. Adding a method would need a new code and matching Proxy and
         * onTransact cases.
         */
        static final int TRANSACTION_onInterceptPluginUri = (IBinder.FIRST_CALL_TRANSACTION);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            android.content.Intent _result;
            switch (code) {
                // Answers descriptor queries from the Binder framework.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onInterceptPluginUri: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String pluginId = data.readString();
                    android.net.Uri uri;
                    if ((0 != data.readInt())) {
                        uri = android.net.Uri.CREATOR.createFromParcel(data);
                    } else {
                        uri = null;
                    }
                    _result = this.onInterceptPluginUri(pluginId, uri);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // The flag marks the Intent as a return value being written into the
                        // reply.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    public android.content.Intent onInterceptPluginUri(java.lang.String pluginId,
            android.net.Uri uri) throws android.os.RemoteException;
}
