/*
 * Stand-in for an activity of the share and sign-in SDK of another app. That app
 * is not here: the activity answers "cancelled" at once.
 */
package com.tencent.open.agent;

import android.app.Activity;
import android.os.Bundle;

public class DownloadHelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
