package com.tencent.component.utils;

/**
 * Base of results that are packed into a Message or a Parcel.
 */
public class Pack<T> {

    public Pack() {
    }

    public Pack(Pack<T> other) {
    }
}
