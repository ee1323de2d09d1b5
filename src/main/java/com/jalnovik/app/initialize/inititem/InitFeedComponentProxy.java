/*
 * Startup step that installs a new FeedEnvImpl as the FeedEnv singleton each time it runs.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.adapter.feed.FeedEnvImpl;
import com.syteria.adapter.feedcomponent.FeedEnv;
import com.jalnovik.app.initialize.IStep;

import dalvik.system.Zygote;

public class InitFeedComponentProxy extends IStep
{
  public InitFeedComponentProxy()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    FeedEnv.setInstance(new FeedEnvImpl());
  }
}
