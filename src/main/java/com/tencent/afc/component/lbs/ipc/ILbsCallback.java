/*
 * Binder interface for a one-method cross-process callback that carries an optional Bundle. Stub
 * is the receiving side: onTransact unpacks code 1, calls onRemoteCallback and writes the Bundle
 * back into the reply. asInterface returns the local object when the binder is in the same process
 * and otherwise wraps it in CallbackProxy. The proxy writes the same layout and reads the returned
 * Bundle back into the caller's.
 */
package com.tencent.afc.component.lbs.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dalvik.system.Zygote;

/** IPC通信的回调接口*/
public interface ILbsCallback extends IInterface {
	public static abstract class Stub extends Binder implements ILbsCallback {
		public Stub() {
			Zygote.class.getName();
			// Registers this object under the descriptor, so queryLocalInterface in the same
			// process returns it directly instead of a proxy.
			attachInterface(this, "com.tencent.afc.component.lbs.ipc.ILbsCallback");
		}

		public static ILbsCallback asInterface(IBinder ibinder) {
			if (ibinder == null)
				return null;
			IInterface iinterface = ibinder.queryLocalInterface("com.tencent.afc.component.lbs.ipc.ILbsCallback");
			if (iinterface == null || !(iinterface instanceof ILbsCallback))
				return new CallbackProxy(ibinder);
			else
				return (ILbsCallback) iinterface;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
				throws RemoteException {
			switch (code) {
			default:
				return super.onTransact(code, data, reply, flag);

			case INTERFACE_TRANSACTION:
				reply.writeString("com.tencent.afc.component.lbs.ipc.ILbsCallback");
				return true;

			case 1:
				data.enforceInterface("com.tencent.afc.component.lbs.ipc.ILbsCallback");
				Bundle bundle = null;
				// A leading int marks presence: 0 means a null Bundle, and any other value means a
				// Bundle follows. The proxy writes the same flag.
				if (data.readInt() != 0)
					bundle = Bundle.CREATOR.createFromParcel(data);
				onRemoteCallback(bundle);
				reply.writeNoException();
				// Echoes the Bundle back, so changes the implementation made to it reach the
				// caller.
				if (bundle != null) {
					reply.writeInt(1);
					bundle.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
		}

		private static class CallbackProxy implements ILbsCallback {

			public IBinder asBinder() {
				return remote;
			}

			public void onRemoteCallback(Bundle bundle) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.tencent.afc.component.lbs.ipc.ILbsCallback");
					if (bundle != null) {
						parcel.writeInt(1);
						bundle.writeToParcel(parcel, 0);
					} else {
						parcel.writeInt(0);
					}
					// Code 1 must match the case that Stub.onTransact handles.
					remote.transact(1, parcel, parcel1, 0);
					parcel1.readException();
					if (0 != parcel1.readInt())
						bundle.readFromParcel(parcel1);
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			private IBinder remote;

			CallbackProxy(IBinder ibinder) {
				Zygote.class.getName();
				remote = ibinder;
			}
		}

	}

	public abstract void onRemoteCallback(Bundle bundle) throws RemoteException;
}
