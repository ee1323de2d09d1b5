package com.tencent.component.app.common;

/**
 * A record that SmartFileDB and SmartArrayCache keep in files.
 */
public interface SmartData extends SmartParcelable {
}
