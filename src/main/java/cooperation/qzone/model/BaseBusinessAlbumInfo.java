package cooperation.qzone.model;

import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;

/**
 * The album an album page opens: its id, type, owner and kind (anonymity).
 */
public class BaseBusinessAlbumInfo implements SmartParcelable {

    @NeedParcel
    public String mAlbumId;
    @NeedParcel
    public int mAlbumType;
    @NeedParcel
    public long mUin;
    @NeedParcel
    public int mAnonymity;

    public BaseBusinessAlbumInfo() {
    }

    public BaseBusinessAlbumInfo(String albumId) {
        mAlbumId = albumId;
    }
}
