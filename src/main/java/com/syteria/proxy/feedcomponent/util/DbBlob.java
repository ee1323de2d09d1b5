package com.syteria.proxy.feedcomponent.util;

import android.os.Parcel;

import com.tencent.component.app.common.ParcelableWrapper;

/**
 * Turns a cache row's object field (a SmartParcelable, map or list) into a BLOB value and back.
 */
public final class DbBlob {

    private DbBlob() {
    }

    public static byte[] marshall(Object value) {
        if (value == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            ParcelableWrapper wrapper = ParcelableWrapper.obtain(value);
            wrapper.writeToParcel(parcel, 0);
            ParcelableWrapper.recycle(wrapper);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static Object unmarshall(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return ParcelableWrapper.CREATOR.createFromParcel(parcel, DbBlob.class.getClassLoader()).getData();
        } finally {
            parcel.recycle();
        }
    }
}
