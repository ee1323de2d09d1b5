/*
 * Parcelable account record: both constructors hand name, uin and skey, or a Parcel, straight to
 * QzoneApi.AccountInfo, and CREATOR rebuilds instances on the receiving side of a Parcel.
 */
package com.jalnovik.app.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnovik.app.QzoneApi;

import dalvik.system.Zygote;

public class IAccountInfo extends QzoneApi.AccountInfo {

    /**
     * Required by the Parcelable contract; the superclass Parcel constructor must read fields in
     * the order they were written.
     */
    public static final Parcelable.Creator<IAccountInfo> CREATOR = new Parcelable.Creator<IAccountInfo>()
    {
        {
            Zygote.class.getName();
        }

        @Override
        public IAccountInfo createFromParcel(Parcel parcel)
        {
            return new IAccountInfo(parcel);
        }

        @Override
        public IAccountInfo[] newArray(int i)
        {
            return new IAccountInfo[i];
        }
    };


    public IAccountInfo(String name, long uin, String skey) {
        super(name, uin, skey);
        Zygote.class.getName();
    }

    private IAccountInfo(Parcel source) {
        super(source);
        Zygote.class.getName();
    }
}
