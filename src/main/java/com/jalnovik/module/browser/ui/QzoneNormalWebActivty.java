/*
 * Hosts a web page in an activity and links it to native UI: the title bar, back and close
 * buttons, loading progress bar, floating game bubbles and an outbox badge. Page logic and JS
 * plugins live in the controller built in initController, and most methods here forward to it or
 * to its plugin engine. Lifecycle and key events become page notifications: visibility on resume
 * and stop, volume on the volume keys, and close or background notices when the decoded URL
 * carries _dynamicalbum=1. Sensor orientation reaches setOrientation through the
 * OrientationManager subscription made in onCreate. The receiver registered in onCreate is
 * unregistered in onWebViewDestory, so those two calls stay paired.
 */
package com.jalnovik.module.browser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.syteria.R;
import com.jalnovik.QzoneGameHelper;
import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.module.browser.controller.QZoneNormalWebviewController;
import com.jalnovik.module.browser.plugin.MediaPlugin;
import com.jalnovik.module.browser.plugin.QzUIPlugin;
import com.jalnovik.module.browser.ui.gamewebview.ArrowBubbleV2;
import com.jalnovik.module.browser.ui.gamewebview.SuspendedBubbles;
import com.jalnovik.module.browser.util.DownloadIconThread;
import com.jalnovik.module.browser.util.QzoneBrowserGameHelper;
import com.jalnovik.module.browser.util.orientation.InitialOritentationReflector;
import com.jalnovik.module.browser.util.orientation.OrientationManager;
import com.jalnovik.module.browser.util.orientation.OrientationSubscriber;
import com.jalnovik.proxy.operation.OperationConst;
import com.syteria.proxy.albumcomponent.model.PhotoCacheData;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.app.BaseFragmentActivity;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.ViewUtils;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.widget.ExtendRelativeLayout;
import com.tencent.mobileqq.webviewplugin.WebViewPluginEngine;
import com.tencent.mobileqq.webviewplugin.plugins.EventApiPlugin;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QzoneNormalWebActivty extends QzoneWebBaseActivity implements OrientationSubscriber {
    /**
     * Message.what handled in handleMessageImpl: obj must hold a List of strings, and arg1 is
     * forwarded unchanged to MediaPlugin.sendPhotoData.
     */
    private static final int MSG_PICK_PHOTO_COMPRESS_FINISH = 1;
    /**
     * Event names handed to the controller: the volume name from notifyVolumeChange, the
     * background name from onStop and the close name from the back key.
     */
    private static final String MSG_VOLUME_CHANGE = "qbrowserVolumeChange";
    private static final String MSG_WEBVIEW_BACKGROUND = "qbrowserBackground";
    private static final String MSG_WEBVIEW_CLOSE = "qbrowserClose";
    /**
     * Web broadcast name used by dispatchPageVisibility for both the true and the false case.
     */
    private static final String EVENT_PAGE_VISIBILITY = "pageVisibility";
    private static final String TAG = "QzoneNormalWebActivty";
    private ArrowBubbleV2 arrowBubble;
    private TextView mTitleView;
    private DownloadIconThread mDownloadIconThread;
    /**
     * Set by the first initGameBubble call with a non-empty mask, even when parsing fails, so
     * initBubble runs at most once per activity.
     */
    private boolean hasInitBubble;
    /**
     * Stored by setAddShortcutCallback; an empty value turns bubble mask 2 off, a non-empty one
     * turns mask 3 on.
     */
    private String addShortcutCallback;
    protected View mPublishBoxLayout;
    protected View mPublishBoxButton;
    protected TextView mPublishNum;
    protected IUiListener mShareToQQCallBack;
    private Button mCloseButton;
    private Button mPersoninfoBack;
    private ProgressBar mProgressBar;
    private ExtendRelativeLayout mWholeTitle;
    private BaseHandler mIconHandler;
    private int[] mSelectedImageSize;
    private SuspendedBubbles bubbles;
    private int mCurrentProgress = 0;
    /**
     * Fills secondaryProgress from 0 to 900 over 10 s; built once in startLoadingAnimator and
     * restarted on later calls.
     */
    ObjectAnimator progressAnimator = null;
    /**
     * Runs from the current secondaryProgress to 1000 and hides the bar when it ends; rebuilt on
     * every stopLoadingAnimator call.
     */
    ObjectAnimator stopAnimator = null;

    private int mTotalGetPhotosNum = 0;

    /**
     * When above zero, the back key returns false without calling the base handler.
     */
    private int mTotalPickPhotoNum = 0;
    /**
     * Compared with the dynamic-album entrance constant in onKeyDown; a match makes the back key
     * return false.
     */
    private String mEntranceType = null;

    /**
     * getSelectedImageInfos returns this list itself, not a copy, so callers share and can change
     * it.
     */
    private List<String> mSelectedImageInfos = new ArrayList();
    /**
     * Shared listener for the refresh frame; it opens the more menu the same way the right button
     * does.
     */
    private final View.OnClickListener mBrowserButtonOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QzoneNormalWebActivty.this.showMoreMenu(false);
        }
    };
    /**
     * Set to true by the close and back buttons before finish, and by the back key at the start of
     * its handling, even on paths that may not close the activity.
     */
    public boolean isDestroy = false;
    public boolean isFromQQ = false;
    /**
     * Starts true and turns false the first time the close button is revealed, so the reveal
     * happens once.
     */
    private boolean isFirstClick = true;
    /**
     * Cached result of the base addCloseButton; it gates the close-button listener, the key
     * listener that reveals it, and the history branch of the back button.
     */
    private boolean addCloseButton = false;
    /**
     * Static, so shared by every instance: the last system font scale seen by checkFontScale.
     * Starting at 0 makes the first call compute a scale.
     */
    private static float oldFontScale = 0.0f;
    /**
     * Read in dispatchTouchEvent; when false, the left-edge fling no longer closes the page.
     */
    public boolean mEnableCloseGesture = true;
    private GestureDetector mGestureDetector;

    /**
     * Edge slop in pixels from ViewConfiguration; onDown treats a touch with x at or below it as
     * starting at the left edge.
     */
    private int mTouchSlop = 0;
    /**
     * Last code passed to setOrientation, stored even when it is outside 0 to 3.
     */
    private int mCurrentOrientation = 0;
    MyBroadcastReceiver myBroadcastReceiver;
    private int mOrientation;
    /**
     * Created in onCreate, resumed in onWebViewResume and paused in onWebViewDestory; it reports
     * to setOrientation through the subscriber interface.
     */
    private OrientationManager mOrientationManager;

    /**
     * Maps the subscriber code to a platform orientation request: 0 to SCREEN_ORIENTATION_PORTRAIT
     * (1), 1 to REVERSE_LANDSCAPE (8), 2 to REVERSE_PORTRAIT (9) and 3 to LANDSCAPE (0). Any other
     * code is stored but requests nothing.
     */
    @Override
    public void setOrientation(int orientation) {
        this.mCurrentOrientation = orientation;
        switch (this.mCurrentOrientation) {
            case 0:
                setRequestedOrientation(1);
                return;
            case 1:
                setRequestedOrientation(8);
                return;
            case 2:
                setRequestedOrientation(9);
                return;
            case 3:
                setRequestedOrientation(0);
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing before onCreate has built the manager; otherwise passes 1 to setForceRotation.
     */
    public void lockOrientation() {
        if (this.mOrientationManager != null) {
            this.mOrientationManager.setForceRotation(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is seeded with the display rotation read now, after super.onCreate, and
        // subscribes this activity so later changes arrive at setOrientation.
        SensorManager sensorManager = (SensorManager) getSystemService("sensor");
        int screenRotation = InitialOritentationReflector.getRotation(getWindowManager().getDefaultDisplay());
        this.mOrientationManager = new OrientationManager(this, sensorManager, screenRotation);
        this.mOrientationManager.addSubscriber(this);
        // Registered here and unregistered in onWebViewDestory; every broadcast it receives
        // re-runs this activity's onResume.
        this.myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter it = new IntentFilter();
        registerReceiver(this.myBroadcastReceiver, it);
    }

    /**
     * Builds and starts this activity for url. Caller extras are applied after the fixed ones, so
     * they can replace showMoreButton, is_from_third_url or the host mark. A non-null webAppId is
     * put last and wins over any web_app_id in them. A null url only logs a warning.
     */
    public static void browse(Context context, String url, String webAppId, boolean showLocalGift, boolean isFromThirdUrl, Bundle intentExtras, int requestCode) {
        if (url == null) {
            QZLog.w(TAG, "browse url is null!!");
            return;
        }
        protectWebviewFromCache();
        Intent intent = new Intent(context, QzoneNormalWebActivty.class);
        intent.putExtra("URL", url);
        intent.putExtra("showMoreButton", showLocalGift);
        intent.putExtra("is_from_third_url", isFromThirdUrl);
        // Four fixed URL prefixes mark the page with the is_from_qzone extra; any other URL leaves
        // that extra unset unless intentExtras supplies it.
        if (url.startsWith("http://m.portal.example/") || url.startsWith("https://m.portal.example/") || url.startsWith("http://test.static.example/") || url.startsWith("http://static.portal.example/")) {
            intent.putExtra("is_from_qzone", true);
        }
        if (intentExtras != null) {
            intent.putExtras(intentExtras);
        }
        if (webAppId != null) {
            intent.putExtra("web_app_id", webAppId);
        }
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a service
        // or the application, start this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        // The result path needs both an Activity context and a non-negative requestCode; for
        // example, -1 always falls through to a plain start. Any Throwable from the plain start is
        // swallowed, so the caller gets no signal.
        if (requestCode >= 0 && (context instanceof Activity)) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Throwable th) {
            }
        }
    }

    @Override
    protected void initController(Bundle bundle) {
        // Each call replaces mController; the local-HTTP-file flag is copied in right after
        // construction.
        this.mController = new QZoneNormalWebviewController(this, bundle);
        this.mController.setIsLocalHttpFile(this.mIsLocalHttpFile);
    }

    public void loadUrl(String url) {
        this.mWebView.loadUrl(url);
    }

    @Override
    public Resources getResources() {
        // Every call, including the framework's own lookups, runs checkFontScale on the returned
        // object; mResources takes precedence over the base resources when set.
        Resources res;
        if (this.mResources != null) {
            res = this.mResources;
        } else {
            res = super.getResources();
        }
        checkFontScale(res);
        return res;
    }

    // Follows the system font scale at half strength, capped at 1.2.
    public static void checkFontScale(Resources resources) {
        float curScale;
        float maxScale = 1.2f;
        if (resources == null) {
            return;
        }
        Configuration systemConfiguration = Resources.getSystem().getConfiguration();
        // Metrics change only on the first call after the system scale changes. Because the cache
        // is static, a different Resources object passed later with the same scale is left as it
        // is.
        if (systemConfiguration != null && oldFontScale != systemConfiguration.fontScale) {
            oldFontScale = systemConfiguration.fontScale;
            // Example: a system scale of 1.3 gives 1.3*0.5+0.5 = 1.15, which is used as is; 1.5
            // gives 1.25, clamped to 1.2; 0.85 gives 0.925.
            float baseScale = oldFontScale * 0.5f + 0.5f;
            if (baseScale > 1.2f) {
                curScale = maxScale;
            } else {
                curScale = baseScale;
            }
            // density is then overwritten with scaledDensity, so dp sizes scale along with sp
            // text. For example, a density of 3.0 with a scale of 1.15 makes both values 3.45.
            resources.getDisplayMetrics().scaledDensity = resources.getDisplayMetrics().density * curScale;
            resources.getDisplayMetrics().density = resources.getDisplayMetrics().scaledDensity;
        }
    }

    @Override
    protected void initScreenUI() {
        this.isFromQQ = getIntent().getBooleanExtra("webviewFromQQ", false);
        this.mRotateImageView = (ImageView) findViewById(R.id.bar_refreshing_image);
        this.mWholeTitle = (ExtendRelativeLayout) findViewById(R.id.title_bar);
        // With the title bar hidden, the content's top margin becomes the status-bar height on API
        // 19 and later and 0 before it, and the title bar is set GONE.
        if (this.mIsHideTitleBar) {
            View contentView = this.mController.getContentView();
            if (contentView != null) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                if (p != null) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        p.topMargin = ViewUtils.getStatusBarHeight(this);
                    } else {
                        p.topMargin = 0;
                    }
                    contentView.requestLayout();
                    contentView.postInvalidate();
                }
            }
            if (this.mWholeTitle != null) {
                this.mWholeTitle.setVisibility(View.GONE);
            }
        }
        // Applies the bottom-controller flags already held by the base class before the title
        // views below are looked up.
        setIsHideBottomController(this.mIsHideBottomController, this.mIsBackHistoryEnable);
        this.mTitleView = (TextView) findViewById(R.id.bar_title);
        this.mTitleView.setVisibility(View.VISIBLE);
        this.mTitleView.setTextSize(18.0f);
        this.mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        this.mTitleView.setPadding(20, 0, 20, 0);
        // Uses the initTitle extra when it is non-empty, otherwise a fixed loading placeholder.
        this.mTitleView.setText(TextUtils.isEmpty(getIntent().getStringExtra("initTitle")) ? "加载中" : getIntent().getStringExtra("initTitle"));
        this.mCloseButton = (Button) findViewById(R.id.bar_right_close);
        this.addCloseButton = super.addCloseButton();
        // An enabled close button is wired here but only revealed later: by the key listener on
        // the first key event while history can go back, or by the first back-button press that
        // goes back.
        if (this.addCloseButton) {
            this.mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QzoneNormalWebActivty.this.isDestroy = true;
                    QzoneNormalWebActivty.this.finish();
                    // Close paths report 2005 and history-back paths report 2004, the same codes
                    // the back key uses.
                    QzoneNormalWebActivty.this.advReportByWNS(2005);
                }
            });
            setKeyEventListener(new BaseFragmentActivity.KeyEventListener() {
                @Override
                public void onPreProcessKeyEvent(KeyEvent event) {
                    if (QzoneNormalWebActivty.this.mWebView.canGoBack() && QzoneNormalWebActivty.this.isFirstClick) {
                        QzoneNormalWebActivty.this.isFirstClick = false;
                        QzoneNormalWebActivty.this.mCloseButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        this.mPersoninfoBack = (Button) findViewById(R.id.bar_back_button);
        this.mPersoninfoBack.setVisibility(View.VISIBLE);
        this.mPersoninfoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases. In the controller's special back mode, the page goes back only when
                // history back is allowed, history exists and the network is up; otherwise the
                // activity closes. Outside that mode, with a close button and history, it goes
                // back and reveals the close button; otherwise it closes. Only the last two cases
                // report.
                if (QzoneNormalWebActivty.this.mController.getIsSpecialWebviewBack()) {
                    if (QzoneNormalWebActivty.this.canBackKeyHistoryBack() && QzoneNormalWebActivty.this.mWebView.canGoBack() && NetworkUtils.isNetworkAvailable(QzoneNormalWebActivty.this.getApplicationContext())) {
                        QzoneNormalWebActivty.this.mWebView.goBack();
                    } else {
                        QzoneNormalWebActivty.this.isDestroy = true;
                        QzoneNormalWebActivty.this.finish();
                    }
                } else if (QzoneNormalWebActivty.this.addCloseButton && QzoneNormalWebActivty.this.mWebView.canGoBack()) {
                    QzoneNormalWebActivty.this.mWebView.goBack();
                    if (QzoneNormalWebActivty.this.isFirstClick) {
                        QzoneNormalWebActivty.this.isFirstClick = false;
                        QzoneNormalWebActivty.this.mCloseButton.setVisibility(View.VISIBLE);
                    }
                    QzoneNormalWebActivty.this.advReportByWNS(2004);
                } else {
                    QzoneNormalWebActivty.this.isDestroy = true;
                    QzoneNormalWebActivty.this.finish();
                    QzoneNormalWebActivty.this.advReportByWNS(2005);
                }
            }
        });
        this.mRefreshFrame = findViewById(R.id.bar_refresh);
        this.mBarRightButton = findViewById(R.id.bar_right_button_more);
        this.mBarRightButton.setContentDescription("更多功能");
        this.mBarRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QzoneNormalWebActivty.this.showMoreMenu(false);
            }
        });
        Bundle extras = getIntent().getExtras();
        boolean hideRightButton = false;
        if (extras != null) {
            hideRightButton = extras.getBoolean("hideRightButton", false);
        }
        // hideRightButton hides the button through the URL-based setter with GONE (8); otherwise
        // it is made VISIBLE (0).
        if (hideRightButton) {
            setRightButtonVisibleByUrl(8);
        } else {
            setRightButtonVisible(0);
        }
        this.mRefreshFrame.setOnClickListener(this.mBrowserButtonOnClick);
        this.mPublishBoxLayout = findViewById(R.id.bar_outbox);
        this.mPublishBoxButton = (Button) this.mPublishBoxLayout.findViewById(R.id.bar_outbox_image);
        this.mPublishNum = (TextView) this.mPublishBoxLayout.findViewById(R.id.bar_outbox_number);
        // The outbox starts hidden; updatePublishBox shows it once the count is non-zero.
        this.mPublishBoxLayout.setVisibility(View.GONE);
        this.mPublishNum.setVisibility(View.GONE);
        this.mPublishBoxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // On API 11 and later, a hardware-accelerated progress bar is switched to a software layer
        // (type 1, LAYER_TYPE_SOFTWARE).
        if (Build.VERSION.SDK_INT >= 11 && this.mProgressBar.isHardwareAccelerated()) {
            this.mProgressBar.setLayerType(1, null);
        }
        // dispatchTouchEvent feeds this detector, whose listener reads mTouchSlop; until the next
        // line sets it, only touches at x of 0 or less would count as edge starts.
        this.mGestureDetector = new GestureDetector(new CloseGesutreListner());
        this.mTouchSlop = ViewConfiguration.get(this).getScaledEdgeSlop();
    }

    /**
     * An empty or null mask hides all bubbles. The first non-empty call parses the mask and builds
     * the bubbles; later calls only re-show the existing ones, so a new mask has no effect. For
     * example, "3" builds with mask 3, and a later "5" only shows them again.
     */
    public void initGameBubble(String bubbleMask, boolean isSysMsgWin, int offsetHeight) {
        if (!TextUtils.isEmpty(bubbleMask)) {
            long beginTime = System.currentTimeMillis();
            QZLog.d(TAG, "bubbleMask = " + bubbleMask);
            if (!this.hasInitBubble) {
                try {
                    int mask = Integer.parseInt(bubbleMask);
                    initBubble(mask, isSysMsgWin, offsetHeight);
                } catch (NumberFormatException e) {
                    QZLog.e(TAG, "bubbleMask parse error :" + e);
                }
                // Set even after a parse failure, so a bad first mask leaves no bubbles for the
                // life of the activity.
                this.hasInitBubble = true;
            } else if (this.arrowBubble != null) {
                this.arrowBubble.showSuspendedBubbles();
            }
            QZLog.d(TAG, "initGameBubble time cost : " + (System.currentTimeMillis() - beginTime));
            return;
        }
        if (this.arrowBubble != null) {
            this.arrowBubble.hideAll();
        }
    }

    public void setFullScreenFlags() {
        // 1024 is FLAG_FULLSCREEN, passed as both flag and mask; 32 is SOFT_INPUT_ADJUST_PAN, so
        // the keyboard pans the window instead of resizing it.
        getWindow().setFlags(1024, 1024);
        getWindow().setSoftInputMode(32);
    }

    @Override
    protected void initData() {
        getIntent();
        // Caches the size array handed out by getSelectedImageSize.
        this.mSelectedImageSize = QzoneBrowserApi.getDynamicAlbumImageSize();
    }

    private void pickDynamicAlbumImage(Intent intent) {
    }

    /**
     * Builds url, width and height from the big picture entry, and adds poiX, poiY and poiName
     * only when poiInfo exists. A JSONException returns an empty string rather than partial JSON.
     */
    private String convertToJSONInfo(PhotoCacheData pictureData) {
        String jsonString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", pictureData.picItem.bigUrl.url);
            jsonObject.put("width", pictureData.picItem.bigUrl.width);
            jsonObject.put("height", pictureData.picItem.bigUrl.height);
            if (pictureData.poiInfo != null) {
                jsonObject.put("poiX", pictureData.poiInfo.poiX);
                jsonObject.put("poiY", pictureData.poiInfo.poiY);
                jsonObject.put("poiName", pictureData.poiInfo.poiName);
            }
            jsonString = jsonObject.toString();
            return jsonString;
        } catch (JSONException e) {
            e.printStackTrace();
            return jsonString;
        }
    }

    @Override
    public boolean handleMessageImpl(Message msg) {
        // Only the photo-compress message is handled here, and it still falls through, so the base
        // handler sees every message.
        switch (msg.what) {
            case MSG_PICK_PHOTO_COMPRESS_FINISH:
                MediaPlugin mediaPlugin = (MediaPlugin) this.mController.getQQjsSdkEngine().getPluginByClass(MediaPlugin.class);
                List<String> result = (List) msg.obj;
                mediaPlugin.sendPhotoData(result, msg.arg1);
                break;
        }
        return super.handleMessageImpl(msg);
    }

    public List<String> getSelectedImageInfos() {
        return this.mSelectedImageInfos;
    }

    public int getTotalGetPhotosNum() {
        return this.mTotalGetPhotosNum;
    }

    public int[] getSelectedImageSize() {
        return this.mSelectedImageSize;
    }

    public void startLoadingAnimator() {
        // The animator is built once and restarted from 0 on every call. A running stop animation
        // is cancelled first so the two don't drive secondaryProgress at once.
        if (this.progressAnimator == null) {
            this.progressAnimator = ObjectAnimator.ofInt(this.mProgressBar, "secondaryProgress", 0, 900);
            this.progressAnimator.setDuration(10000L);
            // With WebLoadingBeginInterpolator the bar reaches 450 of 900 after 2 s, then slows
            // toward 900 over the remaining 8 s.
            this.progressAnimator.setInterpolator(new WebLoadingBeginInterpolator());
            this.progressAnimator.setRepeatCount(0);
        }
        this.mProgressBar.setVisibility(View.VISIBLE);
        if (this.stopAnimator != null) {
            this.stopAnimator.cancel();
        }
        this.progressAnimator.start();
    }

    public void refreshTitleBarTransparent() {
        if (this.mController != null) {
            ((QZoneNormalWebviewController) this.mController).refreshTitleBarTransparent();
        }
    }

    public void notifyRefreshEnd(boolean isSuccess, String updateTime) {
        ((QZoneNormalWebviewController) this.mController).notifyRefreshEnd(isSuccess, updateTime);
    }

    public void setPullDownToRefreshEnable(boolean enable) {
        ((QZoneNormalWebviewController) this.mController).setPullDownToRefreshEnable(enable);
    }

    public void setPullDownOffsete(int offsete) {
        ((QZoneNormalWebviewController) this.mController).setPullDownOffset(offsete);
    }

    public void stopLoadingAnimator() {
        // Does nothing if startLoadingAnimator has never run.
        if (this.progressAnimator != null) {
            int startProgress = this.mProgressBar.getSecondaryProgress();
            this.stopAnimator = ObjectAnimator.ofInt(this.mProgressBar, "secondaryProgress", startProgress, 1000);
            long duration = this.progressAnimator.getDuration();
            // Duration choice: with the 10000 ms set in startLoadingAnimator, the ratio is
            // startProgress/10000. For example, 600 gives 0.06 and the 100 ms branch. The middle
            // branch needs a ratio above 2.4 and would then last (1000 - startProgress)/2.5 ms.
            if (duration == 0) {
                this.stopAnimator.setDuration(100L);
            } else if (startProgress / ((float) duration) > 2.4f) {
                this.stopAnimator.setDuration((long) ((1000 - startProgress) / 2.5f));
            } else {
                this.stopAnimator.setDuration(100L);
            }
            this.stopAnimator.setInterpolator(new LinearInterpolator());
            this.stopAnimator.setRepeatCount(0);
            this.stopAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The bar stays visible through the final fill to 1000 and is hidden only when
                    // this animation ends; the null check guards the field when the posted task
                    // runs.
                    QzoneNormalWebActivty.this.postToUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (QzoneNormalWebActivty.this.mProgressBar != null) {
                                QzoneNormalWebActivty.this.mProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
            // Cancelling the start animator here leaves stopAnimator alone in driving
            // secondaryProgress.
            if (this.progressAnimator != null) {
                this.progressAnimator.cancel();
            }
            this.stopAnimator.start();
        }
    }

    public void setIsHideBottomController(boolean hide, boolean historyBackEnable) {
        // Both flags are stored before visibility is applied: hide maps to GONE (8), otherwise
        // VISIBLE (0).
        this.mIsHideBottomController = hide;
        this.mIsBackHistoryEnable = historyBackEnable;
        setBoardVisibility(this.mIsHideBottomController ? 8 : 0);
    }

    public void setBoardVisibility(int visibility) {
    }

    @Override
    protected void initJsBridge() {
        // The literal "web_app_id" is kept only when there is no intent; with an intent that lacks
        // the extra, appId becomes null.
        String appId = "web_app_id";
        if (getIntent() != null) {
            appId = getIntent().getStringExtra("web_app_id");
        }
        this.mController.initJsBridge(this.mWebView, appId);
    }

    @Override
    protected void initOrientation() {
    }

    @Override
    protected void onWebViewResume() {
        this.mWebView.onResume();
        this.mController.onResume();
        this.mOrientationManager.onResume();
    }

    @Override
    protected void onWebViewDestory() {
        // Runs in this order: the page is paused, the controller destroyed, orientation updates
        // paused and the onCreate receiver unregistered. unregisterReceiver throws
        // IllegalArgumentException for a receiver that isn't registered, so this must run once per
        // onCreate.
        this.mWebView.onPause();
        this.mController.onDestory();
        this.mOrientationManager.onPause();
        unregisterReceiver(this.myBroadcastReceiver);
    }

    @Override
    protected void onWebViewPause() {
        this.mController.onPause();
    }

    @Override
    protected void onResume() {
        // The outbox count is refreshed only when the outbox is already visible and the UI plugin
        // reports outbox mode; page visibility is sent before super.onResume.
        if (this.mPublishBoxLayout != null && this.mPublishBoxLayout.getVisibility() == View.VISIBLE) {
            WebViewPluginEngine pluginEngine = this.mController.getQQjsSdkEngine();
            if (pluginEngine != null) {
                QzUIPlugin qzuiPlugin = (QzUIPlugin) pluginEngine.getPluginByClass(QzUIPlugin.class);
                if (qzuiPlugin != null && qzuiPlugin.mIsOutBox) {
                    updatePublishBox();
                }
            }
        }
        dispatchPageVisibility(true);
        super.onResume();
    }

    public void setWebTitle(String title) {
        // Does nothing before initScreenUI finds the title view; a null or empty title clears the
        // text instead of keeping the old one.
        if (this.mTitleView != null) {
            if (!TextUtils.isEmpty(title)) {
                this.mTitleView.setText(title);
            } else {
                this.mTitleView.setText("");
            }
        }
    }

    public String getWebTitle() {
        // Returns null until initScreenUI has found the title view.
        if (this.mTitleView != null) {
            return this.mTitleView.getText().toString();
        }
        return null;
    }

    private void setExtraViewVisible(boolean isFaster) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Visible bubbles are raised above the views laid out again for the new configuration.
        // Pages matched by the browser API's page check are forced back to portrait (1).
        if (this.bubbles != null && this.bubbles.getVisibility() == View.VISIBLE) {
            this.bubbles.bringToFront();
            if (this.arrowBubble != null) {
                this.arrowBubble.ConfigurationChange();
            }
        }
        if (QzoneBrowserApi.IsYellowDiamondPage(this.mWebView.getUrl())) {
            setRequestedOrientation(1);
        }
    }

    /**
     * Acts only when the requested state differs from the title bar's current visibility. Hiding
     * zeroes the content margin at once. Showing restores the margin to
     * title_bar_main_content_height only after the slide-in ends, or at once without animation, so
     * content moves up before the slide-out and down after the slide-in.
     */
    public void showTopController(final boolean big, boolean animated) {
        boolean isShowed = false;
        if (this.mWholeTitle != null && this.mWholeTitle.getVisibility() == View.VISIBLE) {
            isShowed = true;
        }
        if (big != isShowed) {
            final View container = this.mController.getContentView();
            // The base context is captured so the listener can read the dimension after the
            // animation.
            final Context ContextCache = getBaseContext();
            if (container != null && !big) {
                ((RelativeLayout.LayoutParams) container.getLayoutParams()).topMargin = 0;
                container.requestLayout();
                container.postInvalidate();
            }
            if (this.mWholeTitle != null) {
                if (animated) {
                    Animation ani = null;
                    if (big) {
                        ani = AnimationUtils.loadAnimation(ContextCache, R.anim.qz_comm_slide_in_from_top);
                    } else {
                        ani = AnimationUtils.loadAnimation(getBaseContext(), R.anim.qz_comm_slide_out_to_top);
                    }
                    ani.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (QzoneNormalWebActivty.this.mWholeTitle != null) {
                                if (container != null && big) {
                                    ((RelativeLayout.LayoutParams) container.getLayoutParams()).topMargin = (int) ContextCache.getResources().getDimension(R.dimen.title_bar_main_content_height);
                                    container.requestLayout();
                                }
                                // Visibility is set only when the animation ends, so the bar stays
                                // on screen while it slides out.
                                QzoneNormalWebActivty.this.mWholeTitle.setVisibility(big ? 0 : 8);
                                QzoneNormalWebActivty.this.mWholeTitle.clearAnimation();
                            }
                        }
                    });
                    this.mWholeTitle.startAnimation(ani);
                    return;
                }
                this.mWholeTitle.setVisibility(big ? 0 : 8);
                if (container != null && big) {
                    ((RelativeLayout.LayoutParams) container.getLayoutParams()).topMargin = (int) ContextCache.getResources().getDimension(R.dimen.title_bar_main_content_height);
                    container.requestLayout();
                }
            }
        }
    }

    @Override
    public void refreshBackView() {
    }

    public void enableNavBarTransition(boolean enable) {
    }

    public void forwardWeChat(String title, String desc, String url) {
        // Does nothing once finishing. The progress dialog is created on first use, and while it
        // is showing a second request returns early, so repeated taps don't start overlapping
        // shares. 1 is passed as the extra argument to the base implementation.
        if (!isFinishing()) {
            if (this.mPd == null) {
                this.mPd = new ProgressDialog(this);
            } else if (this.mPd.isShowing()) {
                return;
            }
            super.forwardWeChat(title, desc, url, 1);
        }
    }

    public void updatePublishBox() {
        // Shows the outbox with the count from the browser API, or hides it at 0. Counts of 100
        // and up read "99+": for example, 7 shows "7" and 120 shows "99+". Both size branches set
        // the same background.
        int num = QzoneBrowserApi.getPublisBoxNum();
        QZLog.i(TAG, "QzoneUpload updatePublishBox num " + num);
        if (num != 0) {
            showPublisBoxButton();
            if (num < 10) {
                this.mPublishNum.setBackgroundResource(R.drawable.qz_null_for_game_saxon);
            } else {
                this.mPublishNum.setBackgroundResource(R.drawable.qz_null_for_game_saxon);
            }
            if (num < 100) {
                this.mPublishNum.setText(String.valueOf(num));
            } else if (num >= 100) {
                this.mPublishNum.setText("99+");
            }
        } else {
            hidePublishBoxButton();
        }
    }

    private void showPublisBoxButton() {
        // Only the layout's state is checked; the number view is made visible with it, and hiding
        // leaves the number's own visibility unchanged.
        if (this.mPublishBoxLayout.getVisibility() != View.VISIBLE) {
            this.mPublishBoxLayout.setVisibility(View.VISIBLE);
            this.mPublishNum.setVisibility(View.VISIBLE);
        }
    }

    private void hidePublishBoxButton() {
        if (this.mPublishBoxLayout.getVisibility() == View.VISIBLE) {
            this.mPublishBoxLayout.setVisibility(View.GONE);
        }
    }

    public void setShareToQQCallBack(IUiListener callBack) {
        this.mShareToQQCallBack = callBack;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10103 is handed to the sharing SDK with the stored share callback; without a
        // callback it is skipped.
        if (requestCode == 10103 && this.mShareToQQCallBack != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this.mShareToQQCallBack);
        }
        // For request 6, RESULT_OK (-1) goes to pickDynamicAlbumImage. RESULT_CANCELED (0) sends
        // an empty list and 0 to MediaPlugin, so the page receives a reply in both cases.
        if (requestCode == 6) {
            if (resultCode == -1) {
                pickDynamicAlbumImage(data);
            } else if (resultCode == 0) {
                MediaPlugin mediaPlugin = (MediaPlugin) this.mController.getQQjsSdkEngine().getPluginByClass(MediaPlugin.class);
                mediaPlugin.sendPhotoData(new ArrayList(), 0);
            }
        }
        // For request 4 with RESULT_OK, data must be non-null; its video_path, input_text,
        // timestamp and shuoshuo_priv extras start the topic upload.
        if (requestCode == 4 && resultCode == -1) {
            String path = data.getStringExtra("video_path");
            String inputText = data.getStringExtra("input_text");
            String ts = data.getStringExtra("timestamp");
            String priv = data.getStringExtra("shuoshuo_priv");
            if (this.mController != null) {
                QzUIPlugin qzUIPlugin = (QzUIPlugin) this.mController.getQQjsSdkEngine().getPluginByClass(QzUIPlugin.class);
                qzUIPlugin.doTopicUploadStart(path, inputText, ts, priv);
            }
        }
        // super runs last for every request, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Visibility false is sent after super.onStop. The background notice goes out only when
        // the URL contains _dynamicalbum=1 and no process of this app is in the foreground, so
        // moving to another screen of the same app sends nothing.
        dispatchPageVisibility(false);
        if (this.mStrUrl != null && this.mStrUrl.length() > 0) {
            try {
                // Decoding first lets an encoded flag such as _dynamicalbum%3D1 match as well.
                String decodeHref = URLDecoder.decode(this.mStrUrl, "utf-8");
                if (decodeHref.contains("_dynamicalbum=1") && !isAppOnForeground()) {
                    this.mController.notifyWebview(true, MSG_WEBVIEW_BACKGROUND);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatchPageVisibility(boolean visible) {
        try {
            // Sends {"code":0,"msg":"success","data":{"visible":...}}, the same envelope for both
            // states.
            JSONObject json = new JSONObject();
            json.put("visible", visible);
            JSONObject data = new JSONObject();
            data.put("code", 0);
            data.put("msg", "success");
            data.put("data", json);
            ArrayList<String> domains = new ArrayList<>();
            // The "*" domain list sends the event to every origin. Nothing is sent before mWebView
            // exists, and any error is logged, not thrown.
            domains.add("*");
            if (this.mWebView != null) {
                EventApiPlugin.sendWebBroadcast(this, EVENT_PAGE_VISIBILITY, data, domains, this.mWebView.getUrl());
            }
        } catch (Exception e) {
            QZLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A back press while the bubbles are visible opens the arrow panel and is
                // consumed, so it never closes the page.
                if (this.arrowBubble != null && this.bubbles != null && this.bubbles.getVisibility() == View.VISIBLE) {
                    this.arrowBubble.show();
                    return true;
                }
                this.isDestroy = true;
                if (this.mStrUrl != null && this.mStrUrl.length() > 0) {
                    try {
                        String decodeUrl = URLDecoder.decode(this.mStrUrl, "utf-8");
                        if (decodeUrl.contains("_dynamicalbum=1")) {
                            this.mController.notifyWebview(true, MSG_WEBVIEW_CLOSE);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // With the dynamic-album entrance or picked photos, the method returns false
                // without calling super, so the base back handling is skipped.
                if (OperationConst.SelectPhoto.fromDynamicAlbum.equals(this.mEntranceType) || this.mTotalPickPhotoNum > 0) {
                    return false;
                }
                // Reports 2004 when history back is possible and 2005 when the page will close,
                // before the base handler runs.
                if (canBackKeyHistoryBack() && this.mWebView.canGoBack()) {
                    advReportByWNS(2004);
                } else {
                    advReportByWNS(2005);
                }
                break;
            // Volume keys send 1 for up and 2 for down to the page, then fall through to super so
            // the key is still handled normally.
            case KeyEvent.KEYCODE_VOLUME_UP:
                notifyVolumeChange(1);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                notifyVolumeChange(2);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void notifyVolumeChange(int taskId) {
        // Stream 3 is STREAM_MUSIC, and ringer mode 0 is RINGER_MODE_SILENT, which is sent as
        // mute. The values are read while the key is being handled, before super.onKeyDown runs.
        AudioManager audiomanage = (AudioManager) getSystemService("audio");
        int maxVolume = audiomanage.getStreamMaxVolume(3);
        int currentVolume = audiomanage.getStreamVolume(3);
        int ringerMode = audiomanage.getRingerMode();
        boolean bMute = ringerMode == 0;
        this.mController.notifyVolumeChange(MSG_VOLUME_CHANGE, taskId, bMute, maxVolume, currentVolume);
    }

    private boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService("activity");
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // contains rather than equals also matches the app's named sub-processes, such as a
            // ":web" suffix; importance 100 is IMPORTANCE_FOREGROUND.
            if (appProcess.processName.contains(packageName) && appProcess.importance == 100) {
                return true;
            }
        }
        return false;
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        static final String HEIGHT_CHANGED = "HEIGHT_CHANGED";
        static final String PANEL_CLOSED = "PANEL_CLOSED";
        static final String TEXT_COMMIT = "TEXT_COMMIT";
        static final String UPDATE_PSKEY = "UPDATE_PSKEY";

        public MyBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast reaching this receiver calls the activity's onResume directly, which
            // refreshes the outbox and sends page visibility true again.
            QzoneNormalWebActivty.this.onResume();
        }
    }

    public class WebLoadingBeginInterpolator implements Interpolator {
        public WebLoadingBeginInterpolator() {
        }

        @Override
        public float getInterpolation(float input) {
            // Both pieces meet at about 0.5 when input is 0.2, so the curve has no jump. Example:
            // 0.1 gives 0.25, and 0.5 gives about 0.88.
            if (input < 0.2f) {
                return 2.5f * input;
            }
            float f = (float) (1.0d - Math.pow(1.0f - input, 3.106400012969971d));
            return f;
        }
    }

    public void toHideBackBtn() {
        // Only hides; nothing here shows the back button again.
        if (this.mPersoninfoBack != null) {
            this.mPersoninfoBack.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event only while the gesture is enabled; its result is ignored
        // and super always dispatches, so the page still gets the touch.
        if (this.mGestureDetector != null && this.mEnableCloseGesture) {
            this.mGestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public int getTitleBarHeight() {
        // Uses the progress bar's top edge as the height, and 0 before initScreenUI has found the
        // bar.
        if (this.mProgressBar != null) {
            return this.mProgressBar.getTop();
        }
        return 0;
    }

    private void advReportByWNS(final int key) {
        // Posted to the named handler thread, so the cookie is read and the report sent off the UI
        // thread.
        HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread").post(new Runnable() {
            @Override
            public void run() {
                QzoneBrowserApi.advReportByWNS(key, QzoneNormalWebActivty.this.getCookie());
            }
        });
    }

    class CloseGesutreListner implements GestureDetector.OnGestureListener {

        // True when the gesture began at the left screen edge.
        private boolean mIsStarted = false;

        CloseGesutreListner() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Recomputed on every down event, so a gesture that starts away from the edge can't
            // close the page later.
            this.mIsStarted = e.getX() <= ((float) QzoneNormalWebActivty.this.mTouchSlop);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        /**
         * Closes with a slide-out-right transition when the gesture started at the left edge and
         * the rightward velocity is greater than the vertical speed, up or down.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // For example, velocityX 1200 with velocityY -800 closes the page; 600 with 800, or
            // any leftward fling, does not.
            if (this.mIsStarted && velocityX > Math.abs(velocityY)) {
                QzoneNormalWebActivty.this.finish();
                QzoneNormalWebActivty.this.overridePendingTransition(R.anim.qz_comm_stack_pop, R.anim.qz_comm_slide_out_to_right);
                return false;
            }
            return false;
        }
    }

    public void setAddShortcutCallback(String callback) {
        this.addShortcutCallback = callback;
        // An empty or null callback only turns mask 2 off on bubbles that already exist. A
        // non-empty one builds the bubbles with mask 3 when none exist, then turns mask 3 on.
        if (TextUtils.isEmpty(this.addShortcutCallback)) {
            if (this.arrowBubble != null) {
                this.arrowBubble.setMask(2, false);
            }
        } else {
            // The bubbles are created here if needed, so arrowBubble is set before the setMask
            // call below. This holds only if this is the first bubble init; an earlier init that
            // failed to parse leaves arrowBubble null, and then no mask is set.
            initGameBubble(String.valueOf(3), false, 0);
            if (this.arrowBubble != null) {
                this.arrowBubble.setMask(3, true);
            }
        }
    }

    @SuppressLint({"NewApi"})
    private void initBubble(int mask, boolean isSysMsgWin, int offsetHeight) {
        // The bubbles are added to the webview frame, shown and raised. The arrow panel is built
        // around them with the inflated stub and appended to the same frame when it exists.
        this.bubbles = new SuspendedBubbles(this, isSysMsgWin, offsetHeight);
        FrameLayout rootFrameLayout = (FrameLayout) findViewById(R.id.FrameLayoutwebview);
        if (rootFrameLayout != null) {
            rootFrameLayout.addView(this.bubbles);
        }
        this.bubbles.show();
        this.bubbles.bringToFront();
        LinearLayout buuble_stub = initBubbleStub();
        this.arrowBubble = new ArrowBubbleV2(this.bubbles, buuble_stub, mask, isSysMsgWin);
        if (rootFrameLayout != null) {
            this.arrowBubble.appendTo(rootFrameLayout);
        }
        // A tap toggles the arrow panel and a drag hides it; both rely on arrowBubble, which is
        // assigned above before either listener can fire.
        this.bubbles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QzoneNormalWebActivty.this.arrowBubble.isShown()) {
                    QzoneNormalWebActivty.this.arrowBubble.hide();
                } else {
                    QzoneNormalWebActivty.this.arrowBubble.show();
                }
            }
        });
        this.bubbles.setListener(new SuspendedBubbles.SuspendedBubblesListener() {
            @Override
            public void onDrag() {
                QzoneNormalWebActivty.this.arrowBubble.hide();
            }
        });
    }

    @SuppressLint({"NewApi", "ResourceAsColor"})
    private LinearLayout initBubbleStub() {
        // Inflated with the webview parent for layout params but not attached to it.
        LinearLayout bubble_stub = (LinearLayout) getLayoutInflater().inflate(R.layout.qz_game_bubble_panel, this.mController.getWebViewParentView(), false);
        if (bubble_stub != null) {
            View switch_opt = bubble_stub.findViewById(R.id.bubble_exit);
            if (switch_opt != null) {
                switch_opt.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    @SuppressLint({"ResourceAsColor"})
                    public boolean onTouch(View view, MotionEvent event) {
                        // Returns true for every action so the option consumes the whole touch,
                        // and acts only on ACTION_UP.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                QZLog.i(QzoneNormalWebActivty.TAG, "点击切换账号按钮");
                                // Hides the panel, calls logout, moves to the game bar tab if
                                // needed, then reports the click.
                                QzoneNormalWebActivty.this.arrowBubble.hide();
                                QzoneBrowserGameHelper.logout();
                                QzoneNormalWebActivty.this.goToGamebarTabIfNeeded();
                                QzoneGameHelper.reportMta("event_click_change_account", 0);
                                break;
                        }
                        return true;
                    }
                });
            }
            View more_opt = bubble_stub.findViewById(R.id.bubble_gamecenter);
            if (more_opt != null) {
                more_opt.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    @SuppressLint({"ResourceAsColor"})
                    public boolean onTouch(View view, MotionEvent event) {
                        // Same pattern as the exit option: the whole touch is consumed, and on
                        // ACTION_UP the game center opens before the panel hides and the click is
                        // reported.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                QZLog.i(QzoneNormalWebActivty.TAG, "点击更多游戏按钮");
                                QzoneBrowserGameHelper.doGotoGameCenter();
                                QzoneNormalWebActivty.this.arrowBubble.hide();
                                QzoneGameHelper.reportMta("event_click_more_game", 0);
                                break;
                        }
                        return true;
                    }
                });
            }
        } else {
            bubble_stub = null;
        }
        return bubble_stub;
    }
}
