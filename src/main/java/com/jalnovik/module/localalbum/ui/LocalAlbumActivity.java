/*
 * Runs a photo and video picker screen. It reads limits and preselected images from the launching
 * intent and picks the first page, partly from state saved when the screen was last left. It hosts
 * the list fragment in the photolist container and overlays a preview fragment on the root view.
 * The selection is held in three linked structures: the ordered list of chosen local images, a map
 * from each image to its 1-based selection order used for numbered badges, and per-folder counts
 * keyed by a hash of the parent directory. The public selectImage and deselectImage keep these in
 * step and refresh the bottom bar. Confirming writes the selection into the launching intent and
 * finishes, and leaving saves the page and scroll position so that a quick return can restore
 * them.
 */
package com.jalnovik.module.localalbum.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syteria.R;
import com.jalnovik.app.activity.QzoneBaseFragmentActivity;
import com.jalnovik.component.buildin.UserAlterInfoManager;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.proxy.localalbum.business.PhotoCheckManager;
import com.jalnovik.proxy.operation.OperationConst;
import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.proxy.photo.PhotoProxy;
import com.syteria.proxy.albumcomponent.model.PhotoCacheData;
import com.jalnovik.proxy.qzcamera.QZCameraProxy;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.vip.QZoneMTAReportUtil;
import com.tencent.afc.component.lbs.ipc.LbsService;
import com.tencent.component.app.common.ParcelableWrapper;
import com.tencent.component.app.iSingleProcess;
import com.tencent.component.app.task.UIAction;
import com.tencent.component.app.task.UITaskManager;
import com.tencent.component.media.LocalMediaInfo;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.ViewUtils;
import com.tencent.component.utils.image.BucketInfo;
import com.tencent.component.utils.image.ExtendExifInterface;
import com.tencent.component.utils.image.LocalImageInfo;
import com.tencent.component.utils.image.MediaStoreUtils;

import dalvik.system.Zygote;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The activity passes itself to UITaskManager's finishAction, backAction and startForResult, which
 * take it as a UIAction.
 */
public class LocalAlbumActivity extends QzoneBaseFragmentActivity implements iSingleProcess, UIAction {
    boolean isPickOnlyMode;
    long qzoneAlbumNum;
    private final String REPORT_CATEGORY_SELECTED = "600";
    private final String REPORT_COUNT_ONE = "1";
    private final String REPORT_COUNT_MANY = "2";
    private final String REPORT_CATEGORY_EMPTY = "601";
    private final String REPORT_COUNT_ZERO = "0";
    private final String REPORT_ACTION_OK = "1";
    private final String REPORT_ACTION_BACK = "2";
    private final String REPORT_ACTION_RIGHT = "3";
    private final String REPORT_ACTION_PREVIEW = "4";
    String launchFrom;
    private LocalPhotoPreviewFragment previewFragment;
    boolean isSingleChoiceFromCaller;
    private String captureFilePath;
    private LocalMediaInfo pendingVideo;
    private LocalMediaFragment.OnFinishPictureCaptureListener pictureCaptureListener;
    private Button leftButton;
    private Button rightButton;
    private Button okButton;
    private Button prevButton;
    private TextView titleView;
    private String subTitle;
    private Button selectNumButton;
    private ImageView refreshingImage;
    private String confirmBtnText;
    /**
     * 1 means single choice and 2 means multi choice. parseIntent sets 1 when the maximum is
     * exactly 1 and 2 when it is above 1, and keeps the default 2 for a zero or negative maximum.
     * isMultiSelectMode tests for 2.
     */
    private int selectMode = 2;
    /**
     * Cap on selections. parseIntent lowers it by the network images already passed in and clamps
     * it back to 1 if that drives it below 1.
     */
    public int maxSelectCount = 1;
    public int minSelectCount = 0;
    private boolean isMixUpload = false;
    /**
     * Nothing in this class changes this flag, so updateButtonState enables the confirm button
     * only when something is selected or a custom confirm text was supplied.
     */
    private boolean requireSelection = true;
    private int pendingIndex = -1;
    private BaseLocalAlbumFragment currentFragment;
    /**
     * Kept in selection order; the position of each image plus one matches its value in
     * selectedIndexMap.
     */
    private ArrayList<LocalImageInfo> selectedLocalImages = new ArrayList();
    public ArrayList<String> selectedNetworkPaths = new ArrayList();
    public ArrayList<PhotoCacheData> selectedNetworkPhotos = new ArrayList();
    /**
     * Values stay a contiguous run 1..n because removeSelectedImage shifts the later ones down.
     * For example, selecting A, B, C gives 1, 2, 3, and removing B leaves A=1 and C=2.
     */
    private HashMap<LocalImageInfo, Integer> selectedIndexMap = new HashMap();
    /**
     * Key is hashPath of the image's parent folder and value is how many selected images sit in
     * that folder. updateAlbumCount removes a key instead of storing zero.
     */
    private HashMap<String, Integer> albumSelectCountMap = new HashMap();
    /**
     * Remembers the page that lies under the preview overlay so that hidePreview can put
     * currentPageStatus back.
     */
    private PAGE_STATUS lastPageStatus = PAGE_STATUS.PAGE_RECENT;
    private PAGE_STATUS currentPageStatus = PAGE_STATUS.PAGE_RECENT;
    private List<BucketInfo> bucketInfoList = null;
    /**
     * Bucket id mapped to the first visible list position, recorded by backFromSingleAlbum when
     * leaving a single album.
     */
    private HashMap<String, Integer> bucketPositionMap = new HashMap();
    boolean isSingleAlbumMode = false;
    boolean isPickNetworkPhoto = false;
    private boolean isDirectPreviewMode = false;
    private boolean isPreviewGif = false;
    private boolean isPreviewFromPublishMood = false;
    private int directPreviewPhotoIndex = 0;
    ArrayList<LocalImageInfo> previewImages = new ArrayList();
    /**
     * 0 selects one switch-button background and any other value the other. It is persisted in
     * onDestroy and read back in onCreate when the config value is 2.
     */
    private int displayMode = 0;
    /**
     * The four grouping values are public and are overwritten in parseIntent from intent extras
     * that use the same defaults.
     */
    public int groupTimeMin = 300;
    public int groupTimeMax = 3600;
    public int groupDistanceMax = 5000;
    public int groupMergeCount = 2;
    /**
     * Stays at -1111 when the launching intent has no EX_IMAGE_UPLOAD_ENTRANCE extra.
     */
    private int uploadEntrance = -1111;
    private ArrayList<LocalImageInfo> recentImages;
    private boolean isShowCameraEntry = true;
    private boolean isVideoTrimEnabled = false;
    private LbsService lbsService;
    /**
     * Handed to showUsePictureConfirmDialog in onCreate. Only a rejection acts, backing out of the
     * screen; both allow callbacks do nothing, so the picker stays open.
     */
    private UserAlterInfoManager.DialogConfirmListener lbsDialogListener = new UserAlterInfoManager.DialogConfirmListener() {
        {
            Zygote.class.getName();
        }

        @Override
        public void onRejected() {
            QZLog.d("LocalAlbumActivity", "not allowed to use lbs");
            UITaskManager.backAction(LocalAlbumActivity.this, null);
        }

        @Override
        public void onAllowOnce() {
        }

        @Override
        public void onAllowForever() {
        }
    };
    /**
     * Shared by the title bar buttons and the bottom bar. It routes by view id, and every handled
     * id except switch_mode calls reportClick after its action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        {
            Zygote.class.getName();
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.bar_right_button) {
                LocalAlbumActivity.this.backFromSingleAlbum();
                LocalAlbumActivity.this.reportClick(R.id.bar_right_button);
            } else if (id == R.id.bar_left_button) {
                LocalAlbumActivity.this.goBack();
                LocalAlbumActivity.this.reportClick(R.id.bar_left_button);
                // Dynamic-album launches also send a separate cancel event.
                if (OperationConst.SelectPhoto.fromDynamicAlbum.equals(LocalAlbumActivity.this.launchFrom)) {
                    QZoneMTAReportUtil.getInstance().report("dynamic_local_album_cancel", (Properties) null);
                }
            } else if (id == R.id.local_photo_ok) {
                // Null lists count as zero. The minimum applies only to dynamic-album launches:
                // with a minimum of 3 and 2 local plus 0 network images, a toast shows and the
                // screen stays open, but reportClick still runs below.
                int localCount = LocalAlbumActivity.this.selectedLocalImages != null ? LocalAlbumActivity.this.selectedLocalImages.size() : 0;
                int networkCount = LocalAlbumActivity.this.selectedNetworkPaths != null ? LocalAlbumActivity.this.selectedNetworkPaths.size() : 0;
                if (OperationConst.SelectPhoto.fromDynamicAlbum.equals(LocalAlbumActivity.this.launchFrom) && localCount + networkCount < LocalAlbumActivity.this.minSelectCount) {
                    ToastUtils.show(LocalAlbumActivity.this, "最少选择" + String.valueOf(LocalAlbumActivity.this.minSelectCount) + "张照片");
                } else {
                    LocalAlbumActivity.this.confirmSelection();
                }
                LocalAlbumActivity.this.reportClick(R.id.local_photo_ok);
            } else if (id == R.id.local_photo_prev) {
                LocalAlbumActivity.this.showSelectedPreview();
                LocalAlbumActivity.this.reportClick(R.id.local_photo_prev);
            } else if (id == R.id.switch_mode) {
                // The switch button reports a different click code in single-album mode, then
                // toggles the fragment's view mode.
                if (LocalAlbumActivity.this.isSingleAlbumMode) {
                    ClickReport.getInstance().report("302", "14", "202");
                } else {
                    ClickReport.getInstance().report("309", "4", "419");
                }
                LocalAlbumActivity.this.updateSwitchModeButton();
            }
        }
    };
    private Button switchModeButton;

    /**
     * The ordinal of each constant is persisted as exit_album_state, so reordering the constants
     * changes how saved states are read back.
     */
    public enum PAGE_STATUS {
        PAGE_RECENT,
        PAGE_ALBUM_LIST,
        PAGE_SINGLE_ALBUM,
        PAGE_PREVIEW;

        {
            Zygote.class.getName();
        }
    }

    /**
     * Bundles a list and a start index for showPreviewData, which opens the preview in mode 1.
     */
    public static class PreviewData {
        public ArrayList<LocalImageInfo> images;
        public int position;

        public PreviewData(ArrayList<LocalImageInfo> images, int position) {
            Zygote.class.getName();
            this.images = images;
            this.position = position;
        }
    }

    public LocalAlbumActivity() {
        Zygote.class.getName();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.qz_activity_local_album);
        // A config value of 2 means the last saved mode from the local_album preferences is used;
        // any other config value is used directly.
        int config = QzoneConfig.getInstance().getConfig("PhotoView", "PhotoPickerDisplayMode", 0);
        if (config == 2) {
            this.displayMode = getSharedPreferences("local_album", 0).getInt("PhotoPickerDisplayMode", 0);
        } else {
            this.displayMode = config;
        }
        // The direct-preview extras are read first because that mode skips initViews, so the title
        // bar and buttons are never looked up. parseIntent calls initViews later if no preview
        // images turn out to be present.
        this.isDirectPreviewMode = getIntent().getBooleanExtra("photoDirectPreviewMode", false);
        this.isPreviewGif = getIntent().getBooleanExtra("isPreviewGif", false);
        this.isPreviewFromPublishMood = getIntent().getBooleanExtra("isPreviewFromPublishMood", false);
        this.directPreviewPhotoIndex = getIntent().getIntExtra("directPreviewPhotoIndex", 0);
        if (!this.isDirectPreviewMode) {
            initViews();
        }
        // parseIntent runs before updateButtonState so that images preselected through the intent
        // already enable the buttons and show the count badge.
        parseIntent();
        updateButtonState();
        disableCloseGesture();
        // The direct preview opens here only when the dialog call returns false; when it returns
        // true, onCreate opens no preview itself.
        if (!UserAlterInfoManager.getInstance().showUsePictureConfirmDialog(this, this.lbsDialogListener, false)) {
            QZLog.i("photo_upload_entrance", "LocalAlbumActivity:->callingActivity:" + getCallingActivity() + " uploadEntrance:" + getIntent().getIntExtra("EX_IMAGE_UPLOAD_ENTRANCE", 0));
            if (this.isDirectPreviewMode) {
                // Mode 1 reaches setImageList as false, because showPreview passes mode == 0.
                showPreview(1, this.previewImages, this.directPreviewPhotoIndex);
            }
        }
    }

    private void initViews() {
        initTitleBar();
        initBottomButtons();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            this.uploadEntrance = intent.getIntExtra("EX_IMAGE_UPLOAD_ENTRANCE", -1111);
            this.maxSelectCount = intent.getIntExtra(OperationConst.SelectPhoto.maxInput, 1);
            this.minSelectCount = intent.getIntExtra(OperationConst.SelectPhoto.minInput, 0);
            this.isSingleChoiceFromCaller = intent.getBooleanExtra(OperationConst.SelectPhoto.justCoverInputName, false);
            this.launchFrom = intent.getStringExtra(OperationConst.SelectPhoto.entranceFrom);
            this.isPickOnlyMode = intent.getBooleanExtra(OperationConst.SelectPhoto.showQzoneAlbum, false);
            this.qzoneAlbumNum = intent.getLongExtra(OperationConst.SelectPhoto.qzoneAlbumNum, 0);
            // Maps the maximum to the selection mode: a maximum of 1 gives single choice, anything
            // above 1 gives multi choice.
            if (this.maxSelectCount == 1) {
                this.selectMode = 1;
            } else if (this.maxSelectCount > 1) {
                this.selectMode = 2;
            }
            this.isSingleAlbumMode = intent.getBooleanExtra(OperationConst.SelectPhoto.fromPhotoGuide, false);
            this.isPickNetworkPhoto = intent.getBooleanExtra(OperationConst.SelectPhoto.jumpToQzoneAlbum, false);
            String stringExtra = intent.getStringExtra(OperationConst.SelectPhoto.showToast);
            if (!TextUtils.isEmpty(stringExtra)) {
                ToastUtils.show(this, stringExtra);
            }
            ArrayList<LocalImageInfo> parcelableArrayListExtra = intent.getParcelableArrayListExtra(OperationConst.SelectPhoto.imagesInput);
            // The call removes entries with empty or missing local paths from the list itself and
            // returns how many remaining entries are network urls.
            int filterValidImages = filterValidImages(parcelableArrayListExtra);
            // network images already taken count against the remaining selection quota
            if (this.selectMode == 2 && filterValidImages > 0) {
                // For example, a maximum of 9 with 2 network urls leaves 7 local slots; a maximum
                // of 2 with 3 urls gives -1, which is clamped to 1.
                this.maxSelectCount -= filterValidImages;
                if (this.maxSelectCount < 1) {
                    this.maxSelectCount = 1;
                }
            }
            // In multi mode all entries go through addSelectedImages, which stops at the first one
            // canSelectImage rejects. In single mode only the first entry is taken.
            if (parcelableArrayListExtra != null && parcelableArrayListExtra.size() > 0) {
                if (isMultiSelectMode()) {
                    addSelectedImages(parcelableArrayListExtra);
                } else if (parcelableArrayListExtra.size() > 0) {
                    LocalImageInfo localImageInfo = parcelableArrayListExtra.get(0);
                    if (localImageInfo != null) {
                        addSelectedImage(localImageInfo);
                    }
                }
            }
            // Stays null when the extra is absent; getRecentImages hands it out as it is.
            this.recentImages = intent.getParcelableArrayListExtra("recent_images");
            this.groupTimeMin = intent.getIntExtra("GroupTimeMin", 300);
            this.groupTimeMax = intent.getIntExtra("GroupTimeMax", 3600);
            this.groupDistanceMax = intent.getIntExtra("GroupDistanceMax", 5000);
            this.groupMergeCount = intent.getIntExtra("GroupMergeCount", 2);
            this.isShowCameraEntry = intent.getBooleanExtra(OperationConst.SelectPhoto.supportVideoSelect, true);
            this.isVideoTrimEnabled = intent.getBooleanExtra(OperationConst.SelectPhoto.supportVideoTrim, false);
            // Trimming is turned off when the camera service is unavailable, so handleVideoSelect
            // then opens the preview instead.
            if (!QZCameraProxy.instance.getServiceInterface().isAvailable()) {
                this.isVideoTrimEnabled = false;
            }
            if (this.isDirectPreviewMode) {
                ArrayList<LocalImageInfo> parcelableArrayListExtra2 = getIntent().getParcelableArrayListExtra("photoPreviewPaths");
                ArrayList<LocalImageInfo> parcelableArrayListExtra3 = getIntent().getParcelableArrayListExtra("photoDirectPreviewSelectPaths");
                // With no preview images, direct preview mode is dropped. The normal picker views
                // are then set up, and album counts and the initial page follow as usual.
                if (parcelableArrayListExtra2 == null || parcelableArrayListExtra2.size() == 0) {
                    this.isDirectPreviewMode = false;
                    initViews();
                } else {
                    this.previewImages = parcelableArrayListExtra2;
                    // Each path goes through addSelectedImage, so the video and limit checks
                    // apply. In single mode every call clears the previous choice, leaving at most
                    // the last valid one.
                    if (parcelableArrayListExtra3 != null && parcelableArrayListExtra3.size() > 0) {
                        Iterator<LocalImageInfo> it = parcelableArrayListExtra3.iterator();
                        while (it.hasNext()) {
                            addSelectedImage(it.next());
                        }
                    }
                }
            }
        }
        // Runs after all preselection because addSelectedImage and addSelectedImages do not touch
        // the folder counts themselves.
        rebuildAlbumCounts();
        this.lbsService = LbsService.getInstance(getApplicationContext());
        // Also runs in direct preview mode, where showPage returns without changing anything.
        showInitialPage();
    }

    private void showInitialPage() {
        Cursor cursor = null;
        // The network album is started for request 74, and page setup still continues below, so
        // the local page is set up as well.
        if (this.isPickNetworkPhoto) {
            startNetworkAlbum();
        }
        if (this.isSingleAlbumMode) {
            showPage(PAGE_STATUS.PAGE_RECENT, false, null, 0);
        } else if ("launch_from_loverzone".equals(this.launchFrom)) {
            showPage(PAGE_STATUS.PAGE_ALBUM_LIST, false, null, 0);
        } else {
            // Mixed photo and video upload is decided only on this general path, before the
            // fragment is built by showPage.
            if (isMixUploadSource(this.launchFrom) && QzoneConfig.isMixUploadConfigOpen()) {
                this.isMixUpload = true;
            }
            SharedPreferences sharedPreferences = getSharedPreferences("local_album", 0);
            // 0 is the default when no exit time was ever saved, so the recent page is shown.
            long j = sharedPreferences.getLong("exit_album_time", 0);
            if (j == 0) {
                showPage(PAGE_STATUS.PAGE_RECENT, false, null, 0);
                return;
            }
            long currentTimeMillis = System.currentTimeMillis() - j;
            // Restoring is allowed only within 300000 ms (5 minutes) of leaving. A negative gap,
            // from a clock set back, also falls back. For example, leaving 120000 ms ago continues
            // to the checks below.
            if (currentTimeMillis > 300000 || currentTimeMillis < 0) {
                showPage(PAGE_STATUS.PAGE_RECENT, false, null, 0);
                return;
            }
            // A screen left while on the album list reopens on the recent page.
            if (sharedPreferences.getInt("exit_album_state", PAGE_STATUS.PAGE_RECENT.ordinal()) == PAGE_STATUS.PAGE_ALBUM_LIST.ordinal()) {
                showPage(PAGE_STATUS.PAGE_RECENT, false, null, 0);
                return;
            }
            long currentTimeMillis2 = System.currentTimeMillis();
            // new pictures since leaving: show the recent page instead of restoring the last album
            try {
                // Looks for images added between the saved exit time and now; the 20480 argument
                // is passed through unchanged.
                cursor = MediaStoreUtils.queryNewImageCursor(this, 20480, j, currentTimeMillis2);
                if (cursor != null && cursor.getCount() > 0) {
                    showPage(PAGE_STATUS.PAGE_RECENT, false, null, 0);
                    return;
                }
            } catch (Throwable th) {
                // query failed: fall back to the saved album below
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // An empty id means the saved page had no bucket; the saved scroll position is still
            // applied to the recent page.
            String string = sharedPreferences.getString("exit_album_id", "");
            int i = sharedPreferences.getInt("exit_album_pos", 0);
            if (string.equals("")) {
                showPage(PAGE_STATUS.PAGE_RECENT, false, null, i);
                return;
            }
            // A string that cannot be parsed yields null and falls back to the recent page.
            BucketInfo fromString = BucketInfo.fromString(string);
            if (fromString != null) {
                showPage(PAGE_STATUS.PAGE_SINGLE_ALBUM, false, fromString, i);
            } else {
                showPage(PAGE_STATUS.PAGE_RECENT, false, null, i);
            }
        }
    }

    /**
     * True for the five listed entrances when the mix-upload config is open. Also true for
     * shuoshuo launches, checked through the launchFrom field rather than the argument, when
     * nothing is selected yet, the camera entry is allowed and the config is open.
     */
    private boolean isMixUploadSource(String entrance) {
        return !TextUtils.isEmpty(entrance) && ((entrance.equalsIgnoreCase("launch_from_write_tab_upload_pic") || entrance.equalsIgnoreCase("launch_from_photo_guide_panel") || entrance.equalsIgnoreCase(OperationConst.SelectPhoto.fromAlbumPhotoList) || entrance.equalsIgnoreCase(OperationConst.SelectPhoto.fromPostSelectMore) || entrance.equalsIgnoreCase(OperationConst.SelectPhoto.fromAlbumListPlus)) && QzoneConfig.isMixUploadConfigOpen() || (this.launchFrom != null && this.launchFrom.equalsIgnoreCase("launch_from_shuoshuo") && this.selectedLocalImages != null && this.selectedLocalImages.size() == 0 && this.isShowCameraEntry && QzoneConfig.isMixUploadConfigOpen()));
    }

    /**
     * Drops entries whose local file is missing and returns how many entries are network urls.
     */
    private int filterValidImages(ArrayList<LocalImageInfo> images) {
        int networkCount = 0;
        if (images != null && images.size() > 0) {
            Iterator<LocalImageInfo> it = images.iterator();
            while (true) {
                // Trace: for the paths [empty, a network url, an existing file, a missing file],
                // the first and last entries are removed and the method returns 1.
                int counted = networkCount;
                if (!it.hasNext()) {
                    return counted;
                }
                // Network urls are kept without any file check; only local paths must exist on
                // disk.
                LocalImageInfo next = it.next();
                if (TextUtils.isEmpty(next.getPath())) {
                    it.remove();
                    networkCount = counted;
                } else if (NetworkUtils.isNetworkUrl(next.getPath())) {
                    networkCount = counted + 1;
                } else {
                    networkCount = counted;
                    if (!new File(next.getPath()).exists()) {
                        it.remove();
                        networkCount = counted;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Shuoshuo launches never allow it; otherwise the caller's supportVideoSelect extra decides.
     * The result feeds setAllowVideo.
     */
    private boolean shouldShowCamera() {
        return (this.launchFrom == null || !this.launchFrom.equalsIgnoreCase("launch_from_shuoshuo")) && this.isShowCameraEntry;
    }

    /**
     * Does nothing in direct preview mode. For the recent page it builds a new list fragment,
     * configures it and swaps it into the photolist container.
     */
    protected void showPage(PAGE_STATUS pageStatus, boolean animate, BucketInfo bucketInfo, int position) {
        if (!this.isDirectPreviewMode) {
            this.currentPageStatus = pageStatus;
            if (pageStatus == PAGE_STATUS.PAGE_RECENT) {
                // Mix-upload mode builds the fragment with the constructor argument 2.
                if (this.isMixUpload) {
                    this.currentFragment = new LocalMediaFragment(2);
                } else {
                    this.currentFragment = new LocalMediaFragment();
                }
                ((LocalMediaFragment) this.currentFragment).setAllowVideo(shouldShowCamera());
                ((LocalMediaFragment) this.currentFragment).setLaunchFrom(this.launchFrom);
                if (this.leftButton != null) {
                    this.leftButton.setVisibility(View.VISIBLE);
                }
                // Single-album mode puts the fragment in mode 1 and hides the right title button.
                if (this.isSingleAlbumMode) {
                    ((LocalMediaFragment) this.currentFragment).setMode(1);
                    // rightButton and switchModeButton exist here because initViews has run
                    // whenever direct preview mode is off at this point.
                    this.rightButton.setVisibility(View.GONE);
                } else {
                    this.rightButton.setVisibility(View.VISIBLE);
                }
                this.switchModeButton.setEnabled(true);
                // The saved or passed scroll position is handed to the new fragment before it is
                // attached.
                this.currentFragment.setPosition(position);
                ((LocalMediaFragment) this.currentFragment).setShowCapture(isCameraAvailable());
                // Startup calls pass animate as false, so the first page appears without the slide
                // animation.
                replaceFragment(this.currentFragment, R.anim.qz_comm_slide_in_from_right, R.anim.qz_comm_slide_out_to_left, animate);
                setTitleText("选择照片");
            } else if (pageStatus != PAGE_STATUS.PAGE_ALBUM_LIST && pageStatus == PAGE_STATUS.PAGE_SINGLE_ALBUM) {
            }
        }
    }

    private void initTitleBar() {
        Intent intent = getIntent();
        if (intent != null) {
            this.subTitle = intent.getStringExtra(OperationConst.SelectPhoto.subTitleInput);
        }
        this.titleView = (TextView) findViewById(R.id.bar_title);
        if (!TextUtils.isEmpty(this.subTitle)) {
            // Size unit 2 is TypedValue.COMPLEX_UNIT_SP, so a subtitle shrinks the title to 16sp
            // to make room.
            this.titleView.setTextSize(2, 16.0f);
            TextView textView = (TextView) findViewById(R.id.sub_bar_title);
            textView.setText(this.subTitle);
            textView.setVisibility(View.VISIBLE);
        }
        this.leftButton = (Button) findViewById(R.id.bar_left_button);
        this.leftButton.setText(getResources().getText(R.string.back));
        this.leftButton.setVisibility(View.VISIBLE);
        this.leftButton.setOnClickListener(this.clickListener);
        this.rightButton = (Button) findViewById(R.id.bar_right_button);
        // The right button's label comes from config instead of a string resource.
        this.rightButton.setText(QzoneConfig.getInstance().getConfig("QZoneSetting", "albumname"));
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setOnClickListener(this.clickListener);
        this.refreshingImage = (ImageView) findViewById(R.id.bar_refreshing_image);
    }

    private void setTitleText(String title) {
        this.titleView.setText(title);
    }

    private void initBottomButtons() {
        this.prevButton = (Button) findViewById(R.id.local_photo_prev);
        this.prevButton.setOnClickListener(this.clickListener);
        Intent intent = getIntent();
        if (intent != null) {
            this.confirmBtnText = intent.getStringExtra("confirmBtnText");
        }
        // A custom confirm text also changes how updateButtonState labels and enables this button.
        if (!TextUtils.isEmpty(this.confirmBtnText)) {
            this.okButton = (Button) findViewById(R.id.local_photo_ok);
            this.okButton.setText(this.confirmBtnText);
        } else {
            this.okButton = (Button) findViewById(R.id.local_photo_ok);
        }
        this.okButton.setOnClickListener(this.clickListener);
        this.selectNumButton = (Button) findViewById(R.id.local_photo_select_num);
        this.switchModeButton = (Button) findViewById(R.id.switch_mode);
        this.switchModeButton.setOnClickListener(this.clickListener);
        // Uses the same mapping from display mode to background as updateSwitchModeButton.
        if (this.displayMode == 0) {
            ViewUtils.setViewBackground(this.switchModeButton, getResources().getDrawable(R.drawable.qz_selector_localalbum_event_btn));
        } else {
            ViewUtils.setViewBackground(this.switchModeButton, getResources().getDrawable(R.drawable.qz_selector_localalbum_grid_btn));
        }
    }

    public ArrayList<LocalImageInfo> getSelectedImages() {
        return this.selectedLocalImages;
    }

    public int getDisplayMode() {
        return this.displayMode;
    }

    public LbsService getLbsService() {
        return this.lbsService;
    }

    public ArrayList<LocalImageInfo> getRecentImages() {
        return this.recentImages;
    }

    /**
     * Counts local plus network selections, with a null list treated as empty.
     */
    private boolean hasSelectedImages() {
        return (this.selectedLocalImages != null ? this.selectedLocalImages.size() : 0) + (this.selectedNetworkPaths != null ? this.selectedNetworkPaths.size() : 0) > 0;
    }

    public boolean isMultiSelectMode() {
        return this.selectMode == 2;
    }

    /**
     * Skipped in direct preview mode, where the bottom bar was never set up.
     */
    private void updateButtonState() {
        if (!this.isDirectPreviewMode) {
            // With a selection, confirm and preview are both enabled. Without one, preview is
            // disabled and confirm stays enabled only when a custom confirm text exists.
            if (!this.requireSelection || hasSelectedImages()) {
                this.okButton.setEnabled(true);
                this.prevButton.setEnabled(true);
            } else {
                this.prevButton.setEnabled(false);
                if (!TextUtils.isEmpty(this.confirmBtnText)) {
                    this.okButton.setEnabled(true);
                } else {
                    this.okButton.setEnabled(false);
                }
            }
            // For example, 2 local and 1 network selection show a badge of 3. With a custom
            // confirm text the label switches between two fixed texts depending on whether the
            // count is above zero.
            int size = (this.selectedLocalImages != null ? this.selectedLocalImages.size() : 0) + (this.selectedNetworkPaths != null ? this.selectedNetworkPaths.size() : 0);
            if (size > 0) {
                this.selectNumButton.setVisibility(View.VISIBLE);
                this.selectNumButton.setText(String.valueOf(size));
                this.okButton.setContentDescription("确定已选择" + size + "张照片");
                if (!TextUtils.isEmpty(this.confirmBtnText)) {
                    this.okButton.setText("下一步");
                    return;
                }
                return;
            }
            if (!TextUtils.isEmpty(this.confirmBtnText)) {
                this.okButton.setText("写文字");
            }
            this.selectNumButton.setVisibility(View.GONE);
        }
    }

    private static int getMaxSelectVideoNum() {
        // Config value with a default of 10.
        return QzoneConfig.getInstance().getConfig("MiniVideo", "MaxSelectVideoNum", 10);
    }

    /**
     * Must be called before adding, since every limit is tested with ">=" against the current
     * count. A null candidate always passes.
     */
    protected boolean canSelectImage(LocalImageInfo localImageInfo) {
        if (this.isMixUpload) {
            if (this.selectedLocalImages != null) {
                int i = 0;
                for (LocalImageInfo selectedImage : this.selectedLocalImages) {
                    // Only local images are counted here; network paths do not count in mix mode.
                    i = selectedImage.isVideo() ? i + 1 : i;
                }
                int size = this.selectedLocalImages.size() - i;
                int maxSelectVideoNum = getMaxSelectVideoNum();
                // For example, with 9 allowed photos and the default of 10 videos, a selection of
                // 9 photos and 3 videos accepts a new video but rejects a new photo.
                if (i < maxSelectVideoNum || localImageInfo == null || !localImageInfo.isVideo()) {
                    if (size >= this.maxSelectCount && localImageInfo != null && !localImageInfo.isVideo()) {
                        showNotifyMessage("单次最多支持上传" + this.maxSelectCount + "个照片");
                        return false;
                    }
                } else {
                    showNotifyMessage("单次最多支持上传" + maxSelectVideoNum + "个视频");
                    return false;
                }
            }
        } else {
            int localCount = this.selectedLocalImages != null ? this.selectedLocalImages.size() : 0;
            int networkCount = this.selectedNetworkPaths != null ? this.selectedNetworkPaths.size() : 0;
            // Dynamic-album launches count local plus network selections. Other launches count
            // only local images, and only when the maximum is positive.
            if (OperationConst.SelectPhoto.fromDynamicAlbum.equals(this.launchFrom) && localCount + networkCount >= this.maxSelectCount) {
                showNotifyMessage("最美不过" + String.valueOf(this.maxSelectCount) + "张，别太贪心噢");
                return false;
            } else if (this.maxSelectCount > 0 && this.selectedLocalImages != null && this.selectedLocalImages.size() >= this.maxSelectCount) {
                String format = String.format(getString(R.string.reach_photo_max_select_n), Integer.valueOf(this.maxSelectCount));
                if ("launch_from_shuoshuo".equals(this.launchFrom)) {
                    format = String.format(getString(R.string.shuoshuo_reach_photo_max_select_n), Integer.valueOf(this.maxSelectCount));
                }
                showNotifyMessage(format);
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first image canSelectImage rejects, so later images are skipped even if they
     * would pass. Duplicates are skipped silently. It runs no video check and leaves folder counts
     * and buttons unchanged.
     */
    public void addSelectedImages(List<LocalImageInfo> list) {
        if (list != null && list.size() > 0) {
            for (LocalImageInfo next : list) {
                if (!canSelectImage(next)) {
                    return;
                }
                if (!this.selectedLocalImages.contains(next)) {
                    this.selectedLocalImages.add(next);
                    this.selectedIndexMap.put(next, Integer.valueOf(this.selectedLocalImages.size()));
                }
            }
        }
    }

    /**
     * The fragment is tagged with its class name. commitAllowingStateLoss lets the swap run after
     * state was saved, and executePendingTransactions applies it before the method returns.
     */
    protected void replaceFragment(Fragment fragment, int enterAnim, int exitAnim, boolean animate) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        if (animate) {
            beginTransaction.setCustomAnimations(enterAnim, exitAnim);
        }
        beginTransaction.replace(R.id.photolist, fragment, fragment.getClass().getName());
        if (!beginTransaction.isEmpty()) {
            beginTransaction.commitAllowingStateLoss();
            supportFragmentManager.executePendingTransactions();
        }
    }

    /**
     * Membership relies on LocalImageInfo's equals, like every contains and remove on the
     * selection.
     */
    public boolean isSelected(LocalImageInfo localImageInfo) {
        return this.selectedLocalImages.contains(localImageInfo);
    }

    /**
     * Builds the badge showing the selection order of the given image.
     */
    public LayerDrawable createNumberDrawable(LocalImageInfo localImageInfo) {
        // The image must be selected: for an unselected image the map lookup yields null and
        // unboxing throws NullPointerException.
        int intValue = this.selectedIndexMap.get(localImageInfo).intValue();
        Drawable[] drawableArr = new Drawable[2];
        if (this.currentPageStatus == PAGE_STATUS.PAGE_PREVIEW) {
            drawableArr[0] = getResources().getDrawable(R.drawable.qz_null_for_game_saxon);
        } else {
            drawableArr[0] = getResources().getDrawable(R.drawable.qz_null_for_game_saxon);
        }
        Bitmap bitmap = null;
        int intrinsicWidth = drawableArr[0].getIntrinsicWidth();
        int intrinsicHeight = drawableArr[0].getIntrinsicHeight();
        try {
            // The number layer is drawn on a bitmap the size of the background, retried once at
            // ARGB_4444 if ARGB_8888 runs out of memory.
            Bitmap createBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
            bitmap = createBitmap;
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(1);
        paint.setColor(-1);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text height is 2.3/5 of the badge width; a 50px badge gets 23px text.
        paint.setTextSize((((float) intrinsicWidth) * 2.3f) / 5.0f);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Horizontally centred. Vertically the half width is used as the centre, adjusted by half
        // the font's top and bottom. With a width of 50, top -22 and bottom 6, the baseline is 25
        // + 11 - 3 = 33.
        canvas.drawText(String.valueOf(intValue), intrinsicWidth / 2, (int) (((float) (intrinsicWidth / 2) - (fontMetrics.top / 2.0f)) - (fontMetrics.bottom / 2.0f)), paint);
        drawableArr[1] = new BitmapDrawable(bitmap);
        return new LayerDrawable(drawableArr);
    }

    /**
     * Returns false without side effects when the image was not selected. On success it decrements
     * that folder's count and refreshes the bottom bar.
     */
    public boolean deselectImage(LocalImageInfo localImageInfo) {
        if (!removeSelectedImage(localImageInfo)) {
            return false;
        }
        updateAlbumCount(localImageInfo, 0);
        updateButtonState();
        return true;
    }

    private boolean removeSelectedImage(LocalImageInfo localImageInfo) {
        boolean remove = this.selectedLocalImages.remove(localImageInfo);
        if (remove) {
            // The removed image's order number is needed to renumber the ones after it.
            int intValue = this.selectedIndexMap.remove(localImageInfo).intValue();
            // shift the order numbers of the images selected after the removed one
            for (Map.Entry<LocalImageInfo, Integer> next : this.selectedIndexMap.entrySet()) {
                if (next.getValue().intValue() > intValue) {
                    next.setValue(Integer.valueOf(next.getValue().intValue() - 1));
                }
            }
        }
        return remove;
    }

    /**
     * On success it increments the folder count and refreshes the buttons. It returns false for an
     * invalid video, a duplicate or a reached limit.
     */
    public boolean selectImage(LocalImageInfo localImageInfo) {
        if (!addSelectedImage(localImageInfo)) {
            return false;
        }
        updateAlbumCount(localImageInfo, 1);
        updateButtonState();
        return true;
    }

    private boolean addSelectedImage(LocalImageInfo localImageInfo) {
        // A video is rejected, with a toast, before anything else when its media info fails
        // isValidVideo.
        if (localImageInfo != null && localImageInfo.isVideo() && !isValidVideo(localImageInfo.getLocalMediaInfo())) {
            return false;
        }
        if (this.selectedLocalImages.contains(localImageInfo)) {
            return false;
        }
        // Clearing first means canSelectImage sees an empty selection, so in single mode a new
        // image replaces the old one instead of hitting the limit of one.
        if (!isMultiSelectMode()) {
            this.selectedLocalImages.clear();
            this.albumSelectCountMap.clear();
            this.selectedIndexMap.clear();
        }
        if (!canSelectImage(localImageInfo) || !this.selectedLocalImages.add(localImageInfo)) {
            return false;
        }
        // The new size is the image's 1-based order, keeping the map in step with list positions.
        this.selectedIndexMap.put(localImageInfo, Integer.valueOf(this.selectedLocalImages.size()));
        return true;
    }

    /**
     * Null media info is rejected without a toast.
     */
    public boolean isValidVideo(LocalMediaInfo localMediaInfo) {
        if (localMediaInfo == null) {
            return false;
        }
        // Durations above 600000 are rejected. Sizes up to 1610612736 bytes, which is 1.5 × 1024³,
        // are accepted, and anything larger gets a toast.
        if (localMediaInfo.mDuration > 600000) {
            showNotifyMessage("不能上传超过10分钟的视频");
            return false;
        } else if (localMediaInfo.fileSize <= 1610612736) {
            return true;
        } else {
            showNotifyMessage("不能上传大小超过1.5G的视频");
            return false;
        }
    }

    /**
     * Lowercasing makes folders that differ only in letter case share one key. A null path throws.
     */
    public static String hashPath(String path) {
        return String.valueOf(path.toLowerCase().hashCode());
    }

    /**
     * Adds onto any counts already present instead of clearing them; two selected images in the
     * same folder give that folder a count of 2.
     */
    public void rebuildAlbumCounts() {
        for (int i = 0; i < this.selectedLocalImages.size(); i++) {
            LocalImageInfo localImageInfo = this.selectedLocalImages.get(i);
            String parent = new File(localImageInfo.getPath()).getParent();
            String hashPath = hashPath(parent);
            Integer num = this.albumSelectCountMap.get(hashPath);
            if (num == null) {
                this.albumSelectCountMap.put(hashPath, 1);
            } else {
                this.albumSelectCountMap.put(hashPath, Integer.valueOf(num.intValue() + 1));
            }
        }
    }

    /**
     * Updates the per-folder selection count; {@code action == 0} decrements, any other value increments.
     */
    public void updateAlbumCount(LocalImageInfo localImageInfo, int action) {
        if (localImageInfo != null) {
            String hashPath = hashPath(new File(localImageInfo.getPath()).getParent());
            Integer num = this.albumSelectCountMap.get(hashPath);
            if (num == null) {
                num = 0;
            }
            // A decrement at 1, or on a missing key, removes the key, so counts are never stored
            // as zero or negative.
            if (action == 0) {
                if (num.intValue() <= 1) {
                    this.albumSelectCountMap.remove(hashPath);
                } else {
                    this.albumSelectCountMap.put(hashPath, Integer.valueOf(num.intValue() - 1));
                }
            } else {
                this.albumSelectCountMap.put(hashPath, Integer.valueOf(num.intValue() + 1));
            }
        }
    }

    /**
     * Mode 0 is the preview of the current selection and is passed to setImageList as true. The
     * fragment is added over the root without replacing the list fragment, so hidePreview only has
     * to remove it.
     */
    public void showPreview(int mode, ArrayList<LocalImageInfo> images, int position) {
        this.previewFragment = new LocalPhotoPreviewFragment();
        this.previewFragment.setCurrentPosition(position);
        this.previewFragment.setModes(this.isPreviewGif, this.isPreviewFromPublishMood);
        this.previewFragment.setReturnSelected(this.isDirectPreviewMode);
        this.previewFragment.setImageList(images, mode == 0);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.setCustomAnimations(R.anim.qz_comm_scale_in, 0);
        beginTransaction.add(R.id.local_album_root, this.previewFragment);
        beginTransaction.commitAllowingStateLoss();
        // Saves the page under the overlay so that hidePreview can restore it.
        this.lastPageStatus = this.currentPageStatus;
        this.currentPageStatus = PAGE_STATUS.PAGE_PREVIEW;
    }

    public void hidePreview() {
        if (this.previewFragment != null) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.setCustomAnimations(0, R.anim.qz_comm_scale_out);
            beginTransaction.remove(this.previewFragment);
            beginTransaction.commitAllowingStateLoss();
            this.previewFragment = null;
        }
        // The status is restored even when no preview was shown, and the list fragment then
        // refreshes.
        this.currentPageStatus = this.lastPageStatus;
        if (this.currentFragment != null) {
            this.currentFragment.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Single-album launches never save exit state, so they do not affect how a later launch
        // opens.
        if (!this.isSingleAlbumMode) {
            saveExitState();
        }
        // Always persisted; onCreate reads it back only when the config value is 2.
        getSharedPreferences("local_album", 0).edit().putInt("PhotoPickerDisplayMode", this.displayMode).apply();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 52136 broadcasts the capture path as a new picture and informs the capture
        // listener, if one is set.
        if (requestCode == 52136) {
            Intent broadcastIntent = new Intent(PhotoCheckManager.ACTION_NEW_PICTURE);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(this.captureFilePath);
            broadcastIntent.putStringArrayListExtra(PhotoCheckManager.EXTRA_FILE_PATH, paths);
            sendBroadcast(broadcastIntent);
            if (this.pictureCaptureListener != null) {
                this.pictureCaptureListener.onCaptureFinished(resultCode, this.captureFilePath);
            }
        } else if (requestCode == 52137) {
        } else {
            // Video preview results (52138) are only logged, and trim results (52137) are ignored
            // above.
            if (requestCode == 52138) {
                QZLog.d("LocalAlbumActivity", "REQUEST_VIDEO_PREVIEW_TRIM back resultCode = " + resultCode);
            } else if (resultCode == RESULT_CANCELED && requestCode != 90) {
                goBack();
            } else if (resultCode == RESULT_OK && requestCode == 74) {
                Intent resultIntent = getIntent();
                resultIntent.putExtra(OperationConst.SelectNetworkPhoto.outputPath, data.getStringExtra(OperationConst.SelectNetworkPhoto.outputPath));
                resultIntent.putExtra(OperationConst.SelectNetworkPhoto.outputEditPhoto, data.getStringExtra(OperationConst.SelectNetworkPhoto.outputEditPhoto));
                resultIntent.putExtra(OperationConst.SelectNetworkPhoto.outputPhotoData, (Parcelable) data.getParcelableExtra(OperationConst.SelectNetworkPhoto.outputPhotoData));
                resultIntent.putParcelableArrayListExtra(OperationConst.SelectPhoto.outputImages, this.selectedLocalImages);
                UITaskManager.finishAction(this, resultIntent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In direct preview, the preview's selected indexes go back to the caller as the result.
        if (this.isDirectPreviewMode) {
            if (this.previewFragment != null) {
                Intent intent = getIntent();
                intent.putIntegerArrayListExtra("PhotoConst.SELECTED_INDEXS", this.previewFragment.getSelectedIndexes());
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        // Back first closes the preview, then leaves a single album for the list, and otherwise
        // leaves the screen.
        if (this.currentPageStatus == PAGE_STATUS.PAGE_PREVIEW) {
            hidePreview();
        } else if (this.currentPageStatus == PAGE_STATUS.PAGE_SINGLE_ALBUM) {
            backFromSingleAlbum();
        } else {
            goBack();
        }
    }

    public void backFromSingleAlbum() {
        // Stores the first visible position under the bucket id before switching to the album
        // list.
        int position = this.currentFragment.getFirstVisiblePosition();
        BucketInfo bucketInfo = this.currentFragment.getBucketInfo();
        if (bucketInfo != null) {
            this.bucketPositionMap.put(bucketInfo.getId(), Integer.valueOf(position));
        }
        showPage(PAGE_STATUS.PAGE_ALBUM_LIST, true, null, 0);
    }

    public void finishWithSelection() {
        UITaskManager.finishAction(this, buildResultIntent());
    }

    public void finishWithSelectionFlag(boolean showImageTag) {
        UITaskManager.finishAction(this, buildResultIntentWithFlag(showImageTag));
    }

    /**
     * For the network-album entrance, an intent asking for the album chooser is first handed to
     * PhotoProxy's UI onActivityResult with code 2, and the screen then backs out.
     */
    public void goBack() {
        if (OperationConst.SelectPhoto.entranceFromNetAlbum.equals(this.launchFrom)) {
            Intent intent = new Intent();
            intent.putExtra("QZoneNetworkAlbumActivity_input_title_id", R.string.select_album);
            intent.putExtra("QZoneNetworkAlbumActivity_input_sub_title", "我的QQ空间相册");
            intent.putExtra("QZoneNetworkAlbumActivity_hide_video_album", true);
            intent.putExtra("QZoneNetworkAlbumActivity_enter_from", "QZoneNetworkAlbumActivity_enter_from");
            intent.putExtra("QZoneNetworkAlbumActivity_need_refresh", true);
            PhotoProxy.instance.getUiInterface().onActivityResult(this, 2, intent);
        }
        UITaskManager.backAction(this, null);
    }

    public void showSelectedPreview() {
        showPreview(0, this.selectedLocalImages, 0);
    }

    public void showPreviewData(PreviewData previewData) {
        if (previewData != null) {
            showPreview(1, previewData.images, previewData.position);
        }
    }

    private void updateSwitchModeButton() {
        // Acts only when the current fragment is a LocalMediaFragment. toggleViewMode returns the
        // new mode, which picks the background and is kept for onDestroy to persist.
        if (this.currentFragment != null && (this.currentFragment instanceof LocalMediaFragment)) {
            int toggleViewMode = ((LocalMediaFragment) this.currentFragment).toggleViewMode();
            if (toggleViewMode == 0) {
                ViewUtils.setViewBackground(this.switchModeButton, getResources().getDrawable(R.drawable.qz_selector_localalbum_event_btn));
            } else {
                ViewUtils.setViewBackground(this.switchModeButton, getResources().getDrawable(R.drawable.qz_selector_localalbum_grid_btn));
            }
            this.displayMode = toggleViewMode;
        }
    }

    /**
     * Reuses the launching intent, so the input extras travel back to the caller together with the
     * local images, wrapped network photos, network urls and entrance.
     */
    private Intent buildResultIntent() {
        Intent intent = getIntent();
        intent.putParcelableArrayListExtra(OperationConst.SelectPhoto.outputImages, this.selectedLocalImages);
        ParcelableWrapper.putArrayListToIntent(intent, OperationConst.SelectNetworkPhoto.outputDataPhotos, this.selectedNetworkPhotos);
        intent.putExtra(OperationConst.SelectNetworkPhoto.outputDataUrl, this.selectedNetworkPaths);
        intent.putExtra(OperationConst.SelectPhoto.entranceFrom, this.launchFrom);
        return intent;
    }

    /**
     * Same result as buildResultIntent, plus the showImageTagActivity flag.
     */
    private Intent buildResultIntentWithFlag(boolean showImageTag) {
        Intent intent = getIntent();
        intent.putParcelableArrayListExtra(OperationConst.SelectPhoto.outputImages, this.selectedLocalImages);
        intent.putExtra(OperationConst.SelectPhoto.entranceFrom, this.launchFrom);
        ParcelableWrapper.putArrayListToIntent(intent, OperationConst.SelectNetworkPhoto.outputDataPhotos, this.selectedNetworkPhotos);
        intent.putExtra(OperationConst.SelectNetworkPhoto.outputDataUrl, this.selectedNetworkPaths);
        intent.putExtra(OperationConst.SelectPhoto.showImageTagActivity, showImageTag);
        return intent;
    }

    /**
     * An EXIF read error is logged for that image and the loop goes on; the screen always finishes
     * with the selection.
     */
    private void confirmSelection() {
        if (this.selectedLocalImages != null && this.selectedLocalImages.size() > 0) {
            // images without an EXIF date take the file's modification time
            for (LocalImageInfo localImageInfo : this.selectedLocalImages) {
                try {
                    ExtendExifInterface extendExifInterface = new ExtendExifInterface(localImageInfo.getPath());
                    if (extendExifInterface.getAttribute("DateTime") == null) {
                        File file = new File(extendExifInterface.getFilePath());
                        if (file != null) {
                            localImageInfo.setCapturedDate(file.lastModified());
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("LocalAlbumActivity", " get Exif Interface error");
                }
            }
        }
        finishWithSelection();
    }

    /**
     * Writes the keys showInitialPage reads. On the album list the saved id and position are left
     * as they were, which showInitialPage ignores for that state. Other pages need currentFragment
     * to be set.
     */
    private void saveExitState() {
        if (!this.isDirectPreviewMode) {
            SharedPreferences.Editor edit = getSharedPreferences("local_album", 0).edit();
            edit.putInt("exit_album_state", this.currentPageStatus.ordinal()).apply();
            edit.putLong("exit_album_time", System.currentTimeMillis()).apply();
            if (this.currentPageStatus != PAGE_STATUS.PAGE_ALBUM_LIST) {
                BucketInfo bucketInfo = this.currentFragment.getBucketInfo();
                if (bucketInfo != null) {
                    edit.putString("exit_album_id", bucketInfo.toCacheString()).apply();
                } else {
                    edit.putString("exit_album_id", "").apply();
                }
                edit.putInt("exit_album_pos", this.currentFragment.getFirstVisiblePosition()).apply();
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        sendBroadcast(new Intent(PhotoCheckManager.ACTION_GO_BACKGROUND));
    }

    /**
     * An empty path shows a toast. Otherwise trimming is used when enabled, which parseIntent
     * allows only with an available camera service, and the preview is used when it is not.
     */
    public void handleVideoSelect(LocalMediaInfo localMediaInfo) {
        if (localMediaInfo == null || TextUtils.isEmpty(localMediaInfo.path)) {
            ToastUtils.show(this, "无效文件");
        } else if (this.isVideoTrimEnabled) {
            startVideoTrim(localMediaInfo);
        } else {
            startVideoPreview(localMediaInfo);
        }
    }

    public void startVideoTrim(LocalMediaInfo localMediaInfo) {
        if (localMediaInfo != null && !TextUtils.isEmpty(localMediaInfo.path)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_for_trim", true);
            bundle.putString("video_path", localMediaInfo.path);
            // Request 52137, whose result onActivityResult ignores.
            QZCameraProxy.instance.getUiInterface().launchDefaultActivity(this, bundle, 52137);
            QZLog.d("LocalAlbumActivity", "goForVideoTrim");
        }
    }

    public void startVideoPreview(LocalMediaInfo localMediaInfo) {
        if (localMediaInfo != null) {
            // Remembered before the preview activity opens for request 52138.
            this.pendingVideo = localMediaInfo;
            Intent intent = new Intent(this, OperationProxy.instance.getUiInterface().getDeletionActivity());
            intent.putExtra("key_from", 2);
            intent.putExtra("key_record_url", localMediaInfo.path);
            intent.putExtra("key_record_duration", localMediaInfo.mDuration);
            intent.putExtra("key_record_size", localMediaInfo.fileSize);
            intent.putExtra("key_record_video_id", localMediaInfo._id);
            intent.putExtra("key_restart_enable", false);
            intent.putExtra("key_auto_play", true);
            startActivityForResult(intent, 52138);
            QZLog.d("LocalAlbumActivity", "goForVideoPreview");
        }
    }

    private boolean isCameraAvailable() {
        // Needs an activity for the image-capture intent, mounted external storage and an SDK
        // level above 10.
        return new Intent("android.media.action.IMAGE_CAPTURE").resolveActivity(getPackageManager()) != null && Environment.getExternalStorageState().equals("mounted") && Build.VERSION.SDK_INT > 10;
    }

    /**
     * Passes the limits and the current local and network selections to the network album for
     * request 74. If the launch fails, a toast is shown and the local picker stays usable.
     */
    private void startNetworkAlbum() {
        try {
            Intent intent = new Intent();
            intent.putExtra(OperationConst.SelectNetworkPhoto.justCoverInput, this.isSingleChoiceFromCaller);
            intent.putExtra(OperationConst.SelectNetworkPhoto.outputMaxSelection, this.maxSelectCount);
            intent.putExtra(OperationConst.SelectNetworkPhoto.outputMinSelection, this.minSelectCount);
            // launchFrom travels under the key named by fromDynamicAlbum.
            intent.putExtra(OperationConst.SelectPhoto.fromDynamicAlbum, this.launchFrom);
            intent.putStringArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataUrl, this.selectedNetworkPaths);
            ParcelableWrapper.putArrayListToIntent(intent, OperationConst.SelectNetworkPhoto.outputDataPhotos, this.selectedNetworkPhotos);
            intent.putParcelableArrayListExtra(OperationConst.SelectNetworkPhoto.outputDataLocalImage, getSelectedImages());
            UITaskManager.startForResult(this, OperationProxy.instance.getUiInterface().getAlbumActivity(), intent, 74);
        } catch (Exception e) {
            ToastUtils.show(Toast.LENGTH_LONG, this, "启动网络相册选择照片失败");
            QZLog.e("LocalAlbumActivity", "start network album error", e);
        }
    }

    /**
     * Counts only local images. With a selection the category is 600, the count code is 1 or 2 for
     * one or many, and each of the four buttons has an action code. With nothing selected the
     * category is 601 with count 0, and only the back and right buttons report. For example,
     * confirming 3 images sends 600, 2, 1.
     */
    private void reportClick(int viewId) {
        String countText;
        int size = getSelectedImages().size();
        String category = "600";
        String countCode = "";
        String actionCode = "";
        if (size > 0) {
            category = "600";
            if (size > 1) {
                countText = "2";
            } else {
                countText = "1";
            }
            countCode = countText;
            if (viewId == R.id.local_photo_ok) {
                actionCode = "1";
            } else if (viewId == R.id.bar_left_button) {
                actionCode = "2";
            } else if (viewId == R.id.bar_right_button) {
                actionCode = "3";
            } else if (viewId == R.id.local_photo_prev) {
                actionCode = "4";
            } else {
                QZLog.e("LocalAlbumActivity", "reportClick viewID not valid");
                return;
            }
        } else if (size != 0) {
            QZLog.e("LocalAlbumActivity", "reportClick selectedImageCount < 0");
            return;
        } else {
            category = "601";
            countCode = "0";
            if (viewId == R.id.bar_right_button) {
                actionCode = "3";
            } else if (viewId == R.id.bar_left_button) {
                actionCode = "2";
            } else {
                QZLog.e("LocalAlbumActivity", "reportClick viewID not valid");
                return;
            }
        }
        int reportExtra = getReportExtra();
        QZLog.i("LocalAlbumActivity", "report: " + category + ", " + countCode + ", " + actionCode + ", " + reportExtra);
        ClickReport.getInstance().reportToDefaultUrl(category, countCode, actionCode, reportExtra, false);
    }

    /**
     * Package-private hook whose value is passed as the extra argument of the click report; here
     * it is always 0.
     */
    int getReportExtra() {
        return 0;
    }
}
