package com.syteria.proxy.feedcomponent.ui;

/**
 * Shows or hides areas identified by a type and scope.
 */
public interface IAreaManager {
    //true for show, false for hide
    public void update(String type, String scope, boolean display);

    /**
     * Same as update, with ignoreId passed through as an extra flag whose meaning the implementer
     * defines.
     */
    public void updateWithFlags(String type, boolean ignoreId, String scope, boolean display);
}
