/*
 * Test activity that starts the local media proxy through MediaManager.init when created, before
 * initUI runs.
 */
package com.tencent.component.network.mediaserver;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {
	
	private ExMediaView mMediaView1;
	
	private ExMediaView mMediaView2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MediaManager.getInstance().init();
		initUI();
	}
	
    private void initUI() {
   }

}
