/*
 * Declares an abstract base for touch behaviors, with an empty nested judger interface.
 */
package com.jalnovik.widget.textwidget.touchbehavior;

import dalvik.system.Zygote;

public abstract class TouchBehavior {

    public TouchBehavior() {
        Zygote.class.getName();
    }

    public interface TouchBehaviorEventJudger {
    }
}
