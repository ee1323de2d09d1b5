package com.tencent.component.network.downloader.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One route to a download host: an IP (or the domain itself), a port and where the address came
 * from. Lower types rank first; the RECENT types mark the route that last succeeded.
 */
public class IPInfo implements Parcelable {
    public static final int IPTYPE_RECENT_DIRECT = 1;
    public static final int IPTYPE_RECENT_BACKEUP = 2;
    public static final int IPTYPE_RECENT_DOMAIN = 3;
    public static final int IPTYPE_DIRECT = 4;
    public static final int IPTYPE_BACKEUP = 5;
    public static final int IPTYPE_DOMAIN = 6;

    public static final Parcelable.Creator<IPInfo> CREATOR = new Parcelable.Creator<IPInfo>() {
        public IPInfo createFromParcel(Parcel in) {
            return new IPInfo(in.readInt(), in.readString(), in.readInt());
        }

        public IPInfo[] newArray(int size) {
            return new IPInfo[size];
        }
    };

    public int type;
    public String ip;
    public int port;

    public IPInfo() {
    }

    public IPInfo(int type, String ip, int port) {
        this.type = type;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IPInfo)) {
            return false;
        }
        IPInfo other = (IPInfo) o;
        return type == other.type && port == other.port && (ip == null ? other.ip == null : ip.equals(other.ip));
    }

    @Override
    public int hashCode() {
        return (ip == null ? 0 : ip.hashCode()) * 31 * 31 + port * 31 + type;
    }

    @Override
    public String toString() {
        return "IPInfo[type=" + type + ", ip=" + ip + ", port=" + port + "]";
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeString(ip);
        out.writeInt(port);
    }
}
