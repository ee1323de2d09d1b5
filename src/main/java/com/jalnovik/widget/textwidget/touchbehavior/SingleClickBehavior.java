/*
 * Copies TouchAnalizer.clickTimeout into a constant when this class is initialized, so later
 * changes to that static field do not reach it.
 */
package com.jalnovik.widget.textwidget.touchbehavior;

import dalvik.system.Zygote;

public class SingleClickBehavior extends TouchBehavior {
    private static final int clickTimeout = TouchAnalizer.clickTimeout;

    public SingleClickBehavior() {
        Zygote.class.getName();
    }
}
