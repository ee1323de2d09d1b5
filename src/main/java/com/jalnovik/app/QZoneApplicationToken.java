/*
 * Marker type used only as the parameter of EventHandler's package-private constructor.
 */
package com.jalnovik.app;

import dalvik.system.Zygote;

class QZoneApplicationToken {
	public QZoneApplicationToken() {
        Zygote.class.getName();
    }
}
