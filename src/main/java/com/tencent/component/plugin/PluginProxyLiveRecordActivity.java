/*
 * Activity host for plugins, marked single-process.
 */
package com.tencent.component.plugin;

import com.tencent.component.app.iSingleProcess;

public class PluginProxyLiveRecordActivity extends PluginHostActivity implements iSingleProcess {
	
}
