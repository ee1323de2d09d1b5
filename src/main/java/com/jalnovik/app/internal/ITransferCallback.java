/*
 * Binder callback interface that delivers either a response with an int id or an error code with a
 * reason. Stub is the receiving side, decoding Parcels in onTransact, while Proxy2 is the sending
 * side that encodes the same calls for a remote binder. asInterface picks between them: a
 * same-process object is returned directly, otherwise calls go through Proxy2. Proxy2's write
 * order and Stub's read order must stay in step, including the null flag before the response.
 */
package com.jalnovik.app.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dalvik.system.Zygote;

public interface ITransferCallback extends IInterface {

    void onResponse(IResponseArgs response, int id) throws RemoteException;

    void onError(int code, String reason) throws RemoteException;

    abstract class Stub extends Binder implements ITransferCallback {
        private static final String DESCRIPTOR = "com.jalnovik.app.internal.ITransferCallback";

        public Stub()
        {
            Zygote.class.getName();
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; queryLocalInterface finds this Stub only if it lives in the
         * caller's process and was registered under DESCRIPTOR.
         */
        public static ITransferCallback asInterface(IBinder binder)
        {
            if (binder == null)
            {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof ITransferCallback))
            {
                return ((ITransferCallback)iInterface);
            }
            // Any other binder, usually a remote one, is wrapped so calls are marshalled through
            // transact.
            return new ITransferCallback.Stub.Proxy2(binder);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException
        {
            switch (code)
            {
                // Replies with the descriptor without checking the token, so callers can identify
                // the interface.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onError:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    String reason = data.readString();
                    onError(errorCode, reason);
                    reply.writeNoException();
                    return true;
                }
                // The leading int is a presence flag: nonzero means an IResponseArgs follows, zero
                // means null; the id is read after it.
                case TRANSACTION_onResponse:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IResponseArgs response;
                    if (0 != data.readInt())
                    {
                        response = IResponseArgs.CREATOR.createFromParcel(data);
                    } else
                    {
                        response = null;
                    }
                    int id = data.readInt();
                    onResponse(response, id);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Client-side proxy; each call fills a fresh data Parcel, transacts synchronously with
         * flag 0, and waits for the reply.
         */
        private static class Proxy2 implements ITransferCallback {
            private IBinder mRemote;
            Proxy2(IBinder remote)
            {
                Zygote.class.getName();
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public void onResponse(IResponseArgs response, int error) throws RemoteException
            {
                // Both Parcels come from the pool and are returned in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 then the object, or just 0 for null, mirroring the presence check
                    // in onTransact.
                    if (response!= null)
                    {
                        data.writeInt(1);
                        response.writeToParcel(data, 0);
                    } else
                    {
                        data.writeInt(0);
                    }
                    // This second int reaches the receiver as the id argument of onResponse.
                    data.writeInt(error);
                    mRemote.transact(Stub.TRANSACTION_onResponse, data, reply, 0);
                    // Rethrows any exception the remote side recorded in the reply instead of the
                    // no-exception marker.
                    reply.readException();
                }
                finally
                {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void onError(int error, String message) throws RemoteException {
                  Parcel data = Parcel.obtain();
                  Parcel reply = Parcel.obtain();
                  try
                  {
                      data.writeInterfaceToken(DESCRIPTOR);
                      data.writeInt(error);
                      data.writeString(message);
                      mRemote.transact(Stub.TRANSACTION_onError, data, reply, 0);
                      reply.readException();
                  }
                  finally
                  {
                      data.recycle();
                      reply.recycle();
                  }
            }
        }

        /**
         * Codes are FIRST_CALL_TRANSACTION plus 0 for onResponse and plus 1 for onError; both
         * sides use these same constants.
         */
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onResponse = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
