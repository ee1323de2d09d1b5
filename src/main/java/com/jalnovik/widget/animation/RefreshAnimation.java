package com.jalnovik.widget.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The spinning refresh icon of title bars.
 */
public class RefreshAnimation {

    public static class TitleBar {

        public static void start(View view) {
            if (view == null) {
                return;
            }
            RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000L);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            view.setVisibility(View.VISIBLE);
            view.startAnimation(rotate);
        }

        public static void stop(View view) {
            if (view != null) {
                view.clearAnimation();
            }
        }

        public static void startAnimation(View view) {
            start(view);
        }

        public static void stopAnimation(View view) {
            stop(view);
        }
    }
}
