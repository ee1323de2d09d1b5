/*
 * Empty synthetic class whose constructor only resolves the Zygote class name.
 */
package com.tencent.component.plugin;

import dalvik.system.Zygote;

/* synthetic */class PluginManagerService$1 {
    public PluginManagerService$1() {
        Zygote.class.getName();
    }
}
