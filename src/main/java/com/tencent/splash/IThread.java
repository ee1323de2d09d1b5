package com.tencent.splash;

import android.os.Looper;

public interface IThread {
    Looper getLooper(int type);
}
