/*
 * Night scene that dims the given window by setting its screenBrightness to 0.01 of full
 * brightness and writing the attributes back; a null window or attributes is ignored.
 */
package com.tencent.component.theme.scene;

import android.view.Window;
import android.view.WindowManager;

class NightScene extends Scene {
    private static final float SCREEN_BRIGHTNESS = 0.01f;

    public NightScene(int id) {
        super(id);
    }

    @Override
    public void apply(Window window) {
        if (window != null) {

            WindowManager.LayoutParams p = window.getAttributes();
            if (p != null) {
                p.screenBrightness = SCREEN_BRIGHTNESS;
                window.setAttributes(p);
            }
        }
    }

}
