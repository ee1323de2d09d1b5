/*
 * Extends the action sheet with picture-source buttons chosen by request codes at construction,
 * and launches the matching picker, camera or web page for a code. Each button click first
 * dismisses the sheet, then offers its code to an optional OnItemClickListener and runs the
 * launcher only when there is no listener or it returns false; show(int) applies the same gate
 * without a click. Config objects set beforehand supply the extras put into each intent at launch
 * time. The activity-based launchers cast mContext to Activity and turn any exception into a long
 * toast and a log line.
 */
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
import com.jalnovik.proxy.operation.OperationConst;
import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.annotation.Public;
import com.tencent.component.app.task.UITaskManager;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.image.LocalImageInfo;
import com.tencent.qui.ActionSheet;

import java.util.ArrayList;

@Public
public class AddPictureActionSheet extends ActionSheetDialog {

    /**
     * Consulted before every launch, from clicks and from show(int); returning true means the
     * caller handles that code itself.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Neither addButtons nor show(int) has a case for 90, so it adds no button and show(90) falls
     * to the default and shows the sheet.
     */
    @Public
    public static final int REQUEST_TOPIC_GROUP = 90;
    @Public
    public static final int REQUEST_LOCAL$NETWORK_ALBUM = 74;
    @Public
    public static final int REQUEST_LOCAL_ALBUM = 42;
    @Public
    public static final int REQUEST_LOCAL_ALBUM_FOR_TOPIC_GROUP = 122;
    @Public
    public static final int REQUEST_NETWORK_ALBUM = 58;
    /**
     * Also used as the button id, so hideButtonById(REQUEST_CAMERA) finds the camera button.
     */
    @Public
    public static final int REQUEST_CAMERA = 6000;
    @Public
    public static final int REQUEST_WATERMARK_CAMERA = 10;
    /**
     * Aliases of the OperationConst.SelectNetworkPhoto keys, exposed on this class.
     */
    public static final String networkAlbumExtraKey = OperationConst.SelectNetworkPhoto.outputPath;
    public static final String networkAlbumResultKey = OperationConst.SelectNetworkPhoto.outputPhotoData;

    /**
     * Read only by startLocalAlbum; with no config set, the intent gets null images, a maximum of
     * 1 and insistSelection false.
     */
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

    /**
     * Read only by startNetworkAlbum, which passes canReturnNetworkUrl as the justCoverInput
     * extra, false when no config is set.
     */
    public static class AddNetworkAlbumConfig {
        @Public
        public boolean canReturnNetworkUrl=false;

        @Public
        public AddNetworkAlbumConfig() {
        }

    }

    /**
     * Read in full by startLocalAndNetworkAlbum, and its first three fields also by
     * startLocalAlbumWithConfirm; a null config gives null, 1, false, false, false and 0L.
     */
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

    /**
     * Each config is read when a launcher runs, not when it is set, so setting it any time before
     * the click or show(int) takes effect.
     */
    private AddLocalAlbumConfig localAlbumConfig;
    private AddNetworkAlbumConfig networkAlbumConfig;
    private AddLocalAndNetworkAlbumConfig localAndNetworkAlbumConfig;
    /**
     * Together with the next two fields, these become the filter, crop and save-photo extras in
     * startCamera.
     */
    private boolean enableCrop=true;
    private boolean enableCompress=false;
    private boolean enableFilter=false;
    /**
     * Compared case-insensitively with fixed strings in addTakePhotoButton and
     * startWatermarkCamera; a null value matches none of them, because equalsIgnoreCase(null) is
     * false.
     */
    private String launchFrom=null;
    /**
     * This and allowPreview go out as the supportVideoSelect and supportVideoTrim extras in
     * startLocalAndNetworkAlbum.
     */
    private boolean allowOriginal=true;
    private boolean allowPreview=false;

    /**
     * requestCodes must be non-null. Buttons appear in array order, and unknown codes, 122 and
     * 90 included, add no button.
     */
    @Public
    public AddPictureActionSheet(Context context, Context resContext, int[] requestCodes) {
        super(context, resContext);
        // Runs after super, so mActionSheet already exists when the buttons are added.
        addButtons(requestCodes);
    }

    @Override
    @Public
    public void dismiss() {
        // Every click handler calls dismiss unconditionally, so the guard turns it into a no-op
        // when the sheet is not showing.
        if (isShowing())
            super.dismiss();
    }

    @Public
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Public
    public void setAddLocalAlbumConfig(AddLocalAlbumConfig config) {
        this.localAlbumConfig = config;
    }

    @Public
    public void setAddNetworkAlbumConfig(AddNetworkAlbumConfig config) {
        this.networkAlbumConfig = config;
    }

    @Public
    public void setAddLocalAndNetworkAlbumConfig(AddLocalAndNetworkAlbumConfig config) {
        this.localAndNetworkAlbumConfig = config;
    }

    @Public
    public void hideButtonById(int id) {
        ActionSheet.ButtonInfo buttonInfo = getButtonById(id);
        if (buttonInfo != null)
            buttonInfo.setVisibility(8);
    }

    /**
     * Launches the action for requestCode directly, without any click. The listener is asked first,
     * and a true return stops everything, including the fallback. Codes with no case, 74 among
     * them, show the sheet instead.
     */
    @Public
    public void show(int requestCode) {
        boolean launch = this.itemClickListener != null ? !this.itemClickListener.onItemClickListener(requestCode) : true;
        if (launch) {
            switch (requestCode) {
                case REQUEST_LOCAL_ALBUM:
                    startLocalAlbum();
                    break;
                // 122 has a launcher here but no button in addButtons, so it is reachable only
                // through show(int).
                case REQUEST_LOCAL_ALBUM_FOR_TOPIC_GROUP:
                    startLocalAlbumWithConfirm();
                    break;
                case REQUEST_NETWORK_ALBUM:
                    startNetworkAlbum();
                    break;
                case REQUEST_CAMERA:
                    startCamera();
                    break;
                case REQUEST_WATERMARK_CAMERA:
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

    private void addButtons(int[] requestCodes) {
        // Duplicate codes add duplicate buttons, and getButtonById then returns the first; an
        // empty array leaves only the cancel button.
        for (int i = 0; i < requestCodes.length; i++)
            switch (requestCodes[i]) {
                case REQUEST_LOCAL_ALBUM:
                    addLocalAlbumButton();
                    break;
                case REQUEST_NETWORK_ALBUM:
                    addNetworkAlbumButton();
                    break;
                case REQUEST_LOCAL$NETWORK_ALBUM:
                    addAlbumButton();
                    break;
                case REQUEST_CAMERA:
                    addTakePhotoButton();
                    break;
                case REQUEST_WATERMARK_CAMERA:
                    addWatermarkButton();
                    break;
                case 106:
                    addShuoshuoPictureButton();
                    break;
            }
    }

    private void addTakePhotoButton() {
        int i = R.string.take_photo;
        // The alternative label is chosen only when launchFrom already matches this value when the
        // constructor runs, since buttons are built there.
        if ("launch_from_live_video".equalsIgnoreCase(this.launchFrom)) {
            i = R.string.take_photo2;
        }
        // Type 0 gives the normal style, and the request code doubles as the button id.
        addButton(REQUEST_CAMERA, i, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first closes the sheet even when the listener then consumes the
                // click.
                AddPictureActionSheet.this.dismiss();
                boolean launch = AddPictureActionSheet.this.itemClickListener != null ? !AddPictureActionSheet.this.itemClickListener.onItemClickListener(REQUEST_CAMERA) : true;
                if (launch)
                    AddPictureActionSheet.this.startCamera();
            }
        });
    }

    private void addShuoshuoPictureButton() {
        // 106 is used as a literal in addButtons, show(int) and this handler, so all three must
        // change together.
        addButton(106, R.string.select_from_shuoshuopicture, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPictureActionSheet.this.dismiss();
                boolean launch = AddPictureActionSheet.this.itemClickListener != null ? !AddPictureActionSheet.this.itemClickListener.onItemClickListener(106) : true;
                if (launch)
                    AddPictureActionSheet.this.startMoodPhotoWeb();
            }
        });
    }

    private void addWatermarkButton() {
        addButton(REQUEST_WATERMARK_CAMERA, R.string.select_from_watermark, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPictureActionSheet.this.dismiss();
                boolean launch = AddPictureActionSheet.this.itemClickListener != null ? !AddPictureActionSheet.this.itemClickListener.onItemClickListener(REQUEST_WATERMARK_CAMERA) : true;
                if (launch)
                    AddPictureActionSheet.this.startWatermarkCamera();
            }
        });
    }

    private void addLocalAlbumButton() {
        addButton(REQUEST_LOCAL_ALBUM, R.string.select_from_local_album, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPictureActionSheet.this.dismiss();
                boolean launch = AddPictureActionSheet.this.itemClickListener != null ? !AddPictureActionSheet.this.itemClickListener.onItemClickListener(REQUEST_LOCAL_ALBUM) : true;
                if (launch)
                    AddPictureActionSheet.this.startLocalAlbum();
            }
        });
    }

    public void startLocalAlbumWithConfirm() {
        try {
            Intent intent = new Intent();
            intent.putExtra("confirmBtnText", "写文本");
            // Takes its inputs from the combined local and network config, not from
            // localAlbumConfig.
            intent.putExtra(OperationConst.SelectPhoto.imagesInput, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.selectedImages : null);
            intent.putExtra(OperationConst.SelectPhoto.maxInput, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.maxSelectCount : 1);
            intent.putExtra(OperationConst.SelectPhoto.insistSelectionInput, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.insistSelection : false);
            // Forced to true here, while startLocalAndNetworkAlbum reads the same extra from the
            // config.
            intent.putExtra(OperationConst.SelectPhoto.showQzoneAlbum, true);
            // The result arrives under request code 74, the same code startLocalAndNetworkAlbum
            // uses.
            UITaskManager.startForResult((Activity) this.mContext, OperationProxy.instance.getUiInterface().getUploadActivity(), intent, REQUEST_LOCAL$NETWORK_ALBUM);
        } catch (Exception e) {
            // Also catches a ClassCastException when mContext is not an Activity.
            ToastUtils.show(ToastUtils.LENGTH_LONG, this.mContext, "启动本地相册选择照片失败");
            QZLog.e("AddPictureActionSheet", "start local album error", e);
        }
    }

    private void addNetworkAlbumButton() {
        addButton(REQUEST_NETWORK_ALBUM, R.string.select_from_network_album, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPictureActionSheet.this.dismiss();
                boolean launch = AddPictureActionSheet.this.itemClickListener != null ? !AddPictureActionSheet.this.itemClickListener.onItemClickListener(REQUEST_NETWORK_ALBUM) : true;
                if (launch)
                    AddPictureActionSheet.this.startNetworkAlbum();
            }
        });
    }

    private void addAlbumButton() {
        addButton(REQUEST_LOCAL$NETWORK_ALBUM, R.string.select_from_album, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPictureActionSheet.this.dismiss();
                boolean launch = AddPictureActionSheet.this.itemClickListener != null ? !AddPictureActionSheet.this.itemClickListener.onItemClickListener(REQUEST_LOCAL$NETWORK_ALBUM) : true;
                if (launch)
                    AddPictureActionSheet.this.startLocalAndNetworkAlbum();
            }
        });
    }

    private void startWatermarkCamera() {
        try {
            // Each launchFrom value adds one market extra; no match, null included, leaves the
            // extra out.
            Intent intent = QzoneIntent.newIntent(this.mContext, QzoneIntent.ACTION_WATERMARK_CAMERA);
            if ("launch_from_blog".equalsIgnoreCase(this.launchFrom)) {
                intent.putExtra("market", "qzoneblog");
            } else if ("launch_from_shuoshuo".equalsIgnoreCase(this.launchFrom)) {
                intent.putExtra("market", "shuoshuo");
            } else if ("launch_from_vip".equalsIgnoreCase(this.launchFrom)) {
                intent.putExtra("market", "qzonevip");
            } else if ("launch_from_main".equalsIgnoreCase(this.launchFrom)) {
                intent.putExtra("market", "qzoneportal");
            } else if ("launch_from_audio_shuoshuo".equalsIgnoreCase(this.launchFrom)) {
                intent.putExtra("market", "audioshuoshuo");
            }
            ((Activity) this.mContext).startActivityForResult(intent, REQUEST_WATERMARK_CAMERA);
        } catch (Exception e) {
            ToastUtils.show(ToastUtils.LENGTH_LONG, this.mContext, "启动水印相机失败");
            QZLog.e("AddPictureActionSheet", "start watermark error", e);
        }
    }

    private void startMoodPhotoWeb() {
        // Reads the page address from QzoneConfig, falling back to the built-in default when no
        // value is configured.
        String url = QzoneConfig.getInstance().getConfig("QZoneSetting", "MoodPicPageUrl", "http://h5.app.example/mood/photoselector?_wv=2097155&_proxy=1&_bid=2104&qua={qua}&sid={sid}");
        // Only the {qua} placeholder is replaced, with the value from Qzone.getQua().
        url = url.replace("{qua}", Qzone.getQua());
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_hide_bottom_controller", true);
        // Uses the context from Qzone.getContext() rather than mContext and has no try block, so
        // an exception reaches the click handler or show(int).
        QzoneBrowserProxy.INSTANCE.getUiInterface().toNormalWeb(Qzone.getContext(), url, false, bundle, 0);
    }

    private void startLocalAlbum() {
        try {
            Intent intent = new Intent();
            intent.putExtra(OperationConst.SelectPhoto.imagesInput, this.localAlbumConfig != null ? this.localAlbumConfig.selectedImages : null);
            // With no config the picker is limited to a single image.
            intent.putExtra(OperationConst.SelectPhoto.maxInput, this.localAlbumConfig != null ? this.localAlbumConfig.maxSelectCount : 1);
            intent.putExtra(OperationConst.SelectPhoto.insistSelectionInput, this.localAlbumConfig != null ? this.localAlbumConfig.insistSelection : false);
            UITaskManager.startForResult((Activity) this.mContext, OperationProxy.instance.getUiInterface().getUploadActivity(), intent, REQUEST_LOCAL_ALBUM);
        } catch (Exception e) {
            ToastUtils.show(ToastUtils.LENGTH_LONG, this.mContext, "启动本地相册选择照片失败");
            QZLog.e("AddPictureActionSheet", "start local album error", e);
        }
    }

    private void startNetworkAlbum() {
        try {
            Intent intent = new Intent();
            intent.putExtra(OperationConst.SelectNetworkPhoto.justCoverInput, this.networkAlbumConfig != null ? this.networkAlbumConfig.canReturnNetworkUrl : false);
            UITaskManager.startForResult((Activity) this.mContext, OperationProxy.instance.getUiInterface().getAlbumActivity(), intent, REQUEST_NETWORK_ALBUM);
        } catch (Exception e) {
            ToastUtils.show(ToastUtils.LENGTH_LONG, this.mContext, "启动网络相册选择照片失败");
            QZLog.e("AddPictureActionSheet", "start network album error", e);
        }
    }

    private void startLocalAndNetworkAlbum() {
        try {
            Intent intent = new Intent();
            intent.putExtra(OperationConst.SelectPhoto.imagesInput, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.selectedImages : null);
            intent.putExtra(OperationConst.SelectPhoto.maxInput, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.maxSelectCount : 1);
            intent.putExtra(OperationConst.SelectPhoto.insistSelectionInput, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.insistSelection : false);
            // The config's canReturnNetworkUrl flag goes out under the justCoverInputName key.
            intent.putExtra(OperationConst.SelectPhoto.justCoverInputName, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.canReturnNetworkUrl : false);
            intent.putExtra(OperationConst.SelectPhoto.showQzoneAlbum, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.showQZoneAlbum : false);
            // Defaults to 0L, a long, so the extra keeps the long type whether or not a config is
            // set.
            intent.putExtra(OperationConst.SelectPhoto.qzoneAlbumNum, this.localAndNetworkAlbumConfig != null ? this.localAndNetworkAlbumConfig.qzoneAlbumNum : 0L);
            // Passed through as is, null included.
            intent.putExtra(OperationConst.SelectPhoto.entranceFrom, this.launchFrom);
            intent.putExtra(OperationConst.SelectPhoto.supportVideoSelect, this.allowOriginal);
            intent.putExtra(OperationConst.SelectPhoto.supportVideoTrim, this.allowPreview);
            UITaskManager.startForResult((Activity) this.mContext, OperationProxy.instance.getUiInterface().getUploadActivity(), intent, REQUEST_LOCAL$NETWORK_ALBUM);
        } catch (Exception e) {
            ToastUtils.show(ToastUtils.LENGTH_LONG, this.mContext, "启动本地和网络相册选择照片失败");
            QZLog.e("AddPictureActionSheet", "start local album error", e);
        }
    }

    private void startCamera() {
        try {
            Intent intent = new Intent();
            // The three flags go out as stored, with crop on and filter and save-photo off by
            // default.
            intent.putExtra(OperationConst.TakePhoto.needFilterInput, this.enableFilter);
            intent.putExtra(OperationConst.TakePhoto.needCropInput, this.enableCrop);
            intent.putExtra(OperationConst.TakePhoto.savePhotoInput, this.enableCompress);
            // The result arrives under 6000, the same code used for the button id.
            UITaskManager.startForResult((Activity) this.mContext, OperationProxy.instance.getUiInterface().getTakePhotoTask(), intent, REQUEST_CAMERA);
        } catch (Exception e) {
            ToastUtils.show(ToastUtils.LENGTH_LONG, this.mContext, "启动系统相机失败");
            QZLog.e("AddPictureActionSheet", "start camera error", e);
        }
    }

    /**
     * A true return means the code was handled and no launcher runs.
     */
    public static abstract interface OnItemClickListener {
        @Public
        public abstract boolean onItemClickListener(int requestCode);
    }
}
