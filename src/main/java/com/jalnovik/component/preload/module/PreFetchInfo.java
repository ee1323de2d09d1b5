/*
 * A plain holder for one prefetch URL and a list of URLs, kept in public fields with no logic.
 */
package com.jalnovik.component.preload.module;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class PreFetchInfo {
    /* 预取的url*/
    public String url;
    /* 泛型预取的url*/
    public ArrayList<String> urls;

    public PreFetchInfo() {
        Zygote.class.getName();
    }
}
