/*
 * Default scene: sets the window's screenBrightness to -1, which tells Android to drop any
 * override and use the user's preferred brightness, undoing the night scene's dimming.
 */
package com.tencent.component.theme.scene;

import android.view.Window;
import android.view.WindowManager;

/**
 * 默认的场景模式。
 *
 */
class NormalScene extends Scene {
    private static final float SCREEN_BRIGHTNESS = -1.0f;

    public NormalScene(int id) {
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
