/*
 * Class with no fields, holding no state beyond a no-argument constructor.
 */
package com.syteria.adapter.album;

import dalvik.system.Zygote;

public class EventWrapper {

    public EventWrapper() {
        Zygote.class.getName();
    }

}
