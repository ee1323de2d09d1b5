/*
 * Startup step that passes the LoaderContext context, not the Envi one the other steps use, to
 * ExtraLibLoader.loadDexAndCopyExtraDex.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.loader.ExtraLibLoader;
import com.jalnovik.component.loader.LoaderContext;

import dalvik.system.Zygote;

public class LoadExtraLib extends IStep
{
  public LoadExtraLib()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    ExtraLibLoader.loadDexAndCopyExtraDex(LoaderContext.context());
  }
}
