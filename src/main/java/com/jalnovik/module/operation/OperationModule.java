/*
 * Defines a module for the Module base class, named "OperationModule" at version 1, that exposes
 * one UI implementation and one service implementation. On the UI side, upload and album map to
 * photo selection tasks, and the operation and share screens go to the missing-module page. Every
 * other screen, the camera task and the title return null. The service reports itself unavailable
 * for any argument, but it still passes image sizing, URL info requests and tag updates to its
 * helpers. Both implementations are built once per module instance, and the getters return those
 * same objects.
 */
package com.jalnovik.module.operation;

import com.syteria.module.Module;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.jalnovik.module.operation.business.QZoneGetUrlInfoService;
import com.jalnovik.module.operation.business.QZoneWriteOperationService;
import com.jalnovik.module.operation.ui.photo.task.SelectNetworkPhotoTask;
import com.jalnovik.module.operation.ui.photo.task.SelectPhotoTask;
import com.jalnovik.proxy.operation.IOperationService;
import com.jalnovik.proxy.operation.IOperationUI;
import com.jalnovik.proxy.operation.model.QZoneImageSizeStrategy;
import com.tencent.component.app.task.UITaskActivity;
import com.tencent.component.utils.ImageUtil;

import dalvik.system.Zygote;

import java.util.List;

public class OperationModule extends Module<IOperationUI, IOperationService>
{
  IOperationUI ui = new IOperationUI()
  {
    {
      Zygote.class.getName();
    }

    public Class<? extends UITaskActivity> getUploadActivity()
    {
      return SelectPhotoTask.class;
    }

    public Class<? extends UITaskActivity> getAlbumActivity()
    {
      return SelectNetworkPhotoTask.class;
    }

    // Null here signals that this module offers no publish task, and the favor and preview getters
    // below do the same.
    public Class<? extends UITaskActivity> getPublishActivity()
    {
      return null;
    }

    public Class<? extends UITaskActivity> getFavorActivity()
    {
      return null;
    }

    public Class<? extends UITaskActivity> getPreviewActivity()
    {
      return null;
    }

    public Class<?> getDeletionActivity()
    {
      return null;
    }

    public Class<?> getDeletionListActivity()
    {
      return null;
    }

    public Class<?> getDeletionDetailActivity()
    {
      return null;
    }

    public Class<?> getDeletionSettingsActivity()
    {
      return null;
    }

    public String getTitle()
    {
      return null;
    }

    // No camera task here; the one caller catches the failed start and shows a toast.
    public Class<? extends UITaskActivity> getTakePhotoTask()
    {
      return null;
    }

    // This module has no operation or share screen, and their callers cannot take null, so they
    // get the missing-module page.
    public Class<?> getOperationActivityClass()
    {
      return QzoneDefualtActivity4ModuleDeletion.class;
    }

    public Class<?> getShareActivityClass()
    {
      return QzoneDefualtActivity4ModuleDeletion.class;
    }
  };
  IOperationService service = new IOperationService()
  {
    {
      Zygote.class.getName();
    }

    // Answers false for every argument, including null, yet the methods below still forward their
    // calls rather than checking this first.
    public boolean isAvailable(Object obj)
    {
      return false;
    }

    // All five sizing arguments pass unchanged to the network size strategy, so any scaling or
    // height limit is applied there.
    public ImageUtil.Size computeImageSize(String refer, ImageUtil.Size rawSize, float wiScale, float scale, float maxHigh)
    {
      return QZoneImageSizeStrategy.loadNetworkSize(refer, rawSize, wiScale, scale, maxHigh);
    }

    public void submitRequest(String request, QZoneServiceCallback callback)
    {
      // Nothing is returned here, so any result has to come back through the callback handed to
      // the URL info service.
      QZoneGetUrlInfoService.getInstance().fetchUrlInfo(request, callback);
    }

    public void updateTagList(String uin, List<String> newTagList, List<String> moveTagList)
    {
      // Both tag lists go to reportEvent in the order given, with no null or empty check here.
      QZoneWriteOperationService.getInstance().reportEvent(uin, newTagList, moveTagList);
    }
  };

  public OperationModule()
  {
    Zygote.class.getName();
  }

  public String getName()
  {
    // Fixed name, which together with getVersion is what the Module base class receives from this
    // module.
    return "OperationModule";
  }

  public int getVersion()
  {
    return 1;
  }

  public IOperationUI getUiInterface()
  {
    return this.ui;
  }

  public IOperationService getServiceInterface()
  {
    return this.service;
  }
}
