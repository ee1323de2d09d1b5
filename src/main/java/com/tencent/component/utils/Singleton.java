package com.tencent.component.utils;

/**
 * The lazily created single instance of the component library; same holder as the runtime one.
 */
public abstract class Singleton<T, P> extends com.syteria.runtime.Singleton<T, P> {
}
