package com.tencent.component.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Layout inflater of a plugin screen: views are created through its context, so custom view
 * classes come from the plugin's class loader and resources from the plugin.
 */
public class PluginLayoutInflater extends LayoutInflater {

    private static final String[] CLASS_PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

    private final Plugin mPlugin;

    public PluginLayoutInflater(Context context, Plugin plugin) {
        super(context);
        mPlugin = plugin;
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new PluginLayoutInflater(newContext, mPlugin);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : CLASS_PREFIXES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return super.onCreateView(name, attrs);
    }
}
