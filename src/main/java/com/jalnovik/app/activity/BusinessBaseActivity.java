/*
 * Base fragment activity that gates startup, routes outgoing intents through QZoneActivityManager
 * and repairs login backgrounds. In safe mode, onCreate only calls super and finishes. Otherwise,
 * in the main process, it starts StartupManager if needed and runs onApplicationCreate on the
 * heavy pool, then calls super and rethrows any failure wrapped in a RuntimeException. After
 * super, onResumeFragments tiles the tab host's background or rescales the login page's
 * background. getIntent wraps the platform intent in a SafeIntent, and the intent helpers read
 * extras from it or from the intent they are given.
 */
package com.jalnovik.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.syteria.R;
import com.syteria.module.ModuleManager;
import com.syteria.util.Envi;
import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.initialize.StartupManager;
import com.jalnovik.module.global.QZoneSafeMode;
import com.jalnovik.module.login.ui.QZoneLoginActivity;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.app.BaseFragmentActivity;
import com.tencent.component.app.common.SafeIntent;
import com.tencent.component.thread.HeavyThreadPool;
import com.tencent.component.utils.ViewUtils;

public abstract class BusinessBaseActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate still runs before finish, as the platform requires; none of the startup
        // work is done in this branch.
        if (QZoneSafeMode.getInstance().isSafeModeActive()) {
            super.onCreate(savedInstanceState);
            finish();
        } else {
            if (Envi.process().isMainProcess()) {
                try {
                    // Reached only when this activity is created before startup has run; the error
                    // log marks that path.
                    if (!StartupManager.isStarted()) {
                        StartupManager.start();
                        QZLog.e("Trace Activity", "onCreate StartupManager don`t has init :" + getClass().getName());
                        // onApplicationCreate runs on a pool thread, so this onCreate does not
                        // wait and can finish before it completes.
                        HeavyThreadPool.getHeavyThreadPool().submit(new Runnable(){

                            @Override
                            public void run() {
                                StartupManager.onApplicationCreate(BusinessBaseActivity.this.getApplication());
                            }
                        });
                    }
                }
                catch (Exception e) {
                    // Startup failures are printed and swallowed, so activity creation continues.
                    e.printStackTrace();
                }
            }
            QZLog.d("Trace Activity", "onCreate:" + this.getClass().getName());
            this.setRelaunchFlexibleAnim(0, R.anim.qz_relaunch_flexible_fade_out);
            try {
                super.onCreate(savedInstanceState);
            }
            catch (Exception e2) {
                QZLog.e("BusinessBaseActivity", "FragmentActivity oncreate exception:" + QZLog.getStackTraceString(e2));
                // The failure is logged and then rethrown wrapped, so creation still fails.
                throw new RuntimeException(e2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (QZoneSafeMode.getInstance().isSafeModeActive()) {
            super.onDestroy();
        } else {
            QZLog.d("Trace Activity", "onDestroy:" + this.getClass().getName());
            super.onDestroy();
        }
    }

    @Override
    protected void onResumeFragments() {
        if (QZoneSafeMode.getInstance().isSafeModeActive()) {
            super.onResumeFragments();
        } else {
            QZLog.d("Trace Activity", "onResumeFragments:" + this.getClass().getName());
            super.onResumeFragments();
            try {
                // Exceptions from the background repair are logged and swallowed, so they never
                // abort the resume.
                this.fixLoginBackground();
            }
            catch (Exception e) {
                QZLog.e("BusinessBaseActivity", "FragmentActivity onResumeFragments exception:" + QZLog.getStackTraceString(e));
            }
        }
    }

    @Override
    protected void onPause() {
        QZLog.d("Trace Activity", "onPause:" + this.getClass().getName());
        super.onPause();
    }

    @Override
    public void startActivity(Intent intent) {
        // prepareIntent receives the same Intent object that is then launched, so any change it
        // makes takes effect.
        QZoneActivityManager.getInstance().prepareIntent(this, intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        QZoneActivityManager.getInstance().prepareIntentWithRequest(this, intent, requestCode);
        try {
            // Any Throwable from the launch is logged and swallowed, for example when no activity
            // matches, and the caller gets no result.
            super.startActivityForResult(intent, requestCode);
        }
        catch (Throwable th) {
            QZLog.e("BusinessBaseActivity", QZLog.getStackTraceString(th));
        }
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        QZoneActivityManager.getInstance().prepareFragmentIntent(this, fragment, intent, requestCode);
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    @Override
    public Intent getIntent() {
        // Each call builds a new SafeIntent around the platform intent.
        return new SafeIntent(super.getIntent());
    }

    protected void launchLogin() {
        Intent i = new Intent(this, QZoneLoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing login activity and removes the activities
        // above it instead of stacking a new one; the request code is 1.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivityForResult(i, 1);
    }

    public boolean isFromTypeParams() {
        boolean flag = false;
        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing extra defaults to 1, so only an explicit 2 returns true.
            int type = intent.getIntExtra("params_from_type", 1);
            if (type == 2) {
                flag = true;
            }
        }
        return flag;
    }

    public boolean isPushSource(Intent intent) {
        if (intent != null) {
            String source = intent.getStringExtra("source");
            // The match is exact and case-sensitive; a missing extra gives false.
            if (source != null && "push".equals(source)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAppSource(Intent intent) {
        if (intent != null) {
            String source = intent.getStringExtra("source");
            if (source != null && "app".equals(source)) {
                return true;
            }
        }
        return false;
    }

    public boolean isThirdPartyShare(Intent intent) {
        // A missing extra defaults to false.
        return intent != null && intent.getBooleanExtra("third_party_share", false);
    }

    protected void fixLoginBackground() {
        if (this.getWindow() == null) {
            return;
        }
        // A tab host takes precedence; the login page is handled only when the window has no tab
        // host.
        View tabHost = this.findViewById(android.R.id.tabhost);
        if (tabHost != null) {
            BusinessBaseActivity.fixBackgroundRepeat(tabHost);
        } else {
            View loginPage = this.findViewById(R.id.loginpage);
            if (loginPage != null) {
                this.fixBackground(loginPage);
            }
        }
    }

    public static void fixBackgroundRepeat(View view) {
        if (view != null) {
            Drawable bg = view.getBackground();
            // mutate comes before the tile change so drawables that share the same bitmap state
            // keep their own tiling.
            if (bg != null && bg instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable)bg;
                bmp.mutate();
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    public void fixBackground(View view) {
        if (view == null) {
            return;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4: a 1080x1920 screen copy takes about 4
            // MB rather than 8 MB.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.qz_login_bg, opts);
            // Stretched to the full screen size without keeping the aspect ratio; filtering
            // smooths the scaling.
            bm = Bitmap.createScaledBitmap(bm, ViewUtils.getScreenWidth(), ViewUtils.getScreenHeight(), true);
            view.setBackgroundDrawable(new BitmapDrawable(bm));
        }
        catch (OutOfMemoryError outOfMemoryError) {
        }
        // Also reached after an OutOfMemoryError, in which case the old background stays and is
        // tiled if it is a bitmap.
        BusinessBaseActivity.fixBackgroundRepeat(view);
    }

    @Override
    protected Fragment newFragment(String className, Bundle args) {
        // Loads the module that owns className before the superclass creates the fragment by name.
        ModuleManager.ensureModuleLoaded(className);
        return super.newFragment(className, args);
    }
}
