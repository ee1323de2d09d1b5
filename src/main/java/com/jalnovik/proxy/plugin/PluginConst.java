/*
 * An empty holder for plugin constants, with only a constructor.
 */
package com.jalnovik.proxy.plugin;

import dalvik.system.Zygote;

public class PluginConst
{
    public PluginConst()
    {
        Zygote.class.getName();
    }
}
