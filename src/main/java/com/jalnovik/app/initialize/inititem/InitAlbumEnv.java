package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;

import dalvik.system.Zygote;

/**
 * Init step whose execute does nothing.
 */
public class InitAlbumEnv extends IStep {
    public InitAlbumEnv() {
        Zygote.class.getName();
    }

    @Override
    public void execute() {
    }
}
