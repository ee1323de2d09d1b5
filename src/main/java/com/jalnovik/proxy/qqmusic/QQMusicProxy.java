/*
 * Shared music proxy that names com.jalnovik.module.qqmusic.QQMusicModule as its module class. It
 * supplies a new DefaultQQMusicModule as the default and offers a static toast helper.
 */
package com.jalnovik.proxy.qqmusic;

import android.text.TextUtils;

import com.syteria.module.Module;
import com.syteria.module.Proxy;
import com.jalnovik.app.Qzone;
import com.tencent.component.utils.ToastUtils;

import dalvik.system.Zygote;

public class QQMusicProxy extends Proxy<IQQMusicUI, IQQMusicService>
{
    public static final QQMusicProxy instance = new QQMusicProxy();

    public QQMusicProxy()
    {
        Zygote.class.getName();
    }

    /**
     * Drops null or empty messages silently and shows the rest with the application context, so
     * callers need no activity.
     */
    public static final void showToast(String msg)
    {
        if (!TextUtils.isEmpty(msg))
            ToastUtils.show(Qzone.getContext(), msg);
    }

    @Override
    public String getModuleClassName()
    {
        return "com.jalnovik.module.qqmusic.QQMusicModule";
    }

    /**
     * Builds a fresh instance on every call, since nothing is cached here.
     */
    @Override
    public Module<IQQMusicUI, IQQMusicService> getDefaultModule()
    {
        return new DefaultQQMusicModule();
    }
}
