package com.syteria.proxy.albumcomponent.model;

import com.tencent.component.app.common.SmartParcelable;

/**
 * The place a run of photos of one day was taken at, handed to the host's POI page.
 */
public class PhotoPoiArea implements SmartParcelable {
}
