/*
 * Parcelable request record extending QzoneApi.RequestArgs, built from its nine fields, from an
 * existing RequestArgs, or from a Parcel through CREATOR.
 */
package com.jalnovik.app.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnovik.app.QzoneApi;

import dalvik.system.Zygote;

public class IRequestArgs extends QzoneApi.RequestArgs {

    public static final Parcelable.Creator<IRequestArgs> CREATOR = new Parcelable.Creator<IRequestArgs>()
    {
        {
            Zygote.class.getName();
        }

        @Override
        public IRequestArgs createFromParcel(Parcel parcel)
        {
            return new IRequestArgs(parcel);
        }

        @Override
        public IRequestArgs[] newArray(int i)
        {
            return new IRequestArgs[i];
        }
    };

    public IRequestArgs(long uin, byte[] data, String wnsCmd, boolean compress, int pDownloadThreshold, int pArgType, long pPkgId, int timeout, boolean useCache) {
        super(uin, data, wnsCmd, compress, pDownloadThreshold, pArgType, pPkgId, timeout, useCache);
        Zygote.class.getName();
    }

    /**
     * Builds a copy by passing the source's fields positionally into the nine-argument
     * constructor: uin, data, cmd, compress, retryCount, retryFlag, retryPkgId, timeout, tlv, in
     * that order.
     */
    public IRequestArgs(QzoneApi.RequestArgs args)
    {
        this(args.uin,args.data,args.cmd,args.compress,args.retryCount,args.retryFlag,args.retryPkgId,args.timeout,args.tlv);
    }

    /**
     * Protected, so subclasses can reuse Parcel reading; CREATOR is the public way in.
     */
    protected IRequestArgs(Parcel source) {
        super(source);
        Zygote.class.getName();
    }
}
