/*
 * Declares a Binder interface with one call, onPluginNotFound, which sends a plugin id and returns
 * a boolean. The Proxy writes the interface token and the id, then transacts and reads back an int
 * where any nonzero value means true. Stub.onTransact checks the token, reads the id, calls the
 * implementation and writes 1 or 0 after the exception header. The read and write order must match
 * on both sides.
 */
package com.tencent.component.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dalvik.system.Zygote;

public interface PluginManageInternalHandler extends IInterface {
    /**
     * Local-side IPC implementation stub.
     */
    public static abstract class Stub extends Binder implements PluginManageInternalHandler {
        /**
         * The token that the Proxy writes and onTransact verifies; both sides must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.tencent.component.plugin.PluginManageInternalHandler";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            Zygote.class.getName();
            // Makes queryLocalInterface return this object within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a PluginManageInternalHandler interface,
         * generating a proxy if needed.
         */
        public static PluginManageInternalHandler asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local hit skips parceling and calls the implementation directly; otherwise a Proxy
            // forwards calls across the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof PluginManageInternalHandler))) {
                return ((PluginManageInternalHandler) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements PluginManageInternalHandler {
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
            public boolean onPluginNotFound(java.lang.String pluginId)
                    throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pluginId);
                    mRemote.transact(Stub.TRANSACTION_onPluginNotFound, data, _reply, 0);
                    // Rethrows any exception the remote side reported before the result is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }

        /**
         * The only transaction code this interface handles.
         */
        static final int TRANSACTION_onPluginNotFound = (IBinder.FIRST_CALL_TRANSACTION);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPluginNotFound: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String pluginId = data.readString();
                    boolean _result = this.onPluginNotFound(pluginId);
                    reply.writeNoException();
                    // The boolean is sent as an int, which the Proxy turns back into true for any
                    // nonzero value.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Codes other than the descriptor query and this call go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    public boolean onPluginNotFound(java.lang.String pluginId) throws android.os.RemoteException;
}
