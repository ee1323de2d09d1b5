package com.jalnovik.proxy.imagetag;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

/**
 * Shared instance used by callers to reach the image tag module.
 */
public class ImageTagProxy extends Proxy<IImageTagUI, IImageTagService> {
    public static final ImageTagProxy INSTANCE = new ImageTagProxy();

    @Override
    public String getModuleClassName() {
        return "com.jalnovik.module.imagetag.ImageTagModule";
    }

    @Override
    public Module<IImageTagUI, IImageTagService> getDefaultModule() {
        return new DefaultModule();
    }
}
