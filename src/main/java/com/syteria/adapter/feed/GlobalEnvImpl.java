/*
 * Implements FeedGlobalEnv for feed code. Screen metrics and sp conversion forward to ViewUtils,
 * and the dark-mode answer comes from a static flag. Work is sent to the main thread or to a
 * priority thread pool. Small integer codes are mapped to color and drawable resource ids before
 * those resources are loaded. The main-thread Handler is built once in the constructor and reused
 * by runOnUiThread.
 */
package com.syteria.adapter.feed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.syteria.R;
import com.syteria.proxy.feedcomponent.FeedGlobalEnv;
import com.jalnovik.app.RuntimeStatus;
import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;
import com.tencent.component.utils.ViewUtils;

import dalvik.system.Zygote;

public class GlobalEnvImpl extends FeedGlobalEnv {

    /**
     * Static and public, so every instance shares one value and any code may set it;
     * isDarkModeEnabled only reads it.
     */
    public static boolean darkModeEnabled = false;

    /**
     * Bound to the main looper, so posted actions run on the UI thread whatever thread created
     * this object.
     */
    private Handler mainHandler;

    public GlobalEnvImpl() {
        Zygote.class.getName();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public float getDensity() {
        return ViewUtils.getDensity();
    }

    @Override
    public float getScaledDensity() {
        return ViewUtils.getScaledDensity();
    }

    @Override
    public int getScreenWidth() {
        return ViewUtils.getScreenWidth();
    }

    @Override
    public float getSpValue(float font) {
        return ViewUtils.getSpValue(font);
    }

    @Override
    public boolean isDarkModeEnabled() {
        return darkModeEnabled;
    }

    @Override
    public void debugLog(String msg) {

    }

    /**
     * On the main thread the action finishes before this method returns; from any other thread it
     * is queued and runs later, after messages already in the main queue.
     */
    @Override
    public void runOnUiThread(Runnable action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }


    /**
     * The Runnable is wrapped in a Job whose result is always null and submitted with HIGH
     * priority; the call returns without waiting for the task.
     */
    @Override
    public void runOnBackgroundThread(final Runnable task) {
        PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Object>() {
            {
                Zygote.class.getName();
            }

            @Override
            public Object run(ThreadPool.JobContext context) {
                task.run();
                return null;
            }
        }, PriorityThreadPool.Priority.HIGH);
    }

    @Override
    public int getDisplayMode(){
        return RuntimeStatus.getDisplayMode();
    }

    /**
     * Resolves the code through getColorResId and reads that color from the context's resources;
     * codes outside 1 to 20 resolve to 0 first.
     */
    @Override
    public int getColor(int i) {
        int colorRes = getColorResId(i);

        return getContext().getResources().getColor(colorRes);
    }

    /**
     * Each code from 1 to 20 maps to one color resource, and some codes share a resource: 1 and 14
     * both give t1, and 11 and 17 both give b2. Any other code returns 0.
     */
    public int getColorResId(final int i) {
        switch (i) {
            case 1:
                return R.color.t1;
            case 2:
                return R.color.skin_color_content_second;
            case 3:
                return R.color.skin_color_link;
            case 4:
                return R.color.skin_color_hint;
            case 5:
                return R.color.skin_color_nickname_vip;
            case 6:
                return R.color.skin_text_t7;
            case 7:
                return R.color.b4;
            case 8:
                return R.color.l3;
            case 9:
                return R.color.t2;
            case 10:
                return R.color.qzone_outline_color;
            case 11:
                return R.color.b2;
            case 12:
                return R.color.b3;
            case 13:
                return R.color.l1;
            case 14:
                return R.color.t1;
            case 15:
                return R.color.t3;
            case 16:
                return R.color.b1;
            case 17:
                return R.color.b2;
            case 18:
                return R.color.black;
            case 19:
                return R.color.t5;
            case 20:
                return R.color.skin_color_content;
        }

        return 0;

    }

    /**
     * Any Throwable from the lookup is swallowed, so a failed lookup returns null instead of
     * throwing.
     */
    @Override
    public Drawable getDrawable(int i) {
        int drawableRes = getDrawableResId(i);
        Drawable d = null;
        try {
            d = getContext().getResources().getDrawable(drawableRes);
        } catch (Throwable e) {

        }
        return d;
    }

    /**
     * Only codes 547 to 554 are mapped: 548 through 552 and 554 share one drawable, 547 and 553
     * each have their own, and any other code returns 0.
     */
    @Override
    public int getDrawableResId(int i) {
        switch (i) {
            case 547:
                return R.drawable.qz_gray;
            case 548:
                return R.drawable.qz_null_for_game_saxon;
            case 549:
                return R.drawable.qz_null_for_game_saxon;
            case 550:
                return R.drawable.qz_null_for_game_saxon;
            case 551:
                return R.drawable.qz_null_for_game_saxon;
            case 552:
                return R.drawable.qz_null_for_game_saxon;
            case 553:
                return R.drawable.qzone_icon_image_tag_spark_star;
            case 554:
                return R.drawable.qz_null_for_game_saxon;
        }

        return 0;

    }
}
