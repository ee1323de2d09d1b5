package com.jalnovik.proxy.feed;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;

import dalvik.system.Zygote;

/**
 * Fallback feed module used when the real feed module is absent.
 */
public class DefaultFeedModule extends Module<IFeedUI, IFeedService>
{
  private IFeedUI ifeedUI = new IFeedUI()
  {
    {
      Zygote.class.getName();
    }

    // Every page entry point opens the same fallback page instead of the feed.
    @Override
    public void openFeedPage()
    {
      QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
    }

    // Without the feed module no audio feed plays.
    @Override
    public void stopAudioFeed()
    {
    }
  };
  private IFeedService iFeedService = new IFeedService()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public void openFeedPage()
    {
      QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
    }

    @Override
    public void openFeedPageById(long id)
    {
      // The id is ignored; the fallback page is the same for any feed.
      QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
    }

    // Without the feed module there is no feed cache to clear.
    @Override
    public void clearAllCache()
    {
    }

    @Override
    public void clearUserCache(long uin)
    {
    }
  };

  public DefaultFeedModule()
  {
    Zygote.class.getName();
  }

  @Override
  public String getName()
  {
    return "FeedModule";
  }

  @Override
  public int getVersion()
  {
    // Version 0 marks this as the fallback rather than a real module.
    return 0;
  }

  @Override
  public IFeedUI getUiInterface()
  {
    return this.ifeedUI;
  }

  @Override
  public IFeedService getServiceInterface()
  {
    return this.iFeedService;
  }
}
