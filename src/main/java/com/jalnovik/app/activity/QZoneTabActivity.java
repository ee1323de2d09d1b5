package com.jalnovik.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.syteria.R;
import com.jalnovik.module.localalbum.ui.LocalAlbumActivity;
import com.jalnovik.proxy.setting.ui.common.QZoneBaseSettingActivity;

/**
 * The main page: a settings tab and a local album tab. The options menu is handed to the screen of
 * the current tab, so the settings tab's base screen runs logout, exit and settings.
 */
public class QZoneTabActivity extends BusinessBaseTabActivityWithSplash {

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        super.onCreateEx(savedInstanceState);
        TabHost tabHost = getTabHost();
        addTab(tabHost, "setting", R.string.menu_setting, QZoneBaseSettingActivity.class);
        addTab(tabHost, "localalbum", R.string.qz_local_album, LocalAlbumActivity.class);
    }

    private void addTab(TabHost tabHost, String tag, int label, Class<? extends Activity> screen) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)).setContent(new Intent(this, screen)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feedlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Activity tab = getCurrentActivity();
        return tab != null && tab.onOptionsItemSelected(item);
    }
}
