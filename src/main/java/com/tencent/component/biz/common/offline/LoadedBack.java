package com.tencent.component.biz.common.offline;

/** Told how loading an offline package ended: {@link HtmlOffline#LOADED} or {@link HtmlOffline#LOAD_FAILED}. */
public interface LoadedBack {
    void loaded(int code);
}
