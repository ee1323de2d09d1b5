package com.jalnovik.app.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user named (@) in a post sent through the API binder.
 */
public class User implements Parcelable {
    public long uin;
    public String nickName;

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            User user = new User();
            user.uin = in.readLong();
            user.nickName = in.readString();
            return user;
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(uin);
        out.writeString(nickName);
    }
}
