/*
 * Defines a binder interface for video preloading: setting a policy and a target, preloading a
 * byte range or a whole video, and reporting preload outcomes. Stub is the receiving side: a
 * concrete subclass implements the five methods, and onTransact unpacks each incoming Parcel into
 * arguments and dispatches by transaction code. Each caller must write the interface token and
 * then the arguments in exactly the order and types its case reads them. Any mismatch in order or
 * code numbering silently shifts every later field.
 */
package com.jalnovik.app.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dalvik.system.Zygote;

import java.util.Map;

public interface ILiveVideoPreLoadApi extends IInterface {

    void setPreloadPolicy(int policy) throws RemoteException;

    void setPreloadTarget(int type, String value) throws RemoteException;

    void preloadRange(String url, long start, long end, int priority) throws RemoteException;

    void preloadVideo(String fuin, String fid, int type, String definition, Map extra, String pass, int priority, String flag) throws RemoteException;

    void reportPreload(String fuin, String fid, String reason, int what, int type) throws RemoteException;

    /**
     * Left abstract so a subclass supplies the five operations; attachInterface in the constructor
     * lets a same-process lookup by DESCRIPTOR find this object.
     */
    abstract class Stub extends Binder implements ILiveVideoPreLoadApi {
        private static final String DESCRIPTOR = "com.jalnovik.app.internal.ILiveVideoPreLoadApi";

        public Stub()
        {
            Zygote.class.getName();
            attachInterface(this, DESCRIPTOR);
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Each case first checks the interface token, reads arguments in a fixed order, calls
            // the method and writes a no-exception marker so the caller's readException returns
            // normally.
            switch(code)
            {
                // Answers a descriptor query with the interface name, and no token check is done
                // for this code.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Reads three strings then two ints, e.g. fuin, fid, reason, what, type, matching
                // reportPreload's parameter order.
                case TRANSACTION_reportPreload:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String fuin = data.readString();
                    String fid = data.readString();
                    String reason = data.readString();
                    int what = data.readInt();
                    int type = data.readInt();
                    reportPreload(fuin, fid, reason, what, type);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_setPreloadPolicy:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int policy = data.readInt();
                    setPreloadPolicy(policy);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPreloadTarget:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    String value = data.readString();
                    setPreloadTarget(type, value);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_preloadVideo:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String fuin = data.readString();
                    String fid = data.readString();
                    int type = data.readInt();
                    String definition = data.readString();
                    // The map's values are resolved with the class loader of the runtime Stub
                    // subclass, so value types it cannot load fail here.
                    Map extra = data.readHashMap(getClass().getClassLoader());
                    String pass = data.readString();
                    int priority = data.readInt();
                    String flag = data.readString();
                    preloadVideo(fuin, fid, type, definition, extra, pass, priority, flag);
                    reply.writeNoException();
                    return true;

                }


                // The two longs give the byte range as start then end, followed by an int
                // priority.
                case  TRANSACTION_preloadRange:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String url = data.readString();
                    long start = data.readLong();
                    long end = data.readLong();
                    int priority = data.readInt();
                    preloadRange(url, start, end, priority);
                    reply.writeNoException();
                    return true;
                }

            }
            // Unknown codes fall through to Binder, which handles its own system transactions and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are FIRST_CALL_TRANSACTION plus 0 to 4 in the order reportPreload,
         * setPreloadPolicy, setPreloadTarget, preloadVideo, preloadRange; the sender must use the
         * same numbers.
         */
        private static final int TRANSACTION_preloadRange = (IBinder.FIRST_CALL_TRANSACTION + 4);

        private static final int TRANSACTION_preloadVideo = (IBinder.FIRST_CALL_TRANSACTION + 3);

        private static final int TRANSACTION_setPreloadTarget = (IBinder.FIRST_CALL_TRANSACTION + 2);

        private static final int TRANSACTION_setPreloadPolicy = (IBinder.FIRST_CALL_TRANSACTION + 1);

        private static final int TRANSACTION_reportPreload = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

}
