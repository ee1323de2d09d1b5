/*
 * Wires the feed component's environment at startup. FeedGlobalEnv gets the Envi context, the same
 * context cast to Application (so it must be one), a GlobalEnvImpl and a log adapter. The adapter
 * forwards each of its four levels, with tag, message and throwable, to the matching QZLog call.
 * LocalImageHelper then gets a LocalImageImpl, and FileCacheEnv is initialised with one
 * FileCacheEnvImpl and that object's own cacheConfig field.
 */
package com.jalnovik.app.initialize.inititem;

import android.app.Application;

import com.syteria.adapter.feed.GlobalEnvImpl;
import com.syteria.adapter.feed.LocalImageImpl;
import com.syteria.adapter.feedcomponent.LocalImageHelper;
import com.syteria.proxy.feedcomponent.FeedGlobalEnv;
import com.syteria.proxy.feedcomponent.Log;
import com.syteria.proxy.feedcomponent.adapter.FileCacheEnv;
import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

public class InitFeedComponentEnv extends IStep
{
  public InitFeedComponentEnv()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    FeedGlobalEnv.init(Envi.context(), (Application)Envi.context(), new GlobalEnvImpl(), new Log()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void debug(String tag, String msg, Throwable tr)
      {
        QZLog.d(tag, msg, tr);
      }

      @Override
      public void info(String tag, String msg, Throwable tr)
      {
        QZLog.i(tag, msg, tr);
      }

      @Override
      public void warn(String tag, String msg, Throwable tr)
      {
        QZLog.w(tag, msg, tr);
      }

      @Override
      public void error(String tag, String msg, Throwable tr)
      {
        QZLog.e(tag, msg, tr);
      }
    });
    LocalImageHelper.setInstance(new LocalImageImpl());
    FileCacheEnvImpl fileCacheEnvImpl = new FileCacheEnvImpl();
    FileCacheEnv.init(fileCacheEnvImpl, fileCacheEnvImpl.cacheConfig);
  }
}
