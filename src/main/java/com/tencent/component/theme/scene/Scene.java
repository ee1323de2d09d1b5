/*
 * Base type for a scene: an integer id fixed at construction and an apply step that pushes the
 * scene's settings, such as brightness, onto a window.
 */
package com.tencent.component.theme.scene;

import android.view.Window;

/**
 * （夜间、日间）场景。包装了亮度等参数。
 *
 */
public abstract class Scene {

    private int mId;

    protected Scene() {
    }

    /**
     * 用id创建一个Scene
     *
     * @param id 场景的id，不能改变，而且不能重复，否则会被覆盖
     */
    public Scene(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }

    /**
     * 设置场景里的参数，子类必须实现
     *
     * @param window 应用窗口
     */
    public abstract void apply(Window window);
}
