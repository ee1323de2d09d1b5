/*
 * Concrete subclass of LocalImageHelper that adds only a no-argument constructor.
 */
package com.syteria.adapter.feed;

import com.syteria.adapter.feedcomponent.LocalImageHelper;

import dalvik.system.Zygote;

public class LocalImageImpl extends LocalImageHelper {

    public LocalImageImpl() {
        Zygote.class.getName();
    }


}
