package com.jalnovik.module.browser.util.orientation;

import android.view.Display;

/** The display's rotation as OrientationManager counts it: clockwise quarter turns from portrait. */
public class InitialOritentationReflector {
    public static int getRotation(Display display) {
        return (4 - display.getRotation()) % 4;
    }
}
