/*
 * Pairs a source image with its filtered result and passes both through an Android Parcel.
 * writeToParcel writes the source first and then the filtered image, and the private Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package com.tencent.component.utils.image;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterImage implements Parcelable {
    private LocalImageInfo mSourceImage;
    private LocalImageInfo mFilteredImage;

    public FilterImage(LocalImageInfo src, LocalImageInfo dst) {
        mSourceImage = src;
        mFilteredImage = dst;
    }

    private FilterImage(Parcel in) {
        mSourceImage = LocalImageInfo.CREATOR.createFromParcel(in);
        mFilteredImage = LocalImageInfo.CREATOR.createFromParcel(in);
    }

    public LocalImageInfo get() {
        return mFilteredImage;
    }

    public LocalImageInfo getSource() {
        return mSourceImage;
    }

    /**
     * Compares the source image only, using LocalImageInfo.equals; the filtered image plays no
     * part.
     */
    public boolean match(LocalImageInfo img) {
        return mSourceImage.equals(img);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        mSourceImage.writeToParcel(out, flags);
        mFilteredImage.writeToParcel(out, flags);
    }

    public static final Parcelable.Creator<FilterImage> CREATOR = new Parcelable.Creator<FilterImage>() {

        @Override
        public FilterImage createFromParcel(Parcel in) {
            return new FilterImage(in);
        }

        @Override
        public FilterImage[] newArray(int size) {
            return new FilterImage[size];
        }
    };
}
