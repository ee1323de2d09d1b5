/*
 * Runs a photo-picking flow with no screen of its own. It reads selection limits and display
 * options from the starting intent, then opens either the in-app local album or the platform's
 * GET_CONTENT image picker, and turns the result into an intent holding LocalImageInfo objects and
 * their paths. onInitData fills the option fields, onSaveData and onRestoreData carry them across
 * recreation, and openLocalAlbum passes them on to the album. Request code 1 marks the album flow
 * and 2 the system picker. onActionFinish dispatches on that code, and the album can hand off to
 * the system picker. selectedImages is the state both flows read and replace.
 */
package com.jalnovik.module.operation.ui.photo.task;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.proxy.localalbum.LocalAlbumProxy;
import com.jalnovik.proxy.operation.OperationConst;
import com.syteria.proxy.albumcomponent.model.PhotoCacheData;
import com.jalnovik.utils.ImageUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.app.common.ParcelableWrapper;
import com.tencent.component.app.task.UITaskActivity;
import com.tencent.component.utils.SDCardUtil;
import com.tencent.component.utils.image.BucketInfo;
import com.tencent.component.utils.image.LocalImageInfo;
import com.tencent.component.utils.image.MediaStoreUtils;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectPhotoTask extends UITaskActivity {
    private boolean allowOriginal;
    private boolean autoFinish;
    private BucketInfo selectedBucket;
    private ArrayList<LocalImageInfo> selectedImages;
    private ArrayList<String> selectedAlbumUrls;
    private ArrayList<PhotoCacheData> selectedAlbumData;
    private boolean directUpload;
    private boolean needFilter;
    private boolean needCrop;
    /**
     * Crop bounds are written to and read from the saved state only while needCrop is true.
     */
    private int minCropSize;
    private int maxCropSize;
    private boolean jumpFromPhotoGuide;
    private String entranceFrom;
    private long sourceId;
    private boolean showTips;
    private String initToast;
    private String subTitle;
    private String confirmBtnText;
    private String topicId;
    private String topicName;
    private int uploadEntrance;
    /**
     * A value of 0 or below means no cap when a system-picker result arrives, because trimming
     * there runs only for maxCount > 0. Any value of 1 or less also leaves the crop and filter
     * extras in effect.
     */
    private int maxCount = -1;
    private int minCount = 0;
    private boolean insistSelection = true;
    /**
     * These two video defaults match the defaults used when reading the intent and when restoring
     * state.
     */
    private boolean shuoshuoSupportSelectVideo = true;
    private boolean shuoshuoSupportTrimVideo = false;

    public SelectPhotoTask()
    {
        Zygote.class.getName();
    }

    protected void onInitData(Intent data) {
        // Color 0 is fully transparent ARGB, so the window draws no background while a picker runs
        // on top.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // With no intent, every field keeps its initializer value: maxCount -1, minCount 0,
        // insistSelection true, video selection true and video trim false.
        if (data != null) {
            this.uploadEntrance = data.getIntExtra("EX_IMAGE_UPLOAD_ENTRANCE", 0);
            this.maxCount = data.getIntExtra(OperationConst.SelectPhoto.maxInput, -1);
            this.minCount = data.getIntExtra(OperationConst.SelectPhoto.minInput, 0);
            this.insistSelection = data.getBooleanExtra(OperationConst.SelectPhoto.insistSelectionInput, true);
            this.jumpFromPhotoGuide = data.getBooleanExtra(OperationConst.SelectPhoto.fromPhotoGuide, false);
            this.autoFinish = data.getBooleanExtra(OperationConst.SelectPhoto.autoFinishInput, false);
            this.directUpload = data.getBooleanExtra(OperationConst.SelectPhoto.directUploadInput, false);
            this.entranceFrom = data.getStringExtra(OperationConst.SelectPhoto.entranceFrom);
            this.allowOriginal = data.getBooleanExtra(OperationConst.SelectPhoto.allowOriginalInput, false);
            this.sourceId = data.getLongExtra(OperationConst.SelectPhoto.sourceIdInput, 0L);
            this.showTips = data.getBooleanExtra(OperationConst.SelectPhoto.showTipsInput, false);
            // Multi-select turns off crop and filter whatever the extras say. With max 9 both
            // become false. With max 1 or the default -1 both are read from the intent.
            if (this.maxCount > 1) {
                this.needCrop = (this.needFilter = false);
            } else {
                this.needFilter = data.getBooleanExtra(OperationConst.SelectPhoto.needFilterInput, false);
                this.needCrop = data.getBooleanExtra(OperationConst.SelectPhoto.needCropInput, false);
            }
            // The preselected list can be null. setSelectedImages stores it as given, and later
            // code checks for null before using its size.
            ArrayList imageList = data.getParcelableArrayListExtra(OperationConst.SelectPhoto.imagesInput);
            setSelectedImages(imageList);

            this.initToast = data.getStringExtra(OperationConst.SelectPhoto.showToast);
            this.confirmBtnText = data.getStringExtra("confirmBtnText");
            this.topicId = data.getStringExtra("topicId");
            this.topicName = data.getStringExtra("topicName");
            this.subTitle = data.getStringExtra(OperationConst.SelectPhoto.subTitleInput);

            this.shuoshuoSupportSelectVideo = data.getBooleanExtra(OperationConst.SelectPhoto.supportVideoSelect, true);
            this.shuoshuoSupportTrimVideo = data.getBooleanExtra(OperationConst.SelectPhoto.supportVideoTrim, false);
            QZLog.i("photo_upload_entrance", new StringBuilder().append("SelectPhotoTask->ENTRANCE_FROM:").append(this.entranceFrom).append(" callingActivity:").append(getCallingActivity()).toString());
        }
    }

    protected void onSaveData(Bundle outState)
    {
        // The keys here must match onRestoreData exactly. A field not written here, such as
        // directUpload or entranceFrom, comes back with its initializer value after recreation.
        super.onSaveData(outState);
        outState.putInt("maxCount", this.maxCount);
        outState.putInt("minCount", this.minCount);
        outState.putBoolean("insistSelection", this.insistSelection);
        outState.putBoolean("needFilter", this.needFilter);
        outState.putBoolean("needCrop", this.needCrop);
        outState.putBoolean("jumpFromPhotoGuide", this.jumpFromPhotoGuide);
        outState.putParcelable("selectedBucket", this.selectedBucket);
        outState.putParcelableArrayList("selectedImages", this.selectedImages);
        outState.putStringArrayList("selectedAlbumUrlList", this.selectedAlbumUrls);
        outState.putString("subTitle", this.subTitle);
        // The PhotoCacheData list goes through ParcelableWrapper and must be read back with its
        // getArrayListFromBundle under the same key.
        ParcelableWrapper.putArrayListToBundle(outState, "selectedAlbumDataList", this.selectedAlbumData);
        // onRestoreData guards with the same flag, so the crop keys are read only when they were
        // written.
        if (this.needCrop) {
            outState.putInt("minCropSize", this.minCropSize);
            outState.putInt("maxCropSize", this.maxCropSize);
        }
        outState.putString("initToast", this.initToast);
        outState.putBoolean("shuoshuoSupportSelectVideo", this.shuoshuoSupportSelectVideo);
        outState.putBoolean("shuoshuoSupportTrimVideo", this.shuoshuoSupportTrimVideo);
    }

    @SuppressWarnings("unchecked")
	protected void onRestoreData(Bundle savedInstanceState)
    {
        super.onRestoreData(savedInstanceState);
        // getInt without a default gives 0 for a missing key. onSaveData always writes both
        // counts, so the stored values come back.
        this.maxCount = savedInstanceState.getInt("maxCount");
        this.minCount = savedInstanceState.getInt("minCount");
        this.needFilter = savedInstanceState.getBoolean("needFilter", false);
        this.needCrop = savedInstanceState.getBoolean("needCrop", false);
        this.jumpFromPhotoGuide = savedInstanceState.getBoolean("jumpFromPhotoGuide", false);
        this.insistSelection = savedInstanceState.getBoolean("insistSelection");
        this.selectedBucket = ((BucketInfo)savedInstanceState.getParcelable("selectedBucket"));
        this.selectedImages = savedInstanceState.getParcelableArrayList("selectedImages");
        this.selectedAlbumUrls = savedInstanceState.getStringArrayList("selectedAlbumUrlList");
        // The cast is unchecked because the wrapper returns a raw list. The list must have been
        // stored by onSaveData as PhotoCacheData.
        this.selectedAlbumData = ((ArrayList<PhotoCacheData>)ParcelableWrapper.getArrayListFromBundle(savedInstanceState, "selectedAlbumDataList"));
        this.subTitle = savedInstanceState.getString("subTitle");
        if (this.needCrop) {
            this.minCropSize = savedInstanceState.getInt("minCropSize", 0);
            this.maxCropSize = savedInstanceState.getInt("maxCropSize", 0);
        }
        this.initToast = savedInstanceState.getString("initToast");
        this.shuoshuoSupportSelectVideo = savedInstanceState.getBoolean("shuoshuoSupportSelectVideo", true);
        this.shuoshuoSupportTrimVideo = savedInstanceState.getBoolean("shuoshuoSupportTrimVideo", false);
    }

    protected void onFirstAction()
    {
        // The system picker is chosen when the "use_system" flag in the "local_album" preference
        // is set or external storage can't be read. Otherwise a media-store query decides.
        if ((PreferenceManager.getGlobalPreference(this, "local_album").getBoolean("use_system", false)) || (!SDCardUtil.isReadable())) {
            openSystemGallery();
        } else {
            // The cursor only probes whether image queries work. A null result falls back to the
            // system picker.
            Cursor cursor = MediaStoreUtils.queryImageCursor(this, (String) null);
            if (cursor == null)
                openSystemGallery();
            else {
                // The probe cursor is closed right away, because the album does its own querying.
                cursor.close();
                openLocalAlbum();
            }
        }
    }

    protected void onActionFinish(int requestCode, Intent data)
    {
        // A missing result intent backs out with null whatever the request code.
        if (data == null) {
            back(null);
        } else {
            // noticeMostLikePhotos defaults to true. It is copied into the output only on the
            // plain finish path of request 1.
            boolean noticeMostLikePhotos = data.getBooleanExtra(OperationConst.SelectPhoto.noticeMostLikePhotos, true);
            ArrayList bigPhotoIds;
            String photo;
            switch (requestCode)
            {
            case 1:
                // The album result replaces selectedImages outright, possibly with null.
                ArrayList pickedImages = data.getParcelableArrayListExtra(OperationConst.SelectPhoto.outputImages);

                setSelectedImages(pickedImages);

                String firstPhotoUrl = data.getStringExtra(OperationConst.SelectNetworkPhoto.outputPath);
                boolean fromSystemPick = data.getBooleanExtra(OperationConst.SelectPhoto.selectFromSystem, false);
                // When the album asks for a system pick, GET_CONTENT opens under request 2. That
                // result is then merged into the list the album just returned.
                if (fromSystemPick) {
                    openSystemGallery();
                }
                else if (((this.needCrop) || (this.needFilter)) && (pickedImages != null) && (pickedImages.size() == 1)) {
                    LocalImageInfo realSelected = (LocalImageInfo)pickedImages.get(0);
                    onSinglePhotoPicked(realSelected.getPath());
                } else if (((this.needCrop) || (this.needFilter)) && (!TextUtils.isEmpty(firstPhotoUrl)) && (!this.directUpload)) {
                    onSinglePhotoPicked(firstPhotoUrl);
                }
                else {
                    // The incoming intent is reused as the result, so other extras the album
                    // returned pass to the caller. Paths are collected for non-null entries only:
                    // three images with one null give two paths.
                    data.putParcelableArrayListExtra(OperationConst.SelectPhoto.outputImages, this.selectedImages);
                    if ((this.selectedImages != null) && (!this.selectedImages.isEmpty())) {
                        bigPhotoIds = new ArrayList();
                        Iterator iterator = this.selectedImages.iterator();

                        while (iterator.hasNext()) {
                            LocalImageInfo imageInfo = (LocalImageInfo)iterator.next();
                            if (imageInfo != null) {
                                bigPhotoIds.add(imageInfo.getPath());
                            }
                        }

                        data.putStringArrayListExtra(OperationConst.SelectPhoto.outputImagePaths, bigPhotoIds);
                    }
                    data.putExtra(OperationConst.SelectPhoto.noticeMostLikePhotos, noticeMostLikePhotos);
                    finish(data);
                }
                break;
            case 2:
                // The content URI is resolved to a file path, and the result may be null. A null
                // path adds nothing but still goes through the cap and outcome checks below.
                photo = ImageUtil.getPathFromUri(this, data.getData());

                // The list is created lazily, so the system-picker path works even when nothing
                // was preselected and the album never ran.
                if (this.selectedImages == null) {
                    this.selectedImages = new ArrayList();
                }
                LocalImageInfo toDelete = null;
                // Entries are matched by path. toDelete holds the new entry to append, and stays
                // null when an entry with the same path is already present.
                if (photo != null)
                {
                    boolean shouldAdd = true;
                    Iterator iterator = this.selectedImages.iterator();
                    while (iterator.hasNext())
                    {
                        LocalImageInfo selected = (LocalImageInfo)iterator.next();
                        if (selected.getPath().equals(photo)) {
                            shouldAdd = false;
                            break;
                        }
                    }

                    if (shouldAdd) {
                        toDelete = LocalImageInfo.create(photo);
                    }
                }
                if (toDelete != null)
                    this.selectedImages.add(toDelete);
                // When the list grows past the cap, the oldest entry at index 0 is dropped. With
                // maxCount 3 and a fourth pick appended, the first is removed and three remain.
                // Only one entry is removed per result.
                if ((this.maxCount > 0) && (this.selectedImages.size() > this.maxCount)) {
                    this.selectedImages.remove(0);
                }
                // There are three outcomes. One image with crop or filter on goes to
                // onSinglePhotoPicked, a non-empty list finishes with it, and an empty list backs
                // out with null.
                if (((this.needCrop) || (this.needFilter)) && (this.selectedImages.size() == 1)) {
                    onSinglePhotoPicked(this.selectedImages.get(0).getPath());
                } else if (this.selectedImages.size() > 0)
                    finishWithSelectedImages();
                else
                    back(null);

                break;
            }
        }
    }

    protected void onActionBack(int requestCode, Intent data)
    {
        // Each handled request code backs out with null. Request 1 also sends a toolbar click
        // report with fixed numeric ids passed as strings.
        switch (requestCode)
        {
        case 1:
            back(null);
            ClickReport.getInstance().report(String.valueOf(309), String.valueOf(4), String.valueOf(302), 4, "toolBar");
            break;
        case 2:
            back(null);
        case 3:
            back(null);
        }
    }

    protected void onActionResult(int requestCode, Intent data)
    {
        // This mirrors onActionBack, including the click report for request 1.
        switch (requestCode)
        {
        case 1:
            back(null);
            ClickReport.getInstance().report(String.valueOf(309), String.valueOf(4), String.valueOf(302), 4, "toolBar");
            break;
        case 2:
            back(null);

        case 3:
            back(null);
        }
    }

    private void onSinglePhotoPicked(String photo)
    {
    }

    /**
     * If no installed activity accepts an image GET_CONTENT intent, the task backs out instead of
     * leaving its transparent window open.
     */
    protected void openSystemGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        try {
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            back(null);
        }
    }

    protected void setSelectedImages(ArrayList<LocalImageInfo> selectedImages) {
        // The list reference is stored as given, so later changes made by the caller or by
        // request-2 handling affect the same list.
        this.selectedImages = selectedImages;
    }

    /**
     * Sends every option field to the album UI through LocalAlbumProxy under request code 1.
     * onActionFinish and onActionBack handle that code as the album flow.
     */
    protected void openLocalAlbum() {
        Intent data = new Intent();
        data.putExtra("EX_IMAGE_UPLOAD_ENTRANCE", this.uploadEntrance);
        data.putExtra(OperationConst.SelectPhoto.maxInput, this.maxCount);
        data.putExtra(OperationConst.SelectPhoto.minInput, this.minCount);
        data.putExtra(OperationConst.SelectPhoto.insistSelectionInput, this.insistSelection);

        data.putExtra(OperationConst.SelectPhoto.fromPhotoGuide, this.jumpFromPhotoGuide);
        data.putExtra(OperationConst.SelectPhoto.directUploadInput, this.directUpload);
        data.putExtra(OperationConst.SelectPhoto.entranceFrom, this.entranceFrom);
        data.putExtra(OperationConst.SelectPhoto.allowOriginalInput, this.allowOriginal);
        data.putExtra(OperationConst.SelectPhoto.sourceIdInput, this.sourceId);
        data.putExtra(OperationConst.SelectPhoto.showTipsInput, this.showTips);
        data.putExtra(OperationConst.SelectPhoto.showToast, this.initToast);
        data.putExtra("confirmBtnText", this.confirmBtnText);
        data.putExtra("topicId", this.topicId);
        data.putExtra("topicName", this.topicName);
        data.putExtra(OperationConst.SelectPhoto.subTitleInput, this.subTitle);
        // Recent local images are attached only when the flow started from the photo guide.
        if(jumpFromPhotoGuide)
        {
            ArrayList<LocalImageInfo> localList = LocalAlbumProxy.INSTANCE.getServiceInterface().getLocalImages();
            data.putParcelableArrayListExtra("recent_images", localList);
        }
        // selectedImages is sent as a parcelable list, and a null list is passed as null.
        data.putExtra(OperationConst.SelectPhoto.imagesInput, this.selectedImages == null ? 0 : this.selectedImages.size());
        data.putParcelableArrayListExtra(OperationConst.SelectPhoto.imagesInput, this.selectedImages);
        data.putExtra(OperationConst.SelectNetworkPhoto.outputDataUrl, this.selectedAlbumUrls);
        ParcelableWrapper.putArrayListToIntent(data, OperationConst.SelectNetworkPhoto.outputDataPhotos, this.selectedAlbumData);
        
        // The four grouping values are read from the "PhotoView" config section. Their defaults
        // come from the local album service's counts, and they are passed on under the same key
        // names.
        int groupTimeMin = QzoneConfig.getInstance().getConfig("PhotoView", "GroupTimeMin",LocalAlbumProxy.INSTANCE.getServiceInterface().getSelectedCount());
        int groupTimeMax = QzoneConfig.getInstance().getConfig("PhotoView", "GroupTimeMax",LocalAlbumProxy.INSTANCE.getServiceInterface().getBackupCount());
        int groupDistanceMax = QzoneConfig.getInstance().getConfig("PhotoView", "GroupDistanceMax",LocalAlbumProxy.INSTANCE.getServiceInterface().getPendingCount());
        int groupMergeCount = QzoneConfig.getInstance().getConfig("PhotoView", "GroupMergeCount",LocalAlbumProxy.INSTANCE.getServiceInterface().getUploadCount());
        data.putExtra("GroupTimeMin", groupTimeMin);
        data.putExtra("GroupTimeMax", groupTimeMax);
        data.putExtra("GroupDistanceMax", groupDistanceMax);
        data.putExtra("GroupMergeCount", groupMergeCount);
        data.putExtra(OperationConst.SelectPhoto.supportVideoSelect, this.shuoshuoSupportSelectVideo);
        data.putExtra(OperationConst.SelectPhoto.supportVideoTrim, this.shuoshuoSupportTrimVideo);
        // The launch goes through the album proxy's onActivityResult with this task as the host
        // and request code 1.
        LocalAlbumProxy.INSTANCE.getUiInterface().onActivityResult(this, 1, data);
    }
    
    private void finishWithSelectedImages()
    {
        // Unlike the request-1 path, this builds a new intent, so it carries only the image list
        // and paths, with no pass-through extras and no noticeMostLikePhotos.
        Intent data = new Intent();
        data.putParcelableArrayListExtra(OperationConst.SelectPhoto.outputImages, this.selectedImages);
        if ((this.selectedImages != null) && (!this.selectedImages.isEmpty())) {
            ArrayList bigPhotoIds = new ArrayList();
            Iterator iterator = this.selectedImages.iterator();

            // Null entries are skipped, so the paths list can be shorter than the image list. When
            // the image list is empty or null, no paths extra is written at all.
            while (iterator.hasNext()) {
                LocalImageInfo imageInfo = (LocalImageInfo)iterator.next();
                if (imageInfo != null) {
                    bigPhotoIds.add(imageInfo.getPath());
                }
            }

            data.putStringArrayListExtra(OperationConst.SelectPhoto.outputImagePaths, bigPhotoIds);
        }
        finish(data);
    }
}
