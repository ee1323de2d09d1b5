package com.syteria.util;

import com.tencent.component.app.common.SmartParcelable;

/**
 * One stop of a travel group, stored with the group in its parcel blob.
 */
public class LocalPhotoTravelSubGroupInfo implements SmartParcelable
{
}
