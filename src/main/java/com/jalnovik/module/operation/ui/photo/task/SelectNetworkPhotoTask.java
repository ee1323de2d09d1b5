/*
 * Drives a two-step network photo pick: first an album picker under action code 1, then the chosen
 * album's photo list under action code 2, and returns the pick to the caller. onFirstAction opens
 * the album picker with the caller's selection and limits, which onInitData read. onActionFinish
 * starts the photo list for code 1 and finishes with a single URL for code 2. Backing out of the
 * photo list reopens the album picker with the returned selection, unless that intent confirms a
 * selection; in that case finishWithResult copies the chosen URLs and photos out. Any other back
 * cancels through back(null).
 */
package com.jalnovik.module.operation.ui.photo.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syteria.R;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.proxy.operation.OperationConst;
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
  /**
   * Selection state handed in by the caller and passed through to the album picker. onInitData
   * replaces these defaults with null when the matching extras are absent, because Intent returns
   * null for a missing list extra.
   */
  private ArrayList<String> selectedUrls = new ArrayList();
  private ArrayList<PhotoCacheData> selectedPhotos = new ArrayList();
  private ArrayList<LocalImageInfo> selectedImages = new ArrayList();
  /**
   * Maximum number of items for the album picker; the photo list instead gets
   * PhotoUploadUtil.getMaxSelectCount.
   */
  private int selectLimit = 1;
  private int initialSelectCount = 0;

  public SelectNetworkPhotoTask() {
    Zygote.class.getName();
  }

  /**
   * Runs only with a non-null intent. A null intent leaves every field at its default, for example
   * selectLimit 1 and initialSelectCount 0.
   */
  protected void onInitData(Intent intent) {
    if (intent != null) {
      this.justUrl = intent.getBooleanExtra(OperationConst.SelectNetworkPhoto.justCoverInput, false);
      this.entranceFrom = intent.getStringExtra(OperationConst.SelectPhoto.entranceFrom);
      this.needFilter = intent.getBooleanExtra(OperationConst.SelectNetworkPhoto.needFilterInput, false);
      this.needCrop = intent.getBooleanExtra(OperationConst.SelectNetworkPhoto.needCropInput, false);

      this.selectedUrls = intent.getStringArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataUrl);
      this.selectedPhotos = ParcelableWrapper.getArrayListFromIntent(intent, OperationConst.SelectNetworkPhoto.outputDataPhotos);
      this.selectedImages = intent.getParcelableArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataLocalImage);
      this.selectLimit = intent.getIntExtra(OperationConst.SelectNetworkPhoto.outputMaxSelection, 1);
      this.initialSelectCount = intent.getIntExtra(OperationConst.SelectNetworkPhoto.selectedCountInput, 0);
    }
  }

  /**
   * Saves only flags, crop sizes and photoData. The crop sizes are written only when needCrop is
   * set, and onRestoreData reads them under the same condition, so both sides must keep that check
   * in step.
   */
  protected void onSaveData(Bundle outState)
  {
    super.onSaveData(outState);
    outState.putBoolean("justUrl", this.justUrl);
    outState.putString("entranceFrom", this.entranceFrom);
    outState.putBoolean("needFilter", this.needFilter);
    outState.putBoolean("needCrop", this.needCrop);
    if (this.needCrop) {
      outState.putInt("minCropSize", this.minCropSize);
      outState.putInt("maxCropSize", this.maxCropSize);
    }
    ParcelableWrapper.putDataToBundle(outState, "photoData", this.photoData);
  }

  protected void onRestoreData(Bundle savedState)
  {
    super.onRestoreData(savedState);
    this.justUrl = savedState.getBoolean("justUrl", false);
    this.entranceFrom = savedState.getString("entranceFrom");
    this.needFilter = savedState.getBoolean("needFilter", false);
    this.needCrop = savedState.getBoolean("needCrop", false);
    if (this.needCrop) {
      this.minCropSize = savedState.getInt("minCropSize", 0);
      this.maxCropSize = savedState.getInt("maxCropSize", 0);
    }
    this.photoData = ((PhotoCacheData)ParcelableWrapper.getDataFromBudle(savedState, "photoData"));
  }

  protected void onFirstAction()
  {
    openPhotoList();
  }

  protected void onActionFinish(int actionCode, Intent intent) {
    switch (actionCode) {
    case 1:
      BusinessAlbumInfo albumInfo = (BusinessAlbumInfo)ParcelableWrapper.getDataFromeIntent(intent, "QZoneNetworkAlbumActivity_output_album");
      ArrayList selectUrls = intent.getExtras().getStringArrayList(OperationConst.SelectNetworkPhoto.outputDataUrl);
      ArrayList selectImages = intent.getParcelableArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataLocalImage);
      ArrayList selectPhotos = ParcelableWrapper.getArrayListFromIntent(intent, OperationConst.SelectNetworkPhoto.outputDataPhotos);
      // The photo list's limit comes from PhotoUploadUtil rather than selectLimit, while the
      // already-selected count comes back from the album picker.
      int selectMaxCount = PhotoUploadUtil.getMaxSelectCount();
      int selectedCount = intent.getIntExtra(OperationConst.SelectNetworkPhoto.selectedCountInput, 0);
      // Without a chosen album the task cancels through back(null).
      if (albumInfo != null) {
        startAlbumPhotoList(albumInfo, selectUrls, selectPhotos, selectImages, selectMaxCount, selectedCount);
      }
      else
        back(null);
      break;
    case 2:
      // photoData is kept so that finishWithUrl can return it with the URL.
      this.photoData = ((PhotoCacheData)ParcelableWrapper.getDataFromeIntent(intent, "QZonePhotoListActivity_output_data"));
      String url = intent.getStringExtra("QZonePhotoListActivity_output_url");
      // An empty URL cancels. Network URLs, and local paths when neither crop nor filter was
      // requested, finish at once with no edited photo. Local paths that need crop or filter go to
      // handleUrl.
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
      this.photoData = ((PhotoCacheData)ParcelableWrapper.getDataFromeIntent(intent, "QZonePhotoListActivity_output_data"));
      String str = intent.getStringExtra("QZonePhotoListActivity_output_url");
      break;
    default:
      break;
    }
  }

  protected void onActionBack(int actionCode, Intent intent)
  {
    switch (actionCode) {
    // Back from the photo list reuses its intent, so the selection made there is carried into the
    // reopened album picker; any other back cancels.
    case 2:
      openAlbumPicker(intent);
      break;
    default:
      back(null);
    }
  }
  protected void onActionResult(int actionCode, Intent intent) {
    switch (actionCode) {
    // A code 1 result from the album picker returns its selection directly.
    case 1:
      finishWithResult(intent);
      break;
    }
  }
  private void handleUrl(String url) {
  }

  /**
   * Forwards the caller's selection lists, limit and initial count, so the picker opens with that
   * state. The lists may be null after onInitData.
   */
  private void openPhotoList() {
    Intent intent = new Intent();
    intent.putExtra("QZoneNetworkAlbumActivity_input_title_id", R.string.select_album_qzone);
    intent.putExtra("QZoneNetworkAlbumActivity_hide_video_album", true);
    intent.putExtra("QZoneNetworkAlbumActivity_hide_album_guide_entry", true);
    // Multi-select (mode 2) applies only when entranceFrom equals the entranceFrom key itself;
    // any other value means single select (mode 1).
    if ((this.entranceFrom != null) && (OperationConst.SelectPhoto.entranceFrom.equals(this.entranceFrom))) {
      intent.putExtra(OperationConst.SelectNetworkPhoto.multiSelectInput, true);
      intent.putExtra("QZonePhotoListActivity_input_select_mode", 2);
    }
    else {
      intent.putExtra(OperationConst.SelectNetworkPhoto.multiSelectInput, false);
      intent.putExtra("QZonePhotoListActivity_input_select_mode", 1);
    }
    intent.putStringArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataUrl, this.selectedUrls);

    intent.putParcelableArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataLocalImage, this.selectedImages);

    intent.putExtra(OperationConst.SelectNetworkPhoto.outputMaxSelection, this.selectLimit);
    intent.putExtra(OperationConst.SelectNetworkPhoto.selectedCountInput, this.initialSelectCount);
    ParcelableWrapper.putArrayListToIntent(intent, OperationConst.SelectNetworkPhoto.outputDataPhotos, this.selectedPhotos);
    // Action code 1 ties the picker's outcome to the album branches of onActionFinish and
    // onActionResult.
    PhotoProxy.instance.getUiInterface().onActivityResult(this, 1, intent);
  }

  /**
   * A confirm flag in the returned intent ends the task with that selection. Otherwise the same
   * intent, with picker settings added, reopens the album picker under code 1. A null intent is
   * replaced by an empty one, which has no confirm flag.
   */
  private void openAlbumPicker(Intent intent) {
    if (intent == null) {
      intent = new Intent();
    }
    boolean selectedPhoto = intent.getBooleanExtra(OperationConst.SelectNetworkPhoto.outputConfirmSelectPhoto, false);
    if (selectedPhoto) {
      finishWithResult(intent);
    } else {
      intent.putExtra("QZoneNetworkAlbumActivity_input_title_id", R.string.select_album_qzone);
      intent.putExtra("QZoneNetworkAlbumActivity_hide_video_album", true);
      intent.putExtra("QZoneNetworkAlbumActivity_hide_album_guide_entry", true);
      PhotoProxy.instance.getUiInterface().onActivityResult(this, 1, intent);
    }
  }

  /**
   * The album fields, together with the logged-in user's nickname and uin, identify which album
   * the photo list shows. The selection lists are attached only when non-empty, so empty and null
   * lists both leave the extra unset. The list is started with code 2, so its finish and back land
   * in the code 2 branches.
   */
  private void startAlbumPhotoList(BusinessAlbumInfo info, ArrayList<String> selectedUrls, ArrayList<PhotoCacheData> selectedPhotos, ArrayList<LocalImageInfo> selectedImages, int selectLimit, int selectedCount) {
    Intent intent = new Intent();
    intent.putExtra("QZ_ALBUM_USERNAME", LoginManager.getInstance().getNickName());
    intent.putExtra("uin", LoginManager.getInstance().getUin());
    intent.putExtra("QZ_ALBUM_ID", info.getId());
    intent.putExtra("QZ_ALBUM_TITLE", info.getTitle());
    intent.putExtra("QZ_ALBUM_RIGHTS", info.getPrivacy());
    intent.putExtra("QZ_ALBUM_NUM", info.getTotal());
    intent.putExtra("QZ_ALBUM_TYPE", info.getType());
    // Mode 2 is used for the entranceFrom key as value, shuoshuo and blog; null or anything else gives
    // mode 1. This is a wider set than in openPhotoList.
    if ((this.entranceFrom == null) || ((!OperationConst.SelectPhoto.entranceFrom.equals(this.entranceFrom)) && 
      (!"launch_from_shuoshuo".equals(this.entranceFrom)) && (!"launch_from_blog".equals(this.entranceFrom)))) {
      intent.putExtra("QZonePhotoListActivity_input_select_mode", 1);
    }
    else {
      intent.putExtra("QZonePhotoListActivity_input_select_mode", 2);
    }
    intent.putExtra("QZonePhotoListActivity_input_just_url", this.justUrl);
    intent.putExtra(OperationConst.SelectNetworkPhoto.outputMaxSelection, selectLimit);
    intent.putExtra(OperationConst.SelectNetworkPhoto.selectedCountInput, selectedCount);
    if ((selectedUrls != null) && (selectedUrls.size() > 0)) {
      intent.putStringArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataUrl, selectedUrls);
    }
    if ((selectedPhotos != null) && (selectedPhotos.size() > 0)) {
      ParcelableWrapper.putArrayListToIntent(intent, OperationConst.SelectNetworkPhoto.outputDataPhotos, selectedPhotos);
    }
    if ((selectedImages != null) && (selectedImages.size() > 0)) {
      intent.putParcelableArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataLocalImage, selectedImages);
    }
    startAction(PhotoProxy.instance.getUiInterface().getUploadActivityClass(), 2, intent);
  }

  /**
   * Returns one path plus photoData; every shown caller passes null for editPhoto.
   */
  private void finishWithUrl(String url, String editPhoto) {
    Intent intent = new Intent();
    intent.putExtra(OperationConst.SelectNetworkPhoto.outputPath, url);
    intent.putExtra(OperationConst.SelectNetworkPhoto.outputEditPhoto, editPhoto);
    ParcelableWrapper.putDataToIntent(intent, OperationConst.SelectNetworkPhoto.outputPhotoData, this.photoData);
    finish(intent);
  }

  /**
   * Copies only the URL list, the photo list and the confirm flag; local images from the picker
   * are not passed on. A null data intent returns an empty result.
   */
  private void finishWithResult(Intent data) {
    if (data != null) {
      Intent resultIntent = new Intent();
      Bundle bundle = data.getExtras();

        ArrayList urls = bundle.getStringArrayList(OperationConst.SelectNetworkPhoto.outputDataUrl);
        ArrayList photos = ParcelableWrapper.getArrayListFromBundle(bundle, OperationConst.SelectNetworkPhoto.outputDataPhotos);
        resultIntent.putStringArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataUrl, urls);
        ParcelableWrapper.putArrayListToIntent(resultIntent, OperationConst.SelectNetworkPhoto.outputDataPhotos, photos);
        boolean tmpResult = bundle.getBoolean(OperationConst.SelectNetworkPhoto.outputConfirmSelectPhoto);
        resultIntent.putExtra(OperationConst.SelectNetworkPhoto.outputConfirmSelectPhoto, tmpResult);
      
      result(resultIntent);
    } else {
      result(new Intent());
    }
  }
}
