package com.syteria.proxy.feedcomponent.ui;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import dalvik.system.Zygote;

/**
 * The Class Particle.
 */
public class Particle {

    private static final Object lock = new Object();
    
    private static int counter = 0;
    
    /** The start time. */
    public long startTime;

    /** The duration. */
    public long duration;

    /** The end time. */
    public long endTime;

    /** The current time. */
    public long currentTime;

    /** The current progress. */
    public float currentProgress;

    /** The rotate. */
    public double rotate;

    /** The scale. */
    public float scale;

    /** The alpha. */
    public int alpha;

    /** The point. */
    public Point point;

    /** The center x. */
    public int centerX; // view的中心位置

    /** The center y. */
    public int centerY; // view的中心位置

    /** 需要绘制的drawable对象 */
    public Drawable drawable;

    /** 贴图动画种类 */
    public int customPraisetype = -1;

    /**
     * All fields keep their defaults until assigned: point and drawable are null, and
     * customPraisetype is -1.
     */
    public Particle() {
        Zygote.class.getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Includes every public field, including the drawable's own toString, so the output can be
        // long.
        return "Particle{" + "startTime=" + startTime + ", duration=" + duration + ", endTime=" + endTime + ", currentTime=" + currentTime + ", currentProgress=" + currentProgress + ", rotate=" + rotate + ", scale=" + scale
                + ", alpha=" + alpha + ", point=" + point + ", centerX=" + centerX + ", centerY=" + centerY + ", drawable=" + drawable + ", customPraisetype=" + customPraisetype + '}';
    }

}
