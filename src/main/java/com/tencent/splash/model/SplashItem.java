/*
 * Holds one record of strings, longs and ints, with defaults of empty strings and zeros, and moves
 * it across an Android Parcel. writeToParcel writes the fields in a fixed sequence. The Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence, so the two lists
 * must change together. iColorSys is the only field that starts as null, and it is written last as
 * a boxed value.
 */
package com.tencent.splash.model;

import android.os.Parcel;
import android.os.Parcelable;

import dalvik.system.Zygote;

public class SplashItem implements Parcelable {
    public String strFlashScreenInfo = "";//开屏广告
    public long iShowCount = 0;//显示次数
    public long iClickCount = 0;//点击次数
    public long iTimeBegin = 0;//开始投放的时间
    public long iTimeEnd = 0;//结束投入的时间
    public String strPicUrl = "";  //图片地址
    public String strJmpUrl = "";  //跳转地址
    public String strTitle1 = "";  //第一行摘要
    public String strTitle2 = "";  //第二行摘要
    public int iTitleShowType = 0;  //标题样式
    public int iTitlePosition = 0; //标题位置
    public int iPriority = 0; //优先级
    public int iType = 0; //广告位类型
    public String strPicMd5 = "";
    public int iCartoonType = 0;
    public int iCartoonTime = 0;
    public int iFlashScreenTime = 0;
    /**
     * Boxed so that null can mean no value; it travels through writeValue and readValue, which
     * carry a null, instead of writeLong, which cannot.
     */
    public Long iColorSys = null;

    public String strGifPicUrl = "";
    public String strGifPicMD5 = "";

    public int iNeedShare = 0;
    public String strSharePicUrl = "";
    public String strSharePicMD5 = "";

    public String strVideoUrl = "";
    public String strVideoMD5 = "";

    public SplashItem() {
        Zygote.class.getName();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so a reordered read shifts values silently: swapping the iTitleShowType and iTitlePosition
     * reads would exchange their values.
     */
    protected SplashItem(Parcel in) {
        Zygote.class.getName();
        strFlashScreenInfo = in.readString();
        iShowCount = in.readLong();
        iClickCount = in.readLong();
        iTimeBegin = in.readLong();
        iTimeEnd = in.readLong();
        strPicUrl = in.readString();
        strJmpUrl = in.readString();
        strTitle1 = in.readString();
        strTitle2 = in.readString();
        iTitleShowType = in.readInt();
        iTitlePosition = in.readInt();
        iPriority = in.readInt();
        iType = in.readInt();
        strPicMd5 = in.readString();
        iCartoonType = in.readInt();
        iCartoonTime = in.readInt();
        iFlashScreenTime = in.readInt();

        strGifPicUrl = in.readString();
        strGifPicMD5 = in.readString();

        iNeedShare = in.readInt();
        strSharePicUrl = in.readString();
        strSharePicMD5 = in.readString();

        strVideoUrl = in.readString();
        strVideoMD5 = in.readString();

        // Read last because writeToParcel writes it last; readValue gives back null when null was
        // written.
        iColorSys = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Parcel.readValue, as used by SplashArrayCache, finds this field by reflection to rebuild
     * items from stored bytes.
     */
    public static final Creator<SplashItem> CREATOR = new Creator<SplashItem>() {
        {
            Zygote.class.getName();
        }

        @Override
        public SplashItem createFromParcel(Parcel in) {
            return new SplashItem(in);
        }

        @Override
        public SplashItem[] newArray(int size) {
            return new SplashItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the byte layout of every item that SplashArrayCache stores, so
        // reordering or inserting writes makes existing files read back misaligned.
        dest.writeString(strFlashScreenInfo);
        dest.writeLong(iShowCount);
        dest.writeLong(iClickCount);
        dest.writeLong(iTimeBegin);
        dest.writeLong(iTimeEnd);
        dest.writeString(strPicUrl);
        dest.writeString(strJmpUrl);
        dest.writeString(strTitle1);
        dest.writeString(strTitle2);
        dest.writeInt(iTitleShowType);
        dest.writeInt(iTitlePosition);
        dest.writeInt(iPriority);
        dest.writeInt(iType);
        dest.writeString(strPicMd5);
        dest.writeInt(iCartoonType);
        dest.writeInt(iCartoonTime);
        dest.writeInt(iFlashScreenTime);
        dest.writeString(strGifPicUrl);
        dest.writeString(strGifPicMD5);

        dest.writeInt(iNeedShare);
        dest.writeString(strSharePicUrl);
        dest.writeString(strSharePicMD5);

        dest.writeString(strVideoUrl);
        dest.writeString(strVideoMD5);

        dest.writeValue(iColorSys);
    }
}
