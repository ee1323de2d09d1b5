/* Stand-in for the outside web kernel's GeolocationPermissionsCallback. */
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
