package com.syteria.dalvikhack;

/**
 * Switch of the class pre-verification trick: when set, classes print AntiLazyLoad.class so that
 * the class from the separately loaded dex is referenced. Off on ART.
 */
public class NotDoVerifyClasses {
    public static final boolean DO_VERIFY_CLASSES = false;
}
