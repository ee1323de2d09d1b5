/*
 * Holds shared click and long-press timeouts, and fixed slots for eight touch behaviors and eight
 * listeners.
 */
package com.jalnovik.widget.textwidget.touchbehavior;

import dalvik.system.Zygote;

public class TouchAnalizer {
    /**
     * Public and mutable. SingleClickBehavior reads it only once, when its own class is
     * initialized.
     */
    public static int clickTimeout = 400;
    public static int longPressTimeout = 900;
    private TouchBehaviorListener[] listeners;
    private TouchBehavior[] behaviors;

    public TouchAnalizer() {
        Zygote.class.getName();
        listeners = new TouchBehaviorListener[8];
        behaviors = new TouchBehavior[8];
    }

    public static class BehaviorType {
        public BehaviorType() {
            Zygote.class.getName();
        }
    }
}
