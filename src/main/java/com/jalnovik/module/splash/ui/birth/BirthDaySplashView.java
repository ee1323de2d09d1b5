/*
 * Builds the birthday splash screen: blowing into the microphone puts out an animated candle, and
 * the screen then hands control back through a click listener. The constructor creates a
 * main-thread handler that uses this view as its callback. It also creates a BirthdayRecordHandler
 * on a background looper, which reports a detected blow to that handler as message 1. Message 1
 * runs blowOutCandle, which schedules message 2 five seconds later; message 2, the skip label and
 * the enter button all end in notifyClickListener. getUIView must run first, because it fills the
 * view fields that every other method touches.
 */
package com.jalnovik.module.splash.ui.birth;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteria.R;
import com.syteria.proxy.vipcomponent.VipComponentProxy;
import com.jalnovik.component.wns.login.LoginManager;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;

import dalvik.system.Zygote;

public class BirthDaySplashView extends FrameLayout implements Handler.Callback {
    Context context;
    private ImageView candleView;
    /**
     * Non-null only between getUIView and release; blowOutCandle treats null as nothing to do.
     */
    private AnimationDrawable candleAnimation;
    private BirthdayRecordHandler recordHandler;
    private Button enterButton;
    private TextView skipView;
    private View blowTipView;
    private View backgroundView;
    private View diamondView;
    private TextView nicknameView;
    private TextView namePrefixView;
    /**
     * Set by setUIOnClickListener and always invoked with a null View, so a listener must not use
     * its argument.
     */
    private View.OnClickListener clickListener;
    protected BaseHandler uiHandler;
    private View.OnClickListener jumpClickListener;

    public View getUIView() {
        // The layout is inflated with a null parent, so it is not attached to this FrameLayout;
        // the caller has to add the returned view itself.
        View ret = LayoutInflater.from(this.context).inflate(R.layout.qz_birthday_splash_main, null);
        this.candleView = ((ImageView) ret.findViewById(R.id.birthday_candle));
        this.candleView.setBackgroundResource(R.drawable.candle_ligth_on_ani);
        // The AnimationDrawable is taken from the background just set; it is not started here.
        this.candleAnimation = ((AnimationDrawable) this.candleView.getBackground());
        this.skipView = ((TextView) ret.findViewById(R.id.tv_skip));
        this.skipView.setOnClickListener(this.jumpClickListener);
        this.enterButton = ((Button) ret.findViewById(R.id.btn_enter_qzone));
        this.enterButton.setOnClickListener(this.jumpClickListener);
        // The enter button stays hidden until the candle is blown out.
        this.enterButton.setVisibility(View.GONE);
        this.backgroundView = ret.findViewById(R.id.rl_birthday_bg);
        this.blowTipView = ret.findViewById(R.id.iv_birthday_try_to_blow);
        this.diamondView = ret.findViewById(R.id.iv_birthday_diamond);
        this.nicknameView = ((TextView) ret.findViewById(R.id.tv_nickname));
        this.namePrefixView = ((TextView) ret.findViewById(R.id.tv_name_prefix));
        return ret;
    }

    private void notifyClickListener() {
        if (this.clickListener != null) this.clickListener.onClick(null);
    }

    public void blowOutCandle() {
        // Returns early before getUIView has run or after release, when candleAnimation is null.
        if ((this.recordHandler == null) || (this.candleAnimation == null)) return;
        // The stop is only queued and runs later on the recorder's own thread.
        this.recordHandler.stopRecord();
        this.candleAnimation.stop();
        this.candleView.setBackgroundResource(R.drawable.candle_ligth_off_ani);
        // Setting a new background replaces the drawable, so it must be fetched again before the
        // unlit animation can start.
        this.candleAnimation = ((AnimationDrawable) this.candleView.getBackground());
        this.candleAnimation.start();
        this.backgroundView.setBackgroundResource(R.drawable.qz_null_for_game_saxon);
        this.skipView.setVisibility(View.GONE);
        this.blowTipView.setVisibility(View.GONE);
        this.enterButton.setVisibility(View.VISIBLE);
        // After 5000 ms message 2 reaches handleMessage and calls the click listener, so the
        // splash leaves on its own if the enter button is not pressed.
        this.uiHandler.sendEmptyMessageDelayed(2, 5000L);
    }

    public void release() {
        if (this.candleAnimation != null) {
            this.candleAnimation.stop();
            this.candleAnimation = null;
        }
        // stopRecord only queues a stop, and the recorder ignores it when it is not recording.
        if (this.recordHandler != null) this.recordHandler.stopRecord();
    }

    public void updateNickName() {
        // The update is posted to the main-thread handler, so callers may be on any thread; the
        // null checks inside the runnable skip the update until getUIView has run.
        this.uiHandler.post(new Runnable() {
            {
                Zygote.class.getName();
            }

            @Override
            public void run() {
                if ((BirthDaySplashView.this.nicknameView != null) && (BirthDaySplashView.this.namePrefixView != null) && (BirthDaySplashView.this.diamondView != null)) {
                    String nickname = LoginManager.getInstance().getNickName();
                    // An empty nickname leaves the layout's default text in place.
                    if (!TextUtils.isEmpty(nickname)) BirthDaySplashView.this.nicknameView.setText(nickname);
                    // For VIP users the prefix text is replaced and the diamond icon is shown;
                    // other users keep the defaults.
                    if (VipComponentProxy.instance.getServiceInterface().isVip()) {
                        BirthDaySplashView.this.namePrefixView.setText("亲爱的黄钻贵族：");
                        BirthDaySplashView.this.diamondView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message 1 comes from the recorder when it detects a blow; message 2 is the delayed
        // auto-exit that blowOutCandle schedules.
        switch (message.what) {
            case 1:
                blowOutCandle();
                break;
            case 2:
                notifyClickListener();
        }

        // Returning false marks the message as not consumed, which under Handler's dispatch rules
        // lets the handler's own handleMessage run as well.
        return false;
    }

    public void setUIOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public BirthDaySplashView(Context context) {
        super(context);
        Zygote.class.getName();
        this.context = context;
        // Bound to the main looper so handleMessage, and with it every view change, runs on the UI
        // thread.
        this.uiHandler = new BaseHandler(Looper.getMainLooper(), this);
        // The recorder runs on a shared background thread and sends message 1 to uiHandler when it
        // hears a blow.
        this.recordHandler = new BirthdayRecordHandler(HandlerThreadFactory.getHandlerThread(HandlerThreadFactory.NormalThread).getLooper(), this.uiHandler, 1);
        this.jumpClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClickListener();
            }
        };
    }
}
