/*
 * Wraps a URL info response (result code, title, summary and image list) as a Parcelable so it can
 * be passed through Android Parcels, and converts to and from mobile_get_urlinfo_rsp.
 * writeToParcel and the CREATOR's createFromParcel must keep the same field order: int, string,
 * string, string list. Both converters assign field references, so the image list object is shared
 * between the two types, not duplicated.
 */
package com.jalnovik.proxy.operation.model;

import BRADETRO.mobile_get_urlinfo_rsp;

import android.os.Parcel;
import android.os.Parcelable;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class mobile_get_urlinfo_rsp_seq implements Parcelable {
    public static final Parcelable.Creator<mobile_get_urlinfo_rsp_seq> CREATOR = new Parcelable.Creator<mobile_get_urlinfo_rsp_seq>() {
        {
            Zygote.class.getName();
        }

        @Override
        public mobile_get_urlinfo_rsp_seq createFromParcel(Parcel source) {
            // Reads the fields back in the exact order writeToParcel wrote them; reordering either
            // side misreads the data.
            int rRet = source.readInt();
            String rTitle = source.readString();
            String rSummary = source.readString();
            // A fresh list is always passed to readStringList, so the rebuilt object's images is
            // never null.
            ArrayList<String> rImages = new ArrayList<>();
            source.readStringList(rImages);
            return new mobile_get_urlinfo_rsp_seq(rRet, rTitle, rSummary, rImages);
        }

        @Override
        public mobile_get_urlinfo_rsp_seq[] newArray(int size) {
            return new mobile_get_urlinfo_rsp_seq[size];
        }
    };
    public ArrayList<String> images;
    public int ret;
    public String summary;
    public String title;

    public mobile_get_urlinfo_rsp_seq() {
        Zygote.class.getName();
        // Defaults are ret 0, an empty title and summary, and a null image list.
        this.ret = 0;
        this.title = "";
        this.summary = "";
        this.images = null;
    }

    public mobile_get_urlinfo_rsp_seq(int ret, String title, String summary, ArrayList<String> images) {
        Zygote.class.getName();
        this.ret = 0;
        this.title = "";
        this.summary = "";
        this.images = null;
        this.ret = ret;
        this.title = title;
        this.summary = summary;
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ret);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeStringList(this.images);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof mobile_get_urlinfo_rsp_seq)) {
            return false;
        }
        mobile_get_urlinfo_rsp_seq mobile_get_urlinfo_rsp_seq = (mobile_get_urlinfo_rsp_seq) obj;
        // Equal only when ret, title, summary and images all match. images compares by list
        // contents, and two null lists count as equal.
        if (this.ret == mobile_get_urlinfo_rsp_seq.ret && this.title.equals(mobile_get_urlinfo_rsp_seq.title) && this.summary.equals(mobile_get_urlinfo_rsp_seq.summary) && (this.images == null ? mobile_get_urlinfo_rsp_seq.images == null : this.images.equals(mobile_get_urlinfo_rsp_seq.images))) {
            result = true;
        }
        return result;
    }

    /**
     * Returns null for a null response; otherwise copies each field into a wrapper built with the
     * default constructor.
     */
    public static mobile_get_urlinfo_rsp_seq createFromResponse(mobile_get_urlinfo_rsp response) {
        if (response == null) {
            return null;
        }
        mobile_get_urlinfo_rsp_seq seq = new mobile_get_urlinfo_rsp_seq();
        seq.ret = response.ret;
        seq.title = response.title;
        seq.summary = response.summary;
        seq.images = response.images;
        return seq;
    }

    /**
     * Builds a mobile_get_urlinfo_rsp carrying the wrapper's four fields; null input returns null.
     */
    public static mobile_get_urlinfo_rsp convertToRequest(mobile_get_urlinfo_rsp_seq seq) {
        if (seq == null) {
            return null;
        }
        mobile_get_urlinfo_rsp request = new mobile_get_urlinfo_rsp();
        request.images = seq.images;
        request.ret = seq.ret;
        request.summary = seq.summary;
        request.title = seq.title;
        return request;
    }
}
