/*
 * Base activity for setting screens. onCreateEx runs the parent setup first, then loads the global
 * default preferences from the application context, then calls initViews. initViews inflates the
 * base setting layout and caches its frame and description views. Subclasses can override
 * initViews to use another layout, and frame is protected so they can add their own rows to it.
 */
package com.jalnovik.proxy.setting.ui.common;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.activity.QZoneBaseActivityWithSplash;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

import java.util.HashMap;

public class QZoneBaseSettingActivity extends QZoneBaseActivityWithSplash {
    protected HashMap<String, SettingCategory> categories = new HashMap<>();
    protected ViewGroup frame;
    private TextView mDescription;
    private SharedPreferences preferences2;

    public QZoneBaseSettingActivity() {
        Zygote.class.getName();
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        super.onCreateEx(savedInstanceState);
        this.preferences2 = PreferenceManager.getDefaultGlobalPreference(Qzone.getContext());
        initViews();
    }

    protected void initViews() {
        setContentView(R.layout.qz_activity_setting_base);
        this.frame = ((ViewGroup) findViewById(R.id.setting_frame));
        this.mDescription = ((TextView) findViewById(R.id.setting_description));
    }
}
