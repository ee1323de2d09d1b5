/*
 * Declares a Binder callback for picture upload events and a receiving Stub that dispatches
 * incoming transactions to four abstract methods by code: 1 onPictureUploaded, 2 onComplete, 3
 * onUploadResult, 4 onProgress. Each case checks the interface token, reads its arguments in
 * order, calls the method and writes a clean reply. Stub leaves asBinder to its subclasses, which
 * must supply it.
 */
package com.jalnovik.proxy.browser;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dalvik.system.Zygote;

import java.util.List;

public abstract interface IUploadPictureCallback extends IInterface
{
  public abstract void onComplete()
    throws RemoteException;

  public abstract void onProgress(int paramInt1, int paramInt2)
    throws RemoteException;

  public abstract void onPictureUploaded(int paramInt, String paramString1, String paramString2)
    throws RemoteException;

  public abstract void onUploadResult(List<String> paramList)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IUploadPictureCallback
  {
    public Stub()
    {
      Zygote.class.getName();
      attachInterface(this, "com.jalnovik.proxy.browser.IUploadPictureCallback");
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Code 2 has no body inside the switch and falls out to the onComplete handling after it. A
      // sender must use these same numbers.
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        reply.writeString("com.jalnovik.proxy.browser.IUploadPictureCallback");
        return true;
      case 1:
        data.enforceInterface("com.jalnovik.proxy.browser.IUploadPictureCallback");
        // Java evaluates arguments left to right, so the sender must write an int, then the first
        // string, then the second.
        onPictureUploaded(data.readInt(), data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 4:
        data.enforceInterface("com.jalnovik.proxy.browser.IUploadPictureCallback");
        onProgress(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case 3:
        data.enforceInterface("com.jalnovik.proxy.browser.IUploadPictureCallback");
        List _arg0;
        // The list is read as one Parcel string list, so the sender must write it with the
        // matching writeStringList.
        _arg0 = data.createStringArrayList();
        onUploadResult(_arg0);
        reply.writeNoException();
        return true;
      case 2:
      }
      data.enforceInterface("com.jalnovik.proxy.browser.IUploadPictureCallback");
      onComplete();
      reply.writeNoException();
      return true;
    }
  }
}
