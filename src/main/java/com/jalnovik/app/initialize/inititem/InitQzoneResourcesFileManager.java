/*
 * Startup step that gives the file manager registered under "qzone_cover_resources" a new
 * CoverOrMaxVideoVerifyStrategy, so the files it manages are checked by that strategy.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.resdownload.CoverOrMaxVideoVerifyStrategy;
import com.jalnovik.component.resdownload.QzoneResourcesFileManager;

import dalvik.system.Zygote;

public class InitQzoneResourcesFileManager extends IStep
{
  public InitQzoneResourcesFileManager()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    QzoneResourcesFileManager.getFileManager("qzone_cover_resources").setVerifyStrategy(new CoverOrMaxVideoVerifyStrategy());
  }
}
