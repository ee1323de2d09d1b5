package com.jalnovik.module.operation.ui.photo.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syteria.R;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.proxy.operation.OperationConst;
import com.jalnovik.proxy.photo.IPhotoUI;
import com.jalnovik.proxy.photo.PhotoProxy;
import com.syteria.proxy.albumcomponent.model.BusinessAlbumInfo;
import com.syteria.proxy.albumcomponent.model.PhotoCacheData;
import com.jalnovik.utils.PhotoUploadUtil;
import com.tencent.component.app.common.ParcelableWrapper;
import com.tencent.component.app.task.UITaskActivity;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.image.LocalImageInfo;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class SelectNetworkPhotoTask extends UITaskActivity
{
  private boolean justUrl;
  private String entranceFrom;
  private boolean needFilter;
  private boolean needCrop;
  private int minCropSize;
  private int maxCropSize;
  private PhotoCacheData photoData;
  private ArrayList<String> selectedUrls = new ArrayList();
  private ArrayList<PhotoCacheData> selectedPhotos = new ArrayList();
  private ArrayList<LocalImageInfo> selectedImages = new ArrayList();
  private int selectLimit = 1;
  private int initialSelectCount = 0;

  public SelectNetworkPhotoTask() {
    Zygote.class.getName();
  }

  /**
   * With no intent, the defaults stand: a limit of 1, a count of 0 and empty lists. A missing
   * extra replaces a list with null.
   */
  protected void onInitData(Intent paramIntent) {
    if (paramIntent != null) {
      this.justUrl = paramIntent.getBooleanExtra(OperationConst.SelectNetworkPhoto.justCoverInput, false);
      this.entranceFrom = paramIntent.getStringExtra(OperationConst.SelectPhoto.entranceFrom);
      this.needFilter = paramIntent.getBooleanExtra(OperationConst.SelectNetworkPhoto.needFilterInput, false);
      this.needCrop = paramIntent.getBooleanExtra(OperationConst.SelectNetworkPhoto.needCropInput, false);

      this.selectedUrls = paramIntent.getStringArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataUrl);
      this.selectedPhotos = ParcelableWrapper.getArrayListFromIntent(paramIntent, OperationConst.SelectNetworkPhoto.outputDataPhotos);
      this.selectedImages = paramIntent.getParcelableArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataLocalImage);
      this.selectLimit = paramIntent.getIntExtra(OperationConst.SelectNetworkPhoto.outputMaxSelection, 1);
      this.initialSelectCount = paramIntent.getIntExtra(OperationConst.SelectNetworkPhoto.selectedCountInput, 0);
    }
  }

  /**
   * Crop sizes are saved only when needCrop is set, matching onRestoreData. The selection lists
   * and limits are not saved and do not survive recreation.
   */
  protected void onSaveData(Bundle paramBundle)
  {
    super.onSaveData(paramBundle);
    paramBundle.putBoolean("justUrl", this.justUrl);
    paramBundle.putString("entranceFrom", this.entranceFrom);
    paramBundle.putBoolean("needFilter", this.needFilter);
    paramBundle.putBoolean("needCrop", this.needCrop);
    if (this.needCrop) {
      paramBundle.putInt("minCropSize", this.minCropSize);
      paramBundle.putInt("maxCropSize", this.maxCropSize);
    }
    ParcelableWrapper.putDataToBundle(paramBundle, "photoData", this.photoData);
  }

  protected void onRestoreData(Bundle paramBundle)
  {
    super.onRestoreData(paramBundle);
    this.justUrl = paramBundle.getBoolean("justUrl", false);
    this.entranceFrom = paramBundle.getString("entranceFrom");
    this.needFilter = paramBundle.getBoolean("needFilter", false);
    this.needCrop = paramBundle.getBoolean("needCrop", false);
    if (this.needCrop) {
      this.minCropSize = paramBundle.getInt("minCropSize", 0);
      this.maxCropSize = paramBundle.getInt("maxCropSize", 0);
    }
    this.photoData = ((PhotoCacheData)ParcelableWrapper.getDataFromBudle(paramBundle, "photoData"));
  }

  protected void onFirstAction()
  {
    openPhotoList();
  }

  protected void onActionFinish(int actionCode, Intent paramIntent) {
    switch (actionCode) {
    // Action 1 is the album picker started by openPhotoList; no album chosen means going back with
    // no result.
    case 1:
      BusinessAlbumInfo albumInfo = (BusinessAlbumInfo)ParcelableWrapper.getDataFromeIntent(paramIntent, "QZoneNetworkAlbumActivity_output_album");
      ArrayList selectUrls = paramIntent.getExtras().getStringArrayList(OperationConst.SelectNetworkPhoto.outputDataUrl);
      ArrayList selectImages = paramIntent.getParcelableArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataLocalImage);
      ArrayList selectPhotos = ParcelableWrapper.getArrayListFromIntent(paramIntent, OperationConst.SelectNetworkPhoto.outputDataPhotos);
      // The limit passed on comes from PhotoUploadUtil, not from the caller's selectLimit.
      int selectMaxCount = PhotoUploadUtil.getMaxSelectCount();
      int selectedCount = paramIntent.getIntExtra(OperationConst.SelectNetworkPhoto.selectedCountInput, 0);
      if (albumInfo != null) {
        startAlbumPhotoList(albumInfo, selectUrls, selectPhotos, selectImages, selectMaxCount, selectedCount);
      }
      else
        back(null);
      break;
    // Action 2 is the photo list. Network URLs are returned as they are. A local path goes to
    // handleUrl only when crop or filter was requested, and handleUrl does nothing, so no result
    // is sent in that case.
    case 2:
      this.photoData = ((PhotoCacheData)ParcelableWrapper.getDataFromeIntent(paramIntent, "QZonePhotoListActivity_output_data"));
      String url = paramIntent.getStringExtra("QZonePhotoListActivity_output_url");
      if (!TextUtils.isEmpty(url)) {
        if (!NetworkUtils.isNetworkUrl(url)) {
          if ((this.needCrop) || (this.needFilter))
            handleUrl(url);
          else
            finishWithUrl(url, null);
        }
        else
          finishWithUrl(url, null);
      }
      else
        back(null);
      break;
    case 4:
      this.photoData = ((PhotoCacheData)ParcelableWrapper.getDataFromeIntent(paramIntent, "QZonePhotoListActivity_output_data"));
      String str = paramIntent.getStringExtra("QZonePhotoListActivity_output_url");
      break;
    default:
      break;
    }
  }

  protected void onActionBack(int actionCode, Intent paramIntent)
  {
    switch (actionCode) {
    // Backing out of the photo list reopens the album picker unless the intent already marks a
    // photo as selected.
    case 2:
      openAlbumPicker(paramIntent);
      break;
    default:
      back(null);
    }
  }
  /**
   * A result from the album picker finishes the task with the selection carried by that intent.
   */
  protected void onActionResult(int actionCode, Intent paramIntent) {
    switch (actionCode) {
    case 1:
      finishWithResult(paramIntent);
      break;
    }
  }
  private void handleUrl(String paramString) {
  }

  private void openPhotoList() {
    Intent localIntent = new Intent();
    localIntent.putExtra("QZoneNetworkAlbumActivity_input_title_id", R.string.select_album_qzone);
    localIntent.putExtra("QZoneNetworkAlbumActivity_hide_video_album", true);
    localIntent.putExtra("QZoneNetworkAlbumActivity_hide_album_guide_entry", true);
    // Multi-select (mode 2) applies only when entranceFrom equals the entranceFrom key itself;
    // any other value means single select (mode 1).
    if ((this.entranceFrom != null) && (OperationConst.SelectPhoto.entranceFrom.equals(this.entranceFrom))) {
      localIntent.putExtra(OperationConst.SelectNetworkPhoto.multiSelectInput, true);
      localIntent.putExtra("QZonePhotoListActivity_input_select_mode", 2);
    }
    else {
      localIntent.putExtra(OperationConst.SelectNetworkPhoto.multiSelectInput, false);
      localIntent.putExtra("QZonePhotoListActivity_input_select_mode", 1);
    }
    localIntent.putStringArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataUrl, this.selectedUrls);

    localIntent.putParcelableArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataLocalImage, this.selectedImages);

    localIntent.putExtra(OperationConst.SelectNetworkPhoto.outputMaxSelection, this.selectLimit);
    localIntent.putExtra(OperationConst.SelectNetworkPhoto.selectedCountInput, this.initialSelectCount);
    ParcelableWrapper.putArrayListToIntent(localIntent, OperationConst.SelectNetworkPhoto.outputDataPhotos, this.selectedPhotos);
    PhotoProxy.instance.getUiInterface().onActivityResult(this, 1, localIntent);
  }

  private void openAlbumPicker(Intent paramIntent) {
    if (paramIntent == null) {
      paramIntent = new Intent();
    }
    boolean selectedPhoto = paramIntent.getBooleanExtra(OperationConst.SelectNetworkPhoto.outputConfirmSelectPhoto, false);
    if (selectedPhoto) {
      finishWithResult(paramIntent);
    } else {
      paramIntent.putExtra("QZoneNetworkAlbumActivity_input_title_id", R.string.select_album_qzone);
      paramIntent.putExtra("QZoneNetworkAlbumActivity_hide_video_album", true);
      paramIntent.putExtra("QZoneNetworkAlbumActivity_hide_album_guide_entry", true);
      PhotoProxy.instance.getUiInterface().onActivityResult(this, 1, paramIntent);
    }
  }

  private void startAlbumPhotoList(BusinessAlbumInfo info, ArrayList<String> selectedUrls, ArrayList<PhotoCacheData> selectedPhotos, ArrayList<LocalImageInfo> selectedImages, int selectLimit, int selectedCount) {
    Intent localIntent = new Intent();
    localIntent.putExtra("QZ_ALBUM_USERNAME", LoginManager.getInstance().getNickName());
    localIntent.putExtra("uin", LoginManager.getInstance().getUin());
    localIntent.putExtra("QZ_ALBUM_ID", info.getId());
    localIntent.putExtra("QZ_ALBUM_TITLE", info.getTitle());
    localIntent.putExtra("QZ_ALBUM_RIGHTS", info.getPrivacy());
    localIntent.putExtra("QZ_ALBUM_NUM", info.getTotal());
    localIntent.putExtra("QZ_ALBUM_TYPE", info.getType());
    // Mode 2 is used for the entranceFrom key as value, shuoshuo and blog; null or anything else gives
    // mode 1. This is a wider set than in openPhotoList.
    if ((this.entranceFrom == null) || ((!OperationConst.SelectPhoto.entranceFrom.equals(this.entranceFrom)) && 
      (!"launch_from_shuoshuo".equals(this.entranceFrom)) && (!"launch_from_blog".equals(this.entranceFrom)))) {
      localIntent.putExtra("QZonePhotoListActivity_input_select_mode", 1);
    }
    else {
      localIntent.putExtra("QZonePhotoListActivity_input_select_mode", 2);
    }
    localIntent.putExtra("QZonePhotoListActivity_input_just_url", this.justUrl);
    localIntent.putExtra(OperationConst.SelectNetworkPhoto.outputMaxSelection, selectLimit);
    localIntent.putExtra(OperationConst.SelectNetworkPhoto.selectedCountInput, selectedCount);
    // Empty lists are left out rather than passed as empty extras.
    if ((selectedUrls != null) && (selectedUrls.size() > 0)) {
      localIntent.putStringArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataUrl, selectedUrls);
    }
    if ((selectedPhotos != null) && (selectedPhotos.size() > 0)) {
      ParcelableWrapper.putArrayListToIntent(localIntent, OperationConst.SelectNetworkPhoto.outputDataPhotos, selectedPhotos);
    }
    if ((selectedImages != null) && (selectedImages.size() > 0)) {
      localIntent.putParcelableArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataLocalImage, selectedImages);
    }
    startAction(((IPhotoUI)PhotoProxy.instance.getUiInterface()).getUploadActivityClass(), 2, localIntent);
  }

  private void finishWithUrl(String url, String str2) {
    Intent localIntent = new Intent();
    localIntent.putExtra(OperationConst.SelectNetworkPhoto.outputPath, url);
    localIntent.putExtra(OperationConst.SelectNetworkPhoto.outputEditPhoto, str2);
    ParcelableWrapper.putDataToIntent(localIntent, OperationConst.SelectNetworkPhoto.outputPhotoData, this.photoData);
    finish(localIntent);
  }

  /**
   * The intent must carry extras, since getExtras() is dereferenced without a check. Only the
   * URLs, photos and the selected flag are forwarded. A null intent yields an empty result.
   */
  private void finishWithResult(Intent paramIntent) {
    if (paramIntent != null) {
      Intent localIntent = new Intent();
      Bundle bundle = paramIntent.getExtras();

        ArrayList urls = bundle.getStringArrayList(OperationConst.SelectNetworkPhoto.outputDataUrl);
        ArrayList photos = ParcelableWrapper.getArrayListFromBundle(bundle, OperationConst.SelectNetworkPhoto.outputDataPhotos);
        localIntent.putStringArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataUrl, urls);
        ParcelableWrapper.putArrayListToIntent(localIntent, OperationConst.SelectNetworkPhoto.outputDataPhotos, photos);
        boolean tmpResult = bundle.getBoolean(OperationConst.SelectNetworkPhoto.outputConfirmSelectPhoto);
        localIntent.putExtra(OperationConst.SelectNetworkPhoto.outputConfirmSelectPhoto, tmpResult);
      
      result(localIntent);
    } else {
      result(new Intent());
    }
  }
}
