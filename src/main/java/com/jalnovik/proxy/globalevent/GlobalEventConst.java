/*
 * Groups global-event constants; the nested Event class holds the event source string "global",
 * and neither class keeps instance state.
 */
package com.jalnovik.proxy.globalevent;

import com.tencent.component.annotation.Public;

import dalvik.system.Zygote;

public class GlobalEventConst {

    public GlobalEventConst() {
        Zygote.class.getName();
    }

    public static class Event {
        @Public
        public static final String EVENT_SOURCE_GLOBAL = "global";

        public Event() {
            Zygote.class.getName();
        }
    }
}
