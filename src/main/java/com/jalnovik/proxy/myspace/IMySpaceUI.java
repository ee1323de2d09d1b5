package com.jalnovik.proxy.myspace;

import android.content.Context;
import android.content.Intent;

public interface IMySpaceUI {
    Intent getHomePageIntent(Context context);

    String getHomePageActivityName();

    Intent getMySpaceIntent(Context context);
}
