package com.jalnovik.proxy.browser;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnovik.component.business.global.QZoneResult;
import com.tencent.wns.util.WupTool;

import wns_proxy.HttpRsp;

/**
 * Result of a web request sent over WNS: the WNS return code, its failure message and the decoded
 * response, which is null when the request failed.
 */
public class WNSHttpData implements Parcelable {
    public static final Parcelable.Creator<WNSHttpData> CREATOR = new Parcelable.Creator<WNSHttpData>() {
        @Override
        public WNSHttpData createFromParcel(Parcel source) {
            return new WNSHttpData(source);
        }

        @Override
        public WNSHttpData[] newArray(int size) {
            return new WNSHttpData[size];
        }
    };

    private final int mWnsRetCode;
    private final String mFailMessage;
    private final HttpRsp mResponse;

    public WNSHttpData(QZoneResult result, HttpRsp response) {
        mWnsRetCode = result.getReturnCode();
        mFailMessage = result.getFailMessage();
        mResponse = response;
    }

    private WNSHttpData(Parcel source) {
        mWnsRetCode = source.readInt();
        mFailMessage = source.readString();
        byte[] data = source.createByteArray();
        mResponse = data == null ? null : WupTool.decodeWup(HttpRsp.class, data);
    }

    public int getWnsRetCode() {
        return mWnsRetCode;
    }

    public String getFailMessage() {
        return mFailMessage;
    }

    public HttpRsp getResponse() {
        return mResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mWnsRetCode);
        dest.writeString(mFailMessage);
        dest.writeByteArray(mResponse == null ? null : WupTool.encodeWup(mResponse));
    }
}
