/*
 * Builds the header shown above pull-to-refresh content. After inflation it finds its progress
 * bar, arrow, message and time views and resets to the idle pull prompt. Two arrow rotations are
 * prepared, and success and failure texts are stored through setters.
 */
package com.jalnovik.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.module.browser.ui.pulltorefresh.utils.TimeFormatterUtils;

import dalvik.system.Zygote;

public class PullRefreshHeader extends RelativeLayout {
    private ProgressBar progressBar;
    private ImageView arrowImage;
    private TextView msgText;
    private TextView timeText;
    private RotateAnimation pullDownAnimation;
    private RotateAnimation releaseAnimation;
    private Context context;
    private String successText;
    private String failedText;


    public PullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        Zygote.class.getName();
        this.context = context;
        // Pivot type 1 is RELATIVE_TO_SELF, so 0.5, 0.5 turns the view about its own center.
        // setFillAfter keeps the final angle once the 100 ms run ends.
        this.pullDownAnimation = new RotateAnimation(0.0f, 180.0f, 1, 0.5f, 1, 0.5f);
        this.pullDownAnimation.setDuration(100);
        this.pullDownAnimation.setFillAfter(true);
        this.releaseAnimation = new RotateAnimation(-180.0f, 0.0f, 1, 0.5f, 1, 0.5f);
        this.releaseAnimation.setDuration(100);
        this.releaseAnimation.setFillAfter(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.progressBar = (ProgressBar) findViewById(R.id.refresh_progress);
        this.arrowImage = (ImageView) findViewById(R.id.refresh_image);
        this.msgText = (TextView) findViewById(R.id.refresh_msg_text);
        this.timeText = (TextView) findViewById(R.id.refresh_time_text);
        // Must follow the view lookups because resetHeader uses them. 0 means there is no last
        // refresh time, so the time line is hidden.
        resetHeader(0);
    }

    private void updateLastTime(long last) {
        // Any nonzero time shows the label followed by the time from TimeFormatterUtils, with
        // yyyy-MM-dd passed as the date pattern.
        if (last != 0) {
            this.timeText.setVisibility(View.VISIBLE);
            this.timeText.setText(String.format("%s%s", this.context.getString(R.string.str_refresh_lasttime), TimeFormatterUtils.getRecentMessageDateTime(last, true, "yyyy-MM-dd")));
            return;
        }
        this.timeText.setVisibility(View.GONE);
    }

    /**
     * The progress bar becomes INVISIBLE, so it keeps its layout space. Any running arrow
     * animation is cleared before the image is reset. The views are null until onFinishInflate has
     * run.
     */
    public void resetHeader(long lastTime) {
        this.progressBar.setVisibility(View.INVISIBLE);
        this.arrowImage.setVisibility(View.VISIBLE);
        this.arrowImage.clearAnimation();
        this.arrowImage.setImageResource(R.drawable.qz_browser_refresh_arrow_2);
        this.msgText.setText(R.string.str_refresh_pull);
        updateLastTime(lastTime);
    }

    public void setSuccessText(String text) {
        this.successText = text;
    }

    public void setFailedText(String text) {
        this.failedText = text;
    }
}
