package com.syteria.proxy.feedcomponent.util;

import com.syteria.proxy.feedcomponent.FeedGlobalEnv;

public final class FeedUIHelper {

    private FeedUIHelper() {
    }

    public static int dpToPx(float dp) {
        return (int) (dp * FeedGlobalEnv.getInstance().getDensity() + 0.5F);
    }
}
