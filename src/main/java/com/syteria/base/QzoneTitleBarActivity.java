/*
 * Wraps each activity's content in a shared title-bar layout. setContentView inflates the base
 * layout, adds the caller's view below the title bar and installs that root as the real content.
 * It then binds the left button, the title text and the right button in that order. On API 19 and
 * above the title bar grows by the status bar height and pads its content down by the same amount.
 * The left button ends the activity through onBackClicked, which subclasses can override; the
 * network and observer hooks do nothing here.
 */
package com.syteria.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.app.activity.AsyncObserverActivity;
import com.tencent.component.network.common.NetworkState;
import com.tencent.component.widget.statusbar.StatusBarUtil;

import dalvik.system.Zygote;

public class QzoneTitleBarActivity extends AsyncObserverActivity implements NetworkState.NetworkStateListener {
    private LayoutInflater inflater;
    protected TextView leftButton;
    protected int leftButtonMode = 0;
    private int marginTop = 0;
    protected TextView rightButton;
    protected int rightButtonMode = -1;
    protected int rightTextMode = 0;
    protected ViewGroup rootView;
    protected int statusMode = 0;
    public TextView titleText;
    protected int titleTextMode = 0;
    protected View titleBar;
    protected int titleBarMode = 0;
    protected boolean titleBarEnabled = false;
    /**
     * Calls onBackClicked rather than finish, so a subclass override changes what the left button
     * does.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        {
            Zygote.class.getName();
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            QzoneTitleBarActivity.this.onBackClicked();
        }
    };

    public QzoneTitleBarActivity() {
        Zygote.class.getName();
    }

    @Override 
    protected void onCreateEx(Bundle bundle) {
        super.onCreateEx(bundle);
        this.inflater = LayoutInflater.from(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Uses the inflater set in onCreateEx without the null check that the View overload has,
        // so it must run after onCreateEx.
        setContentView(this.inflater.inflate(layoutResId, (ViewGroup) null));
    }

    @Override
    public void setContentView(View view) {
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(this);
        }
        this.rootView = (ViewGroup) this.inflater.inflate(R.layout.qzone_base_custom_titlebar_activity, (ViewGroup) null);
        this.titleBar = this.rootView.findViewById(R.id.base_titlebar_activity_title_bar);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // If the bar dimension resolves to 96 px and the status bar is 48 px, the bar becomes 144
        // px with 48 px of top padding, leaving 96 px of usable bar below the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            ViewGroup.LayoutParams titleBarParams = this.titleBar.getLayoutParams();
            titleBarParams.height = ((int) getResources().getDimension(R.dimen.title_bar_height)) + statusBarHeight;
            this.titleBar.setLayoutParams(titleBarParams);
            this.titleBar.setPadding(0, statusBarHeight, 0, 0);
            this.titleBar.setBackgroundResource(R.drawable.qz_null_for_game_saxon);
        }
        // marginTop is never changed in this class, so the content sits directly below the title
        // bar.
        layoutParams.topMargin = this.marginTop;
        layoutParams.addRule(RelativeLayout.BELOW, R.id.base_titlebar_activity_title_bar);
        this.rootView.addView(view, layoutParams);
        super.setContentView(this.rootView);
        // Runs only after the root is set as content, since the bind methods look up their views
        // in rootView.
        initTitleBar();
    }

    private void initTitleBar() {
        initLeftButton();
        initTitleView();
        initRightButton();
    }

    protected View initLeftButton() {
        // Unlike the title and the right button, this view is not cached: each call looks it up
        // again and sets its listener again.
        this.leftButton = (TextView) this.rootView.findViewById(R.id.ivTitleBtnLeft);
        this.leftButton.setOnClickListener(this.backClickListener);
        return this.leftButton;
    }

    protected boolean onBackClicked() {
        finish();
        return false;
    }

    protected View initTitleView() {
        if (this.titleText != null) {
            return this.titleText;
        }
        // A ViewStub can be inflated only once and is replaced in the hierarchy, so later calls
        // return the cached titleText instead of looking the stub up again.
        this.titleText = (TextView) ((ViewStub) this.rootView.findViewById(R.id.ivTitleName)).inflate();
        this.titleText.setFocusable(true);
        return this.titleText;
    }

    protected View initRightButton() {
        if (this.rightButton != null) {
            return this.rightButton;
        }
        this.rightButton = (TextView) this.rootView.findViewById(R.id.ivTitleBtnRightText);
        return this.rightButton;
    }

    @Override 
    public void onNetworkConnect(boolean connected) {
    }

    @Override 
    protected void initObservers() {
    }

    @Override 
    protected void releaseObservers() {
    }
}
