package com.jalnovik.proxy.browser;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

/**
 * Shared instance used by callers to reach the browser module.
 */
public class QzoneBrowserProxy extends Proxy<IBrowserUI, IBrowserService> {
    public static final QzoneBrowserProxy INSTANCE = new QzoneBrowserProxy();

    @Override
    public String getModuleClassName() {
        return "com.jalnovik.module.browser.BrowserModule";
    }

    @Override
    public Module<IBrowserUI, IBrowserService> getDefaultModule() {
        return new DefaultBrowserModule();
    }
}
