/*
 * Parcelable response record extending QzoneApi.ResponseArgs; the constructors forward the data
 * bytes and two flags, or a Parcel, to the superclass, and CREATOR rebuilds it after transfer.
 */
package com.jalnovik.app.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnovik.app.QzoneApi;

import dalvik.system.Zygote;

public class IResponseArgs extends QzoneApi.ResponseArgs {

    public static final Parcelable.Creator<IResponseArgs> CREATOR = new Parcelable.Creator<IResponseArgs>()
    {
        {
            Zygote.class.getName();
        }

        @Override
        public IResponseArgs createFromParcel(Parcel parcel)
        {
            return new IResponseArgs(parcel);
        }

        @Override
        public IResponseArgs[] newArray(int i)
        {
            return new IResponseArgs[i];
        }
    };

    /**
     * The array is passed on unchanged, so whatever the superclass does with it decides copying.
     */
    public IResponseArgs(byte[] data, boolean uncompressed, boolean unMatched) {
        super(data, uncompressed, unMatched);
        Zygote.class.getName();
    }

    protected IResponseArgs(Parcel source) {
        super(source);
        Zygote.class.getName();
    }
}
