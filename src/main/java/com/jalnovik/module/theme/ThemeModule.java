/*
 * Registers the theme feature as a Module that hands out a UI interface and a service interface,
 * both delegating to theme singletons. The service reads and switches themes through ThemeManager,
 * forwards the account uin to ThemeIPCService, and installs ThemePlatform at init.
 */
package com.jalnovik.module.theme;

import android.app.Application;
import android.content.Context;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.module.theme.core.ThemeIPCService;
import com.jalnovik.module.theme.core.ThemeManager;
import com.jalnovik.module.theme.core.ThemePlatform;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.tencent.component.app.BaseApplication;

import dalvik.system.Zygote;

public class ThemeModule extends Module<ThemeProxy.IThemeUI, ThemeProxy.IThemeService> {
    ThemeProxy.IThemeUI iThemeUI = new ThemeProxy.IThemeUI() {
        {
            Zygote.class.getName();
        }

        @Override
        public void openTheme(Context context, int position) {
        }
    };
    ThemeProxy.IThemeService iThemeService = new ThemeProxy.IThemeService() {
        {
            Zygote.class.getName();
        }

        @Override
        public boolean isEnabled() {
            // Each service call gets ThemeManager through the static app context, not through a
            // caller's context.
            return ThemeManager.getInstance(Qzone.getContext()).isAlternateTheme();
        }

        // True when the theme is downloaded; nothing is switched.
        @Override
        public boolean hasTheme(String themeId) {
            return ThemeManager.getInstance(Qzone.getContext()).findThemeById(themeId) != null;
        }

        @Override
        public boolean switchTheme(String themeId) {
            // The boolean is passed through unchanged from ThemeManager.applyThemeId.
            return ThemeManager.getInstance(Qzone.getContext()).applyThemeId(themeId);
        }

        @Override
        public void setThemeId(long uin) {
            // Only forwards the account uin to ThemeIPCService; no theme id is changed here.
            ThemeIPCService.updateUin(uin);
        }

        @Override
        public void init(Application application) {
            // The application must be a BaseApplication, otherwise the cast throws
            // ClassCastException.
            ThemePlatform.getInstance(application.getApplicationContext()).install((BaseApplication) application);
        }
    };

    public ThemeModule() {
        Zygote.class.getName();
    }

    @Override
    public String getName() {
        return "ThemeModule";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public ThemeProxy.IThemeUI getUiInterface() {
        return this.iThemeUI;
    }

    @Override
    public ThemeProxy.IThemeService getServiceInterface() {
        return this.iThemeService;
    }
}
