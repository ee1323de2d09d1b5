package com.syteria.proxy.albumcomponent.model;

import com.jalnovik.proxy.photo.model.UGCPrivType;
import com.tencent.component.annotation.NeedParcel;

import cooperation.qzone.model.BaseBusinessAlbumInfo;

/**
 * An album as pages hand it to each other: id, owner and kind, plus title, privacy and size.
 */
public class BusinessAlbumInfo extends BaseBusinessAlbumInfo {

    @NeedParcel
    public String mTitle;
    @NeedParcel
    public int mPrivacy;
    @NeedParcel
    public int mTotal;

    public BusinessAlbumInfo() {
    }

    public BusinessAlbumInfo(String albumId) {
        super(albumId);
    }

    public String getId() {
        return mAlbumId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getPrivacy() {
        return mPrivacy;
    }

    public int getTotal() {
        return mTotal;
    }

    public int getType() {
        return mAlbumType;
    }

    public static class Privacy {
        public static String getPrivacyDescription(int privacy) {
            return UGCPrivType.getPermissionDescription(privacy);
        }
    }
}
