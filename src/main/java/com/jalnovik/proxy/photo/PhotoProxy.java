/*
 * Ties the photo interfaces to the Module and Proxy framework, naming the module class
 * com.jalnovik.module.photo.PhotoModule and supplying DefaultModule as the default module.
 */
package com.jalnovik.proxy.photo;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class PhotoProxy extends Proxy<IPhotoUI, IPhotoService> {
    /**
     * One shared instance, created when the class loads.
     */
    public static final PhotoProxy instance = new PhotoProxy();

    public PhotoProxy() {
        Zygote.class.getName();
    }

    @Override
    public String getModuleClassName() {
        return "com.jalnovik.module.photo.PhotoModule";
    }

    @Override
    public Module<IPhotoUI, IPhotoService> getDefaultModule() {
        // Each call builds a new DefaultModule, so each one holds its own interface objects.
        return new DefaultModule();
    }
}
