package com.tencent.component.plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the plugin registry (PluginManagerService), reached by PluginManager in every
 * process. Stub and Proxy must agree on the descriptor, the transaction codes and the parcel layout.
 */
public interface IPluginManager extends IInterface {

    public static abstract class Stub extends Binder implements IPluginManager {
        private static final String DESCRIPTOR = "com.tencent.component.plugin.IPluginManager";

        static final int TRANSACTION_registerPlugin = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterPlugin = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isPluginRegistered = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_enablePlugin = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_disablePlugin = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isPluginEnabled = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_loadPluginInfo = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getPluginInfo = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getPluginInfos = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getAllPluginInfos = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setPluginInternalHandler = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setPluginHandler = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_handlePluginUri = IBinder.FIRST_CALL_TRANSACTION + 12;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPluginManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPluginManager) {
                return (IPluginManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_registerPlugin || code > TRANSACTION_handlePluginUri) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String id = code == TRANSACTION_getAllPluginInfos || code == TRANSACTION_setPluginInternalHandler
                    || code == TRANSACTION_setPluginHandler ? null : data.readString();
            switch (code) {
                case TRANSACTION_registerPlugin: {
                    PluginInfo info = data.readInt() != 0 ? PluginInfo.CREATOR.createFromParcel(data) : null;
                    boolean r = registerPlugin(id, info);
                    reply.writeNoException();
                    reply.writeInt(r ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterPlugin:
                case TRANSACTION_isPluginRegistered:
                case TRANSACTION_enablePlugin:
                case TRANSACTION_disablePlugin:
                case TRANSACTION_isPluginEnabled: {
                    boolean r = code == TRANSACTION_unregisterPlugin ? unregisterPlugin(id)
                            : code == TRANSACTION_isPluginRegistered ? isPluginRegistered(id)
                            : code == TRANSACTION_enablePlugin ? enablePlugin(id)
                            : code == TRANSACTION_disablePlugin ? disablePlugin(id)
                            : isPluginEnabled(id);
                    reply.writeNoException();
                    reply.writeInt(r ? 1 : 0);
                    return true;
                }
                case TRANSACTION_loadPluginInfo:
                case TRANSACTION_getPluginInfo: {
                    PluginInfo r = code == TRANSACTION_loadPluginInfo ? loadPluginInfo(id) : getPluginInfo(id);
                    reply.writeNoException();
                    writeParcelable(reply, r);
                    return true;
                }
                case TRANSACTION_getPluginInfos:
                case TRANSACTION_getAllPluginInfos: {
                    List<PluginInfo> r = code == TRANSACTION_getPluginInfos ? getPluginInfos(id) : getAllPluginInfos();
                    reply.writeNoException();
                    reply.writeTypedList(r);
                    return true;
                }
                case TRANSACTION_setPluginInternalHandler:
                    setPluginInternalHandler(PluginManageInternalHandler.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setPluginHandler:
                    setPluginHandler(PluginManageHandler.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default: {
                    Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    Intent r = handlePluginUri(id, uri);
                    reply.writeNoException();
                    writeParcelable(reply, r);
                    return true;
                }
            }
        }

        static void writeParcelable(Parcel p, Parcelable value) {
            if (value != null) {
                p.writeInt(1);
                value.writeToParcel(p, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                p.writeInt(0);
            }
        }

        private static class Proxy implements IPluginManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends one call; the caller reads the reply and recycles it. */
            private Parcel call(int code, String pluginId, Parcelable arg, IBinder binder, boolean hasId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (hasId) {
                        data.writeString(pluginId);
                    }
                    if (code == TRANSACTION_registerPlugin || code == TRANSACTION_handlePluginUri) {
                        writeParcelable(data, arg);
                    }
                    if (code == TRANSACTION_setPluginInternalHandler || code == TRANSACTION_setPluginHandler) {
                        data.writeStrongBinder(binder);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private boolean callBoolean(int code, String pluginId, Parcelable arg) throws RemoteException {
                Parcel reply = call(code, pluginId, arg, null, true);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            private PluginInfo callInfo(int code, String pluginId) throws RemoteException {
                Parcel reply = call(code, pluginId, null, null, true);
                try {
                    return reply.readInt() != 0 ? PluginInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            private List<PluginInfo> callInfos(int code, String category) throws RemoteException {
                Parcel reply = call(code, category, null, null, code == TRANSACTION_getPluginInfos);
                try {
                    return reply.createTypedArrayList(PluginInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            public boolean registerPlugin(String pluginId, PluginInfo pluginInfo) throws RemoteException {
                return callBoolean(TRANSACTION_registerPlugin, pluginId, pluginInfo);
            }

            public boolean unregisterPlugin(String pluginId) throws RemoteException {
                return callBoolean(TRANSACTION_unregisterPlugin, pluginId, null);
            }

            public boolean isPluginRegistered(String pluginId) throws RemoteException {
                return callBoolean(TRANSACTION_isPluginRegistered, pluginId, null);
            }

            public boolean enablePlugin(String pluginId) throws RemoteException {
                return callBoolean(TRANSACTION_enablePlugin, pluginId, null);
            }

            public boolean disablePlugin(String pluginId) throws RemoteException {
                return callBoolean(TRANSACTION_disablePlugin, pluginId, null);
            }

            public boolean isPluginEnabled(String pluginId) throws RemoteException {
                return callBoolean(TRANSACTION_isPluginEnabled, pluginId, null);
            }

            public PluginInfo loadPluginInfo(String pluginId) throws RemoteException {
                return callInfo(TRANSACTION_loadPluginInfo, pluginId);
            }

            public PluginInfo getPluginInfo(String pluginId) throws RemoteException {
                return callInfo(TRANSACTION_getPluginInfo, pluginId);
            }

            public List<PluginInfo> getPluginInfos(String category) throws RemoteException {
                return callInfos(TRANSACTION_getPluginInfos, category);
            }

            public List<PluginInfo> getAllPluginInfos() throws RemoteException {
                return callInfos(TRANSACTION_getAllPluginInfos, null);
            }

            public void setPluginInternalHandler(PluginManageInternalHandler handler) throws RemoteException {
                call(TRANSACTION_setPluginInternalHandler, null, null, handler != null ? handler.asBinder() : null, false).recycle();
            }

            public void setPluginHandler(PluginManageHandler handler) throws RemoteException {
                call(TRANSACTION_setPluginHandler, null, null, handler != null ? handler.asBinder() : null, false).recycle();
            }

            public Intent handlePluginUri(String packageName, Uri uri) throws RemoteException {
                Parcel reply = call(TRANSACTION_handlePluginUri, packageName, uri, null, true);
                try {
                    return reply.readInt() != 0 ? Intent.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }
        }
    }

    boolean registerPlugin(String pluginId, PluginInfo pluginInfo) throws RemoteException;

    boolean unregisterPlugin(String pluginId) throws RemoteException;

    boolean isPluginRegistered(String pluginId) throws RemoteException;

    boolean enablePlugin(String pluginId) throws RemoteException;

    boolean disablePlugin(String pluginId) throws RemoteException;

    boolean isPluginEnabled(String pluginId) throws RemoteException;

    PluginInfo loadPluginInfo(String pluginId) throws RemoteException;

    PluginInfo getPluginInfo(String pluginId) throws RemoteException;

    List<PluginInfo> getPluginInfos(String category) throws RemoteException;

    List<PluginInfo> getAllPluginInfos() throws RemoteException;

    void setPluginInternalHandler(PluginManageInternalHandler handler) throws RemoteException;

    void setPluginHandler(PluginManageHandler handler) throws RemoteException;

    Intent handlePluginUri(String packageName, Uri uri) throws RemoteException;
}
