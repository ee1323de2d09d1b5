package com.tencent.component.video;

import android.content.Context;

/** The components' video view: the platform one. */
public class VideoView extends android.widget.VideoView {
    public VideoView(Context context) {
        super(context);
    }
}
