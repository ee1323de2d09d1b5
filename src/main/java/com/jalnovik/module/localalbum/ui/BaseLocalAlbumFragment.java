package com.jalnovik.module.localalbum.ui;

import com.jalnovik.app.activity.BusinessBaseFragment;
import com.tencent.component.utils.image.BucketInfo;

import dalvik.system.Zygote;

public abstract class BaseLocalAlbumFragment extends BusinessBaseFragment {
    public BaseLocalAlbumFragment() {
        Zygote.class.getName();
    }

    /**
     * The defaults do nothing and report no bucket and position 0; subclasses override what they
     * need.
     */
    public void refresh() {
    }

    public BucketInfo getBucketInfo() {
        return null;
    }

    public int getFirstVisiblePosition() {
        return 0;
    }

    public void setPosition(int position) {
    }
}
