/*
 * Startup step that calls PatchLibLoader.loadPatchDex with the Envi context, the value 1 and
 * false; it keeps no state.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.loader.PatchLibLoader;

import dalvik.system.Zygote;

public class LoadAndFixPatchLib extends IStep
{
  public LoadAndFixPatchLib()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    PatchLibLoader.loadPatchDex(Envi.context(), 1, false);
  }
}
