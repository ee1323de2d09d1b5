/*
 * Builds one ThemeProxy UI object and one service object in the constructor, and the getters
 * return those same instances each time. The UI method opens the fallback page with the Context it
 * is given. The service methods get no Context from their callers, so they use Qzone.getContext()
 * instead. The boolean queries return false after opening the page.
 */
package com.jalnovik.proxy.theme;

import android.app.Application;
import android.content.Context;

import com.jalnovik.app.Qzone;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;

import dalvik.system.Zygote;

/**
 * Stand-in used when the theme module is missing; every call opens the fallback page.
 */
public class DefaultModule extends com.syteria.module.Module<ThemeProxy.IThemeUI, ThemeProxy.IThemeService> {
    ThemeProxy.IThemeUI iUi;
    ThemeProxy.IThemeService iService;

    public DefaultModule() {
        Zygote.class.getName();
        iUi = new ThemeProxy.IThemeUI() {
            {
                Zygote.class.getName();
            }

            @Override
            public void openTheme(Context activity, int themeOption) {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(activity);
            }
        };
        iService = new ThemeProxy.IThemeService() {
            {
                Zygote.class.getName();
            }

            @Override
            public boolean isEnabled() {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                return false;
            }

            @Override
            public void init(Application app) {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public boolean hasTheme(String password) {
                // The argument is never read, so any password, null included, gives false.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                return false;
            }

            @Override
            public boolean switchTheme(String themeId) {
                // No theme is switched, and false reports that for any themeId.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                return false;
            }

            @Override
            public void setThemeId(long arg) {
                // The id is ignored, so the current theme id does not change here.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }
        };
    }

    @Override
    public String getName() {
        // Fixed name reported for this theme fallback.
        return "DefaultModule";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public ThemeProxy.IThemeUI getUiInterface() {
        return this.iUi;
    }

    @Override
    public ThemeProxy.IThemeService getServiceInterface() {
        return this.iService;
    }
}
