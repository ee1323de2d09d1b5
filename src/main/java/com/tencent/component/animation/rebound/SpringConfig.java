package com.tencent.component.animation.rebound;

/** Tension and friction of a spring animation. */
public class SpringConfig {
    public double tension;
    public double friction;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }

    /** Converts the tension and friction of a design tool's spring (Origami scale) to this one's. */
    public static SpringConfig fromOrigamiTensionAndFriction(double origamiTension, double origamiFriction) {
        return new SpringConfig(origamiTension == 0 ? 0 : (origamiTension - 30.0) * 3.62 + 194.0,
                origamiFriction == 0 ? 0 : (origamiFriction - 8.0) * 3.0 + 25.0);
    }
}
