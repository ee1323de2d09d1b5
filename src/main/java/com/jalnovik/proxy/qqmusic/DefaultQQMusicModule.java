/*
 * Acts as the fallback music module that QQMusicProxy.getDefaultModule builds. Its UI
 * implementation has nothing to implement, and its service opens the generic fallback page instead
 * of a music screen.
 */
package com.jalnovik.proxy.qqmusic;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;

import dalvik.system.Zygote;

public class DefaultQQMusicModule extends Module<IQQMusicUI, IQQMusicService>
{
    protected static String TAG = "QQMusicModule";
    IQQMusicService iQQMusicService;
    IQQMusicUI iQQMusicUI;

    /**
     * Both implementations are built once here, so each getter returns the same object for the
     * life of this module.
     */
    public DefaultQQMusicModule()
    {
        Zygote.class.getName();
        this.iQQMusicUI = new IQQMusicUI()
        {
            {
                Zygote.class.getName();
            }
        };
        this.iQQMusicService = new IQQMusicService()
        {
            {
                Zygote.class.getName();
            }

            @Override
            public void openDefaultActivity()
            {
                // Uses the application-wide context, because this method receives no context of
                // its own.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            // Empty because this implementation acquires nothing that would need freeing.
            @Override
            public void release()
            {
            }
        };
    }

    @Override
    public String getName()
    {
        return "DefaultQQMusicModule";
    }

    @Override
    public int getVersion()
    {
        return 0;
    }

    @Override
    public IQQMusicUI getUiInterface()
    {
        return this.iQQMusicUI;
    }

    @Override
    public IQQMusicService getServiceInterface()
    {
        return this.iQQMusicService;
    }
}
