/*
 * Binder plumbing for a one-method callback that carries an optional Bundle across processes. Stub
 * is the receiving side: onTransact unmarshals the call and invokes onRemoteCallback. asInterface
 * gives callers the local object when the binder lives in the same process, and otherwise a Proxy
 * that writes the Bundle into a Parcel and transacts it. Both sides must agree on the descriptor
 * token, the 0/1 presence flag written before the Bundle, and the transaction code.
 */
package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteCallback extends IInterface {

	abstract class Stub extends Binder implements IRemoteCallback {
		private static final String DESCRIPTOR = "com.tencent.wns.ipc.IRemoteCallback";

		/**
		 * Stub and Proxy both use this code, so changing it on only one side breaks dispatch.
		 */
		static final int TRANSACTION_onRemoteCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
		
		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Cast an IBinder object into an IRemoteCallback interface, generating a
		 * proxy if needed.
		 */
		public static IRemoteCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IRemoteCallback))) {
				return ((IRemoteCallback) iin);
			}
			return (new IRemoteCallback.Stub.Proxy(obj));
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onRemoteCallback: {
				data.enforceInterface(DESCRIPTOR);
				Bundle _arg0;
				// This leading int is the presence flag Proxy writes: 0 means a null Bundle, and
				// any nonzero value means a Bundle follows.
				if ((0 != data.readInt())) {
					_arg0 = Bundle.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.onRemoteCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements IRemoteCallback {
			
			private IBinder mRemote;
			
			Proxy(IBinder remote) {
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
			public void onRemoteCallback(Bundle result)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((result != null)) {
						_data.writeInt(1);
						result.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onRemoteCallback,
							_data, _reply, 0);
					// Rethrows on the calling side any exception the remote stub recorded in the
					// reply.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
	
	void onRemoteCallback(Bundle result) throws RemoteException;
	
}
