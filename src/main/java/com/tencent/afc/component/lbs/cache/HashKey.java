/*
 * Cache key contract joining Parcelable, DistanceCalable and HashCodeSetter; Parcelable lets keys
 * be written to files.
 */
package com.tencent.afc.component.lbs.cache;

import android.os.Parcelable;

import com.tencent.afc.component.lbs.entity.DistanceCalable;
import com.tencent.afc.component.lbs.entity.HashCodeSetter;

public interface HashKey extends Parcelable,DistanceCalable,HashCodeSetter {
}
