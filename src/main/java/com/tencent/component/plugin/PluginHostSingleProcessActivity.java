/*
 * Plugin host variant that only adds the iSingleProcess marker interface.
 */
package com.tencent.component.plugin;

import com.tencent.component.app.iSingleProcess;

import dalvik.system.Zygote;

public class PluginHostSingleProcessActivity extends PluginHostActivity implements iSingleProcess{

	public PluginHostSingleProcessActivity() {
		Zygote.class.getName();
	}
}
