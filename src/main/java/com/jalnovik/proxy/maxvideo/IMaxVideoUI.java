/*
 * UI side of the max-video module: starts publishing from an activity.
 */
package com.jalnovik.proxy.maxvideo;

import android.app.Activity;
import android.os.Bundle;

public interface IMaxVideoUI {
	void publishMaxVideo(Activity activity, Bundle data, int maxVideoSupport);
}
