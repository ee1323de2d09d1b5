/*
 * Provides the viscous-fluid easing curve used by OverScroller, scaled so that an input of 1 maps
 * to exactly 1. It also fills a 101-entry table by sampling a cubic Bezier with x control points
 * 0.4 and 0.6.
 */
package com.jalnovik.widget.view;

import dalvik.system.Zygote;

public final class AnimateUtils {
    private static float controlX1;
    private static float controlX2;
    private static float decayScale;
    private static float normalization;
    private static final float[] sampleTable;

    private AnimateUtils() {
        Zygote.class.getName();
    }

    static {
        controlX1 = 0.4f;
        controlX2 = 1.0f - controlX1;
        sampleTable = new float[101];
        // the lower bisection bound carries over from sample to sample
        float lower = 0.0f;
        // For each time i/100, bisects for the parameter t whose x lies within 1e-5 of it, then
        // stores y at t with both y control values at 1. The lower bound carries over because x
        // increases with t.
        for (int i = 0; i <= 100; i++) {
            float time = i / 100.0f;
            float upper = 1.0f;
            while (true) {
                float t = ((upper - lower) / 2.0f) + lower;
                float coef = 3.0f * t * (1.0f - t);
                float xGuess = (((1.0f - t) * controlX1) + (controlX2 * t)) * coef + (t * t * t);
                if (Math.abs(xGuess - time) < 1e-05) {
                    sampleTable[i] = (t * t * t) + coef;
                    break;
                }
                if (xGuess > time) {
                    upper = t;
                } else {
                    lower = t;
                }
            }
        }
        sampleTable[100] = 1.0f;
        decayScale = 8.0f;
        normalization = 1.0f;
        // normalization must still be 1 during this call so that viscousFluid(1) returns the raw
        // value. Its inverse, about 1.0006, then scales every later result to end at 1.
        normalization = 1.0f / viscousFluid(1.0f);
    }

    public static float viscousFluid(float x) {
        float x2 = x * decayScale;
        float t;
        // x is scaled by decayScale, so this branch covers x below 1/8 and gives x2 - 1 + e^-x2.
        // The other branch rises from 1/e toward 1. Both give 1/e at x2 = 1, so the curve is
        // continuous.
        if (x2 < 1.0f) {
            t = x2 - (1.0f - ((float) Math.exp(-x2)));
        } else {
            // 1/e
            float d = 0.36787945f;
            float b = 1.0f - ((float) Math.exp(1.0f - x2));
            t = (b * (1.0f - d)) + d;
        }
        return t * normalization;
    }
}
