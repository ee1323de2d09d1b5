package com.jalnovik.app.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wns.data.A2Ticket;

import java.util.Map;

/**
 * An account's sign-in tickets as handed across the API binder; pskeys are kept per domain.
 */
public class Ticket implements Parcelable {
    public byte[] a2;
    public byte[] skey;
    public byte[] stKey;
    public byte[] vkey;
    public byte[] openid;
    public byte[] openkey;
    public byte[] stSig;
    public int version;
    private Bundle pskey = new Bundle();

    public static final Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel in) {
            return new Ticket(in);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };

    public Ticket(A2Ticket ticket) {
        if (ticket == null) {
            return;
        }
        a2 = ticket.getA2();
        skey = ticket.getSkey();
        stKey = ticket.getStKey();
        vkey = ticket.getVkey();
        openid = ticket.getOpenid();
        openkey = ticket.getOpenkey();
        stSig = ticket.getStSig();
        version = ticket.getVersion();
        Map<String, byte[]> map = ticket.getpSkeyMap();
        if (map != null) {
            for (Map.Entry<String, byte[]> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    pskey.putString(entry.getKey(), new String(entry.getValue()));
                }
            }
        }
    }

    private Ticket(Parcel in) {
        a2 = in.createByteArray();
        skey = in.createByteArray();
        stKey = in.createByteArray();
        vkey = in.createByteArray();
        openid = in.createByteArray();
        openkey = in.createByteArray();
        stSig = in.createByteArray();
        version = in.readInt();
        pskey = in.readBundle(getClass().getClassLoader());
    }

    public byte[] getA2() {
        return a2;
    }

    public String getSkey() {
        return skey == null ? null : new String(skey);
    }

    public byte[] getOpenid() {
        return openid;
    }

    public byte[] getOpenkey() {
        return openkey;
    }

    public Bundle getPskey() {
        return pskey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(a2);
        out.writeByteArray(skey);
        out.writeByteArray(stKey);
        out.writeByteArray(vkey);
        out.writeByteArray(openid);
        out.writeByteArray(openkey);
        out.writeByteArray(stSig);
        out.writeInt(version);
        out.writeBundle(pskey);
    }

    @Override
    public String toString() {
        return "Ticket[version=" + version + ", a2=" + (a2 == null ? 0 : a2.length) + "B, pskey domains=" + pskey.keySet() + "]";
    }
}
