package com.jalnovik.proxy.browser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Playing state handed across processes by the browser api; it carries no fields of its own.
 */
public class StateWrapperParcelable implements Parcelable {
    public static final Parcelable.Creator<StateWrapperParcelable> CREATOR = new Parcelable.Creator<StateWrapperParcelable>() {
        @Override
        public StateWrapperParcelable createFromParcel(Parcel source) {
            return new StateWrapperParcelable();
        }

        @Override
        public StateWrapperParcelable[] newArray(int size) {
            return new StateWrapperParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
