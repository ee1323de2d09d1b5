/*
 * Holds one game's metadata and keeps a download button in step with that game's download task.
 * The metadata comes from JSON, from a Parcel or from field writes. The caller attaches views
 * through weak references: a plain ProgressBar or a GameButton, plus a label TextView. fixView
 * asks the download service for the task state, and the inner listener either paints that state
 * directly or registers this holder for live callbacks. Those callbacks become Messages for the
 * handler, which updates the text and progress. setText and setProgressBar store the latest value
 * in a shared field before posting the runnable that reads it, and release drops the registration
 * and any pending runnables.
 */
package com.jalnovik.module.gamecenter.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.component.appdownload.AppDownloadService;
import com.jalnovik.component.appdownload.GetDownloadTaskStateListener;
import com.jalnovik.component.appdownload.IAppDownloadListenner;
import com.jalnovik.component.appdownload.QzoneTMAssistantDownloadTaskInfo;
import com.jalnovik.component.appdownload.TransformDownloadTaskListener;
import com.jalnovik.module.gamecenter.ui.widget.GameButton;
import com.jalnovik.proxy.gamecenter.GameCenterUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.tmassistantsdk.downloadclient.ITMAssistantDownloadSDKClientListener;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHolder implements Parcelable, IAppDownloadListenner, TransformDownloadTaskListener {

    private static final String TAG = "GameHolder";
    public String start_activity;
    /**
     * Boxed; writeToParcel and GameUtil.isNativeGame unbox it, so it must be non-null before
     * either runs.
     */
    public Long appid;
    public String gift_page_text;
    public String app_callback;
    public String app_intro;
    public boolean full_screen;
    public String package_name;
    public long app_display;
    public String from_source;
    public String giftUrl;
    public String download_link;
    public String gift_link_text;
    public String app_icon;
    public String app_alias;
    public String pack_size;
    public boolean has_install;
    public String gift_page_link;
    public int run_type;
    public String ext_info;

    /**
     * Field initializers run before this body, so the listener built here replaces the null from
     * the field declaration; it copies appid and download_link as they are at this moment.
     */
    public GameHolder() {
        listener = new GameHolderGetDownloadTaskStateListener(appid, download_link);
        // Message codes: 1 comes from onDownloadSDKTaskProgressChanged, 5 from
        // onDownloadSDKTaskStateChanged and 6 from onDownloadSDKServiceInvalid; no method here
        // sends 2 to 4, so callers reach them through sendMsg.
        handler = new BaseHandler() {
            public void handleMessage(Message msg) {
                // Read for every code; Bundle.getInt returns 0 when the key is absent, as it is
                // for codes 5 and 6.
                int progress = msg.getData().getInt("progress");
                switch (msg.what) {
                    case 1:
                        GameHolder.this.setProgressBar(progress);
                        // With a GameButton attached, the button itself shows the progress and the
                        // label shows "暂停"; without one, the label shows the percent, e.g. 42
                        // gives "42%".
                        if (GameHolder.this.homeProgerssReference == null)
                            GameHolder.this.setText(progress + "%");
                        else {
                            GameHolder.this.setText("暂停");
                        }
                        break;
                    case 2:
                        if (GameHolder.this.homeProgerssReference != null)
                            GameHolder.this.setText("暂停");
                        else {
                            GameHolder.this.setText(progress + "%");
                        }

                        break;
                    case 3:
                        GameHolder.this.setText("立即下载" + GameHolder.this.afterDownloadText);
                        break;
                    case 4:
                        GameHolder.this.setText("立即下载");
                        GameHolder.this.setProgressBar(-1.0F);
                        break;
                    case 5:
                        int state = msg.getData().getInt("state");

                        // A state of 5 cancels the task in the service before setText(int) turns
                        // the label back to the download text.
                        if (state == 5) {
                            AppDownloadService.getInstance().cancelDownload(download_link);
                        }

                        GameHolder.this.setText(state);
                        break;
                    case 6:
                        // Sent when the download service becomes invalid; the task for this link
                        // is cancelled and the views are left as they are.
                        AppDownloadService.getInstance().cancelDownload(download_link);
                        break;
                    default:
                }
            }
        };
    }

    // Holders built from JSON get the same handler as the default constructor.
    public GameHolder(JSONObject json) {
        // this() runs first, so a JSON holder has its handler before any field is read.
        this();
        listener = new GameHolderGetDownloadTaskStateListener(appid, download_link);
        // Stays true when "fullscreen" is missing or not a number; only a value of 1 keeps it
        // true, and any other number gives false.
        full_screen = true;
        try {
            if (json.getInt("fullscreen") == 1)
                full_screen = true;
            else
                full_screen = false;
        } catch (JSONException ex) {
        }

        // Each field gets a default first and is overwritten only if its key parses, so a missing
        // or mistyped key leaves the default and the fields that follow are still read.
        appid = Long.valueOf(0L);
        try {
            appid = Long.valueOf(json.getLong("id"));
        } catch (JSONException ex) {
        }

        app_callback = "";
        try {
            app_callback = json.getString("callback");
        } catch (JSONException ex) {
            // A missing "callback" leaves it empty; the fields below are still read.
            ex.printStackTrace();
        }

        // getInt's result is widened to the long field.
        app_display = 0L;
        try {
            app_display = json.getInt("display");
        } catch (JSONException ex) {
        }

        app_alias = null;
        try {
            app_alias = json.getString("name");
        } catch (JSONException ex) {
        }

        app_icon = null;
        try {
            // From here on the blocks catch any Exception rather than only JSONException.
            app_icon = json.getString("icon");
        } catch (Exception ex) {
        }

        has_install = false;
        try {
            // Only a value of 1 means installed; 0 or 2 give false.
            has_install = json.getInt("has_install") == 1;
        } catch (Exception ex) {
        }

        app_intro = "";
        try {
            app_intro = json.getString("gameIntroduce");
        } catch (Exception ex) {
        }

        run_type = 0;
        try {
            run_type = json.getInt("run_type");
        } catch (Exception ex) {
        }

        ext_info = null;
        try {
            ext_info = json.getString("ext_info");
        } catch (Exception ex) {
        }
    }

    /**
     * Suffix appended to "立即下载" wherever the download label is shown; empty by default.
     */
    private String afterDownloadText = "";

    /**
     * Receives the one-shot answer to getDownloadTaskState from fixView and paints the views for
     * that state.
     */
    private class GameHolderGetDownloadTaskStateListener implements GetDownloadTaskStateListener {

        private Long appid;
        private String download_link;

        public GameHolderGetDownloadTaskStateListener(Long appid, String download_link) {
            this.appid = appid;
            this.download_link = download_link;
        }

        public IBinder asBinder() {
            return null;
        }

        /**
         * A null taskInfo means there is no task, and initState shows the plain download button.
         */
        public void onGotDownloadTaskState(QzoneTMAssistantDownloadTaskInfo taskInfo) throws RemoteException {
            if (taskInfo != null) {
                // Drops answers whose URL no longer matches the label's tag, for example after a
                // recycled view is bound to another game.
                if (!callbackCheck(taskInfo.getUrl())) {
                    return;
                }

                // Progress 102 makes a GameButton switch to install mode and label "安装"; on a
                // plain ProgressBar the bar is shown with 102.
                if (taskInfo.getState() == 4) {
                    GameHolder.this.setProgressBar(102.0F);
                    GameHolder.this.setText(taskInfo.getState());
                } else if ((taskInfo.getState() == 3) && (taskInfo.getTotalDataLen() > 0L)) {
                    long epos = taskInfo.getReceiveDataLen();
                    long spos = taskInfo.getTotalDataLen();
                    // Integer percent, truncated: 30 MB received of 120 MB gives 3000/120 = 25.
                    int value = (int) (epos * 100L / spos);
                    GameHolder.this.setProgressBar(value);
                    GameHolder.this.setText(taskInfo.getState());
                } else if (taskInfo.getState() == 2) {
                    // The percent stays 0 when the total length is unknown, which also avoids
                    // dividing by zero.
                    int value = 0;
                    if (taskInfo.getTotalDataLen() != 0L) {
                        long epos = taskInfo.getReceiveDataLen();
                        long spos = taskInfo.getTotalDataLen();
                        value = (int) (epos * 100L / spos);
                    }
                    GameHolder.this.setProgressBar(value);
                    // setText(int) is skipped for this state: with a GameButton the label is left
                    // unchanged, and without one it shows the percent.
                    if (GameHolder.this.homeProgerssReference == null) {
                        GameHolder.this.setText(value + "%");
                    }

                    QZLog.i("GameHolder", "onGotDownloadTaskState to regitster listener");

                    // Only this branch registers the holder for live progress and state callbacks;
                    // release undoes it.
                    AppDownloadService.getInstance().registerListener(GameHolder.this, GameHolder.this.download_link);
                } else if (taskInfo.getState() == 5) {
                    int value = 0;
                    if (taskInfo.getTotalDataLen() != 0L) {
                        long epos = taskInfo.getReceiveDataLen();
                        long spos = taskInfo.getTotalDataLen();
                        value = (int) (epos * 100L / spos);
                    }

                    // A failed task with 0 percent hides the bar rather than showing an empty one.
                    if (value == 0) {
                        GameHolder.this.setProgressBar(-1.0F);
                    } else {
                        GameHolder.this.setProgressBar(value);
                    }
                    GameHolder.this.setText(taskInfo.getState());
                } else {
                    // Any other state resets the bar to hidden, and setText(int) either picks a
                    // label or, for unknown codes, leaves it unchanged.
                    GameHolder.this.setProgressBar(-1.0F);
                    GameHolder.this.setText(taskInfo.getState());
                }
            } else {
                GameHolder.this.initState();
            }
        }
    }

    private GameHolderGetDownloadTaskStateListener listener = null;

    protected WeakReference<ProgressBar> progressBarReference;
    protected WeakReference<GameButton> homeProgerssReference;
    /**
     * Last value passed to setProgressBar, read later by mSetProgressBarRunnable; -1 resets the
     * view, 101 marks the game as openable and 102 marks it as ready to install.
     */
    protected float mCurrentProgress = 0.0f;

    /**
     * Reads mCurrentProgress when it runs, not when it is posted, so several quick posts all show
     * the newest value.
     */
    private Runnable mSetProgressBarRunnable = new Runnable() {
        public void run() {
            if (homeProgerssReference != null) {
                GameButton ho = homeProgerssReference.get();
                float progerss = mCurrentProgress;
                if (ho != null) {
                    // Any value above 100 other than 102, including the 101 that fixView sends,
                    // counts as complete.
                    if (progerss == -1) {
                        ho.reset();
                    } else if (progerss == 102) {
                        ho.setInstall();
                        // setText(4) gives "安装".
                        GameHolder.this.setText(4);
                    } else if (progerss > 100) {
                        ho.setAllComplete();
                    } else {
                        ho.setProgress((int) progerss);
                    }
                }
            }
        }
    };

    protected WeakReference<TextView> textViewReference;
    /**
     * Latest label text, read by mSetTextRunnable when it runs.
     */
    private String mButtonText = "";
    private Runnable mSetTextRunnable = new Runnable() {
        public void run() {
            if (textViewReference != null) {
                TextView tv = textViewReference.get();
                if (tv != null) {
                    tv.setText(mButtonText);
                    // Each text update also makes the label visible, even if it was hidden before.
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    protected Handler handler;

    /**
     * Returns the views to the idle state: the bar is hidden and the label reads "立即下载" plus the
     * suffix.
     */
    public void initState() {
        setProgressBar(-1.0F);
        setText("立即下载" + afterDownloadText);
    }

    public void setFromSource(String from) {
        from_source = from;
    }

    public void setAfterDownloadText(String after) {
        // An empty or null value is ignored, so the earlier suffix stays.
        if (!TextUtils.isEmpty(after))
            afterDownloadText = after;
    }

    /**
     * Maps a download state code to a label. State 2 sets "暂停" only when a GameButton is attached
     * and otherwise leaves the label alone; unknown codes do nothing.
     */
    public void setText(int state) {
        switch (state) {
            case 1:
                setText("暂停");
                break;
            case 2:
                if (homeProgerssReference != null)
                    setText("暂停");
                else
                    return;
                break;
            case 3:
                setText("继续");
                break;
            case 4:
                setText("安装");
                break;
            case 5:
                setText("立即下载" + afterDownloadText);
                break;
            default:
        }
    }

    /**
     * Entry point for message codes 2 to 4, which nothing inside the holder sends.
     */
    public void sendMsg(Message msg) {
        this.handler.sendMessage(msg);
    }

    /**
     * Uses the plain ProgressBar when one is attached, and the GameButton only when no ProgressBar
     * is live; if both are set, the button is not updated.
     */
    public void setProgressBar(final float progress) {
        this.mCurrentProgress = progress;
        // instanceof is false when the reference was never set, has been cleared or the bar has
        // been collected.
        if ((this.progressBarReference != null) && ((this.progressBarReference.get() instanceof ProgressBar))) {
            final ProgressBar progressBar = this.progressBarReference.get();
            // Runs on the bar's UI thread, and the label is looked up at that point, not now.
            progressBar.post(new Runnable() {
                public void run() {
                    TextView tv = null;

                    if (GameHolder.this.textViewReference != null) {
                        tv = GameHolder.this.textViewReference.get();
                    }
                    // -1 zeroes and hides the bar and gives the label the secondary text color.
                    if (progress == -1.0F) {
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.GONE);

                        if (tv != null)
                            tv.setTextColor(tv.getResources().getColor(R.color.skin_text_t3_t5));
                    } else if ((homeProgerssReference == null) && (progress == 101.0F)) {
                        progressBar.setVisibility(View.GONE);

                        if (tv != null)
                            tv.setTextColor(tv.getResources().getColor(R.color.skin_text_t3_t5));
                    } else {
                        progressBar.setProgress((int) progress);
                        progressBar.setVisibility(View.VISIBLE);

                        if (tv != null)
                            tv.setTextColor(tv.getResources().getColor(R.color.skin_text_t5));
                    }
                }
            });
        } else if ((this.homeProgerssReference != null) && ((this.homeProgerssReference.get() instanceof GameButton))) {
            // Needs the handler; the GameButton runnable reads mCurrentProgress when it runs.
            this.handler.post(this.mSetProgressBarRunnable);
        }
    }

    /**
     * Only the latest text is shown, because mButtonText is overwritten before the single shared
     * runnable runs. This needs a handler.
     */
    public void setText(String text) {
        this.mButtonText = text;
        this.handler.post(this.mSetTextRunnable);
    }

    /**
     * Resuming an activity re-reads the download state into the attached views.
     */
    public void onActivityResume() {
        fixView();
    }

    public void onActivityPause() {
    }

    /**
     * Removes pending view updates so that nothing is drawn after release; the view references
     * stay until reset is called.
     */
    public void release() {
        AppDownloadService.getInstance().unregisterListener(this, download_link);
        handler.removeCallbacks(mSetProgressBarRunnable);
        handler.removeCallbacks(mSetTextRunnable);
    }

    /**
     * Requires the label and at least one progress view. An installed native game, or any game
     * that is not native, gets progress 101 and "打开"; a native game that is not installed gets an
     * asynchronous state query.
     */
    public void fixView() {
        if (!callbackCheck(download_link))
            return;
        if (((this.progressBarReference == null) && (this.homeProgerssReference == null)) || (this.textViewReference == null)) {
            return;
        }
        // GameUtil.isNativeGame can also write package_name for one appid, before the install
        // check reads it.
        if (GameUtil.isNativeGame(this)) {
            if (GameCenterUtil.isPackageInstalled(this.package_name)) {
                setProgressBar(101.0F);
                setText("打开");
            } else {
                TextView waybtn = this.textViewReference.get();
                AppDownloadService.getInstance().getDownloadTaskState(this.download_link, this.listener);
            }
        } else {
            setProgressBar(101.0F);
            setText("打开");
        }
    }

    public void setDownloadUrl(String url) {
        this.download_link = url;
    }

    /**
     * Valid only after setProgressBarReference has been called; returns null once the bar has been
     * collected.
     */
    public ProgressBar getProgressBar() {
        return this.progressBarReference.get();
    }

    public void setProgressBarReference(ProgressBar progressBar) {
        this.progressBarReference = new WeakReference<>(progressBar);
    }

    public void setHomeProgerssReference(GameButton progressBar) {
        this.homeProgerssReference = new WeakReference<>(progressBar);
    }

    public GameButton getHomeProgerssReference() {
        return this.homeProgerssReference.get();
    }

    public TextView getTextViewReference() {
        return this.textViewReference.get();
    }

    public void setTextViewReference(TextView wv) {
        this.textViewReference = new WeakReference<>(wv);
    }

    /**
     * Reads must match writeToParcel's order and types field for field. View references and
     * afterDownloadText are not carried over, so the new holder has fresh views, a fresh handler
     * and an empty suffix.
     */
    public static final Parcelable.Creator<GameHolder> CREATOR = new Parcelable.Creator<GameHolder>() {
        public GameHolder[] newArray(int size) {
            return new GameHolder[size];
        }

        public GameHolder createFromParcel(Parcel source) {
            GameHolder gameHolder = new GameHolder();
            gameHolder.appid = Long.valueOf(source.readLong());
            gameHolder.app_alias = source.readString();
            gameHolder.app_callback = source.readString();
            gameHolder.app_intro = source.readString();
            gameHolder.app_icon = source.readString();
            // Booleans travel as one byte, and only 1 reads back as true.
            gameHolder.has_install = (source.readByte() == 1);
            gameHolder.app_display = source.readLong();
            gameHolder.full_screen = (source.readByte() == 1);
            gameHolder.pack_size = source.readString();
            gameHolder.package_name = source.readString();
            gameHolder.start_activity = source.readString();
            gameHolder.download_link = source.readString();
            gameHolder.giftUrl = source.readString();
            gameHolder.from_source = source.readString();
            gameHolder.gift_page_text = source.readString();
            gameHolder.gift_link_text = source.readString();
            gameHolder.gift_page_link = source.readString();
            gameHolder.run_type = source.readInt();
            gameHolder.ext_info = source.readString();
            return gameHolder;
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * All 19 public fields are written, and CREATOR reads them back in the same order.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.appid.longValue());
        parcel.writeString(this.app_alias);
        parcel.writeString(this.app_callback);
        parcel.writeString(this.app_intro);
        parcel.writeString(this.app_icon);
        parcel.writeByte((byte) (this.has_install ? 1 : 0));
        parcel.writeLong(this.app_display);
        parcel.writeByte((byte) (this.full_screen ? 1 : 0));
        parcel.writeString(this.pack_size);
        parcel.writeString(this.package_name);
        parcel.writeString(this.start_activity);
        parcel.writeString(this.download_link);
        parcel.writeString(this.giftUrl);
        parcel.writeString(this.from_source);
        parcel.writeString(this.gift_page_text);
        parcel.writeString(this.gift_link_text);
        parcel.writeString(this.gift_page_link);
        parcel.writeInt(this.run_type);
        parcel.writeString(this.ext_info);
    }

    public IBinder asBinder() {
        return null;
    }

    /**
     * Returns true when there is no ProgressBar reference or no live label, so a holder that has
     * only a GameButton accepts any URL. Otherwise a null URL passes, and any other URL must equal
     * the label's tag, which must be a String; tag "a" with URL "b" gives false.
     */
    private boolean callbackCheck(String url) {
        if ((this.progressBarReference == null) || (this.textViewReference == null) || (this.textViewReference.get() == null)) {
            return true;
        }
        String viewUrl = (String) this.textViewReference.get().getTag();
        return (url == null) || ((url != null) && (url.equals(viewUrl)));
    }

    /**
     * Unlike the state callback, a null URL is dropped here before callbackCheck.
     */
    public void onDownloadSDKTaskProgressChanged(String url, long receivedLen, long totalLen) throws RemoteException {
        if (url == null)
            return;
        if (!callbackCheck(url))
            return;
        if (this.handler == null)
            return;
        // Message.obtain(handler) sets the target, which sendToTarget needs.
        Message msg = Message.obtain(this.handler);

        Bundle bundle = new Bundle();
        // A total of 0 reports 0 percent.
        bundle.putInt("progress", totalLen != 0L ? (int) (100L * receivedLen / totalLen) : 0);
        msg.setData(bundle);
        msg.what = 1;
        // Any failure while sending is ignored, so one progress update may be lost.
        try {
            msg.sendToTarget();
        } catch (Exception ex) {
        }
    }

    public void onDownloadSDKTaskStateChanged(String url, int state, int errorCode, String errorMsg) throws RemoteException {
        // A null URL passes callbackCheck, so state changes without a URL still reach the views.
        if (!callbackCheck(url))
            return;
        QZLog.i("GameHolder", "onDownloadSDKTaskStateChanged state=" + state);
        if (this.handler == null)
            return;
        Message msg = Message.obtain(this.handler);

        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        msg.setData(bundle);
        msg.what = 5;
        msg.sendToTarget();

        // State 5 is a failed download: show a message for its error code.
        if (state == 5) {
            String errorText;
            // Some codes share a message (601 and 602, 710 and 730); any code not listed gets a
            // generic message and is logged with the SDK's errorMsg.
            if (errorCode == 1) {
                errorText = "您当前尚未连接网络";
            } else if (errorCode == 2) {
                errorText = "请在wiff环境下启动下载";
            } else if ((errorCode == 601) || (errorCode == 602)) {
                errorText = "连接超时，请检查您的网络或稍后再试";
            } else if (errorCode == 708) {
                errorText = "您的网络目前出现异常，请检查您的网络情况";
            } else if ((errorCode == 730) || (errorCode == 710)) {
                errorText = "您的存储空间不足，请为当前下载任务预留足够空间";
            } else if (errorCode == 3) {
                errorText = "参数错误";
            } else if (errorCode == 4) {
                errorText = "文件已存在";
            } else if (errorCode == 5) {
                errorText = "上一个操作尚未完成，请稍候";
            } else if (errorCode == 600) {
                errorText = "操作已被中断";
            } else if (errorCode == 605) {
                errorText = "您的网络出现异常";
            } else if (errorCode == 606) {
                errorText = "读写文件失败";
            } else if (errorCode == 700) {
                errorText = "下载地址不合法";
            } else if (errorCode == 701) {
                errorText = "服务器返回数据异常";
            } else if (errorCode == 704) {
                errorText = "下载文件失败";
            } else if (errorCode == 705) {
                errorText = "下载文件大小不一致";
            } else if (errorCode == 706) {
                errorText = "服务器返回数据位置与请求数据位置不一致";
            } else if (errorCode == 707) {
                errorText = "设置数据位置失败";
            } else if (errorCode == 709) {
                errorText = "下载资源跳转次数过多";
            } else if (errorCode == 711) {
                errorText = "sd卡异常，请检查您的手机";
            } else if (errorCode == 731) {
                errorText = "下载地址为空";
            } else if (errorCode == 732) {
                errorText = "协议定义出错";
            } else if (errorCode == 703) {
                errorText = "写文件失败，请检查您的剩余的存储空间是否足够并确保QQ空间有写入文件的权限";
            } else {
                errorText = "发生未知异常，请稍后重试，若问题无法解决，请联系QQ空间客服";
                QZLog.e("GameHolder", "TMAssistantDownloadSDK ERROR errorCode=" + errorCode + ";errorMsg=" + errorMsg);
            }

            // The toast is shown on whatever activity the activity manager reports as current.
            ToastUtils.show(QZoneActivityManager.getInstance().getCurrentActivity(), errorText);
        }
    }

    /**
     * Message code 6 makes the handler cancel the task for this link.
     */
    public void onDownloadSDKServiceInvalid() throws RemoteException {
        if (this.handler == null)
            return;
        Message msg = Message.obtain(this.handler);
        msg.what = 6;
        msg.sendToTarget();
    }

    /**
     * Wraps this holder as an SDK listener for its download_link, so the holder must be given its
     * link before this is called.
     */
    public ITMAssistantDownloadSDKClientListener transform() {
        return AppDownloadService.TMADownloadSDKListenerManager.obtain(this, this.download_link, null, null, null);
    }

    /**
     * Detaches every view. After this, setProgressBar does nothing and the text runnable finds no
     * label, while the registration with the service stays until release.
     */
    public void reset() {
        this.progressBarReference = null;
        this.homeProgerssReference = null;
        this.textViewReference = null;
    }
}
