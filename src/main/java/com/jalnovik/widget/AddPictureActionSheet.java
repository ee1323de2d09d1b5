package com.jalnovik.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syteria.R;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneIntent;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.operation.IOperationUI;
import com.jalnovik.proxy.operation.OperationConst;
import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.annotation.Public;
import com.tencent.component.app.task.UITaskManager;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.image.LocalImageInfo;
import com.tencent.qui.ActionSheet;

import java.util.ArrayList;

/**
 * Picture-source picker. Each request code is both a button id and the request code its launcher
 * uses. An OnItemClickListener that returns true takes over the action for that code.
 */
@Public
public class AddPictureActionSheet extends ActionSheetDialog {

    private OnItemClickListener itemClickListener;

    @Public
    public static final int REQUEST_TOPIC_GROUP = 90;
    /**
     * Both the combined-album button and startLocalAlbumWithConfirm deliver their results under
     * this code.
     */
    @Public
    public static final int REQUEST_LOCAL$NETWORK_ALBUM = 74;
    @Public
    public static final int REQUEST_LOCAL_ALBUM = 42;
    @Public
    public static final int REQUEST_LOCAL_ALBUM_FOR_TOPIC_GROUP = 122;
    @Public
    public static final int REQUEST_NETWORK_ALBUM = 58;
    @Public
    public static final int REQUEST_CAMERA = 6000;
    @Public
    public static final int REQUEST_WATERMARK_CAMERA = 10;
    public static final String networkAlbumExtraKey = OperationConst.SelectNetworkPhoto.outputPath;
    public static final String networkAlbumResultKey = OperationConst.SelectNetworkPhoto.outputPhotoData;

    public static class AddLocalAlbumConfig {
        @Public
        public ArrayList<LocalImageInfo> selectedImages;

        @Public
        public int maxSelectCount;

        @Public
        public boolean insistSelection=false;

        @Public
        public AddLocalAlbumConfig() {
        }
    }

    public static class AddNetworkAlbumConfig {
        @Public
        public boolean canReturnNetworkUrl=false;

        @Public
        public AddNetworkAlbumConfig() {
        }

    }

    public static class AddLocalAndNetworkAlbumConfig {
        @Public
        public ArrayList<LocalImageInfo> selectedImages;

        @Public
        public int maxSelectCount;

        @Public
        public boolean insistSelection=false;

        @Public
        public boolean canReturnNetworkUrl=false;

        @Public
        public boolean showQZoneAlbum=false;

        @Public
        public long qzoneAlbumNum;

        @Public
        public AddLocalAndNetworkAlbumConfig() {
        }
    }

    private AddLocalAlbumConfig localAlbumConfig;
    private AddNetworkAlbumConfig networkAlbumConfig;
    private AddLocalAndNetworkAlbumConfig localAndNetworkAlbumConfig;
    private boolean enableCrop=true;
    private boolean enableCompress=false;
    private boolean enableFilter=false;
    private String launchFrom=null;
    private boolean allowOriginal=true;
    private boolean allowPreview=false;

    /**
     * paramArrayOfInt must be non-null. Buttons appear in array order, and unknown codes, 122 and
     * 90 included, add no button.
     */
    @Public
    public AddPictureActionSheet(Context paramContext1, Context paramContext2, int[] paramArrayOfInt) {
        super(paramContext1, paramContext2);
        addButtons(paramArrayOfInt);
    }

    /**
     * Every button handler calls this before launching, so it only forwards when the sheet is
     * actually showing.
     */
    @Override
    @Public
    public void dismiss() {
        if (isShowing())
            super.dismiss();
    }

    @Public
    public void setOnItemClickListener(OnItemClickListener paramOnItemClickListener) {
        this.itemClickListener = paramOnItemClickListener;
    }

    @Public
    public void setAddLocalAlbumConfig(AddLocalAlbumConfig paramAddLocalAlbumConfig) {
        this.localAlbumConfig = paramAddLocalAlbumConfig;
    }

    @Public
    public void setAddNetworkAlbumConfig(AddNetworkAlbumConfig paramAddNetworkAlbumConfig) {
        this.networkAlbumConfig = paramAddNetworkAlbumConfig;
    }

    @Public
    public void setAddLocalAndNetworkAlbumConfig(AddLocalAndNetworkAlbumConfig paramAddLocalAndNetworkAlbumConfig) {
        this.localAndNetworkAlbumConfig = paramAddLocalAndNetworkAlbumConfig;
    }

    /**
     * 8 is View.GONE. Only the first button with this id is affected.
     */
    @Public
    public void hideButtonById(int paramInt) {
        ActionSheet.ButtonInfo localButtonInfo = getButtonById(paramInt);
        if (localButtonInfo != null)
            localButtonInfo.setVisibility(8);
    }

    /**
     * Launches the action for paramInt directly, without any click. The listener is asked first,
     * and a true return stops everything, including the fallback. Codes with no case, 74 among
     * them, show the sheet instead.
     */
    @Public
    public void show(int paramInt) {
        boolean bool1 = this.itemClickListener != null ? !this.itemClickListener.onItemClickListener(paramInt) : true;
        if (bool1) {
            switch (paramInt) {
                case 42:
                    startLocalAlbum();
                    break;
                case 122:
                    startLocalAlbumWithConfirm();
                    break;
                case 58:
                    startNetworkAlbum();
                    break;
                case 6000:
                    startCamera();
                    break;
                case 10:
                    startWatermarkCamera();
                    break;
                case 106:
                    startMoodPhotoWeb();
                    break;
                default:
                    show();
            }
        }
    }

    private void addButtons(int[] paramArrayOfInt) {
        for (int i = 0; i < paramArrayOfInt.length; i++)
            switch (paramArrayOfInt[i]) {
                case 42:
                    addLocalAlbumButton();
                    break;
                case 58:
                    addNetworkAlbumButton();
                    break;
                case 74:
                    addAlbumButton();
                    break;
                case 6000:
                    addTakePhotoButton();
                    break;
                case 10:
                    addWatermarkButton();
                    break;
                case 106:
                    addShuoshuoPictureButton();
                    break;
            }
    }

    /**
     * Runs from the constructor, so the label depends on launchFrom as it stands at construction
     * time.
     */
    private void addTakePhotoButton() {
        int i = R.string.take_photo;
        if ("launch_from_live_video".equalsIgnoreCase(this.launchFrom)) {
            i = R.string.take_photo2;
        }
        // The same pattern holds for every button: dismiss first, then let the listener veto the
        // built-in launch by returning true.
        addButton(6000, i, 0, new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                AddPictureActionSheet.this.dismiss();
                boolean bool = AddPictureActionSheet.this.itemClickListener != null ? !AddPictureActionSheet.this.itemClickListener.onItemClickListener(6000) : true;
                if (bool)
                    AddPictureActionSheet.this.startCamera();
            }
        });
    }

    private void addShuoshuoPictureButton() {
        addButton(106, R.string.select_from_shuoshuopicture, 0, new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                AddPictureActionSheet.this.dismiss();
                boolean bool = AddPictureActionSheet.this.itemClickListener != null ? !AddPictureActionSheet.this.itemClickListener.onItemClickListener(106) : true;
                if (bool)
                    AddPictureActionSheet.this.startMoodPhotoWeb();
            }
        });
    }

    private void addWatermarkButton() {
        addButton(10, R.string.select_from_watermark, 0, new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                AddPictureActionSheet.this.dismiss();
                boolean bool = AddPictureActionSheet.this.itemClickListener != null ? !AddPictureActionSheet.this.itemClickListener.onItemClickListener(10) : true;
                if (bool)
                    AddPictureActionSheet.this.startWatermarkCamera();
            }
        });
    }

    private void addLocalAlbumButton() {
        addButton(42, R.string.select_from_local_album, 0, new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                AddPictureActionSheet.this.dismiss();
                boolean bool = AddPictureActionSheet.this.itemClickListener != null ? !AddPictureActionSheet.this.itemClickListener.onItemClickListener(42) : true;
                if (bool)
                    AddPictureActionSheet.this.startLocalAlbum();
            }
        });
    }

    /**
     * Public, so it can be called without a button. It reads localAndNetworkAlbumConfig, not
     * localAlbumConfig. With no config it preselects nothing and allows 1 image, and the Qzone
     * album is always shown.
     */
    public void startLocalAlbumWithConfirm() {
        try {
            Intent localIntent = new Intent();
            localIntent.putExtra("confirmBtnText", "写文本");
            localIntent.putExtra(OperationConst.SelectPhoto.imagesInput, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.selectedImages : null);
            localIntent.putExtra(OperationConst.SelectPhoto.maxInput, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.maxSelectCount : 1);
            localIntent.putExtra(OperationConst.SelectPhoto.insistSelectionInput, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.insistSelection : false);
            localIntent.putExtra(OperationConst.SelectPhoto.showQzoneAlbum, true);
            // A non-Activity mContext throws ClassCastException here. The catch below turns that
            // into a toast and a log entry.
            UITaskManager.startForResult((Activity) this.mContext, OperationProxy.instance.getUiInterface().getUploadActivity(), localIntent, 74);
        } catch (Exception localException) {
            ToastUtils.show(1, this.mContext, "启动本地相册选择照片失败");
            QZLog.e("AddPictureActionSheet", "start local album error", localException);
        }
    }

    private void addNetworkAlbumButton() {
        addButton(58, R.string.select_from_network_album, 0, new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                AddPictureActionSheet.this.dismiss();
                boolean bool = AddPictureActionSheet.this.itemClickListener != null ? !AddPictureActionSheet.this.itemClickListener.onItemClickListener(58) : true;
                if (bool)
                    AddPictureActionSheet.this.startNetworkAlbum();
            }
        });
    }

    private void addAlbumButton() {
        addButton(74, R.string.select_from_album, 0, new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                AddPictureActionSheet.this.dismiss();
                boolean bool = AddPictureActionSheet.this.itemClickListener != null ? !AddPictureActionSheet.this.itemClickListener.onItemClickListener(74) : true;
                if (bool)
                    AddPictureActionSheet.this.startLocalAndNetworkAlbum();
            }
        });
    }

    /**
     * launchFrom is matched ignoring case, and a value with no match, null included, adds no
     * "market" extra. The cast requires an Activity context; otherwise the catch shows a toast.
     */
    private void startWatermarkCamera() {
        try {
            Intent localIntent = QzoneIntent.newIntent(this.mContext, 8);
            if ("launch_from_blog".equalsIgnoreCase(this.launchFrom)) {
                localIntent.putExtra("market", "qzoneblog");
            } else if ("launch_from_shuoshuo".equalsIgnoreCase(this.launchFrom)) {
                localIntent.putExtra("market", "shuoshuo");
            } else if ("launch_from_vip".equalsIgnoreCase(this.launchFrom)) {
                localIntent.putExtra("market", "qzonevip");
            } else if ("launch_from_main".equalsIgnoreCase(this.launchFrom)) {
                localIntent.putExtra("market", "qzoneportal");
            } else if ("launch_from_audio_shuoshuo".equalsIgnoreCase(this.launchFrom)) {
                localIntent.putExtra("market", "audioshuoshuo");
            }
            ((Activity) this.mContext).startActivityForResult(localIntent, 10);
        } catch (Exception localException) {
            ToastUtils.show(1, this.mContext, "启动水印相机失败");
            QZLog.e("AddPictureActionSheet", "start watermark error", localException);
        }
    }

    private void startMoodPhotoWeb() {
        // The page URL comes from config under QZoneSetting/MoodPicPageUrl, and the literal is
        // used only when no value is configured.
        String str = QzoneConfig.getInstance().getConfig("QZoneSetting", "MoodPicPageUrl", "http://h5.app.example/mood/photoselector?_wv=2097155&_proxy=1&_bid=2104&qua={qua}&sid={sid}");
        str = str.replace("{qua}", Qzone.getQua());
        Bundle localBundle = new Bundle();
        localBundle.putBoolean("is_hide_bottom_controller", true);
        // This uses the application context and is not started for a result, so a non-Activity
        // mContext still works. It has no try/catch, so failures propagate to the caller.
        QzoneBrowserProxy.INSTANCE.getUiInterface().toNormalWeb(Qzone.getContext(), str, false, localBundle, 0);
    }

    /**
     * A null localAlbumConfig means no preselected images, a maximum of 1 and no insistSelection.
     */
    private void startLocalAlbum() {
        try {
            Intent localIntent = new Intent();
            localIntent.putExtra(OperationConst.SelectPhoto.imagesInput, this.localAlbumConfig != null ? this.localAlbumConfig.selectedImages : null);
            localIntent.putExtra(OperationConst.SelectPhoto.maxInput, this.localAlbumConfig != null ? this.localAlbumConfig.maxSelectCount : 1);
            localIntent.putExtra(OperationConst.SelectPhoto.insistSelectionInput, this.localAlbumConfig != null ? this.localAlbumConfig.insistSelection : false);
            UITaskManager.startForResult((Activity) this.mContext, OperationProxy.instance.getUiInterface().getUploadActivity(), localIntent, 42);
        } catch (Exception localException) {
            ToastUtils.show(1, this.mContext, "启动本地相册选择照片失败");
            QZLog.e("AddPictureActionSheet", "start local album error", localException);
        }
    }

    private void startNetworkAlbum() {
        try {
            Intent localIntent = new Intent();
            // canReturnNetworkUrl is forwarded as justCoverInput, and it is false when no config
            // is set.
            localIntent.putExtra(OperationConst.SelectNetworkPhoto.justCoverInput, this.networkAlbumConfig != null ? this.networkAlbumConfig.canReturnNetworkUrl : false);
            UITaskManager.startForResult((Activity) this.mContext, OperationProxy.instance.getUiInterface().getAlbumActivity(), localIntent, 58);
        } catch (Exception localException) {
            ToastUtils.show(1, this.mContext, "启动网络相册选择照片失败");
            QZLog.e("AddPictureActionSheet", "start network album error", localException);
        }
    }

    /**
     * With a null config the defaults are: no images, maximum 1, and false for every flag.
     * qzoneAlbumNum is stored as a long extra.
     */
    private void startLocalAndNetworkAlbum() {
        try {
            Intent localIntent = new Intent();
            localIntent.putExtra(OperationConst.SelectPhoto.imagesInput, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.selectedImages : null);
            localIntent.putExtra(OperationConst.SelectPhoto.maxInput, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.maxSelectCount : 1);
            localIntent.putExtra(OperationConst.SelectPhoto.insistSelectionInput, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.insistSelection : false);
            localIntent.putExtra(OperationConst.SelectPhoto.justCoverInputName, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.canReturnNetworkUrl : false);
            localIntent.putExtra(OperationConst.SelectPhoto.showQzoneAlbum, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.showQZoneAlbum : false);
            localIntent.putExtra(OperationConst.SelectPhoto.qzoneAlbumNum, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.qzoneAlbumNum : 0L);
            localIntent.putExtra(OperationConst.SelectPhoto.entranceFrom, this.launchFrom);
            localIntent.putExtra(OperationConst.SelectPhoto.supportVideoSelect, this.allowOriginal);
            localIntent.putExtra(OperationConst.SelectPhoto.supportVideoTrim, this.allowPreview);
            UITaskManager.startForResult((Activity) this.mContext, OperationProxy.instance.getUiInterface().getUploadActivity(), localIntent, 74);
        } catch (Exception localException) {
            ToastUtils.show(1, this.mContext, "启动本地和网络相册选择照片失败");
            QZLog.e("AddPictureActionSheet", "start local album error", localException);
        }
    }

    /**
     * Any launch failure, including a non-Activity context, ends in a toast and log entry rather
     * than an exception.
     */
    private void startCamera() {
        try {
            Intent localIntent = new Intent();
            localIntent.putExtra(OperationConst.TakePhoto.needFilterInput, this.enableFilter);
            localIntent.putExtra(OperationConst.TakePhoto.needCropInput, this.enableCrop);
            localIntent.putExtra(OperationConst.TakePhoto.savePhotoInput, this.enableCompress);
            UITaskManager.startForResult((Activity) this.mContext, OperationProxy.instance.getUiInterface().getTakePhotoTask(), localIntent, 6000);
        } catch (Exception localException) {
            ToastUtils.show(1, this.mContext, "启动系统相机失败");
            QZLog.e("AddPictureActionSheet", "start camera error", localException);
        }
    }

    /**
     * Return true when the code has been handled. The built-in launch or the sheet display is then
     * skipped.
     */
    public static abstract interface OnItemClickListener {
        @Public
        public abstract boolean onItemClickListener(int paramInt);
    }
}
