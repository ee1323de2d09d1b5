package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;

import java.util.Map;

/**
 * Binder interface of the WNS service. Stub receives the calls in the service, Proxy sends them
 * from the client; a Bundle or ticket is preceded by an int, 0 for null.
 */
public interface IWnsService extends IInterface {

    abstract class Stub extends Binder implements IWnsService {
        private static final String DESCRIPTOR = "com.tencent.wns.ipc.IWnsService";

        static final int TRANSACTION_invoke = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_ping = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setClientInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setExtraParams = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setExtraParamsMemKV = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getLoginedAccounts = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getA2Ticket = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getA2TicketList = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getB2Ticket = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setPushState = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setGuestMode = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getServerState = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getConfig = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_setTimer = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_removeTimer = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_checkTimer = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setXiaoMiId = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setHuaweiId = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getServiceInfos = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_ackPush = IBinder.FIRST_CALL_TRANSACTION + 19;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IWnsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWnsService) {
                return (IWnsService) iin;
            }
            return new IWnsService.Stub.Proxy(obj);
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
            if (code < TRANSACTION_invoke || code > TRANSACTION_ackPush) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            ClassLoader loader = getClass().getClassLoader();
            Object result = null;
            switch (code) {
                case TRANSACTION_invoke:
                    result = invoke(data.readInt(), readBundle(data), IRemoteCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_ping:
                    result = ping();
                    break;
                case TRANSACTION_setClientInfo:
                    result = setClientInfo(readBundle(data));
                    break;
                case TRANSACTION_setExtraParams:
                    setExtraParams(data.readString(), data.readString());
                    break;
                case TRANSACTION_setExtraParamsMemKV:
                    setExtraParamsMemKV(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_getLoginedAccounts:
                    result = getLoginedAccounts();
                    break;
                case TRANSACTION_getA2Ticket:
                    result = getA2Ticket(data.readString());
                    break;
                case TRANSACTION_getA2TicketList:
                    result = getA2TicketList(data.createStringArray());
                    break;
                case TRANSACTION_getB2Ticket:
                    result = getB2Ticket(data.readLong());
                    break;
                case TRANSACTION_setPushState:
                    setPushState(data.readLong(), data.readInt() != 0, data.readInt());
                    break;
                case TRANSACTION_setGuestMode:
                    setGuestMode(data.readLong(), data.readInt() != 0);
                    break;
                case TRANSACTION_getServerState:
                    result = getServerState();
                    break;
                case TRANSACTION_getConfig:
                    result = getConfig();
                    break;
                case TRANSACTION_setTimer:
                    result = setTimer(data.readString(), data.readLong(), data.readLong(), data.readInt() != 0);
                    break;
                case TRANSACTION_removeTimer:
                    result = removeTimer(data.readString());
                    break;
                case TRANSACTION_checkTimer:
                    result = checkTimer(data.readString());
                    break;
                case TRANSACTION_setXiaoMiId:
                    result = setXiaoMiId(data.readLong(), data.readString());
                    break;
                case TRANSACTION_setHuaweiId:
                    result = setHuaweiId(data.readLong(), data.readString());
                    break;
                case TRANSACTION_getServiceInfos:
                    result = getServiceInfos(data.readString());
                    break;
                default:
                    ackPush(data.readLong(), data.readLong());
                    break;
            }
            reply.writeNoException();
            reply.writeValue(result);
            return true;
        }

        private static Bundle readBundle(Parcel data) {
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        private static class Proxy implements IWnsService {
            private static final Object NO_CALLBACK = new Object();
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Writes the arguments in order (a String may be null) and returns the value of the reply. */
            private Object call(int code, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object a : args) {
                        if (a instanceof Bundle) {
                            data.writeInt(1);
                            ((Bundle) a).writeToParcel(data, 0);
                        } else if (a instanceof IRemoteCallback || a == NO_CALLBACK) {
                            data.writeStrongBinder(a == NO_CALLBACK ? null : ((IRemoteCallback) a).asBinder());
                        } else if (a instanceof Boolean) {
                            data.writeInt((Boolean) a ? 1 : 0);
                        } else if (a instanceof Integer) {
                            data.writeInt((Integer) a);
                        } else if (a instanceof Long) {
                            data.writeLong((Long) a);
                        } else if (a instanceof String[]) {
                            data.writeStringArray((String[]) a);
                        } else {
                            data.writeString((String) a);
                        }
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readValue(IWnsService.class.getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int invoke(int cmd, Bundle args, IRemoteCallback callback) throws RemoteException {
                return (Integer) call(TRANSACTION_invoke, cmd, args == null ? new Bundle() : args,
                        callback == null ? NO_CALLBACK : callback);
            }

            @Override
            public boolean ping() throws RemoteException {
                return (Boolean) call(TRANSACTION_ping);
            }

            @Override
            public int setClientInfo(Bundle info) throws RemoteException {
                return (Integer) call(TRANSACTION_setClientInfo, info);
            }

            @Override
            public void setExtraParams(String key, String value) throws RemoteException {
                call(TRANSACTION_setExtraParams, key, value);
            }

            @Override
            public void setExtraParamsMemKV(String type, String key, String value) throws RemoteException {
                call(TRANSACTION_setExtraParamsMemKV, type, key, value);
            }

            @Override
            public Map getLoginedAccounts() throws RemoteException {
                return (Map) call(TRANSACTION_getLoginedAccounts);
            }

            @Override
            public A2Ticket getA2Ticket(String nameAccount) throws RemoteException {
                return (A2Ticket) call(TRANSACTION_getA2Ticket, nameAccount);
            }

            @Override
            public Map getA2TicketList(String[] nameAccounts) throws RemoteException {
                return (Map) call(TRANSACTION_getA2TicketList, (Object) nameAccounts);
            }

            @Override
            public B2Ticket getB2Ticket(long uin) throws RemoteException {
                return (B2Ticket) call(TRANSACTION_getB2Ticket, uin);
            }

            @Override
            public void setPushState(long uin, boolean enabled, int flag) throws RemoteException {
                call(TRANSACTION_setPushState, uin, enabled, flag);
            }

            @Override
            public void setGuestMode(long uin, boolean guest) throws RemoteException {
                call(TRANSACTION_setGuestMode, uin, guest);
            }

            @Override
            public int getServerState() throws RemoteException {
                return (Integer) call(TRANSACTION_getServerState);
            }

            @Override
            public Map getConfig() throws RemoteException {
                return (Map) call(TRANSACTION_getConfig);
            }

            @Override
            public boolean setTimer(String id, long start, long end, boolean wifiOnly) throws RemoteException {
                return (Boolean) call(TRANSACTION_setTimer, id, start, end, wifiOnly);
            }

            @Override
            public boolean removeTimer(String id) throws RemoteException {
                return (Boolean) call(TRANSACTION_removeTimer, id);
            }

            @Override
            public boolean checkTimer(String id) throws RemoteException {
                return (Boolean) call(TRANSACTION_checkTimer, id);
            }

            @Override
            public boolean setXiaoMiId(long uin, String id) throws RemoteException {
                return (Boolean) call(TRANSACTION_setXiaoMiId, uin, id);
            }

            @Override
            public boolean setHuaweiId(long uin, String id) throws RemoteException {
                return (Boolean) call(TRANSACTION_setHuaweiId, uin, id);
            }

            @Override
            public Map getServiceInfos(String type) throws RemoteException {
                return (Map) call(TRANSACTION_getServiceInfos, type);
            }

            @Override
            public void ackPush(long uin, long pushTime) throws RemoteException {
                call(TRANSACTION_ackPush, uin, pushTime);
            }
        }
    }

    /** Runs command cmd (1 auth ... 10 upload file, see Const.IPC) with its arguments; the result comes through callback. */
    int invoke(int cmd, Bundle args, IRemoteCallback callback) throws RemoteException;

    boolean ping() throws RemoteException;

    /** Takes the client, its event messenger and process name; returns the service's process id. */
    int setClientInfo(Bundle info) throws RemoteException;

    void setExtraParams(String key, String value) throws RemoteException;

    void setExtraParamsMemKV(String type, String key, String value) throws RemoteException;

    Map getLoginedAccounts() throws RemoteException;

    A2Ticket getA2Ticket(String nameAccount) throws RemoteException;

    Map getA2TicketList(String[] nameAccounts) throws RemoteException;

    B2Ticket getB2Ticket(long uin) throws RemoteException;

    void setPushState(long uin, boolean enabled, int flag) throws RemoteException;

    void setGuestMode(long uin, boolean guest) throws RemoteException;

    int getServerState() throws RemoteException;

    Map getConfig() throws RemoteException;

    boolean setTimer(String id, long start, long end, boolean wifiOnly) throws RemoteException;

    boolean removeTimer(String id) throws RemoteException;

    boolean checkTimer(String id) throws RemoteException;

    boolean setXiaoMiId(long uin, String id) throws RemoteException;

    boolean setHuaweiId(long uin, String id) throws RemoteException;

    Map getServiceInfos(String type) throws RemoteException;

    void ackPush(long uin, long pushTime) throws RemoteException;
}
