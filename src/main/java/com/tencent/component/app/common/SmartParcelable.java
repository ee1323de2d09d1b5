package com.tencent.component.app.common;

/**
 * Marks a class whose @NeedParcel fields ParcelableWrapper can write to and rebuild from a Parcel.
 * Such a class needs a no-argument constructor.
 */
public interface SmartParcelable {
}
