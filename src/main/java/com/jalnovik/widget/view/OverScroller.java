/*
 * Animates a two-axis scroll position that a view samples each frame. The caller starts motion
 * with startScroll, then calls computeScrollOffset and reads getCurrX and getCurrY until it
 * returns false. Each axis runs timed phases off the animation clock and rounds its offset to
 * whole pixels. The phases are a spline glide, a bounce back into bounds eased by
 * AnimateUtils.viscousFluid, and a fling that swells out and returns. The spline uses position and
 * velocity tables built once and shared by all axes.
 */
package com.jalnovik.widget.view;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import dalvik.system.Zygote;

public class OverScroller {
    private ScrollAxis horizontal;
    /**
     * When null, mode 0 eases with AnimateUtils.viscousFluid.
     */
    private Interpolator interpolator;
    /**
     * In mode 0 both axes move together on the horizontal axis's timing. In mode 1 each axis runs
     * its own phases. Only startScroll sets it, always to 1.
     */
    private int mode;
    private ScrollAxis vertical;

    /**
     * One axis's timeline. startValue, finalValue and current are pixel positions. startTime and
     * duration time the current phase. finished tells computeScrollOffset to skip the axis.
     */
    static class ScrollAxis {
        private static float deceleration;
        private static final float[] splinePositions;
        private static final float[] splineVelocities;
        private int startValue;
        private int current;
        private int finalValue;
        private int velocity;
        /**
         * Pixels per second: the table slope times splineDistance, divided by totalDuration in ms,
         * times 1000.
         */
        private float currentVelocity;
        private long startTime;
        private int duration;
        private int totalDuration;
        private int splineDistance;
        private boolean finished;
        private int distanceChange;
        // 0: spline, 1: bounce back into bounds, 3: fling
        private int state;
        /**
         * Fling strength factor, kept within ±10 by startFling.
         */
        private float overscrollVelocity;

        static {
            // Samples two Bezier curves at i/100 by bisection to within 1e-5. splinePositions
            // inverts the curve whose x control points are 0.175 and 0.35 and reads y with control
            // points 0.5 and 1, and splineVelocities swaps the roles. Lower bounds carry over
            // between samples because both x curves increase. Entry 100 of each table is set to
            // exactly 1.
            float timeLower = 0.0f;
            deceleration = (float) (Math.log(0.78) / Math.log(0.9));
            splinePositions = new float[101];
            splineVelocities = new float[101];
            float positionLower = 0.0f;
            for (int i = 0; i < 100; i++) {
                float alpha = i / 100.0f;
                float positionUpper = 1.0f;
                while (true) {
                    float x = (positionUpper - positionLower) / 2.0f + positionLower;
                    float coef = 3.0f * x * (1.0f - x);
                    float tx = ((1.0f - x) * 0.175f + 0.35000002f * x) * coef + x * x * x;
                    if (Math.abs(tx - alpha) < 1e-05) {
                        splinePositions[i] = x * (x * x) + coef * ((1.0f - x) * 0.5f + x);
                        break;
                    }
                    if (tx > alpha) {
                        positionUpper = x;
                    } else {
                        positionLower = x;
                    }
                }
                float timeUpper = 1.0f;
                while (true) {
                    float y = (timeUpper - timeLower) / 2.0f + timeLower;
                    float coef = 3.0f * y * (1.0f - y);
                    float dy = ((1.0f - y) * 0.5f + y) * coef + y * y * y;
                    if (Math.abs(dy - alpha) < 1e-05) {
                        splineVelocities[i] = y * (y * y) + ((1.0f - y) * 0.175f + 0.35000002f * y) * coef;
                        break;
                    }
                    if (dy > alpha) {
                        timeUpper = y;
                    } else {
                        timeLower = y;
                    }
                }
            }
            splineVelocities[100] = 1.0f;
            splinePositions[100] = 1.0f;
        }

        void updatePosition(float at) {
            // Linear step toward finalValue. For example, start 0, final -120 and at 0.5 give -60.
            this.current = this.startValue + Math.round((this.finalValue - this.startValue) * at);
        }

        void finish() {
            this.current = this.finalValue;
            this.finished = true;
        }

        /**
         * Leaves the axis finished and still at start. Only a start outside [lowerBound,
         * upperBound] begins a bounce to the crossed bound, and only then is true returned. For
         * example, start -300 with bounds -120..0 bounces to -120.
         */
        boolean startWithBounds(int start, int lowerBound, int upperBound) {
            boolean isMoving = true;
            this.finished = true;
            this.finalValue = start;
            this.startValue = start;
            boolean isAtLowerBound = start < lowerBound;
            boolean isAtUpperBound = start > upperBound;
            this.velocity = 0;
            this.startTime = AnimationUtils.currentAnimationTimeMillis();
            this.duration = 0;
            if (isAtLowerBound) {
                startBounce(start, lowerBound, 0);
            } else if (isAtUpperBound) {
                startBounce(start, upperBound, 0);
            }
            if (this.finished) {
                isMoving = false;
            }
            return isMoving;
        }

        /**
         * Does not reset startTime, so it relies on startWithBounds having set it just before.
         */
        private void startBounce(int start, int end, int initialVelocity) {
            this.finished = false;
            this.state = 1;
            this.startValue = start;
            this.finalValue = end;
            this.distanceChange = end - start;
            this.duration = 400;
        }

        void startFling(int start, int distance, int initialVelocity, int flingDuration) {
            // threshold is the velocity that maps to the full factor of 10. Smaller magnitudes
            // scale linearly, and larger ones cap at ±10 with the velocity's sign. For example,
            // distance 100 over 400 ms gives a threshold of about 2401.5, so velocity 1200 gives a
            // factor of about 5.0.
            float threshold = 0.09606f * distance / (1.0000001e-05f * flingDuration);
            float cappedFactor = initialVelocity > 0 ? 10.0f : -10.0f;
            float factor = Math.abs(initialVelocity) < threshold ? initialVelocity * 10.0f / threshold : cappedFactor;
            this.startValue = start;
            // finalValue equals start because the fling offset returns to zero at its end.
            this.finalValue = start;
            this.velocity = initialVelocity;
            this.distanceChange = distance;
            this.startTime = AnimationUtils.currentAnimationTimeMillis();
            this.duration = flingDuration;
            this.overscrollVelocity = factor;
            this.state = 3;
        }

        /**
         * Ends the spline phase. The table slope at duration/totalDuration becomes a velocity, and
         * the axis moves on to a 400 ms fling. That fling is timed from when the spline phase
         * ended rather than from now, so no elapsed time is dropped.
         */
        private void updateSpline() {
            long start = this.startTime;
            long end = this.duration + start;
            int index = (int) ((float) this.duration / this.totalDuration * 100.0f);
            float slope = 0.0f;
            if (index < 100) {
                float lowerT = index / 100.0f;
                float upperT = (index + 1) / 100.0f;
                float lowerPosition = splinePositions[index];
                slope = (splinePositions[index + 1] - lowerPosition) / (upperT - lowerT);
            }
            this.currentVelocity = slope * this.splineDistance / this.totalDuration * 1000.0f;
            startFling(this.finalValue, this.distanceChange, (int) this.currentVelocity, 400);
            this.startTime = end;
            computeOffset();
        }

        /**
         * Called once the current phase has run out. A spline chains into a fling while duration
         * is below totalDuration. Bounce and fling have no follow-up, so they return false and the
         * axis is then finished.
         */
        boolean advanceBounded() {
            switch (this.state) {
                case 0:
                    if (this.duration < this.totalDuration) {
                        updateSpline();
                        break;
                    }
                    return false;
                case 1:
                case 3:
                    return false;
                default:
                    break;
            }
            computeOffset();
            return true;
        }

        boolean computeOffset() {
            float position = 1.0f;
            // Past the phase's duration nothing is updated and false is returned, so current keeps
            // its last value.
            long elapsed = AnimationUtils.currentAnimationTimeMillis() - this.startTime;
            if (elapsed > this.duration) {
                return false;
            }
            double distance;
            switch (this.state) {
                case 0: {
                    // Linear interpolation between neighboring table samples. From progress 1 on,
                    // position stays 1 and slope 0, so the glide stops at splineDistance with zero
                    // velocity.
                    float progress = (float) elapsed / this.totalDuration;
                    int index = (int) (100.0f * progress);
                    float slope = 0.0f;
                    if (index < 100) {
                        float lowerT = index / 100.0f;
                        float upperT = (index + 1) / 100.0f;
                        float lowerPosition = splinePositions[index];
                        slope = (splinePositions[index + 1] - lowerPosition) / (upperT - lowerT);
                        position = (progress - lowerT) * slope + lowerPosition;
                    }
                    distance = position * this.splineDistance;
                    this.currentVelocity = slope * this.splineDistance / this.totalDuration * 1000.0f;
                    break;
                }
                case 1:
                    // When elapsed equals duration, viscousFluid returns 1, so current lands
                    // exactly on finalValue.
                    distance = AnimateUtils.viscousFluid((float) elapsed / this.duration) * this.distanceChange;
                    break;
                case 3: {
                    // t runs from -1 to 0, so factor*(1+t)*t^4*distanceChange is 0 at both ends.
                    // It peaks at 0.08192*factor*distanceChange when t is -0.8. For example,
                    // factor 5 and distanceChange 100 peak near 41 px at 80 ms of 400.
                    float t = (float) elapsed / this.duration - 1.0f;
                    float decay = this.distanceChange * t * t * t * t;
                    distance = (t * this.overscrollVelocity + this.overscrollVelocity) * decay;
                    break;
                }
                default:
                    distance = 0.0;
                    break;
            }
            // Offsets are relative to startValue and rounded to whole pixels.
            this.current = (int) Math.round(distance) + this.startValue;
            return true;
        }

        public ScrollAxis() {
            Zygote.class.getName();
        }
    }

    public final boolean isFinished() {
        return this.horizontal.finished && this.vertical.finished;
    }

    public final int getCurrX() {
        return this.horizontal.current;
    }

    public final int getCurrY() {
        return this.vertical.current;
    }

    /**
     * Returns false only when both axes were already finished on entry. The call that finishes
     * them still returns true, so the final position is drawn once more.
     */
    public boolean computeScrollOffset() {
        if (isFinished()) {
            return false;
        }
        switch (this.mode) {
            // Both axes share one eased fraction. Once the horizontal duration is reached,
            // abortAnimation snaps both to their final values.
            case 0:
                long time = AnimationUtils.currentAnimationTimeMillis() - this.horizontal.startTime;
                int duration = this.horizontal.duration;
                if (time < ((long) duration)) {
                    float q = ((float) time) / ((float) duration);
                    if (this.interpolator == null) {
                        q = AnimateUtils.viscousFluid(q);
                    } else {
                        q = this.interpolator.getInterpolation(q);
                    }
                    if (!this.horizontal.finished) {
                        this.horizontal.updatePosition(q);
                    }
                    if (!this.vertical.finished) {
                        this.vertical.updatePosition(q);
                        break;
                    }
                } else {
                    abortAnimation();
                    break;
                }
                break;
            case 1:
                // Each axis advances on its own clock. When its phase has expired and there is no
                // next phase, it snaps to finalValue and is marked finished.
                if (!this.horizontal.finished) {
                    if (this.horizontal.computeOffset() || this.horizontal.advanceBounded()) {
                    } else {
                        this.horizontal.finish();
                    }
                }
                if (!this.vertical.finished) {
                    if (this.vertical.computeOffset() || this.vertical.advanceBounded()) {
                    } else {
                        this.vertical.finish();
                    }
                    break;
                }
                break;
        }
        return true;
    }

    /**
     * Returns whether either axis started a bounce. For example, with bounds 0..0, any axis not at
     * 0 moves back to 0.
     */
    public boolean startScroll(int startX, int startY, int minX, int maxX, int minY, int maxY) {
        this.mode = 1;
        boolean horizontalMoving = this.horizontal.startWithBounds(startX, minX, maxX);
        boolean verticalMoving = this.vertical.startWithBounds(startY, minY, maxY);
        return horizontalMoving || verticalMoving;
    }

    public void abortAnimation() {
        this.horizontal.finish();
        this.vertical.finish();
    }

    public OverScroller() {
        Zygote.class.getName();
        this.horizontal = new ScrollAxis();
        this.vertical = new ScrollAxis();
    }
}
