/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.tencent.component.plugin;

public interface PluginContext {

}
