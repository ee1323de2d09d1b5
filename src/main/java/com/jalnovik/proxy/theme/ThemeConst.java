/*
 * Empty holder class with a nested static Event class that needs no ThemeConst instance.
 */
package com.jalnovik.proxy.theme;

import dalvik.system.Zygote;

public class ThemeConst {

    public static class Event {
        public Event() {
            Zygote.class.getName();
        }
    }

    public ThemeConst() {
        Zygote.class.getName();
    }
}
