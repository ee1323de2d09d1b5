package com.jalnovik.proxy.imagetag;

import android.content.Context;
import android.content.Intent;

public interface IImageTagUI {
    Intent getImageFilterIntent(Context context);
}
